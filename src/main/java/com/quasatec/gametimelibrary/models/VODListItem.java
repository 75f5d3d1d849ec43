package com.quasatec.gametimelibrary.models;

import java.util.List;

/**
 * A channel of a video-on-demand feed as plain data: its name, type, the url template of its video
 * feed ("{{articleIndex}}" the page, "{{quality}}" the quality), whether it is paid, and its
 * subchannels.
 */
public class VODListItem {

    private String name;
    private String type;
    private String url;
    private boolean paid;
    private List<VODListItem> subchannels;

    /**
     * A menu level with the given channels.
     */
    public VODListItem(String name, List<VODListItem> subchannels) {
        this.name = name;
        this.subchannels = subchannels;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPaid() {
        return paid;
    }

    public List<VODListItem> getSubchannels() {
        return subchannels;
    }
}
