/*
 * Offers an app update with Skip and Update buttons, labeled from the word model of the language
 * selected in shared preferences. Each button dismisses the dialog and then calls its own listener
 * method with the dialog. Skip uses the btn_cancel view and Update uses btn_ok.
 */
package tv.usa.xtreamesms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.TextView;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.AppInfoModel;
import tv.usa.xtreamesms.models.WordModel;

public class UpdateDlg extends MyDialog {
    TextView txt_header, txt_description;
    Button btn_skip, btn_update;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModel wordModel;

    public UpdateDlg(Context context, final DialogUpdateListener listener) {
        super(context);
        setContentView(R.layout.dlg_update);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // List.get throws if the saved language position is past the end of the language list.
        wordModel = appInfoModel.getLanguages().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        txt_header = findViewById(R.id.txt_header);
        txt_description = findViewById(R.id.txt_description);
        btn_skip = findViewById(R.id.btn_cancel);
        btn_update = findViewById(R.id.btn_ok);
        txt_header.setText(wordModel.getUpdate());
        txt_description.setText(wordModel.getUpdate_available());
        btn_update.setText(wordModel.getUpdate());
        btn_skip.setText(wordModel.getSkip());
        // These fresh lookups use the same ids as btn_skip and btn_update, so the handlers sit on
        // the buttons labeled above.
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismiss();
            listener.OnUpdateSkipClick(this);
        });
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            dismiss();
            listener.OnUpdateNowClick(this);
        });
    }

    public interface DialogUpdateListener {
        void OnUpdateSkipClick(Dialog dlgUpdate);

        void OnUpdateNowClick(Dialog dlgUpdate);
    }

}
