package com.quasatec.gametimelibrary.models;

import android.view.View;

/**
 * One row of a video menu: its title and what a tap does.
 */
public class VideoScreenItem {

    private final String title;
    private final View.OnClickListener onClickListener;

    public VideoScreenItem(String title, View.OnClickListener onClickListener) {
        this.title = title;
        this.onClickListener = onClickListener;
    }

    public String getTitle() {
        return title;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
