/*
 * Base for the league pass screens. On creation it copies the game, game info strings, origin,
 * return intent and source from the launching intent into protected fields for subclasses, and
 * clears the shared alert dialog flag. Subclasses must call super.onCreate before reading these
 * fields.
 */
package com.quasatec.gametime.leaguepass;

import android.content.Intent;
import android.os.Bundle;

import com.quasatec.gametime.BaseGameTimeActivity;
import com.quasatec.gametimelibrary.models.Game;

public class LeaguePassBaseActivity extends BaseGameTimeActivity {

    public static final String INTENT_GAME = "game";
    public static final String INTENT_GAME_INFO = "gameInfo";
    public static final String INTENT_SUBSECTION = "subsection";
    public static final String RETURN_INTENT = "return_intent";
    public static final int INTENT_GAME_ID = 0;
    public static final int INTENT_GAME_STATUS = 1;
    public static final int INTENT_GAME_HOME_TEAM = 2;
    public static final int INTENT_GAME_AWAY_TEAM = 3;
    public static final int INTENT_GAME_DATE = 4;
    public static final int INTENT_ARCHIVE_OFFSET = 5;
    public static final String INTENT_GAME_SOURCE = "game_source";

    protected Game game;
    protected String gameDate;
    protected String source;
    protected String[] gameInfo;
    protected String origin;
    protected Intent returnIntent;
    /**
     * Static, so one flag is shared by every instance of every subclass; each onCreate resets it
     * to false.
     */
    public static boolean showingAlertDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();

        // With no intent every field stays null, and any missing extra likewise leaves its field
        // null.
        if (intent != null) {
            game = intent.getParcelableExtra(INTENT_GAME);
            gameInfo = intent.getStringArrayExtra(INTENT_GAME_INFO);
            origin = intent.getStringExtra("origin");
            returnIntent = intent.getParcelableExtra(RETURN_INTENT);
            source = intent.getStringExtra(INTENT_GAME_SOURCE);
        }

        showingAlertDialog = false;
    }

}
