package com.quasatec.summerleague;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midavel.summerleague.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, as a user sees it: launches BaseSplashScreen, follows every activity it starts,
 * presses Continue on the "We've Moved" dialog, and writes each screen it reaches to
 * target/start/NN-Screen.png (beside test-classes) with its visible text. Phone by default; -Dqualifiers=xlarge (or
 * large) starts a tablet; -Dwait=seconds sets how long each screen waits for its feeds (20).
 * Not run by plain `mvn test`: -Dtest=StartDriver -Dsurefire.failIfNoSpecifiedTests=false.
 */
@RunWith(StartDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {

    /** Applies -Dqualifiers before the application starts, since it sets itself up by screen size. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Config buildGlobalConfig() {
            return new Config.Builder().setQualifiers(System.getProperty("qualifiers", "")).build();
        }
    }

    private File dir;
    private int shots;

    @Test
    public void start() throws Exception {
        dir = new File(new File(StartDriver.class.getResource("/robolectric.properties").toURI())
                .getParentFile().getParentFile(), "start");
        dir.mkdirs();
        final long wait = Long.getLong("wait", 20) * 1000;
        Activity activity = Robolectric.buildActivity(BaseSplashScreen.class).setup().get();
        for (int screens = 0; activity != null && screens < 6; screens++) {
            String name = activity.getClass().getSimpleName();
            idle(500);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                shoot(name + "-dialog", dialog.getWindow().getDecorView());
                dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
            }
            Intent next = waitForNext(activity, wait);
            shoot(name, activity.getWindow().getDecorView());
            DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
            if (drawer != null && drawer.isDrawerOpen(activity.findViewById(R.id.drawer_container))) {
                drawer.closeDrawers();
                idle(1000);
                shoot(name, activity.getWindow().getDecorView());
            }
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Idles the main looper in step with real time until the activity starts another, or time is up. */
    private Intent waitForNext(Activity activity, long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            idle(100);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    private void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }

    private void shoot(String name, View root) throws Exception {
        File png = new File(dir, String.format("%02d-%s.png", ++shots, name));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + png);
        printText(root);
    }

    private void printText(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
