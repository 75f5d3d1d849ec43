package com.quasatec.gametimelibrary.models;

import java.io.Serializable;
import java.util.GregorianCalendar;

/**
 * A game preview or recap article: its text and the time it was posted.
 */
public class GameOverview implements Serializable {
    private static final long serialVersionUID = -1930826466541300578L;

    private String title;
    private String text;
    private GregorianCalendar date;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Null when the feed gives no posting time.
     */
    public GregorianCalendar getDate() {
        return date;
    }

    public void setDate(GregorianCalendar date) {
        this.date = date;
    }
}
