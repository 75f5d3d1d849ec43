package com.quasatec.gametimelibrary.leaguepass;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.util.StringUtilities;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds the requests to the League Pass services at the URLs the League Pass config names. Null
 * values are left out of the query.
 */
final class LeaguePassRequestFactory {

    private static final String CONDENSED = "condensed";
    private static final String CLASSIC = "classic";

    private LeaguePassRequestFactory() {
    }

    /**
     * The credentials go in the body of a POST, never in the URL.
     */
    static HttpPost createAuthenticationRequest(String username, String password, LeaguePassConfig config)
            throws UnsupportedEncodingException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        add(params, "username", username);
        add(params, "password", password);
        add(params, "deviceType", Library.getClientType());
        HttpPost request = new HttpPost(config.getAuthenticationUrl());
        request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        return request;
    }

    static HttpGet createAuthorizationRequest(String tid, LeaguePassConfig config) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        add(params, "tid", tid);
        add(params, "deviceType", Library.getClientType());
        return get(config.getAuthorizationUrl(), params);
    }

    /**
     * @param encryptedLocation the user's location encrypted by GeoCipher, or null to let the
     *                          server place the user
     */
    static HttpGet createGeoLocationGetRequest(String tid, String authz, String encryptedLocation, LeaguePassConfig config) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        add(params, "tid", tid);
        add(params, "authz", authz);
        add(params, "location", encryptedLocation);
        return get(config.getGeoLocationUrl(), params);
    }

    static HttpGet createPingRequest(boolean first, String tid, LeaguePassConfig config) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        add(params, "tid", tid);
        add(params, "first", String.valueOf(first));
        return get(config.getPingUrl(), params);
    }

    /**
     * Condensed and classic games have services of their own; "home" and "away" feeds share the
     * stream service.
     */
    static HttpGet createStreamUrlRequest(String gameId, String source, String tid, String authz, String sg, String cid,
                                          LeaguePassConfig config) {
        String url;
        if (CONDENSED.equalsIgnoreCase(source)) {
            url = config.getCondensedStreamUrl();
        } else if (CLASSIC.equalsIgnoreCase(source)) {
            url = config.getClassicStreamUrl();
        } else {
            url = config.getStreamUrl();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        add(params, "gameId", gameId);
        add(params, "feed", source);
        add(params, "tid", tid);
        add(params, "authz", authz);
        add(params, "sg", sg);
        add(params, "cid", cid);
        add(params, "deviceType", Library.getClientType());
        return get(url, params);
    }

    static HttpGet createNonceRequest(LeaguePassConfig config) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        add(params, "deviceType", Library.getClientType());
        return get(config.getNonceUrl(), params);
    }

    private static HttpGet get(String url, List<NameValuePair> params) {
        return new HttpGet(StringUtilities.constructHttpRequestUrlWithParams(url, params));
    }

    private static void add(List<NameValuePair> params, String name, String value) {
        if (value != null) {
            params.add(new BasicNameValuePair(name, value));
        }
    }
}
