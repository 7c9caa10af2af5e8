/*
 * Checks that GrayscaleTransformation keeps the source's size, recycles the source and yields
 * grey, partly opaque pixels under its overlay, using native graphics so pixels are really drawn.
 */
package it.garsatix.radiodeejay.picasso.transform;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import it.garsatix.radiodeejay.OutsideHosts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrayscaleTransformationTest {

    @Rule
    public OutsideHosts hosts = new OutsideHosts();

    @Test
    public void drawsTheImageGreyUnderTheOverlay() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The source is solid yellow, with full red and green and no blue, so equal channels in
        // the result show that the colour was removed rather than copied.
        Bitmap source = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.YELLOW);
        Bitmap[] result = new Bitmap[1];
        // Picasso loads the overlay synchronously, which it refuses on the main thread.
        Thread picassoThread = new Thread(() -> result[0] = new GrayscaleTransformation(application).transform(source));
        picassoThread.start();
        picassoThread.join();

        assertEquals(8, result[0].getWidth());
        assertEquals(6, result[0].getHeight());
        // The transformation recycles its input, so a caller must not use the source bitmap
        // afterwards.
        assertTrue(source.isRecycled());
        // The yellow shows grey through the overlay: neither black nor clear.
        int pixel = result[0].getPixel(4, 3);
        // The centre pixel must be neither clear nor black, with red above 0x40, and its three
        // channels must lie within 4 of each other, which means grey.
        assertTrue(Integer.toHexString(pixel), Color.alpha(pixel) > 0 && Color.red(pixel) > 0x40
                && Math.abs(Color.red(pixel) - Color.green(pixel)) < 4 && Math.abs(Color.green(pixel) - Color.blue(pixel)) < 4);
    }
}
