package com.quasatec.gametimelibrary.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view in the Roboto family (the platform's sans-serif), keeping the style it is given.
 */
public class RobotoTextView extends TextView {

    public RobotoTextView(Context context) {
        super(context);
        setRobotoTypeface();
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRobotoTypeface();
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setRobotoTypeface();
    }

    private void setRobotoTypeface() {
        int style = getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle();
        setTypeface(Typeface.create("sans-serif", style));
    }
}
