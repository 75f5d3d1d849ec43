package com.quasatec.gametimelibrary.adapters;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.gametimelibrary.parsers.LeagueStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rows of a notification settings list: each item type shows its own control, and the list's
 * click handler flips that control through the row's ViewHolder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationScreenAdapterTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        LeagueStandIn.load();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void eachItemTypeShowsItsControl() {
        NotificationScreenAdapter adapter = new NotificationScreenAdapter(Arrays.asList(
                new NotificationItem("League Notifications"),
                new NotificationItem("Notifications", true, true),
                new NotificationItem("Breaking News", false),
                new NotificationItem("Close Game", (String) null),
                new NotificationItem("Lakers", true, "LAL")), activity);
        FrameLayout parent = new FrameLayout(activity);

        NotificationScreenAdapter.ViewHolder header = holder(adapter, 0, parent);
        assertFalse(adapter.isEnabled(0));
        assertEquals("League Notifications", header.label.getText().toString());
        assertEquals(View.GONE, header.checkBox.getVisibility());
        assertEquals(View.GONE, header.switchBox.getVisibility());

        NotificationScreenAdapter.ViewHolder master = holder(adapter, 1, parent);
        assertEquals(View.VISIBLE, master.switchBox.getVisibility());
        assertTrue(master.switchBox.isChecked());
        assertEquals(View.GONE, master.checkBox.getVisibility());

        NotificationScreenAdapter.ViewHolder checkBox = holder(adapter, 2, parent);
        assertEquals(View.VISIBLE, checkBox.checkBox.getVisibility());
        assertFalse(checkBox.checkBox.isChecked());

        assertEquals(View.GONE, holder(adapter, 3, parent).checkBox.getVisibility());
        assertEquals(NotificationItem.TYPE_SUBLABEL, adapter.getItem(3).getType());

        NotificationScreenAdapter.ViewHolder team = holder(adapter, 4, parent);
        assertEquals(View.VISIBLE, team.checkBox.getVisibility());
        assertEquals(View.VISIBLE, team.teamLogoView.getVisibility());
    }

    private static NotificationScreenAdapter.ViewHolder holder(NotificationScreenAdapter adapter, int position,
                                                               FrameLayout parent) {
        return (NotificationScreenAdapter.ViewHolder) adapter.getView(position, null, parent).getTag();
    }
}
