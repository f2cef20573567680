package tv.usa.xtreamesms.apps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.VerticalGridView;

/**
 * VerticalGridView that, with loop on, wraps D-pad down/up past either end to the other end.
 */
public class LiveVerticalGridView extends VerticalGridView {
    private boolean loop = false;

    public LiveVerticalGridView(Context context) {
        super(context);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first and last items wrap. Any other up/down goes to the usual focus handling.
        return (loop && wrap(this, event, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN)) || super.dispatchKeyEvent(event);
    }

    /**
     * A move with the back key on the first item selects the last one, with the forward key on the
     * last item the first one; returns whether it wrapped.
     */
    static boolean wrap(BaseGridView grid, KeyEvent event, int back_key, int forward_key) {
        // With no adapter or no items nothing wraps and the key falls through.
        int count = grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
        // Only ACTION_DOWN wraps, and its ACTION_UP falls through. Key repeats are also
        // ACTION_DOWN, so holding the key at an end keeps jumping between the two ends.
        if (count > 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            int pos = grid.getSelectedPosition();
            if (event.getKeyCode() == forward_key && pos == count - 1) {
                grid.setSelectedPosition(0);
                return true;
            } else if (event.getKeyCode() == back_key && pos == 0) {
                grid.setSelectedPosition(count - 1);
                return true;
            }
        }
        return false;
    }
}
