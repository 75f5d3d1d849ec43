package com.quasatec.gametimelibrary.leaguepass;

import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassPing;
import com.xtremelabs.utilities.network.ssl.CertifiedHttpClient;

import org.apache.http.client.HttpClient;
import org.apache.http.params.BasicHttpParams;

/**
 * Asks the League Pass ping service whether a session may stream now. Blocks; run it off the
 * main thread.
 */
final class PingTool {

    private PingTool() {
    }

    /**
     * @param first true for the ping that opens a stream, false for the pings while it plays
     * @return the answer, or null for an answer other than 200 OK
     */
    static LeaguePassPing ping(boolean first, String tid, LeaguePassConfig config) throws Exception {
        HttpClient httpClient = new CertifiedHttpClient(new BasicHttpParams(), null);
        try {
            return new LeaguePassParser().parsePingData(
                    httpClient.execute(LeaguePassRequestFactory.createPingRequest(first, tid, config)));
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
}
