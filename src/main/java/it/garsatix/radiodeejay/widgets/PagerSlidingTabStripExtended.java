/*
 * Keeps a horizontal LinearLayout of TextView tabs in step with a ViewPager. setViewPager creates
 * the tabs from the adapter and installs an internal page listener. That listener marks the
 * selected tab and scrolls to it, then passes every event on to an optional delegate. The style
 * setters store their values and re-apply them to the existing tabs, and setViewPager applies them
 * to the tabs it builds, so the setters may be called before or after it.
 */
package it.garsatix.radiodeejay.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs, one per page of a ViewPager, labelled with the adapter's page titles
 * (read as HTML, so a title made by composeTabTitleWithImage shows its image tag). Clicking a tab
 * selects its page; the selected page's tab is marked selected and scrolled into view.
 */
public class PagerSlidingTabStripExtended extends HorizontalScrollView {

    private LinearLayout mTabsContainer;
    private ViewPager mPager;
    private OnPageChangeListener mDelegatePageListener;
    private int mTextColor;
    /**
     * A separate flag is needed because any int, 0 included, is a valid color.
     */
    private boolean mTextColorSet = false;
    private Typeface mTypeface;
    private int mTypefaceStyle = Typeface.NORMAL;
    /**
     * -1 means no size was set, so tabs keep the TextView default size; any value of 0 or more is
     * applied.
     */
    private int mTextSizePx = -1;

    public PagerSlidingTabStripExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView takes only one child, so tabs go into this container and not into
        // the strip itself.
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A tab title that shows the image at imageUrl after the text.
     */
    public static String composeTabTitleWithImage(String text, String imageUrl) {
        return text + "<img src=\"" + imageUrl + "\"/>";
    }

    /**
     * Builds one tab per page of the pager's adapter and follows the pager's page changes.
     */
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // A new PageListener is added on each call, and no listener added earlier is removed here.
        pager.addOnPageChangeListener(new PageListener());

        // Old tabs are dropped first, so calling this again after the adapter changes rebuilds the
        // row to the new page count.
        mTabsContainer.removeAllViews();
        // The pager must already have an adapter when this is called, because the loop reads it.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // The anonymous click listener can capture only a final value, so each tab keeps its
            // own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            // Titles are parsed as HTML, so "<" and "&" in a plain title are read as markup. A
            // null title becomes the text "null".
            tab.setText(Html.fromHtml(String.valueOf(pager.getAdapter().getPageTitle(i))));
            tab.setGravity(Gravity.CENTER);
            // This turns 16dp into pixels for the screen. At a density of 2.0 that is 32 px on
            // each side.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the page changes, setCurrentItem triggers onPageSelected, so
                    // PageListener marks the tab, not this click handler.
                    mPager.setCurrentItem(position);
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Styles set before the pager existed had no tabs to reach, so they are applied now.
        updateTabStyles();
        // The starting page triggers no onPageSelected, so it is marked here directly.
        selectTab(pager.getCurrentItem());
    }

    /**
     * The listener that receives the pager's page changes through this strip.
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        mTextColorSet = true;
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        mTypeface = typeface;
        mTypefaceStyle = style;
        updateTabStyles();
    }

    /**
     * @param textSizePx the tabs' text size, in pixels
     */
    public void setTextSize(int textSizePx) {
        mTextSizePx = textSizePx;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            if (mTextColorSet)
                tab.setTextColor(mTextColor);
            // With a null typeface, TextView uses the default family in the given style.
            tab.setTypeface(mTypeface, mTypefaceStyle);
            if (mTextSizePx >= 0)
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizePx);
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++)
            mTabsContainer.getChildAt(i).setSelected(i == position);
        // getChildAt gives null for an index outside the row, such as 0 with an empty adapter, and
        // then no scroll happens.
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null)
            smoothScrollTo(tab.getLeft(), 0);
    }

    /**
     * Marks the selected tab and passes every page change on to the listener given to
     * setOnPageChangeListener.
     */
    private class PageListener implements OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mDelegatePageListener != null)
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // The tab is marked before the delegate runs, so the delegate already sees the new
            // selection.
            selectTab(position);
            if (mDelegatePageListener != null)
                mDelegatePageListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mDelegatePageListener != null)
                mDelegatePageListener.onPageScrollStateChanged(state);
        }
    }
}
