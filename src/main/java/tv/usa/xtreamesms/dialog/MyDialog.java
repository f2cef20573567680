/*
 * Base class for the app's dialogs. The window starts untitled, non-focusable and in sticky
 * immersive mode with the navigation bar hidden. Subclasses inherit this by calling super in their
 * constructors.
 */
package tv.usa.xtreamesms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class MyDialog extends Dialog {
    public MyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Mask and value are the same flag, so only that bit changes and other window flags are
        // kept.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        );
        // Sticky immersive keeps the navigation bar hidden; it shows only briefly after an edge
        // swipe.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
    // Let the dialog take focus once it is on screen.
    @Override
    public void show() {
        super.show();
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
    // Restore the non-focusable immersive state when closing.
    @Override
    public void dismiss() {
        // Setting both flags again after closing means a later show starts from the same state as
        // a new dialog, and show again clears only the focus flag.
        super.dismiss();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        );
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

}
