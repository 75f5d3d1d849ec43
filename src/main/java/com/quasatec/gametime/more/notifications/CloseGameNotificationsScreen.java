/*
 * Lets the user turn close-game push alerts on or off for one team, passed in through the intent,
 * and pick a time-left and point-differential threshold. onStart rebuilds the screen's state from
 * the stored subscription string. Clicking the notifications row flips that state, and changing
 * either radio group sends it on through pushToPushIOManager. The boolean masterSwitch is the
 * shared state that drives both the visibility of the choices and whether the team is registered
 * or unregistered. Each change is also reported as an interaction event, and each resume is
 * reported as a page view.
 */
package com.quasatec.gametime.more.notifications;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.view.Menu;
import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseGameTimeActivity;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;

public class CloseGameNotificationsScreen extends BaseGameTimeActivity
        implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * The only record of whether close-game alerts are on; the checkbox just mirrors it. onStart
     * loads it and onClick flips it.
     */
    private boolean masterSwitch;
    private String teamId;
    private String teamName;
    private int sponsorColor;
    private CompoundButton notificationsSwitch;
    private RadioGroup minutesRadioGroup;
    private RadioGroup pointsRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_close_game_screen);

        teamId = getIntent().getStringExtra("teamKey");
        teamName = getIntent().getStringExtra("teamNameKey");
        // If the launching intent carries no color, the default notification-screen color resource
        // is used as the scroll view background.
        sponsorColor = getIntent().getIntExtra("sponsorColor",
                getResources().getColor(R.color.notification_screen_default));

        findViewById(R.id.scrollview).setBackgroundColor(sponsorColor);

        setActionBarTitle(getString(R.string.close_game).toUpperCase());
        notificationsSwitch = (CompoundButton)findViewById(R.id.notifications_checkbox);

        // Clicks are taken on the whole container rather than on the CompoundButton, so onClick
        // sets the button's checked state itself.
        findViewById(R.id.notifications_checkbox_container).setOnClickListener(this);

        minutesRadioGroup = (RadioGroup)findViewById(R.id.radio_group0);
        pointsRadioGroup = (RadioGroup)findViewById(R.id.radio_group1);

        // Both groups share one listener, so changing either the minutes or the points choice
        // re-sends the combined pair.
        minutesRadioGroup.setOnCheckedChangeListener(this);
        pointsRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every return to the foreground, not only when the screen is first created.
        sendPageViewAnalytics();
    }

    private void updateViewsVisibility() {
        // GONE rather than INVISIBLE, so the hidden headers and groups take no space in the
        // layout.
        int visibility = masterSwitch ? View.VISIBLE : View.GONE;

        findViewById(R.id.header_time_left_in_game).setVisibility(visibility);
        minutesRadioGroup.setVisibility(visibility);

        findViewById(R.id.header_points_differential).setVisibility(visibility);
        pointsRadioGroup.setVisibility(visibility);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloaded on every onStart, so the screen shows the saved subscription after returning. A
        // null result means the team has no stored value starting with "close", which is read as
        // switched off.
        String closeGameValue = PushNotificationSubscriber.getValueWithPrefix(
                PushNotificationSubscriber.getTrackedValues(getApplicationContext(), teamId),
                "close");
        masterSwitch = closeGameValue != null;
        notificationsSwitch.setChecked(masterSwitch);
        updateViewsVisibility();

        // Each group is restored by a substring match. For example, a stored value containing "m5"
        // and "pts10" checks minutes row 1 and points row 2. The listeners are already attached in
        // onCreate, so a check() that changes the selection fires onCheckedChanged and registers
        // the same pair again.
        if (closeGameValue != null){
            if (closeGameValue.contains("m2")){
                minutesRadioGroup.check(R.id.radio_button0_row0);
            } else if (closeGameValue.contains("m5")){
                minutesRadioGroup.check(R.id.radio_button0_row1);
            } else if (closeGameValue.contains("m10")){
                minutesRadioGroup.check(R.id.radio_button0_row2);
            }

            if (closeGameValue.contains("pts4")){
                pointsRadioGroup.check(R.id.radio_button1_row0);
            } else if (closeGameValue.contains("pts8")){
                pointsRadioGroup.check(R.id.radio_button1_row1);
            } else if (closeGameValue.contains("pts10")){
                pointsRadioGroup.check(R.id.radio_button1_row2);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Returning false stops the options menu from being shown on this screen.
        return false;
    }

    /**
     * When switched on, the minutes row picks m2, m5 or m10 and the points row picks pts4, pts8 or
     * pts10, giving one of nine MinutesAndPoints values. For example, minutes row 1 with points
     * row 2 becomes close_m5_pts10. When switched off, the team's close-game interest is
     * unregistered as a whole.
     */
    private void pushToPushIOManager(){
        if (masterSwitch){
            int radioButton0 = minutesRadioGroup.getCheckedRadioButtonId();
            int radioButton1 = pointsRadioGroup.getCheckedRadioButtonId();
            PushNotificationSubscriber.MinutesAndPoints selectedValue = null;

            switch (radioButton0){
                case R.id.radio_button0_row0:
                    if (radioButton1 == R.id.radio_button1_row0){
                        selectedValue = PushNotificationSubscriber.MinutesAndPoints.close_m2_pts4;
                        break;
                    }
                    if (radioButton1 == R.id.radio_button1_row1){
                        selectedValue = PushNotificationSubscriber.MinutesAndPoints.close_m2_pts8;
                        break;
                    }
                    if (radioButton1 == R.id.radio_button1_row2){
                        selectedValue = PushNotificationSubscriber.MinutesAndPoints.close_m2_pts10;
                        break;
                    }
                    break;
                case R.id.radio_button0_row1:
                    if (radioButton1 == R.id.radio_button1_row0){
                        selectedValue = PushNotificationSubscriber.MinutesAndPoints.close_m5_pts4;
                        break;
                    }
                    if (radioButton1 == R.id.radio_button1_row1){
                        selectedValue = PushNotificationSubscriber.MinutesAndPoints.close_m5_pts8;
                        break;
                    }
                    if (radioButton1 == R.id.radio_button1_row2){
                        selectedValue = PushNotificationSubscriber.MinutesAndPoints.close_m5_pts10;
                        break;
                    }
                    break;
                case R.id.radio_button0_row2:
                    if (radioButton1 == R.id.radio_button1_row0){
                        selectedValue = PushNotificationSubscriber.MinutesAndPoints.close_m10_pts4;
                        break;
                    }
                    if (radioButton1 == R.id.radio_button1_row1){
                        selectedValue = PushNotificationSubscriber.MinutesAndPoints.close_m10_pts8;
                        break;
                    }
                    if (radioButton1 == R.id.radio_button1_row2){
                        selectedValue = PushNotificationSubscriber.MinutesAndPoints.close_m10_pts10;
                        break;
                    }
                    break;
            }

            PushNotificationSubscriber.registerValueForCloseGameInterest(getApplicationContext(),
                    teamId, selectedValue);
            // The label is looked up in enumStrings by the value's ordinal, so that array has to
            // keep the enum's order.
            sendInteractionAnalytics(":" + PushNotificationSubscriber.enumStrings[selectedValue.ordinal()]);
        } else {
            PushNotificationSubscriber.unregisterValueForCloseGameInterest(getApplicationContext(),
                    teamId);
            sendInteractionAnalytics(" off");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        pushToPushIOManager();
    }

    @Override
    public void onClick(View view) {
        // The flag is flipped and the views updated before pushing, so pushToPushIOManager reads
        // the new state.
        masterSwitch = !masterSwitch;
        notificationsSwitch.setChecked(masterSwitch);
        updateViewsVisibility();
        pushToPushIOManager();
    }

    /**
     * The click text is appended to the action name. For example, " off" yields "settings:team
     * notifications:close game off". The team name is sent as its own eVar.
     */
    private void sendInteractionAnalytics(String click){
        InteractionAnalytics.setAnalytics("Advanced Team Notifications",
                OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Notifications", "Portrait", "false",
                "settings:team notifications:close game" + click);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, teamName);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        InteractionAnalytics.sendAnalytics();
    }

    private void sendPageViewAnalytics(){
        PageViewAnalytics.setAnalytics("Advanced Team Notifications: Close Game",
                OmnitureTrackingHelper.Section.SETTINGS.toString(), "Notifications", "settings",
                "settings|notifications|team notifications", "Portrait", "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, teamName);
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        PageViewAnalytics.sendAnalytics();
    }
}
