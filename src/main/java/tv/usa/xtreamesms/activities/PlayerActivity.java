/*
 * Subclasses call play(url, name) from their onCreate after super.onCreate. play puts a new
 * ExtendExoplayerFragment into frame_layout. If the subclass's position list holds an entry with
 * the same name (ignoring case) and a positive position, play shows PositionDlg, which seeks
 * either there or to 0. onStop replaces every entry of that name with the current position and
 * hands the list back through setPositionModels. Key events go to the fragment's view first.
 */
package tv.usa.xtreamesms.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.dialog.PositionDlg;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.PositionModel;
import tv.usa.xtreamesms.player.ExtendExoplayerFragment;
import tv.usa.xtreamesms.utils.Utils;

/**
 * Plays one movie or episode through the app's player, offers to resume at the position saved
 * under its name and saves the position when the screen stops.
 */
public abstract class PlayerActivity extends AppCompatActivity {
    /**
     * Set only by play; onStop and dispatchKeyEvent dereference it, so play must have run before
     * either of them.
     */
    ExtendExoplayerFragment exoPlayerFragment;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Resume key; matching ignores case, so "Movie" and "movie" share one entry.
     */
    String position_name;

    /**
     * The returned list is mutated by onStop, with removals and an append, before it is passed to
     * setPositionModels.
     */
    abstract List<PositionModel> getPositionModels();

    abstract void setPositionModels(List<PositionModel> positionModels);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies frame_layout, the container play replaces.
        setContentView(R.layout.activity_player);
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
    }

    void play(String url, String position_name) {
        this.position_name = position_name;
        exoPlayerFragment = ExtendExoplayerFragment.newInstance(Collections.singletonList(MediaItem.fromUri(url)), true);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, exoPlayerFragment).commit();

        // Only the first matching entry with a positive position counts; a saved 0 offers no
        // dialog.
        for (PositionModel positionModel : getPositionModels()) {
            if (positionModel.getName().equalsIgnoreCase(position_name) && positionModel.getPosition() > 0) {
                long position = positionModel.getPosition();
                new PositionDlg(this, position, new PositionDlg.PositionDlgListener() {
                    @Override
                    public void OnYesClick(Dialog dialog) {
                        // The saved value comes from getCurrentPosition, so it is in milliseconds;
                        // for example, 90000 resumes at 1:30.
                        exoPlayerFragment.player.seekTo(position);
                    }

                    @Override
                    public void OnNoClick(Dialog dialog) {
                        // Declining restarts from the beginning.
                        exoPlayerFragment.player.seekTo(0);
                    }
                }).show();
                // Stops at the first match, so at most one dialog is shown.
                break;
            }
        }
    }

    @Override
    protected void onStop() {
        // Saved before super.onStop, which releases the player.
        if (exoPlayerFragment.player != null && exoPlayerFragment.player.getCurrentPosition() > 0) {
            // Every entry with this name, ignoring case, is dropped first, so the list keeps one
            // entry per name.
            List<PositionModel> positionModels = getPositionModels();
            for (Iterator<PositionModel> iterator = positionModels.iterator(); iterator.hasNext(); ) {
                if (iterator.next().getName().equalsIgnoreCase(position_name)) iterator.remove();
            }
            PositionModel positionModel = new PositionModel();
            positionModel.setName(position_name);
            positionModel.setPosition(exoPlayerFragment.player.getCurrentPosition());
            // The new entry goes at the end of the list.
            positionModels.add(positionModel);
            setPositionModels(positionModels);
        }
        // Runs after the save, as the comment above requires.
        super.onStop();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The player's controls take D-pad and media keys; Back falls through and finishes.
        View view = exoPlayerFragment.getView();
        // Before the fragment's view exists, getView is null and keys go straight to the activity.
        return (view != null && view.dispatchKeyEvent(event)) || super.dispatchKeyEvent(event);
    }
}
