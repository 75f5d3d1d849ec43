/*
 * Activity base class that, when created, copies the launch intent's game, game info string array,
 * "origin" string and return intent into protected fields for subclasses to read. The launch
 * intent is read after the superclass's onCreate has run. Creation also clears a static
 * alert-dialog flag.
 */
package com.quasatec.gametimebig.leaguepass;

import android.content.Intent;
import android.os.Bundle;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimelibrary.models.Game;

/**
 * The base extras for the League Pass Library.
 *
 */
public class LeaguePassBaseActivity extends BaseImageLoadingActivity {
    public static final String INTENT_GAME = "game";
    public static final String INTENT_GAME_INFO = "gameInfo";
    public static final String RETURN_INTENT = "return_intent";
    public static final String INTENT_GAME_SOURCE = "game_source";
    public static final String INTENT_SUBSECTION = "subsection";
    public static final int INTENT_GAME_ID = 0;
    public static final int INTENT_GAME_STATUS = 1;
    public static final int INTENT_GAME_HOME_TEAM = 2;
    public static final int INTENT_GAME_AWAY_TEAM = 3;
    public static final int INTENT_GAME_DATE = 4;
    public static final int INTENT_ARCHIVE_OFFSET = 5;

    protected String[] gameInfo;
    protected Game game;
    protected String origin;
    protected Intent returnIntent;
    protected String gameDate;

    /**
     * Static, so one flag is shared by every instance and subclass; each onCreate sets it back to
     * false.
     */
    public static boolean showingAlertDialog = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent launchIntent = getIntent();
        // With no launch intent, every field stays null.
        if (launchIntent != null) {
            game = launchIntent.getParcelableExtra(INTENT_GAME);
            gameInfo = launchIntent.getStringArrayExtra(INTENT_GAME_INFO);
            // The "origin" key is a string literal rather than one of the constants above, so
            // senders must use that exact text.
            origin = launchIntent.getStringExtra("origin");
            returnIntent = launchIntent.getParcelableExtra(RETURN_INTENT);
        }

        showingAlertDialog = false;
    }

}
