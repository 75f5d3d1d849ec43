/*
 * Builds the notifications settings menu, a list of rows that either open a sub-screen or switch a
 * push subscription on and off in place. onCreate wires the click handling and picks which
 * optional rows to show from the calendar, the device and carrier checks and the app flavor.
 * onResume fetches an ad configuration, and adConfigListener uses the result to recolor the
 * screen, reveal the offers row and store the close-game sponsor values. ButtonClickListener packs
 * those shared fields, the sponsor color and the promotions list into intent extras when a row is
 * tapped, while the all-star and SAMSUNG_CHANNEL rows register or unregister through
 * PushNotificationSubscriber and report each change to analytics.
 */
package com.quasatec.gametime.more.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseGameTimeActivity;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametime.league.LeagueTeams;
import com.quasatec.gametime.league.players.LeaguePlayers;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.leaguepass.AuthenticationSelectionListener;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassConstants;
import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.gametimelibrary.models.PromosNotificationItem;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.SamsungDetectionUtility;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;

/**
 * "More" to "Notifications" activity.
 * Consolidates NBA, Advanced Team/Player, Offers and promotions your edit/delete.
 * Offers and promotion notifications is dynamically added depending on if on is enabled on
 * the server or not.
 */
public class NotificationScreen extends BaseGameTimeActivity {
  /**
   * Intent extra keys read by the sub-screens; OffersAndPromotionsNotificationsScreen reads
   * KEY_OFFERS_AND_PROMOTIONS with this same constant, so a key must change on both sides
   * together.
   */
  public static final String KEY_SPONSOR_COLOR = "sponsorColor";
  public static final String KEY_CLOSE_GAME_SPONSOR_ENABLED = "closeGameSponsorEnabled";
  public static final String KEY_CLOSE_GAME_SPONSOR_COLOR = "closeGameSponsorColor";
  public static final String KEY_CLOSE_GAME_SPONSOR_IMAGE_URL = "closeGameSponsorImageUrl";
  public static final String KEY_CLOSE_GAME_SPONSOR_LABEL = "closeGameSponsorLabel";
  public static final String KEY_NOTIFICATION = "notifications";
  public static final String KEY_OFFERS_AND_PROMOTIONS = "offersAndPromotions";

  /**
   * Push channel name used for the subscription check, for registering and for unregistering, so
   * all three stay on one channel.
   */
  public static final String SAMSUNG_CHANNEL = "NBA_Samsung";

  /**
   * Starts as the default color resource in setupSponsorBackgroundColor and is replaced when the
   * ad configuration marks alerts as sponsored, so it holds a color before any tab opens a
   * sub-screen.
   */
  private Integer sponsorColor;
  /**
   * Close-game sponsor values are filled only by fetchCloseGameSponsorInfo and are used only as
   * extras for the league sub-screen; the two Integer and String fields stay null until a
   * sponsored entry arrives.
   */
  private boolean closeGameSponsorEnabled = false;
  private Integer closeGameSponsorColor;
  private String closeGameSponsorImageUrl;
  private String closeGameSponsorLabelText;

  /**
   * Stay null unless today falls inside the all-star window and both views are found in the
   * layout.
   */
  private RelativeLayout allstarLayout = null;
  private CheckBox allstarCheckbox = null;

  /**
   * Holds the current SAMSUNG_CHANNEL subscription state for the click handler; it is set only
   * when that row is shown, and only that row's click reads it.
   */
  private NotificationItem samsungNotificationItem;

  private View samsungContainer;
  private CheckBox samsungCheckbox;
  private AdConfigAccessor adConfigAccessor;
  /**
   * Refilled from the ad configuration on each retrieval and handed unfiltered, disabled entries
   * included, to the offers sub-screen.
   */
  private ArrayList<PromosNotificationItem> offersAndPromotions = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Order matters: listeners are attached before any row is hidden, and the accessor must exist
    // before onResume calls registerReceiver and fetch on it.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.notifications_screen);
    setActionBarTitle(this.getString(R.string.notifications).toUpperCase());
    setUpListeners();
    setupAdConfigAccessor();
    setupSponsorBackgroundColor();
    configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.ALERTS);
    setUpAllStarNotifications();
    setupDraftNotifications();
    setUpSamsungNotifications();
    hideAdvancePlayerForSummerLeagueApp();
  }

  private void setupDraftNotifications() {
    // The draft row and its divider start hidden and are shown only while CalendarUtilities
    // reports the draft period.
    if (CalendarUtilities.isDuringDraft()) {
      findViewById(R.id.draft_notification_button).setVisibility(View.VISIBLE);
      findViewById(R.id.draft_notification_button_divider).setVisibility(View.VISIBLE);
    }
  }

  private void setupSponsorBackgroundColor() {
    // Gives the screen the default color right away, so sponsorColor is set even if the ad
    // configuration never arrives or carries no sponsor.
    sponsorColor = getResources().getColor(R.color.notification_screen_default);
    findViewById(R.id.background).setBackgroundColor(sponsorColor);
  }

  private void hideAdvancePlayerForSummerLeagueApp() {
    // The advanced player row and its divider are hidden in the summer league build, which also
    // makes that row unreachable in ButtonClickListener.
    if (Library.isForSummerLeagueApp()) {
      TextView advancedPlayer = (TextView) findViewById(R.id.advanced_player_button);
      View advancedPlayerDivider = findViewById(R.id.advanced_player_button_divider);
      advancedPlayer.setVisibility(View.GONE);
      advancedPlayerDivider.setVisibility(View.GONE);
    }
  }

  private void setupAdConfigAccessor() {
    // adConfigListener is a field initializer, so it already exists when onCreate runs this, even
    // though it is declared further down.
    adConfigAccessor =
        new AdConfigAccessor(NotificationScreen.this, MasterConfig.getInstance().getAdConfigUrl());
    adConfigAccessor.addListener(adConfigListener);
  }

  private void setUpSamsungNotifications() {

    // The row is shown only when the device check passes and the carrier check fails; otherwise
    // samsungContainer, samsungCheckbox and samsungNotificationItem stay null.
    if (SamsungDetectionUtility.isSamsung() && !CarrierUtility.isSprintFamily()) {

      samsungContainer = findViewById(R.id.samsung_button);
      samsungContainer.setVisibility(View.VISIBLE);
      samsungContainer.setOnClickListener(new ButtonClickListener());

      TextView labelText = (TextView) samsungContainer.findViewById(R.id.label_text);

      labelText.setText(R.string.samsung_notifications);

      // The checkbox and samsungNotificationItem both start from the stored subscription state, so
      // the row reflects what was registered earlier.
      boolean isSamsungRegistered = PushNotificationSubscriber.isSubscribedToEvent
          (getApplicationContext(),
              SAMSUNG_CHANNEL);

      samsungCheckbox = (CheckBox) samsungContainer.findViewById(R.id.checkbox);
      samsungCheckbox.setChecked(isSamsungRegistered);
      samsungNotificationItem = new NotificationItem(SAMSUNG_CHANNEL, isSamsungRegistered);
    }
  }

  private void sendPageViewAnalytics() {
    // Sends the page view on every resume, not only on first creation.
    PageViewAnalytics.setAnalytics(
        "Notifications", OmnitureTrackingHelper.Section.SETTINGS.toString(),
        "Notifications Menu", "menu",
        "settings|notifications",
        "Portrait", "false");
    PageViewAnalytics
        .setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, new StringBuilder()
            .append(OmnitureTrackingHelper.Section.SETTINGS.toString())
            .append(":notifications").toString());
    PageViewAnalytics.sendAnalytics();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume before the analytics and the ad configuration fetch.
    PushNotificationSubscriber.ensurePushIOManagerRegistration(this);
    sendPageViewAnalytics();
    // The receiver is registered before fetch and unregistered in onPause, so the accessor listens
    // only while the screen is in the foreground.
    adConfigAccessor.registerReceiver();
    adConfigAccessor.fetch();
  }

  @Override
  protected void onPause() {
    adConfigAccessor.unregisterReceiver();
    super.onPause();
  }

  private void setUpAllStarNotifications() {
    // Outside the all-star window the row keeps its layout visibility and has no click handler.
    if (CalendarUtilities.isTodayBetweenAllStarWeekend()) {
      boolean allStarSubscribed = PushNotificationSubscriber.isSubscribedToEvent(
          getApplicationContext(),
          "NBA",
          "",
          PushNotificationSubscriber.NotificationType.CATEOGRY_SUFFIX_ALL_STAR);
      allstarLayout = (RelativeLayout) findViewById(R.id.allstar_notification_layout);
      allstarCheckbox = (CheckBox) findViewById(R.id.allstar_checkbox);
      // The null check means a layout without the all-star views leaves the row alone instead of
      // failing.
      if (allstarLayout != null && allstarCheckbox != null) {
        allstarLayout.setVisibility(View.VISIBLE);
        if (allStarSubscribed) {
          allstarCheckbox.setChecked(true);
        } else {
          allstarCheckbox.setChecked(false);
        }
        allstarLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The checkbox itself is the state here: checked means subscribed, so a tap
            // unregisters and unchecks, otherwise it registers and checks.
            if (allstarCheckbox.isChecked()) {
              PushNotificationSubscriber.unregisterNotification(
                  getApplicationContext(),
                  "NBA",
                  "",
                  PushNotificationSubscriber.NotificationType.CATEOGRY_SUFFIX_ALL_STAR);
              allstarCheckbox.setChecked(false);
            } else {
              PushNotificationSubscriber.registerNotification(
                  getApplicationContext(),
                  "NBA",
                  "",
                  PushNotificationSubscriber.NotificationType.CATEOGRY_SUFFIX_ALL_STAR);
              allstarCheckbox.setChecked(true);
            }

            // omniture link
            InteractionAnalytics.setAnalytics(
                "league notifications", OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "allstar2014",
                OmnitureTrackingHelper.getOrientation(NotificationScreen.this),
                "false",
                "settings:league notifications:allstar2014 " +
                    (allstarCheckbox.isChecked() ? "on" : "off"));
            InteractionAnalytics.sendAnalytics();
          }
        });

      }
    }
  }

  private void setUpListeners() {
    // Each fixed row shares one ButtonClickListener that branches on the view id; the row for the
    // SAMSUNG_CHANNEL gets its own listener in setUpSamsungNotifications.
    final TextView leagueButton = (TextView) findViewById(R.id.league_button);
    final TextView advancedTeam = (TextView) findViewById(R.id.advanced_team_button);
    final TextView advancedPlayer = (TextView) findViewById(R.id.advanced_player_button);
    final TextView offersAndPromotions = (TextView) findViewById(
        R.id.offers_and_promotions_button);
    final TextView editDelete = (TextView) findViewById(R.id.edit_delete_button);
    final TextView draftNotification = (TextView) findViewById(R.id.draft_notification_button);
    final ButtonClickListener buttonClickListener = new ButtonClickListener();

    leagueButton.setOnClickListener(buttonClickListener);
    advancedTeam.setOnClickListener(buttonClickListener);
    advancedPlayer.setOnClickListener(buttonClickListener);
    offersAndPromotions.setOnClickListener(buttonClickListener);
    editDelete.setOnClickListener(buttonClickListener);
    draftNotification.setOnClickListener(buttonClickListener);
  }

  @Override
  public boolean onPrepareOptionsMenu(final Menu menu) {
    // Returning false keeps the options menu from being shown on this screen.
    return false;
  }

  /**
   * Receives each ad configuration fetched in onResume; a null result changes nothing, so the
   * default color and hidden offers row stay as they were.
   */
  private FeedAccessor.OnRetrieved<AdConfig> adConfigListener =
      new FeedAccessor.OnRetrieved<AdConfig>() {

        @Override
        public void onRetrieved(AdConfig adConfig) {
          if (adConfig != null) {
            loadSponsorBannerImageIfApplicable(adConfig);
            fetchCloseGameSponsorInfo(adConfig);
            fetchOffersAndPromotionsInfo(adConfig);
          }
        }

        private void fetchOffersAndPromotionsInfo(AdConfig adConfig) {
          // Cleared first because fetch runs on every resume; without this the list would gain a
          // duplicate copy of each entry on each return to the screen.
          offersAndPromotions.clear();
          AdConfig.Attribute[] promotionsAttributes = adConfig.getOffersAndPromotions();
          if(promotionsAttributes != null){
            boolean showButton = false;
            // Null entries are skipped; showButton ends true if at least one entry is enabled, for
            // example two disabled and one enabled entry shows the row.
            for (AdConfig.Attribute promotion : promotionsAttributes) {
              if(promotion != null){
                PromosNotificationItem item = new PromosNotificationItem(promotion.getLabel(),
                  promotion.getType(), promotion.isEnabled(), promotion.getChannel());
                offersAndPromotions.add(item);
                showButton |= promotion.isEnabled();
              }
            }
            if (showButton) {
              View offersAndPromotionsButton = findViewById(R.id.offers_and_promotions_button);
              if (offersAndPromotionsButton != null){
                offersAndPromotionsButton.setVisibility(View.VISIBLE);
              }
              findViewById(R.id.offers_and_promotions_divider).setVisibility(View.VISIBLE);
            }
          }
          return;
        }

        private void loadSponsorBannerImageIfApplicable(AdConfig adConfig) {
          // Only an alerts entry flagged as sponsor changes the screen; otherwise the default
          // background set in onCreate remains.
          AdConfig.Attribute alerts = adConfig.getAlerts();

          //Show the sponsored section if applicable
          if (alerts != null && alerts.isSponsor()) {
            ImageView sponsorBanner = (ImageView) findViewById(R.id.sponsor_image);
            sponsorColor = alerts.getColor();
            // A sponsor entry without a color falls back to the default color resource, so
            // sponsorColor is never left null here.
            if(sponsorColor == null) {
              sponsorColor = getResources().getColor(R.color.notification_screen_default);
            }
            findViewById(R.id.background).setBackgroundColor(sponsorColor);
            sponsorBanner.setBackgroundColor(sponsorColor);
            String imageUrl = alerts.getImageUrl();
            // The banner is loaded only for a non-empty URL, after UrlUtilities rewrites it for
            // the sponsor image size; the banner gets the sponsor color as its background either
            // way.
            if (imageUrl != null && imageUrl.length() > 0) {
              loadImage(sponsorBanner,
                  UrlUtilities.setSponsorImageSizeUrl(alerts.getImageUrl()));
            }
          }
        }

        private void fetchCloseGameSponsorInfo(AdConfig adConfig) {
          AdConfig.Attribute closeGameSponsor = adConfig.getAlertsCloseGame();
          //Show the sponsored section if applicable
          if (closeGameSponsor != null && closeGameSponsor.isSponsor()) {
            // Nothing is drawn here; the flag, color, sized image URL and label are stored for the
            // league row to pass on as intent extras.
            closeGameSponsorEnabled = true;
            closeGameSponsorColor = closeGameSponsor.getColor();
            // Same fallback as the alerts sponsor: a missing color becomes the default color
            // resource.
            if(closeGameSponsorColor == null) {
              closeGameSponsorColor = getResources().getColor(R.color.notification_screen_default);
            }
            closeGameSponsorImageUrl = closeGameSponsor.getImageUrl();
            if(closeGameSponsorImageUrl != null && closeGameSponsorImageUrl.length() > 0) {
              closeGameSponsorImageUrl = UrlUtilities.setCloseGameSponsorImageSizeUrl(NotificationScreen.this, closeGameSponsorImageUrl);
            }
            closeGameSponsorLabelText = closeGameSponsor.getLabel();
          }
        }
      };

  /**
   * Logs the result of the GameTime Plus server authentication.
   */
  private AuthenticationSelectionListener gameTimePlusServerListener = new
      AuthenticationSelectionListener() {

    @Override
    public void onAuthenticationSelected(final String tid, final String authz,
        final String geoSg,
        final LeaguePassConstants.AuthenticationType authType) {
      // The authz value is logged only as "[redacted]" or null, so the log shows whether it was
      // present without its contents.
      Logger.d("BILLING_LOGGER - Notification Screen - GTP Server Auth Selected! "
              + "tid=%s authz=%s sg=%s authType=%s",
          tid, (authz != null ? "[redacted]" : null), geoSg,
          (authType != null ? authType.toString() : "nullAuthType"));
    }

    @Override
    public void onError(final String message, final LeaguePassConstants.ErrorState errorState) {
      Logger.d("BILLING_LOGGER - Notification Screen - GTP Server Auth NOT available!");
    }
  };

  /**
   * Maps the tapped view id to a target screen and its extras; ids with no case, and the
   * SAMSUNG_CHANNEL row, leave intent null and start nothing.
   */
  private class ButtonClickListener implements View.OnClickListener {

    @Override
    public void onClick(final View view) {
      // Every branch that starts a screen sends sponsorColor; only the league branch adds the
      // close-game sponsor values, and only the offers branch adds the promotions list.
      Intent intent = null;

      int selectedId = view.getId();

      switch (selectedId) {
        case R.id.league_button:
          intent = new Intent(NotificationScreen.this, LeagueNotificationsScreen.class);
          intent.putExtra(KEY_SPONSOR_COLOR, sponsorColor);
          intent.putExtra(KEY_CLOSE_GAME_SPONSOR_ENABLED, closeGameSponsorEnabled);
          intent.putExtra(KEY_CLOSE_GAME_SPONSOR_COLOR, closeGameSponsorColor);
          intent.putExtra(KEY_CLOSE_GAME_SPONSOR_IMAGE_URL, closeGameSponsorImageUrl);
          intent.putExtra(KEY_CLOSE_GAME_SPONSOR_LABEL, closeGameSponsorLabelText);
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
          intent.putParcelableArrayListExtra(KEY_OFFERS_AND_PROMOTIONS, offersAndPromotions);
          break;
        case R.id.draft_notification_button:
          intent = new Intent(NotificationScreen.this, DraftNotificationsScreen.class);
          intent.putExtra(KEY_NOTIFICATION, true);
          intent.putExtra(KEY_SPONSOR_COLOR, sponsorColor);
          break;
        case R.id.samsung_button:
          // clicking the checkbox toggles its state
          if (samsungNotificationItem.isChecked()) {
            PushNotificationSubscriber.unregisterNotification(getApplicationContext(),
                SAMSUNG_CHANNEL);
            sendInteractionAnalytics(":samsung off");
            samsungNotificationItem.setChecked(false);
            samsungCheckbox.setChecked(false);
          } else {
            PushNotificationSubscriber.registerNotification(getApplicationContext(),
                SAMSUNG_CHANNEL);
            sendInteractionAnalytics(":samsung on");
            samsungNotificationItem.setChecked(true);
            samsungCheckbox.setChecked(true);
          }
          break;
        case R.id.edit_delete_button:
          intent = new Intent(NotificationScreen.this, EditDeleteScreen.class);
          intent.putExtra(KEY_SPONSOR_COLOR, sponsorColor);
          break;
      }

      if (intent != null) {
        NotificationScreen.this.startActivity(intent);
      }

    }
  }

  /**
   * Appends the click suffix to the link name, for example ":samsung on" gives
   * "settings:notifications:samsung on".
   */
  private void sendInteractionAnalytics(String click) {
    // Omniture
    InteractionAnalytics.setAnalytics(
        "Notifications",
        OmnitureTrackingHelper.Section.SETTINGS.toString(),
        "Notifications",
        "Portrait",
        "false",
        "settings:notifications" + click
    );
    InteractionAnalytics
        .setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, new StringBuilder()
            .append(OmnitureTrackingHelper.Section.SETTINGS.toString())
            .append(":Notifications").toString()
        );

    InteractionAnalytics.sendAnalytics();
  }

}
