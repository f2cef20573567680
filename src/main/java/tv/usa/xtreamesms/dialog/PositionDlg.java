/*
 * Asks whether to resume a video from a saved position, showing that position as a timer string.
 * The labels come from the word model of the language selected in shared preferences. Resume calls
 * OnYesClick and Cancel calls OnNoClick, each after dismissing. The back key also reports
 * OnNoClick, but before dismissing.
 */
package tv.usa.xtreamesms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.AppInfoModel;
import tv.usa.xtreamesms.models.WordModel;
import tv.usa.xtreamesms.utils.Utils;

public class PositionDlg extends MyDialog {
    PositionDlgListener listener;
    private TextView textView, textView2, txt_position;
    private Button btn_ok, btn_cancel;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModel wordModel;

    public PositionDlg(Context context, long position, final PositionDlgListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dlg_position);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // List.get throws if the stored language position is outside the language list, which
        // would abort construction.
        wordModel = appInfoModel.getLanguages().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();

        textView = findViewById(R.id.textView);
        textView2 = findViewById(R.id.textView2);
        txt_position = findViewById(R.id.txt_position);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);

        textView.setText(wordModel.getResume());
        textView2.setText(wordModel.getResume_video());
        btn_ok.setText(wordModel.getResume());
        btn_cancel.setText(wordModel.getCancel());

        // Appending an empty string only turns the timer result into a String for setText.
        txt_position.setText(Utils.milliSecondsToTimer(position) + "");
        btn_ok.setOnClickListener(v -> {
            dismiss();
            listener.OnYesClick(this);
        });

        btn_cancel.setOnClickListener(v -> {
            dismiss();
            listener.OnNoClick(this);
        });

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down is checked, so the key-up of the same press does not report a second
        // OnNoClick; the event still goes on to the superclass afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                listener.OnNoClick(this);
                dismiss();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public interface PositionDlgListener {
        void OnYesClick(Dialog dialog);

        void OnNoClick(Dialog dialog);
    }

}
