/*
 * Background task that asks for the stream of one game and reports the result on the main thread.
 * doInBackground builds the request with LeaguePassRequestFactory, runs it through a
 * CertifiedHttpClient, parses the response with LeaguePassParser and always shuts the connection
 * manager down; any exception leaves the result null. onPostExecute calls onStreamDataRetrieved
 * only for a result that has a URL and no error type. Otherwise it maps the numeric error type to
 * one of the FAIL_ strings passed to onError.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.os.AsyncTask;

import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.ssl.CertifiedHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;

public class LeaguePassVideoStreamFetcher extends AsyncTask<Void, Void, LeaguePassStream> {
    private LeaguePassParser parser = new LeaguePassParser();

    private String gameId;
    private String source;
    private String tid;
    private String authz;
    private String geoLocationSg;
    private String cid;

    private LeaguePassConfig config;
    private LeaguePassConstants.AuthenticationType authType;

    private StreamDataListener listener;

    public interface StreamDataListener {
        void onStreamDataRetrieved(LeaguePassStream data);
        void onError(String reason);
    }

    /**
     * Server error codes, compared against the parsed error type string; any other number is
     * reported as FAIL_UNKNOWN_ERROR.
     */
    private static final int ERROR_MISSING_OR_EXPIRED_TID_OR_AUTHZ = 7;
    private static final int ERROR_BLACKED_OUT = 5;
    private static final int ERROR_MISSING_GEO_VALUE = 6;
    private static final int ERROR_MISSING_OR_INVALID_GAME_ID = 8;

    /**
     * Listeners compare these strings by value, so each one must stay distinct.
     */
    public static final String FAIL_BAD_TID_OR_AUTHZ = "bad tid or authz";
    public static final String FAIL_INVALID_GAME_ID = "invalid game id";
    public static final String FAIL_BLACKED_OUT = "blacked out";
    public static final String FAIL_BAD_GEO = "bad geo location";
    public static final String FAIL_UNKNOWN_ERROR = "unknown error";

    public LeaguePassVideoStreamFetcher(LeaguePassConstants.AuthenticationType authType,
                                        String gameId, String source,
                                        String tid, String authz, String geoLocationSg,
                                        String cid,
                                        LeaguePassConfig config,
                                        StreamDataListener listener) {
        this.authType = authType;
        this.gameId = gameId;
        this.source = source;
        Logger.d("SOURCE_LOGGER LeaguePassVideoStreamFetcher source=%s",source);
        this.tid = tid;
        this.authz = authz;
        this.geoLocationSg = geoLocationSg;
        this.cid = cid;

        this.config = config;
        this.listener = listener;
    }

    @Override
    protected LeaguePassStream doInBackground(Void... params) {
        // Only IN_APP_PURCHASE and USERNAME_PASS send the cid; every other type sends null even
        // when a cid was passed in.
        String localCid = null;

        switch(authType) {
            case IN_APP_PURCHASE:
            case USERNAME_PASS:
                localCid = this.cid;
                break;
        }

        LeaguePassStream data = null;
        // A new client is created for each run and closed in the finally block, whether the
        // request succeeds or fails.
        HttpClient httpclient =
                new CertifiedHttpClient(new BasicHttpParams(), null);

        try {
            HttpGet getRequest = LeaguePassRequestFactory.createStreamUrlRequest(gameId, source, tid, authz, geoLocationSg, localCid, config);

            HttpResponse response = httpclient.execute(getRequest);
            data = parser.parseStreamData(response);
        } catch (Exception e) { } finally {
            httpclient.getConnectionManager().shutdown();
        }

        return data;
    }

    @Override
    protected void onPostExecute(LeaguePassStream data) {
        super.onPostExecute(data);
        // Any error type counts as a failure even when a URL is present, so a result with both is
        // reported through onError.
        if (data != null && data.getUrl() != null && data.getErrorType() == null) {
            listener.onStreamDataRetrieved(data);
        }
        else {
            try {
                // A null data or a non-numeric error type throws here and is reported as
                // FAIL_UNKNOWN_ERROR. A numeric code not listed in the switch is also reported as
                // FAIL_UNKNOWN_ERROR.
                int errorType = Integer.parseInt(data.getErrorType());
                switch (errorType) {
                    // For example, an error type of "7" gives FAIL_BAD_TID_OR_AUTHZ, which
                    // LeaguePassVideoLoader maps to ERROR_MISSING_OR_EXPIRED_TID_OR_AUTHZ.
                    case ERROR_MISSING_OR_EXPIRED_TID_OR_AUTHZ:
                        listener.onError(FAIL_BAD_TID_OR_AUTHZ);
                        break;
                    case ERROR_BLACKED_OUT:
                        listener.onError(FAIL_BLACKED_OUT);
                        break;
                    case ERROR_MISSING_GEO_VALUE:
                        listener.onError(FAIL_BAD_GEO);
                        break;
                    case ERROR_MISSING_OR_INVALID_GAME_ID:
                        listener.onError(FAIL_INVALID_GAME_ID);
                        break;
                    default:
                        listener.onError(FAIL_UNKNOWN_ERROR);
                        break;
                }
            }
            catch(Exception e) {
                // Catches the failed parse of a null or non-numeric error type, so every failure
                // still reaches onError exactly once.
                listener.onError(FAIL_UNKNOWN_ERROR);
            }
        }
    }
}
