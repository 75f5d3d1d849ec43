package com.quasatec.gametime.twitter;

import android.content.Intent;
import android.os.Bundle;

import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseGameTimeActivity;
import com.quasatec.gametime.WebViewScreen;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.twitter.TwitterAuthAccessAsyncTask;
import com.quasatec.gametimelibrary.twitter.TwitterAuthRequestAsyncTask;
import com.quasatec.gametimelibrary.twitter.TwitterUtils;
import com.xtremelabs.utilities.Logger;

import twitter4j.TwitterException;
import twitter4j.auth.RequestToken;

/**
 * Used to authorize this application's access to a Twitter account.<br/>
 * A request token is retrieved and the user is sent to a web view to log into Twitter.<br/>
 * The returned OAuth verifier is used to obtain the access token, which is then saved<br/>
 * through {@link TwitterUtils} for making twitter actions such as posting tweets and retweeting.
 */
public class TwitterAuthenticationManagerActivity extends BaseGameTimeActivity 
		implements TwitterAuthRequestAsyncTask.OnRequestTokenRetrieved, 
			TwitterAuthAccessAsyncTask.OnAccessTokenRetrieved {

    //=========================================
    // Private Members
    //=========================================
    private boolean webViewStartedFlag;
    private boolean isActivityPaused;
       
	//=========================================
    // Activity Lifecycle
    //=========================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.twitter_authentication);
		webViewStartedFlag = false;
		isActivityPaused = false;
		
		startTwitterAuthRequest();
	}
	
	@Override 
	protected void onResume() {
		super.onResume();
		isActivityPaused = false;
		
		// Returning here while the web view is still marked as started means the login did not complete
		if (webViewStartedFlag) {
			onAuthFailed();
		}
	}
	
	@Override
    protected void onPause() {
    	super.onPause();
    	// Read by onRequestTokenRetrieved to decide whether the web view may still be started.
    	isActivityPaused = true;
    }

	//=========================================
    // Twitter Authentication
    //=========================================
	public void startTwitterAuthRequest() {
		// Only one auth flow runs at a time. The shared started flag is set before the request
		// task starts and is cleared when the flow succeeds or fails. If the account is already saved, or a
		// flow is already marked as started, the activity finishes at once with the success
		// result.
		if (!TwitterUtils.isAuthenticatedAndSaved() && !TwitterUtils.getHasAuthStartedFlag()) {
			TwitterUtils.setAuthStartedFlag(true);
			TwitterAuthRequestAsyncTask authRequestAsyncTask = new TwitterAuthRequestAsyncTask(TwitterAuthenticationManagerActivity.this, this);
			authRequestAsyncTask.execute(); //Start up auth task on a background thread
		} else {
			// Already authenticated and saved, or an auth process has already been started
			onAuthSuccessAndComplete();
		}	
	}
	
	/** Get result of the web view started in {@link #onRequestTokenRetrieved(RequestToken)} */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			if (resultCode == 1) {
				// Android calls onActivityResult before onResume. Clearing the flag here stops
				// onResume from treating a completed login as an abandoned one.
				webViewStartedFlag = false;
				String oAuthVerifier = data.getStringExtra("oauth_verifier");
				//Start up auth task on a background thread
				TwitterAuthAccessAsyncTask authAccessAsyncTask = new TwitterAuthAccessAsyncTask(TwitterAuthenticationManagerActivity.this, oAuthVerifier);
				authAccessAsyncTask.execute();
			} else if (resultCode == 4){
				// The request token and the OAuth token did not match, authentication has to be restarted
				Logger.e("Twitter4j - Error: Request Token and OAuth Token Mismatch!");
				onAuthFailed();
			}
		}
	}
	
	/** {@link TwitterAuthRequestAsyncTask.OnRequestTokenRetrieved} implementation */
	@Override
	public void onRequestTokenRetrieved(RequestToken requestToken) {
		Intent intent = new Intent(TwitterAuthenticationManagerActivity.this, WebViewScreen.class);
		intent.putExtra("url", requestToken.getAuthenticationURL());
		intent.putExtra("request_token", requestToken.getToken());
		intent.putExtra("show_refresh", false);
		// The web view is launched only while the activity is not paused. A token that arrives
		// after the pause is dropped and the flow ends as a failure, which also clears the shared
		// started flag.
		if (!isActivityPaused) {
			// Set before launching the web view. Any return that is not handled by
			// onActivityResult (for example backing out of the login) then reaches onResume with
			// the flag still set and ends as a failure.
			webViewStartedFlag = true;
			startActivityForResult(intent, 0);
		} else {
			onAuthFailed();
		}
	}
	
	/** {@link TwitterAuthRequestAsyncTask.OnRequestTokenRetrieved} implementation */
	@Override
	public void onRequestTokenRetrieveError(TwitterException error) {
		Logger.e("Twitter4j - TwitterException Error on getting Request Token %s", error);
		onAuthFailed();
	}

	/** {@link TwitterAuthAccessAsyncTask.OnAccessTokenRetrieved} implementation */
	@Override
	public void onAccessTokenRetrieved(String retrievedAccessToken, String retrievedAccessTokenSecret) {
		TwitterUtils.saveAccessTokensVariables(retrievedAccessToken, retrievedAccessTokenSecret);
		TwitterUtils.setAuthStartedFlag(false);
		onAuthSuccessAndComplete();
	}
	
	/** {@link TwitterAuthAccessAsyncTask.OnAccessTokenRetrieved} implementation */
	@Override
	public void onAccessTokenRetrieveError(TwitterException error) {
		Logger.e("Twitter4j - TwitterException Error on getting Access Token %s", error);
		onAuthFailed();
	}

	/** 
	 * Callback for twitter authentication process completing successfully
	 */
	private void onAuthSuccessAndComplete() {
		// Result 1 means success and onAuthFailed uses 2. TwitterAuthenticationScreen checks for
		// these values under request code 1.
		setResult(1, getIntent());
		
		InteractionAnalytics.setAnalytics("Twitter Authentication",
				OmnitureTrackingHelper.Section.HOME.toString(),
				"Twitter", "Portrait", "false", "social:twitter log-in");
		InteractionAnalytics.sendAnalytics();
		finish();
	}
	
	/** 
	 * Common calls for when auth process fails for some reason
	 */
	public void onAuthFailed() {
		Logger.e("Twitter4j - TwitterAuthActivity - onAuthFailed called");
		// Clearing the shared flag lets a later startTwitterAuthRequest begin a fresh flow instead
		// of being reported as a success.
		TwitterUtils.setAuthStartedFlag(false);
    	setResult(2, getIntent());
		finish();
	}
}
