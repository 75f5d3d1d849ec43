package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.VideoListItemInfo;
import com.quasatec.gametimelibrary.util.VideoUrlGenerator;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the video-on-demand menu, a tree of VideoListItemInfo, from a JSON array of channels. A
 * channel has a name and either subchannels or the url of its video feed; optional keys are type,
 * paid, forDevices, showDate and hideDate. The All-Star twin is AllStarVideoOnDemandJSONParser.
 * setVideoScreenClasses must be called before parsing.
 */
public class VideoOnDemandJSONParser extends CachableModelParser {

    private static Class videoScreenClass;
    private static Class videoRssScreenClass;
    private static Class teamVideoScreenClass;
    private static Class lpVideoListClass;
    private static final String COLON_SPACE = ": ";
    private static final String LEAGUE_VIDEO = "League Video";

    private static final String NAME = "name";
    private static final String SUBCHANNELS = "subchannels";
    private static final String URL = "url";
    private static final String TYPE = "type";
    private static final String LEAGUE_PASS = "leaguepass";
    private static final String FOR_DEVICES = "forDevices";
    private static final String LEAGUE = "league";
    private static final String SHOW_DATE = "showDate";
    private static final String HIDE_DATE = "hideDate";
    private static final String PAID = "paid";
    private static final String TEAM = "team";

    /**
     * Sets the activities that show a menu level, a video feed, the team list of a "team" channel
     * and the League Pass game list.
     */
    public static void setVideoScreenClasses(final Class videoScreenClass,
            final Class videoRssScreenClass,
            final Class teamVideoScreenClass,
            final Class videoListClass) {
        VideoOnDemandJSONParser.videoScreenClass = videoScreenClass;
        VideoOnDemandJSONParser.videoRssScreenClass = videoRssScreenClass;
        VideoOnDemandJSONParser.teamVideoScreenClass = teamVideoScreenClass;
        VideoOnDemandJSONParser.lpVideoListClass = videoListClass;
    }

    /**
     * Parses one channel and, through recursion, its subchannels. A channel without a name is
     * skipped (null).
     *
     * @param isTeam   whether the parent's type was "team": its leaves are team feeds keyed by
     *                 their type, the team abbreviation
     * @param isLeague whether the parent's type was "league"
     */
    private static VideoListItemInfo parseJSONObject(final JSONObject jsonNode,
            final boolean isTeam, final boolean isLeague) throws JSONException {
        if (jsonNode == null || !jsonNode.has(NAME)) {
            return null;
        }
        final String subsectionName = jsonNode.getString(NAME);
        final VideoListItemInfo subsection = new VideoListItemInfo(subsectionName, videoScreenClass);
        subsection.putIntentExtra(VideoListItemInfo.SUBSECTION, subsectionName);
        String type = null;

        if (jsonNode.has(PAID)) {
            subsection.putIntentExtra(VideoListItemInfo.IS_PREMIUM, jsonNode.getBoolean(PAID));
        }
        if (jsonNode.has(FOR_DEVICES)) {
            subsection.setForDevice(jsonNode.getString(FOR_DEVICES));
        }
        if (jsonNode.has(TYPE)) {
            type = jsonNode.getString(TYPE);
            subsection.putIntentExtra(TYPE, type);
            if (type.equalsIgnoreCase(LEAGUE_PASS)) {
                subsection.setNewActivityClass(lpVideoListClass);
            }
        }
        if (jsonNode.has(SHOW_DATE)) {
            subsection.putIntentExtra(SHOW_DATE, jsonNode.getString(SHOW_DATE));
        }
        if (jsonNode.has(HIDE_DATE)) {
            subsection.putIntentExtra(HIDE_DATE, jsonNode.getString(HIDE_DATE));
        }
        if (isLeague) {
            subsection.putIntentExtra("origin", LEAGUE_VIDEO);
            subsection.setEventDetail(LEAGUE_VIDEO + COLON_SPACE + subsectionName);
        }

        if (jsonNode.has(SUBCHANNELS)) {
            final boolean teamVideo = TEAM.equals(type);
            // A "team" channel opens the team picker; other channels open the next menu level.
            subsection.setNewActivityClass(teamVideo ? teamVideoScreenClass : videoScreenClass);
            final JSONArray arrayItems = jsonNode.getJSONArray(SUBCHANNELS);
            final List<String> teamList = new ArrayList<>();
            final List<String> teamPaidList = new ArrayList<>();
            for (int i = 0; i < arrayItems.length(); i++) {
                final VideoListItemInfo newSubSection =
                        parseJSONObject(arrayItems.getJSONObject(i), teamVideo, LEAGUE.equals(type));
                if (newSubSection != null) {
                    subsection.addSubsection(newSubSection);
                    teamList.add(newSubSection.getTeamAbbreviation());
                    teamPaidList.add(newSubSection.getIsPremium());
                }
            }
            if (teamList.size() > 0) {
                subsection.putIntentExtra("EXTRATEAMABR", teamList.toArray(new String[0]));
                subsection.putIntentExtra("EXTRAATEAMPREMIUM", teamPaidList.toArray(new String[0]));
            }
        } else if (jsonNode.has(URL)) {
            final String url = jsonNode.getString(URL);
            subsection.setUrlGeneratorString(url);
            subsection.setNewActivityClass(videoRssScreenClass);
            if (isTeam && type != null) {
                subsection.setTeamAbbreviation(type);
                subsection.setKey(type);
                VideoUrlGenerator.setTeamURL(type, url);
            }
        }
        if (LEAGUE_PASS.equalsIgnoreCase(type)) {
            subsection.setNewActivityClass(lpVideoListClass);
        }
        return subsection;
    }

    @Override
    public CachableModel<VideoListItemInfo> parse(InputStream is) {
        try {
            final JSONObject root = new JSONObject();
            root.put(NAME, VideoListItemInfo.VIDEO);
            root.put(SUBCHANNELS, new JSONArray(StringUtil.convertToString(is)));
            VideoListItemInfo.clear();
            return new CachableModel<>(parseJSONObject(root, false, false));
        } catch (JSONException e) {
            Logger.ex(e);
            return null;
        }
    }
}
