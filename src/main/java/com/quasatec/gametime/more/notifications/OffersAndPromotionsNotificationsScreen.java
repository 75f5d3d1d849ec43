/*
 * Shows one toggle row for each enabled offers and promotions entry that NotificationScreen passed
 * in, each starting from whether its channel is already subscribed. Rows hold only a label and a
 * checked state, so a tap matches the row's label back to its entry to find the channel and type.
 * It then registers or unregisters that channel by the row's checked state and reports the change
 * to analytics.
 */
package com.quasatec.gametime.more.notifications;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.gametimelibrary.models.PromosNotificationItem;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;

import java.util.ArrayList;

/**
 * Manages changes to offers and promotions notification selections.
 */
public class OffersAndPromotionsNotificationsScreen extends BaseListNotificationsScreen {

  /**
   * Arrives through the intent extra and may be null when the extra is missing, which every use
   * below checks for.
   */
  private ArrayList<PromosNotificationItem> offersAndPromotions;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    // Read before super.onCreate so it is already set if the base class builds its list during its
    // own onCreate.
    offersAndPromotions = getIntent().getParcelableArrayListExtra(NotificationScreen.KEY_OFFERS_AND_PROMOTIONS);
    super.onCreate(savedInstanceState);
    setActionBarTitle(this.getString(R.string.offers_and_promotions).toUpperCase());
  }

  @Override
  protected void onResume() {
    super.onResume();
    sendPageViewAnalytics();
  }

  private void sendPageViewAnalytics() {
    PageViewAnalytics
        .setAnalytics(
            "Offers and Promotions Notifications",
            OmnitureTrackingHelper.Section.SETTINGS.toString(),
            "Notifications",
            "settings",
            "settings|notifications|league notifications",
            "Portrait",
            "false");
    PageViewAnalytics
        .setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
            new StringBuilder()
                .append(OmnitureTrackingHelper.Section.SETTINGS.toString())
                .append(":notifications").toString());
    PageViewAnalytics.sendAnalytics();
  }

  @Override
  protected void generateDataForList() {
    // Both lists are recreated on each call, and only enabled, non-null entries become rows, so a
    // row's position does not match its index in offersAndPromotions.
    hiddenList = new ArrayList<NotificationItem>();
    list = new ArrayList<NotificationItem>();
    if(offersAndPromotions != null) {
      for(PromosNotificationItem item : offersAndPromotions) {
        if(item != null) {
          if(item.getIsEnabled()) {
            String channel = item.getChannel();
            boolean subscribed =
              PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(), channel);
              String label = item.getLabel();
              list.add(new NotificationItem(label, subscribed));
          }
        }
      }
    }
  }

  @Override
  public void onItemClick(final AdapterView<?> parent, final View view, final int position,
      final long id) {
    super.onItemClick(parent, view, position, id);
    // Because positions differ, the entry is found by a case-insensitive label match, and the
    // first match wins when two labels are the same.
    NotificationItem item = list.get(position);
    Context context = getApplicationContext();
    PromosNotificationItem promoItem = null;
    if(offersAndPromotions != null) {
      for(PromosNotificationItem offersAndPromotionsItem : offersAndPromotions) {
        if(offersAndPromotionsItem != null
            && item.getLabel().equalsIgnoreCase(offersAndPromotionsItem.getLabel())) {
          promoItem = offersAndPromotionsItem;
          break;
        }
      }
      if(promoItem != null) {
        // The checked state is read after super.onItemClick, so the channel is registered when the
        // row is checked at that point and unregistered otherwise.
        if (item.isChecked()) {
          PushNotificationSubscriber.registerNotification(context, promoItem.getChannel());
          // For an entry of type T the link name becomes "settings:league notifications:T on".
          sendInteractionAnalytics(":" + promoItem.getType() + " on");
        } else {
          PushNotificationSubscriber.unregisterNotification(context, promoItem.getChannel());
          sendInteractionAnalytics(":" + promoItem.getType() + " off");
        }
      }
    }
  }

  private void sendInteractionAnalytics(String click) {
    // Omniture
    InteractionAnalytics.setAnalytics(
        "Offers and Promotions Notifications",
        OmnitureTrackingHelper.Section.SETTINGS.toString(),
        "Notifications",
        "Portrait",
        "false",
        "settings:league notifications" + click);
    InteractionAnalytics
        .setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, new StringBuilder()
            .append(OmnitureTrackingHelper.Section.SETTINGS.toString())
            .append(":Notifications").toString());

    InteractionAnalytics.sendAnalytics();
  }
}
