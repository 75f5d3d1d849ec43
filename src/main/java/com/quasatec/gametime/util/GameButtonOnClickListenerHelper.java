/*
 * Builds click listeners for one game's buttons. Each listener either opens a screen for the game
 * (summary, highlights, notification settings) or launches a live or archived stream. The stream
 * listener checks a deep-link condition first, then blackout. It then either hands a chosen source
 * ("away", "home" or "condensed") to LiveStreamLaunchHelper or opens a stream-picker dialog. An
 * origin string ("Video", "Scores", "Game Details", "Game Video", compared case-insensitively)
 * decides the screen to return to and the analytics page and section. A null or unknown origin
 * falls back to the scores screen. The game goes to other activities as a Parcelable extra under
 * "game".
 */
package com.quasatec.gametime.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import com.midavel.summerleague.R;
import com.quasatec.gametime.gamedetails.GameDetailsScreen;
import com.quasatec.gametime.gamedetails.GameDetailsSummaryScreen;
import com.quasatec.gametime.scoresscreen.ScoresScreen;
import com.quasatec.gametime.videos.LeaguePassVideoListScreen;
import com.quasatec.gametime.videos.gamehighlights.GameHighlightsScreen;
import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.dialogs.TWCDeepLinkDialog;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassStreamSelectDialog;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.LiveStreamLaunchHelper;
import com.quasatec.gametimelibrary.util.VideoUrlGenerator;
import com.xtremelabs.utilities.Logger;

public class GameButtonOnClickListenerHelper {
  private static final String IS_AWAY = "isAway";

  private static final String LIVE = "Live";
  private static final String FINAL = "Final";
  private static final String UPCOMING = "Upcoming";
  private static final String SCORES;
  private static final String GAME_DETAILS;
  private static final String VS;
  private static final String VIDEO_HIGHLIGHTS;
  private static final String VIDEO_LP;
  private static final String WATCH_LP_LIVE;
  private static final String WATCH_LP_REPLAY;
  private static final String LEAGUE_VIDEO;
  private static final String RADIO;
  private static final String SINGLE_GAME_VIDEO;

  static {
    // Runs once when the class is first loaded, so the application context must already be
    // available. The strings keep the locale in force at that moment.
    Resources r = LibraryUtilities.getApplicationContext().getResources();
    GAME_DETAILS = r.getString(R.string.game_details);
    LEAGUE_VIDEO = r.getString(R.string.league_video);
    RADIO = r.getString(R.string.radio);
    SCORES = r.getString(R.string.scores);
    SINGLE_GAME_VIDEO = r.getString(R.string.single_game_video);
    VIDEO_HIGHLIGHTS = r.getString(R.string.video_highlights);
    VIDEO_LP = r.getString(R.string.video_lp);
    VS = r.getString(R.string.vs);
    WATCH_LP_LIVE = r.getString(R.string.watch_lp_live);
    WATCH_LP_REPLAY = r.getString(R.string.watch_lp_replay);
  }

  private Game game;
  private Activity activity;
  private Toast blackOutToast, noInternetToast;
  private static boolean isConfirmationDialogShowing = false;

  private VideoUrlGenerator urlGenerator;

  public static boolean isConfirmationDialogShowing() {
    return isConfirmationDialogShowing;
  }

  public GameButtonOnClickListenerHelper(Activity activity, Game game) {
    this.activity = activity;
    this.game = game;
    // The generator is made per helper, and the highlights path configures it with the game id
    // before starting the screen.
    urlGenerator = new VideoUrlGenerator(activity);
  }

  public View.OnClickListener getGamePreviewSummaryButtonClick() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openPreviewOrSummaryScreen();
      }
    };
  }

  public View.OnClickListener getPushNotificationButtonClick() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirmGameNotifications();
      }
    };
  }

  public View.OnClickListener getLeaguePassButtonClick(final String origin) {
    return getLeaguePassButtonClick(origin, false);
  }

  /**
   * The flag forces a finished game to open its condensed stream directly, skipping the picker and
   * the team-button source.
   */
  public View.OnClickListener getLeaguePassButtonClick(final String origin, final boolean forceOpenCondensedGameDirectly) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View buttonView) {
        // The deep-link check comes before the blackout check, so a deep-linked game opens the
        // deep-link dialog even when blacked out.
        if (game.shouldTWCDeepLinkForLALakers()) {
          Intent intent = new Intent(activity, TWCDeepLinkDialog.class);
          intent.putExtra("deeplink_pagename", getOmniturePageNameBasedOnOrigin(origin));
          intent.putExtra("deeplink_section", getOmnitureSectionBasedOnOrigin(origin));
          activity.startActivity(intent);
        } else if (game.isBlackedOut(true)) {
          showBlackOutToast();
        } else {
          openLPStream(origin, buttonView);
        }
      }

      private void openLPStream(String origin, View buttonView) {
        // A direct open needs a single source; otherwise the picker dialog lets the user choose
        // and returns to the origin's screen.
        if (ifShouldOpenStreamDirectly()) {
          String source = getStreamSource(origin, buttonView);
          openNBALeaguePass(origin, source);
        } else {
          showStreamSelectorDialog(origin);
        }
      }

      private String getStreamSource(String origin, View buttonView) {
        String s;
        // The team-button source applies only for "Video" or "Game Video" origins without forced
        // condensed. The away button's id gives "away", and any other clicked view gives "home".
        if (buttonView != null && shouldGetSourceFromLPTeamButtons(origin, forceOpenCondensedGameDirectly)) {
          Logger.d("SOURCE_LOGGER GameButtonOnClickListenerHelper getLeaguePassButtonClick source from TEAM BUTTONS is=%s",
              (buttonView.getId() == R.id.away_team_button ? "away" : "home"));
          s = buttonView.getId() == R.id.away_team_button ? "away" : "home";
        } else if (game.isFinal() && forceOpenCondensedGameDirectly) {
          Logger.d("SOURCE_LOGGER GameButtonOnClickListenerHelper getLeaguePassButtonClick force source to be Condensed Game!");
          s = "condensed";
        } else {
          s = getGameSourceFromSingleAvailableStream();
        }
        return s;
      }

      private boolean shouldGetSourceFromLPTeamButtons(String origin, boolean forceOpenCondensedGameDirectly) {
        return !forceOpenCondensedGameDirectly && (origin.equalsIgnoreCase("Video") || origin.equalsIgnoreCase("Game Video"));
      }

      private String getGameSourceFromSingleAvailableStream() {
        // Examples: a live game with an away stream gives "away", and without one gives "home". A
        // final game with only condensed video gives "condensed", and with no archive gives
        // "home". A scheduled game gives "home".
        return game.isLive() ? (game.isAwayStreamOnLiveAvailable() ? "away" : "home")
            : game.isFinal() ? (game.isArchivedVideoAvailableForAway() ? "away" : (game.isArchivedVideoAvailableForHome() ? "home" : (game.isArchivedVideoAvailableForCondensed() ? "condensed" : "home")))
            : "home";
      }

      private void showStreamSelectorDialog(String origin) {
        Intent intent = new Intent(activity, LeaguePassStreamSelectDialog.class);
        intent.putExtra("game", (Parcelable) game);
        intent.putExtra("return_intent", getReturnIntentBasedOnOrigin(origin));
        activity.startActivity(intent);
      }

      private boolean ifShouldOpenStreamDirectly() {
        // The "Video" and "Game Video" origins always open directly, because the clicked team
        // button already names the source.
        return ifOnlyOneStreamAvailableForLive() ||
            ifOnlyOneStreamAvailableForFinal() ||
            origin.equalsIgnoreCase("Video") ||
            origin.equalsIgnoreCase("Game Video") ||
            forceOpenCondensedGameDirectly;
      }

      private boolean ifOnlyOneStreamAvailableForLive() {
        // True when the game is live and streaming but at least one of the away and home streams
        // is missing.
        return game.isLive() && game.isStreamOnLiveAvailable() &&
            (!game.isAwayStreamOnLiveAvailable() || !game.isHomeStreamOnLiveAvailable());
      }

      private boolean ifOnlyOneStreamAvailableForFinal() {
        // True for a final game with archive video where at most one of away, home and condensed
        // is available.
        return game.isFinal() && game.isArchivedVideoAvailable() &&
            !moreThanOneStreamAvailable(game.isArchivedVideoAvailableForAway(),
                game.isArchivedVideoAvailableForHome(), game.isArchivedVideoAvailableForCondensed());
      }

      private boolean moreThanOneStreamAvailable(boolean stream1, boolean stream2, boolean stream3) {
        // True when at least two of the three flags are set: (true, false, true) gives true
        // through stream1 && stream3, and (false, true, false) gives false.
        return stream1 && (stream2 || stream3) || stream2 && stream3;
      }
    };
  }


  public View.OnClickListener getVideoButtonClick() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        v.clearFocus();
        openGameHighlightsVideoScreen();
      }
    };
  }

  /**
   * One toast is reused: an existing one is cancelled before show(), which restarts its display
   * instead of queueing a second toast.
   */
  private void createNoInternetToast() {
    if (noInternetToast != null) {
      noInternetToast.cancel();
    } else {
      noInternetToast = Toast.makeText(activity, R.string.no_network_connection, Toast.LENGTH_LONG);
    }
    noInternetToast.show();
  }

  private void openGameHighlightsVideoScreen() {
    // A missing game shows a message instead of opening the highlights screen.
    if (game == null) {
      Toast.makeText(activity, R.string.no_game_highlights, Toast.LENGTH_LONG).show();
    } else {
      urlGenerator.configureSingleGameUrl(game.getGameId());
      Intent intent = new Intent(activity, GameHighlightsScreen.class);
      intent.putExtra("game", (Parcelable) game);
      activity.startActivity(intent);
    }
  }

  private String getGameStatus() {
    // States other than scheduled, live and final leave this null.
    String gameStatus = null;
    switch (game.getGameState()) {
      case SCHEDULED: { gameStatus = UPCOMING; break; }
      case LIVE: { gameStatus = LIVE; break; }
      case FINAL: { gameStatus = FINAL; break; }
      default: break;
    }
    return gameStatus;
  }

  private void showBlackOutToast() {
    // Created lazily on first blackout and reused afterwards, so repeated taps show the same toast
    // instance.
    if (blackOutToast == null) {
      blackOutToast = Toast.makeText(activity, R.string.blackoutClickMessage, Toast.LENGTH_SHORT);
    }
    blackOutToast.show();
  }

  private void openNBALeaguePass(String origin, String source) {
    Intent returnIntent = getReturnIntentBasedOnOrigin(origin);
    LiveStreamLaunchHelper.openLeaguePass(activity, game, source, origin, returnIntent);
  }

  private Intent getReturnIntentBasedOnOrigin(String origin) {
    if (origin != null) {
      if (origin.equalsIgnoreCase("Video")) {
        return new Intent(activity, LeaguePassVideoListScreen.class);
      } else if (origin.equalsIgnoreCase("Scores")) {
        return new Intent(activity, ScoresScreen.class);
      } else if (origin.equalsIgnoreCase("Game Details")) {
        // For the "Game Details" origin, tablet builds return to DetailsActivity and phone builds
        // return to GameDetailsScreen.
        return Library.isTabletBuild() ? new Intent(activity, DetailsActivity.class) : new Intent(activity, GameDetailsScreen.class);
      } else if (origin.equalsIgnoreCase("Game Video")) {
        return new Intent(activity, GameHighlightsScreen.class);
      }
    }
    return new Intent(activity, ScoresScreen.class);
  }

  private String getOmniturePageNameBasedOnOrigin(String origin) {
    if (origin != null) {
      if (origin.equalsIgnoreCase("Video")) {
        return "Summer League Live";
      } else if (origin.equalsIgnoreCase("Scores")) {
        return "schedule page";
      } else if (origin.equalsIgnoreCase("Game Details")) {
        return "Game Center - Live Game";
      } else if (origin.equalsIgnoreCase("Game Video")) {
        return "Game Highlights";
      }
    }
    return "schedule page";
  }

  private String getOmnitureSectionBasedOnOrigin(String origin) {
    if (origin != null) {
      if (origin.equalsIgnoreCase("Video")) {
        return OmnitureTrackingHelper.Section.VIDEO.toString();
      } else if (origin.equalsIgnoreCase("Scores")) {
        return OmnitureTrackingHelper.Section.SCHEDULE.toString();
      } else if (origin.equalsIgnoreCase("Game Details")) {
        return OmnitureTrackingHelper.Section.GAMEDETAILS.toString();
      } else if (origin.equalsIgnoreCase("Game Video")) {
        return OmnitureTrackingHelper.Section.VIDEO.toString();
      }
    }
    return OmnitureTrackingHelper.Section.SCHEDULE.toString();
  }

  private void confirmGameNotifications() {
    Intent intent = new Intent(activity, GameSubscriptionActivity.class);
    intent.putExtra("game", (Parcelable) game);
    activity.startActivity(intent);
  }

  private void openPreviewOrSummaryScreen() {
    Intent intent = new Intent(activity, GameDetailsSummaryScreen.class);
    intent.putExtra("game", (Parcelable) game);
    activity.startActivity(intent);
  }

}
