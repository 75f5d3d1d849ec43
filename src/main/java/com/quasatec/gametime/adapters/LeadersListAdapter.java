/*
 * Shows one tile per LeaderDetail in a Vector. Each tile is filled with the category, the player's
 * names, the team and the formatted stat, and a headshot is loaded through the host activity.
 * Tapping a tile opens either the team-leaders screen (when isTeamContext is true) or the top-10
 * screen, passing the whole vector and the tapped category. onDestroy drops the activity
 * reference, so no views may be built or clicked after it.
 */
package com.quasatec.gametime.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseImageLoadingActivity;
import com.quasatec.gametime.league.stats.Top10BaseLeaderActivity;
import com.quasatec.gametime.team.TeamBaseLeadersActivity;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.models.LeaderDetail;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.Vector;

public class LeadersListAdapter extends BaseAdapter {
    private Activity activity;
    private Vector<LeaderDetail> leaderDetails;
    /**
     * Chosen at construction and read at click time to pick which screen a tap opens.
     */
    private boolean isTeamContext;

    public LeadersListAdapter(Activity activity,
            Vector<LeaderDetail> leaderDetails, boolean isTeamContext) {
        this.activity = activity;
        this.leaderDetails = leaderDetails;
        this.isTeamContext = isTeamContext;
    }

    @Override
    public int getCount() {
        if (leaderDetails == null) {
            Logger.e("Invalid leader details passed - returning 0 count!");
            // A null vector gives an empty list instead of failing.
            return 0;
        }
        return leaderDetails.size();
    }

    @Override
    public LeaderDetail getItem(int location) {
        // Returns null for a null vector or a position past the end. formatLeaderTile skips null
        // details.
        if (leaderDetails == null || location >= leaderDetails.size()) {
            Logger.e("Invalid leader details passed or wrong position - cannot get item!");
            return null;
        }
        return leaderDetails.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.leader_list_tile, new LinearLayout(activity));
        }
        // A new listener is attached on every bind, so a recycled tile opens the leader it now
        // shows, not the one it showed before.
        convertView.setOnClickListener(new OnLeaderTileClicked(getItem(position)));
        formatLeaderTile(getItem(position), convertView);
        return convertView;
    }
    
    /**
     * The inner class reads the adapter's activity, leaderDetails and isTeamContext when clicked,
     * not when created.
     */
    private class OnLeaderTileClicked implements View.OnClickListener{
        private final LeaderDetail leaderDetail;
        
        public OnLeaderTileClicked(LeaderDetail leaderDetail) {
            this.leaderDetail = leaderDetail;
        }

        @Override
        public void onClick(View view) {
            Intent intent;
            if (isTeamContext) {
                intent = new Intent(activity, TeamBaseLeadersActivity.class);
        		// The team screen also receives the team key taken from the tapped leader's
        		// TeamInfo.
        		String teamAbbr = leaderDetail.getTeamInfo().getKey();
        		intent.putExtra("leader_current_team_abbr", teamAbbr);
            } else {
                intent = new Intent(activity, Top10BaseLeaderActivity.class);
            }
            // Vector is Serializable, so the whole list goes in as one extra, and the tapped type
            // picks the starting category.
            intent.putExtra("LEADER_DETAIL_VECTOR", leaderDetails);
            intent.putExtra("leader_detail_category", leaderDetail.getType());
            activity.startActivity(intent);
        }
        
    }
    
    public void formatLeaderTile(LeaderDetail leaderDetail, View leaderTile) {
        if (leaderDetail != null) {
            TextView leaderCategory = (TextView) leaderTile.findViewById(R.id.leader_category);

            TextView playerFirstName = (TextView) leaderTile.findViewById(R.id.leader_player_first_name);
            TextView playerLastName = (TextView) leaderTile.findViewById(R.id.leader_player_last_name);
            TextView playerTeamName = (TextView) leaderTile.findViewById(R.id.leader_player_team);
            TextView leaderValue = (TextView) leaderTile.findViewById(R.id.leader_value);

            setLeaderHeadshot(leaderDetail, leaderTile);

            setLeaderData(leaderDetail, leaderCategory, playerFirstName, playerLastName, playerTeamName, leaderValue);
        }
    }

    private void setLeaderHeadshot(LeaderDetail leaderDetail, View leaderTile) {
        ImageView leaderView = (ImageView) leaderTile.findViewById(R.id.leader_player_image);
        // In the Summer League app the headshot view is removed entirely, and no image is loaded.
        if (Library.isForSummerLeagueApp()) {
            leaderView.setVisibility(View.GONE);
        } else {
            String url = leaderDetail.getHeadShotURL();
            if (url != null) {
                // The cast needs the host to be a BaseImageLoadingActivity; any other activity
                // throws ClassCastException here.
                BaseImageLoadingActivity activityWithImageDownload = (BaseImageLoadingActivity) activity;
                activityWithImageDownload.loadImage(leaderView, url);
            }
        }
    }

    private void setLeaderData(LeaderDetail leaderDetail, TextView leaderCategoryTitleView,
            TextView leaderFirstNameView, TextView leaderSecondNameView,
            TextView leaderTeamNameView, TextView leaderValueView) {
        leaderCategoryTitleView.setText(leaderDetail.getCategoryLongName());
        // Names and team abbreviation are shown in upper case through StringUtilities.
        leaderFirstNameView.setText(StringUtilities.getUpperCase(leaderDetail.getFullFirstName()));
        leaderSecondNameView.setText(StringUtilities.getUpperCase(leaderDetail.getLastName()));
        leaderTeamNameView.setText(StringUtilities.getUpperCase(leaderDetail.getTeamAbbr()));
        leaderValueView.setText(getFormattedValue(leaderDetail));
    }

    private String getFormattedValue(LeaderDetail leaderDetail) {
        return StringUtilities
                .getFormattedValue(leaderDetail.getStatistics(), isPercentageFormat(leaderDetail));
    }

    /**
     * Shooting categories use percentage format, compared without case. For example, "FG" gives
     * true and "pts" gives false.
     */
    private boolean isPercentageFormat(LeaderDetail leaderDetail) {
        return "fg".equalsIgnoreCase(leaderDetail.getType())
                || "ft".equalsIgnoreCase(leaderDetail.getType())
                || "tp".equalsIgnoreCase(leaderDetail.getType());
    }

    public void onDestroy() {
        activity = null;
    }
}
