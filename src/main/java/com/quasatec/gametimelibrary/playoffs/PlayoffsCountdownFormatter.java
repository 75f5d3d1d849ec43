package com.quasatec.gametimelibrary.playoffs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.LeagueStandingsAccessor;
import com.quasatec.gametimelibrary.constants.IPlayoffCountdownExpiryNotification;
import com.quasatec.gametimelibrary.models.TeamStandings;

import java.util.Vector;

/**
 * The playoffs countdown screen: a countdown clock above the two conferences' playoff races, the
 * top eight seeds of each from the conference standings with their records.
 */
public class PlayoffsCountdownFormatter {

    private static final int PLAYOFF_SEEDS = 8;

    private Activity activity;
    private final View container;
    private final LinearLayout westRace;
    private final LinearLayout eastRace;
    private final View westTitle;
    private final View eastTitle;
    private final int sideMarginPx;
    private final boolean wasUpgradeDialogDisplayed;
    private final IPlayoffCountdownExpiryNotification expiryListener;
    private final LeagueStandingsAccessor standingsAccessor;
    private PlayoffsCountdownClockFormatter clockFormatter;

    private final FeedAccessor.OnRetrieved<Vector<TeamStandings>> standingsCallback =
            new FeedAccessor.OnRetrieved<Vector<TeamStandings>>() {
                @Override
                public void onRetrieved(Vector<TeamStandings> standings) {
                    if (standings != null && activity != null && !activity.isFinishing()) {
                        showRaces(standings);
                    }
                }
            };

    public PlayoffsCountdownFormatter(Activity activity, View container, LinearLayout westRace, LinearLayout eastRace,
                                      View westTitle, View eastTitle, int sideMarginPx,
                                      boolean wasUpgradeDialogDisplayed,
                                      IPlayoffCountdownExpiryNotification expiryListener) {
        this.activity = activity;
        this.container = container;
        this.westRace = westRace;
        this.eastRace = eastRace;
        this.westTitle = westTitle;
        this.eastTitle = eastTitle;
        this.sideMarginPx = sideMarginPx;
        this.wasUpgradeDialogDisplayed = wasUpgradeDialogDisplayed;
        this.expiryListener = expiryListener;
        standingsAccessor = new LeagueStandingsAccessor(activity, LeagueStandingsAccessor.StandingsType.CONFERENCE);
        standingsAccessor.addListener(standingsCallback);
    }

    /**
     * Starts the clock (once) and fetches the standings.
     */
    public void initAndCreateCountdownScreen() {
        if (clockFormatter == null) {
            container.setPadding(sideMarginPx, container.getPaddingTop(), sideMarginPx, container.getPaddingBottom());
            RelativeLayout clockContainer = new RelativeLayout(activity);
            ((ViewGroup) westTitle.getParent()).addView(clockContainer, 0);
            clockFormatter = new PlayoffsCountdownClockFormatter(activity, clockContainer, false, expiryListener);
            clockFormatter.setupAndStartCountdownClock();
        }
        standingsAccessor.fetch();
    }

    private void showRaces(Vector<TeamStandings> standings) {
        westRace.removeAllViews();
        eastRace.removeAllViews();
        LinearLayout race = null;
        for (TeamStandings row : standings) {
            if (row.getDisplayType() == TeamStandings.WEST_HEADER) {
                race = westRace;
            } else if (row.getDisplayType() == TeamStandings.EAST_HEADER) {
                race = eastRace;
            } else if (race != null && row.getDisplayType() == TeamStandings.TEAM && row.isTopEightSeed()
                    && race.getChildCount() < PLAYOFF_SEEDS) {
                TextView teamRow = new TextView(activity);
                teamRow.setPadding(sideMarginPx, 4, sideMarginPx, 4);
                teamRow.setText(row.getString("see") + ". " + row.getCity() + "  " + row.getString("w") + "-"
                        + row.getString("l") + (row.isClinched() ? "  x" : ""));
                race.addView(teamRow);
            }
        }
        westTitle.setVisibility(westRace.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        eastTitle.setVisibility(eastRace.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    public void registerReceievers() {
        standingsAccessor.registerReceiver();
    }

    public void unregisterReceievers() {
        standingsAccessor.unregisterReceiver();
    }

    /**
     * Whether the upgrade dialog was already shown on this screen, kept across a restart.
     */
    public boolean wasUpgradeDialogDisplayed() {
        return wasUpgradeDialogDisplayed;
    }

    public void onDestroy() {
        if (clockFormatter != null) {
            clockFormatter.onDestroy();
        }
        activity = null;
    }
}
