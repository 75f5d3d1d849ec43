package com.quasatec.gametimelibrary.parsers;

import android.graphics.Color;

import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.models.TeamLinkedHashMap;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.ApiException;
import com.xtremelabs.utilities.network.ApiListener;
import com.xtremelabs.utilities.network.RequestException;
import com.xtremelabs.utilities.network.requesthandlers.StringApiRequestHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the teams feed into the library's team tables. The feed is {"teams": [...]}, one object
 * per team with the fields of TeamInfo; "colour" is a colour string such as "#007A33" and
 * "conference" is 0 for the east and 1 for the west.
 */
public final class TeamsParser {

    private TeamsParser() {
    }

    /**
     * Downloads the teams feed; when it parses, it replaces the team tables and is saved for the
     * next start. On failure the current tables stay.
     */
    public static void fetchTeams() {
        String url = MasterConfig.getInstance().getTeamsJsonUrl();
        new StringApiRequestHandler(url).executeRequest(LibraryUtilities.getApplicationContext(), new ApiListener<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    setTeams(json);
                    SharedPreferencesManager.saveTeamJson(json);
                } catch (JSONException e) {
                    Logger.ex("Teams feed does not parse", e);
                }
            }

            @Override
            public void onFailure(ApiException error) {
                Logger.ex("Teams feed failed", error);
            }

            @Override
            public void onFailure(RequestException error) {
                Logger.ex("Teams feed failed", error);
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isCachedOnFileSystem() {
                return false;
            }
        });
    }

    /**
     * Replaces the team tables with the teams of the feed, in feed order.
     */
    public static void setTeams(String json) throws JSONException {
        JSONArray teams = new JSONObject(json).getJSONArray("teams");
        TeamLinkedHashMap teamResources = new TeamLinkedHashMap();
        for (int i = 0; i < teams.length(); i++) {
            JSONObject team = teams.getJSONObject(i);
            String key = team.getString("key");
            teamResources.put(key, new TeamInfo(key,
                    team.getString("city"),
                    team.getString("mascotName"),
                    team.optString("broadcaster", null),
                    team.optInt("conference"),
                    team.optString("audioUrl", null),
                    parseColour(team.optString("colour", "#000000")),
                    0,
                    team.optString("urlName", null),
                    team.optString("fullName", null),
                    team.optString("displayName", null),
                    team.optString("ticketUrl", null),
                    team.optString("twitterHashtag", null),
                    team.optString("twitterHandle", null)));
        }
        LibraryUtilities.setTeamResources(teamResources);
    }

    private static int parseColour(String colour) throws JSONException {
        try {
            return Color.parseColor(colour);
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            throw new JSONException("Unknown colour: " + colour);
        }
    }
}
