/*
 * Feeds the viral list: setData hands the response's virals to AdvListAdapter, which shows the ad
 * rows itself and calls getText for each post.
 */
package it.garsatix.radiodeejay.adapters;

import android.content.Context;

import it.garsatix.radiodeejay.models.garsatix.GarsatixPost;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixViralResponse;

/**
 * One row per viral post of a GarsatixViralResponse, in the response's order, showing its title.
 */
public class ViralAdapter extends AdvListAdapter<GarsatixPost> {

    public ViralAdapter(Context context) {
        super(context);
    }

    public void setData(GarsatixViralResponse data) {
        // A null virals list shows no rows, because getCount then returns zero.
        setItems(data.virals);
    }

    @Override
    protected CharSequence getText(GarsatixPost post) {
        return post.title;
    }
}
