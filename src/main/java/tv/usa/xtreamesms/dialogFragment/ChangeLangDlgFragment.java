/*
 * Shows a full-screen language picker. newInstance stores the language list and the current
 * position. onCreateView takes the title from that language's word model, fills a one-column grid
 * and selects the current entry. A click reported with is_clicked true dismisses the fragment and
 * passes the chosen row to the listener. The listener must be set through
 * setChangeLanguageListener before any click, because the handler calls it without a null check.
 */
package tv.usa.xtreamesms.dialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.adapter.ChangeLanguageRecyclerAdapter;
import tv.usa.xtreamesms.apps.LiveVerticalGridView;
import tv.usa.xtreamesms.models.LanguageModel;

public class ChangeLangDlgFragment extends DialogFragment {

    List<LanguageModel> languageModelList;
    LiveVerticalGridView language_list;
    ChangeLanguageRecyclerAdapter adapter;
    TextView txt_name;
    int position;
    ChangeLanguageListener listener;

    /**
     * Arguments go straight into fields of the new instance; position must be a valid index into
     * the list, since onCreateView reads that entry for the title.
     */
    public static ChangeLangDlgFragment newInstance(List<LanguageModel> languageModelList, int position) {
        ChangeLangDlgFragment frag = new ChangeLangDlgFragment();
        frag.languageModelList = languageModelList;
        frag.position = position;
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_language, container);
        txt_name = view.findViewById(R.id.txt_name);
        // Appending an empty string turns the label value into a String for setText.
        txt_name.setText(languageModelList.get(position).getWordModel().getChange_language() + "");
        language_list = view.findViewById(R.id.language_list);
        // The lambda's position shadows the field: it is the clicked row, not the starting
        // language. Selection events with is_clicked false are ignored, and null is returned to
        // satisfy the callback's return type.
        adapter = new ChangeLanguageRecyclerAdapter(languageModelList, (position, is_clicked) -> {
            if (is_clicked) {
                dismiss();
                listener.onChanged(position);
            }
            return null;
        });
        language_list.setAdapter(adapter);
        language_list.setSelectedPosition(position);
        language_list.setNumColumns(1);
        language_list.setPreserveFocusAfterLayout(true);
        // A one-element array lets the anonymous listener replace the remembered view, since a
        // captured local must be effectively final.
        View[] previousSelectedView = {null};
        language_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                // The old row is cleared first so only one item view is marked selected; if child
                // is null nothing becomes selected and the old reference is kept.
                if (previousSelectedView[0] != null) {
                    previousSelectedView[0].setSelected(false);
                }
                if (child != null) {
                    previousSelectedView[0] = child.itemView;
                    previousSelectedView[0].setSelected(true);
                }
            }
        });
        return view;
    }

    public void setChangeLanguageListener(ChangeLanguageListener listener) {
        this.listener = listener;
    }

    public interface ChangeLanguageListener {
        void onChanged(int position);
    }
}
