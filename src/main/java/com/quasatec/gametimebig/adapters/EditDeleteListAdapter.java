/*
 * Lists notification items for editing under one header row. Position 0 is a header made from the
 * teams string, and positions 1 through teams.size() map to teams.get(position - 1). Rows keep
 * their lookups in NotificationScreenAdapter.ViewHolder. setEditDeleteMode shows or hides every
 * row's checkbox and redraws the list. Team rows show a large logo looked up by team id, or a
 * blank space where none is found.
 */
package com.quasatec.gametimebig.adapters;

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

    private List<NotificationItem> teams;
    private Context context;
    private boolean editDeleteMode;

    public EditDeleteListAdapter(Context context, List<NotificationItem> teams) {
        this.context = context;
        this.teams = teams;
    }

    public void setEditDeleteMode(boolean editDeleteMode) {
        this.editDeleteMode = editDeleteMode;
        // The redraw makes every visible row read editDeleteMode again and update its checkbox.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 uses the header layout and type 1 the item layout.
        return position == 0 || position == teams.size() + 1 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // One extra row for the header. For example, 3 teams give 4 rows.
        return teams.size() + 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows whose item reports type 0 can't be clicked.
        return getItem(position).getType() != 0;
    }

    @Override
    public NotificationItem getItem(int position) {
        if (position == 0) {
            // The header item is built anew on every call, from only a label.
            return new NotificationItem(context.getString(R.string.teams));
        }
        return teams.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NotificationScreenAdapter.ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch (getItemViewType(position)) {
                case 0:
                    convertView = inflater.inflate(R.layout.list_notification_editdelete_header_item, null);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.list_notification_editdelete_item, null);
                    break;
            }

            // The holder is made once per inflated view and kept in its tag, so a recycled view
            // reuses its child lookups.
            holder = new NotificationScreenAdapter.ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (NotificationScreenAdapter.ViewHolder) convertView.getTag();
        }

        NotificationItem item = getItem(position);
        switch (getItemViewType(position)) {
            case 0:
                holder.label.setText(item.getLabel());
                break;
            case 1:
                holder.label.setText(item.getLabel());
                holder.checkBox.setChecked(item.isChecked());
                holder.checkBox.setVisibility(editDeleteMode ? View.VISIBLE : View.GONE);
                if (isTeam(position)) {
                    holder.teamLogoView.setVisibility(View.VISIBLE);
                    TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(item.getTeamID());
                    if (teamInfo != null) {
                        teamInfo.setLargeLogoDrawable(holder.teamLogoView);
                    } else {
                        // INVISIBLE rather than GONE keeps the logo's space, so rows without logo
                        // data keep the same layout.
                        holder.teamLogoView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.teamLogoView.setVisibility(View.GONE);
                }
                break;
        }

        return convertView;
    }

    public boolean isTeam(int position) {
        // True for positions 1 to teams.size(). For example, with 3 teams, positions 1 to 3 are
        // teams and 0 is the header.
        return position > 0 && position <= teams.size();
    }
}
