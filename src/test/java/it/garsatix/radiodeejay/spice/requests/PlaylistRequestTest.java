/*
 * Checks that NowRequest reads the song on air and that PlaylistRequest wraps the recent songs
 * with Google masthead, rectangle and floor slots. The slot types come from the googleMobileAds
 * units in the config served by the rule, so the test waits for that config before requesting.
 */
package it.garsatix.radiodeejay.spice.requests;

import it.garsatix.radiodeejay.Await;
import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.earone.EarOneNowResponse;
import it.garsatix.radiodeejay.models.earone.EarOnePlaylistResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlaylistRequestTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts().answer("/app/android/config.json",
            "{\"advertisingUnits\":{\"masthead\":{\"googleMobileAds\":{}},\"rectangle\":{\"googleMobileAds\":{}},\"floor\":{\"googleMobileAds\":{}}}}");

    @Test
    public void readsTheSongOnAirAndTheRecentSongsWithTheirAds() throws Exception {
        hosts.answer("/api/earone/now", "{\"success\":true,\"result\":{\"artist\":\"Queen\",\"title\":\"Innuendo\",\"coverUrl\":\"http://img/c.jpg\"}}")
                .answer("/api/earone/playlist", "{\"success\":true,\"result\":[{\"title\":\"S0\"},{\"title\":\"S1\"},{\"title\":\"S2\"},{\"title\":\"S3\"}]}");
        Await.remoteConfig();

        EarOneNowResponse now = new NowRequest().loadDataFromNetwork();
        assertTrue(now.success);
        assertEquals("Queen", now.result.artist);
        // In this case the getter returns coverUrl exactly as served.
        assertEquals("http://img/c.jpg", now.result.getCoverUrl());

        EarOnePlaylistResponse playlist = new PlaylistRequest().loadDataFromNetwork();
        // Four songs plus three slots make 7: masthead, S0, S1, S2, rectangle, S3, floor.
        assertEquals(7, playlist.result.size());
        assertEquals(LayoutType.GOOGLE_MASTHEAD, playlist.result.get(0).layoutType);
        assertEquals("S2", playlist.result.get(3).title);
        // The rectangle comes after the third song at index 4, and the floor closes the list.
        assertEquals(LayoutType.GOOGLE_BIGRECTANGLE, playlist.result.get(4).layoutType);
        assertEquals("S3", playlist.result.get(5).title);
        assertEquals(LayoutType.GOOGLE_FLOOR, playlist.result.get(6).layoutType);
    }
}
