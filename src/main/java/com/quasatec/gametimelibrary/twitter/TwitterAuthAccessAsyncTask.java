package com.quasatec.gametimelibrary.twitter;

import android.os.AsyncTask;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

/**
 * Last step of signing in to Twitter: trades the verifier from the callback for the access token
 * and its secret.
 */
public class TwitterAuthAccessAsyncTask extends AsyncTask<Void, Void, AccessToken> {

    private final OnAccessTokenRetrieved listener;
    private final String oAuthVerifier;
    private TwitterException error;

    public interface OnAccessTokenRetrieved {
        void onAccessTokenRetrieved(String accessToken, String accessTokenSecret);

        void onAccessTokenRetrieveError(TwitterException error);
    }

    public TwitterAuthAccessAsyncTask(OnAccessTokenRetrieved listener, String oAuthVerifier) {
        this.listener = listener;
        this.oAuthVerifier = oAuthVerifier;
    }

    @Override
    protected AccessToken doInBackground(Void... params) {
        try {
            return TwitterUtils.getAccessToken(oAuthVerifier);
        } catch (TwitterException e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(AccessToken accessToken) {
        if (accessToken != null) {
            TwitterUtils.saveAuthenticatedUserName(accessToken.getScreenName());
            listener.onAccessTokenRetrieved(accessToken.getToken(), accessToken.getTokenSecret());
        } else {
            listener.onAccessTokenRetrieveError(error);
        }
    }
}
