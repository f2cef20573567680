/*
 * Gson target for an EPG reply: its epg_listings array becomes a list of CatchUpEpg items.
 */
package tv.usa.xtreamesms.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The get_short_epg / get_simple_data_table reply.
 */
public class CatchUpEpgResponse {

    @SerializedName("epg_listings")
    List<CatchUpEpg> epg_listings;
    /**
     * Null when the reply has no epg_listings key, since Gson leaves absent fields unset.
     */
    public List<CatchUpEpg> getEpg_listings() {
        return epg_listings;
    }
}
