/*
 * Loads the list of blogs through BlogsRequest, once under the default config and once under a
 * served config without ad units, and checks that the blog entries decode either way.
 */
package it.garsatix.radiodeejay.spice.requests;

import it.garsatix.radiodeejay.OutsideHosts;
import it.garsatix.radiodeejay.ServedRemoteConfig;
import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixBlogResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BlogsRequestTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts()
            .answer("/api/pub/v1/blogs", "[{\"images\":[]},{\"images\":{\"medium\":\"http://img.example/b.jpg\"}}]");

    @Test
    public void loadsTheBlogsWithoutAdsUnderTheDefaultConfig() throws Exception {
        RuntimeEnvironment.getApplication();

        GarsatixBlogResponse response = new BlogsRequest().loadDataFromNetwork();

        assertEquals(2, response.blogs.size());
        // Under the default config both entries are blogs, each tagged with the REAL_EDITORIAL
        // layout type.
        assertEquals(LayoutType.REAL_EDITORIAL, response.blogs.get(0).layoutType);
        assertTrue(response.blogs.get(0).images.isEmpty());
        assertEquals("http://img.example/b.jpg", response.blogs.get(1).images.get("medium"));
    }

    @Test
    public void loadsTheBlogsUnderAConfigWithoutAdUnits() throws Exception {
        // advertisingUnits without any unit must still yield exactly the two blogs, with no ad
        // rows added.
        hosts.answer(ServedRemoteConfig.PATH, "{\"advertisingUnits\":{\"advSectionParam\":\"\"}}");
        ServedRemoteConfig.await();

        assertEquals(2, new BlogsRequest().loadDataFromNetwork().blogs.size());
    }
}
