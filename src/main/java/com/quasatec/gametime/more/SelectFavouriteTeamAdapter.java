/*
 * Supplies a list view with one row per entry of the league team abbreviation list, where index 0
 * stands for having no favourite and every other index is looked up in the team resource map for
 * its logo and name. The adapter holds the current favourite itself: each bind checks the row's
 * radio button from it, and a row click replaces it, passes it to the callback and refreshes the
 * list so only one button stays checked.
 */
package com.quasatec.gametime.more;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.FavTeamSelectorInterface;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

public class SelectFavouriteTeamAdapter extends BaseAdapter {

    private String[] teamAbbrsWithNone;
    /**
     * Cast from the constructor's Context, so the caller must pass an Activity or construction
     * throws ClassCastException.
     */
    protected final Activity context;
    /**
     * Null selects the None row; any other value is matched against TeamInfo.getKey of each team
     * row.
     */
    protected String favTeamAbbr;
    protected FavTeamSelectorInterface teamChangedCallback;

    public SelectFavouriteTeamAdapter(Context searchTeamScreen, String favourite, FavTeamSelectorInterface callback) {
        favTeamAbbr = favourite;
        context = (Activity) searchTeamScreen;
        teamAbbrsWithNone = LibraryUtilities.getLeagueTeamAbbrsWithNone();
        this.teamChangedCallback = callback;
    }

    @Override
    public int getCount() {
        return teamAbbrsWithNone.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every bind sets logo, name, checked state and click listener again, because a recycled view
     * still carries them from the position it showed before. Row 0 gets a fixed logo and the text
     * None and is checked only while the favourite is null.
     */
    @Override
    public View getView(final int position, View inView, ViewGroup parent) {
        View view;
        if (inView == null) {
            // Passing a new LinearLayout as root attaches the inflated item to it, so the view
            // kept here is that wrapper; findViewById below still reaches the item's children.
            view = View.inflate(context, R.layout.favourite_team_item, new LinearLayout(context));
        } else {
            view = inView;
        }

        RadioButton rb = (RadioButton) view.findViewById(R.id.radio_button);

        if (position != 0) {
            TeamInfo team = LibraryUtilities.getTeamResources().get(teamAbbrsWithNone[position]);
            team.setLargeLogoDrawable((ImageView) view.findViewById(R.id.team_list_logo));
            TextView name = (TextView) view.findViewById(R.id.team_list_name);
            name.setText(team.getName());
            rb.setChecked(favTeamAbbr != null && favTeamAbbr.equals(team.getKey()));
        } else {
            ImageView logo = (ImageView) view.findViewById(R.id.team_list_logo);
            logo.setImageResource(R.drawable.nba_xlg);
            TextView name = (TextView) view.findViewById(R.id.team_list_name);
            name.setText("None");
            rb.setChecked(favTeamAbbr == null);
        }

        view.setOnClickListener(teamClickedListener(position));
        view.setBackgroundResource(R.drawable.menu_items_onclick);

        return view;
    }

    /**
     * Checks the clicked button at once, stores null for row 0 or the row's abbreviation
     * otherwise, then notifyDataSetChanged rebinds the visible rows so getView clears the button
     * that was checked before.
     */
    private View.OnClickListener teamClickedListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb = (RadioButton) v.findViewById(R.id.radio_button);
                rb.setChecked(true);

                if (position == 0) {
                    setFavouriteTeam(null);
                } else {
                    setFavouriteTeam(teamAbbrsWithNone[position]);
                }

                notifyDataSetChanged();
            }
        };
    }

    private void setFavouriteTeam(String nbaTeam) {
        favTeamAbbr = nbaTeam;
        teamChangedCallback.callbackSelectedTeam(favTeamAbbr);
    }
}
