package com.quasatec.summerleague;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app as a user would, for the job tests: from the launcher, each screen opened the way
 * the app opens it, with the feeds of the stand-in.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Starts the app from its launcher, answers Continue on the splash's dialogs and returns the
     * home screen it opens (phone or tablet, by the test's qualifiers).
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start() throws Exception {
        Activity launcher = Robolectric.buildActivity(BaseSplashScreen.class).setup().get();
        ActivityController<? extends Activity> splashController = controller(launcher);
        Activity splash = splashController.get();
        Intent home = null;
        for (int waited = 0; home == null && waited < 20000; waited += 100) {
            idle(100);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
            }
            home = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opened nothing", home);
        // As on a device, the splash pauses as the home screen comes up and goes once finished,
        // so its feed listeners leave the broadcasts before the next start.
        splashController.pause();
        T opened = (T) open(home);
        splashController.stop();
        if (splash.isFinishing()) {
            splashController.destroy();
        }
        return opened;
    }

    /**
     * The activity the given one started last, created and resumed.
     */
    public static Activity next(Activity from) throws Exception {
        return controller(from).get();
    }

    /**
     * The screen the activity starts next, waiting for it (some open once a feed is in).
     */
    public static Activity nextOnceStarted(final Activity from) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(from).peekNextStartedActivity();
                return next != null && next.getComponent() != null;
            }
        });
        return next(from);
    }

    /**
     * The intent the activity started last, checked to open that screen; not opened.
     */
    public static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Taps the drawer's entry of that type, as a user does, and returns the screen it opens.
     */
    public static Activity drawer(Activity from, NavigationDrawerItem.DrawerNavigationType type) throws Exception {
        ListView items = (ListView) from.findViewById(R.id.left_drawer);
        for (int position = 0; position < items.getCount(); position++) {
            if (((NavigationDrawerItem) items.getItemAtPosition(position)).getNavigationType() == type) {
                items.performItemClick(null, position, position);
                return next(from);
            }
        }
        throw new AssertionError("the drawer has no " + type);
    }

    public static Activity open(Intent intent) throws Exception {
        return controller(intent).get();
    }

    private static ActivityController<? extends Activity> controller(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        return controller(intent);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> controller(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Taps the shown text as a user does: the row holding it when it sits in a list, else the
     * nearest view that takes clicks.
     */
    public static void tap(View root, String text) {
        View view = shownText(root, text);
        assertNotNull("no " + text + " on the screen", view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * A touch down and up in the middle of the child, dispatched from the given ancestor.
     */
    public static void tap(View ancestor, View child) {
        int[] at = new int[2];
        int[] origin = new int[2];
        child.getLocationInWindow(at);
        ancestor.getLocationInWindow(origin);
        float x = at[0] - origin[0] + child.getWidth() / 2f;
        float y = at[1] - origin[1] + child.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        ancestor.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        ancestor.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The TextView on show under the view that shows exactly the text, or null.
     */
    public static TextView shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Idles the main looper and waits in real time until the condition holds (feeds arrive on
     * background threads); fails after 15 seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int waited = 0; !condition.call(); waited += 100) {
            if (waited > 15000) {
                throw new AssertionError("timed out");
            }
            idle(100);
        }
    }

    /**
     * Waits until the activity's window shows the text.
     */
    public static void waitForText(final Activity activity, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(activity.getWindow().getDecorView()).contains(text);
            }
        });
    }

    public static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }

    /**
     * The texts of the TextViews under the view, after drawing it (some lists add their children
     * as they draw).
     */
    public static List<String> texts(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888)));
        List<String> texts = new ArrayList<String>();
        collectTexts(view, texts);
        return texts;
    }

    /**
     * The home screen's game tile showing the text, or null.
     */
    public static View tile(Activity home, String text) {
        ViewGroup tiles = (ViewGroup) home.findViewById(R.id.games_horizontal_list_view);
        texts(tiles);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (texts(tiles.getChildAt(i)).contains(text)) {
                return tiles.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The pager's page on show, or the pager itself while none lines up with its scroll.
     */
    public static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return pager;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
