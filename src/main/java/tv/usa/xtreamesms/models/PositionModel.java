package tv.usa.xtreamesms.models;

import com.google.gson.annotations.SerializedName;

/**
 * A saved playback position, keyed by the movie name or episode title (M3U episodes: series name
 * + season name + title).
 */
public class PositionModel {

    /**
     * The name alone is the key, so same-named movies or episodes share one saved position.
     */
    @SerializedName("name")
    String name;
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    // milliseconds
    @SerializedName("position")
    long position;
    public long getPosition() {
        return position;
    }
    public void setPosition(long position) {
        this.position = position;
    }
}
