package com.quasatec.gametime.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.models.VideoScreenItem;

import java.util.ArrayList;

/**
 * Rows of the video menu: each row shows its item's title (TextView title in the row layout) and
 * runs the item's click listener when tapped.
 */
public class VideoScreenAdapter extends ArrayAdapter<VideoScreenItem> {

    private final int rowLayout;

    public VideoScreenAdapter(Context context, int rowLayout, ArrayList<VideoScreenItem> items) {
        super(context, rowLayout, items);
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        }
        final VideoScreenItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
        convertView.setOnClickListener(item.getOnClickListener());
        return convertView;
    }
}
