package com.quasatec.gametimebig;
import com.quasatec.summerleague.BaseSplashScreen;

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
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-port")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShotsTest {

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
        dir = new File(new File(TmpShotsTest.class.getResource("/robolectric.properties").toURI())
                .getParentFile().getParentFile(), "tshots");
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        final long wait = Long.getLong("wait", 20) * 1000;
        Activity activity = Robolectric.buildActivity(BaseSplashScreen.class).setup().get();
        for (int screens = 0; activity != null && screens < 6; screens++) {
            String name = activity.getClass().getSimpleName();
            Intent next = waitForNext(activity, name, wait);
            shoot(name, activity.getWindow().getDecorView());
            DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
            if (drawer != null) {
                drawer.closeDrawers();
                idle(3000);
                android.support.v4.view.ViewPager hp = (android.support.v4.view.ViewPager) activity.findViewById(R.id.hero_pager);
                if (hp != null) {
                    System.out.println("HERO adapter=" + (hp.getAdapter() == null ? null : hp.getAdapter().getCount()) + " children=" + hp.getChildCount() + " h=" + hp.getHeight() + " w=" + hp.getWidth() + " cur=" + hp.getCurrentItem());
                    for (int i = 0; i < hp.getChildCount(); i++) {
                        android.widget.ImageView iv = (android.widget.ImageView) hp.getChildAt(i).findViewById(R.id.hero_image);
                        System.out.println("  child " + i + " tag=" + hp.getChildAt(i).getTag() + " img=" + (iv == null ? "noview" : iv.getDrawable()) + " vis=" + hp.getChildAt(i).getVisibility() + " x=" + hp.getChildAt(i).getLeft());
                    }
                }
                shoot(name, activity.getWindow().getDecorView());
            }
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /**
     * Idles the main looper in step with real time until the activity starts another, or time is
     * up. A dialog that shows meanwhile is answered with its negative button (Continue, Close).
     */
    private Intent waitForNext(Activity activity, String name, long millis) throws Exception {
        for (long waited = 0; waited < millis; waited += 100) {
            idle(100);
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
