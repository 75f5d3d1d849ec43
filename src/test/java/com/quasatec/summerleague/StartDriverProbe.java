package com.quasatec.summerleague;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.quasatec.gametime.splashscreen.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartDriverProbe {
    static Object get(Object o, String f) throws Exception {
        Field fl = o.getClass().getDeclaredField(f); fl.setAccessible(true); return fl.get(o);
    }
    @Test
    public void probe() throws Exception {
        ShadowLog.stream = System.out;
        System.out.println("PROP=" + System.getProperty("qualifiers") + " CFG=" + org.robolectric.RuntimeEnvironment.getQualifiers());
    }
}
