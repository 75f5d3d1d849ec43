package com.quasatec.gametimelibrary.util;

import android.graphics.Color;

/**
 * Colour arithmetic on ARGB ints.
 */
public class ColorUtilities {

    /**
     * Scales the red, green and blue parts, keeping each within 0-255 and keeping the alpha: a
     * factor below 1 darkens, above 1 lightens.
     */
    public static int multiply(int color, float factor) {
        return Color.argb(Color.alpha(color), scale(Color.red(color), factor), scale(Color.green(color), factor),
                scale(Color.blue(color), factor));
    }

    private static int scale(int component, float factor) {
        return Math.max(0, Math.min(255, Math.round(component * factor)));
    }

    /**
     * The colour with its alpha replaced (0 transparent, 255 opaque).
     */
    public static int applyAlpha(int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
