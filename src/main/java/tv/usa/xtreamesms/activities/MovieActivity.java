/*
 * Shows movie categories in one horizontal list and the movies of the chosen category in another,
 * with a search field, back controls and a clock. Categories come from the shared filtered list
 * read after the stored hidden-category setting is applied, and movies are queried again from the
 * local store whenever the category or search text changes, both keyed by category_pos. Choosing a
 * locked category first asks for the stored PIN. Clicking a movie opens the detail screen with the
 * category index, movie index and search text so it can rebuild the same list, and Back returns
 * RESULT_OK to the caller.
 */
package tv.usa.xtreamesms.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import es.dmoral.toasty.Toasty;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import tv.usa.xtreamesms.R;
import tv.usa.xtreamesms.adapter.MovieCategoryRecyclerAdapter;
import tv.usa.xtreamesms.adapter.MovieRecyclerAdapter;
import tv.usa.xtreamesms.apps.Constants;
import tv.usa.xtreamesms.apps.GetRealmModels;
import tv.usa.xtreamesms.apps.HomeHorizontalGridView;
import tv.usa.xtreamesms.apps.XtreamPlayerAPP;
import tv.usa.xtreamesms.dialog.PinDlg;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.AppInfoModel;
import tv.usa.xtreamesms.models.CategoryModel;
import tv.usa.xtreamesms.models.LanguageModel;
import tv.usa.xtreamesms.models.MovieModel;
import tv.usa.xtreamesms.models.WordModel;
import tv.usa.xtreamesms.utils.Utils;

public class MovieActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener{
    EditText et_search;
    HomeHorizontalGridView category_list,movie_list;
    TextView txt_name,txt_count,txt_num;
    MovieCategoryRecyclerAdapter adapter;
    MovieRecyclerAdapter movieRecyclerAdapter;
    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    WordModel wordModel;
    List<CategoryModel> vod_categories;
    List<MovieModel> movieModels;
    TextView txt_back;
    ImageView image_back;

    /**
     * category_pos indexes vod_categories and names the category whose movies are shown; movie_pos
     * is the last movie index the adapter reported, used to redraw that row on return.
     */
    int category_pos=0,movie_pos=0;
    int time_format;
    TextClock txt_clock;
    /**
     * True until the first onResume, so the row refresh there is skipped when the screen first
     * opens.
     */
    boolean is_create=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie);
        Utils.FullScreenCall(this);
        sharedPreferenceHelper=new SharedPreferenceHelper(this);
        appInfoModel=sharedPreferenceHelper.getSharedPreferenceAppInfo();
        LanguageModel languageModel=appInfoModel.getLanguages().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition());
        wordModel=languageModel.getWordModel();
        time_format=sharedPreferenceHelper.getSharedPreferenceTimeFormat();

        // The filter from the stored hidden-category setting runs before the shared filtered list
        // is read on the next line.
        Constants.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory());

        // Holds a reference to the shared list held by XtreamPlayerAPP, not a copy of it.
        vod_categories=XtreamPlayerAPP.vod_categories_filter;

        et_search=findViewById(R.id.et_search);
        category_list=findViewById(R.id.category_list);
        txt_name=findViewById(R.id.txt_name);
        txt_count=findViewById(R.id.txt_count);
        txt_num=findViewById(R.id.txt_num);
        movie_list=findViewById(R.id.movie_list);

        image_back=findViewById(R.id.image_back);

        txt_back=findViewById(R.id.txt_back);
        txt_back.setText(""+wordModel.getBack());
        txt_clock=findViewById(R.id.txt_clock);

        // Format 0 gives a 12-hour clock, otherwise a 24-hour one, whatever the device's own
        // 12/24-hour setting.
        if (time_format==0){
            txt_clock.setFormat12Hour("hh:mm a");
            txt_clock.setFormat24Hour("hh:mm a");
        }else {
            txt_clock.setFormat12Hour( "HH:mm");
            txt_clock.setFormat24Hour("HH:mm");
        }

        txt_back.setOnClickListener(this);
        txt_back.setOnFocusChangeListener(this);
        image_back.setOnFocusChangeListener(this);

        image_back.setOnClickListener(this);
        // The adapter calls back with the category, its index, a movie index and whether it was
        // clicked; only clicks act here, and the movie index is not used.
        adapter=new MovieCategoryRecyclerAdapter(this, vod_categories, new Function4<CategoryModel, Integer, Integer, Boolean, Unit>() {
            @Override
            public Unit invoke(CategoryModel categoryModel, Integer pos, Integer movie_pos, Boolean is_clicked) {
                if (is_clicked){

                    // A locked category shows the PIN dialog; its movies load only when the
                    // entered code and the stored PIN match after both are trimmed, otherwise an
                    // error toast appears and the current list stays.
                    if (categoryModel.isIs_lock()){
                        PinDlg pinDlg=new PinDlg(MovieActivity.this, new PinDlg.DlgPinListener() {
                            @Override
                            public void OnYesClick(Dialog dialog, String pin_code) {
                                String pin=sharedPreferenceHelper.getSharedPreferencePinCode();
                                if (pin_code.trim().equals(pin.trim())){
                                    dialog.dismiss();
                                    setMovieAdapter(pos);
                                }else {
                                    dialog.dismiss();
                                    Toasty.error(MovieActivity.this,R.string.pin_incorrect, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        pinDlg.show();
                    }else {
                        setMovieAdapter(pos);
                    }

                }

                return null;
            }
        });

        category_list.setAdapter(adapter);
        category_list.setSelectedPosition(0);
        category_list.setLoop(false);
        category_list.setPreserveFocusAfterLayout(true);
        category_list.requestFocus();

        // One-element array so the anonymous listener can keep a mutable reference.
        final View[] previousSelectedView = {null};

        // Keeps exactly one category row in the selected state by clearing the previous row before
        // marking the new one; with a null child the previous row is cleared and nothing new is
        // marked.
        category_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if(previousSelectedView[0] != null) {
                    previousSelectedView[0].setSelected(false);
                }
                if (child != null) {
                    previousSelectedView[0] = child.itemView;
                    previousSelectedView[0].setSelected(true);
                }

            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is lower-cased and the current category is queried again on every edit.
                // setMovieAdapter clears this field, which also runs this watcher with an empty
                // key.
                String key=s.toString().toLowerCase();
                Log.e("key",key);

                movieModels=GetRealmModels.getMovieModels(MovieActivity.this,vod_categories.get(category_pos).getId(),key);
                movieRecyclerAdapter.setMovieModels(movieModels);
            }
        });



        // The first load uses category 0 and an empty key, before the movie adapter exists.
        movieModels=GetRealmModels.getMovieModels(this,vod_categories.get(category_pos).getId(),"");
        // Index 0 is labelled with the translated word for all rather than its own name.
        if (category_pos==0){
            txt_name.setText(wordModel.getAll());
        }else {
            txt_name.setText(vod_categories.get(category_pos).getName());
        }

        txt_count.setText(""+movieModels.size());

        // The counter is 1-based: it starts at 1, and the selection callback writes pos+1, so
        // selecting the third movie (pos 2) shows 3.
        txt_num.setText("1");

        // Every callback stores pos in movie_pos. A click opens the detail screen with the current
        // category index, this movie's index and the raw search text, with is_home false so the
        // detail screen rebuilds its list from category and key.
        movieRecyclerAdapter=new MovieRecyclerAdapter(this, movieModels, new Function3<MovieModel, Integer, Boolean, Unit>() {
            @Override
            public Unit invoke(MovieModel movieModel, Integer pos, Boolean is_clicked) {
                movie_pos=pos;
                if (is_clicked){
                    Log.e("category_pos",""+category_pos);
                    Log.e("movie_pos",""+pos);
                    Intent intent=new Intent(MovieActivity.this,MovieDetailActivity.class);
                    intent.putExtra("category_pos",category_pos);
                    intent.putExtra("movie_pos",pos);
                    intent.putExtra("key",et_search.getText().toString());
                    intent.putExtra("is_home",false);
                    startActivity(intent);
                }else {
                    txt_num.setText(""+(pos+1));
                }
                return null;
            }
        });

        movie_list.setAdapter(movieRecyclerAdapter);
        movie_list.setSelectedPosition(0);
        movie_list.setLoop(false);
        movie_list.setPreserveFocusAfterLayout(true);

        // Same single-selection bookkeeping as the category list, for movie rows.
        final View[] previousSelectedMovieView = {null};

        movie_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if(previousSelectedMovieView[0] != null) {
                    previousSelectedMovieView[0].setSelected(false);
                }
                if (child != null) {
                    previousSelectedMovieView[0] = child.itemView;
                    previousSelectedMovieView[0].setSelected(true);
                }

            }
        });

        // The top controls start unfocusable so D-pad moves stay inside the two lists;
        // dispatchKeyEvent turns them on and off.
        et_search.setFocusable(false);
        txt_back.setFocusable(false);
        image_back.setFocusable(false);
        category_list.requestFocus();
    }
    /**
     * Switches to the category at pos: clears the search (which also re-queries through the
     * watcher), loads that category's movies with an empty key, moves the selection to the first
     * movie and resets the name, count and counter.
     */
    private void setMovieAdapter(int pos){
        category_pos=pos;
        et_search.setText("");
        movieModels=GetRealmModels.getMovieModels(this,vod_categories.get(pos).getId(),"");
        movieRecyclerAdapter.setMovieModels(movieModels);
        movie_list.setSelectedPosition(0);
        if (pos==0){
            txt_name.setText(wordModel.getAll());
        }else {
            txt_name.setText(vod_categories.get(pos).getName());
        }

        txt_count.setText(""+movieModels.size());

        txt_num.setText("1");
    }

    @Override
    protected void onResume() {
        // On later resumes, such as returning from the detail screen, only the row at movie_pos is
        // redrawn, and only when the list is not empty.
        if (is_create){
            is_create=false;
        }else if (movieModels.size()>0){
            movieRecyclerAdapter.notifyItemChanged(movie_pos);
        }

        super.onResume();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction()==KeyEvent.ACTION_DOWN){
            // D-pad Up from the category list makes the search field and back controls focusable
            // and moves focus to search, consuming the key.
            if (event.getKeyCode()==KeyEvent.KEYCODE_DPAD_UP){
                if (category_list.hasFocus()){
                    et_search.setFocusable(true);
                    et_search.requestFocus();
                    txt_back.setFocusable(true);
                    image_back.setFocusable(true);
                    return true;
                }
            }else if (event.getKeyCode()==KeyEvent.KEYCODE_DPAD_DOWN){
                if (image_back.hasFocus()||txt_back.hasFocus()||et_search.hasFocus()){
                    image_back.setFocusable(false);
                    txt_back.setFocusable(false);
                    et_search.setFocusable(false);
                    category_list.requestFocus();
                    return true;
                }
            }else {
                switch (event.getKeyCode()){
                    // Back sets RESULT_OK, which the home screen answers by showing its home
                    // fragment, then the event still reaches normal dispatch.
                    case KeyEvent.KEYCODE_BACK:
                        setResult(Activity.RESULT_OK,new Intent());
                        finish();
                        break;
                }


            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The back icon and the back label both close the screen with RESULT_OK, as the Back key does.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                setResult(Activity.RESULT_OK,new Intent());
                finish();
                break;
            case R.id.txt_back:
                setResult(Activity.RESULT_OK,new Intent());
                finish();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.txt_back:
            case R.id.image_back:
                if (hasFocus){
                    image_back.setColorFilter(Color.parseColor("#ffffff"));
                    txt_back.setTextColor(Color.parseColor("#ffffff"));
                }else {
                    image_back.setColorFilter(Color.parseColor("#888888"));
                    txt_back.setTextColor(Color.parseColor("#888888"));
                }
                break;
        }

    }
}
