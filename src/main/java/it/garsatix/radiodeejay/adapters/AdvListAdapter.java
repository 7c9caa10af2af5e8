/*
 * Base ListView adapter for lists that mix real entries with ad rows. A subclass supplies the list
 * through setItems and the text of each entry, and the base decides for each position whether it
 * is an ad. Entries and ad rows use two separate view types, so a recycled view handed back always
 * matches its row's kind.
 */
package it.garsatix.radiodeejay.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.garsatix.radiodeejay.models.adv.LayoutType;
import it.garsatix.radiodeejay.models.garsatix.GarsatixAdvObj;

import java.util.List;

/**
 * One row per entry of a list that may hold ad rows, in the list's order. An entry shows its text;
 * an ad row shows its ad's HTML in a WebView, or nothing for a Google ad (its htmlAdv holds only
 * the targeting), and is not enabled, so a tap on it opens nothing.
 */
public abstract class AdvListAdapter<T extends GarsatixAdvObj> extends BaseAdapter {

    protected Context mContext;
    /**
     * Null until setItems; getCount then reports zero, so getItem is never reached.
     */
    private List<T> mItems;

    public AdvListAdapter(Context context) {
        mContext = context;
    }

    public void setItems(List<T> items) {
        mItems = items;
        // Makes the ListView ask again for the count and the views of the new list.
        notifyDataSetChanged();
    }

    /**
     * The text of an entry's row.
     */
    protected abstract CharSequence getText(T item);

    private static boolean isAdv(GarsatixAdvObj item) {
        // LayoutType lists the ad slots after the real entries and the separator.
        return item.layoutType.compareTo(LayoutType.MASTHEAD) >= 0;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because ad rows are disabled, which makes the ListView ask isEnabled for each row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isAdv(getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        // 0 for entries and 1 for ads, matching getItemViewType; the ListView recycles views only
        // within a type, which keeps the casts in getView valid.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isAdv(getItem(position)) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        if (isAdv(item)) {
            WebView webView = convertView != null ? (WebView) convertView : new WebView(mContext);
            // Only MASTHEAD and BIGRECTANGLE rows show HTML; other ad slots load an empty page,
            // which also clears the old ad from a recycled WebView.
            boolean html = item.layoutType == LayoutType.MASTHEAD || item.layoutType == LayoutType.BIGRECTANGLE;
            webView.loadDataWithBaseURL(null, html ? item.htmlAdv : "", "text/html", "utf-8", null);
            return webView;
        }
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getText(item));
        return convertView;
    }
}
