package com.quasatec.gametimelibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that draws a number with its decimal point at the centre of the view, so a column
 * of them lines up on the point. Text without a point is drawn as usual.
 */
public class CenteredDecimalTextView extends TextView {

    public CenteredDecimalTextView(Context context) {
        super(context);
    }

    public CenteredDecimalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenteredDecimalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        int point = text.indexOf('.');
        if (point < 0) {
            super.onDraw(canvas);
            return;
        }
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        float x = getWidth() / 2f - paint.measureText(text, 0, point) - paint.measureText(".") / 2f;
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, x, y, paint);
    }
}
