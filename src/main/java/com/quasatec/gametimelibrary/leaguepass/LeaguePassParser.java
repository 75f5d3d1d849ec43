package com.quasatec.gametimelibrary.leaguepass;

import com.google.gson.Gson;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassPing;
import com.xtremelabs.utilities.Logger;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * Reads the JSON answers of the League Pass services. Each method returns null for an answer
 * other than 200 OK and throws for one that is not the expected JSON.
 */
class LeaguePassParser {

    private final Gson gson = new Gson();

    public LeaguePassAuthentication parseAuthenticationData(HttpResponse response) throws IOException {
        return parse(response, LeaguePassAuthentication.class);
    }

    public LeaguePassAuthorization parseAuthorizationData(HttpResponse response) throws IOException {
        return parse(response, LeaguePassAuthorization.class);
    }

    public LeaguePassGeoLocation parseGeoLocationData(HttpResponse response) throws IOException {
        return parse(response, LeaguePassGeoLocation.class);
    }

    public LeaguePassPing parsePingData(HttpResponse response) throws IOException {
        return parse(response, LeaguePassPing.class);
    }

    public LeaguePassStream parseStreamData(HttpResponse response) throws IOException {
        return parse(response, LeaguePassStream.class);
    }

    private <T> T parse(HttpResponse response, Class<T> type) throws IOException {
        String body = EntityUtils.toString(response.getEntity());
        int status = response.getStatusLine().getStatusCode();
        Logger.d("BILLING_LOGGER League Pass response %s: %s", status, body);
        return status == HttpStatus.SC_OK ? gson.fromJson(body, type) : null;
    }
}
