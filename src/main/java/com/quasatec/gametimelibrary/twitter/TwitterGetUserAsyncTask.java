package com.quasatec.gametimelibrary.twitter;

import android.os.AsyncTask;

/**
 * Gets the screen name of the signed-in account and keeps it for
 * TwitterUtils.getAuthenticatedUserName. Needs the session of TwitterUtils.addAccessTokenObjectToModel.
 */
public class TwitterGetUserAsyncTask extends AsyncTask<Void, Void, String> {

    private final OnTwitterGotUserNameListener listener;
    private Exception error;

    public interface OnTwitterGotUserNameListener {
        void onTwitterGotUserNameSuccess(String userName);

        void onTwitterGotUserNameError(Exception exception);
    }

    public TwitterGetUserAsyncTask(OnTwitterGotUserNameListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            return TwitterUtils.getTwitter().verifyCredentials().getScreenName();
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String userName) {
        if (userName != null) {
            TwitterUtils.saveAuthenticatedUserName(userName);
            listener.onTwitterGotUserNameSuccess(userName);
        } else {
            listener.onTwitterGotUserNameError(error);
        }
    }
}
