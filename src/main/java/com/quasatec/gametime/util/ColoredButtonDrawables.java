/*
 * Builds state-dependent flat rectangle button backgrounds from the single team colour given to
 * the constructor. The selected variant shows the solid colour at rest or when selected, and a
 * darkened colour while pressed. The deselected variant shows the same colour made mostly
 * transparent, fainter at rest and stronger while pressed. Each call builds new drawables.
 */
package com.quasatec.gametime.util;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.quasatec.gametimelibrary.util.ColorUtilities;

public class ColoredButtonDrawables {

    private int teamColor;

    public ColoredButtonDrawables(int teamColor) {
        this.teamColor = teamColor;
    }


    public StateListDrawable getSelectedDrawable() {
        GradientDrawable buttonDrawable = new GradientDrawable();
        buttonDrawable.setShape(GradientDrawable.RECTANGLE);
        buttonDrawable.setColor(teamColor);

        GradientDrawable buttonSelectedDrawable = new GradientDrawable();
        buttonSelectedDrawable.setShape(GradientDrawable.RECTANGLE);
        buttonSelectedDrawable.setColor(teamColor);

        GradientDrawable buttonPressedDrawable = new GradientDrawable();
        buttonPressedDrawable.setShape(GradientDrawable.RECTANGLE);
        buttonPressedDrawable.setColor(darkenColor(teamColor));

        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so this covers views that are
        // neither pressed nor selected. A view that is both selected and pressed fails this entry
        // and takes the selected one below, not the pressed one.
        states.addState(new int[] {-android.R.attr.state_pressed, -android.R.attr.state_selected}, buttonDrawable);
        states.addState(new int[]{android.R.attr.state_selected}, buttonSelectedDrawable);
        states.addState(new int[]{android.R.attr.state_pressed}, buttonPressedDrawable);
        return states;
    }

    public StateListDrawable getDeselectedDrawable() {
        // The single colour passed to the gradient constructor is replaced by setColor, which
        // leaves a flat fill.
        GradientDrawable buttonDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{teamColor});
        buttonDrawable.setShape(GradientDrawable.RECTANGLE);
        buttonDrawable.setColor(teamColor);
        // Alpha runs from 0 to 255: 16 is about 6% opaque, and the pressed state's 59 is about
        // 23%.
        buttonDrawable.setAlpha(16);

        GradientDrawable buttonSelectedDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{teamColor});
        buttonSelectedDrawable.setShape(GradientDrawable.RECTANGLE);
        buttonSelectedDrawable.setColor(teamColor);
        buttonSelectedDrawable.setAlpha(59);

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {-android.R.attr.state_pressed}, buttonDrawable);
        states.addState(new int[]{android.R.attr.state_pressed}, buttonSelectedDrawable);
        return states;
    }

    /**
     * Darkens by passing a factor of 0.75 to ColorUtilities.multiply.
     */
    public static int darkenColor(int color) {
        return ColorUtilities.multiply(color, 0.75f);
    }

}
