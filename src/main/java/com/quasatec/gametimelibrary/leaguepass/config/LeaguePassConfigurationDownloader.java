/*
 * Fetches the league pass configuration JSON from Library.getConfigUrl() on an AsyncTask worker
 * thread, parses it into a LeaguePassConfig, and hands the result to a callback on the main
 * thread. doInBackground runs the blocking getLeaguePassConfig. onPostExecute then passes its
 * result to the callback supplied at construction, and that result is null on any network or parse
 * failure. Each section is read from a named JSON object, mostly through its "url" key, with
 * "ping" and "iap" also supplying extra values.
 */
package com.quasatec.gametimelibrary.leaguepass.config;

import android.os.AsyncTask;

import com.quasatec.gametimelibrary.Library;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.ssl.CertifiedHttpClient;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background tasks that connects to a league pass configuration file URL,
 * downloads the file, parses it into the LeaguePassConfig and returns the result
 * to the provided callback
 *
 */
class LeaguePassConfigurationDownloader extends AsyncTask<Void, Void, LeaguePassConfig> {
    /**
     * Invoked without a null check in onPostExecute, so the constructor must receive a non-null
     * callback.
     */
    private OnLeaguePassConfigDownloaded callback;

    public interface OnLeaguePassConfigDownloaded {
        void onDownloadCompleted(LeaguePassConfig oConfig);
    }

    public LeaguePassConfigurationDownloader(OnLeaguePassConfigDownloaded moCallback) {
        callback = moCallback;
    }

    @Override
    protected LeaguePassConfig doInBackground(Void... moParams) {
        return getLeaguePassConfig();
    }

    @Override
    protected void onPostExecute(LeaguePassConfig moConfig) {
        super.onPostExecute(moConfig);
        callback.onDownloadCompleted(moConfig);
    }

    /**
     * Performs a blocking HTTP GET. It returns null when the response has no entity or when any
     * step throws, since every exception is caught and only logged. The finally block shuts down
     * the connection manager on both paths, so the client's connections are released either way.
     */
    public LeaguePassConfig getLeaguePassConfig() {
        LeaguePassConfig moConfig = null;
        HttpClient oClient = null;
        try {
            oClient = new CertifiedHttpClient(new BasicHttpParams(), null);
            HttpGet oGet = new HttpGet(Library.getConfigUrl());
            Logger.d("BILLING_LOGGER getLPConfigUrl=%s", Library.getConfigUrl());
            HttpResponse oResponseGet = oClient.execute(oGet);
            HttpEntity oResEntityGet = oResponseGet.getEntity();

            if (oResEntityGet != null) {
                String sResponse = EntityUtils.toString(oResEntityGet);
                JSONObject oJsonObject = new JSONObject(sResponse);

                moConfig = parseConfiguration(oJsonObject);
            }
        } catch (Exception e) {
            Logger.ex("Failed to parse the League Pass config file", e);
        } finally {
            if (oClient != null) {
                oClient.getConnectionManager().shutdown();
            }
        }
        return moConfig;
    }

    /**
     * Throws JSONException only from the ping and iap branches. A present "ping" object without
     * "enabled" or "freqSecs", or a present "iap" object without "nonceUrl" or "authUrl", makes
     * getLeaguePassConfig return null for the whole config. Absent sections just leave those
     * fields at their defaults.
     */
    private LeaguePassConfig parseConfiguration(JSONObject oJsonObject) throws JSONException {
        LeaguePassConfig oConfigData = new LeaguePassConfig();

        oConfigData.setAuthenticationUrl(getUrlFromJsonObject(oJsonObject, "userAuthentication"));
        oConfigData.setAuthorizationUrl(getUrlFromJsonObject(oJsonObject, "userAuthorization"));
        oConfigData.setSprintGTPUserAuthorizationUrl(getUrlFromJsonObject(oJsonObject, "sprintGTPUserAuthorization"));
        oConfigData.setGeoLocationUrl(getUrlFromJsonObject(oJsonObject, "userLocation"));
        oConfigData.setStreamUrl(getUrlFromJsonObject(oJsonObject, "stream"));
        oConfigData.setCondensedStreamUrl(getUrlFromJsonObject(oJsonObject, "condensedStream"));
        oConfigData.setClassicStreamUrl(getUrlFromJsonObject(oJsonObject, "classicStream"));
        oConfigData.setPingUrl(getUrlFromJsonObject(oJsonObject, "ping"));
        oConfigData.setFreePreviewUrl(getUrlFromJsonObject(oJsonObject, "freePreview"));
        // The same "ping" object supplies both the "url" read above and the values below. For
        // example, "ping": {"url": …, "enabled": true, "freqSecs": 60} gives pingEnabled true and
        // a 60-second frequency.
        final JSONObject oPingObject = getJSONObject(oJsonObject, "ping");

        if (oPingObject != null) {
            oConfigData.setPingEnabled(oPingObject.getBoolean("enabled"));
            oConfigData.setPingFrequencySecs(oPingObject.getLong("freqSecs"));
        }
        final JSONObject oInAppPurchaseObject = getJSONObject(oJsonObject, "iap");
        if(oInAppPurchaseObject != null) {
            oConfigData.setNonceUrl(oInAppPurchaseObject.getString("nonceUrl"));
            oConfigData.setInAppPurchaseUrl(oInAppPurchaseObject.getString("authUrl"));
        }
        return oConfigData;
    }

    /**
     * Returns null instead of throwing when the key is missing or its value is not an object,
     * which lets the optional sections be skipped.
     */
    private JSONObject getJSONObject(JSONObject thisObject, String thisObjectName) {
        JSONObject oObject = null;
        try {
            oObject = thisObject.getJSONObject(thisObjectName);
        } catch (JSONException e) {
            // Gobble
        }
        return oObject;
    }

    private String getUrlFromJsonObject(JSONObject thisObject, String thisObjectName) throws JSONException {
        return getValueFromJsonObject(thisObject, thisObjectName, "url");
    }

    /**
     * Never actually throws despite its signature. A missing or non-object section gives null, and
     * a present section without the key gives the empty string that optString returns.
     */
    private String getValueFromJsonObject(JSONObject thisObject, String thisObjectName, String thisParameter) throws JSONException {
        JSONObject oObject = thisObject.optJSONObject(thisObjectName);
        String sValue = null;

        if (oObject != null) {
            sValue = oObject.optString(thisParameter);
        }

        return sValue;
    }
}
