/*
 * Feeds the edit/delete notification list: a header row at position 0 labelled with the teams
 * string, then one row per NotificationItem. The two row kinds use separate view types and layouts
 * but share NotificationScreenAdapter.ViewHolder, which is stored in the view's tag.
 * setEditDeleteMode shows or hides the checkbox on every item row and triggers a redraw.
 */
package com.quasatec.gametime.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.adapters.NotificationScreenAdapter;
import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.util.List;

public class EditDeleteListAdapter extends BaseAdapter {
    private Context context;
    /**
     * False until setEditDeleteMode is called, so checkboxes start hidden.
     */
    private boolean editDeleteMode;
    private List<NotificationItem> teams;

    public EditDeleteListAdapter(Context context, List<NotificationItem> teams) {
        this.context = context;
        this.teams = teams;
    }

    public void setEditDeleteMode(boolean editDeleteMode) {
        this.editDeleteMode = editDeleteMode;
        // Makes the list call getView again, so rows already on screen pick up the new checkbox
        // visibility.
        notifyDataSetChanged();
    }

    /**
     * Type 0 is the header layout and type 1 the team-row layout, matching the two cases in
     * getView.
     */
    @Override
    public int getItemViewType(int position) {
        // Header rows
        if (position == 0 || position == teams.size() + 1) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // The extra row is the header. For example, three teams give four rows, positions 0 to 3.
        return teams.size() + 1;
    }

    /**
     * Rows are enabled only when the item's type is not 0, so the header built in getItem cannot
     * be selected.
     */
    @Override
    public boolean isEnabled(int position) {
        // Type 0 marks a header item
        return getItem(position).getType() != 0;
    }

    @Override
    public NotificationItem getItem(int position) {
        if (position == 0) {
            // A new header item is built on every call rather than stored.
            return new NotificationItem(context.getString(R.string.teams));
        } else {
            // Shifts back by one to skip the header, so position 1 maps to teams.get(0).
            return teams.get(position - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationScreenAdapter.ViewHolder holder;
        // The holder is made once per inflated view and read back from the tag on reuse, which
        // avoids repeated view lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            switch (getItemViewType(position)) {
                case 0: // Header
                    convertView = inflater.inflate(R.layout.list_notification_editdelete_header_item, null);
                    break;
                case 1: // Team
                    convertView = inflater.inflate(R.layout.list_notification_editdelete_item, null);
                    break;
            }

            holder = new NotificationScreenAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NotificationScreenAdapter.ViewHolder)convertView.getTag();
        }

        NotificationItem item = getItem(position);

        switch (getItemViewType(position)) {
            case 0: // Header
                holder.label.setText(item.getLabel());
                break;
            case 1: // Team
                holder.label.setText(item.getLabel());

                holder.checkBox.setChecked(item.isChecked());
                // GONE also removes the checkbox's space, so the label shifts over when edit mode
                // is off.
                holder.checkBox.setVisibility(editDeleteMode ? View.VISIBLE : View.GONE);

                // Load the team resources if available.
                if (isTeam(position)) {
                    holder.teamLogoView.setVisibility(View.VISIBLE);
                    // The team ID is used as the key into the shared team-resource map.
                    String teamID = item.getTeamID();
                    TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(teamID);
                    // With no resources for this team ID, the logo view is hidden so a recycled
                    // row does not show the previous team's logo.
                    if (teamInfo != null) {
                        teamInfo.setLargeLogoDrawable(holder.teamLogoView);
                    } else {
                        // INVISIBLE keeps the logo's space in the layout, unlike the GONE used for
                        // non-team rows.
                        holder.teamLogoView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.teamLogoView.setVisibility(View.GONE);
                }
                break;
        }

        return convertView;
    }

    /**
     * True for positions 1 through teams.size(). With three teams, positions 1 to 3 are teams and
     * 0 is the header.
     */
    public boolean isTeam(int position) {
        return position > 0 && position <= teams.size();
    }
}
