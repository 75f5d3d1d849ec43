package com.quasatec.gametimelibrary.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class StringUtilitiesTest {

    @Test
    public void blackedOutTeamsAreReadUpToTheSecondMarker() {
        assertEquals(Arrays.asList("WBZ", "WFX"),
                StringUtilities.parseBlackedOutTeamsFromLocation("state=ma^WBZ_WFX^WGGB_WGME"));
    }
}
