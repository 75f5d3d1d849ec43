package com.quasatec.gametimelibrary.more;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.constants.ISettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings' web view test screen opens the typed url in the app's web view.
 */
@RunWith(RobolectricTestRunner.class)
public class TestWebViewActivityTest {

    @Test
    public void typedUrlOpensInTheWebViewWithTheChosenUserAgent() {
        TestWebViewActivity activity = Robolectric.buildActivity(TestWebViewActivity.class).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText(" https://www.league.example/faq.html ");
        ((CheckBox) layout.getChildAt(1)).setChecked(true);

        layout.getChildAt(2).performClick();

        ISettings settings = CommonApplication.getApp().getSettings();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(settings.getWebViewScreenClass().getName(), opened.getComponent().getClassName());
        assertEquals("https://www.league.example/faq.html", opened.getStringExtra("url"));
        assertTrue(opened.getBooleanExtra(settings.getUsesDesktopUserAgentExtraKey(), false));
    }
}
