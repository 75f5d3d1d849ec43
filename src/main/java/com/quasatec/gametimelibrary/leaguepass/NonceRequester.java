package com.quasatec.gametimelibrary.leaguepass;

import android.os.AsyncTask;

import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfigHolder;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.ssl.CertifiedHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Gets a purchase nonce from the League Pass server ("iap.nonceUrl" of the League Pass config),
 * so the server can later recognise the store's receipt as an answer to this app's request. The
 * service answers {"nonce": "<decimal>"} or {"errors": [...]}. The callback hears once, on the
 * main thread.
 */
public final class NonceRequester {

    private NonceRequester() {
    }

    public static void getConfigAndMakeNonceRequest(final NonceRetrievedCallback callback) {
        LeaguePassConfigHolder.getLeaguePassConfig(new LeaguePassConfigHolder.OnLeaguePassConfigAvailable() {
            @Override
            public void onLeaguePassConfigAvailable(LeaguePassConfig config) {
                if (config == null || !StringUtilities.nonEmptyString(config.getNonceUrl())) {
                    callback.onFail("No nonce service in the League Pass configuration.");
                } else {
                    makeNonceRequest(config, callback);
                }
            }
        });
    }

    private static void makeNonceRequest(final LeaguePassConfig config, final NonceRetrievedCallback callback) {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                try {
                    HttpResponse response = new CertifiedHttpClient(new BasicHttpParams(), null)
                            .execute(LeaguePassRequestFactory.createNonceRequest(config));
                    String body = EntityUtils.toString(response.getEntity());
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        return new JSONObject(body);
                    }
                } catch (Exception e) {
                    Logger.ex("Nonce request failed", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                String nonce = result != null ? result.optString("nonce") : "";
                if (StringUtilities.nonEmptyString(nonce)) {
                    callback.onCompleted(nonce);
                } else {
                    callback.onFail(result != null ? result.optString("errors") : "No answer from the nonce service.");
                }
            }
        }.execute();
    }
}
