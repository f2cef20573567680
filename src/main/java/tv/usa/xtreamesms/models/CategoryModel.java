/*
 * Holds one category as Gson reads it from a category list reply, plus a lock flag the app sets
 * afterwards and does not read from JSON.
 */
package tv.usa.xtreamesms.models;

import com.google.gson.annotations.SerializedName;

public class CategoryModel {

    @SerializedName("category_id")
    String id;

    @SerializedName("category_name")
    String name;

    // Set locally from the parental-control lock list, not read from the server.
    boolean is_lock;

    /**
     * Builds a category without parsing; is_lock starts false until setIs_lock is called.
     */
    public CategoryModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isIs_lock() {
        return is_lock;
    }

    public void setIs_lock(boolean is_lock) {
        this.is_lock = is_lock;
    }
}
