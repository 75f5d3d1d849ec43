package com.quasatec.gametimelibrary.leaguepass;

import android.os.AsyncTask;

import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.xtremelabs.utilities.Logger;

import org.apache.http.client.methods.HttpGet;

/**
 * Authenticates free preview the same way as in app purchase authentication.
 *
 */
class FreePreviewAuthenticator extends InAppRequest {

    public FreePreviewAuthenticator(LeaguePassConfig config, AuthenticationListener listener) {
        super(config, listener);
    }

    /**
     * Performs authentication only by making a web service call in background thread.
     */
    public void authenticateFreePreviewWithServer() {
        // The request runs on the AsyncTask background thread. The listener is called on the main
        // thread in onPostExecute.
        AsyncTask<Void, Void, InAppPurchaseAuth> getFreePreviewAuthTokenTask = new AsyncTask<Void, Void, InAppPurchaseAuth>() {
            @Override
            protected InAppPurchaseAuth doInBackground(Void... params) {
                // Stays null on any exception, and onPostExecute reports null as a failure.
                InAppPurchaseAuth freePreviewAuth = null;
                try {
                    // Make free preview Get Request
                    Logger.d("BILLING_LOGGER FreePreviewAuthenticator -  Do in background - Get FP Get Request!");
                    HttpGet requestToValidateAuth = getFreePreviewGetRequest();
                    freePreviewAuth = makeAuthenticationRequestToServer(requestToValidateAuth);
                } catch (Exception e) {
                    //do nothing
                }

                return freePreviewAuth;
            }

            @Override
            protected void onPostExecute(InAppPurchaseAuth result) {

                // A null result and an unsuccessful one get the same failure message. No exception
                // detail reaches the listener.
                if (result != null && result.isSuccess()) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure("In-App billing authentication failed.");
                }
            }
        };

        //noinspection unchecked
        getFreePreviewAuthTokenTask.execute();
    }

    private HttpGet getFreePreviewGetRequest() {
        // The free-preview URL comes from the config as is. No tid or authz is attached here.
        String authUrl = config.getFreePreviewUrl();
        Logger.d("BILLING_LOGGER FreePreviewAuthenticator -  Do in background - Get FP Get Request! FP URL=%s", authUrl);
        HttpGet freePreviewRequest = new HttpGet(authUrl);

        return freePreviewRequest;
    }
}
