/*
 * Builds the notification settings menu, where each button opens a sub-screen and receives sponsor
 * styling and promotion data as intent extras. onCreate wires the click handlers and creates the
 * ad-config accessor. It also sets the default background and shows the all-star row and draft
 * button only when their calendar checks pass. Each onResume fetches the ad config again. The
 * listener then recolours the screen and banner, caches the close-game sponsor fields and rebuilds
 * the offers list, and ButtonClickListener reads those fields at click time. The accessor's
 * receiver is registered in onResume and unregistered in onPause, and a reconnect callback
 * refetches when connectivity returns.
 */
package com.quasatec.gametimebig.more.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.midavel.summerleague.R;
import com.quasatec.gametime.more.notifications.DraftNotificationsScreen;
import com.quasatec.gametime.more.notifications.EditDeleteScreen;
import com.quasatec.gametime.more.notifications.LeagueNotificationsScreen;
import com.quasatec.gametimebig.BaseConnectionTabletActivity;
import com.quasatec.gametimebig.ReconnectedManager;
import com.quasatec.gametimebig.league.LeagueTeams;
import com.quasatec.gametimebig.league.players.LeaguePlayers;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.PromosNotificationItem;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.UrlUtilities;

import java.util.ArrayList;

public class NotificationScreen extends BaseConnectionTabletActivity {

    /**
     * Intent extra keys written by ButtonClickListener; OffersAndPromotionsNotificationsScreen
     * reads KEY_OFFERS_AND_PROMOTIONS back through this constant, so both sides must share the
     * same value.
     */
    public static final String KEY_SPONSOR_COLOR = "sponsorColor";
    public static final String KEY_CLOSE_GAME_SPONSOR_ENABLED = "closeGameSponsorEnabled";
    public static final String KEY_CLOSE_GAME_SPONSOR_COLOR = "closeGameSponsorColor";
    public static final String KEY_CLOSE_GAME_SPONSOR_IMAGE_URL = "closeGameSponsorImageUrl";
    public static final String KEY_CLOSE_GAME_SPONSOR_LABEL = "closeGameSponsorLabel";
    public static final String KEY_NOTIFICATION = "notifications";
    public static final String KEY_OFFERS_AND_PROMOTIONS = "offersAndPromotions";
    private CheckBox allstarCheckbox;
    private RelativeLayout allstarLayout;
    /**
     * Starts null and gets the default colour in setupSponsorBackgroundColor only when the
     * background view exists. A sponsored alerts config later overwrites it. Because it is an
     * Integer, putExtra resolves to the Serializable overload, so a null colour is passed as null
     * rather than unboxed.
     */
    private Integer sponsorColor;
    /**
     * Becomes true only when a fetched config marks the close-game alert as sponsored; until then
     * LeagueNotificationsScreen receives false and null colour, image and label.
     */
    private boolean closeGameSponsorEnabled = false;
    private Integer closeGameSponsorColor;
    private String closeGameSponsorImageUrl;
    private String closeGameSponsorLabelText;
    /**
     * The same list instance is cleared and refilled on every fetch, and the offers button passes
     * whatever it holds at click time.
     */
    private ArrayList<PromosNotificationItem> offersAndPromotions = new ArrayList<PromosNotificationItem>();
    private AdConfigAccessor adConfigAccessor;

    /**
     * Called by the accessor for each fetch. A null config is ignored, so the colours, close-game
     * fields and offers from the previous fetch stay in place.
     */
    private FeedAccessor.OnRetrieved<AdConfig> adConfigListener = new FeedAccessor.OnRetrieved<AdConfig>() {
        @Override
        public void onRetrieved(AdConfig adConfig) {
            if(adConfig != null) {
                loadSponsorBannerImageIfApplicable(adConfig);
                fetchCloseGameSponsorInfo(adConfig);
                fetchOffersAndPromotionsInfo(adConfig);
            }
        }

        // Rebuilds the list from every non-null attribute, whether enabled or not, and records
        // whether any of them is enabled. For example, attributes [disabled A, enabled B] give two
        // items and showButton true. A null attribute array leaves the list empty and the button
        // untouched. The button is only ever made visible here, never hidden again.
        private void fetchOffersAndPromotionsInfo(AdConfig adConfig) {
            offersAndPromotions.clear();
            boolean showButton = false;
            AdConfig.Attribute[] offersAndPromotionsAttribs = adConfig.getOffersAndPromotions();
            if (offersAndPromotionsAttribs != null) {
                for (AdConfig.Attribute attribute : offersAndPromotionsAttribs) {
                    if (attribute != null) {
                        PromosNotificationItem item = new PromosNotificationItem(
                            attribute.getLabel(),
                            attribute.getType(),
                            attribute.isEnabled(),
                            attribute.getChannel());
                        offersAndPromotions.add(item);

                        // OR-accumulates across items, so a single enabled attribute is enough to
                        // reveal the button.
                        showButton |= attribute.isEnabled();
                    }
                }
                if(showButton){
                    View offersAndPromotionsButton = findViewById(R.id.offers_and_promotions_button);
                    if(offersAndPromotionsButton != null) {
                        offersAndPromotionsButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Acts only when the alerts attribute is marked as a sponsor. The colour comes from the
        // attribute, or the default resource when it has none, and paints both the page background
        // and the banner. The image loads only for a non-empty URL, which is first rewritten to
        // the sponsor size. Without a sponsor, sponsorColor keeps its earlier value.
        private void loadSponsorBannerImageIfApplicable(AdConfig adConfig) {
            AdConfig.Attribute alerts = adConfig.getAlerts();
            if (alerts != null && alerts.isSponsor()) {
                ImageView sponsorBanner = (ImageView) findViewById(R.id.sponsor_image);
                sponsorColor = alerts.getColor();
                if (sponsorColor == null) {
                    sponsorColor = getResources().getColor(R.color.notification_screen_default);
                }
                findViewById(R.id.background).setBackgroundColor(sponsorColor);
                sponsorBanner.setBackgroundColor(sponsorColor);
                String imageUrl = alerts.getImageUrl();
                if (imageUrl != null && imageUrl.length() > 0) {
                    loadImage(sponsorBanner, UrlUtilities.setSponsorImageSizeUrl(alerts.getImageUrl()));
                }
            }
        }

        // Caches the close-game sponsor values that only the league button forwards. A missing
        // colour falls back to the default resource. A non-empty image URL is rewritten to the
        // close-game size, while a null or empty URL is stored as is.
        private void fetchCloseGameSponsorInfo(AdConfig adConfig) {
            AdConfig.Attribute closeGameSponsorAttributes = adConfig.getAlertsCloseGame();
            if (closeGameSponsorAttributes != null && closeGameSponsorAttributes.isSponsor()) {
                closeGameSponsorEnabled = true;
                closeGameSponsorColor = closeGameSponsorAttributes.getColor();
                if (closeGameSponsorColor == null) {
                    closeGameSponsorColor = getResources().getColor(R.color.notification_screen_default);
                }
                closeGameSponsorImageUrl = closeGameSponsorAttributes.getImageUrl();
                if (closeGameSponsorImageUrl != null && closeGameSponsorImageUrl.length() > 0) {
                    closeGameSponsorImageUrl = UrlUtilities.setCloseGameSponsorImageSizeUrl(NotificationScreen.this, closeGameSponsorImageUrl);
                }
                closeGameSponsorLabelText = closeGameSponsorAttributes.getLabel();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before the helpers below, since each of them looks views up
        // by id.
        this.setContentView(R.layout.notifications_screen);
        setActionBarTitle(getString(R.string.notifications).toUpperCase());
        setUpListeners();
        // The accessor must exist before setupReconnectedManager and onResume run, because both of
        // them call fetch on it.
        setupAdConfigAccessor();
        setupSponsorBackgroundColor();
        setUpAllStarNotifications();
        setupDraftNotifications();
        setupReconnectedManager();
        hideAdvancePlayerForSummerLeagueApp();
    }

    /**
     * Applies only to the summer-league build; both views are used without null checks, so the
     * layout must contain them.
     */
    private void hideAdvancePlayerForSummerLeagueApp() {
        if (Library.isForSummerLeagueApp()) {
            TextView advancedPlayer = (TextView) findViewById(R.id.advanced_player_button);
            View advancedPlayerDivider = findViewById(R.id.advanced_player_button_divider);

            advancedPlayer.setVisibility(View.GONE);
            advancedPlayerDivider.setVisibility(View.GONE);
        }
    }

    /**
     * The manager is not kept in a field. Its callback refetches the ad config only when the flag
     * reports that a connection was made.
     */
    private void setupReconnectedManager() {
        new ReconnectedManager(this, new InternetConnectivityReceiver.OnNetworkConnectedListener() {
            @Override
            public void onNetworkConnected(boolean hasInternetBeenConnected) {
                if(hasInternetBeenConnected) {
                    adConfigAccessor.fetch();
                }
            }
        });
    }

    /**
     * Gives sponsorColor a value before any config arrives, so sub-screens receive the default
     * colour even when no sponsor is configured. If the background view is missing, sponsorColor
     * stays null.
     */
    private void setupSponsorBackgroundColor() {
        View background = findViewById(R.id.background);
        if(background != null){
            sponsorColor = getResources().getColor(R.color.notification_screen_default);
            background.setBackgroundColor(sponsorColor);
        }
    }

    private void setupAdConfigAccessor() {
        // The URL is read from the MasterConfig singleton once, here, and stays fixed for the
        // accessor's lifetime.
        adConfigAccessor = new AdConfigAccessor(this, MasterConfig.getInstance().getAdConfigUrl());
        adConfigAccessor.addListener(adConfigListener);
    }

    private void setupDraftNotifications() {
        // The draft button and its divider are shown only inside the draft window reported by
        // CalendarUtilities; nothing here hides them again.
        if (CalendarUtilities.isDuringDraft()) {
            findViewById(R.id.draft_notification_button).setVisibility(View.VISIBLE);
            findViewById(R.id.draft_notification_button_divider).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void sendPageViewAnalytics() {
        // Tags the page under the settings section with the current device orientation, followed
        // by a subsection eVar of "settings:notifications".
        PageViewAnalytics.setAnalytics("Notification Page", OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Notifications Menu", "menu", "settings|notifications", OmnitureTrackingHelper.getOrientation(this), "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":" + "notifications");
        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The click handler disables this button when it launches EditDeleteScreen, which prevents
        // a double launch. Returning here re-enables it.
        findViewById(R.id.edit_delete_button).setEnabled(true);
        PushNotificationSubscriber.ensurePushIOManagerRegistration(this);

        // The receiver is registered before the fetch and unregistered in onPause, so config
        // results are handled only while the screen is in the foreground.
        adConfigAccessor.registerReceiver();
        adConfigAccessor.fetch();
    }

    @Override
    protected void onPause() {
        adConfigAccessor.unregisterReceiver();
        super.onPause();
    }

    private void setUpAllStarNotifications() {
        // The row appears only during the all-star window, and only if both its layout and
        // checkbox exist. The checkbox starts from the current subscription state.
        if (CalendarUtilities.isTodayBetweenAllStarWeekend()) {
            boolean allStarSubscribed = PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(),
                    "NBA", "", PushNotificationSubscriber.NotificationType.CATEOGRY_SUFFIX_ALL_STAR);

            allstarLayout = (RelativeLayout) findViewById(R.id.allstar_notification_layout);
            allstarCheckbox = (CheckBox) findViewById(R.id.allstar_checkbox);

            if (allstarLayout != null && allstarCheckbox != null) {
                allstarLayout.setVisibility(View.VISIBLE);

                if (allStarSubscribed) {
                    allstarCheckbox.setChecked(true);
                } else {
                    allstarCheckbox.setChecked(false);
                }

                // The whole row is the click target. The checkbox state decides the direction:
                // checked means unsubscribe and uncheck, unchecked means subscribe and check.
                allstarLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (allstarCheckbox.isChecked()) {
                            PushNotificationSubscriber.unregisterNotification(getApplicationContext(),
                                    "NBA", "", PushNotificationSubscriber.NotificationType.CATEOGRY_SUFFIX_ALL_STAR);
                            allstarCheckbox.setChecked(false);
                        } else {
                            PushNotificationSubscriber.registerNotification(getApplicationContext(),
                                    "NBA", "", PushNotificationSubscriber.NotificationType.CATEOGRY_SUFFIX_ALL_STAR);
                            allstarCheckbox.setChecked(true);
                        }

                        // The checkbox is read after the flip, so the label reports the new state:
                        // a row that was checked sends "off".
                        InteractionAnalytics.setAnalytics("league notifications", OmnitureTrackingHelper.Section.SETTINGS.toString(), "allstar2014",
                                OmnitureTrackingHelper.getOrientation(NotificationScreen.this), "false",
                                "settings:league notifications:allstar2014 " + (allstarCheckbox.isChecked() ? "on" : "off"));
                        InteractionAnalytics.sendAnalytics();
                    }
                });
            }
        }
    }

    /**
     * All six buttons share one listener that dispatches on the view id. Every lookup is used
     * without a null check, so the layout must contain all six ids. The draft button gets its
     * handler even while it is hidden.
     */
    private void setUpListeners() {
        TextView league = (TextView) findViewById(R.id.league_button);
        TextView advancedTeam = (TextView) findViewById(R.id.advanced_team_button);
        TextView advancedPlayer = (TextView) findViewById(R.id.advanced_player_button);
        TextView offersAndPromotions = (TextView) findViewById(R.id.offers_and_promotions_button);
        TextView editDelete = (TextView) findViewById(R.id.edit_delete_button);
        TextView draftNotification = (TextView) findViewById(R.id.draft_notification_button);
        ButtonClickListener buttonClickListener = new ButtonClickListener();

        league.setOnClickListener(buttonClickListener);
        advancedTeam.setOnClickListener(buttonClickListener);
        advancedPlayer.setOnClickListener(buttonClickListener);
        offersAndPromotions.setOnClickListener(buttonClickListener);
        editDelete.setOnClickListener(buttonClickListener);
        draftNotification.setOnClickListener(buttonClickListener);
    }

    /**
     * Returning false stops the options menu from being shown on this screen.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Maps the clicked view's id to a target screen and attaches that screen's extras. Sponsor
     * values are read at click time, so a fetch still in progress contributes nothing yet. An
     * unknown id leaves intent null, and nothing is started.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = null;

            int selectedId = view.getId();
            switch (selectedId) {
                case R.id.league_button:
                    intent = new Intent(NotificationScreen.this, LeagueNotificationsScreen.class);
                    // Only the league screen receives the close-game sponsor fields; the other
                    // targets get just the page colour.
                    intent.putExtra(KEY_SPONSOR_COLOR, sponsorColor);
                    intent.putExtra(KEY_CLOSE_GAME_SPONSOR_ENABLED, closeGameSponsorEnabled);
                    intent.putExtra(KEY_CLOSE_GAME_SPONSOR_COLOR, closeGameSponsorColor);
                    intent.putExtra(KEY_CLOSE_GAME_SPONSOR_IMAGE_URL, closeGameSponsorImageUrl);
                    intent.putExtra(KEY_CLOSE_GAME_SPONSOR_LABEL, closeGameSponsorLabelText);
                    break;

                case R.id.draft_notification_button:
                    intent = new Intent(NotificationScreen.this, DraftNotificationsScreen.class);
                    intent.putExtra(KEY_NOTIFICATION, true);
                    intent.putExtra(KEY_SPONSOR_COLOR, sponsorColor);
                    break;

                case R.id.advanced_team_button:
                    intent = new Intent(NotificationScreen.this, LeagueTeams.class);
                    intent.putExtra(KEY_NOTIFICATION, true);
                    intent.putExtra(KEY_SPONSOR_COLOR, sponsorColor);
                    break;

                case R.id.advanced_player_button:
                    intent = new Intent(NotificationScreen.this, LeaguePlayers.class);
                    intent.putExtra(KEY_NOTIFICATION, true);
                    intent.putExtra(KEY_SPONSOR_COLOR, sponsorColor);
                    break;

                case R.id.offers_and_promotions_button:
                    intent = new Intent(NotificationScreen.this, OffersAndPromotionsNotificationsScreen.class);
                    intent.putExtra(KEY_NOTIFICATION, true);
                    intent.putExtra(KEY_SPONSOR_COLOR, sponsorColor);
                    // Sends the full cached list, disabled items included; the receiving screen
                    // filters out the disabled ones itself.
                    intent.putExtra(KEY_OFFERS_AND_PROMOTIONS, offersAndPromotions);
                    break;

                case R.id.edit_delete_button:
                    intent = new Intent(NotificationScreen.this, EditDeleteScreen.class);
                    intent.putExtra(KEY_SPONSOR_COLOR, sponsorColor);
                    // Blocks repeated taps until onResume re-enables the button on return.
                    view.setEnabled(false);
                    break;

                default:
                    break;
            }

            if (intent != null) {
                startActivity(intent);
            }
        }
    }
}
