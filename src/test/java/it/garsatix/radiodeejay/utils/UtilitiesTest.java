/*
 * Checks how Utilities picks an image URL by size from an images map, removes empty parts from a
 * query and reads query parameters.
 */
package it.garsatix.radiodeejay.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UtilitiesTest {

    @Test
    public void picksTheImageBySizeAndCleansTheQuery() {
        Map<String, String> images = new HashMap<>();
        images.put("thumbnail", "http://img.example/t.jpg");
        images.put("medium", "");
        images.put("large", "http://img.example/l.jpg");
        // The list image is the large one and the small news image is the thumbnail; medium holds
        // an empty string, and an empty map gives null.
        assertEquals("http://img.example/l.jpg", Utilities.getProgrammaImageForList(images));
        assertEquals("http://img.example/t.jpg", Utilities.getNewsImageForListSmall(images));
        assertNull(Utilities.getBlogImageForList(new HashMap<String, String>()));

        // Empty segments from stray ampersands are removed, and a query left empty loses its
        // question mark too.
        assertEquals("http://ads.example/a?x=1&s=2", Utilities.clearQueryElementsUrl("http://ads.example/a?&x=1&&s=2&"));
        assertEquals("http://ads.example/a", Utilities.clearQueryElementsUrl("http://ads.example/a?&"));
        // A parameter with no equals sign is tolerated, the value stays percent-encoded and the
        // #top fragment is not part of it.
        assertEquals("sezione%3dviral", Utilities.getUrlParameters("http://ads.example/a?x&s=sezione%3dviral#top").get("s"));
    }
}
