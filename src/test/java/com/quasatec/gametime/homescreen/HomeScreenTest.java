package com.quasatec.gametime.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private static final File CONFIG =
            new File("stubs/www/www.league.example/mobile/apps/2014/config/SLConfig-android.json");

    @Test
    public void updateDialogShowsOnlyForAVersionAboveTheInstalledOne() throws Exception {
        // The app's versionCode is 1.
        startHomeScreenWithLatestVersion(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog == null || !"Update Available".equals(shadowOf(dialog).getTitle()));

        startHomeScreenWithLatestVersion(2);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Available", shadowOf(dialog).getTitle());
        assertTrue(dialog.isShowing());
    }

    /** Saved as a fresh config, so the home screen keeps it rather than fetching the league's. */
    private static void startHomeScreenWithLatestVersion(int latestVersion) throws Exception {
        JSONObject config = new JSONObject(new String(Files.readAllBytes(CONFIG.toPath()), "UTF-8"));
        config.getJSONObject("app").put("latestVersion", latestVersion);
        MasterConfig.setMasterConfig(config.toString());
        SharedPreferencesManager.saveMasterConfigJson(config.toString());
        Robolectric.buildActivity(HomeScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
