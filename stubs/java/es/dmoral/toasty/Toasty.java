// Stand-in for Toasty's es.dmoral.toasty.Toasty: the library is not served by any Maven registry;
// this returns a plain android.widget.Toast with the message, so ShadowToast sees it.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class Toasty {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    /**
     * Plain Toast, lacking Toasty's error styling.
     */
    public static Toast error(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast error(Context context, @StringRes int message, int duration) {
        return error(context, context.getString(message), duration);
    }
}
