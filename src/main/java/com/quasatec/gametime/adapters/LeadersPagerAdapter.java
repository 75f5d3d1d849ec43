/*
 * Pages through leader categories, building one Top10LeaderFragment per LeaderDetail. A non-empty
 * teamAbbr gives the team form of the fragment; otherwise the league form is used. The current
 * category id is passed into every fragment created. Because getItemPosition always returns
 * POSITION_NONE, calling setCurrentCategoryIdAndUpdate makes the pager drop its pages and rebuild
 * them with the new id. Two helpers map a category type to a page index and back.
 */
package com.quasatec.gametime.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quasatec.gametime.league.stats.Top10LeaderFragment;
import com.quasatec.gametimelibrary.models.LeaderDetail;

import java.util.ArrayList;

public class LeadersPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<LeaderDetail> leaderDetailsList;
    private String currentCategoryId;
    /**
     * Stays null with the two-argument constructor, which selects the league form of the fragment.
     */
    private String teamAbbr;

    public LeadersPagerAdapter(FragmentManager fm, ArrayList<LeaderDetail> results) {
        super(fm);
        this.leaderDetailsList = results;
    }
    
    public LeadersPagerAdapter(FragmentManager fm, ArrayList<LeaderDetail> results, String teamAbbr) {
        super(fm);
        this.leaderDetailsList = results;
        this.teamAbbr = teamAbbr;
    }

    @Override
    public Fragment getItem(int i) {
        LeaderDetail leaderDetail = leaderDetailsList.get(i);
        // An empty abbreviation is treated the same as null.
        return teamAbbr != null && teamAbbr.length() > 0
                ? Top10LeaderFragment.newInstance(teamAbbr, leaderDetail.getType(), currentCategoryId)
                : Top10LeaderFragment.newInstance(leaderDetail.getType(), currentCategoryId);
    }

    @Override
    public int getItemPosition(Object o) {
        // POSITION_NONE tells the pager that every existing page is stale, so notifyDataSetChanged
        // recreates them.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return (leaderDetailsList == null) ? 0 : leaderDetailsList.size();
    }

    public String getCurrentCategoryId() {
        return currentCategoryId;
    }

    public void setCurrentCategoryIdAndUpdate(String currentCategoryId) {
        this.currentCategoryId = currentCategoryId;
        this.notifyDataSetChanged();
    }

    /**
     * Case-insensitive, and the first match wins. For the types ["pts", "reb"], "REB" gives 1. A
     * miss, a null category or a null list gives 0, so the first page is shown.
     */
    public int getPositionFromCategory(String category) {
        if (leaderDetailsList != null) {
            for (int i = 0; i < leaderDetailsList.size(); i++) {
                LeaderDetail leaderDetail = leaderDetailsList.get(i);
                if (leaderDetail != null && category!=null && category.equalsIgnoreCase(leaderDetail.getType())) {
                    return i;
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Returns "" for a null list, a position past the end or a null entry.
     */
    public String getCategoryFromPosition(int position) {
        if (leaderDetailsList == null) {
            return "";
        } else {
            return ((position < leaderDetailsList.size()) && (leaderDetailsList.get(position) != null)) ? leaderDetailsList
                    .get(position).getType() : "";
        }
    }
}
