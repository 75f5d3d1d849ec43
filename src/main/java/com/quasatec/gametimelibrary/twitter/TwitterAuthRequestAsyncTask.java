package com.quasatec.gametimelibrary.twitter;

import android.app.Activity;
import android.os.AsyncTask;

import com.quasatec.gametimelibrary.R;

import twitter4j.TwitterException;
import twitter4j.auth.RequestToken;

/**
 * First step of signing in to Twitter: gets a request token whose authentication URL the user
 * opens; Twitter then calls back the app's twitter_callback URL.
 */
public class TwitterAuthRequestAsyncTask extends AsyncTask<Void, Void, RequestToken> {

    private final String callbackUrl;
    private final OnRequestTokenRetrieved listener;
    private TwitterException error;

    public interface OnRequestTokenRetrieved {
        void onRequestTokenRetrieved(RequestToken requestToken);

        void onRequestTokenRetrieveError(TwitterException error);
    }

    public TwitterAuthRequestAsyncTask(Activity activity, OnRequestTokenRetrieved listener) {
        this.callbackUrl = activity.getString(R.string.twitter_callback);
        this.listener = listener;
    }

    @Override
    protected RequestToken doInBackground(Void... params) {
        try {
            return TwitterUtils.getRequestToken(callbackUrl);
        } catch (TwitterException e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(RequestToken requestToken) {
        if (requestToken != null) {
            listener.onRequestTokenRetrieved(requestToken);
        } else {
            listener.onRequestTokenRetrieveError(error);
        }
    }
}
