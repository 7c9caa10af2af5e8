/*
 * Turns an image gray and then darkens it with a tiled overlay drawable, as a Picasso
 * transformation. The source is drawn into a new bitmap of the same size and config through a
 * zero-saturation filter. A full-canvas rectangle is then painted over it with the overlay as a
 * repeating shader in MULTIPLY mode.
 */
package it.garsatix.radiodeejay.picasso.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

import it.garsatix.radiodeejay.R;
import it.garsatix.radiodeejay.picasso.GarsatixPicassoProvider;

import java.io.IOException;

public class GrayscaleTransformation implements Transformation {

    private final Context context;

    public GrayscaleTransformation(Context context) {
        this.context = context;
    }

    @Override
    public String key() {
        // The key is fixed, so Picasso caches every instance's output under one name whatever
        // Context was passed in.
        return "grayscaleTransformation()";
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());

        Bitmap bitmapSvg = null;
        try {
            // get() loads the overlay on the calling thread; an IOException is rethrown unchecked,
            // so the request fails rather than skipping the overlay.
            bitmapSvg = GarsatixPicassoProvider
                    .getPicasso(context)
                    .load(R.drawable.image_more_transparent_filter)
                    .get();

        } catch (IOException e) {
            throw new RuntimeException("Failed to apply transformation! Missing resource.");
        }

        BitmapShader shader = new BitmapShader(bitmapSvg, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.f);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColorFilter(filter);

        Canvas canvas = new Canvas(output);

        canvas.drawBitmap(source, 0, 0, paint);
        // The filter is cleared so the overlay is multiplied in its own colors: white areas leave
        // the gray pixel unchanged, darker areas darken it.
        paint.setColorFilter(null);

        // Multiply the tiled overlay on top of the desaturated image
        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

        // Picasso expects the source to be recycled when a new bitmap is returned.
        source.recycle();
        bitmapSvg.recycle();

        return output;
    }
}
