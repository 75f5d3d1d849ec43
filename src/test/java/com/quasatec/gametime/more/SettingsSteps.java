package com.quasatec.gametime.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem.DrawerNavigationType;
import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.summerleague.Screens;

import org.robolectric.shadows.ShadowDialog;

/**
 * The steps a user takes from the home screen to the settings and their screens: the drawer's
 * rows, a screen's buttons, and the rows of a settings list by their label.
 */
public final class SettingsSteps {

    private SettingsSteps() {
    }

    /**
     * From the launcher to the settings, through the home screen's drawer.
     */
    public static SettingsScreen openSettings() throws Exception {
        return (SettingsScreen) Screens.drawer(Screens.start(), DrawerNavigationType.SETTINGS);
    }

    /**
     * Taps the view and returns the screen it opens.
     */
    public static Activity tap(Activity from, int id) throws Exception {
        while (shadowOf(from).getNextStartedActivity() != null) {
            // Drops what earlier steps started.
        }
        from.findViewById(id).performClick();
        Screens.idle(100);
        return Screens.next(from);
    }

    /**
     * Taps the row of a settings list that has this label.
     */
    public static void tapRow(ListView list, String label) throws Exception {
        int position = position(list, label);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Screens.idle(100);
    }

    /**
     * Whether the row of a settings list that has this label is checked.
     */
    public static boolean isChecked(ListView list, String label) {
        return row(list, label).isChecked();
    }

    /**
     * The row of a settings list that has this label.
     */
    public static NotificationItem row(ListView list, String label) {
        return (NotificationItem) list.getAdapter().getItem(position(list, label));
    }

    /**
     * The web page a settings row opened: the url its web view loaded last, under its title.
     */
    public static void assertPage(Activity page, String url, String title) {
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(Screens.texts(page.getWindow().getDecorView()).contains(title));
    }

    /**
     * Waits for the app's message box, answers it with its button and returns its message.
     */
    public static String answerDialog() throws Exception {
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.prompt)).getText().toString();
        dialog.findViewById(R.id.button).performClick();
        return message;
    }

    private static int position(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NotificationItem && label.equals(((NotificationItem) item).getLabel())) {
                return i;
            }
        }
        throw new AssertionError("no row " + label);
    }
}
