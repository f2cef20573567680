/*
 * Plays the live channels of one category full screen for remote-control use, with an overlay
 * channel list, an info bar with transport buttons, numeric channel entry and catch-up playback of
 * past programmes. onCreate reads the category and channel positions from the intent, loads that
 * category's channels and starts the chosen one. Every playback builds one MediaItem and swaps in
 * a new player fragment. is_catch separates catch-up from live mode, and dispatchKeyEvent routes
 * remote keys by that flag and by which overlays are visible. Overlays hide and EPG loads on
 * countdown runnables posted to one shared Handler, which every lifecycle exit clears before
 * releasing the player.
 */
package tv.usa.xtreamesms.activities;

import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.util.Util;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.adapter.LiveChannelRecyclerAdapter;
import tv.usa.xtreamesms.apps.Constants;
import tv.usa.xtreamesms.apps.GetRealmModels;
import tv.usa.xtreamesms.apps.LiveVerticalGridView;
import tv.usa.xtreamesms.apps.XtreamPlayerAPP;
import tv.usa.xtreamesms.dialog.LiveSearchDlg;
import tv.usa.xtreamesms.dialogFragment.TimeShiftDlgFragment;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.AppInfoModel;
import tv.usa.xtreamesms.models.CatchUpEpg;
import tv.usa.xtreamesms.models.CatchUpEpgResponse;
import tv.usa.xtreamesms.models.CategoryModel;
import tv.usa.xtreamesms.models.EPGChannel;
import tv.usa.xtreamesms.models.WordModel;
import tv.usa.xtreamesms.player.ExtendExoplayerFragment;
import tv.usa.xtreamesms.remote.RetroClass;
import tv.usa.xtreamesms.utils.Utils;

/**
 * The activity is its own click, focus and seek-bar listener, so onClick and onFocusChange tell
 * the views apart by switching on view ID.
 */
public class LiveActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {

    //Live
    ExtendExoplayerFragment exoPlayerFragment = new ExtendExoplayerFragment();
    /**
     * Filtered live categories, read from the app-wide filter list. category_pos indexes this list
     * and is fixed for the activity's life.
     */
    List<CategoryModel> categoryModels;
    /**
     * Channels of the current category. channel_pos, preview_pos and the adapter rows all index
     * this one list.
     */
    List<EPGChannel> epgChannels;
    /**
     * Programme list handed over by the time-shift dialog. program_pos indexes it, and the
     * progress loop reads its start time and title.
     */
    List<CatchUpEpg> epgList = new ArrayList<>();
    /**
     * Shared slot for the first listing of the latest short-EPG answer. Whichever answer arrives
     * last overwrites it, whatever row it was for.
     */
    CatchUpEpg current_epg;
    /**
     * Result of the numeric-entry lookup in moveTimer; null when no channel in this category has
     * the typed number.
     */
    EPGChannel sel_model;
    LiveChannelRecyclerAdapter adapter;
    /**
     * Stream ID of the channel last started by playSelectedChannel.
     */
    String mStream_id;
    /**
     * channel_pos is the row highlighted in the channel list, preview_pos the channel actually
     * playing. They differ while the user browses the list without clicking, and are brought back
     * together on channel changes.
     */
    int channel_pos = 0, category_pos, preview_pos = 0;
    /**
     * Number typed on the remote's digit keys, parsed from key.
     */
    int move_pos = 0;
    /**
     * Countdown for numeric entry; the lookup runs when it reaches 1.
     */
    int moveTime;
    long seek_seconds = 0;//unit second

    /**
     * 0 selects 12-hour display; any other stored value selects 24-hour.
     */
    int time_format = 0;
    /**
     * format is the date pattern for txt_time. key holds the digits typed so far and is cleared on
     * success, on failure and when the number exceeds the channel count.
     */
    String format = "", key = "";

    //region Progress bar
    public void updateProgressBar() {
        // Starts the progress loop after 100 ms. Any earlier loop is removed first, so only one
        // loop runs at a time.
        handler.removeCallbacks(mUpdateTimeTask);
        handler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Created on the main thread, so every ticker and the progress loop run on the UI thread.
     * Because they all share this Handler, removeCallbacksAndMessages(null) in the lifecycle
     * methods stops all of them at once.
     */
    Handler handler = new Handler();
    /**
     * Set when DPAD_CENTER repeats or long-presses, and consumed by the key-up in dispatchKeyEvent
     * so releasing the key does not also open the channel list.
     */
    private boolean isLongPress = false;
    /**
     * True while a catch-up programme plays (set by the time-shift dialog listener), false for
     * live TV. Up/down, left/right, play/pause and Back all change meaning with it.
     */
    boolean is_catch = false;

    /**
     * Progress loop for catch-up: once a second it shows the programme's start time and title and
     * moves the seek bar to the playback percentage. It ends when the percentage is exactly 99 or
     * when updateProgressBar restarts it.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (exoPlayerFragment != null) {
                    // Both values are in milliseconds and read from the player of the current
                    // fragment.
                    long totalDuration = exoPlayerFragment.player.getDuration();
                    long currentDuration = exoPlayerFragment.player.getCurrentPosition();
                    // The server start string is parsed as "yyyy-MM-dd HH:mm:ss".
                    // XtreamPlayerAPP.SERVER_OFFSET is then added in milliseconds, and the result
                    // is shown in the user's 12h/24h format.
                    txt_time.setText(Utils.getDateFromMillisecond(format, Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgList.get(program_pos).getStart()).getTime() + XtreamPlayerAPP.SERVER_OFFSET));
                    // Programme titles arrive Base64-encoded and are decoded for display.
                    txt_program.setText(Utils.decode64String(epgList.get(program_pos).getTitle()));

                    // The bar is treated as 0–100 here and in onProgressChanged, which divides by
                    // 100.
                    int progress = Utils.getProgressPercentage(currentDuration, totalDuration);

                    seekBar.setProgress(progress);

                    // Only an exact 99 stops the loop; any other value, including 100, keeps it
                    // rescheduling every second.
                    if (progress == 99) {
                        handler.removeCallbacks(mUpdateTimeTask);
                        return;
                    }
                }
            } catch (Exception ex) {
                // Reached when, for example, epgList has no entry at program_pos or the start
                // string does not parse. The bar drops to 0 but the loop still reschedules below.
                seekBar.setProgress(0);
            }
            // Posting this same Runnable again makes the one-second loop;
            // removeCallbacks(mUpdateTimeTask) is the only way it stops besides the 99 case.
            handler.postDelayed(this, 1000);

        }
    };
    //endregion

    //Epg
    int hide_time, epg_time, hide_channel_num, hide_epg_time;
    /**
     * Localised UI strings for the language chosen in preferences.
     */
    WordModel wordModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;

    /**
     * Dialog listing the current channel's programmes; choosing one switches to catch-up mode.
     */
    TimeShiftDlgFragment timeShiftDlgFragment;
    //region UI
    ImageView image_logo, image_back, image_search;
    TextView txt_num, txt_channel_name, txt_time, txt_program, txt_channel_num, txt_number, txt_back, txt_search, txt_epg;
    /**
     * Single-column channel list inside channel_view; its adapter reports clicks, long presses and
     * selection changes back here.
     */
    LiveVerticalGridView channel_list;
    SeekBar seekBar;
    ImageButton btn_play, btn_previous, btn_next, btn_rewind, btn_forward;
    TextView txt_category_name;
    /**
     * bottom_lay is the info bar with programme details and transport buttons; channel_view is the
     * overlay holding the channel list.
     */
    ConstraintLayout bottom_lay, channel_view;
    TextClock txt_clock;

    //endregion
    //region Relative Live Tick
    Runnable epgTicker, hideChannelTicker, hideEpgTicker, moveTicker, hideChannelNumTicker;

    //endregion
    String contentUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up below must exist in this layout before any listener is wired.
        setContentView(R.layout.activity_live);
        Utils.FullScreenCall(this);
        //region UI
        channel_list = findViewById(R.id.channel_list);
        txt_epg = findViewById(R.id.txt_epg);
        txt_category_name = findViewById(R.id.txt_category_name);
        bottom_lay = findViewById(R.id.bottom_lay);
        channel_view = findViewById(R.id.channel_view);
        image_logo = findViewById(R.id.image_logo);
        txt_num = findViewById(R.id.txt_num);
        txt_channel_name = findViewById(R.id.txt_channel_name);
        txt_time = findViewById(R.id.txt_time);
        txt_program = findViewById(R.id.txt_program);
        txt_channel_num = findViewById(R.id.txt_channel_num);
        seekBar = findViewById(R.id.seekBar);
        // User drags on the bar seek the player in onProgressChanged and onStopTrackingTouch.
        seekBar.setOnSeekBarChangeListener(this);
        btn_play = findViewById(R.id.btn_play);
        btn_previous = findViewById(R.id.btn_previous);
        btn_next = findViewById(R.id.btn_next);
        btn_rewind = findViewById(R.id.btn_rewind);
        btn_forward = findViewById(R.id.btn_forward);
        txt_clock = findViewById(R.id.txt_clock);
        txt_number = findViewById(R.id.txt_number);
        image_back = findViewById(R.id.image_back);
        txt_back = findViewById(R.id.txt_back);
        image_search = findViewById(R.id.image_search);
        txt_search = findViewById(R.id.txt_search);

        image_back.setOnClickListener(this);
        txt_back.setOnClickListener(this);
        image_search.setOnClickListener(this);
        txt_search.setOnClickListener(this);
        image_back.setOnFocusChangeListener(this);
        txt_back.setOnFocusChangeListener(this);
        image_search.setOnFocusChangeListener(this);
        txt_search.setOnFocusChangeListener(this);

        btn_play.setOnClickListener(this);
        btn_previous.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_rewind.setOnClickListener(this);
        btn_forward.setOnClickListener(this);
        btn_play.setOnFocusChangeListener(this);
        btn_next.setOnFocusChangeListener(this);
        btn_previous.setOnFocusChangeListener(this);
        btn_rewind.setOnFocusChangeListener(this);
        btn_forward.setOnFocusChangeListener(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // The stored language position indexes the languages list of the saved app info; the
        // chosen entry supplies every label on this screen.
        wordModel = appInfoModel.getLanguages().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        txt_epg.setText(wordModel.getEpg_or_timeshift());
        txt_back.setText(wordModel.getBack());
        txt_search.setText(wordModel.getSearch());

        time_format = sharedPreferenceHelper.getSharedPreferenceTimeFormat();
        // A time_format of 0 means 12-hour display. Any other value selects the 24-hour pattern.
        if (time_format == 0) {
            // Both patterns are set alike so the clock follows the app setting, not the device's
            // 12/24-hour setting. "hh:mm" shows no AM/PM marker, while format adds one for
            // txt_time.
            txt_clock.setFormat12Hour("hh:mm");
            txt_clock.setFormat24Hour("hh:mm");
            format = "hh:mm a";
        } else {
            txt_clock.setFormat12Hour("HH:mm");
            txt_clock.setFormat24Hour("HH:mm");
            format = "HH:mm";
        }
        //endregion
        Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());
        categoryModels = XtreamPlayerAPP.live_categories_filter;
        // Both extras default to 0, the first category and its first channel.
        category_pos = getIntent().getIntExtra("category_pos", 0);
        channel_pos = getIntent().getIntExtra("channel_pos", 0);
        Log.e("category_pos", category_pos + "");
        Log.e("channel_pos", channel_pos + "");
        txt_category_name.setText(categoryModels.get(category_pos).getName());

        // Loads only the channels of the selected category; numeric entry and search look inside
        // this list.
        epgChannels = GetRealmModels.getLiveChannels(this, categoryModels.get(category_pos).getId(), "");
        // Adapter callback with three cases. A click plays the row unless it is already playing
        // live, then hides the list and briefly shows the channel label. A long press opens the
        // programme dialog. Any other report is a selection change: it records the row, restarts
        // the 500 ms EPG debounce and the list's auto-hide countdown.
        adapter = new LiveChannelRecyclerAdapter(this, epgChannels, (model, pos, is_clicked, is_long_pressed) -> {
            if (is_clicked) {
                // The is_catch test lets a click on the playing row leave catch-up and restart
                // that channel live.
                if (preview_pos != pos || is_catch) {
                    is_catch = false;
                    playSelectedChannel(pos);
                }
                channel_view.setVisibility(View.GONE);
                txt_channel_num.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideChannelNumTicker);
                hideChannelNumTimer();
            } else if (is_long_pressed) {
                isLongPress = true;
                channel_view.setVisibility(View.GONE);
                bottom_lay.setVisibility(View.GONE);
                txt_channel_num.setVisibility(View.GONE);
                showTimeShiftDlgFragment();
            } else {
                channel_pos = pos;
                handler.removeCallbacks(epgTicker);
                getEpgTimer();
                handler.removeCallbacks(hideChannelTicker);
                hideChannelTimer();
            }
            return null;
        });
        channel_list.setLoop(false);
        channel_list.setAdapter(adapter);
        // The list opens with the intent's channel selected, the same one started at the end of
        // onCreate.
        channel_list.setSelectedPosition(channel_pos);
        channel_list.setNumColumns(1);
        channel_list.setPreserveFocusAfterLayout(true);
        // A one-element array lets the anonymous listener change the reference.
        final View[] previousSelectedView = {null};
        // Clears the selected state of the last row view and sets it on the new one, so only the
        // current row draws as selected even when focus is elsewhere.
        channel_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedView[0] != null) {
                    previousSelectedView[0].setSelected(false);
                }
                if (child != null) {
                    previousSelectedView[0] = child.itemView;
                    previousSelectedView[0].setSelected(true);
                }
            }
        });
        // With an empty category nothing plays and the header buttons stay focusable, so Back and
        // Search can still be reached.
        if (epgChannels.size() > 0) {
            // Header items lose focusability so the D-pad stays in the list; pressing Up on row 0
            // makes them focusable again.
            txt_back.setFocusable(false);
            image_back.setFocusable(false);
            txt_search.setFocusable(false);
            image_search.setFocusable(false);
            channel_list.requestFocus();
            playSelectedChannel(channel_pos);
        }
    }

    /**
     * replace() removes the previous player fragment from frame_layout, so only one player
     * fragment is attached. commit() runs asynchronously.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout, fragment);
        transaction.commit();
    }

    /**
     * Starts live playback of row pos: records it as preview_pos, updates the channel label, notes
     * it as recent, builds its live URL and loads a new player fragment. The field points at the
     * new fragment at once, so later releaseMediaPlayer calls reach it.
     */
    private void playSelectedChannel(int pos) {
        preview_pos = pos;
        mStream_id = epgChannels.get(pos).getStream_id();
        txt_channel_num.setText(epgChannels.get(preview_pos).getNum() + " " + epgChannels.get(preview_pos).getName());
        // Channels of categories whose ID is in Constants.xxx_categories are never added to the
        // recent list.
        if (!Constants.xxx_categories.contains(categoryModels.get(category_pos).getId())) {
            GetRealmModels.setRecentChannel(this, mStream_id);
        }
        contentUri = Utils.getLiveChannelUrl(this, epgChannels.get(preview_pos));
        List<MediaItem> list = new ArrayList<>();
        // Gives the adaptive MIME type when the URI looks like DASH, HLS or SmoothStreaming, else
        // null, leaving the player to detect the format.
        String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(contentUri), ""));
        MediaItem mediaItem = new MediaItem.Builder().setUri(Uri.parse(contentUri)).setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build()).setMimeType(mimeType).build();
        list.add(mediaItem);
        exoPlayerFragment = ExtendExoplayerFragment.newInstance(list);
        loadFragment(exoPlayerFragment);
    }

    /**
     * Starts catch-up playback of epgList[position] for the channel at channel_pos (not
     * preview_pos). It then shows the info bar, restarts the progress loop and the 5 s auto-hide
     * of the bar.
     */
    private void playSelectedProgram(int position) {
        txt_channel_name.setText(epgChannels.get(channel_pos).getName());
        String stream_id = epgChannels.get(channel_pos).getStream_id();
        // Null or empty icons fall back to the launcher icon, and error() does the same when
        // loading the URL fails.
        if (epgChannels.get(channel_pos).getStream_icon() != null && !epgChannels.get(channel_pos).getStream_icon().isEmpty()) {
            Glide.with(getApplicationContext()).load(epgChannels.get(channel_pos).getStream_icon()).error(R.mipmap.ic_launcher).into(image_logo);
        } else {
            Glide.with(getApplicationContext()).load(R.mipmap.ic_launcher).into(image_logo);
        }

        // The programme item builds its stream URL from the server URL, username, password and
        // stream ID stored in preferences.
        contentUri = epgList.get(position).getUrl(sharedPreferenceHelper.getSharedPreferenceServerUrl(), sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), stream_id);
        List<MediaItem> list = new ArrayList<>();
        String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(contentUri), ""));
        MediaItem mediaItem = new MediaItem.Builder().setUri(Uri.parse(contentUri)).setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build()).setMimeType(mimeType).build();
        list.add(mediaItem);
        exoPlayerFragment = ExtendExoplayerFragment.newInstance(list);
        loadFragment(exoPlayerFragment);
        bottom_lay.setVisibility(View.VISIBLE);
        updateProgressBar();
        handler.removeCallbacks(hideEpgTicker);
        hideEpgTimer();
    }

    @Override
    protected void onUserLeaveHint() {
        // Drops every pending runnable, meaning the progress loop and all tickers, before the
        // player goes away, so none of them touches a released player.
        handler.removeCallbacksAndMessages(null);
        // Do your work when home key is being clicked.
        releaseMediaPlayer();
        super.onUserLeaveHint();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
        // pause, stop and destroy each release again, so a normal exit calls releaseMediaPlayer
        // three times on the same fragment.
        releaseMediaPlayer();
    }

    /**
     * Delegates to the current player fragment. The field is set when the activity is built and
     * only replaced by new instances, so it is never null here.
     */
    private void releaseMediaPlayer() {
        exoPlayerFragment.releaseMediaPlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
        releaseMediaPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        releaseMediaPlayer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Debounce for the EPG request: the first run decrements 2 to 1 and posts, the second 1 to 0
     * and posts, the third fires getEpg, so the call comes about 500 ms after the last selection
     * change. Scrolling removes and restarts it, so only a row that stays selected is fetched.
     */
    private void getEpgTimer() {
        epg_time = 2;
        epgTicker = () -> {
            if (epg_time == 0)
            {
                handler.removeCallbacks(epgTicker);
                getEpg();
            } else {
                runNextEpgTicker();
            }
        };
        epgTicker.run();
    }

    private void runNextEpgTicker() {
        epg_time--;
        // postAtTime uses the uptime clock, so the delay does not count time the device spends
        // asleep.
        long nextTime = SystemClock.uptimeMillis() + 250;
        handler.postAtTime(epgTicker, nextTime);
    }

    private void hideChannelTimer() {
        // 600 one-second steps: the channel list hides itself after about ten minutes without
        // selection changes or remote actions that restart this timer.
        hide_time = 600;
        hideChannelTicker = () -> {
            if (hide_time == 0)
            {
                handler.removeCallbacks(hideChannelTicker);
                // When the list hides, the playing channel's label appears for its own 10 s
                // countdown.
                channel_view.setVisibility(View.GONE);
                txt_channel_num.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideChannelNumTicker);
                hideChannelNumTimer();
            } else {
                runNextHideTicker();
            }
        };
        hideChannelTicker.run();
    }

    private void runNextHideTicker() {
        hide_time--;
        long nextTime = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(hideChannelTicker, nextTime);
    }

    private void hideEpgTimer() {
        // The info bar hides about 5 s after its last restart; focusing or pressing a transport
        // button restarts the count.
        hide_epg_time = 5;
        hideEpgTicker = () -> {
            if (hide_epg_time == 0)
            {
                bottom_lay.setVisibility(View.GONE);
            } else {
                runNextHideEpgTicker();
            }
        };
        hideEpgTicker.run();
    }

    private void runNextHideEpgTicker() {
        hide_epg_time--;
        long nextTime = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(hideEpgTicker, nextTime);
    }

    private void hideChannelNumTimer() {
        // The channel number label hides about 10 s after it is shown.
        hide_channel_num = 10;
        hideChannelNumTicker = () -> {
            if (hide_channel_num == 0)
            {
                txt_channel_num.setVisibility(View.GONE);
            } else {
                runNextHideChannelNumTicker();
            }
        };
        hideChannelNumTicker.run();
    }

    private void runNextHideChannelNumTicker() {
        hide_channel_num--;
        long nextTime = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(hideChannelNumTicker, nextTime);
    }

    private void getEpg() {
        // The row the request is for: focus may move on before the answer arrives.
        int pos = channel_pos;
        try {
            String stream_id = epgChannels.get(pos).getStream_id();
            // Asks for the short EPG of this stream. Retrofit delivers the callback on the main
            // thread, so the views can be touched directly.
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_short_epg(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), stream_id).enqueue(new Callback<CatchUpEpgResponse>() {
                @Override
                public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                    // A null body, missing listings or an empty list all clear the row's programme
                    // line.
                    if (response.body() == null || response.body().getEpg_listings() == null || response.body().getEpg_listings().size() <= 0) {
                        current_epg = null;
                        adapter.setCurrent_epg(null, pos);
                    } else {
                        // The first listing is taken as the programme now airing.
                        current_epg = response.body().getEpg_listings().get(0);
                        // The row is only updated while the list has focus; current_epg is stored
                        // either way.
                        if (channel_list.hasFocus()) {
                            adapter.setCurrent_epg(current_epg, pos);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                    current_epg = null;
                    adapter.setCurrent_epg(null, pos);
                }
            });
        } catch (Exception ex) {
            // Reached synchronously, for example when epgChannels has no entry at pos.
            current_epg = null;
            adapter.setCurrent_epg(null, pos);
        }
    }

    private void showEpgInfo() {
        bottom_lay.setVisibility(View.VISIBLE);
        txt_channel_name.setText(epgChannels.get(preview_pos).getName());
        if (epgChannels.get(preview_pos).getStream_icon() != null && !epgChannels.get(preview_pos).getStream_icon().isEmpty()) {
            Glide.with(this).load(epgChannels.get(preview_pos).getStream_icon()).error(R.mipmap.ic_launcher).into(image_logo);
        } else {
            Glide.with(this).load(R.mipmap.ic_launcher).into(image_logo);
        }
        txt_num.setText(epgChannels.get(preview_pos).getNum());
        if (current_epg != null) {
            txt_program.setText(Utils.decode64String(current_epg.getTitle()));
            seekBar.setProgress(current_epg.getProgress());
            txt_time.setText(Utils.getDateFromMillisecond(format, current_epg.getStart_timestamp() * 1000L + XtreamPlayerAPP.SERVER_OFFSET));
        } else {
            txt_program.setText(R.string.no_infomation);
            seekBar.setProgress(0);
            txt_time.setText("N/A");
        }
        btn_play.requestFocus();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Transport buttons keep the info bar up by restarting its 5 s countdown on focus; the
        // Back and Search pairs turn white when focused and grey when not, both parts of a pair
        // together.
        switch (v.getId()) {
            case R.id.btn_play:
            case R.id.btn_rewind:
            case R.id.btn_forward:
            case R.id.btn_next:
            case R.id.btn_previous:
                if (hasFocus) {
                    handler.removeCallbacks(hideEpgTicker);
                    hideEpgTimer();
                }
                break;
            case R.id.txt_back:
            case R.id.image_back:
                if (hasFocus) {
                    image_back.setColorFilter(Color.parseColor("#ffffff"));
                    txt_back.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    image_back.setColorFilter(Color.parseColor("#888888"));
                    txt_back.setTextColor(Color.parseColor("#888888"));
                }
                break;
            case R.id.txt_search:
            case R.id.image_search:
                if (hasFocus) {
                    txt_search.setTextColor(Color.parseColor("#ffffff"));
                    image_search.setColorFilter(Color.parseColor("#ffffff"));
                } else {
                    txt_search.setTextColor(Color.parseColor("#888888"));
                    image_search.setColorFilter(Color.parseColor("#888888"));
                }
                break;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Only user drags seek here. The progress loop is stopped so it does not pull the thumb back
     * mid-drag. Example: duration 3,600,000 ms at progress 25 gives 3,600,000 × 25 / 100 = 900,000
     * ms.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // remove message Handler from updating progress bar
        if (exoPlayerFragment != null && fromUser) {
            handler.removeCallbacks(mUpdateTimeTask);
            seekBar.setProgress(progress);
            long duration = exoPlayerFragment.player.getDuration();
            int currentPosition = (int) (duration * progress / 100);
            exoPlayerFragment.player.seekTo(currentPosition);
        }
    }

    /**
     * Seeks once more to the released thumb position, then restarts the one-second progress loop
     * stopped by onProgressChanged.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (exoPlayerFragment != null) {
            long duration = exoPlayerFragment.player.getDuration();
            int currentPosition = Utils.progressToTimer(seekBar.getProgress(), duration);
            exoPlayerFragment.player.seekTo(currentPosition);
            updateProgressBar();
        }
    }

    /**
     * The search dialog is scoped to the current category ID and returns a channel name; that
     * channel is played and the list is moved to it.
     */
    private void showSearchDlg() {
        new LiveSearchDlg(this, categoryModels.get(category_pos).getId(), name -> {
            channel_pos = getSelectedChannelPosition(name);
            playSelectedChannel(channel_pos);
            channel_list.requestFocus();
            channel_list.setSelectedPosition(channel_pos);
            channel_list.scrollToPosition(channel_pos);
        }).show();
    }

    /**
     * Case-insensitive match on the name, first hit wins. With no match it returns 0, so the first
     * channel plays.
     */
    private int getSelectedChannelPosition(String name) {
        for (int i = 0; i < epgChannels.size(); i++) {
            if (name.equalsIgnoreCase(epgChannels.get(i).getName())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        // The transport buttons act on catch-up playback, Back leaves the activity and Search
        // opens the channel search.
        switch (view.getId()) {
            case R.id.btn_play:
                // Play/pause only acts in catch-up mode; the icon shows the action the next press
                // will take.
                if (is_catch) {
                    if (exoPlayerFragment != null) {
                        if (exoPlayerFragment.player.getPlayWhenReady()) {
                            exoPlayerFragment.player.setPlayWhenReady(false);
                            btn_play.setImageResource(R.drawable.ic_play);
                        } else {
                            exoPlayerFragment.player.setPlayWhenReady(true);
                            btn_play.setImageResource(R.drawable.ic_pause);
                        }
                    }
                }
                break;
            case R.id.btn_previous:
                playPreviousProgram();
                break;
            case R.id.btn_next:
                playNextProgram();
                break;
            case R.id.btn_rewind:
                // Restarting the auto-hide first keeps the bar visible while the user keeps
                // seeking.
                handler.removeCallbacks(hideEpgTicker);
                hideEpgTimer();
                seekRewind();
                break;
            case R.id.btn_forward:
                handler.removeCallbacks(hideEpgTicker);
                hideEpgTimer();
                seekForward();
                break;
            case R.id.txt_back:
            case R.id.image_back:
                releaseMediaPlayer();
                finish();
                break;
            case R.id.txt_search:
            case R.id.image_search:
                // The list's auto-hide timer is cancelled because the list is hidden while the
                // dialog is open.
                handler.removeCallbacks(hideChannelTicker);
                channel_view.setVisibility(View.GONE);
                showSearchDlg();
                break;
        }
    }

    /**
     * Steps to the next programme in catch-up mode. program_pos moves even when that programme has
     * no archive (getHas_archive() != 1); nothing new plays then, and the next press continues
     * from the moved index.
     */
    private void playNextProgram() {
        if (is_catch) {
            if (program_pos < epgList.size() - 1) {
                if (epgList.get(++program_pos).getHas_archive() == 1) {
                    playSelectedProgram(program_pos);
                }
            }
        }
    }

    /**
     * Mirror of playNextProgram, stepping back one programme with the same archive check and the
     * same index movement.
     */
    private void playPreviousProgram() {
        if (is_catch) {
            if (program_pos > 0) {
                if (epgList.get(--program_pos).getHas_archive() == 1) {
                    playSelectedProgram(program_pos);
                }
            }
        }
    }

    /**
     * Wraps from the last channel to 0. It only acts while the channel list is hidden and the
     * category has channels.
     */
    private void playNextChannel() {
        if (channel_view.getVisibility() == View.GONE && epgChannels.size() > 0) {
            if (preview_pos < epgChannels.size() - 1) {
                preview_pos += 1;
            } else {
                preview_pos = 0;
            }
            // Keeping channel_pos equal to the playing row makes the EPG request and the programme
            // dialog refer to the new channel.
            channel_pos = preview_pos;
            handler.removeCallbacks(epgTicker);
            getEpgTimer();
            playSelectedChannel(preview_pos);
        }
    }

    /**
     * Wraps from channel 0 to the last index. It only acts while the channel list is hidden and
     * the category has channels.
     */
    private void playPreviousChannel() {
        if (channel_view.getVisibility() == View.GONE && epgChannels.size() > 0) {
            if (preview_pos > 0) {
                preview_pos -= 1;
            } else {
                preview_pos = epgChannels.size() - 1;
            }
            channel_pos = preview_pos;
            // Cancelling first keeps rapid zapping to one pending EPG request.
            handler.removeCallbacks(epgTicker);
            getEpgTimer();
            playSelectedChannel(preview_pos);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // dispatchKeyEvent passes the DPAD_CENTER down here through super. The first down starts
        // tracking so onKeyLongPress can fire; any repeat marks a long press. Returning true
        // consumes the down.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (event.getRepeatCount() == 0) {
                event.startTracking();
                isLongPress = false;
            } else {
                isLongPress = true;
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Same action as a long press on a list row: hides the list, the info bar and the label,
        // then opens the programme dialog.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            isLongPress = true;
            channel_view.setVisibility(View.GONE);
            bottom_lay.setVisibility(View.GONE);
            txt_channel_num.setVisibility(View.GONE);
            showTimeShiftDlgFragment();
            return true;
        } else {
            return super.onKeyLongPress(keyCode, event);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key downs are routed here by overlay visibility and mode; DPAD_CENTER is handled on its
        // key-up in the else branch, after long-press detection has had its chance.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Back closes layers in order: info bar, then channel list, then catch-up
                    // (back to live on preview_pos), and only then leaves the activity. The first
                    // three return true so the activity stays open.
                    if (bottom_lay.getVisibility() == View.VISIBLE) {
                        bottom_lay.setVisibility(View.GONE);
                        return true;
                    } else if (channel_view.getVisibility() == View.VISIBLE) {
                        channel_view.setVisibility(View.GONE);
                        txt_channel_num.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(hideChannelNumTicker);
                        hideChannelNumTimer();
                        return true;
                    } else if (is_catch) {
                        is_catch = false;
                        releaseMediaPlayer();
                        playSelectedChannel(preview_pos);
                        txt_channel_num.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(hideChannelNumTicker);
                        hideChannelNumTimer();
                        return true;
                    } else {
                        releaseMediaPlayer();
                        finish();
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    channel_view.setVisibility(View.GONE);
                    bottom_lay.setVisibility(View.GONE);
                    txt_channel_num.setVisibility(View.GONE);
                    showTimeShiftDlgFragment();
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // With the list hidden, Up moves forward: to the next programme in catch-up,
                    // otherwise to the next channel.
                    if (channel_view.getVisibility() == View.GONE) {
                        if (is_catch) {
                            playNextProgram();
                        } else {
                            playNextChannel();
                        }
                        return true;
                    } else {
                        // Up on row 0 of the visible list moves focus to the header row. The list
                        // is made non-focusable and the pending EPG fetch cancelled, since no row
                        // is being browsed.
                        if (channel_pos == 0) {
                            txt_back.setFocusable(true);
                            image_back.setFocusable(true);
                            txt_search.setFocusable(true);
                            image_search.setFocusable(true);
                            txt_back.requestFocus();
                            handler.removeCallbacks(epgTicker);
                            channel_list.setFocusable(false);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (channel_view.getVisibility() == View.GONE) {
                        if (is_catch) {
                            playPreviousProgram();
                        } else {
                            playPreviousChannel();
                        }
                        return true;
                    } else {
                        // Down from any header item hands focus back to the list and makes the
                        // header unreachable again.
                        if (txt_back.hasFocus() || image_back.hasFocus() || txt_search.hasFocus() || image_search.hasFocus()) {
                            txt_back.setFocusable(false);
                            image_back.setFocusable(false);
                            txt_search.setFocusable(false);
                            image_search.setFocusable(false);

                            channel_list.setFocusable(true);
                            channel_list.requestFocus();
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // In catch-up with the info bar hidden, Left or Rewind jumps back 60 s; with
                    // the bar visible the key moves focus among the buttons instead.
                    if (is_catch && bottom_lay.getVisibility() == View.GONE) {
                        seekRewind();
                        break;
                    }
                    if (channel_view.getVisibility() == View.VISIBLE && channel_list.hasFocus()) {
                        // Pages the visible list up 15 rows, stopping at 0: row 20 goes to 5, row
                        // 10 to 0.
                        if (channel_pos > 14)
                            channel_pos -= 15;
                        else
                            channel_pos = 0;
                        channel_list.setSelectedPosition(channel_pos);
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (is_catch && bottom_lay.getVisibility() == View.GONE) {
                        seekForward();
                        break;
                    }
                    if (channel_view.getVisibility() == View.VISIBLE && channel_list.hasFocus()) {
                        // Pages down 15 rows, stopping at the last row. With 40 channels, row 20
                        // (< 24) goes to 35 and row 30 goes to 39.
                        if (channel_pos < epgChannels.size() - 16) {
                            channel_pos += 15;
                        } else {
                            channel_pos = epgChannels.size() - 1;
                        }
                        channel_list.setSelectedPosition(channel_pos);
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // Same toggle as the play button, and likewise only in catch-up mode.
                    if (is_catch) {
                        if (exoPlayerFragment != null) {
                            if (exoPlayerFragment.player.getPlayWhenReady()) {
                                exoPlayerFragment.player.setPlayWhenReady(false);
                                btn_play.setImageResource(R.drawable.ic_play);
                            } else {
                                exoPlayerFragment.player.setPlayWhenReady(true);
                                btn_play.setImageResource(R.drawable.ic_pause);
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_0:
                    if (txt_number.getVisibility() == View.GONE) {
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    // a leading zero is ignored
                    if (!key.isEmpty()) {
                        key += "0";
                        move_pos = Integer.parseInt(key);
                        // The typed number is checked against the count of channels in all
                        // categories, not just this one. With 15 channels, typing 1 then 2 keeps
                        // "12", while 1 then 6 gives 16 and clears the entry. Any accepted value
                        // is at most that count, so key never grows past its digit length plus
                        // one.
                        if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
                            key = "";
                            txt_number.setText("");
                            move_pos = 0;
                            handler.removeCallbacks(moveTicker);
                        } else {
                            // Each accepted digit restarts the countdown, so the lookup waits
                            // until the user stops typing.
                            handler.removeCallbacks(moveTicker);
                            txt_number.setText(key);
                            moveTimer();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_1:
                    if (txt_number.getVisibility() == View.GONE) {
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key += "1";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_2:
                    if (txt_number.getVisibility() == View.GONE) {
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key += "2";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_3:
                    if (txt_number.getVisibility() == View.GONE) {
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key += "3";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_4:
                    if (txt_number.getVisibility() == View.GONE) {
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key += "4";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_5:
                    if (txt_number.getVisibility() == View.GONE) {
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key += "5";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_6:
                    if (txt_number.getVisibility() == View.GONE) {
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key += "6";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_7:
                    if (txt_number.getVisibility() == View.GONE) {
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key += "7";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_8:
                    if (txt_number.getVisibility() == View.GONE) {
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key += "8";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_9:
                    if (txt_number.getVisibility() == View.GONE) {
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key += "9";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                default:
                    break;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            // The key-up that ends a long press is swallowed so it does not also open the channel
            // list.
            if (isLongPress) {
                isLongPress = false;
                return true;
            }
            if (is_catch) {
                // In catch-up, Center shows the info bar with Play focused and starts its 5 s
                // auto-hide.
                if (bottom_lay.getVisibility() == View.GONE) {
                    bottom_lay.setVisibility(View.VISIBLE);
                    btn_play.requestFocus();
                    handler.removeCallbacks(hideEpgTicker);
                    hideEpgTimer();
                }
            } else {//Live
                if (channel_view.getVisibility() == View.GONE) {
                    // In live mode with both overlays hidden, Center opens the list on the playing
                    // channel with its ten-minute auto-hide. In every other case the key goes to
                    // super, so a focused view gets the click.
                    if (bottom_lay.getVisibility() == View.GONE) {
                        handler.removeCallbacks(hideEpgTicker);
                        bottom_lay.setVisibility(View.GONE);
                        txt_channel_num.setVisibility(View.GONE);
                        channel_view.setVisibility(View.VISIBLE);

                        image_back.setFocusable(false);
                        image_search.setFocusable(false);
                        txt_back.setFocusable(false);
                        txt_search.setFocusable(false);
                        channel_list.requestFocus();
                        channel_list.setSelectedPosition(preview_pos);
                        handler.removeCallbacks(hideChannelTicker);
                        hideChannelTimer();
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Numeric-entry countdown: runs at 3 (decrement to 2, post), at 2 (decrement to 1, post), then
     * at 1 does the lookup, about 2 s after the last digit. The lookup compares each channel's
     * number as an integer with move_pos, within the current category only.
     */
    private void moveTimer() {
        moveTime = 3;
        moveTicker = () -> {
            if (moveTime == 1)
            {
                sel_model = null;
                for (int i = 0; i < epgChannels.size(); i++) {
                    if (Integer.parseInt(epgChannels.get(i).getNum()) == move_pos) {
                        sel_model = epgChannels.get(i);
                        channel_pos = i;
                        break;
                    }
                }

                if (sel_model == null) {
                    key = "";
                    txt_number.setText("");
                    txt_number.setVisibility(View.GONE);
                    // Not found: the entry is cleared and hidden, and a toast reports it; playback
                    // is unchanged.
                    Toasty.error(this, "No Channel", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    key = "";
                    txt_number.setText("");
                    txt_number.setVisibility(View.GONE);
                    // Found: the match becomes the playing channel, its EPG is requested at once
                    // without the debounce, and catch-up mode ends.
                    preview_pos = channel_pos;
                    getEpg();
                    is_catch = false;
                    Log.e("channel_pos", channel_pos + "");
                    playSelectedChannel(channel_pos);
                    // If the list is open it jumps to the new row and its auto-hide restarts.
                    if (channel_view.getVisibility() == View.VISIBLE) {
                        channel_list.requestFocus();
                        channel_list.setSelectedPosition(channel_pos);
                        handler.removeCallbacks(hideChannelTicker);
                        hideChannelTimer();
                    }
                }

            } else {
                moveNextTicker();
            }
        };
        moveTicker.run();
    }

    private void moveNextTicker() {
        moveTime--;
        long nextTime = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(moveTicker, nextTime);
    }

    private void seekRewind() {
        if (exoPlayerFragment.player != null) {
            long currentPosition = exoPlayerFragment.player.getCurrentPosition();
            // seek_seconds is the step in seconds. It is reset to 0 after each use, so each press
            // moves exactly 60 s.
            seek_seconds += 60;
            // Example: at 45,000 ms, 45,000 < 60,000 so it seeks to 1 ms; at 200,000 ms it seeks
            // to 140,000 ms.
            if (currentPosition < seek_seconds * 1000) {
                exoPlayerFragment.player.seekTo(1);
            } else {
                exoPlayerFragment.player.seekTo(currentPosition - seek_seconds * 1000);
            }
            seek_seconds = 0;
            // Restarting the loop updates the bar right after the jump.
            updateProgressBar();
        }
    }

    private void seekForward() {
        if (exoPlayerFragment.player != null) {
            long currentPosition = exoPlayerFragment.player.getCurrentPosition();
            long duration = exoPlayerFragment.player.getDuration();

            // Same 60 s step as seekRewind, reset to 0 after use.
            seek_seconds += 60;

            // Within the last minute the seek is clamped to 10 ms before the end.
            if (duration - currentPosition < seek_seconds * 1000) {
                // Example: duration 3,600,000 ms at 3,570,000 ms leaves 30,000 < 60,000, so it
                // seeks to 3,599,990 ms.
                exoPlayerFragment.player.seekTo(duration - 10);
            } else {
                exoPlayerFragment.player.seekTo(currentPosition + seek_seconds * 1000);
            }
            seek_seconds = 0;
            updateProgressBar();
        }
    }

    /**
     * Index in epgList of the catch-up programme playing; set by the dialog listener and moved by
     * the next and previous programme actions.
     */
    int program_pos;

    private void showTimeShiftDlgFragment() {
        // An empty category has no channel to show programmes for.
        if (epgChannels.size() == 0) return;
        // Uses channel_pos, the highlighted row, which matches the playing channel after zapping,
        // numeric entry or search.
        String stream_id = epgChannels.get(channel_pos).getStream_id();
        String name = epgChannels.get(channel_pos).getName();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_alert");
        // When a dialog tagged "fragment_alert" is already registered, the method returns without
        // opening another.
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }
        timeShiftDlgFragment = TimeShiftDlgFragment.newInstance(stream_id, name);
        // Choosing a programme switches to catch-up mode, keeps the dialog's list and index, and
        // starts that programme for the channel at channel_pos.
        timeShiftDlgFragment.setSelectEpgListener((epgList, pos) -> {
            is_catch = true;
            this.epgList = epgList;
            this.program_pos = pos;
            playSelectedProgram(this.program_pos);
        });
        // The tag is what the findFragmentByTag check above looks for.
        timeShiftDlgFragment.show(fm, "fragment_alert");
    }

}
