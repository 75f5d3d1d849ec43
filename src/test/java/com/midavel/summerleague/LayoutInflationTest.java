package com.midavel.summerleague;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Inflates every layout of the app's own res/layout and res/layout-large, on a phone-sized and on
 * a large screen (SummerLeagueUtils.isTablet picks the tablet screens on large). The host is a
 * SherlockFragmentActivity, so the &lt;fragment&gt; tags inflate as they do in the screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutInflationTest {

    private static final File RES = new File("src/main/res");

    @Test
    @Config(qualifiers = "normal")
    public void everyLayoutInflatesOnAPhone() throws Exception {
        assertEveryLayoutInflates();
    }

    @Test
    @Config(qualifiers = "large")
    public void everyLayoutInflatesOnATablet() throws Exception {
        assertEveryLayoutInflates();
    }

    private void assertEveryLayoutInflates() throws Exception {
        final SherlockFragmentActivity activity =
                Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
        final LayoutInflater inflater = activity.getLayoutInflater();
        final List<String> failures = new ArrayList<String>();
        int inflated = 0;

        // R.layout also holds the libraries' layouts; only the app's own files are checked.
        for (Field field : R.layout.class.getFields()) {
            final String name = field.getName();
            if (!new File(RES, "layout/" + name + ".xml").exists()
                    && !new File(RES, "layout-large/" + name + ".xml").exists()) {
                continue;
            }
            try {
                inflater.inflate(field.getInt(null), new FrameLayout(activity), false);
                inflated++;
            } catch (RuntimeException e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(name + ": " + cause);
            }
        }

        assertTrue("no layouts found under " + RES.getAbsolutePath(), inflated + failures.size() > 0);
        assertTrue(failures.size() + " layouts failed:\n" + join(failures), failures.isEmpty());
    }

    private static String join(List<String> lines) {
        final StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            builder.append(line).append('\n');
        }
        return builder.toString();
    }
}
