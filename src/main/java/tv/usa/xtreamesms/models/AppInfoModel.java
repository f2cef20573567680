/*
 * Gson maps the reply onto these fields by their serialized names. Apart from setLock, every
 * member is read-only, so a loaded instance changes only through that one setter. UrlModel is the
 * element type of urls.
 */
package tv.usa.xtreamesms.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The panel's app info reply for this device: languages, playlists and licence data.
 */
public class AppInfoModel implements Serializable {

    /**
     * NetworkActivity picks one entry from this list by the stored language position and reads its
     * word set.
     */
    @SerializedName("languages")
    List<LanguageModel> languages;
    public List<LanguageModel> getLanguages() {
        return languages;
    }

    @SerializedName("urls")
    List<UrlModel> urls;
    public List<UrlModel> getUrls() {
        return urls;
    }

    // yyyy-MM-dd
    @SerializedName("expire_date")
    String expire_date;
    public String getExpire_date() {
        return expire_date;
    }

    /**
     * An int flag, unlike trial_days, which is kept as the text sent.
     */
    @SerializedName("is_trial")
    int is_trial;
    public int getIs_trial() {
        return is_trial;
    }

    @SerializedName("trial_days")
    String trial_days;
    public String getTrial_days() {
        return trial_days;
    }

    @SerializedName("price")
    String price;
    public String getPrice() {
        return price;
    }

    /**
     * Kept as a string; comparing it with a numeric version code needs parsing first.
     */
    @SerializedName("android_version_code")
    String android_version_code;
    public String getAndroid_version_code() {
        return android_version_code;
    }

    @SerializedName("apk_url")
    String apk_url;
    public String getApk_url() {
        return apk_url;
    }

    // "on" or "off"
    @SerializedName("lock")
    String lock;
    public String getLock() {
        return lock;
    }

    /**
     * The only setter, so lock can change locally after the reply is loaded.
     */
    public void setLock(String lock) {
        this.lock = lock;
    }

    /**
     * One playlist of the device: an Xtream login URL (with "username") or an M3U URL.
     */
    public static class UrlModel implements Serializable {

        @SerializedName("name")
        String name;
        public String getName() {
            return name;
        }

        /**
         * The address the loading flow receives as a playlist URL.
         */
        @SerializedName("url")
        String url;
        public String getUrl() {
            return url;
        }
    }
}
