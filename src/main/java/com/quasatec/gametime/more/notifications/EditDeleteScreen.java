/*
 * Lists the teams and players that currently have push subscriptions and lets the user either open
 * a per-team or per-player settings screen or select rows and unsubscribe them. fillData merges
 * team abbreviations from registered categories and tracked interests, then builds two pairs of
 * parallel lists, teams/teamKeys and players/playerIds, whose indexes must stay aligned because
 * clicks and deletions use one index for both lists of a pair. Edit mode is entered from the
 * action-bar item or a long press, and pressing the item again in edit mode deletes the checked
 * rows before leaving it. The activity finishes itself whenever both teams and players are empty.
 */
package com.quasatec.gametime.more.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseGameTimeActivity;
import com.quasatec.gametime.adapters.EditDeleteListAdapter;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametimelibrary.adapters.NotificationScreenAdapter;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.gametimelibrary.models.PlayerBasic;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EditDeleteScreen extends BaseGameTimeActivity {

    /**
     * True while row taps toggle checkboxes instead of opening a detail screen; changed only by
     * toggleEditMode.
     */
    private boolean editMode;

    /**
     * Set in onCreateOptionsMenu; toggleEditMode dereferences it, so the menu must exist before
     * edit mode is toggled.
     */
    private Menu actionMenu;

    private ListView list;

    private EditDeleteListAdapter adapter;

    /**
     * playerIds[i] is the id for players[i]; deleteSelected removes both at the same index so the
     * pairing holds.
     */
    private final List<String> playerIds = new ArrayList<String>();

    private final List<NotificationItem> players = new ArrayList<NotificationItem>();

    private final List<NotificationItem> teams = new ArrayList<NotificationItem>();

    /**
     * teamKeys[i] is the league abbreviation for teams[i], used both as the unsubscribe key and as
     * the extra passed to the team settings screen.
     */
    private final List<String> teamKeys = new ArrayList<String>();

    private final List<PlayerBasic> playersList = new ArrayList<PlayerBasic>();

    /**
     * Read from the launching intent and forwarded unchanged to both detail screens.
     */
    private int sponsorColor;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_delete_screen);

        setActionBarTitle(getString(R.string.edit_delete).toUpperCase());

        // The adapter is built over the teams list before fillData fills it, so fillData's
        // notifyDataSetChanged is what makes the rows appear.
        adapter = new EditDeleteListAdapter(getApplicationContext(), teams);

        list = (ListView)findViewById(R.id.edit_delete_list);
        list.setAdapter(adapter);

        list.setOnItemClickListener(clickListener);

        list.setOnItemLongClickListener(longClickListener);

        // Falls back to the default notification colour resource when the launcher supplied no
        // colour.
        sponsorColor = getIntent()
                .getIntExtra("sponsorColor", getResources().getColor(R.color.notification_screen_default));

        configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.ALERTS);

        fillData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so returning from a detail screen reports another page view.
        sendPageViewAnalytics();
    }

    private void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Edit/Delete Notifications",
                OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Notifications",
                "settings",
                "settings|notifications|edit/delete",
                "Portrait",
                "false");

        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":" + "Notifications");
        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // fillData only appends, so the paired lists are emptied first; otherwise a restart would
        // list every entry twice.
        players.clear();
        playerIds.clear();
        teamKeys.clear();
        teams.clear();
        fillData();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getSupportMenuInflater().inflate(R.menu.edit_delete_menu, menu);

        actionMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_edit_delete: {
                // In edit mode the item reads as delete, so checked rows are removed before the
                // mode is switched off; outside edit mode the press only enters edit mode.
                if (editMode) {
                    deleteSelected();
                }

                toggleEditMode();
                break;
            }

            default: {
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Unsubscribes every checked row: players as interests carrying the pl_ prefix that
     * fillDataFromTrackers strips, teams both as interests and through
     * unregisterAllNotificationsForIds with an empty second argument.
     */
    private void deleteSelected() {
        final Context context = getApplicationContext();
        final List<String> idsToDelete = new ArrayList<String>();

        int i;
        for (i = 0; i < players.size(); i++) {
            final NotificationItem player = players.get(i);
            if (player.isChecked()) {
                // The i-- after the paired removals makes the next pass recheck the same index,
                // which now holds the following row; e.g. with rows 0 and 1 both checked, row 0 is
                // removed, i returns to 0 and the former row 1 is tested there.
                idsToDelete.add("pl_" + playerIds.get(i));
                players.remove(i);
                playerIds.remove(i);
                i--;
            }
        }

        PushNotificationSubscriber.unregisterAllValuesForInterests(context, idsToDelete);

        // The same list is reused for team keys, so player ids are cleared to keep them out of the
        // team unregister calls.
        idsToDelete.clear();

        for (i = 0; i < teams.size(); i++) {
            final NotificationItem team = teams.get(i);
            if (team.isChecked()) {
                idsToDelete.add(teamKeys.get(i));
                teams.remove(i);
                teamKeys.remove(i);
                i--;
            }
        }

        // finish() returns normally, so the unregister calls below still run even when this closes
        // the screen.
        exitScreenIfNoNotificationsSet();

        adapter.notifyDataSetChanged();

        PushNotificationSubscriber.unregisterAllValuesForInterests(context, idsToDelete);

        PushNotificationSubscriber.unregisterAllNotificationsForIds(context, "", idsToDelete);

    }

    /**
     * Called from the menu item and the long press; the title names the action the next press of
     * the item performs.
     */
    private void toggleEditMode() {
        editMode = !editMode;

        final MenuItem editDeleteItem = actionMenu.findItem(R.id.menu_edit_delete);
        editDeleteItem.setTitle(editMode ? R.string.delete : R.string.edit);

        adapter.setEditDeleteMode(editMode);
    }

    // OnClickListeners
    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

            // The holder's checkbox is flipped and the same state stored on the adapter's item,
            // since deleteSelected reads isChecked from the list items rather than from the views.
            if (editMode) {
                final NotificationScreenAdapter.ViewHolder holder = (NotificationScreenAdapter.ViewHolder)view.getTag();
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                adapter.getItem(position).setChecked(holder.checkBox.isChecked());
            } else {
                Intent intent;

                // Positions are offset by the non-data rows around the lists: teams start at
                // position 1, and players follow the teams after one more row, so with 3 teams
                // position 5 maps to players index 5 - 2 - 3 = 0.
                if (adapter.isTeam(position)) {
                    final String teamName = LibraryUtilities.getTeamResources().get(teams.get(position - 1).getTeamID())
                            .getAnalyticsTeamName();
                    intent = new Intent(EditDeleteScreen.this, AdvancedTeamNotificationScreen.class);
                    intent.putExtra("teamKey", teamKeys.get(position - 1));
                    intent.putExtra("teamNameKey", teamName);
                } else {
                    intent = new Intent(EditDeleteScreen.this, AdvancedPlayerNotificationScreen.class);
                    intent.putExtra("player_id",
                            playerIds.get(position - 2 - teams.size()));
                    intent.putExtra("player_name",
                            players.get(position - 2 - teams.size()).getLabel());

                }

                intent.putExtra("sponsorColor", sponsorColor);

                startActivity(intent);
            }

        }
    };

    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            boolean handled = false;

            // A long press outside edit mode both enters it and checks the pressed row in one
            // gesture; inside edit mode it returns false, leaving the press unconsumed.
            if (!editMode) {
                toggleEditMode();

                final NotificationScreenAdapter.ViewHolder holder = (NotificationScreenAdapter.ViewHolder)view.getTag();
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                adapter.getItem(position).setChecked(holder.checkBox.isChecked());

                handled = true;
            }

            return handled;
        }
    };

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Always returns true so the menu is shown; the item title is set by toggleEditMode.
        return true;
    }

    /**
     * Move all saved notification data to local lists
     */
    private void fillData() {
        // Sets collapse abbreviations found both as categories and as interests into one entry.
        final HashSet<String> teamsWithNotifications = new HashSet<String>();
        final HashSet<String> playersWithNotifications = new HashSet<String>();

        // Populate teamsWithNotifications and playersWithNotifications…
        fillTeamDataFromCategories(teamsWithNotifications);

        fillDataFromTrackers(teamsWithNotifications, playersWithNotifications);

        final String[] teamNames = LibraryUtilities.getLeagueTeamNames();
        final String[] referenceTeamKeys = LibraryUtilities.getLeagueTeamAbbrs();

        // Finish populating teams list…
        for (int i = 0; i < referenceTeamKeys.length; i++) {
            final String key = referenceTeamKeys[i];
            if (teamsWithNotifications.contains(key)) {
                teams.add(new NotificationItem(teamNames[i], false, referenceTeamKeys[i]));
                teamKeys.add(key);
            }
        }

        // Only players present both in playersList and in the subscribed set get a row, keyed by
        // the value stored under i.
        for (PlayerBasic player : playersList) {
            if (playersWithNotifications.contains(player.get("i"))) {
                players.add(new NotificationItem(player.getName(), false));
                playerIds.add((String)player.get("i"));
            }
        }

        // Closes the screen with a toast when nothing is subscribed, before any row is drawn.
        exitScreenIfNoNotificationsSet();

        adapter.notifyDataSetChanged();
    }

    /**
     * Called after loading and after each deletion, so deleting the last checked rows also leaves
     * the screen.
     */
    private void exitScreenIfNoNotificationsSet() {
        if (teams != null && players != null) {
            if (teams.size() == 0 && players.size() == 0) {
                Toast.makeText(this, "No teams have been selected to Edit/Delete!", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void fillDataFromTrackers(HashSet<String> teamsWithNotifications, HashSet<String> playersWithNotifications) {
        final Set<String> trackedInterests = PushNotificationSubscriber
                .getAllInterests(getApplicationContext());

        if (trackedInterests != null) {
            for (final String interest : trackedInterests) {
                // Interests with the pl_ prefix are player ids, e.g. pl_123 gives 123; every other
                // interest is read as a team interest whose first three characters are its
                // abbreviation.
                if (interest.startsWith("pl_")) {
                    playersWithNotifications.add(interest.substring(3));
                } else {
                    teamsWithNotifications.add(interest.substring(0, 3));
                }
            }
        }
    }

    private void fillTeamDataFromCategories(HashSet<String> teamsWithNotifications) {
        final List<String> teamAbbrs = PushNotificationSubscriber
                .getAllRegisteredCategories(getApplicationContext());

        if (teamAbbrs != null) {
            for (String team : teamAbbrs) {
                // Only categories with an underscore at index 3, a three-character prefix, count
                // as team categories; those starting with NBA are the league-wide categories and
                // are skipped.
                if (team.indexOf('_') == 3) {
                    if (!team.startsWith("NBA")) {
                        teamsWithNotifications.add(team.substring(0, 3));
                    }
                }
            }
        }
    }
}
