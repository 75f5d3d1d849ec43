/*
 * Holds the attributes of one video and turns them into analytics calls for player events. Callers
 * fill the fields through the setters, attach an Activity, and then call reportVideoAnalytics or
 * reportInteractionAnalytics for each event. Both methods read the same fields and build a page
 * name, section, subsection and orientation. They set optional eVars only for values that are
 * present, then finish with a send call. Several getters reshape stored values on the way out:
 * origin is remapped, duration becomes whole seconds, and the ad video id keeps only its last path
 * segment. The object is Serializable, but the Activity is transient and is not carried across
 * serialization.
 */
package com.quasatec.gametimelibrary.analytics;

import android.app.Activity;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.error.ErrorStrategyFactory;
import com.xtremelabs.utilities.StringUtil;

import java.io.Serializable;

/**
 * Wrapper for video analytics attributes specific to a video
 * 
 */
public class AnalyticsVideoInfo implements Serializable {

    public static final String VIDEO_ANALYTICS = "video_analytics_info";
    private static final long serialVersionUID = 6441733999345158514L;
    /**
     * Text fields start as empty strings, so a field that is never set fails the reporting
     * methods' emptiness checks and is skipped rather than reported.
     */
    private String title = "";
    private String adVideoId = "";
    private String category = "";
    private String type = "";
    private String origin = "";
    private String subSection = "";
    private String teamName = "";
    private String gameId = "";
    private String gameDate = "";

    /**
     * Treated as milliseconds, since getDuration divides it by 1000 before reporting.
     */
    private int duration = 0;

    public static final String HEARTBEAT = "Heartbeat";
    public static final String COMPLETE = "Complete";
    public static final String SUSPEND = "Suspend";
    public static final String PLAY = "Play";
    public static final String STOP = "Stop";
    public static final String SEEK = "Seek";
    public static final String PAUSE = "Pause";
    public static final String RESUME = "Resume";
    public static final String STOP_DURING_PLAY = "Stop During Play";
    public static final String REPLAY_FROM_PAUSE = "Replay from Pause";
    public static final String CAPTION = "Caption Toggle";

    public static final String VIDEO_TYPE_LP_CLIP = "video:vod:SLLive:clip";
    public static final String VIDEO_TYPE_LP_GAME = "video:vod:SLLive:game";
    public static final String VIDEO_TYPE_LP_LIVE = "video:live:SLLive:video";

    public static final String VIDEO_TYPE_NONLP_LIVE = "video:live:NONSLLive:video";
    public static final String VIDEO_TYPE_NONLP_CLIP = "video:vod:NONSLLive:clip";


    public static final String VIDEO_HIGHLIGHTS = "Video Highlights";

    public static final String VIDEO_SUBSECTION_VIDEO = "Video";

    public static final String VIDEO_ORIGIN_GAME_DETAILS = "Game Details";
    public static final String VIDEO_ORIGIN_GAME_VIDEO = "Game Video";
    public static final String VIDEO_ORIGIN_SERIES_HUB = "Series Hub";
    public static final String VIDEO_ORIGIN_HOME = "Home";
    public static final String VIDEO_ORIGIN_VIDEO = "Video";
    public static final String VIDEO_ORIGIN_SCORES = "Scores";

    /**
     * Both teams start null, and the match-up is built only once both have been set.
     */
    private String awayTeam = null;
    private String homeTeam = null;
    /**
     * Kept as text and passed unchanged as the auth value of both reports.
     */
    private String authRequired = "false";
    private String feedSource = null;

    public String getFeedSource() {
        return feedSource;
    }

    public void setFeedSource(String feedSource) {
        this.feedSource = feedSource;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(String teamName) {
        this.awayTeam = teamName;
    }

    public String getAuthRequired() {
        return authRequired;
    }

    public void setAuthRequired(String loggedIn) {
        this.authRequired = loggedIn;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String teamName) {
        this.homeTeam = teamName;
    }

    public String getTitle() {
        return title;
    }

    private String allStarChannelName = "";
    /**
     * Prefixes the channel name when one is set: channel "C" and title "T" give "C:T", while an
     * empty channel yields the bare title.
     */
    private String getFullTitle() {
        return !StringUtil.isEmpty(allStarChannelName) ? allStarChannelName +":"+ title : title;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public String getOrigin() {
        // The comparison ignores case, so "game details" is reported as "Scores"; any other
        // origin, including null, is returned unchanged.
        return VIDEO_ORIGIN_GAME_DETAILS.equalsIgnoreCase(origin) ? VIDEO_ORIGIN_SCORES : origin;
    }

    public String getSubsection() {
        return subSection;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameDate() {
        return gameDate;
    }

    public String getDuration() {
        // Live types never report a duration, and neither does zero or a negative value. Integer
        // division truncates, so 95500 gives "95" and 999 gives "0".
        if (!VIDEO_TYPE_LP_LIVE.equals(type) && !VIDEO_TYPE_NONLP_LIVE.equals(type) && duration > 0) {
            return duration / 1000 + "";
        }
        else {
            return "";
        }
    }

    public String getAdVideoId() {
        return adVideoId;
    }

    public void setAllStarChannelName(String allStarChannelName)
    {
        this.allStarChannelName = allStarChannelName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setSubsection(String subSection) {
        this.subSection = subSection;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameDate(String gameDate) {
        this.gameDate = gameDate;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }


    /**
     * Keeps only the text after the last slash: "a/b/123" gives "123". A value with no slash
     * ("123"), one ending in a slash ("a/"), null or empty all store "".
     */
    public void setAdVideoId(String adVideoId) {
        if (adVideoId != null && adVideoId.length() > 0) {
            int lastSlashPos = adVideoId.lastIndexOf('/');
            if (lastSlashPos > -1 && lastSlashPos < adVideoId.length() - 1) {
                this.adVideoId = adVideoId.substring(lastSlashPos + 1);
            } else {
                this.adVideoId = "";
            }
        } else {
            this.adVideoId = "";
        }
    }

   /**
    * Returns null unless both teams are set and the game date is non-empty; gameDate must be
    * non-null here because length() is called on it. Away "X" and home "Y" give "NBA-X @ NBA-Y | "
    * followed by the date as formatted by the helper.
    */
   private String getMatchUp() {
        String matchUp = null;
        if (awayTeam != null && homeTeam != null && getGameDate().length() > 0) {
            matchUp = "NBA-" + awayTeam + " @ NBA-" + homeTeam + " | " +
                    OmnitureTrackingHelper.gameDateToStringHelper(getGameDate());

        }
        return matchUp;
   }

    /**
     * Transient, so the field is null after deserialization until setActivity is called again; the
     * orientation lookup reads it.
     */
    private transient Activity activity;

    public Activity getActivity() {
        return activity;
    }


   public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks the helper for the orientation of the attached Activity. A RuntimeException is handed
     * to the main error strategy instead of propagating, so reporting still goes ahead.
     */
    private String getOrientation() {
        String result;
        try{
            result = OmnitureTrackingHelper.getOrientation(activity);
        }
        catch(RuntimeException e){
            ErrorStrategyFactory.getMainErrorStrategy().suppressError(e);
            // Fall back to portrait if the orientation cannot be determined.
            result = "Portrait";
        }
        return result;
    }

    /**
     * Separate from title; if it is still empty when a video report is made, reportVideoAnalytics
     * fills it in.
     */
    private String videoTitle = "";

    public void setVideoTitle(String value) {
        this.videoTitle = value;

    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void reportVideoAnalytics(String soEventName) {
        // The fallback is written into the field, so once derived it sticks for later calls even
        // if the ad id or title changes afterwards.
        if (videoTitle == null || videoTitle.length() == 0) {
            videoTitle = (getAdVideoId() != null && getAdVideoId().length() > 0) ?
                    getAdVideoId() : getTitle();
        }

        // On phone builds with a channel name, the page name gets the all-star prefix and the
        // ALL_STAR section. Otherwise it gets "Video:" and the VIDEO section, so title "T" with no
        // channel gives "Video:T".
        if(Library.isPhoneBuild() && !StringUtil.isEmpty(allStarChannelName)) {
            VideoAnalytics.setAnalytics("video:allstar2014:" + getFullTitle(),
                    OmnitureTrackingHelper.Section.ALL_STAR.toString(), getType(), videoTitle, getDuration(),
                    VIDEO_SUBSECTION_VIDEO, getOrientation(), getAuthRequired());
        }else {
            VideoAnalytics.setAnalytics("Video:" + getFullTitle(),
                    OmnitureTrackingHelper.Section.VIDEO.toString(), getType(), videoTitle, getDuration(),
                    VIDEO_SUBSECTION_VIDEO, getOrientation(), getAuthRequired());
        }

        // Events are compared by content. Any event other than these two leaves the content type
        // untouched.
        if (PLAY.equals(soEventName)) {
            VideoAnalytics.setEvar(OmnitureTrackingHelper.eVar.CONTENT_TYPE,"video start");
        } else if (COMPLETE.equals(soEventName)) {
            VideoAnalytics.setEvar(OmnitureTrackingHelper.eVar.CONTENT_TYPE,null);
        }

        // The subsection eVar is set on every report, even when getReportedSubsection returns
        // null.
        VideoAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,getReportedSubsection());

        // Category, team and game id are set only when non-empty; feedSource below is checked only
        // for null, so an empty string is still sent.
        if(category != null && category.length() > 0){
            VideoAnalytics.setEvar(OmnitureTrackingHelper.eVar.VIDEO_CATEGORY, getCategory());
        }

        if(teamName != null && teamName.length() > 0){
            VideoAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, getTeamName());
        }

        if(gameId != null && gameId.length() > 0){
            VideoAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, getGameId());
        }

        // getMatchUp is computed anew on each call, once for the test and once for the value.
        if (getMatchUp() != null) {
            VideoAnalytics.setEvar(OmnitureTrackingHelper.eVar.MATCHUP, getMatchUp());
        }

        if (feedSource != null) {
            VideoAnalytics.setEvar(OmnitureTrackingHelper.eVar.FEED_SOURCE, getFeedSource());
        }

        // All eVars are set before the send so that they accompany this event.
        VideoAnalytics.sendAnalytics(soEventName);

    }

    /**
     * Live types report the origin alone. Other types need both the raw origin and the subsection
     * non-empty, so origin "Game Details" with subsection "Video" gives "Scores:Video"; otherwise
     * the result is null. The emptiness test uses the raw origin, while the output goes through
     * the getOrigin remapping.
     */
    private String getReportedSubsection() {

        if (VIDEO_TYPE_LP_LIVE.equals(type) || VIDEO_TYPE_NONLP_LIVE.equals(type)) {
            return getOrigin();
        } else {
            if (!StringUtil.isEmpty(origin) && !StringUtil.isEmpty(subSection)) {
                return getOrigin() + ":" + getSubsection();
            }
            else {
                return null;
            }
        }
    }

    public void reportInteractionAnalytics(String soEventName) {

        // An event that matches none of the branches is reported with an empty click activity.
        String clickActivity = "";
        // PLAY and RESUME both map to "video:play", and STOP and STOP_DURING_PLAY both map to
        // "video:back".
        if (soEventName == PLAY || soEventName == RESUME) {
            clickActivity = "video:play";
        }
        else if (soEventName == STOP ||
                 soEventName == STOP_DURING_PLAY) {
            clickActivity = "video:back";
        }
        else if (soEventName == PAUSE) {
            clickActivity = "video:pause";
        }
        else if (soEventName == SEEK) {
            clickActivity = "video:seek";
        }
        else if (soEventName == CAPTION) {
            clickActivity = "video:cc";
        }

        // Uses the plain title, not the full title or videoTitle, and always uses the VIDEO
        // section whatever the channel.
        InteractionAnalytics.setAnalytics(getTitle(),
                OmnitureTrackingHelper.Section.VIDEO.toString(), VIDEO_SUBSECTION_VIDEO,
                getOrientation(), getAuthRequired(), clickActivity);

        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,getReportedSubsection());

    // Unlike the video report, no category eVar is set here; team and game id are set only when
    // non-empty.
    if(teamName != null && teamName.length() > 0){
      InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, getTeamName());
    }

    if(gameId != null && gameId.length() > 0){
      InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, getGameId());
    }

        if (getMatchUp() != null) {
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.MATCHUP, getMatchUp());
        }

        if (feedSource != null) {
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.FEED_SOURCE, getFeedSource());
        }
        // Sent last, after every eVar for this interaction has been set.
        InteractionAnalytics.sendAnalytics();
    }
}
