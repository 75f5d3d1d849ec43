/*
 * Pager adapter that builds a PlayerCardFragment from the player detail of the PlayerLeader at the
 * requested position, with the data supplied through setLeaderData. getCount reports 1, so only
 * position 0 is ever paged.
 */
package com.quasatec.gametime.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quasatec.gametime.league.players.PlayerCardFragment;
import com.quasatec.gametimelibrary.models.PlayerLeader;

import java.util.List;

public class TopTenPlayersPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * getItem reads this without a null check, so it has to be set before the pager requests a
     * page.
     */
    private List<PlayerLeader> leaderData;

    public TopTenPlayersPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {
        // A new fragment is created on each call.
        return new PlayerCardFragment(leaderData.get(pos).getPlayerDetail());
    }

    public void setLeaderData(List<PlayerLeader> leaderData) {
        this.leaderData = leaderData;
    }

    @Override
    public int getCount() {
        return 1;
    }

    public List<PlayerLeader> getLeaderData() {
        return leaderData;
    }
}
