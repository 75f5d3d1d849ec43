package com.quasatec.gametimebig.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout that tells its listeners each time its size changes.
 */
public class LinearLayoutWithOnSizeChangeCallback extends LinearLayout {

    public interface OnSizeChangeListener {
        void onSizeChanged(LinearLayoutWithOnSizeChangeCallback v, int w, int h, int oldw, int oldh);
    }

    private final List<OnSizeChangeListener> listeners = new ArrayList<OnSizeChangeListener>();

    public LinearLayoutWithOnSizeChangeCallback(Context context) {
        super(context);
    }

    public LinearLayoutWithOnSizeChangeCallback(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnSizeChangeListener(OnSizeChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (OnSizeChangeListener listener : listeners) {
            listener.onSizeChanged(this, w, h, oldw, oldh);
        }
    }
}
