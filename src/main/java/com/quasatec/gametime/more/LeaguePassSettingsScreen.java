/*
 * Sign-in screen for the league pass account that acts as either a login form or a sign-out
 * screen, chosen once in onCreate by whether a username and a password are both saved in
 * LeaguePassSharedPreferencesManager. Login checks the fields, disables the buttons and shows a
 * progress bar, then hands the credentials to LeaguePassUsernameAndPassAuth. Its listener either
 * turns on the push subscription, reports analytics and shows a success dialog, or restores the
 * form and shows an error. Sign-out logs out, refreshes blackout data, turns the push subscription
 * off and shows a dialog whose OK stops audio; both dialogs finish the activity instead of
 * switching its mode in place.
 */
package com.quasatec.gametime.more;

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

import com.actionbarsherlock.view.Menu;
import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseGameTimeActivity;
import com.quasatec.gametime.WebViewScreen;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.leaguepass.BlackoutManager;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassConstants;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassUsernameAndPassAuth;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.DialogBoxCreator;
import com.quasatec.gametimelibrary.util.GameTimeDialogCreator;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.xtremelabs.utilities.Logger;

public class LeaguePassSettingsScreen extends BaseGameTimeActivity {

    /**
     * Assigned in onCreate; dismissKeyboard also uses passwordText for its window token, so these
     * must be bound before login or sign-out runs.
     */
    private EditText usernameText, passwordText;
    private Button loginButton, troubleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.league_pass_sign_in_screen);

        // Starts hidden; leaguePassLogin shows it and loginFailed hides it again.
        setProgressBar(View.INVISIBLE);

        setActionBarTitle(getLoginActionBarTitle());
        setLoginMessage();

        // Read before the views are bound; the form mode chosen below needs both values to be
        // non-null.
        String savedUsername = LeaguePassSharedPreferencesManager.getLeaguePassUsername();
        String savedPassword = LeaguePassSharedPreferencesManager.getLeaguePassPassword();
        usernameText = (EditText) findViewById(R.id.login_username);
        passwordText = (EditText) findViewById(R.id.login_password);
        loginButton = (Button) findViewById(R.id.login_button);
        troubleButton = (Button) findViewById(R.id.login_trouble);
        
        // The keyboard's Next action on the password field submits by clicking the login button,
        // which runs whichever listener the mode below attached.
        passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    Logger.i("passwordView invoked loginButton.performClick()");

                    loginButton.performClick();
                    handled = true;
                }
                // Returning false for any other action leaves it to the default handling.
                return handled;
            }
        });

        // The help button reports its own page view before opening the FAQ URL from MasterConfig
        // in WebViewScreen.
        troubleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PageViewAnalytics.setAnalytics("FAQ", OmnitureTrackingHelper.Section.SETTINGS.toString(), "Web View", "web", "settings|faq", "Portrait", "false");
                PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":FAQ");
                PageViewAnalytics.sendAnalytics();
                
                Intent intent = new Intent(LeaguePassSettingsScreen.this, WebViewScreen.class);
                intent.putExtra("url", MasterConfig.getInstance().getFaqUrl());
                startActivity(intent);
            }
        });

        // Saved credentials mean signed in, so the fields are filled but locked, help is hidden
        // and the button signs out; if either value is null the form stays editable for login.
        if (savedUsername != null && savedPassword != null) {
            usernameText.setText(savedUsername);
            passwordText.setText(savedPassword);

            usernameText.setEnabled(false);
            passwordText.setEnabled(false);

            usernameText.setFocusable(false);
            passwordText.setFocusable(false);

            troubleButton.setVisibility(View.GONE);

            loginButton.setText("Sign Out");
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leaguePassSignOut();
                }
            });
        } else {
            loginButton.setText("Log-In");
            troubleButton.setVisibility(View.VISIBLE);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leaguePassLogin();
                }
            });
        }
    }

    private String getLoginActionBarTitle() {
        // The title comes from a different string resource per build and is upper-cased.
        return Library.isForSummerLeagueApp() ? getString(R.string.summer_league_nba_dot_com).toUpperCase()
                : getString(R.string.league_pass_nba_dot_com).toUpperCase();
    }

    private void setLoginMessage() {
        TextView loginMessageView = (TextView)findViewById(R.id.top_text);

        // The null check covers a layout without a top_text view; the message is then simply
        // skipped.
        if(loginMessageView != null) {

            if (Library.isForSummerLeagueApp()) {
                loginMessageView.setText(getResources().getString(R.string.summer_league_live_login_message));
            } else {
                loginMessageView.setText(getResources().getString(R.string.league_pass_login_message));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, so each return to the screen counts as a page view.
        sendPageViewAnalytics();
    }

    private void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Summer League Live Login", OmnitureTrackingHelper.Section.SETTINGS.toString(), "Summer League Live Login", "login", "settings|summer league live", "Portrait", "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":summer league live");
        PageViewAnalytics.sendAnalytics();
    }

    /**
     * Every logout step is called before the dialog is shown, so the OK tap that finishes the
     * activity can only come after all of them.
     */
    protected void leaguePassSignOut() {

        dismissKeyboard();

        // A null listener is passed because this path does not wait for a logout result.
        LeaguePassUsernameAndPassAuth leaguePassAuth = new LeaguePassUsernameAndPassAuth(null);
        leaguePassAuth.logOutOfLeaguePass();
        BlackoutManager.forceRefreshBlackoutData();
        PushNotificationSubscriber.setLPSubscription(getApplicationContext(), false);

        InteractionAnalytics.setAnalytics("Summer League Live Logout", OmnitureTrackingHelper.Section.SETTINGS.toString(), "Summer League Live Logout", "Portrait", "false", "summerleaguelive:logout");
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":summer league live");
        InteractionAnalytics.sendAnalytics();

        setUpSignOutDialog();
    }

    protected void leaguePassLogin() {
        String username = usernameText.getText().toString();
        String password = passwordText.getText().toString();

        // Empty fields show the bad-credentials error without any login request, for example a
        // filled username with a blank password.
        if (usernameOrPasswordInvalid(username, password)) {
            GameTimeDialogCreator.createAndShowErrorDialog(this, LeaguePassConstants.ErrorState.BAD_USERNAME_PASSWORD);
        } else {
            // Disabling both buttons stops repeated taps from starting parallel logins;
            // loginFailed enables them again, while success leaves them disabled until the dialog
            // finishes the screen.
            loginButton.setEnabled(false);
            troubleButton.setEnabled(false);
            setProgressBar(View.VISIBLE);
            dismissKeyboard();

            LeaguePassUsernameAndPassAuth leaguePassAuth = new LeaguePassUsernameAndPassAuth(new LeaguePassUsernameAndPassAuth.LeaguePassAuthListener() {

                @Override
                public void onLoginSuccess(LeaguePassAuthentication authenticationToken,
                        LeaguePassAuthorization authorizationToken,
                        LeaguePassGeoLocation geoLocationToken) {
                        // The push subscription is turned on only after a successful login, the
                        // counterpart of the false set in leaguePassSignOut.
                        PushNotificationSubscriber.setLPSubscription(getApplicationContext(), true);
                        InteractionAnalytics.setAnalytics("Summer League Live Login", OmnitureTrackingHelper.Section.SETTINGS.toString(), "Summer League Live Login", "Portrait", "false", "summerleaguelive:log-in");
                        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":summer league live");
                        InteractionAnalytics.sendLPLoginSuccessAnalytics();

                    setUpSuccessDialog();
                }

                @Override
                public void onLoginFail(String authResponse) {
                    // Rejected credentials map to the same error state as the empty-field check in
                    // leaguePassLogin.
                    loginFailed(LeaguePassConstants.ErrorState.BAD_USERNAME_PASSWORD);
                }

                @Override
                public void onError(String error, LeaguePassConstants.ErrorState errorState) {
                    loginFailed(errorState);
                }

                // Shared by both failure callbacks: shows the error, clears only the password,
                // hides the progress bar and re-enables the buttons so the user can retry.
                private void loginFailed(LeaguePassConstants.ErrorState errorState) {
                    GameTimeDialogCreator.createAndShowErrorDialog(
                            LeaguePassSettingsScreen.this, errorState);
                    ((EditText) findViewById(R.id.login_password)).setText("");
                    setProgressBar(View.INVISIBLE);
                    loginButton.setEnabled(true);
                    troubleButton.setEnabled(true);
                }

            });

            leaguePassAuth.logInToLeaguePass(username, password);
        }
    }

    /**
     * True when either value is null or empty; whitespace-only input counts as valid, so a single
     * space passes.
     */
    private boolean usernameOrPasswordInvalid(String username, String password) {
        return ((username == null) || username.length() <= 0) ||
                ((password == null) || password.length() <= 0);
    }

    private void dismissKeyboard() {
        // Sets the window's soft input state and also hides any keyboard already shown for the
        // password field's window.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordText.getWindowToken(), 0);
    }

    private void setProgressBar(int status) {
        findViewById(R.id.general_progress_bar).setVisibility(status);
    }

    private void setUpSuccessDialog() {
        final DialogBoxCreator successLogin = new DialogBoxCreator(this, false);

        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog before finish() closes the screen and returns to the
                // previous activity.
                successLogin.dismissDialog();
                finish();
            }
        };

        GameTimeDialogCreator.createAndShowSuccessDialog(this, successLogin, okListener);
    }

    private void setUpSignOutDialog() {
        final DialogBoxCreator successSignOut = new DialogBoxCreator(this, false);

        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successSignOut.dismissDialog();

                // Audio playback is stopped on sign-out before the activity finishes.
                CommonApplication.getApp().getAudioControl().stopAudio(LeaguePassSettingsScreen.this);

                finish();
            }
        };

        // Hides any loading spinner before the dialog appears.
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.GONE);

        successSignOut.setupDialog("Success!", "You have successfully logged out of your Summer League Live account on your device.");
        successSignOut.setupButtonListener("OK", okListener);
        successSignOut.showDialog();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false; //return false to disable
    }
}
