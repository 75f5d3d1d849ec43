package com.quasatec.gametimelibrary.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.models.BlackoutAppDeeplinkModel;
import com.quasatec.gametimelibrary.models.BlackoutAppDeeplinkRulesModel;
import com.quasatec.gametimelibrary.models.BlackoutAppModel;

/**
 * Provides utilities for deep-linking into external applications.
 */
public class TWCDeepLinkingUtility {

	/**
	 * @param activity the root applications activity
	 * @param appName the name of the the application that user is trying to deep link into.
	 * @param packageName the package name of the the application that user is trying to launch.
	 * @param analyticsChannelName channel name to use to for analytics use.
	 * @param analyticsProp5Value section value to use for analytics.
	 * @return deep link Intent to external app
	 */
	public static Intent getDeepLinkIntentToExternalApp(final Activity activity,
			final String appName,
			final String packageName,
			final String analyticsChannelName,
			final String analyticsProp5Value) {
		// Analytics are sent by default.
		return getDeepLinkIntentToExternalApp(activity, appName, packageName, analyticsChannelName, analyticsProp5Value, true);
	}

	/**
	 * @param activity the root activity
	 * @param appName the name of the the application that user is trying to deep link into.
	 * @param packageName the package name of the the application that user is trying to launch.
	 * @param analyticsChannelName channel name to use to for analytics use.
	 * @param analyticsProp5Value section value to use for analytics.
	 * @param shouldAddAnalytics if we should add analytics or not.
	 * @return deep link Intent to the installed app, or to its Play Store page if not installed.
	 */
	public static Intent getDeepLinkIntentToExternalApp(final Activity activity,
			final String appName,
			final String packageName,
			final String analyticsChannelName,
			final String analyticsProp5Value,
			final boolean shouldAddAnalytics) {
		Intent deepLinkIntent = null;
		// Returns null for a missing or finishing activity or an empty package name, so callers
		// must check for null.
		if(activity == null || activity.isFinishing() || !StringUtilities.nonEmptyString(packageName)) {
			return null;
		}

		String cleanedUpAppName = appName;
		if (StringUtilities.nonEmptyString(cleanedUpAppName)) {
			// Spaces are stripped only for the analytics label, so "My App" is tracked as
			// "click_MyApp".
			cleanedUpAppName = appName.replace(" ", "");
		} else {
			cleanedUpAppName = "";
		}

		// getLaunchIntentForPackage returns null for an installed package with no launcher entry,
		// so the result can still be null on this path.
		if(PlayStoreAppUtilities.isAppInstalled(activity, packageName)) {
			if(shouldAddAnalytics) {
				// analyticsProp5Value must be non-null whenever analytics are on, since toString()
				// is called on it.
				InteractionAnalytics.setAnalytics(analyticsChannelName,
				    analyticsProp5Value.toString(),
				    "appDeeplink",
				    OmnitureTrackingHelper.getOrientation(activity),
				    "false",
				    "click_" + cleanedUpAppName);
				InteractionAnalytics.sendAnalytics();
			}
			//Then go launch the application
			deepLinkIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);

		} else {
			if(shouldAddAnalytics) {
				InteractionAnalytics.setAnalytics(analyticsChannelName,
				    analyticsProp5Value.toString(),
				    "appDeeplink",
				    OmnitureTrackingHelper.getOrientation(activity),
				    "false",
				    "click_" + cleanedUpAppName + "_google_play");
				InteractionAnalytics.sendAnalytics();
			}
			deepLinkIntent = new Intent(Intent.ACTION_VIEW);
			// A missing app opens its Play Store page. The "_google_play" suffix keeps that case
			// apart in analytics.
			deepLinkIntent.setData(Uri.parse("market://details?id=" + packageName));
		}

		return deepLinkIntent;
	}

	/**
	 * Initalize user interface and dynamically add app-deeplinks and cancel buttons.
	 * @param activity the host activity that is showing this dialog
	 * @param dialogContainer the dialog fragment where these items will be inserted into.
	 * @param itemLayoutId the layout id for item
	 * @param blackoutAppRulesModel the model that has all the app deep link details.
	 * @param addCancelButton true if cancel button should be included false otherwise.
	 * @param tabTitleHolderForAnalytics page name for analytics
	 * @param screenNameHolderForAnalytics section name for analytics, empty if null
	 */
	public static void initalizeUI(final Activity activity,
			final LinearLayout dialogContainer,
			int itemLayoutId,
			final BlackoutAppDeeplinkRulesModel blackoutAppRulesModel,
			boolean addCancelButton,
			final String tabTitleHolderForAnalytics,
			final String screenNameHolderForAnalytics) {

		// Null becomes "" once here, and that value is reused by every click event below.
		final String screenName = screenNameHolderForAnalytics == null ?
			"" : screenNameHolderForAnalytics;

		//Analytics start
		InteractionAnalytics.setAnalytics(tabTitleHolderForAnalytics,
				screenName,
				"appDeeplink",
				OmnitureTrackingHelper.getOrientation(activity),
				"false",
				"twc_notification_box");
		// The event for the dialog being shown fires once, before any button exists.
		InteractionAnalytics.sendAnalytics();


		addAppDeeplinks(activity, dialogContainer, itemLayoutId, blackoutAppRulesModel,
				tabTitleHolderForAnalytics, screenName);

		// Views are appended in order, so Cancel always ends up below the app buttons.
		if(addCancelButton) {
			addCancelButton(activity, dialogContainer, itemLayoutId,
					tabTitleHolderForAnalytics, screenName);
		}
	}

	private static void addCancelButton(final Activity activity, final LinearLayout dialogContainer, int itemLayoutId,
				final String tabTitleHolderForAnalytics, final String screenNameHolderForAnalytics) {
		final LayoutInflater inflater = activity.getLayoutInflater();
		// The item layout must contain R.id.app_click. With no parent passed, layout_* attributes
		// on the item's root are ignored.
		final View appButtonView = inflater.inflate(itemLayoutId, null);
		final TextView appTextView = (TextView) appButtonView.findViewById(R.id.app_click);
		appTextView.setText("Cancel");
		appTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				//ANALYTICS START
				InteractionAnalytics.setAnalytics(tabTitleHolderForAnalytics,
						screenNameHolderForAnalytics,
						"appDeeplink",
						OmnitureTrackingHelper.getOrientation(activity),
						"false",
						"click_cancel");
				InteractionAnalytics.sendAnalytics();

				// Cancel closes the host activity.
				activity.finish();
			}

		});
		dialogContainer.addView(appButtonView);
	}

	private static void addAppDeeplinks(final Activity activity, final LinearLayout dialogContainer,
			int itemLayoutId, final BlackoutAppDeeplinkRulesModel blackoutAppRulesModel,
			final String tabTitleHolderForAnalytics, final String screenNameHolderForAnalytics) {
		// With a null model or container no app buttons are added. The caller still adds Cancel
		// when asked.
		if (blackoutAppRulesModel == null || dialogContainer == null) {
			return;
		}

		//Inflate the layout for each of the app link
		final LayoutInflater inflater = activity.getLayoutInflater();
		// Only this model's entries become buttons. If it is null, the message view is left
		// untouched.
		final BlackoutAppDeeplinkModel LALakersBlackoutModel = blackoutAppRulesModel.getLALakersBlackoutModel();
		if (LALakersBlackoutModel != null) {
			//Sets the top message area.
			final TextView deeplinkMessageTextView = (TextView) dialogContainer.findViewById(R.id.deeplink_message_textview);
			deeplinkMessageTextView.setText(LALakersBlackoutModel.getMessage());

			for (final BlackoutAppModel app : LALakersBlackoutModel.getBlackoutAppModels()) {
				// Null entries in the list are skipped.
				if(app != null) {
					final View appButtonView = inflater.inflate(itemLayoutId, null);
					final TextView appTextView = (TextView) appButtonView.findViewById(R.id.app_click);
					appTextView.setText(app.getTitle());
					appTextView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(final View v) {
							// The app link is passed as the package name. A null title just gives
							// the label "click_".
							final Intent deepLinkIntent = getDeepLinkIntentToExternalApp(activity,
									app.getTitle(),
									app.getAppLink(),
									tabTitleHolderForAnalytics,
									screenNameHolderForAnalytics);
							if (deepLinkIntent != null) {
								activity.startActivity(deepLinkIntent);
							}

							// The host activity finishes after every click, even when no intent
							// could be built.
							activity.finish();
						}

					});
					dialogContainer.addView(appButtonView);
				}
			}
		}
	}
}
