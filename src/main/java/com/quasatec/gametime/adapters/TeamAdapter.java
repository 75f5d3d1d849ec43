/*
 * Lists teams from a caller-given abbreviation array, showing each team's large logo, its name and
 * the row's position as text in a key field. A parallel array of premium flags, matched by index,
 * answers getIsTeamPremium.
 */
package com.quasatec.gametime.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

public class TeamAdapter extends BaseAdapter {
    private final Context context;
    private String[] teams_abr;
    /**
     * Parallel to teams_abr by index, with each entry read as a boolean string.
     */
    private String[] teams_video_premium;

    public TeamAdapter(Context context, String[] teams_abr, String[] teams_video_premium) {
        this.context = context;
        this.teams_abr = teams_abr;
        this.teams_video_premium = teams_video_premium;
    }

    @Override
    public int getCount() {
        return teams_abr.length;
    }

    @Override
    public Object getItem(int position) {
        // Looks up the TeamInfo for the abbreviation at this position.
        return LibraryUtilities.getTeamResources().get(teams_abr[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context,R.layout.team_list_item, new LinearLayout(context));
        }

        convertView.setBackgroundResource(R.drawable.menu_items_onclick);
        TeamInfo info = LibraryUtilities.getTeamResources().get(teams_abr[position]);
        info.setLargeLogoDrawable((ImageView) convertView.findViewById(R.id.team_list_logo));
        
        ((TextView) convertView.findViewById(R.id.team_list_name)).setText(info.getName());
        ((TextView) convertView.findViewById(R.id.team_list_key)).setText("" + position);
        
        return convertView;
    }

    public boolean getIsTeamPremium(int position) {
        boolean returnVal = false;

        // A null array or a position past its end gives false.
        if(teams_video_premium != null && position < teams_video_premium.length) {
            try {
                // Only "true", in any letter case, gives true. A negative position passes the
                // length check and throws ArrayIndexOutOfBoundsException, which the catch turns
                // into false.
                returnVal = Boolean.parseBoolean(teams_video_premium[position]);
            } catch (Exception e) {
                // do nothing
            }
        }

        return returnVal;
    }
}
