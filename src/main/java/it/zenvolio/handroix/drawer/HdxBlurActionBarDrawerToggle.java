/*
 * Adds a visual effect on the main content to the drawer toggle's slide handling. The content is
 * read from the DrawerLayout on every slide event, and it must be the layout's first child. The
 * effect grows with the slide offset.
 */
package it.zenvolio.handroix.drawer;

import android.app.Activity;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * ActionBarDrawerToggle that blurs the drawer layout's main content (its first child) while the
 * drawer slides, by the slide offset: a blur from API 31 on, a fade before.
 */
public class HdxBlurActionBarDrawerToggle extends ActionBarDrawerToggle {

    /**
     * Blur radius, in pixels, with the drawer fully open.
     */
    private static final float MAX_BLUR_RADIUS = 20f;

    private DrawerLayout mDrawerLayout;

    public HdxBlurActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                        int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        mDrawerLayout = drawerLayout;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
        View content = mDrawerLayout.getChildAt(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // slideOffset runs from 0 (closed) to 1 (open), so the radius runs from 0 to 20 px.
            // Half open gives 10.
            float radius = slideOffset * MAX_BLUR_RADIUS;
            // When the drawer is closed the effect is set to null, which removes it instead of
            // keeping a zero-radius blur.
            content.setRenderEffect(radius > 0 ? RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP) : null);
        } else {
            // Before API 31 the content fades instead. Alpha falls from 1 when closed to 0.5 when
            // fully open, and is 0.75 at half open.
            content.setAlpha(1f - slideOffset / 2f);
        }
    }
}
