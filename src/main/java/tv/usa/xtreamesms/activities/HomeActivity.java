/*
 * Hosts the main screen: a menu of text entries and a home icon that either swap one of four
 * fragment instances into a single frame or open the movie and series screens for a result. The
 * four fragments are created once in onCreate and reused on every swap. Menu labels come from the
 * word set of the language chosen in stored preferences. Each swap tags the fragment by its list
 * index, and the key handler relies on that tag to find the home fragment: while it is shown, Back
 * ends the screen (and on newer systems the task and process); otherwise key-down events go to
 * whichever listed fragment is visible before normal dispatch.
 */
package tv.usa.xtreamesms.activities;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.fragment.HomeFragment;
import tv.usa.xtreamesms.fragment.LiveCategoryFragment;
import tv.usa.xtreamesms.fragment.MyFragment;
import tv.usa.xtreamesms.fragment.PlaylistFragment;
import tv.usa.xtreamesms.fragment.SettingFragment;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.AppInfoModel;
import tv.usa.xtreamesms.models.LanguageModel;
import tv.usa.xtreamesms.models.WordModel;
import tv.usa.xtreamesms.utils.Utils;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener{
    TextView txt_series, txt_movies;
    public TextView txt_tv, txt_playlists, txt_settings;
    public ImageView image_home;
    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    FrameLayout frameLayout;
    WordModel wordModel;
    /**
     * Built in onCreate in a fixed order, so indices 0 to 3 are home, live categories, playlists
     * and settings; every caller passes the index that matches the tag switch in changeFragment.
     */
    public List<MyFragment> fragmentList;
    /**
     * Read from the launching intent; when true the screen opens on the playlist fragment instead
     * of home.
     */
    boolean is_url_bad=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Utils.FullScreenCall(this);
        sharedPreferenceHelper=new SharedPreferenceHelper(this);
        appInfoModel=sharedPreferenceHelper.getSharedPreferenceAppInfo();
        initView();

        is_url_bad=getIntent().getBooleanExtra("is_url_bad",false);

        fragmentList=new ArrayList<>();
        fragmentList.add(new HomeFragment());
        fragmentList.add(new LiveCategoryFragment());
        fragmentList.add(new PlaylistFragment());
        fragmentList.add(new SettingFragment());

        // Focus is put on the home icon before the first fragment is attached.
        image_home.requestFocus();
        if (is_url_bad){
            changeFragment(fragmentList.get(2),2);

        }else {
            changeFragment(fragmentList.get(0),0);

        }
    }

    /**
     * Maps the index to a fixed tag, and an index outside 0 to 3 leaves the tag empty. The tag
     * must stay in step with fragmentList and with dispatchKeyEvent, which finds the home fragment
     * by the name "HomeFragment".
     */
    public void changeFragment(Fragment fragment, int pos) {
        String tag="";
        switch (pos){
            case 0:
                tag="HomeFragment";
                break;
            case 1:
                tag="LiveCategoryFragment";
                break;
            case 2:
                tag="PlaylistFragment";
                break;
            case 3:
                tag="SettingFragment";
                break;
        }
        // No switch is pushed onto the back stack, so Back never walks through earlier switches or
        // leaves an empty frame; state loss is allowed so a switch after onSaveInstanceState does
        // not throw.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_layout, fragment,tag)
                .commitAllowingStateLoss();
    }

    private void initView() {
        txt_playlists=findViewById(R.id.txt_playlists);
        txt_series=findViewById(R.id.txt_series);
        txt_tv=findViewById(R.id.txt_tv);
        txt_settings=findViewById(R.id.txt_settings);
        txt_movies=findViewById(R.id.txt_movies);
        image_home=findViewById(R.id.image_home);

        txt_playlists.setOnClickListener(this);
        txt_settings.setOnClickListener(this);
        txt_tv.setOnClickListener(this);
        txt_movies.setOnClickListener(this);
        txt_series.setOnClickListener(this);
        image_home.setOnClickListener(this);
        frameLayout=findViewById(R.id.frame_layout);

        setChangeText();
    }


    /**
     * Picks the language entry at the stored position and copies its words into the five menu
     * labels; because of the string concatenation, a null word shows as the text "null" instead of
     * throwing.
     */
    public void setChangeText(){
        LanguageModel languageModel=appInfoModel.getLanguages().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition());
        wordModel=languageModel.getWordModel();
        txt_playlists.setText(""+wordModel.getPlaylists());
        txt_series.setText(""+wordModel.getSeries());
        txt_tv.setText(""+wordModel.getTv());
        txt_settings.setText(""+wordModel.getSettings());
        txt_movies.setText(""+wordModel.getMovies());


    }

    @Override
    public void onClick(View v) {
        // Playlists, live TV, settings and the home icon swap fragments in place; movies and
        // series open separate screens with request codes 1000 and 2000.
        switch (v.getId()){
            case R.id.txt_playlists:
                changeFragment(fragmentList.get(2),2);
                break;
            case R.id.txt_movies:
                Intent movieIntent=new Intent(this,MovieActivity.class);
                startActivityForResult(movieIntent,1000);

                break;
            case R.id.txt_series:
                Intent seriesIntent=new Intent(this,SeriesActivity.class);
                startActivityForResult(seriesIntent,2000);
                break;
            case R.id.txt_tv:
                changeFragment(fragmentList.get(1),1);
                break;
            case R.id.txt_settings:
                changeFragment(fragmentList.get(3),3);
                break;
            case R.id.image_home:
                changeFragment(fragmentList.get(0),0);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are handled alike: any RESULT_OK return, which MovieActivity sends on
        // Back, brings back the home fragment and puts focus on the home icon.
        if (resultCode==RESULT_OK){
            changeFragment(fragmentList.get(0),0);
            image_home.requestFocus();
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; key-up always goes straight to normal dispatch.
        if (event.getAction()==KeyEvent.ACTION_DOWN){
            // Found only when the home fragment was attached through changeFragment with index 0,
            // since the lookup is by tag.
            HomeFragment homeFragment=(HomeFragment) getSupportFragmentManager().findFragmentByTag("HomeFragment");
            if (homeFragment!=null&&homeFragment.isVisible()){
                switch (event.getKeyCode()){
                    case KeyEvent.KEYCODE_BACK:
                        // On API 21 and later the task is hidden from recents, removed and the
                        // process ended; older versions only finish this activity.
                        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
                            ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
                            if (am != null) {
                                List<ActivityManager.AppTask> tasks = am.getAppTasks();
                                if (tasks != null && tasks.size() > 0) {
                                    tasks.get(0).setExcludeFromRecents(true);
                                }
                            }
                            finishAndRemoveTask();
                            // The process ends last, once the task is out of recents and removed.
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }else {
                            finish();
                        }
                        return true;
                }
            }
            // Each visible fragment, in list order, gets the key; the first that reports it
            // handled stops dispatch.
            for (MyFragment fragment:fragmentList){
                if (fragment.isVisible()){
                    if (fragment.myOnKeyDown(event)){
                        return true;
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
