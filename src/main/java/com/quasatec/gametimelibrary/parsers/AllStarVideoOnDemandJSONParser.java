package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.AllStarVideoListItemInfo;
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
 * Builds a tree of AllStarVideoListItemInfo from a JSON array of channels. setVideoScreenClasses
 * must be called before parsing, because the subchannel branch calls toString() on
 * videoScreenClass.
 */
public class AllStarVideoOnDemandJSONParser extends CachableModelParser {

    /**
     * These static fields are shared by every instance and every parse, and are set only through
     * setVideoScreenClasses.
     */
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
     * Set the classes for the activities that display the playlist and the team video list
     *
     * @param videoScreenClass
     * @param teamVideoScreenClass
     * @param videoListClass
     */
    public static void setVideoScreenClasses(final Class videoScreenClass,
            final Class videoRssScreenClass,
            final Class teamVideoScreenClass,
            final Class videoListClass) {
        AllStarVideoOnDemandJSONParser.videoScreenClass = videoScreenClass;
        AllStarVideoOnDemandJSONParser.videoRssScreenClass = videoRssScreenClass;
        AllStarVideoOnDemandJSONParser.teamVideoScreenClass = teamVideoScreenClass;
        AllStarVideoOnDemandJSONParser.lpVideoListClass = videoListClass;
    }

    /**
     * This method parses an individual "subsection" and calls itself to parse the next level of
     * the hierarchy.
     *
     * @param jsonNode                 a json section to convert into an AllStarVideoListItemInfo
     * @return                         the created subnode's AllStarVideoListItemInfo.
     * @throws JSONException           Thrown in a number of issues during the parsing of the JSON data
     */
    private static AllStarVideoListItemInfo parseJSONObject(final JSONObject jsonNode)
            throws JSONException {
        // The top level has no parent, so it is treated as neither a team entry nor a league
        // entry.
        return parseJSONObject(jsonNode, false, false);
    }

    /**
     * This method parses an individual "subsection" and calls itself to parse the next level of
     * the hierarchy.
     *
     * @param jsonNode                 a json section to convert into an AllStarVideoListItemInfo
     * @param isTeam                   boolean to determine if the current parent was a team. It is only knowable at
     *                                 the performing the above recursive call, thus it is passed in here as a argument.
     * @return                         the created subnode's AllStarVideoListItemInfo.
     * @throws JSONException           Thrown in a number of issues during the parsing of the JSON data
     */
    private static AllStarVideoListItemInfo parseJSONObject(final JSONObject jsonNode,
            final boolean isTeam, final boolean isLeague) throws JSONException {
        boolean teamVideo;
        String teamAbv = null;
        AllStarVideoListItemInfo subsection = null;


        if (jsonNode == null) {
            return null;
        }
        // A subsection must have a name. If there is no name just ignore it.
        if (jsonNode.has(NAME)) {
            final String subsectionName = jsonNode.getString(NAME);
            // videoScreenClass is only the default activity. A leaguepass type, a subchannel list
            // or a url each replace it below, and later steps win.
            subsection = new AllStarVideoListItemInfo(subsectionName, videoScreenClass);
            subsection.putIntentExtra("subSection", subsectionName);

            if (jsonNode.has(PAID)) {
                subsection.putIntentExtra("isPremium", jsonNode.getBoolean(PAID));
            }

            if (jsonNode.has(FOR_DEVICES)) {
                subsection.setForDevice(jsonNode.getString(FOR_DEVICES));
            }

            // Type can be used to indicate leaguepass
            if (jsonNode.has(TYPE)) {
                // The type value is used in two ways: as a marker ("leaguepass", "team", "league")
                // on parents, and as the team abbreviation on leaves under a "team" parent.
                teamAbv = jsonNode.getString(TYPE);
                subsection.putIntentExtra(TYPE, teamAbv);
                // This match ignores case, while the TEAM and LEAGUE checks below are
                // case-sensitive.
                if (teamAbv.equalsIgnoreCase(LEAGUE_PASS)) {
                    subsection.setNewActivityClass(lpVideoListClass);
                }
            }

            if (jsonNode.has(SHOW_DATE)) {
                String showDate = jsonNode.getString(SHOW_DATE);
                subsection.putIntentExtra(SHOW_DATE, showDate);

            }

            if (jsonNode.has(HIDE_DATE)) {
                String hideDate = jsonNode.getString(HIDE_DATE);
                subsection.putIntentExtra(HIDE_DATE, hideDate);
            }

            // isLeague is true only when the parent's type was exactly "league".
            if (isLeague) {
                subsection.putIntentExtra("origin", LEAGUE_VIDEO);
                subsection.setEventDetail(LEAGUE_VIDEO + COLON_SPACE + subsectionName);
            }

            // Figure out if we might need a url, or if we will need to recurse
            if (jsonNode.has(SUBCHANNELS)) {
                // Only children of a node whose type is exactly "team" are parsed as team entries.
                teamVideo = TEAM.equals(teamAbv);

                subsection.setNewActivityClass(videoScreenClass);
                Logger.d("LEOOTEST AS Parser class=%s", videoScreenClass.toString() );

                final JSONArray arrayItems = jsonNode.getJSONArray(SUBCHANNELS);

                final List<String> teamList = new ArrayList<>();
                final List<String> teamPaidList = new ArrayList<>();
                if (arrayItems != null) {
                    final int length = arrayItems.length();
                    for (int i = 0; i < length; i++) {
                        // RECURSIVELY PARSE EACH OF THE SUBCHANNELS IN A SIMILAR WAY AS ABOVE.
                        final AllStarVideoListItemInfo newSubSection =
                                parseJSONObject(arrayItems.getJSONObject(i), teamVideo, LEAGUE.equals(teamAbv));
                        // Null or nameless children are skipped and add to neither list, so the
                        // two arrays stay aligned by index.
                        if (newSubSection != null) {
                            subsection.addSubsection(newSubSection);
                            teamList.add(newSubSection.getTeamAbbreviation());
                            teamPaidList.add(newSubSection.getIsPremium());
                        }
                    }
                }

                // Both arrays are sent only when at least one child was kept. They have the same
                // length and order.
                if (teamList.size() > 0) {
                    String[] abrStringArray = teamList.toArray(new String[0]);
                    subsection.putIntentExtra("EXTRATEAMABR", abrStringArray);
                    String[] isPremiumStringArray = teamPaidList.toArray(new String[0]);
                    subsection.putIntentExtra("EXTRAATEAMPREMIUM", isPremiumStringArray);

                }
            } else if (jsonNode.has(URL)) {
                // If not, we will need to get the URL string
                final String url = jsonNode.getString(URL);
                subsection.setUrlGeneratorString(url);
                subsection.setNewActivityClass(videoRssScreenClass);

                // A leaf registers its url only when its parent's type was "team" and the leaf
                // itself has a type.
                if (isTeam && teamAbv != null) {
                    //Team templates
                    subsection.setTeamAbbreviation(teamAbv);
                    subsection.setKey(teamAbv);
                    // This registers the url in VideoUrlGenerator, so parsing has an effect
                    // outside the returned tree.
                    VideoUrlGenerator.setTeamURL(teamAbv, url);
                }
            }
            if (teamAbv != null && teamAbv.equalsIgnoreCase(LEAGUE_PASS)) {
                subsection.setNewActivityClass(lpVideoListClass);
            }
        }

        return subsection;
    }

    @Override
    public CachableModel<AllStarVideoListItemInfo> parse(InputStream is) {
        // Stays null when the JSON cannot be parsed, for example when the top level is not an
        // array.
        CachableModel<AllStarVideoListItemInfo> cacheableObject = null;

        try {
            final String jsonString = StringUtil.convertToString(is);

            // A root named "NBA Video" is wrapped around the top-level array so the recursive
            // parser handles it like any subchannel list.
            final JSONObject root = new JSONObject();
            root.put(NAME, "NBA Video");
            root.put(SUBCHANNELS, new JSONArray(jsonString));
            // This runs before any node of the new tree is created.
            AllStarVideoListItemInfo.clear();
            final AllStarVideoListItemInfo parsedNode = parseJSONObject(root);
            cacheableObject = new CachableModel<>(parsedNode);
        } catch (JSONException e) {
            Logger.ex(e);
        }

        return cacheableObject;
    }

}
