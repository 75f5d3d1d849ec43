package com.quasatec.gametimelibrary.leaguepass;

import android.content.Intent;
import android.os.Bundle;

import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.models.Game;

/**
 * Reads the game a League Pass screen was opened for from its intent, for phone and tablet alike:
 * "game", "gameInfo" (see LiveStreamLaunchHelper), "origin", "return_intent" and "game_source".
 * An absent extra leaves its field null.
 */
public class LeaguePassBaseActivity extends CommonActivity {

    protected Game game;
    protected String[] gameInfo;
    protected String origin;
    protected Intent returnIntent;
    protected String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if (intent != null) {
            game = intent.getParcelableExtra("game");
            gameInfo = intent.getStringArrayExtra("gameInfo");
            origin = intent.getStringExtra("origin");
            returnIntent = intent.getParcelableExtra("return_intent");
            source = intent.getStringExtra("game_source");
        }
    }
}
