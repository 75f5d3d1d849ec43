package com.quasatec.gametimebig.homescreen;

import android.content.Intent;
import android.os.Parcelable;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimebig.adapters.DashViewGameTileAdapter;

/**
 * The phone's home game tiles, drawn with the tablet tiles in a horizontal strip, and opening the
 * tablet game details.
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

    @Override
    protected void doItemClick(int position) {
        if (gameList.size() != 0) {
            Intent intent = new Intent(getActivity(), DetailsActivity.class);
            intent.putExtra("game", (Parcelable) gameList.get(position));
            intent.putExtra("origin", getOrigin());
            getActivity().startActivity(intent);
        }
    }
}
