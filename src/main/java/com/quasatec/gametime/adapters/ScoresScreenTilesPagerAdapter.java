/*
 * Pages one scores fragment per day from startDate to endDate, or a single team page in TEAM_MODE.
 * Positions and dates convert both ways: a position is the count of whole days since startDate,
 * and a date is startDate plus that many days. Each page's fragment is built from the mode, its
 * date (null in TEAM_MODE) and the selected team.
 */
package com.quasatec.gametime.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quasatec.gametime.scoresscreen.ScoresScreen;
import com.quasatec.gametime.scoresscreen.ScoresScreenTilesFragment;
import com.quasatec.gametimelibrary.models.TeamInfo;

import java.util.GregorianCalendar;

public class ScoresScreenTilesPagerAdapter extends FragmentStatePagerAdapter {

    private TeamInfo selectedTeamInfo;
    private final GregorianCalendar startDate;
    private final GregorianCalendar endDate;
    private ScoresScreen.ScoresScreenMode scoresScreenMode;

    public ScoresScreenTilesPagerAdapter(FragmentManager fragmentManager, GregorianCalendar startDate,
                                         GregorianCalendar endDate, ScoresScreen.ScoresScreenMode scoresScreenMode,
                                         TeamInfo selectedTeamInfo) {
        super(fragmentManager);

        this.startDate = startDate;
        this.endDate = endDate;
        this.scoresScreenMode = scoresScreenMode;
        this.selectedTeamInfo = selectedTeamInfo;
    }

    @Override
    public Fragment getItem(int position) {
        // The date stays null in TEAM_MODE, where a single page is used.
        GregorianCalendar date = null;

        switch (scoresScreenMode) {
            case TEAM_MODE:
                date = null;
                break;
            default:
                date = getDateFromPosition(position);
                break;
        }
        return ScoresScreenTilesFragment.newInstance(scoresScreenMode, date, selectedTeamInfo);
    }

    @Override
    public int getCount() {
        int count = 0;

        switch (scoresScreenMode) {
            case TEAM_MODE:
                count = 1;
                break;
            default:
                // offset by one since position is zero based
                count = getPositionFromDate(endDate) + 1;
                break;
        }

        return count;
    }

    public int getPositionFromDate(GregorianCalendar date) {
        // Integer division truncates toward zero: 36 hours after startDate gives 1 and 23 hours
        // gives 0; a date before startDate gives 0 or a negative value.
        return (int) ((date.getTimeInMillis() - startDate.getTimeInMillis()) / (1000 * 60 * 60 * 24));
    }

    public GregorianCalendar getDateFromPosition(int position) {
        // Works on a clone so startDate keeps its value; adding to DAY_OF_YEAR carries over into
        // later months and years.
        GregorianCalendar newDate = (GregorianCalendar) startDate.clone();
        newDate.add(GregorianCalendar.DAY_OF_YEAR, position);

        return newDate;
    }
}
