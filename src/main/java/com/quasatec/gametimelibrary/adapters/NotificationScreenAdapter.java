package com.quasatec.gametimelibrary.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.ImageCacheListener;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.util.List;

/**
 * Rows of a notification settings list, one layout for every row type with the views a type does
 * not use hidden. Taps are left to the list's item click listener, which flips the row's check
 * box or switch through the ViewHolder kept as the row's tag.
 */
public class NotificationScreenAdapter extends BaseAdapter {

    private final List<NotificationItem> items;
    private final Activity activity;

    public NotificationScreenAdapter(List<NotificationItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NotificationItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Headers cannot be tapped.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItem(position).getType() != NotificationItem.TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.notification_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NotificationItem item = getItem(position);
        int type = item.getType();
        holder.label.setText(item.getLabel());
        boolean hasCheckBox = type == NotificationItem.TYPE_CHECKBOX || type == NotificationItem.TYPE_TEAM
                || type == NotificationItem.TYPE_SPONSOR;
        holder.checkBox.setVisibility(hasCheckBox ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(item.isChecked());
        holder.switchBox.setVisibility(type == NotificationItem.TYPE_MASTER_SWITCH ? View.VISIBLE : View.GONE);
        holder.switchBox.setChecked(item.isChecked());
        holder.sublabel.setVisibility(type == NotificationItem.TYPE_SUBLABEL && item.getSublabel() != null
                ? View.VISIBLE : View.GONE);
        holder.sublabel.setText(item.getSublabel());

        TeamInfo teamInfo = type == NotificationItem.TYPE_TEAM
                ? LibraryUtilities.getTeamResources().get(item.getTeamID()) : null;
        holder.teamLogoView.setVisibility(teamInfo != null ? View.VISIBLE : View.GONE);
        if (teamInfo != null) {
            teamInfo.setLargeLogoDrawable(holder.teamLogoView);
        }

        boolean isSponsored = type == NotificationItem.TYPE_SPONSOR;
        holder.sponsorLabel.setVisibility(isSponsored ? View.VISIBLE : View.GONE);
        holder.sponsorLabel.setText(item.getSponsorLabel());
        holder.sponsorImage.setVisibility(isSponsored && item.getSponsorImageUrl() != null ? View.VISIBLE : View.GONE);
        if (isSponsored && item.getSponsorImageUrl() != null) {
            new ImageCacheListener(item.getSponsorImageUrl(), holder.sponsorImage, true);
        }
        if (isSponsored && item.getSponsorColor() != null) {
            convertView.setBackgroundColor(item.getSponsorColor());
        } else {
            convertView.setBackgroundColor(0);
        }
        return convertView;
    }

    /**
     * The views of a notification row. Rows of other lists that reuse it (the edit/delete team
     * list) need only the label, check box and team logo.
     */
    public static class ViewHolder {
        public TextView label;
        public TextView sublabel;
        public CompoundButton checkBox;
        public CompoundButton switchBox;
        public ImageView teamLogoView;
        public TextView sponsorLabel;
        public ImageView sponsorImage;

        public ViewHolder(View view) {
            label = (TextView) view.findViewById(R.id.notification_label);
            sublabel = (TextView) view.findViewById(R.id.notification_sublabel);
            checkBox = (CompoundButton) view.findViewById(R.id.notification_checkbox);
            switchBox = (CompoundButton) view.findViewById(R.id.notification_switch);
            teamLogoView = (ImageView) view.findViewById(R.id.notification_team_logo);
            sponsorLabel = (TextView) view.findViewById(R.id.notification_sponsor_label);
            sponsorImage = (ImageView) view.findViewById(R.id.notification_sponsor_image);
        }
    }
}
