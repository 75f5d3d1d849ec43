package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.util.CalendarUtilities;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TreeMap;

/**
 * One item of a video RSS feed. Its text elements (title, link, description, webLink, adVideoID)
 * are read with get and getString under their element names.
 */
public class RssItem extends ApiModel {

    private static final long serialVersionUID = 6620914829473317465L;

    private GregorianCalendar date;
    private final ArrayList<String> categories = new ArrayList<>();
    private final TreeMap<Integer, String> images = new TreeMap<>();

    /**
     * The publication time, or null when the feed gives none.
     */
    public GregorianCalendar getDate() {
        return date;
    }

    public void setDate(GregorianCalendar date) {
        this.date = date;
    }

    /**
     * The publication day as "MM/dd/yyyy", or "" when there is none.
     */
    public String getDateString() {
        return CalendarUtilities.getDateString(date);
    }

    public ArrayList<String> getCategories() {
        return categories;
    }

    /**
     * Thumbnail urls keyed by width.
     */
    public TreeMap<Integer, String> getImages() {
        return images;
    }
}
