package tv.usa.xtreamesms.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A live channel (Xtream get_live_streams item or M3U entry). Field names are the ones the Realm
 * queries in GetRealmModels use.
 */
public class EPGChannel extends RealmObject {

    // Text, since callers show it and parse it with Integer.parseInt.
    @SerializedName("num")
    String num;
    /**
     * Integer.parseInt on this value throws NumberFormatException for null or non-digit text, so
     * callers must guard the parse.
     */
    public String getNum() {
        return num;
    }
    public void setNum(String num) {
        this.num = num;
    }

    @SerializedName("name")
    String name;
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    @SerializedName("stream_id")
    String stream_id;
    public String getStream_id() {
        return stream_id;
    }
    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    @SerializedName("stream_icon")
    String stream_icon;
    public String getStream_icon() {
        return stream_icon;
    }
    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    @SerializedName("category_id")
    String category_id;
    public String getCategory_id() {
        return category_id;
    }
    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    // "1" when the channel has catch-up
    @SerializedName("tv_archive")
    String tv_archive;
    /**
     * Null when the key is absent. Compare with "1".equals(...) rather than calling equals on this
     * value.
     */
    public String getTv_archive() {
        return tv_archive;
    }
    public void setTv_archive(String tv_archive) {
        this.tv_archive = tv_archive;
    }

    // M3U stream URL; Xtream URLs are built from stream_id.
    String url;
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Realm stores primitive fields as non-null. A channel never marked reads false here and 0 in
     * recent_pos.
     */
    boolean is_favorite;
    public boolean isIs_favorite() {
        return is_favorite;
    }
    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    boolean is_recent;
    public boolean isIs_recent() {
        return is_recent;
    }
    public void setIs_recent(boolean is_recent) {
        this.is_recent = is_recent;
    }

    // epoch seconds of the last view
    long recent_pos;
    public long getRecent_pos() {
        return recent_pos;
    }
    public void setRecent_pos(long recent_pos) {
        this.recent_pos = recent_pos;
    }
}
