package com.quasatec.gametimelibrary.twitter;

import android.os.AsyncTask;

import com.xtremelabs.utilities.Logger;

/**
 * Tweets a message from the signed-in account. Needs the session of
 * TwitterUtils.addAccessTokenObjectToModel.
 */
public class TwitterReplyAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private final OnTwitterRepliedListener listener;
    private final String message;

    public interface OnTwitterRepliedListener {
        void onTwitterReplySuccess();

        void onTwitterReplyError();
    }

    public TwitterReplyAsyncTask(OnTwitterRepliedListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            TwitterUtils.getTwitter().updateStatus(message);
            return true;
        } catch (Exception e) {
            Logger.ex("Twitter4j - reply failed", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            listener.onTwitterReplySuccess();
        } else {
            listener.onTwitterReplyError();
        }
    }
}
