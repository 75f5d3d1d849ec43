package com.quasatec.gametimelibrary.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Opens the game details of a game named by a push notification or a deep link: extra "g" is the
 * game id, found in the games of the day in "date" (yyyyMMdd) or else in the schedule of the team
 * in "team". Shows a spinner while the games load, then hands over and finishes.
 */
public class GameDetailsScreenLoader extends CommonActivity {

    private GamesFeedAccessor gamesAccessor;
    private String gameId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));

        Intent intent = getIntent();
        gameId = intent.getStringExtra(PushIOReceiver.GAME_DEEPLINK_KEY);
        GamesFeedSearchOptions options = getSearchOptions(intent.getStringExtra(PushIOReceiver.GAME_DATE_KEY),
                intent.getStringExtra(PushIOReceiver.TEAM_NAME_KEY));
        if (gameId == null || options == null) {
            showUnavailableAndFinish();
            return;
        }

        gamesAccessor = new GamesFeedAccessor(this, 0);
        gamesAccessor.setGamesFeedSearchOptions(options);
        gamesAccessor.addListener(new FeedAccessor.OnRetrieved<GamesList>() {
            @Override
            public void onRetrieved(GamesList games) {
                Game game = games.getGame(gameId);
                if (game == null) {
                    showUnavailableAndFinish();
                } else {
                    Intent details = new Intent(GameDetailsScreenLoader.this,
                            CommonApplication.getApp().getSettings().getGameDetailsScreenClass());
                    details.putExtra("game", (Parcelable) game);
                    startActivity(details);
                    finish();
                }
            }
        });
        gamesAccessor.registerReceiver();
        gamesAccessor.fetch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gamesAccessor != null) {
            gamesAccessor.unregisterReceiver();
        }
    }

    private static GamesFeedSearchOptions getSearchOptions(String date, String team) {
        GamesFeedSearchOptions options = new GamesFeedSearchOptions();
        if (date != null) {
            GregorianCalendar day = new GregorianCalendar();
            try {
                day.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date));
            } catch (ParseException e) {
                return null;
            }
            options.configureForDateSearch(day);
        } else if (team != null) {
            TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(team.toUpperCase(Locale.US));
            if (teamInfo == null) {
                return null;
            }
            options.configureForTeamSearch(teamInfo);
        } else {
            return null;
        }
        return options;
    }

    private void showUnavailableAndFinish() {
        Toast.makeText(this, "Sorry, this game is unavailable.", Toast.LENGTH_LONG).show();
        finish();
    }
}
