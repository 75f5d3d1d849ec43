package com.quasatec.gametimelibrary.twitter;

import android.os.AsyncTask;

import com.xtremelabs.utilities.Logger;

/**
 * Retweets a tweet from the signed-in account. Needs the session of
 * TwitterUtils.addAccessTokenObjectToModel.
 */
public class TwitterReweetAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private final OnTwitterRetweetedListener listener;
    private final long statusId;

    public interface OnTwitterRetweetedListener {
        void onTwitterReweetSuccess();

        void onTwitterRetweetError();
    }

    public TwitterReweetAsyncTask(OnTwitterRetweetedListener listener, long statusId) {
        this.listener = listener;
        this.statusId = statusId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            TwitterUtils.getTwitter().retweetStatus(statusId);
            return true;
        } catch (Exception e) {
            Logger.ex("Twitter4j - retweet failed", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            listener.onTwitterReweetSuccess();
        } else {
            listener.onTwitterRetweetError();
        }
    }
}
