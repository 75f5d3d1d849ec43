/*
 * Lists the enabled offer and promotion items handed over by NotificationScreen and lets the user
 * subscribe to each item's push channel. The list arrives as an intent extra and is stored before
 * the superclass is created. generateDataForList turns it into checkable rows that show the
 * current subscription state. A tap first lets the superclass handle the row. The matching item is
 * then found by label, and its channel is registered or unregistered to match the row's checked
 * state.
 */
package com.quasatec.gametimebig.more.notifications;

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
 * Screen for the user to toggle notifications for enabled offers and promotions.
 */
public class OffersAndPromotionsNotificationsScreen extends BaseListNotificationsScreen {

    /* ********************************
     * Activity Overrides
     * ********************************/

    private ArrayList<PromosNotificationItem> offersAndPromotions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is already set for anything the superclass
        // calls during creation.
        offersAndPromotions = getIntent().getParcelableArrayListExtra(NotificationScreen.KEY_OFFERS_AND_PROMOTIONS);
        super.onCreate(savedInstanceState);
        this.setActionBarTitle(getString(R.string.offers_and_promotions).toUpperCase());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page view is sent on every resume, not only the first time the screen is shown.
        sendPageViewAnalytics();
    }

    @Override
    protected void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Offers and Promotions Notifications", OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Notifications", "settings", "settings|notifications|league notifications", "Portrait", "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":" + "notifications");
        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected void generateDataForList() {
        // Both lists are rebuilt from scratch and hiddenList stays empty. Null and disabled items
        // are skipped, and each remaining row is checked if its channel is already subscribed. For
        // example, [A enabled and subscribed, B disabled] yields a single checked row for A.
        hiddenList = new ArrayList<NotificationItem>();
        list = new ArrayList<NotificationItem>();

        if(offersAndPromotions != null){
            for(PromosNotificationItem item : offersAndPromotions){
                if(item != null){
                    boolean isEnabled = item.getIsEnabled();
                    if(isEnabled){
                        String channel = item.getChannel();
                        boolean isSubscribed = PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(), channel);
                        String name = item.getLabel();
                        list.add(new NotificationItem(name, isSubscribed));
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flip the flag on the PushNotificationSubscriber.
        super.onItemClick(parent, view, position, id);

        // The position indexes list, which holds only enabled items, so it cannot index
        // offersAndPromotions directly.
        final NotificationItem item = list.get(position);
        final Context context = getApplicationContext();
        PromosNotificationItem currentItem = null;
        if(offersAndPromotions != null) {
            for (PromosNotificationItem offersAndPromotionsItem : offersAndPromotions) {
                // Matching is by label, ignoring case, and the first match wins, so two items with
                // the same label both resolve to the first item's channel.
                if(offersAndPromotionsItem != null && item.getLabel().equalsIgnoreCase(offersAndPromotionsItem.getLabel())) {
                    currentItem = offersAndPromotionsItem;
                    break;
                }
            }

            if (currentItem != null) {
                // Reads the row's state after the superclass handler has run and makes the
                // subscription follow it.
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerNotification(context, currentItem.getChannel());
                    sendInteractionAnalytics(":" + currentItem.getType() + " on");
                } else {
                    PushNotificationSubscriber.unregisterNotification(context, currentItem.getChannel());
                    sendInteractionAnalytics(":" + currentItem.getType() + " off");
                }
            }
        }
    }

    /**
     * The click suffix is appended to the base path: for an item of type "x" switched on, the
     * value becomes "settings:league notifications:x on".
     */
    private void sendInteractionAnalytics(String click) {
        InteractionAnalytics.setAnalytics("Offers and Promotions Notifications", OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Notifications", "Portrait", "false", "settings:league notifications" + click);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":" + "Notifications");
        InteractionAnalytics.sendAnalytics();
    }

}
