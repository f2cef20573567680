package tv.usa.xtreamesms.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import tv.usa.xtreamesms.AppTest;
import tv.usa.xtreamesms.activities.HomeActivity;

public class LoadingTest extends AppTest {

    @Test
    public void xtreamPlaylistIsStoredAndOpensHome() {
        Intent next = loadPlaylist(XTREAM);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("is_url_bad", true));
        assertEquals(Constants.recent_id, helper.getSharedLiveCategoryModels().get(0).getId());
        assertTrue(GetRealmModels.getLiveChannels(context, Constants.all_id, "").size() > 0);
    }
}
