/*
 * Sign-in screen for league pass video. onCreate first tries to play straight away through
 * LeaguePassVideoLoader, using the fields read by the base class. Only if that attempt reports an
 * authentication failure does promptUserLogin hide the spinner and wire the login and trouble
 * buttons. Submitting credentials disables both buttons and hands them to
 * LeaguePassUsernameAndPassAuth, which reports back through onLoginSuccess, onLoginFail or
 * onError. Success shows a dialog that either retries playback or closes the screen; both failure
 * callbacks show an error dialog and re-enable the buttons.
 */
package com.quasatec.gametime.leaguepass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midavel.summerleague.R;
import com.quasatec.gametime.WebViewScreen;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassConstants;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassUsernameAndPassAuth;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassVideoLoader;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.DialogBoxCreator;
import com.quasatec.gametimelibrary.util.GameTimeDialogCreator;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.xtremelabs.utilities.Logger;

public class LeaguePassSignInActivity extends LeaguePassBaseActivity
        implements LeaguePassUsernameAndPassAuth.LeaguePassAuthListener {

    /**
     * These four messages are shown as long toasts by playVideo's failure handler, chosen by the
     * reported error state.
     */
    private static final String LOCATION_SERVICES_ARE_DISABLED =
        "Location services are disabled! Please enable location " +
            "services in your phone's settings.";
    private static final String NO_INTERNET_CONNECTION_PLEASE_TRY_AGAIN_LATER =
        "No internet connection! Please try again later.";
    private static final String THIS_GAME_IS_BLACKED_OUT_IN_YOUR_AREA =
        "This game is blacked out in your area.";
    private static final String GENERAL_ERROR =
        "Error.  Please check your internet connection and try again later.";
    private EditText usernameText;
    private EditText passwordText;
    /**
     * Both button fields stay null until promptUserLogin runs, which happens only after the first
     * playback attempt fails authentication.
     */
    private Button loginButton;
    private Button troubleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate must run first because it fills game, gameInfo, origin, source and
        // returnIntent, which the playback attempt below uses. The layout must be set before
        // initUIComponents looks up views, and setUpExistingUser needs the text fields those
        // lookups return.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.league_pass_sign_in_screen);
        initUIComponents();
        setUpExistingUser();
        setActionBarTitle(getLoginActionBarTitle());

        Logger.d("SOURCE_LOGGER LPSignInActivity Source=%s", source);

        if (game == null) {
            Logger.d("SOURCE_LOGGER LPSignInActivity OnCreate, game is null, expected if Classic. "
                     + "Source=%s", source);
        }

        // Try to play right away; ask the user to sign in if authentication fails.
        new LeaguePassVideoLoader(this, new LeaguePassVideoLoader.VideoLoaderListener() {
            @Override
            public void onAuthenticationFailed(LeaguePassConstants.ErrorState errorState) {
                // The error state is ignored here; every failure of the first attempt leads to the
                // login form.
                promptUserLogin();
            }
        }).playVideo(origin, gameInfo, game, source, returnIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen is counted as a new page view.
        sendPageViewAnalytics();
    }

    private void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Summer League Live Login",
                OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Summer League Live Login",
                "login",
                "settings|summer league live",
                "Portrait", "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":summer league live");
        PageViewAnalytics.sendAnalytics();
    }

    /**
     * Prefills the form only when both a stored username and a stored password exist; otherwise
     * both fields keep their layout contents.
     */
    private void setUpExistingUser() {
        String previousUserName = LeaguePassSharedPreferencesManager.getLeaguePassUsername();
        String previousPassword = LeaguePassSharedPreferencesManager.getLeaguePassPassword();

        if (previousUserName != null && previousPassword != null) {
            usernameText.setText(previousUserName);
            passwordText.setText(previousPassword);
        }
    }

    private void initUIComponents() {
        usernameText = (EditText) findViewById(R.id.login_username);
        passwordText = (EditText) findViewById(R.id.login_password);
        // On the password field, the IME "next" action acts as submit by clicking the login
        // button. It returns true only for that action, leaving other actions to default handling.
        // Before the buttons are wired, loginButton is null and the action is consumed without
        // effect.
        passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (loginButton != null) {
                        loginButton.performClick();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        setLoginMessage();
    }

    private void setLoginMessage() {
        TextView loginMessage = (TextView) findViewById(R.id.top_text);

        if (loginMessage != null) {
            // The login message text depends on whether this build is the summer league app.
            if (Library.isForSummerLeagueApp()) {
                loginMessage.setText(getResources().getString(R.string.summer_league_live_login_message));
            } else {
                loginMessage.setText(getResources().getString(R.string.league_pass_login_message));
            }
        }
    }

    private String getLoginActionBarTitle() {
        return Library.isForSummerLeagueApp()
                ? getString(R.string.summer_league_nba_dot_com).toUpperCase()
                : getString(R.string.league_pass_nba_dot_com).toUpperCase();
    }

    /**
     * Called from the loader's failure callback. It is the only place the buttons get their click
     * listener, so the form cannot be submitted until the first playback attempt has failed.
     */
    private void promptUserLogin() {
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.INVISIBLE);
        setUpLoginButton();
        setUpTroubleButton();
    }

    private void setUpLoginButton() {
        loginButton = (Button) findViewById(R.id.login_button);
        // Enabled explicitly so a second call leaves the button usable.
        loginButton.setEnabled(true);
        LeaguePassLoginClickListener buttonClickListener =
                new LeaguePassLoginClickListener();
        loginButton.setOnClickListener(buttonClickListener);
    }

    private void setUpTroubleButton() {
        troubleButton = (Button) findViewById(R.id.login_trouble);
        troubleButton.setEnabled(true);
        troubleButton.setOnClickListener(new LeaguePassLoginClickListener());
    }

    /**
     * Both buttons are disabled to block repeat submissions. onLoginFail and onError enable them
     * again; onLoginSuccess leaves them disabled, since its dialog leads to playback or closing
     * the screen.
     */
    private void loginButtonClicked() {
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.VISIBLE);
        dismissKeyboard();

        loginButton.setEnabled(false);
        troubleButton.setEnabled(false);
        // The text is sent exactly as typed, with no trimming and no check for empty fields.
        String username = usernameText.getText().toString();
        String password = passwordText.getText().toString();

        LeaguePassUsernameAndPassAuth leaguePassAuth =
                new LeaguePassUsernameAndPassAuth(this);

        leaguePassAuth.logInToLeaguePass(username, password);
    }

    /**
     * Records a FAQ page view, then opens the FAQ address from the master config in WebViewScreen
     * with its refresh control turned off.
     */
    private void troubleButtonClicked() {

        PageViewAnalytics.setAnalytics("FAQ",
                OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Web View", "web", "settings|faq", "Portrait", "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":FAQ");
        PageViewAnalytics.sendAnalytics();

        Intent intent = new Intent(this, WebViewScreen.class);
        intent.putExtra("url", MasterConfig.getInstance().getFaqUrl());
        intent.putExtra("show_refresh", false);
        startActivity(intent);
    }

    /**
     * Sets the window's soft-input state to hidden and also asks the input method manager to hide
     * the keyboard using the password field's window token.
     */
    private void dismissKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        final InputMethodManager keyboardAnimator =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboardAnimator.hideSoftInputFromWindow(passwordText.getWindowToken(), 0);
    }

    /**
     * The returned listener closes over the dialog it dismisses. It retries playback when game
     * info was passed in and otherwise finishes the screen.
     */
    private View.OnClickListener getSuccessDialogOnClickListener(
            final DialogBoxCreator successDialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismissDialog();

                if (gameInfo != null) {
                    playVideo();
                } else {
                    finish();
                }
            }
        };
    }

    /**
     * Playback attempt made after a successful login. If it fails, the handler moves to the UI
     * thread, shows a toast for the error state (the general error when the state is null), and
     * finishes the activity in every case.
     */
    private void playVideo() {
        LeaguePassVideoLoader videoLoader = new LeaguePassVideoLoader(this,
                new LeaguePassVideoLoader.VideoLoaderListener() {
                    @Override
                    public void onAuthenticationFailed(
                            final LeaguePassConstants.ErrorState errorState) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (errorState != null) {
                                    switch (errorState) {
                                        case LOCATION_SERVICES_DISABLED:
                                            Toast.makeText(
                                                    LeaguePassSignInActivity.this,
                                                    LOCATION_SERVICES_ARE_DISABLED,
                                                    Toast.LENGTH_LONG)
                                                    .show();
                                            break;
                                        case NO_CONNECTION:
                                            Toast.makeText(
                                                    LeaguePassSignInActivity.this,
                                                    NO_INTERNET_CONNECTION_PLEASE_TRY_AGAIN_LATER,
                                                    Toast.LENGTH_LONG)
                                                    .show();
                                            break;
                                        case BLACKED_OUT:
                                            Toast.makeText(
                                                    LeaguePassSignInActivity.this,
                                                    THIS_GAME_IS_BLACKED_OUT_IN_YOUR_AREA,
                                                    Toast.LENGTH_LONG)
                                                    .show();
                                            break;
                                        // Any other error state shows no toast, but the activity
                                        // still finishes below.
                                        default:
                                            break;
                                    }
                                } else {
                                    Toast.makeText(
                                            LeaguePassSignInActivity.this,
                                            GENERAL_ERROR,
                                            Toast.LENGTH_LONG)
                                            .show();
                                }

                                finish();
                            }
                        });
                    }
                });

        // A null game is only logged; playback is still attempted with it.
        if (game == null) {
            Logger.d("SOURCE_LOGGER LPSignInActivity playVideo() game is null, expected if "
                     + "Classic. Source=%s", source);
        }

        videoLoader.playVideo(origin, gameInfo, game, source, returnIntent);
    }

    @Override
    public void onLoginSuccess(LeaguePassAuthentication authenticationToken,
                               LeaguePassAuthorization authorizationToken,
                               LeaguePassGeoLocation geoLocationToken) {
        DialogBoxCreator successDialog = new DialogBoxCreator(this, false);
        // Marks the league pass push subscription as active once login succeeds.
        PushNotificationSubscriber.setLPSubscription(getApplicationContext(),true);


        InteractionAnalytics.setAnalytics("Summer League Live Login",
                OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Summer League Live Login", "Portrait", "false",
                "summerleaguelive:log-in");
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":summer league live");
        InteractionAnalytics.sendLPLoginSuccessAnalytics();

        // The dialog's button listener decides what happens next: play the video or finish the
        // screen.
        GameTimeDialogCreator.createAndShowSuccessDialog(this, successDialog,
                getSuccessDialogOnClickListener(successDialog));
    }

    /**
     * The reason text is ignored; a login failure always shows the no-connection error dialog,
     * then the form can be used again.
     */
    @Override
    public void onLoginFail(String reason) {
        loginButton.setEnabled(true);
        troubleButton.setEnabled(true);
        GameTimeDialogCreator.createAndShowErrorDialog(this, LeaguePassConstants.ErrorState.NO_CONNECTION);
    }

    /**
     * Unlike onLoginFail, this shows the dialog for the error state that was reported, then
     * re-enables both buttons.
     */
    @Override
    public void onError(String reason, LeaguePassConstants.ErrorState errorState) {
        GameTimeDialogCreator.createAndShowErrorDialog(this, errorState);

        loginButton.setEnabled(true);
        troubleButton.setEnabled(true);
    }

    /**
     * Dispatches by view id; clicks from any other view are ignored.
     */
    private class LeaguePassLoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.login_button:
                    loginButtonClicked();
                    break;
                case R.id.login_trouble:
                    troubleButtonClicked();
                    break;
                default:
                    break;
            }
        }
    }
}
