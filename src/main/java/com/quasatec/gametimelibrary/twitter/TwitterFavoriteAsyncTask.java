package com.quasatec.gametimelibrary.twitter;

import android.os.AsyncTask;

import com.xtremelabs.utilities.Logger;

/**
 * Favourites a tweet for the signed-in account. Needs the session of
 * TwitterUtils.addAccessTokenObjectToModel.
 */
public class TwitterFavoriteAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private final OnTwitterFavoritedListener listener;
    private final long statusId;

    public interface OnTwitterFavoritedListener {
        void onTwitterFavoriteSuccess();

        void onTwitterFavoriteError();
    }

    public TwitterFavoriteAsyncTask(OnTwitterFavoritedListener listener, long statusId) {
        this.listener = listener;
        this.statusId = statusId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            TwitterUtils.getTwitter().createFavorite(statusId);
            return true;
        } catch (Exception e) {
            Logger.ex("Twitter4j - favourite failed", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            listener.onTwitterFavoriteSuccess();
        } else {
            listener.onTwitterFavoriteError();
        }
    }
}
