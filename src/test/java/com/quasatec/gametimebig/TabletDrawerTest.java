package com.quasatec.gametimebig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.gametimebig.league.players.LeaguePlayers;
import com.quasatec.gametimebig.league.stats.LeagueStatsActivity;
import com.quasatec.gametimebig.playoffs.PlayoffsActivity;
import com.quasatec.gametimebig.summerleague.SummerLeagueBracketActivity;
import com.quasatec.gametimebig.videos.ClassicGamesActivity;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem.DrawerNavigationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.EnumMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class TabletDrawerTest {

    @Test
    public void drawerOpensTheTabletScreensAndLeavesTheCurrentOneAlone() {
        Map<DrawerNavigationType, Class<?>> screens = new EnumMap<DrawerNavigationType, Class<?>>(DrawerNavigationType.class);
        screens.put(DrawerNavigationType.HOME, HomeScreen.class);
        screens.put(DrawerNavigationType.VIDEO, VideoHighlightsActivity.class);
        screens.put(DrawerNavigationType.CLASSIC_GAMES, ClassicGamesActivity.class);
        screens.put(DrawerNavigationType.STANDINGS, SummerLeagueStandingsActivity.class);
        screens.put(DrawerNavigationType.SUMMER_LEAGUE_BRACKET, SummerLeagueBracketActivity.class);
        screens.put(DrawerNavigationType.PLAYOFFS, PlayoffsActivity.class);
        screens.put(DrawerNavigationType.STATS, LeagueStatsActivity.class);
        screens.put(DrawerNavigationType.PLAYERS, LeaguePlayers.class);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView drawer = (ListView) settings.findViewById(R.id.left_drawer);
        int items = 0;
        for (int position = 0; position < drawer.getCount(); position++) {
            NavigationDrawerItem item = (NavigationDrawerItem) drawer.getItemAtPosition(position);
            if (item.getType() != NavigationDrawerItem.DrawerType.ITEM) {
                continue;
            }
            drawer.performItemClick(null, position, position);
            Intent started = shadowOf(settings).getNextStartedActivity();
            if (item.getNavigationType() == DrawerNavigationType.SETTINGS) {
                assertNull(started);
            } else {
                assertEquals(screens.get(item.getNavigationType()).getName(), started.getComponent().getClassName());
                items++;
            }
        }
        assertEquals(screens.size(), items);
    }
}
