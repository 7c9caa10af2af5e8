package it.garsatix.radiodeejay.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.garsatix.radiodeejay.models.garsatix.GarsatixPost;
import it.garsatix.radiodeejay.models.garsatix.responses.GarsatixViralResponse;

/**
 * One row per viral post of a GarsatixViralResponse, in the response's order, showing its title.
 */
public class ViralAdapter extends BaseAdapter {

    private Context mContext;
    private GarsatixViralResponse mData;

    public ViralAdapter(Context context) {
        mContext = context;
    }

    public void setData(GarsatixViralResponse data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData != null && mData.virals != null ? mData.virals.size() : 0;
    }

    @Override
    public GarsatixPost getItem(int position) {
        return mData.virals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).title);
        return convertView;
    }
}
