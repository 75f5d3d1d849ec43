/*
 * Shows a League Pass username and password screen that acts as a login form or, when credentials
 * are already stored, as a locked sign-out form. onCreate reads the saved credentials from
 * LeaguePassSharedPreferencesManager and picks which handler the single login button runs. Login
 * checks the fields, disables the button and shows the progress bar, then passes the credentials
 * to LeaguePassUsernameAndPassAuth, whose listener shows either a success dialog that finishes the
 * screen and starts any forwarded intent, or an error dialog that clears the password and
 * re-enables the button. Sign-out logs out, refreshes blackout data, drops the push subscription,
 * sends analytics, shows a confirmation and stops audio.
 */
package com.quasatec.gametimebig;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midavel.summerleague.R;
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
import com.xtremelabs.utilities.Logger;

public class LeaguePassSettingsScreen extends BaseImageLoadingActivity {

    private EditText usernameText;
    private EditText passwordText;
    private Button loginButton;
    private Button troubleButton;
    /**
     * Its name() is the extra key under which a caller can pass an Intent to start after a
     * successful login; read in launchNextActivity.
     */
    public enum IntentExtra {NEXT_INTENT}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getActionBarTitle());
        setContentView(R.layout.lp_login);
        setProgressBar(View.INVISIBLE);

        String savedUsername = LeaguePassSharedPreferencesManager.getLeaguePassUsername();
        String savedPassword = LeaguePassSharedPreferencesManager.getLeaguePassPassword();

        usernameText = (EditText) findViewById(R.id.login_username);
        passwordText = (EditText) findViewById(R.id.login_password);
        loginButton = (Button) findViewById(R.id.login_button);
        troubleButton = (Button) findViewById(R.id.login_trouble);

        // The keyboard's Next action on the password field clicks the login button, whichever
        // handler it holds; other actions return false and fall through to default handling.
        passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    Logger.i("passwordView invoked loginButton.performClick()");
                    loginButton.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        troubleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LeaguePassSettingsScreen.this, WebViewScreen.class);
                // The FAQ address from MasterConfig is passed to WebViewScreen under the "url"
                // extra.
                intent.putExtra("url", MasterConfig.getInstance().getFaqUrl());
                startActivity(intent);
            }
        });

        // Both values must be non-null to count as signed in; the fields are then disabled and
        // made unfocusable so the stored values cannot be edited, and the button switches to
        // sign-out.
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
                public void onClick(View view) {
                    leaguePassLogin();
                }
            });
        }

    }

    private String getActionBarTitle() {
        // Picks the Summer League settings title when Library reports the Summer League app,
        // otherwise the League Pass login title.
        return (Library.isForSummerLeagueApp())
                ? getResources().getString(R.string.summer_league_settings_sl_title)
                : getResources().getString(R.string.league_pass_login_title);
    }

    @Override
    protected boolean isAudioMenuItemEnabled() {
        // Returns false so the base activity's audio menu item is turned off on this screen.
        return false;
    }

    @Override
    protected void sendPageViewAnalytics() {
        final String CHANNEL = OmnitureTrackingHelper.Section.SETTINGS.toString();
        final String TITLE = "Summer League Live Login Page";
        final String EVENT7 = "summer league live";

        PageViewAnalytics.setAnalytics(TITLE, CHANNEL, "Summer League Live Login", "login",
                "settings|summer league live", OmnitureTrackingHelper.getOrientation(this), "false");
        // The subsection eVar is CHANNEL joined to EVENT7 with a colon; sendAnalytics must come
        // after the values are set.
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                CHANNEL + ":" + EVENT7);
        PageViewAnalytics.sendAnalytics();
    }

    protected void leaguePassSignOut() {
        dismissKeyboard();
        // The auth object gets no listener; only logOutOfLeaguePass is called on it.
        LeaguePassUsernameAndPassAuth leaguePassAuth = new LeaguePassUsernameAndPassAuth(null);
        leaguePassAuth.logOutOfLeaguePass();
        // Blackout data is refreshed and the push subscription turned off before the logout
        // analytics are sent; the dialog and audio stop come last.
        BlackoutManager.forceRefreshBlackoutData();
        PushNotificationSubscriber.setLPSubscription(getApplicationContext(), false);
        InteractionAnalytics.setAnalytics("Summer League Live Logout",
                OmnitureTrackingHelper.Section.SETTINGS.toString(), "Summer League Live Logout",
                OmnitureTrackingHelper.getOrientation(this), "false",
                "summerleaguelive:logout");
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS + ":summer league live");
        InteractionAnalytics.sendAnalytics();
        setUpSignOutDialog();
        CommonApplication.getApp().getAudioControl().stopAudio(this);
    }

    protected void leaguePassLogin() {
        String username = usernameText.getText().toString();
        String password = passwordText.getText().toString();

        // Null or empty fields show the bad-credentials error without calling logInToLeaguePass.
        if (usernameOrPasswordInvalid(username, password)) {
            GameTimeDialogCreator.createAndShowErrorDialog(this, LeaguePassConstants.ErrorState.BAD_USERNAME_PASSWORD);
        } else {
            // Disabling the button stops a second submit while the request is pending; the text
            // colour is forced to white.
            loginButton.setEnabled(false);
            loginButton.setTextColor(Color.WHITE);
            setProgressBar(View.VISIBLE);
            dismissKeyboard();

            // On success this subscribes to League Pass push, records login analytics and shows
            // the success dialog; both failure callbacks go through loginFailed, with onLoginFail
            // always mapping to BAD_USERNAME_PASSWORD and onError passing its given state.
            LeaguePassUsernameAndPassAuth leaguePassAuth = new LeaguePassUsernameAndPassAuth(new LeaguePassUsernameAndPassAuth.LeaguePassAuthListener() {
                @Override
                public void onLoginSuccess(LeaguePassAuthentication authenticationToken, LeaguePassAuthorization authorizationToken, LeaguePassGeoLocation geoLocationToken) {
                    PushNotificationSubscriber.setLPSubscription(getApplicationContext(), true);
                    InteractionAnalytics.setAnalytics("Summer League Live Login Page",
                            OmnitureTrackingHelper.Section.SETTINGS.toString(), "Summer League Live Login",
                            OmnitureTrackingHelper.getOrientation(LeaguePassSettingsScreen.this), "false",
                            "summerleaguelive:log-in");
                    InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                            OmnitureTrackingHelper.Section.SETTINGS + ":summer league live");
                    InteractionAnalytics.sendLPLoginSuccessAnalytics();
                    setUpSuccessDialog();
                }

                @Override
                public void onLoginFail(String message) {
                    loginFailed(LeaguePassConstants.ErrorState.BAD_USERNAME_PASSWORD);
                }

                @Override
                public void onError(String errorMessage, LeaguePassConstants.ErrorState errorState) {
                    loginFailed(errorState);
                }

                // Shows the error, clears only the password, and restores the button and progress
                // bar so the user can try again with the username kept.
                private void loginFailed(LeaguePassConstants.ErrorState errorState) {
                    GameTimeDialogCreator.createAndShowErrorDialog(LeaguePassSettingsScreen.this, errorState);
                    EditText passwordView = ((EditText) findViewById(R.id.login_password));
                    passwordView.setText("");
                    loginButton.setEnabled(true);
                    setProgressBar(View.INVISIBLE);
                }
            });

            // Runs after the listener is attached; results arrive only through the callbacks
            // above.
            leaguePassAuth.logInToLeaguePass(username, password);
        }
    }

    private void launchNextActivity() {
        // Tries the NEXT_INTENT extra first; only if it is absent does it fall back to the
        // "next_intent" extra, and then only when an "isAllStarVideo" extra is also present. With
        // neither, nothing starts and the closing screen is all that happens.
        Intent nextIntent =
                (Intent) getIntent().getParcelableExtra(IntentExtra.NEXT_INTENT.name());
        if (nextIntent != null) {
            startActivity(nextIntent);
        } else if (getIntent().hasExtra("isAllStarVideo")
                && getIntent().hasExtra("next_intent")) {
            Intent returnIntent = (Intent) getIntent().getParcelableExtra("next_intent");
            if (returnIntent != null) {
                startActivity(returnIntent);
            }
        }
    }

    private boolean usernameOrPasswordInvalid(String username, String password) {
        // True for null or zero-length fields; whitespace-only text such as a single space passes.
        return username == null || username.length() <= 0 || password == null || password.length() <= 0;
    }

    private void dismissKeyboard() {
        // Sets the window's soft-input state to hidden and also hides the keyboard using the
        // password field's window token.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordText.getWindowToken(), 0);
    }

    /**
     * The parameter takes a View visibility constant such as VISIBLE or INVISIBLE, not a boolean.
     */
    private void setProgressBar(int isVisible) {
        View progressBar = findViewById(R.id.general_progress_bar);
        progressBar.setVisibility(isVisible);
    }

    private void setUpSuccessDialog() {
        final DialogBoxCreator successLogin = new DialogBoxCreator(this, false);

        // OK dismisses the dialog, finishes this activity and then starts the forwarded intent, if
        // any.
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successLogin.dismissDialog();
                LeaguePassSettingsScreen.this.finish();
                launchNextActivity();
            }
        };

        GameTimeDialogCreator.createAndShowSuccessDialog(this, successLogin, okListener);
    }

    private void setUpSignOutDialog() {

        final DialogBoxCreator successSignOut = new DialogBoxCreator(this, false);

        // OK dismisses the dialog and finishes the screen; unlike login, no follow-on activity is
        // started.
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successSignOut.dismissDialog();
                LeaguePassSettingsScreen.this.finish();
            }
        };

        successSignOut.setupDialog("Success!", "You have successfully logged out of your Summer League Live account on your device.");
        successSignOut.setupButtonListener("OK", okListener);
        successSignOut.showDialog();
    }
}
