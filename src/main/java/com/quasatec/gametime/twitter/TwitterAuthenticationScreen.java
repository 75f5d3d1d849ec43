/*
 * Shows whether a Twitter account is saved in the app, and lets the user log in or log out. Login
 * starts TwitterAuthenticationManagerActivity with request code 1, and onActivityResult handles
 * what it returns. On success, the extras read by fetchSavedBundle decide the next step: forward
 * to a caller-supplied intent, finish with a retweet or favorite result carrying a status id, or
 * stay and refresh. Every status, button and warning view is redrawn from TwitterUtils state
 * through updateScreenStatusViews, which runs on create, on resume and after each login, logout or
 * failure.
 */
package com.quasatec.gametime.twitter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseGameTimeActivity;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.twitter.TwitterActionsManager;
import com.quasatec.gametimelibrary.twitter.TwitterGetUserAsyncTask;
import com.quasatec.gametimelibrary.twitter.TwitterUtils;
import com.xtremelabs.utilities.Logger;

/**
 * Provides access to the TwitterAuthenticationManagerActivity.  Also displays
 * the users prior and current authentication status on Twitter.
 */
public class TwitterAuthenticationScreen extends BaseGameTimeActivity {

    //=========================================
    // Private Members
    //=========================================
    private Intent nextIntent;
    private TextView twitterStatusView;
    private TextView twitterWarningView;
    private TextView loginButton;
    private TextView logoutButton;
    /**
     * Read from the "should_redirect_after_login" extra: -1 means no redirect, 1 asks for a
     * retweet result and 2 asks for a favorite result, as the predicates below test.
     */
    private int shouldRedirectRequestCode = -1;
    /**
     * Status id taken from the "twitter_status_id" extra; -1 means none was supplied, which
     * hasRetweetOrFavId checks.
     */
    private long idForRetweetOrFavorite = -1;
	
	//=========================================
    // Activity Lifecycle
    //=========================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_login);
		setActionBarTitle("Twitter Authentication".toUpperCase());
		
		// Extras are stored in fields here so that onActivityResult can use them later to choose
		// the follow-up after a successful login.
		fetchSavedBundle();
		
		// This must run before the listeners and the status update, because both use the TextView
		// fields, which stay null until they are looked up here.
		initializeView();
		setupButtonClickListeners();
		updateScreenStatusViews();
	}
    
    @Override
	protected void onResume() {
    	super.onResume();
    	sendPageViewAnalytics();
    	// The screen is refreshed on every resume so that it matches the saved auth state after
    	// returning from another screen.
    	updateScreenStatusViews();
	}
    
    private void sendPageViewAnalytics() {
    	PageViewAnalytics.setAnalytics("Twitter Authentication", OmnitureTrackingHelper.Section.SETTINGS.toString(),
    			"Twitter", "login", "settings|twitter", "Portrait", "false");
    	PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":login");
    	PageViewAnalytics.sendAnalytics();
	}
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// No need to implement this, not inflating custom menu
		return true;
	}
	
	//=========================================
    // View Initialization Methods
    //=========================================
	private void setupButtonClickListeners() {
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTwitterAuthRequest();
			}
		});
		
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After logout the views are redrawn, so the status shows not authenticated and
				// the login button is enabled again.
				TwitterUtils.logoutTwitter();
				InteractionAnalytics.setAnalytics("Twitter Authentication",
						OmnitureTrackingHelper.Section.HOME.toString(),
						"Twitter", "Portrait", "false", "social:twitter logout");
				InteractionAnalytics.sendAnalytics();
				Toast.makeText(TwitterAuthenticationScreen.this, "Authentication information stored in the app is cleared!", 
						Toast.LENGTH_SHORT).show();
				updateScreenStatusViews();
			}
		});
	}
	
   /**
    * This method is used to get any extras that were passed into this
    * intent.
    */
   private void fetchSavedBundle() {
       Intent passedIntent = getIntent();
       Bundle passedIntentBundle = null;
       if (passedIntent != null) {
           passedIntentBundle = passedIntent.getExtras();
       }
       if (passedIntentBundle != null) {
           nextIntent = (Intent) passedIntentBundle.getParcelable("next_intent");
           // The -1 defaults keep the "not requested" meaning when the caller left out these keys.
           shouldRedirectRequestCode = passedIntentBundle.getInt("should_redirect_after_login", -1);
           idForRetweetOrFavorite = passedIntentBundle.getLong("twitter_status_id", -1);
       }
   }
	
	private void initializeView() {
		loginButton = (TextView) findViewById(R.id.twitter_sign_in);
		logoutButton = (TextView) findViewById(R.id.twitter_logout);
		twitterStatusView = (TextView) findViewById(R.id.twitter_auth_status);
	    twitterWarningView = (TextView) findViewById(R.id.twitter_warning_status);
	}
	
	//=========================================
    // Twitter Related Methods
    //=========================================
	private void startTwitterAuthRequest() {
        if (!TwitterUtils.isAuthenticatedAndSaved()) {
        	// While the shared started flag is set, a click does nothing at all.
        	// TwitterAuthenticationManagerActivity clears that flag when its flow succeeds or
        	// fails.
        	if (!TwitterUtils.getHasAuthStartedFlag()) {
        	 	//When auth complete, will end up calling owner onActivityResult()
        		Intent authActivityIntent = new Intent(this, TwitterAuthenticationManagerActivity.class);
                // Request code 1 is the value that onActivityResult matches.
                startActivityForResult(authActivityIntent, 1);
        	}
        } else {
        	Toast.makeText(this, "You are already authenticated!", Toast.LENGTH_SHORT).show();
        }
    }
	
	 /**
     * Grab the result of the authentication activity, and do follow-up actions
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 1 and 2 are the success and failure codes that
        // TwitterAuthenticationManagerActivity sets. Any other code leaves the screen unchanged.
        if (requestCode == 1) {
            if (resultCode == 1) {
            	getAndSetAuthenciatedUserName();
            	// A forwarding intent takes priority: if nextIntent exists, the redirect code and
            	// status id are ignored.
            	if (shouldStartReplyActivity()) {
            		startTwitterReplyActivity();
            	} else if (shouldRedirectAfterLogin()) {
            		// If no id was passed, only an error is logged and the screen finishes with no
            		// result data.
            		if (hasRetweetOrFavId()) {
            			Intent dataIntent = new Intent();
            			dataIntent.putExtra("twitter_status_id", idForRetweetOrFavorite);
            			// For example, redirect code 2 with status id 42 returns result 2 and an
            			// intent whose twitter_status_id is 42. A redirect code other than 1 or 2
            			// sets no result, but the screen still finishes.
            			if (shouldStartRetweetAfterLogin()) {
                 			setResult(1, dataIntent);
                 		} else if (shouldStartFavoriteAfterLogin()) {
                 			setResult(2, dataIntent);
                 		}
            		} else {
            			Logger.e("Trying to retweet or favorite without an ID");
            		}
            		finish();
            	} else {
            		Toast.makeText(this, "Successfully authenticated your twitter account with the app!", 
            				Toast.LENGTH_SHORT).show();
            		updateScreenStatusViews();
            	}
            } else if (resultCode == 2) {
            	// Failure leaves this screen open and redraws it, so the login button stays
            	// enabled for a retry.
            	Toast.makeText(this, "Error: Failed to authorize your twitter account!  "
            			+ "Check if you have the correct time set in your phone's settings - Use \"Automatic\" values from network", 
            			Toast.LENGTH_LONG).show();
            	updateScreenStatusViews();
            }
        }
    }
    
    private void updateScreenStatusViews() {
    	updateStatusView();
    	updateButtonStatus();
    	updateWarningView();
    }
    
    private void updateWarningView() {
    	// Update the warning view depending on whether there is an authenticated 
        // twitter account on this device by the app
        if (TwitterUtils.isAuthenticatedAndSaved()) {
        	twitterWarningView.setText(getResources().getString(R.string.twitter_remove_authentication_warning));
        	twitterWarningView.setTextColor(getResources().getColor(R.color.dark_orange));
        } else {
        	twitterWarningView.setText(getResources().getString(R.string.twitter_phone_settings_warning));
        	twitterWarningView.setTextColor(getResources().getColor(R.color.black));
        }
    }
    
    private void getAndSetAuthenciatedUserName() {
    	// Once a valid session exists, a background task fetches the user name. Both of its
    	// callbacks redraw the status view, which reads the name back through
    	// TwitterUtils.getAuthenticatedUserName. Only the status text is updated here; the buttons
    	// were not redrawn on the success path.
    	TwitterUtils.addAccessTokenObjectToModel(new TwitterActionsManager.GetValidTwitterSessionListener() {
			@Override
			public void onValidSession() {
				TwitterGetUserAsyncTask getUserAsyncTask = new TwitterGetUserAsyncTask(new TwitterGetUserAsyncTask.OnTwitterGotUserNameListener() {
					@Override
					public void onTwitterGotUserNameSuccess(String userName) {
						updateStatusView();
					}

					@Override
					public void onTwitterGotUserNameError(Exception exception) {
						Logger.e("Twitter4j - Getting Authenticated User Name Error %s", exception);
						updateStatusView();
					}
				});
				getUserAsyncTask.execute();
			}

			@Override
			public void onError() {
				// Fallback status text when no valid session could be obtained
				twitterStatusView.setText("Authenticated");
			}
    	});
    }
    
    private boolean shouldStartReplyActivity() {
    	// A non-null nextIntent can only come from the "next_intent" extra, so without that extra
    	// the reply path is never taken.
    	return nextIntent != null;
    }
    
    private boolean hasRetweetOrFavId() {
    	return idForRetweetOrFavorite != -1;
    }
    
    private boolean shouldStartFavoriteAfterLogin() {
    	return shouldRedirectRequestCode == 2;
    }
    
    private boolean shouldStartRetweetAfterLogin() {
    	return shouldRedirectRequestCode == 1;
    }
    
    private boolean shouldRedirectAfterLogin() {
    	return shouldRedirectRequestCode != -1;
    }
    
    private void startTwitterReplyActivity() {
    	// The message is added to the caller's intent before it starts. Calling finish takes this
    	// screen off the back stack, so going back from the next screen does not return here.
    	nextIntent.putExtra("success_message", "Successfully authenticated your twitter account with the app! You can now tweet!");
    	startActivity(nextIntent);
		finish();
    }
    
    private void updateStatusView() {
    	// Update the status view to indicate if there is an authenticated 
        // twitter account or not on this device by the app
        if (TwitterUtils.isAuthenticatedAndSaved()) {
        	// An empty user name, for example before the fetch in getAndSetAuthenciatedUserName
        	// completes, falls back to plain "Authenticated".
        	if (TwitterUtils.getAuthenticatedUserName().length() > 0) {
        		twitterStatusView.setText("Authenticated as (" + TwitterUtils.getAuthenticatedUserName() + ")");
        	} else {
        		twitterStatusView.setText("Authenticated");
        	}
        	twitterStatusView.setTextColor(getResources().getColor(R.color.green));
        } else {
        	twitterStatusView.setText("Not Authenticated");
        	twitterStatusView.setTextColor(getResources().getColor(R.color.err_red));
        }
    }
    
    private void updateButtonStatus() {
    	// Can easily tell which button should be enabled based on the authorization status 
        if (TwitterUtils.isAuthenticatedAndSaved()) {
        	loginButton.setEnabled(false);
        	logoutButton.setEnabled(true);
        } else {
        	loginButton.setEnabled(true);
        	logoutButton.setEnabled(false);
        }
    }

}
