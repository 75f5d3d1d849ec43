/*
 * A ListView whose only custom behaviour is in setAdapter. The three constructors just pass
 * through to ListView.
 */
package com.quasatec.gametime.league.players;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that toggles fast scroll around adapter changes and re-applies
 * its current size afterwards.
 */

public class PlayersListView extends ListView {

    public PlayersListView(Context context) {
        super(context);
    }

    public PlayersListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PlayersListView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setFastScrollEnabled(false);
        super.setAdapter(adapter);
        super.setFastScrollEnabled(true);
        int newWidth = this.getWidth();
        int newHeight = this.getHeight();
        int oldWidth = newWidth;
        int oldHeight = newHeight;
        // Both old and new sizes are the current width and height, so ListView's size handling
        // runs again for the bounds it already has.
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
    }

}
