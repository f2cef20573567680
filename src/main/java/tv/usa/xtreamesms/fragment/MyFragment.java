/*
 * Base fragment with two overridable hooks, a key handler and a first-focus setter, each returning
 * true.
 */
package tv.usa.xtreamesms.fragment;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

public class MyFragment extends Fragment {
    public boolean myOnKeyDown(KeyEvent event) {
        return true;
    }
    public boolean setMyFirstFocus(boolean is_left){return true;}
}
