/*
 * Asks for a PIN in a borderless dialog and, when OK is pressed, passes the dialog and the entered
 * text to the listener. It never dismisses itself, so the listener must close it, for example once
 * the code is accepted.
 */
package tv.usa.xtreamesms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import tv.usa.xtreamesms.R;

public class PinDlg extends MyDialog implements View.OnClickListener {

    private Button btn_ok;
    private EditText txt_pin;
    private String pin_code;
    private DlgPinListener listener;

    public PinDlg(Context context, final DlgPinListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.pin);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btn_ok = findViewById(R.id.btn_ok);
        txt_pin = findViewById(R.id.txt_pin);
        // The PIN field takes focus at construction, so typing can start at once.
        txt_pin.requestFocus();
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // Surrounding spaces are dropped; an empty field yields an empty string, not null.
            pin_code = txt_pin.getText().toString().trim();
            listener.OnYesClick(this, pin_code);
        }
    }

    public interface DlgPinListener {
        void OnYesClick(Dialog dlgPin, String pin_code);
    }

}
