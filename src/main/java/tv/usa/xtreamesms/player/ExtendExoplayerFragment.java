package tv.usa.xtreamesms.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.util.ArrayList;
import java.util.List;

import tv.usa.xtreamesms.R;

/**
 * Plays a list of media items. The player is built in onStart and released in onStop; after a
 * release the field keeps the released player, so callers may still read it.
 */
public class ExtendExoplayerFragment extends Fragment {
    public ExoPlayer player;
    StyledPlayerView playerView;
    List<MediaItem> mediaItems = new ArrayList<>();
    boolean use_controller = false;
    // Where a seekable item stood at the last release; playback continues there on the next start.
    long start_position = 0;

    /**
     * Without the player's own controls.
     */
    public static ExtendExoplayerFragment newInstance(List<MediaItem> mediaItems) {
        return newInstance(mediaItems, false);
    }

    /**
     * use_controller shows the player's own controls; the host then passes its keys to getView().
     */
    public static ExtendExoplayerFragment newInstance(List<MediaItem> mediaItems, boolean use_controller) {
        ExtendExoplayerFragment fragment = new ExtendExoplayerFragment();
        fragment.mediaItems = mediaItems;
        fragment.use_controller = use_controller;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playerView = (StyledPlayerView) inflater.inflate(R.layout.fragment_exoplayer, container, false);
        playerView.setUseController(use_controller);
        return playerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new player is built on every start, because onStop released the last one.
        // start_position applies to the first item.
        player = new ExoPlayer.Builder(requireContext()).build();
        playerView.setPlayer(player);
        player.setMediaItems(mediaItems, 0, start_position);
        player.setPlayWhenReady(true);
        player.prepare();
    }

    @Override
    public void onStop() {
        releaseMediaPlayer();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // onStop has usually released the player already, and the check in releaseMediaPlayer
        // makes this call a no-op then.
        releaseMediaPlayer();
        super.onDestroyView();
    }

    /**
     * Releases the player once; later calls, and calls before the player exists, do nothing.
     */
    public void releaseMediaPlayer() {
        // The view's player serves as the released flag. It is null after a release while the
        // field still holds the released player, so a second call does nothing.
        if (player != null && playerView.getPlayer() != null) {
            // Live or unseekable items store 0, so the next start does not seek into them.
            start_position = player.isCurrentMediaItemSeekable() && !player.isCurrentMediaItemLive() ? player.getCurrentPosition() : 0;
            playerView.setPlayer(null);
            player.release();
        }
    }
}
