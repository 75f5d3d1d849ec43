package com.quasatec.summerleague;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, as a user sees it: launches BaseSplashScreen, follows every activity it starts,
 * presses Continue on the "We've Moved" dialog (and any later dialog's negative button), and
 * writes each screen it reaches to target/start/NN-Screen.png (beside test-classes) with its
 * visible text. Phone by default (w360dp-h640dp-xhdpi); -Dqualifiers=xlarge (or large) starts a
 * tablet; -Dwait=seconds sets how long each screen waits for its feeds (20).
 * Not run by plain `mvn test`: -Dtest=StartDriver -Dsurefire.failIfNoSpecifiedTests=false.
 */
@RunWith(StartDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {

    /** Applies -Dqualifiers before the application starts, since it sets itself up by screen size. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass, defaultInjector().bind(GlobalConfigProvider.class, () -> new Config.Builder()
                    .setQualifiers(System.getProperty("qualifiers", "w360dp-h640dp-xhdpi")).build()).build());
        }
    }

    private File dir;
    private int shots;

    @Test
    public void start() throws Exception {
        dir = new File(new File(StartDriver.class.getResource("/robolectric.properties").toURI())
                .getParentFile().getParentFile(), "start");
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        final long wait = Long.getLong("wait", 20) * 1000;
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(BaseSplashScreen.class).setup();
        for (int screens = 0; screens < 6; screens++) {
            Activity activity = controller.get();
            String name = activity.getClass().getSimpleName();
            Intent next = waitForNext(activity, name, wait);
            shoot(name, activity.getWindow().getDecorView());
            if (next == null) {
                // The last screen once more, as the user goes on: drawer (open on a first start)
                // closed, and the headlines tab if it has one.
                DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
                View headlines = activity.findViewById(R.id.headlines_button);
                if (drawer != null) {
                    drawer.closeDrawers();
                }
                if (headlines != null) {
                    headlines.performClick();
                }
                Screens.idle(1000);
                // The drawer slides as it is drawn: one draw to let it finish.
                draw(activity.getWindow().getDecorView());
                Screens.idle(500);
                shoot(name, activity.getWindow().getDecorView());
                return;
            }
            // As on a device: this one pauses, the next comes up, then this one stops (and is
            // destroyed when it has finished itself).
            controller.pause();
            ActivityController<? extends Activity> previous = controller;
            controller = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            previous.stop();
            if (activity.isFinishing()) {
                previous.destroy();
            }
        }
    }

    /**
     * Idles the main looper in step with real time until the activity starts another, or time is
     * up. A dialog that shows meanwhile is answered with its negative button (Continue, Close).
     */
    private Intent waitForNext(Activity activity, String name, long millis) throws Exception {
        for (long waited = 0; waited < millis; waited += 100) {
            Screens.idle(100);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                shoot(name + "-dialog", dialog.getWindow().getDecorView());
                dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    private void shoot(String name, View root) throws Exception {
        File png = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            draw(root).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + png);
        printText(root);
    }

    private static Bitmap draw(View root) {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void printText(View view) {
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
