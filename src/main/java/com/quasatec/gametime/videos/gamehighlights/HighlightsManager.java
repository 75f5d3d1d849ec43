/*
 * Splits a game's video items into one recap and the remaining highlights, keeping feed order: any
 * title containing " vs" makes the item a recap candidate, and each later candidate pushes the
 * earlier one into the highlight list, so the last one wins.
 */
package com.quasatec.gametime.videos.gamehighlights;

import com.quasatec.gametimelibrary.models.RssItem;

import java.util.Vector;

public class HighlightsManager {

    private RssItem recap = null;

    private Vector<RssItem> videosWithoutRecap = new Vector<>();

    public HighlightsManager(Vector<RssItem> videos) {
        separateVideos(videos);
    }

    private void separateVideos(Vector<RssItem> videos) {
        for (RssItem video : videos) {
            String title = video.getString("title");
            // Untitled items appear in neither output.
            if (title == null) {
                continue;
            }
            if (title.contains(" vs")) {
                if (recap != null) {
                    videosWithoutRecap.add(recap);
                }
                recap = video;
            } else {
                videosWithoutRecap.add(video);
            }
        }
    }

    public RssItem getRecap() {
        return recap;
    }

    public Vector<RssItem> getVideosWithoutRecap() {
        return videosWithoutRecap;
    }
}
