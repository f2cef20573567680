/*
 * Holds the user-facing text labels that Gson fills from a JSON object and hands back with an
 * English default when a key is absent or empty. Each label is a String field bound to a JSON key
 * by @SerializedName, paired with a getter that returns the loaded text if it is non-null and
 * non-empty and otherwise a hardcoded fallback. Fields carry no state beyond what deserialization
 * writes, and there are no setters, so the values stay as Gson left them. No call order is
 * required: a freshly constructed instance with every field null still yields a full set of
 * fallback labels.
 */
package tv.usa.xtreamesms.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implementing Serializable lets a whole label set travel through Java serialization; every field
 * is a String, so nothing extra is needed for that. The fields are package-private and have no
 * setters, so outside this package they are written only through reflection-based deserialization
 * such as Gson's.
 */
public  class WordModel implements Serializable {

    @SerializedName("update")
    String update;
    /**
     * Callers never receive null from this getter, which spares them any null check before putting
     * the text on screen.
     */
    public String getUpdate(){
        // The empty check matters as much as the null check: a payload like {"update": ""} gives
        // an empty string, which this line rejects so the label falls back to "Update". A value of
        // " " is not empty, so it is returned as-is and would show as a blank label.
        if(update != null && !update.isEmpty()) return update;
        return "Update";
    }

    @SerializedName("skip")
    String skip;
    public String getSkip(){
        if(skip != null && !skip.isEmpty()) return skip;
        return "Skip";
    }

    /**
     * Field and getter keep the JSON key's snake_case spelling, so the getter name is
     * getUpdate_available rather than a camel-case form; code that calls these getters depends on
     * the exact names.
     */
    @SerializedName("update_available")
    String update_available;
    public String getUpdate_available(){
        if(update_available != null && !update_available.isEmpty()) return update_available;
        return "Update Available";
    }

    @SerializedName("search")
    String search;
    public String getSearch(){
        if(search != null && !search.isEmpty()) return search;
        return "Search";
    }


    @SerializedName("exit")
    String exit;
    public String getExit(){
        if(exit != null && !exit.isEmpty()) return exit;
        return "Exit";
    }

    @SerializedName("continue")
    String str_continue;
    /**
     * Worked case: JSON {"continue": "Weiter"} sets str_continue to "Weiter", which is returned;
     * with the key missing, Gson leaves the field null and "Continue" comes back.
     */
    public String getStr_continue(){
        if(str_continue != null && !str_continue.isEmpty()) return str_continue;
        return "Continue";
    }
    @SerializedName("channels")
    String channels;
    public String getChannels(){
        if(channels != null && !channels.isEmpty()) return channels;
        return "Channels";
    }

    /**
     * The fallback ends in a colon, so it reads as a prefix for a value placed after it; a loaded
     * translation is returned exactly as sent, with or without a colon.
     */
    @SerializedName("expired_on")
    String expired_on;
    public String getExpired_on(){
        if(expired_on != null && !expired_on.isEmpty()) return expired_on;
        return "Expired on:";
    }

    @SerializedName("now_playing")
    String now_playing;
    public String getNow_playing(){
        if(now_playing != null && !now_playing.isEmpty()) return now_playing;
        return "Now Playing";
    }

    @SerializedName("unlimited")
    String unlimited;
    public String getUnlimited(){
        if(unlimited != null && !unlimited.isEmpty()) return unlimited;
        return "Unlimited";
    }

    @SerializedName("all")
    String all;
    public String getAll(){
        if(all != null && !all.isEmpty()) return all;
        return "All";
    }

    @SerializedName("confirm")
    String confirm;
    public String getConfirm(){
        if(confirm != null && !confirm.isEmpty()) return confirm;
        return "Confirm";
    }

    @SerializedName("settings")
    String settings;
    public String getSettings(){
        if(settings != null && !settings.isEmpty()) return settings;
        return "Settings";
    }

    /**
     * Each getter supplies its own fallback literal, so its English default changes only here, in
     * that getter's return line.
     */
    @SerializedName("your_mac_address")
    String your_mac_address;
    public String getYour_mac_address(){
        if(your_mac_address != null && !your_mac_address.isEmpty()) return your_mac_address;
        return "Your TV MAC ADDRESS";
    }

    @SerializedName("trial_is_expired")
    String trial_is_expired;
    public String getTrial_is_expired(){
        if(trial_is_expired != null && !trial_is_expired.isEmpty()) return trial_is_expired;
        return "Trial is Expired";
    }

    @SerializedName("to_activate")
    String to_activate;
    public String getTo_activate(){
        if(to_activate != null && !to_activate.isEmpty()) return to_activate;
        return "To activate your TV MAC ADDRESS";
    }

    @SerializedName("access_the_website")
    String access_the_website;
    public String getAccess_the_website(){
        if(access_the_website != null && !access_the_website.isEmpty()) return access_the_website;
        return "Access the website";
    }

    @SerializedName("restart_app")
    String restart_app;
    public String getRestart_app(){
        if(restart_app != null && !restart_app.isEmpty()) return restart_app;
        return "Restart";
    }

    /**
     * Longer sentence-style messages follow the same rule as short labels: any non-empty loaded
     * text replaces the whole built-in sentence, with no merging.
     */
    @SerializedName("network_issue_text")
    String network_issue_text;
    public String getNetwork_issue_text(){
        if(network_issue_text != null && !network_issue_text.isEmpty()) return network_issue_text;
        return "Sorry , network disconnected. Please check your network.";
    }

    @SerializedName("retry")
    String retry;
    public String getRetry(){
        if(retry != null && !retry.isEmpty()) return retry;
        // Fallbacks keep their own casing, for example "RETRY" here and "Search" above; a loaded
        // value's casing is passed through without change.
        return "RETRY";
    }

    @SerializedName("playlists")
    String playlists;
    public String getPlaylists(){
        if(playlists != null && !playlists.isEmpty()) return playlists;
        return "Playlists";
    }

    @SerializedName("tv")
    String tv;
    public String getTv(){
        if(tv != null && !tv.isEmpty()) return tv;
        return "TV";
    }

    @SerializedName("movies")
    String movies;
    public String getMovies(){
        if(movies != null && !movies.isEmpty()) return movies;
        return "Movies";
    }

    @SerializedName("series")
    String series;
    public String getSeries(){
        if(series != null && !series.isEmpty()) return series;
        return "Series";
    }

    /**
     * Getter names mirror long keys exactly, so getYour_trial_version_end_date_will_be must match
     * this field name if the key or field is renamed.
     */
    @SerializedName("your_trial_version_end_date_will_be")
    String your_trial_version_end_date_will_be;
    public String getYour_trial_version_end_date_will_be(){
        if(your_trial_version_end_date_will_be != null && !your_trial_version_end_date_will_be.isEmpty()) return your_trial_version_end_date_will_be;
        return "YOUR TRIAL END DATE WILL BE";
    }

    @SerializedName("days_test_period")
    String days_test_period;
    public String getDays_test_period(){
        if(days_test_period != null && !days_test_period.isEmpty()) return days_test_period;
        return "days test period";
    }

    @SerializedName("license_cost")
    String license_cost;
    public String getLicense_cost(){
        if(license_cost != null && !license_cost.isEmpty()) return license_cost;
        return "License cost";
    }

    @SerializedName("please_upload_your_playlist_here")
    String please_upload_your_playlist_here;
    public String getPlease_upload_your_playlist_here(){
        if(please_upload_your_playlist_here != null && !please_upload_your_playlist_here.isEmpty()) return please_upload_your_playlist_here;
        return "Access the website:";
    }

    /**
     * The key contains a digit but does not start with one, so it can serve as a Java field name
     * directly, unlike the hour-format keys further down.
     */
    @SerializedName("press_0_to_restart")
    String press_0_to_restart;
    public String getPress_0_to_restart(){
        if(press_0_to_restart != null && !press_0_to_restart.isEmpty()) return press_0_to_restart;
        return "PRESS 0 TO RESTART";
    }

    @SerializedName("recently_watched")
    String recently_watched;
    public String getRecently_watched(){
        if(recently_watched != null && !recently_watched.isEmpty()) return recently_watched;
        return "Recently watched";
    }

    @SerializedName("tv_channels")
    String tv_channels;
    public String getTv_channels(){
        if(tv_channels != null && !tv_channels.isEmpty()) return tv_channels;
        return "TV CHANNELS";
    }

    @SerializedName("recently_added")
    String recently_added;
    public String getRecently_added(){
        if(recently_added != null && !recently_added.isEmpty()) return recently_added;
        return "Recently Added";
    }

    @SerializedName("parent_control")
    String parent_control;
    public String getParent_control(){
        if(parent_control != null && !parent_control.isEmpty()) return parent_control;
        return "Parental control";
    }

    @SerializedName("sort_channels")
    String sort_channels;
    public String getSort_channels(){
        if(sort_channels != null && !sort_channels.isEmpty()) return sort_channels;
        return "SORT CHANNELS";
    }

    @SerializedName("time_format")
    String time_format;
    public String getTime_format(){
        if(time_format != null && !time_format.isEmpty()) return time_format;
        return "Time Format";
    }

    @SerializedName("account_info")
    String account_info;
    public String getAccount_info(){
        if(account_info != null && !account_info.isEmpty()) return account_info;
        return "ACCOUNT INFO";
    }

    /**
     * Field names such as status, active and version come only from their JSON keys; each holds
     * display text and is returned like any other label.
     */
    @SerializedName("status")
    String status;
    public String getStatus(){
        if(status != null && !status.isEmpty()) return status;
        return "Status";
    }

    @SerializedName("active")
    String active;
    public String getActive(){
        if(active != null && !active.isEmpty()) return active;
        return "active";
    }

    @SerializedName("speed_test")
    String speed_test;
    public String getSpeed_test(){
        if(speed_test != null && !speed_test.isEmpty()) return speed_test;
        return "SPEED TEST";
    }

    /**
     * Despite the name, this field holds the label text sent under the "password" key, and its
     * getter returns that text or "Password:".
     */
    @SerializedName("password")
    String password;
    public String getPassword(){
        if(password != null && !password.isEmpty()) return password;
        return "Password:";
    }

    /**
     * This key and the following password-related ones each map to their own field, so a payload
     * may translate some of them and leave the rest to fallback.
     */
    @SerializedName("current_password_is_required")
    String current_password_is_required;
    public String getCurrent_password_is_required(){
        if(current_password_is_required != null && !current_password_is_required.isEmpty()) return current_password_is_required;
        return "Please enter your current password";
    }

    @SerializedName("current_password_does_not_match")
    String current_password_does_not_match;
    public String getCurrent_password_does_not_match(){
        if(current_password_does_not_match != null && !current_password_does_not_match.isEmpty()) return current_password_does_not_match;
        return "Current password does not match";
    }

    @SerializedName("new_password")
    String new_password;
    public String getNew_password(){
        if(new_password != null && !new_password.isEmpty()) return new_password;
        return "New Password";
    }

    @SerializedName("new_password_is_required")
    String new_password_is_required;
    public String getNew_password_is_required(){
        if(new_password_is_required != null && !new_password_is_required.isEmpty()) return new_password_is_required;
        return "Please enter a new password";
    }

    @SerializedName("confirm_password")
    String confirm_password;
    public String getConfirm_password(){
        if(confirm_password != null && !confirm_password.isEmpty()) return confirm_password;
        return "Confirm password";
    }

    @SerializedName("password_confirm_is_required")
    String password_confirm_is_required;
    public String getPassword_confirm_is_required(){
        if(password_confirm_is_required != null && !password_confirm_is_required.isEmpty()) return password_confirm_is_required;
        return "PIN code is required";
    }

    @SerializedName("default_pin_code")
    String default_pin_code;
    public String getDefault_pin_code(){
        if(default_pin_code != null && !default_pin_code.isEmpty()) return default_pin_code;
        return "Default PIN code is:";
    }

    @SerializedName("lock_channel_category")
    String lock_channel_category;
    public String getLock_channel_category(){
        if(lock_channel_category != null && !lock_channel_category.isEmpty()) return lock_channel_category;
        return "Lock Channel Category";
    }

    @SerializedName("hide_movie_category")
    String hide_movie_category;
    public String getHide_movie_category(){
        if(hide_movie_category != null && !hide_movie_category.isEmpty()) return hide_movie_category;
        return "Lock Movie Categories";
    }

    @SerializedName("hide_series_category")
    String hide_series_category;
    public String getHide_series_category(){
        if(hide_series_category != null && !hide_series_category.isEmpty()) return hide_series_category;
        return "Lock Series Categories";
    }

    @SerializedName("hide_or_lock_categories")
    String hide_or_lock_categories;
    public String getHide_or_lock_categories(){
        if(hide_or_lock_categories != null && !hide_or_lock_categories.isEmpty()) return hide_or_lock_categories;
        return "Lock Categories";
    }

    /**
     * "default" is also a Java reserved word, so the field is named str_default and the annotation
     * keeps the JSON key as "default".
     */
    @SerializedName("default")
    String str_default;
    public String getStr_default(){
        if(str_default != null && !str_default.isEmpty()) return str_default;
        return "Default:";
    }

    /**
     * Java identifiers cannot begin with a digit, so the key "12_hour_format" is bound to a field
     * with a leading underscore.
     */
    @SerializedName("12_hour_format")
    String _12_hour_format;
    /**
     * The getter follows the field name, giving get_12_hour_format with no "get" plus capital
     * letter; any reflective or naming-based lookup of getters must allow for this form.
     */
    public String get_12_hour_format(){
        if(_12_hour_format != null && !_12_hour_format.isEmpty()) return _12_hour_format;
        return "12 Hour:";
    }

    /**
     * Same digit-prefix handling as the 12-hour field: the JSON key stays "24_hour_format" while
     * the field and getter carry a leading underscore.
     */
    @SerializedName("24_hour_format")
    String _24_hour_format;
    public String get_24_hour_format(){
        if(_24_hour_format != null && !_24_hour_format.isEmpty()) return _24_hour_format;
        return "24 Hour:";
    }

    @SerializedName("version")
    String version;
    public String getVersion(){
        if(version != null && !version.isEmpty()) return version;
        return "Version:";
    }

    @SerializedName("mac_address")
    String mac_address;
    public String getMac_address(){
        if(mac_address != null && !mac_address.isEmpty()) return mac_address;
        return "Mac Address:";
    }

    @SerializedName("lock_mac_address")
    String lock_mac_address;
    public String getLock_mac_address(){
        if(lock_mac_address != null && !lock_mac_address.isEmpty()) return lock_mac_address;
        return "Lock MAC address";
    }

    @SerializedName("on")
    String on;
    public String getOn(){
        if(on != null && !on.isEmpty()) return on;
        return "On";
    }

    /**
     * Worked case: {"off": "Aus"} makes getOff return "Aus"; {"off": null} or no key leaves the
     * field null and returns "off" in lower case as written here.
     */
    @SerializedName("off")
    String off;
    public String getOff(){
        if(off != null && !off.isEmpty()) return off;
        return "off";
    }

    @SerializedName("change_language")
    String change_language;
    public String getChange_language(){
        if(change_language != null && !change_language.isEmpty()) return change_language;
        return "Change Language";
    }

    @SerializedName("close")
    String close;
    public String getClose(){
        if(close != null && !close.isEmpty()) return close;
        return "Close";
    }

    /**
     * Fallbacks are plain strings with no format placeholders, so callers that need dynamic values
     * must append them around the returned text themselves.
     */
    @SerializedName("playlist_error_message")
    String playlist_error_message;
    public String getPlaylist_error_message(){
        if(playlist_error_message != null && !playlist_error_message.isEmpty()) return playlist_error_message;
        return "Sorry, there is something wrong with your playlist. Please check your playlist!";
    }

    @SerializedName("loading")
    String loading;
    public String getLoading(){
        if(loading != null && !loading.isEmpty()) return loading;
        return "Loading...";
    }

    @SerializedName("reconnecting")
    String reconnecting;
    public String getReconnecting(){
        if(reconnecting != null && !reconnecting.isEmpty()) return reconnecting;
        return "Reconnecting...";
    }

    @SerializedName("back")
    String back;
    public String getBack(){
        if(back != null && !back.isEmpty()) return back;
        return "Back";
    }

    @SerializedName("epg_or_timeshift")
    String epg_or_timeshift;
    public String getEpg_or_timeshift(){
        if(epg_or_timeshift != null && !epg_or_timeshift.isEmpty()) return epg_or_timeshift;
        return "EPG / Timeshift";
    }

    @SerializedName("subtitle")
    String subtitle;
    public String getSubtitle(){
        if(subtitle != null && !subtitle.isEmpty()) return subtitle;
        return "Subtitle";
    }

    @SerializedName("cancel")
    String cancel;
    public String getCancel(){
        if(cancel != null && !cancel.isEmpty()) return cancel;
        return "Cancel";
    }

    @SerializedName("ok")
    String ok;
    public String getOk(){
        if(ok != null && !ok.isEmpty()) return ok;
        return "Ok";
    }

    /**
     * The key "parent_confirm" is separate from "confirm", so two fields share the fallback
     * "Confirm" while each can be translated on its own.
     */
    @SerializedName("parent_confirm")
    String parent_confirm;
    public String getParent_confirm(){
        if(parent_confirm != null && !parent_confirm.isEmpty()) return parent_confirm;
        return "Confirm";
    }

    @SerializedName("parent_password_does_not_match")
    String parent_password_does_not_match;
    public String getParent_password_does_not_match(){
        if(parent_password_does_not_match != null && !parent_password_does_not_match.isEmpty()) return parent_password_does_not_match;
        return "Password does not match";
    }

    /**
     * Questions such as this one and resume_video below are whole prompts; the getter returns the
     * complete sentence, question mark included, in both the loaded and the fallback case.
     */
    @SerializedName("exit_app")
    String exit_app;
    public String getExit_app(){
        if(exit_app != null && !exit_app.isEmpty()) return exit_app;
        return "DO YOU WISH TO EXIT APP?";
    }

    @SerializedName("resume")
    String resume;
    public String getResume(){
        if(resume != null && !resume.isEmpty()) return resume;
        return "Resume";
    }

    /**
     * Like every getter above, this one checks null first so isEmpty is never called on a null
     * field, and returns its fallback for both a missing and an empty value.
     */
    @SerializedName("resume_video")
    String resume_video;
    public String getResume_video(){
        if(resume_video != null && !resume_video.isEmpty()) return resume_video;
        return "Do you want to resume video from last position?";
    }

}
