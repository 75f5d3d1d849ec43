package com.quasatec.gametime.league;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.more.SettingsSteps;
import com.quasatec.gametime.more.notifications.AdvancedTeamNotificationScreen;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The team picker of the notification settings, from the drawer's SETTINGS/INFO.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LeagueTeamsTest {

    @Test
    public void pickerListsTheTeamsAndATapOpensTheTeamsAlerts() throws Exception {
        Activity notifications = SettingsSteps.tap(SettingsSteps.openSettings(), R.id.settings);
        notifications.findViewById(R.id.advanced_team_button).performClick();
        LeagueTeams picker = (LeagueTeams) Screens.next(notifications);
        ListView teams = (ListView) picker.findViewById(R.id.team_list);

        assertEquals(Arrays.asList("Boston Celtics", "Chicago Bulls", "Miami Heat", "Los Angeles Lakers",
                "Sacramento Kings", "D-League Select"), Screens.texts(teams));
        teams.performItemClick(teams.getChildAt(3), 3, 3);
        Intent alerts = shadowOf(picker).getNextStartedActivity();
        assertEquals(AdvancedTeamNotificationScreen.class.getName(), alerts.getComponent().getClassName());
        assertEquals("LAL", alerts.getStringExtra("teamKey"));
        assertEquals("Lakers", alerts.getStringExtra("teamNameKey"));
    }
}
