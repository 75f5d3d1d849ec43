package com.quasatec.gametimelibrary.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The app's Twitter account: the OAuth access token the user granted, kept in preferences, and
 * the twitter4j session the tweet actions use. twitter4j reads its server URLs from the
 * twitter4j.* system properties.
 */
public final class TwitterUtils {

    private static final String CONSUMER_KEY = "TWITTER_CONSUMER_KEY_PLACEHOLDER";
    private static final String CONSUMER_SECRET = "TWITTER_CONSUMER_SECRET_PLACEHOLDER";

    private static final String PREFERENCES_NAME = "NBASummerLeague_TwitterPreferences";
    private static final String ACCESS_TOKEN = "twitter_access_token";
    private static final String ACCESS_TOKEN_SECRET = "twitter_access_token_secret";
    private static final String USER_NAME = "twitter_user_name";

    private static boolean authStarted = false;
    /** The session of the saved account, once made. */
    private static Twitter twitter;
    /** The sign-in in progress: its session and request token. */
    private static Twitter authTwitter;
    private static RequestToken requestToken;

    private TwitterUtils() {
    }

    public static boolean isAuthenticatedAndSaved() {
        return StringUtilities.nonEmptyString(getPreferences().getString(ACCESS_TOKEN, null))
                && StringUtilities.nonEmptyString(getPreferences().getString(ACCESS_TOKEN_SECRET, null));
    }

    public static boolean getHasAuthStartedFlag() {
        return authStarted;
    }

    public static void setAuthStartedFlag(boolean started) {
        authStarted = started;
    }

    public static void saveAccessTokensVariables(String accessToken, String accessTokenSecret) {
        getPreferences().edit()
                .putString(ACCESS_TOKEN, accessToken)
                .putString(ACCESS_TOKEN_SECRET, accessTokenSecret)
                .commit();
        twitter = null;
    }

    /**
     * Makes the session of the saved account; without one the listener hears onError.
     */
    public static void addAccessTokenObjectToModel(TwitterActionsManager.GetValidTwitterSessionListener listener) {
        if (isAuthenticatedAndSaved()) {
            if (twitter == null) {
                twitter = newTwitter();
                twitter.setOAuthAccessToken(new AccessToken(getPreferences().getString(ACCESS_TOKEN, null),
                        getPreferences().getString(ACCESS_TOKEN_SECRET, null)));
            }
            listener.onValidSession();
        } else {
            listener.onError();
        }
    }

    /**
     * The screen name of the saved account, or "" when it is not known yet.
     */
    public static String getAuthenticatedUserName() {
        return getPreferences().getString(USER_NAME, "");
    }

    public static void logoutTwitter() {
        getPreferences().edit().clear().commit();
        twitter = null;
        authTwitter = null;
        requestToken = null;
    }

    static void saveAuthenticatedUserName(String userName) {
        getPreferences().edit().putString(USER_NAME, userName).commit();
    }

    static Twitter getTwitter() {
        return twitter;
    }

    /**
     * Starts a sign-in: a session of the app alone asks for a request token.
     */
    static RequestToken getRequestToken(String callbackUrl) throws twitter4j.TwitterException {
        authTwitter = newTwitter();
        requestToken = authTwitter.getOAuthRequestToken(callbackUrl);
        return requestToken;
    }

    /**
     * Ends a sign-in: trades the request token and the verifier the user got for an access token.
     */
    static AccessToken getAccessToken(String oAuthVerifier) throws twitter4j.TwitterException {
        if (authTwitter == null || requestToken == null) {
            throw new twitter4j.TwitterException("No sign-in in progress");
        }
        AccessToken accessToken = authTwitter.getOAuthAccessToken(requestToken, oAuthVerifier);
        authTwitter = null;
        requestToken = null;
        return accessToken;
    }

    private static Twitter newTwitter() {
        return new TwitterFactory(new ConfigurationBuilder()
                .setOAuthConsumerKey(CONSUMER_KEY)
                .setOAuthConsumerSecret(CONSUMER_SECRET)
                .build()).getInstance();
    }

    private static SharedPreferences getPreferences() {
        return LibraryUtilities.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
