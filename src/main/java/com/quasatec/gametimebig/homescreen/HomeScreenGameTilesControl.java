package com.quasatec.gametimebig.homescreen;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.adapters.DashViewGameTileAdapter;

/**
 * The phone's home game tiles, drawn with the tablet tiles in a horizontal strip; they open the
 * game details of the tablet settings.
 */
public class HomeScreenGameTilesControl extends com.quasatec.gametime.homescreen.HomeScreenGameTilesControl {

    private DashViewGameTileAdapter tabletGameTileAdapter;

    public HomeScreenGameTilesControl(BaseImageLoadingActivity activity, int gameTilePosition) {
        super(activity, gameTilePosition);
    }

    @Override
    protected void formatGameTiles() {
        if (!resetAdapter && tabletGameTileAdapter != null) {
            tabletGameTileAdapter.setGameList(gameList);
            tabletGameTileAdapter.notifyDataSetChanged();
        } else {
            tabletGameTileAdapter = new DashViewGameTileAdapter(getActivity(), gameList, -1, true);
            // The tablet keeps the horizontal strip of tiles in both orientations.
            configureForPortrait(tabletGameTileAdapter, false);
            resetAdapter = false;
        }
    }
}
