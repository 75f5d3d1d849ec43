/*
 * Builds the settings screen and routes every tap on it through one shared click listener that
 * dispatches on the tapped view's id. Navigation rows build an Intent inside the switch, and a
 * single startActivity after the switch launches it. Web-view rows pass show_refresh, url and
 * title extras, with URLs taken from MasterConfig. Feedback rows log an interaction and then open
 * a mail chooser whose subject names the app and whose body carries the build version and device
 * model. The hide-scores row flips a flag in SharedPreferencesManager, and the checkbox is redrawn
 * from that flag so the two stay in step.
 */
package com.quasatec.gametimebig;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.midavel.summerleague.R;
import com.quasatec.gametimebig.more.notifications.NotificationScreen;
import com.quasatec.gametime.WebViewScreen;
import com.quasatec.gametime.twitter.TwitterAuthenticationScreen;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.more.TestWebViewActivity;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.gametimelibrary.widget.RobotoTextView;

/**
 * Suppresses the lint warning raised by calling toUpperCase() without a Locale, as onCreate does
 * for the title.
 */
@SuppressLint("DefaultLocale")
public class SettingsActivity extends BaseNavigationDrawerActivity {
	/**
	 * Default passed to LibraryUtilities.getBuildVersion when the feedback email body is built;
	 * getBuildVersion() below passes its own default string instead.
	 */
	public static final String DEFAULT_VERSION = "1.0.0";
	/**
	 * Query prefix joined between the about page URL and the build version, giving base + "?ver="
	 * + version.
	 */
	public static final String VER = "?ver=";

	/**
	 * On Activity Create.
	 *
	 * @param savedInstanceState - Instance state.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_screen);
		this.setActionBarTitle("Settings".toUpperCase());
		// Must run after setContentView, because it looks up the title view and the feedback
		// button in the inflated layout.
		rigUpScreenForSummerLeagueMode();
		// The notifications row is hidden when Library.isKindle() is true or when the Play
		// services check returns anything other than SUCCESS, including results that only ask for
		// an update.
		if (Library.isKindle()
				|| GooglePlayServicesUtil
						.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
			findViewById(R.id.settings).setVisibility(View.GONE);
		}
		// On re-creation the inherited isScreenFirstLoad flag is read back under the key
		// "first_load"; on a fresh start it keeps the value the base class gave it.
		if (savedInstanceState != null) {
			isScreenFirstLoad = savedInstanceState.getBoolean("first_load");
		}

		// The checkbox is set from the stored flag before any tap, so it reflects the saved
		// preference on entry.
		setHideScoresCheckBox(SharedPreferencesManager.getHideScoresFlag());

		View.OnClickListener buttonListener = createButtonClickListener();
		((TextView) findViewById(R.id.about_game)).setOnClickListener(buttonListener);
		((TextView) findViewById(R.id.blackout)).setOnClickListener(buttonListener);
		((TextView) findViewById(R.id.settings)).setOnClickListener(buttonListener);
		((TextView) findViewById(R.id.lp_login)).setOnClickListener(buttonListener);
		((TextView) findViewById(R.id.twitter_authentication)).setOnClickListener(buttonListener);
		((TextView) findViewById(R.id.faq)).setOnClickListener(buttonListener);
		((TextView) findViewById(R.id.feedback_league_pass)).setOnClickListener(buttonListener);
		((TextView) findViewById(R.id.feedback_va_issues)).setOnClickListener(buttonListener);
		((TextView) findViewById(R.id.feedback_other_issues)).setOnClickListener(buttonListener);
		((TextView) findViewById(R.id.feedback_suggestions)).setOnClickListener(buttonListener);
		((TextView) findViewById(R.id.feedback_compliment)).setOnClickListener(buttonListener);
		((TextView) findViewById(R.id.feedback_general_question)).setOnClickListener(buttonListener);
        ((TextView) findViewById(R.id.test_web_view)).setOnClickListener(buttonListener);

		// Unlike the rows above, this lookup is null-checked, so layouts without a hide-scores row
		// still load.
		if (findViewById(R.id.hide_scores_text) != null) {
			((TextView) findViewById(R.id.hide_scores_text)).setOnClickListener(buttonListener);
		}
	}

	/**
	 * Only in the summer league app, this swaps the section title and the feedback button label to
	 * the summer league string; each view is null-checked, so layouts lacking either one are left
	 * as they are.
	 */
	private void rigUpScreenForSummerLeagueMode() {
		if (Library.isForSummerLeagueApp()) {
			RobotoTextView titleView = (RobotoTextView) findViewById(R.id.leaguePassTitle);
			Button feedbackLP_SL_button = (Button) findViewById(R.id.feedback_league_pass);

			if (titleView != null) {
				titleView.setText(R.string.summer_league_settings_sl_title);
			}
			if (feedbackLP_SL_button != null) {
				feedbackLP_SL_button.setText(R.string.summer_league_settings_sl_title);
			}
		}
	}

	/**
	 * @return The build version
	 */
	public static String getBuildVersion() {
		// Passes "2.0.20" to LibraryUtilities.getBuildVersion; the result is appended to the about
		// page URL.
		return LibraryUtilities.getBuildVersion("2.0.20");
	}

	/**
	 * @return Listener for the buttons.
	 */
	private View.OnClickListener createButtonClickListener() {

		return new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				// Stays null for the hide-scores toggle, every feedback row and any unknown id, so
				// only the navigation cases start an activity at the end.
				Intent i = null;
				switch (v.getId()) {
                    case R.id.test_web_view:
                        i = new Intent(SettingsActivity.this, TestWebViewActivity.class);
                        break;

					case R.id.hide_scores_text:
						// The new state is the inverse of the stored flag, not of the checkbox, so
						// the preference decides what a tap does; tapping twice from false gives
						// true and then false.
						boolean newState = !SharedPreferencesManager.getHideScoresFlag();
						setHideScoresCheckBox(newState);

						SharedPreferencesManager.setHideScoresFlag(newState);
						// The bracket notice flag is written with the same value, so it is true
						// exactly when scores have just been hidden.
						SharedPreferencesManager.setNotifyScoresAreHiddenOnBracket(newState);
						// A toast appears only when scores become hidden; turning them back on is
						// silent.
						if (newState) {
							Toast.makeText(SettingsActivity.this,
									"Scores are now hidden for games.",
									Toast.LENGTH_SHORT).show();
						}

						if (newState) {
							InteractionAnalytics
									.setAnalytics(
											"Settings",
											OmnitureTrackingHelper.Section.SETTINGS.toString(),
											"More Menu",
											OmnitureTrackingHelper
													.getOrientation(SettingsActivity.this),
											"false", "settings:hide scores on");
						} else {
							InteractionAnalytics
									.setAnalytics(
											"Settings",
											OmnitureTrackingHelper.Section.SETTINGS.toString(),
											"More Menu",
											OmnitureTrackingHelper
													.getOrientation(SettingsActivity.this),
											"false", "settings:hide scores off");
						}
						// Sent once, after whichever branch above filled in the on or off label.
						InteractionAnalytics.sendAnalytics();
						break;
					case R.id.settings:
						i = new Intent(SettingsActivity.this, NotificationScreen.class);
						break;
					case R.id.twitter_authentication:
						i = new Intent(SettingsActivity.this, TwitterAuthenticationScreen.class);
						break;

					case R.id.faq:
						// The FAQ, blackout and about rows all open the same web view screen and
						// differ only in URL, title and the page name sent to analytics.
						i = new Intent(SettingsActivity.this, WebViewScreen.class);
						i.putExtra("show_refresh", false);
						i.putExtra("url", MasterConfig
								.getInstance().getFaqUrl());
						i.putExtra("title", "FAQ");
						sendWebViewAnalytics("FAQ Page");
						break;

					case R.id.lp_login:
						i = new Intent(SettingsActivity.this, LeaguePassSettingsScreen.class);
						break;
					case R.id.blackout:
						i = new Intent(SettingsActivity.this, WebViewScreen.class);
						i.putExtra("show_refresh", false);
						i.putExtra("url", MasterConfig
								.getInstance().getBlackoutInfoUrl());
						i.putExtra("title", "BLACKOUTS");
						sendWebViewAnalytics("Blackout");
						break;

					case R.id.about_game:
						i = new Intent(SettingsActivity.this, WebViewScreen.class);
						i.putExtra("show_refresh", false);
						// For example, an about URL of base becomes base + "?ver=" +
						// getBuildVersion().
						i.putExtra("url", MasterConfig
								.getInstance().getAboutGameTimeUrl()
								+ VER
								+ getBuildVersion());
						i.putExtra("title", "ABOUT NBA Summer League");
						sendWebViewAnalytics("About NBA Summer League Page");
						break;


					case R.id.feedback_league_pass:
						sendFeedbackInteractionAnalytics("Feedback: Summer League Live");
						// The subject is built from the app name that
						// getAppNameForFeedbackEmailSubject picks and the title string that
						// getLeaguePassOrSummerLeagueString picks, so both depend on the same
						// summer league check.
						fireEmailIntent("NBA " + getAppNameForFeedbackEmailSubject() + " Tablet " +
								getLeaguePassOrSummerLeagueString());
						break;
					case R.id.feedback_va_issues:
						sendFeedbackInteractionAnalytics("Feedback: Video / Audio Issue");
						fireEmailIntent("NBA " + getAppNameForFeedbackEmailSubject() +
								" Tablet Video and Audio Issue");
						break;
					case R.id.feedback_other_issues:
						sendFeedbackInteractionAnalytics("Feedback: Other Issue");
						fireEmailIntent("NBA " + getAppNameForFeedbackEmailSubject() +
								" Tablet Other Technical Issue");
						break;
					case R.id.feedback_suggestions:
						sendFeedbackInteractionAnalytics("Feedback: Suggestion");
						fireEmailIntent("NBA " + getAppNameForFeedbackEmailSubject() + " Tablet Suggestion");
						break;
					case R.id.feedback_compliment:
						sendFeedbackInteractionAnalytics("Feedback: Compliment");
						fireEmailIntent("NBA " + getAppNameForFeedbackEmailSubject()
								+ " Tablet Compliment");
						break;
					case R.id.feedback_general_question:
						sendFeedbackInteractionAnalytics("Feedback: General Question");
						fireEmailIntent("NBA " + getAppNameForFeedbackEmailSubject()
								+ " Tablet General Question");
						break;
					default:
						break;
				}

				// The single launch point for every case that built an Intent; email rows start
				// their own chooser inside fireEmailIntent instead.
				if (i != null) {
					startActivity(i);
				}

			}
		};
	}

	/**
	 * Returns the summer league title in the summer league app and the league pass title
	 * otherwise, both read from string resources.
	 */
	private String getLeaguePassOrSummerLeagueString() {
		return Library.isForSummerLeagueApp() ?
				getResources().getString(R.string.summer_league_settings_sl_title) :
				getResources().getString(R.string.league_pass_title);
	}

	private String getAppNameForFeedbackEmailSubject() {
		return Library.isForSummerLeagueApp() ? "Summer League" : "Game Time";
	}

	@Override
	protected boolean isAudioMenuItemEnabled() {
		// Reports the audio menu item as disabled on this screen.
		return false;
	}

	/**
	 * Null-checked because the checkbox may be absent from the current layout, in which case the
	 * call does nothing.
	 */
	private void setHideScoresCheckBox(boolean newState) {
		if ((CheckBox) findViewById(R.id.hide_scores_checkbox) != null) {
			((CheckBox) findViewById(R.id.hide_scores_checkbox)).setChecked(newState);
		}
	}

	/**
	 * Uses ACTION_SEND with a text/plain type behind a chooser, so the user picks which app sends
	 * it; the recipient list always holds one fixed address.
	 */
	private void fireEmailIntent(final String subject) {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		final String content = createEmailContent();

		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {
			"support@feedback.example"
		});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
		startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}

	/**
	 * The body opens with four empty lines and then carries two lines, for example "[Version: x]"
	 * and then "Android (<model>)", with the model read from Build.MODEL.
	 */
	private String createEmailContent() {
		final StringBuffer content = new StringBuffer();
		final String GAMETIME_MODEL = Build.MODEL;
		final String OS = "Android";

		content.append("\n\n\n\n[Version: " + LibraryUtilities
				.getBuildVersion(DEFAULT_VERSION) + "]");
		content.append("\n");
		content.append(OS);
		content.append(" (");
		content.append(GAMETIME_MODEL);
		content.append(")");

		return content.toString();
	}

	/**
	 * Send Settings Screen Page View Analytics.
	 */
	@Override
	protected void sendPageViewAnalytics() {
		PageViewAnalytics.setAnalytics("Settings",
				OmnitureTrackingHelper.Section.SETTINGS.toString(), "More Menu", "settings",
				"settings", OmnitureTrackingHelper.getOrientation(this), "false");
		PageViewAnalytics.sendAnalytics();
	}

	/**
	 * Send Settings WebView Page View Analytics.
	 *
	 * @param string - String page name.
	 */
	private void sendWebViewAnalytics(final String string) {
		// The subsection is "settings:" plus the page name and the page path is "settings|" plus
		// it, so "FAQ Page" gives "settings:FAQ Page" and "settings|FAQ Page".
		PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, "settings:" + string);
		PageViewAnalytics.setAnalytics(string,
				OmnitureTrackingHelper.Section.SETTINGS.toString(), "Web View", "web",
				"settings|" + string, OmnitureTrackingHelper.getOrientation(this),
				"false");
		PageViewAnalytics.sendAnalytics();
	}

	private void sendFeedbackInteractionAnalytics(final String string) {
		// Follows the same pattern as sendWebViewAnalytics but logs an interaction; "Feedback:
		// Compliment" gives the subsection and action label "settings:Feedback: Compliment".
		InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, "settings:" + string);
		InteractionAnalytics.setAnalytics(string,
				OmnitureTrackingHelper.Section.SETTINGS.toString(), "More menu",
				OmnitureTrackingHelper.getOrientation(this),
				"false", "settings:" + string);
		InteractionAnalytics.sendAnalytics();
	}

	@Override
	protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType() {
		return NavigationDrawerItem.DrawerNavigationType.SETTINGS;
	}

}
