package com.quasatec.gametimelibrary.allstar;

import java.util.GregorianCalendar;

/**
 * One video of an All-Star event's media list.
 */
public class AllStarMediaItem {
    public String imageUrl;
    public GregorianCalendar publishDate;
    public String title;
    public String videoUrl;
}
