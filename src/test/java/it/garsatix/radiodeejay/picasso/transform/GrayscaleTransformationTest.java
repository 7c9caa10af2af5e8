package it.garsatix.radiodeejay.picasso.transform;

import android.app.Application;
import android.graphics.Bitmap;

import it.garsatix.radiodeejay.OutsideHosts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GrayscaleTransformationTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    @Test
    public void drawsTheImageGreyUnderTheOverlay() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Bitmap source = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        Bitmap[] result = new Bitmap[1];
        // Picasso loads the overlay synchronously, which it refuses on the main thread.
        Thread picassoThread = new Thread(() -> result[0] = new GrayscaleTransformation(application).transform(source));
        picassoThread.start();
        picassoThread.join();

        assertEquals(8, result[0].getWidth());
        assertEquals(6, result[0].getHeight());
        assertTrue(source.isRecycled());
        // Robolectric's graphics record what was drawn: the source, through the saturation filter.
        String drawn = shadowOf(result[0]).getDescription();
        assertTrue(drawn, drawn.contains("with ColorMatrixColorFilter"));
    }
}
