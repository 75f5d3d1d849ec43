package com.quasatec.gametimebig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void aFileExistsAtAURLOnlyWhenItsServerHasIt() {
        assertTrue(Utility.checkIfFileExistsAtURL("http://data.league.example/data/xml/sl/news/SAC/page2.xml"));
        assertFalse(Utility.checkIfFileExistsAtURL("http://data.league.example/data/xml/sl/news/SAC/page9.xml"));
    }

    @Test
    public void formatDateKeepsHalfPastNoonInTheAfternoon() {
        assertEquals("12:30PM ET", Utility.formatDate("12:30 PM", RuntimeEnvironment.getApplication()));
    }

    @Test
    public void formatDateWithLocalTimeShowsTheEasternStartInTheDevicesZone() {
        TimeZone zone = ActivityManager.getCurrentDate().getTimeZone();
        try {
            // A device in Los Angeles, as the app took its zone at the start.
            ActivityManager.getCurrentDate().setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
            SharedPreferencesManager.setLocalTimeFlag(true);
            assertEquals("4:30PM PT", Utility.formatDate("7:30 PM", RuntimeEnvironment.getApplication()));
        } finally {
            ActivityManager.getCurrentDate().setTimeZone(zone);
        }
    }
}
