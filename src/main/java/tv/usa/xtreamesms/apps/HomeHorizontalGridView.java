/*
 * A leanback horizontal grid in which, with loop on, D-pad left on the first item selects the last
 * and right on the last selects the first, using LiveVerticalGridView.wrap. All other keys, and
 * every key with loop off, follow normal grid handling.
 */
package tv.usa.xtreamesms.apps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.HorizontalGridView;

/**
 * HorizontalGridView that, with loop on, wraps D-pad left/right past either end to the other end.
 */
public class HomeHorizontalGridView extends HorizontalGridView {
    /**
     * Off by default, so the grid behaves normally until setLoop(true).
     */
    private boolean loop = false;

    public HomeHorizontalGridView(Context context) {
        super(context);
    }

    public HomeHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A wrap consumes the key so super does not move the selection again; an empty adapter
        // falls through.
        return (loop && LiveVerticalGridView.wrap(this, event, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT)) || super.dispatchKeyEvent(event);
    }
}
