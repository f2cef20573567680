/*
 * Shows parental control rows, each with a label, an arrow and a PIN field, and reports input to a
 * three-argument listener. Focusing a row shows the arrow, bolds the label, sends the field's
 * current text with a false flag and moves focus into the field. Each bind attaches a fresh text
 * watcher that sends the text with a true flag once it reaches four characters.
 */
package tv.usa.xtreamesms.adapter;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.usa.xtreamesms.R;

public class ParentalControlAdapter extends RecyclerView.Adapter<ParentalControlAdapter.ParentalHolder>{

    /**
     * One row per string; each string is that row's label.
     */
    List<String> strParentStrings;
    Function3<String, Integer, Boolean, Unit> clickFunctionListener;


    public ParentalControlAdapter(List<String> strings, Function3<String, Integer, Boolean, Unit> function) {
        this.strParentStrings = strings;
        this.clickFunctionListener = function;
    }

    @NonNull
    @Override
    public ParentalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ParentalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_parental_control, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ParentalHolder holder, int position) {
        holder.txt_password.setText(strParentStrings.get(position));
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Sends whatever the field holds now, which may be empty or partial.
                    clickFunctionListener.invoke(holder.et_parent.getText().toString(), position, false);
                    holder.image_arrow.setVisibility(View.VISIBLE);
                    holder.txt_password.setTypeface(Typeface.DEFAULT_BOLD);
                    // Focus is handed to the field so that typing goes straight into it.
                    holder.et_parent.requestFocus();
                } else {
                    holder.image_arrow.setVisibility(View.INVISIBLE);
                    holder.txt_password.setTypeface(Typeface.DEFAULT);
                    holder.et_parent.clearFocus();
                }
            }
        });
        // The watcher of the holder's former bind is removed, so only this position is reported.
        holder.et_parent.removeTextChangedListener(holder.watcher);
        // The new watcher is kept on the holder so the next bind can remove it.
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // A complete PIN has four digits
                String strParent = s.toString();
                // Only an exact length of four fires. Typing 123 sends nothing and 1234 sends it;
                // a fifth digit sends nothing, and deleting back to four characters sends again.
                if (strParent.length() == 4) {
                    clickFunctionListener.invoke(strParent, position, true);
                }
            }
        };
        holder.et_parent.addTextChangedListener(holder.watcher);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return strParentStrings == null ? 0 : strParentStrings.size();
    }

    public class ParentalHolder extends RecyclerView.ViewHolder {
        ImageView image_arrow;
        TextView txt_password;
        EditText et_parent;
        /**
         * Watcher currently attached to et_parent, or null before the first bind.
         */
        TextWatcher watcher;
        public ParentalHolder(@NonNull View itemView) {
            super(itemView);
            image_arrow = itemView.findViewById(R.id.image_arrow);
            txt_password = itemView.findViewById(R.id.txt_password);
            et_parent = itemView.findViewById(R.id.et_parent);
        }
    }
}
