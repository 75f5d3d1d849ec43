package com.quasatec.gametimelibrary.constants;

import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.SamsungDetectionUtility;

/**
 * A resource that differs by carrier branding: one id for Sprint, one for Boost, one for every
 * other device, and optionally one for Samsung devices.
 */
public class Asset {
    /**
     * Marks a missing Samsung slot, so Samsung devices get the vanilla resource.
     */
    private static final int NO_SAMSUNG_ASSET = 0;

    private final int sprint;
    private final int boost;
    private final int vanilla;
    private final int samsung;

    public Asset(int sprint, int boost, int vanilla) {
        this(sprint, boost, vanilla, NO_SAMSUNG_ASSET);
    }

    public Asset(int sprint, int boost, int vanilla, int samsung) {
        this.sprint = sprint;
        this.boost = boost;
        this.vanilla = vanilla;
        this.samsung = samsung;
    }

    /**
     * Boost comes before the rest of the Sprint family, and Samsung only applies off the Sprint
     * family.
     */
    public int get() {
        int asset;
        if (CarrierUtility.isBoost()) {
            asset = boost;
        } else if (CarrierUtility.isSprintFamily()) {
            asset = sprint;
        } else if (samsung != NO_SAMSUNG_ASSET && SamsungDetectionUtility.isSamsung()) {
            asset = samsung;
        } else {
            asset = vanilla;
        }
        return asset;
    }
}
