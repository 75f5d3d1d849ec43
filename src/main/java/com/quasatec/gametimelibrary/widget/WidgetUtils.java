package com.quasatec.gametimelibrary.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.util.ScreenUtilities;

/**
 * Builds common widgets.
 */
public class WidgetUtils {
    private static final int TAB_PADDING_DP = 10;

    /**
     * A tab indicator: the title in a RobotoTextView with the id tab_text.
     */
    public static View makeRobotoTabView(Context context, String title) {
        RobotoTextView tabText = new RobotoTextView(context);
        tabText.setId(R.id.tab_text);
        tabText.setText(title);
        tabText.setGravity(Gravity.CENTER);
        int padding = (int) ScreenUtilities.getPixelsFromDP(context, TAB_PADDING_DP);
        tabText.setPadding(padding, padding, padding, padding);
        return tabText;
    }
}
