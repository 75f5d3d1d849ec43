/*
 * Base class for server authorization requests. It runs a prepared GET through
 * CertifiedHttpClient, reads the body as a string and turns it into an InAppPurchaseAuth.
 * Subclasses use the config and listener it holds. Parsing tries Gson first through
 * InAppPurchaseAuth.parseFromJsonString and falls back to org.json when that returns null. Every
 * network or parse exception is logged and becomes a null result, so callers see a single failure
 * signal.
 */
package com.quasatec.gametimelibrary.leaguepass;

import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassError;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.ssl.CertifiedHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

abstract class InAppRequest {

	protected LeaguePassConfig config;
	protected AuthenticationListener listener;

	protected InAppRequest(LeaguePassConfig config, AuthenticationListener listener) {
		this.config = config;
		this.listener = listener;
	}

	protected InAppPurchaseAuth makeAuthenticationRequestToServer(HttpGet request) {
		InAppPurchaseAuth inappAuth = null;
		HttpClient httpclient;
		HttpResponse responseGet;
		try {
			// A new client is built for each request, so no connection state is shared between
			// calls.
			httpclient = new CertifiedHttpClient(new BasicHttpParams(), null);
			responseGet = httpclient.execute(request);
			inappAuth = parseInAppPurchaseTokenData(responseGet);
		} catch (Exception e) {
			Logger.w("An exception was thrown while performing the in-app billing check!");
		}
		return inappAuth;
	}

	private InAppPurchaseAuth parseInAppPurchaseTokenData(HttpResponse responseObj) throws IOException, JSONException {
		String response = getResponseString(responseObj, "InApp purchase token");
		InAppPurchaseAuth inappAuth = InAppPurchaseAuth.parseFromJsonString(response);
		// A null result from the Gson attempt, whether from an exception or an empty body, sends
		// the same text to the org.json parser.
		if (inappAuth == null) {
			inappAuth = parseInappAuthManual(response);
		}

		return inappAuth;
	}


	private InAppPurchaseAuth parseInappAuthManual(String response) throws JSONException {
		InAppPurchaseAuth inappAuth = null;
		try {
			inappAuth = new InAppPurchaseAuth();
			JSONObject inappObj = new JSONObject(response);

			// org.json's opt methods return false, 0 or an empty string for missing keys, so
			// absent fields do not throw.
			inappAuth.setSuccess(inappObj.optBoolean("success"));
			inappAuth.setAuthid(inappObj.optString("authid"));
			inappAuth.setAuthorized(inappObj.optBoolean("authorized"));
			// Expiration, authz and tid are read only when the response is both successful and
			// authorized; otherwise only the errors value is kept.
			if (inappAuth.isSuccess() && inappAuth.isAuthorized()) {
				inappAuth.setExpiration(inappObj.optLong("expiration"));
				inappAuth.setAuthz(inappObj.optString("authz"));
				inappAuth.setTid(inappObj.optString("tid"));
			} else {
				String errorAsStr = inappObj.optString("errors");
				// All errors collapse into one LeaguePassError whose message is the raw errors
				// value as text; a JSON array, for example, becomes its string form.
				List<LeaguePassError> errors = new ArrayList<LeaguePassError>(1);
				if (errorAsStr != null) {
					LeaguePassError err = new LeaguePassError();
					err.setMessage(errorAsStr);
					errors.add(err);
				}
				inappAuth.setErrors(errors);
			}
		} catch (Exception e) {
			Logger.w("Manual parsing failed!");
			// Invalid JSON ends here and yields null rather than a partly filled object.
			inappAuth = null;
		}

		return inappAuth;
	}

	private String getResponseString(HttpResponse responseObj, String logPrefix) throws IOException {
		HttpEntity entity = responseObj.getEntity();
		// Reads the whole response body into memory as one string.
		String response = EntityUtils.toString(entity);
		Logger.i(logPrefix + "BILLING_LOGGER=========== In app purchase response: " + response);
		return response;
	}

	/**
	 * InAppPurchaseAuthenticator calls exactly one of these per authenticateTokenWithServer call:
	 * onFailure at once for a null receipt, otherwise one call from onPostExecute.
	 */
	public interface AuthenticationListener {
		void onSuccess(InAppPurchaseAuth auth);

		void onFailure(String message);
	}
}
