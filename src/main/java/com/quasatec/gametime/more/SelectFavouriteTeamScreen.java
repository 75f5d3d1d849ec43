/*
 * Lets the user pick a favourite team from the adapter's list and saves it only on confirm. Each
 * row click reaches callbackSelectedTeam, which just updates the pending field; confirm writes it
 * to shared preferences when it changed and sends an interaction event, while cancel leaves the
 * stored value untouched. The pending pick survives activity recreation through the saved-state
 * bundle.
 */
package com.quasatec.gametime.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseGameTimeActivity;
import com.quasatec.gametime.FavTeamSelectorInterface;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

public class SelectFavouriteTeamScreen
    extends BaseGameTimeActivity
    implements FavTeamSelectorInterface {

  private static final String FAV_TEAM_ABBR = "favTeamAbbr";
  private String favTeamAbbr;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.favourite_team_select);
    setActionBarTitle(getString(R.string.select_team).toUpperCase());

    final Button confirm = (Button) findViewById(R.id.confirm_button);
    final Button cancel = (Button) findViewById(R.id.cancel_button);

    confirm.setOnClickListener(onConfirmClick);
    cancel.setOnClickListener(onCancelClick);

    // First launch seeds the list from the stored favourite; after recreation the unconfirmed pick
    // saved in onSaveInstanceState is used, so a rotation keeps what the user chose.
    if (savedInstanceState == null) {
      favTeamAbbr = SharedPreferencesManager.getFavouriteTeam();
    } else {
      favTeamAbbr = savedInstanceState.getString(FAV_TEAM_ABBR);
    }

    final ListView teams = (ListView) findViewById(R.id.fav_team_list);
    teams.setAdapter(new SelectFavouriteTeamAdapter(this, favTeamAbbr, this));

    sendPageViewAnalytics();
  }

  private void sendPageViewAnalytics() {
    PageViewAnalytics.setAnalytics("Favorite Team", OmnitureTrackingHelper.Section.SETTINGS.toString(),
        "Team Select", "Team Selection", "settings|team select", "Portrait", "false");
    PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
        OmnitureTrackingHelper.Section.SETTINGS.toString() + ":" + "team select");
    PageViewAnalytics.sendAnalytics();
  }

  private View.OnClickListener onConfirmClick = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // Writes when the pick is null or differs from the stored team, so a null pick is written
      // even if null was already stored. The interaction event goes out only for a real team,
      // after the write.
      if (favTeamAbbr == null || !favTeamAbbr.equals(SharedPreferencesManager.getFavouriteTeam())) {
        SharedPreferencesManager.setFavouriteTeam(favTeamAbbr);
        if (favTeamAbbr != null) {
          InteractionAnalytics.setAnalytics("Favorite Team", OmnitureTrackingHelper.Section.SETTINGS.toString(),
              "Team Select", "Portrait", "false", "settings:favorite team:"
                  + OmnitureTrackingHelper.getAnalyticsFavoriteTeam());
          InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
              OmnitureTrackingHelper.Section.SETTINGS.toString() + ":" + "Notifications");
          InteractionAnalytics.sendAnalytics();
        }
      }
      finish();
    }
  };

  private View.OnClickListener onCancelClick = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      finish();
    }
  };

  /**
   * Saves the pending, possibly unconfirmed pick (null for None) under the same key onCreate reads
   * back.
   */
  protected void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putString(FAV_TEAM_ABBR, favTeamAbbr);
  }

  /**
   * Returning false keeps the options menu from showing on this screen.
   */
  public boolean onPrepareOptionsMenu(Menu menu) {
    return false;
  }

  /**
   * Called by the adapter on each row click; only the pending value changes, and nothing is
   * persisted until confirm.
   */
  @Override
  public void callbackSelectedTeam(String favTeamAbbrev) {
    this.favTeamAbbr = favTeamAbbrev;
  }

}
