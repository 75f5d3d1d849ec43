package com.quasatec.gametimebig;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void formatDateKeepsHalfPastNoonInTheAfternoon() {
        assertEquals("12:30PM ET", Utility.formatDate("12:30 PM", RuntimeEnvironment.getApplication()));
    }
}
