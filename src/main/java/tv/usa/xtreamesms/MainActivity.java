/*
 * Startup screen that registers a device identifier, fetches app configuration from a portal and
 * decides where the user goes next. On a worker thread, getInitResponse parses the portal reply
 * into an AppInfoModel, stores it and picks the word set for the saved or fallback language.
 * getUpdate then either offers an update download or moves on to checkExpiredDate, which shows the
 * expired panel, shows a trial dialog, or sends the chosen playlist URL to the login or M3U
 * loading path. The fields appInfoModel, wordModel, str_lang, version and app_Url are written by
 * getInitResponse and read later by UI callbacks, so that fetch must finish before they are used.
 * On API 23 to 28 the first fetch waits until the runtime permission request returns.
 */
package tv.usa.xtreamesms;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import tv.usa.xtreamesms.activities.HomeActivity;
import tv.usa.xtreamesms.apps.LoadingActivity;
import tv.usa.xtreamesms.apps.XtreamPlayerAPP;
import tv.usa.xtreamesms.dialog.UpdateDlg;
import tv.usa.xtreamesms.dialogFragment.TrialDlgFragment;
import tv.usa.xtreamesms.helper.SharedPreferenceHelper;
import tv.usa.xtreamesms.models.AppInfoModel;
import tv.usa.xtreamesms.models.LanguageModel;
import tv.usa.xtreamesms.models.WordModel;
import tv.usa.xtreamesms.utils.Utils;

public class MainActivity extends LoadingActivity {

    SharedPreferenceHelper sharedPreferenceHelper;
    GifImageView splash_gif;
    ConstraintLayout expired_lay;
    TextView txt_mac, txt_expired, txt_to_activate, txt_your_mac, txt_cost, txt_access;
    Button btn_restart, btn_exit;
    /**
     * Starts as "en" and is replaced by the stored language code in onCreate. getInitResponse sets
     * it back to "en" when the portal lists no matching language.
     */
    String str_lang = "en";
    /**
     * Starts as an empty WordModel, so error toasts shown before any portal reply can still call
     * its getters. The + "" on those texts turns a null result into the text "null".
     */
    WordModel wordModel = new WordModel();
    /**
     * The portal's Android version code as text; getUpdate parses it as a double.
     */
    String version;
    /**
     * APK download address, handed to versionUpdate when the user accepts an update.
     */
    String app_Url;
    TrialDlgFragment trialDlgFragment;
    /**
     * The last parsed portal reply, shared by the update dialog callbacks, the download result and
     * the trial dialog.
     */
    AppInfoModel appInfoModel;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Utils.FullScreenCall(this);
        // The identifier is generated only when the stored value is empty and is then persisted,
        // so every later launch sends the same value to the portal.
        sharedPreferenceHelper = new SharedPreferenceHelper(MainActivity.this);
        if (sharedPreferenceHelper.getSharedPreferenceMacAddress().isEmpty()) {
            sharedPreferenceHelper.setSharedPreferenceMacAddress(Utils.getDeviceId(MainActivity.this));
        }

        expired_lay = findViewById(R.id.expired_lay);
        // Stays hidden until checkExpiredDate decides the license has run out.
        expired_lay.setVisibility(View.GONE);
        txt_mac = findViewById(R.id.txt_mac);
        txt_expired = findViewById(R.id.txt_expired);
        txt_to_activate = findViewById(R.id.txt_to_activate);
        txt_your_mac = findViewById(R.id.txt_your_mac);
        txt_access = findViewById(R.id.txt_access);
        txt_cost = findViewById(R.id.txt_cost);

        btn_restart = findViewById(R.id.btn_restart);
        btn_exit = findViewById(R.id.btn_exit);

        // Restart repeats the whole fetch as a first run, on a new thread because getInitResponse
        // makes a blocking network call.
        btn_restart.setOnClickListener(v -> {
            new Thread(() -> getInitResponse(true)).start();
        });

        btn_exit.setOnClickListener(v -> {
            finish();
        });


        splash_gif = findViewById(R.id.splash_gif);
        if (sharedPreferenceHelper.getSharedPreferenceLanguageCode() != null) {
            str_lang = sharedPreferenceHelper.getSharedPreferenceLanguageCode();
        } else {
            str_lang = "en";
        }
        // Runtime permissions are requested only on API 23 to 28, and on that path
        // onRequestPermissionsResult starts the fetch. Other versions start it at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            CheckSDK23Permission();
        } else {
            new Thread(() -> getInitResponse(true)).start();
        }
    }

    /**
     * Runs on a worker thread and touches views only through runOnUiThread. is_first passes
     * through getUpdate to checkExpiredDate, where it decides whether the trial dialog appears. A
     * network or parse failure ends with a toast, and nothing retries automatically.
     */
    private void getInitResponse(boolean is_first) {
        runOnUiThread(() -> {
            splash_gif.setVisibility(View.VISIBLE);
            expired_lay.setVisibility(View.GONE);
        });
        try {
            // The request path is the stored identifier followed by "/android", and the call
            // blocks until the portal answers.
            String response = XtreamPlayerAPP.getInstance().getApiClient().macPortal(sharedPreferenceHelper.getSharedPreferenceMacAddress() + "/android");
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The JSONObject constructor throws on a reply that is not a JSON object, which
                // sends such input to the inner catch before Gson maps it.
                appInfoModel = new Gson().fromJson(jsonObject.toString(), AppInfoModel.class);
                sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);
                boolean is_matched = false;
                // The first pass looks for the saved code case-insensitively. For example, a saved
                // "FR" matches a language coded "fr" at index 2, so position 2, its words and the
                // code are stored.
                for (int i = 0; i < appInfoModel.getLanguages().size(); i++) {
                    if (str_lang.equalsIgnoreCase(appInfoModel.getLanguages().get(i).getCode())) {
                        sharedPreferenceHelper.setSharedPreferenceLanguagePosition(i);
                        wordModel = appInfoModel.getLanguages().get(i).getWordModel();
                        sharedPreferenceHelper.setSharedPreferenceLanguageCode(str_lang);
                        is_matched = true;
                        break;
                    }
                }
                // Fallback pass with "en". If "en" is also absent, wordModel keeps its earlier
                // value and no position is stored.
                if (!is_matched) {
                    str_lang = "en";
                    for (int i = 0; i < appInfoModel.getLanguages().size(); i++) {
                        if (str_lang.equalsIgnoreCase(appInfoModel.getLanguages().get(i).getCode())) {
                            sharedPreferenceHelper.setSharedPreferenceLanguagePosition(i);
                            wordModel = appInfoModel.getLanguages().get(i).getWordModel();
                            sharedPreferenceHelper.setSharedPreferenceLanguageCode(str_lang);
                            break;
                        }
                    }
                }
                version = appInfoModel.getAndroid_version_code();
                app_Url = appInfoModel.getApk_url();
                // Continues on this same worker thread.
                getUpdate(is_first);
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    Toasty.error(MainActivity.this, wordModel.getNetwork_issue_text() + "", Toast.LENGTH_SHORT).show();
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> {
                Toasty.error(MainActivity.this, wordModel.getNetwork_issue_text() + "", Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * An is_trial value of 2 skips the date check and loads the playlist directly. Otherwise the
     * expire date, read as yyyy-MM-dd, decides the path: a past or present date shows the expired
     * panel. A future date shows the trial dialog on a first run, or loads the playlist on a later
     * run. This method is called both from the worker thread and from UI callbacks, so view
     * changes go through runOnUiThread.
     */
    final void checkExpiredDate(AppInfoModel appInfoModel, boolean is_first) {
        if (appInfoModel.getIs_trial() == 2) {
            getDataLoading(appInfoModel);
        } else {

            Date d = Utils.getDateFromString("yyyy-MM-dd", appInfoModel.getExpire_date());
            if (d != null) {
                if (d.getTime() <= System.currentTimeMillis()) { // an unparsable date comes back as "now": expired
                    runOnUiThread(() -> {
                        splash_gif.setVisibility(View.GONE);
                        expired_lay.setVisibility(View.VISIBLE);
                        txt_mac.setText(wordModel.getYour_mac_address() + " " + sharedPreferenceHelper.getSharedPreferenceMacAddress());
                        txt_expired.setText(wordModel.getTrial_is_expired());
                        // For example, trial_days 7 and price 10 give "7 <days text> <cost text>
                        // 10 €".
                        txt_cost.setText(appInfoModel.getTrial_days() + " " + wordModel.getDays_test_period() + " " + wordModel.getLicense_cost() + " " + appInfoModel.getPrice() + " €");
                        txt_to_activate.setText(wordModel.getTo_activate());
                        txt_your_mac.setText(wordModel.getYour_mac_address());
                        txt_access.setText(wordModel.getAccess_the_website());
                        btn_restart.requestFocus();
                    });

                } else {
                    if (is_first) {
                        showTrialDlgFragment();
                    } else {
                        getDataLoading(appInfoModel);
                    }
                }
            } else {
                // A null date is shown exactly like an expired license.
                runOnUiThread(() -> {
                    splash_gif.setVisibility(View.GONE);
                    expired_lay.setVisibility(View.VISIBLE);
                    txt_mac.setText(wordModel.getYour_mac_address() + " " + sharedPreferenceHelper.getSharedPreferenceMacAddress());
                    txt_expired.setText(wordModel.getTrial_is_expired() + "");
                    txt_cost.setText(appInfoModel.getTrial_days() + " " + wordModel.getDays_test_period() + " " + wordModel.getLicense_cost() + " " + appInfoModel.getPrice() + " €");
                    txt_to_activate.setText(wordModel.getTo_activate() + "");
                    txt_your_mac.setText(wordModel.getYour_mac_address() + "");
                    txt_access.setText(wordModel.getAccess_the_website() + "");
                    btn_restart.requestFocus();
                });

            }
        }
    }

    /**
     * A missing or unparsable remote version stays 0, so no update is offered. loadVersion runs
     * before version_name is read and parsed as a double. For example, remote "2.1" against
     * installed "2.0" shows UpdateDlg. Skip continues to the license check with the same is_first.
     */
    private void getUpdate(boolean is_first) {
        XtreamPlayerAPP.getInstance().permitAllThreadPolicy();
        double version_code = 0;
        try {
            version_code = Double.parseDouble(version);
        } catch (Exception e) {

        }
        XtreamPlayerAPP.getInstance().loadVersion();

        if (version_code > Double.parseDouble(XtreamPlayerAPP.version_name)) {
            runOnUiThread(() -> new UpdateDlg(MainActivity.this, new UpdateDlg.DialogUpdateListener() {
                @Override
                public void OnUpdateNowClick(Dialog mDialog) {
                    mDialog.dismiss();
                    new versionUpdate().execute(app_Url);
                }

                @Override
                public void OnUpdateSkipClick(Dialog mDialog) {
                    mDialog.dismiss();
                    checkExpiredDate(appInfoModel, is_first);

                }
            }).show());
        } else {
            checkExpiredDate(appInfoModel,is_first);
        }
    }

    /**
     * Downloads the APK from the given URL into the app's external files directory while showing
     * progress. A null result starts installation. Any other result is an error text, which leads
     * to a toast and then the license check as a first run.
     */
    class versionUpdate extends AsyncTask<String, Integer, String> {
        File file;
        ProgressDialog mProgressDialog;

        versionUpdate() {
        }

        /**
         * The dialog starts indeterminate and cannot be cancelled. It switches to a 0 to 100 bar
         * on the first progress update.
         */
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(MainActivity.this);
            mProgressDialog.setMessage(getResources().getString(R.string.request_download));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        protected void onProgressUpdate(Integer... progress) {
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(String... sUrl) {

            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(60000);
                connection.connect();

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // The name is fixed, so each download replaces the previous file: the old file is
                // deleted and the stream is opened without append.
                String APK_FILE_NAME = "tv.usa.xtreamesms.apk";
                file = new File(XtreamPlayerAPP.getInstance().getExternalFilesDir(null), APK_FILE_NAME);
                if (file.exists()) {
                    file.delete();
                }
                output = new FileOutputStream(file, false);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                // Progress example: with fileLength 2,000,000 and total 500,000, the value is
                // 500,000 * 100 / 2,000,000 = 25. Because total is a long, total * 100 stays safe
                // for large files.
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // The exception text is the failure signal onPostExecute checks for.
                return e.toString();
            } finally {
                // Streams are closed whatever happened, and errors while closing are ignored.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            if (result != null) {
                Toasty.error(MainActivity.this.getApplicationContext(), "Update Failed", Toast.LENGTH_LONG).show();
                checkExpiredDate(appInfoModel,true);
            } else {
                startInstall(file);
            }
        }
    }


    /**
     * From API 24, a file URI cannot be passed to another app. So a content URI is taken from the
     * FileProvider registered under the application id plus ".provider", and read access is
     * granted to the installer. Older versions pass the file URI directly.
     */
    private void startInstall(File fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(MainActivity.this, BuildConfig.APPLICATION_ID + ".provider", fileName);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(fileName), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    /**
     * A stored playlist index past the end of the list falls back to 0. For example, with 3 URLs
     * (indexes 0 to 2) a saved 5 becomes 0. A URL containing "username" is marked non-M3U and goes
     * to login. Any other URL is marked M3U and loaded as a playlist. The flag is saved before
     * either call.
     */
    private void getDataLoading(AppInfoModel appInfoModel) {
        int playlist_pos = sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition();
        if (appInfoModel.getUrls().size() - 1 < playlist_pos) {
            playlist_pos = 0;
        }

        String url = appInfoModel.getUrls().get(playlist_pos).getUrl();
        if (url.contains("username")) {
            sharedPreferenceHelper.setSharedPreferenceISM3U(false);
            goToLogin(url);
        } else {
            sharedPreferenceHelper.setSharedPreferenceISM3U(true);
            reloadM3UData(appInfoModel.getUrls().get(playlist_pos).getUrl());
        }
    }

    /**
     * When a fragment tagged "fragment_trial" already exists, the method returns without showing a
     * second dialog.
     */
    private void showTrialDlgFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("fragment_trial");
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
            fragmentTransaction.addToBackStack(null);
            return;
        }
        trialDlgFragment = TrialDlgFragment.newInstance(appInfoModel);
        // Restart in this dialog re-fetches with is_first false, so an unexpired license then goes
        // straight to playlist loading instead of reopening this dialog.
        trialDlgFragment.setMenuClickListener(id -> {
            trialDlgFragment.dismiss();
            if (id == R.id.btn_restart) {
                new Thread(() -> getInitResponse(false)).start();
            } else if (id == R.id.btn_exit) {
                finish();
            }
        });
        trialDlgFragment.show(fragmentManager, "fragment_trial");
    }

    @Override
    protected void doNextTask(boolean is_success) {
        if (is_success) {
            Log.e("success", "success");
            Intent intent = new Intent(MainActivity.this, HomeActivity.class);
            intent.putExtra("is_url_bad", false);
            startActivity(intent);
            finish();
        } else {
            runOnUiThread(() -> {
                Toasty.error(MainActivity.this, wordModel.getPlaylist_error_message() + "", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                intent.putExtra("is_url_bad", true);
                startActivity(intent);
                finish();
            });
        }
    }

    //--------------  Permission--------------//
    @TargetApi(Build.VERSION_CODES.M)

    private void CheckSDK23Permission() {
        List<String> permissionsNeeded = new ArrayList<>();
        List<String> permissionsList = new ArrayList<>();
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("READ / WRITE SD CARD");
        // Check for phone state permission
        if (!addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE)) {
            permissionsNeeded.add("READPHONE");
        }

        // Any missing permissions go out in one request with code 124. If none are missing, the
        // fetch starts immediately.
        if (permissionsList.size() > 0) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 124);
        } else new Thread(() -> getInitResponse(true)).start();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {

        // A permission that is not granted is always added to the list. The method returns false
        // only when the permission is not granted and no rationale should be shown, and true
        // otherwise.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);

            if (!shouldShowRequestPermissionRationale(permission)) {

                return false;
            }
        }
        return true;
    }

    /*Handle Permission Result*/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The fetch starts for any request code and whatever the user chose, so denied permissions
        // do not stop startup.
        new Thread(() -> getInitResponse(true)).start();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
