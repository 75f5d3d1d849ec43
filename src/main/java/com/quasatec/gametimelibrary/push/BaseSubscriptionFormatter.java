/*
 * Shared base for the notification settings screens. It holds a master checkbox and seven category
 * checkboxes, found by id in the host Activity, plus one click listener that routes row taps.
 * Tapping the master row flips it, registers or unregisters everything in bulk and syncs all the
 * child boxes. Tapping a category row passes the master's pre-tap state to checkButton. Subclasses
 * supply the subscription calls, labels and toast text through the abstract hooks. initCheckBoxes
 * must run before any click is handled, and no method that uses activity may run after onDestroy
 * nulls it.
 */
package com.quasatec.gametimelibrary.push;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.leaguepass.AuthenticationSelectionListener;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassConstants;
import com.xtremelabs.utilities.Logger;

public abstract class BaseSubscriptionFormatter {
    /**
     * This field is null when the layout has no condensed game checkbox, so code that touches it
     * checks for null first.
     */
    protected CheckBox condensedGameBox;
    protected CheckBox gameStartBox;
    protected CheckBox halftimeBox;
    protected CheckBox quarterEndBox;
    protected CheckBox excitementBox;
    protected CheckBox teamSubscriptionBox;
    protected CheckBox videoGameRecapBox;
    protected CheckBox gameEndBox;
    protected Activity activity;
    /**
     * The toast is created once and then reused, so a new message replaces the text shown instead
     * of queuing another toast.
     */
    protected Toast toast = null;
    private AuthenticationSelectionListener gameTimePlusServerListener = new AuthenticationSelectionListener() {
        // Both callbacks only write debug log lines. The authorisation value passed in is left out
        // of the message.
        @Override
        public void onAuthenticationSelected(String tid, String authz, String geoLocationSg, LeaguePassConstants.AuthenticationType authType) {
            Logger.d("BILLING_LOGGER - Game Notification Screen - GTP Server Auth Selected! tid=%s sg=%s authType=%s", tid, geoLocationSg,
                    authType != null ? authType.toString() : "nullAuthType");
        }

        @Override
        public void onError(String errorMessage, LeaguePassConstants.ErrorState errorState) {
            Logger.d("BILLING_LOGGER - Game Notification Screen - GTP Server Auth NOT available!");
        }
    };

    public BaseSubscriptionFormatter(Activity activity) {
        this.activity = activity;
    }


    /**
     * Every row except condensed game is assumed to exist in the layout. The condensed row is
     * wired, and shown or hidden, only when present. The master label is set last, once the layout
     * is in place.
     */
    public void initViewsAndSetClickListener() {
        View teamsSubscriptionView = activity.findViewById(R.id.teams_subscription);
        View gameStartsView = activity.findViewById(R.id.game_start);
        View halftimeStartsView = activity.findViewById(R.id.halftime);
        View quarterEndsView = activity.findViewById(R.id.quarter_end);
        View gameEndsView = activity.findViewById(R.id.game_end);
        View excitementView = activity.findViewById(R.id.excitement);
        View videoGameRecapView = activity.findViewById(R.id.video_game_recap);
        View condensedGameView = activity.findViewById(R.id.condensed_game);

        teamsSubscriptionView.setOnClickListener(getCheckListener());
        gameStartsView.setOnClickListener(getCheckListener());
        quarterEndsView.setOnClickListener(getCheckListener());
        halftimeStartsView.setOnClickListener(getCheckListener());
        gameEndsView.setOnClickListener(getCheckListener());
        excitementView.setOnClickListener(getCheckListener());
        videoGameRecapView.setOnClickListener(getCheckListener());
        if (condenseGameSectionExist(condensedGameView)) {
            condensedGameView.setOnClickListener(getCheckListener());
            showCondensedGameIfAuthenticated(condensedGameView);
        }
        setupMasterNotificationSwitchCategoryText();
    }

    private boolean condenseGameSectionExist(View condensedGameView) {
        return condensedGameView != null;
    }

    /**
     * These lookups return null for any id missing from the current layout.
     */
    public void initCheckBoxes() {
        teamSubscriptionBox = (CheckBox) activity.findViewById(R.id.teams_checkbox);
        gameStartBox = (CheckBox) activity.findViewById(R.id.game_start_checkbox);
        quarterEndBox = (CheckBox) activity.findViewById(R.id.quarter_end_checkbox);
        halftimeBox = (CheckBox) activity.findViewById(R.id.halftime_checkbox);
        gameEndBox = (CheckBox) activity.findViewById(R.id.game_end_checkbox);
        excitementBox = (CheckBox) activity.findViewById(R.id.excitement_checkbox);
        videoGameRecapBox = (CheckBox) activity.findViewById(R.id.video_game_recap_checkbox);
        condensedGameBox = (CheckBox) activity.findViewById(R.id.condensed_game_checkbox);
    }


    /**
     * Visibility reflects authorisation only at the time of setup; it is not rechecked later.
     */
    private void showCondensedGameIfAuthenticated(View condensedGameView) {
        if (PushNotificationSubscriber.hasAuthForCondensedGameNotifications()) {
            condensedGameView.setVisibility(View.VISIBLE);
        } else {
            condensedGameView.setVisibility(View.GONE);
        }
    }

    /**
     * Each call returns a new listener, but all of them read and write the same shared box fields.
     */
    protected View.OnClickListener getCheckListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This value is taken before any toggle. The master branch instead re-reads the
                // box after flipping it.
                boolean optionsActive = teamSubscriptionBox.isChecked();
                int viewId = v.getId();

                if (viewId == R.id.teams_subscription) {
                    teamSubscriptionBox.setChecked(!teamSubscriptionBox.isChecked());
                    if (teamSubscriptionBox.isChecked()) {
                        // Subscriptions are registered and the success toast shown before the
                        // boxes are ticked to match.
                        registerAllNotifications();
                        makeToastForSuccessfulAllSubscription();
                        gameStartBox.setChecked(true);
                        quarterEndBox.setChecked(true);
                        halftimeBox.setChecked(true);
                        gameEndBox.setChecked(true);
                        excitementBox.setChecked(true);
                        videoGameRecapBox.setChecked(true);
                        // The condensed box is checked only with authorisation, matching the row's
                        // visibility. Unchecking it needs only the box to be in the layout.
                        if (condensedGameBox != null && PushNotificationSubscriber.hasAuthForCondensedGameNotifications()) {
                            condensedGameBox.setChecked(true);
                        }
                    } else {
                        // Turning the master off clears every box, including condensed, whatever
                        // the authorisation state.
                        unregisterAllNotifications();
                        gameStartBox.setChecked(false);
                        quarterEndBox.setChecked(false);
                        halftimeBox.setChecked(false);
                        gameEndBox.setChecked(false);
                        excitementBox.setChecked(false);
                        videoGameRecapBox.setChecked(false);
                        if (condensedGameBox != null) {
                            condensedGameBox.setChecked(false);
                        }
                    }
                    // The hook receives the state after the flip.
                    onMasterToggle(teamSubscriptionBox.isChecked());
                } else if (viewId==R.id.game_start) {
                    checkButton(optionsActive, gameStartBox, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_START);
                } else if (viewId==R.id.quarter_end) {
                    checkButton(optionsActive, quarterEndBox, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_QUARTER_END);
                } else if (viewId==R.id.halftime) {
                    checkButton(optionsActive, halftimeBox, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_HALFTIME);
                } else if (viewId==R.id.game_end) {
                    checkButton(optionsActive, gameEndBox, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_END);
                } else if (viewId==R.id.excitement) {
                    checkButton(optionsActive, excitementBox, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_EXCITEMENT);
                } else if (viewId==R.id.video_game_recap) {
                    checkButton(optionsActive, videoGameRecapBox, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_VIDEO_GAME_RECAP);
                } else if (viewId==R.id.condensed_game) {
                    checkButton(optionsActive, condensedGameBox, PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_CONDENSED_GAME);
                }
            }
        };
    }

    /**
     * The first call creates a LENGTH_LONG toast. Later calls show the same instance with new
     * text.
     */
    public void makeToast(String message) {
        if (toast != null) {
            toast.setText(message);
            toast.show();
        } else {
            toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public void onDestroy() {
        activity = null;
    }

    /**
     * Phone builds always report "Portrait". Other builds ask the tracking helper using the
     * activity.
     */
    protected String getOrientation() {
        return Library.isPhoneBuild() ? "Portrait" : OmnitureTrackingHelper.getOrientation(activity);
    }

    /**
     * Builds the label used in interaction analytics. For example, GAME_END gives ":game ends".
     * Any value not listed returns "", which callers treat as "send nothing".
     */
    protected String getNotificationTypeString(PushNotificationSubscriber.NotificationType notification) {
        String type = "";
        switch (notification) {
            case CATEGORY_SUFFIX_GAME_START:
                type = ":game starts";
                break;
            case CATEGORY_SUFFIX_GAME_END:
                type = ":game ends";
                break;
            case CATEGORY_SUFFIX_HALFTIME:
                type = ":halftime starts";
                break;
            case CATEGORY_SUFFIX_QUARTER_END:
                type = ":quarter ends";
                break;
            case CATEGORY_SUFFIX_EXCITEMENT:
                type = ":excitement";
                break;
            case CATEGORY_SUFFIX_VIDEO_GAME_RECAP:
                type = ":recap";
                break;
            case CATEGORY_SUFFIX_CONDENSED_GAME:
                type = ":condensed";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * These hooks are called from initViewsAndSetClickListener and from the shared click listener,
     * so the subclass provides each of them.
     */
    protected abstract void setupMasterNotificationSwitchCategoryText();
    protected abstract void setUpCheckBoxes();
    protected abstract void makeToastForSuccessfulAllSubscription();
    protected abstract void unregisterAllNotifications();
    protected abstract void registerAllNotifications();
    protected abstract void onMasterToggle(boolean optionsActive);
    protected abstract void checkButton(boolean optionsActive, CheckBox box, PushNotificationSubscriber.NotificationType notificationType);
}
