/*
 * Shows a progress bar while a LeaguePassVideoLoader tries to play the selected game. When
 * authorization fails, it either shows an error dialog that closes the screen or hands off to an
 * upgrade screen. setup must run first, because onCreate inflates the static layout and
 * openUpgradeScreen starts the static class. The game, gameInfo, origin, source and returnIntent
 * values come from LeaguePassBaseActivity and are passed on unchanged. A back press sets a flag
 * that stops a late failure callback from launching the upgrade screen.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.util.GameTimeDialogCreator;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.Logger;

public class LeaguePassCheckActivity extends LeaguePassBaseActivity implements LeaguePassVideoLoader.VideoLoaderListener {

    /**
     * Static, so one setup call applies to every instance; it stays null until setup runs.
     */
    private static Class<? extends Activity> upgradeScreenClass;

    /**
     * Layout resource id used by every instance; it is 0 until setup runs.
     */
    private static int layout;

    private boolean backPressed;

    public static final void setup(
            final Class<? extends Activity> upgradeScreenClass,
            final int layout) {
        LeaguePassCheckActivity.upgradeScreenClass = upgradeScreenClass;
        LeaguePassCheckActivity.layout = layout;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Only phone builds are locked to portrait, and the lock is applied before super.onCreate
        // and setContentView.
        if (Library.isPhoneBuild()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(layout);

        setProgressBar(View.VISIBLE);
        playVideo();
    }

    private void playVideo() {
        LeaguePassVideoLoader videoLoader = new LeaguePassVideoLoader(this, this);
        // A null game is only logged, and playback is still attempted with it.
        if (game == null) {
            Logger.d("SOURCE_LOGGER LeaguePassCheckActivity - Game is null! Expected if Classic Game: Origin =%s, Source=%s", origin, source);
        }

        videoLoader.playVideo(origin, gameInfo, game, source, returnIntent);
    }

    private void openUpgradeScreen() {
        // Skipped once the user has pressed back, so a failure that arrives after they leave does
        // not open a new screen.
        if (!backPressed) {
            setProgressBar(View.INVISIBLE);

            final Intent loginIntent = new Intent(this, upgradeScreenClass);
            // The game extra is added only when present and must be Parcelable, so the upgrade
            // screen may receive no game.
            if (game != null) {
                loginIntent.putExtra("game", (Parcelable) game);
            }
            loginIntent.putExtra("gameInfo", gameInfo);
            loginIntent.putExtra("origin", origin);
            loginIntent.putExtra("game_source", source);
            loginIntent.putExtra("return_intent", returnIntent);
            if (game == null) {
                Logger.d("SOURCE_LOGGER LeaguePassCheckActivity - Game is null! Expected if Classic Game: Origin =%s, Source=%s", origin, source);
            }

            startActivity(loginIntent);
            // Finishing here means that pressing back on the upgrade screen does not return to
            // this check screen.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        backPressed = true;
        super.onBackPressed();
    }

    private void setProgressBar(final int visibility) {
        // The layout set in setup must contain the view with LibraryUtilities.getProgressBarId();
        // otherwise findViewById returns null and setVisibility throws.
        final View progressBar = findViewById(LibraryUtilities.getProgressBarId());
        progressBar.setVisibility(visibility);
    }

    @Override
    public void onAuthenticationFailed(final LeaguePassConstants.ErrorState errorState) {

        //for certain error states, show an error dialog and close instead of opening the upgrade screen
        if (errorState != null && (errorState == LeaguePassConstants.ErrorState.ERROR_MISSING_OR_EXPIRED_TID_OR_AUTHZ
                                 || errorState == LeaguePassConstants.ErrorState.LOCATION_SERVICES_DISABLED
                                 || errorState == LeaguePassConstants.ErrorState.BLACKED_OUT)) {
           
            Logger.d("BILLING_LOGGER onAuthenticatinFailed - error state=%s", errorState.toString());
            GameTimeDialogCreator.createAndShowErrorDialogAndFinishActivity(this, errorState);

        } else {
            // A null state and every state not listed above, such as NOT_AUTHORIZED or
            // NO_CONNECTION, lead here.
            Logger.d("BILLING_LOGGER onAuthenticatinFailed - No valid auth for what user wants to watch - opening Upgrade Screen!");
            openUpgradeScreen();
        }
    }
}
