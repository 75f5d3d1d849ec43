/*
 * Shows either a playoff countdown or a playoff bracket, picked at creation by comparing the
 * current time with a configured countdown zero date. The afterPlayoffsDate flag steers every
 * lifecycle callback to exactly one of two formatters, and only that formatter is constructed in
 * onCreate. When the countdown runs out, clockExpired sets the flag, builds the bracket formatter
 * and swaps the visible screens. From then on, onResume, onPause and onDestroy go to the bracket
 * side.
 */
package com.quasatec.gametime.playoffs;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.midavel.summerleague.R;
import com.quasatec.gametime.GameTimeActivityWithAudio;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametime.constants.AssetList;
import com.quasatec.gametime.util.AssetRigger;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.constants.IPlayoffCountdownExpiryNotification;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.playoffs.PlayoffsBracketFormatter;
import com.quasatec.gametimelibrary.playoffs.PlayoffsCountdownFormatter;
import com.quasatec.gametimelibrary.util.CalendarUtilities;

import java.util.Calendar;

public class PlayoffsActivity extends GameTimeActivityWithAudio implements IPlayoffCountdownExpiryNotification{

    /**
     * Null while the countdown is shown, until clockExpired creates it.
     */
    private PlayoffsBracketFormatter playoffsBracketFormatter;
    /**
     * Created only when onCreate finds the zero date still ahead; otherwise it stays null.
     */
    private PlayoffsCountdownFormatter playoffsCountdownFormatter;
    /**
     * Set once in onCreate and possibly flipped to true by clockExpired; every lifecycle method
     * branches on it.
     */
    boolean afterPlayoffsDate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playoffs_screen);
        setActionBarPlayoffsLogo();

        initializeNavigationDrawer(NavigationDrawerItem.DrawerNavigationType.PLAYOFFS);

        Calendar countdownZeroDateCalendar = CalendarUtilities.getCalendarWithFormat(
        		MasterConfig.getInstance().getCountdownClockZeroDate(), "yyyyMMdd HH:mm:ss Z");
        Calendar currentDate = CalendarUtilities.getCurrentDate();
        // Calendar.after is strict, so a current time exactly equal to the zero date still counts
        // as before it and shows the countdown.
        afterPlayoffsDate = currentDate.after(countdownZeroDateCalendar);
        
        if (afterPlayoffsDate) {
            setCountdownVisible(false);
			playoffsBracketFormatter = new PlayoffsBracketFormatter(this);
        	AssetRigger rigger = new AssetRigger(this);
            rigger.rigUpBackground();
            configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.PLAYOFFS);
        } else {
        	setCountdownVisible(true);
        	// This activity is passed as the last argument, which matches the expiry notification
        	// interface it implements, so the formatter can reach clockExpired.
        	playoffsCountdownFormatter = new PlayoffsCountdownFormatter(this,
        			findViewById(R.id.playoffs_screen_container),
        			(LinearLayout) findViewById(R.id.west_playoff_race),
        			(LinearLayout) findViewById(R.id.east_playoff_race),
        			findViewById(R.id.western_conference_title),
        			findViewById(R.id.eastern_conference_title),
        			(int) getResources().getDimension(R.dimen.countdown_timer_side_margin), false, this);
            // The ad section differs from the bracket branch, so ads are configured for the
            // countdown page.
            configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.PLAYOFFS_COUNTDOWN);
        }
    }

    /**
     * Exactly one of the two included screens is shown; the other is set to GONE, so it takes no
     * layout space.
     */
    private void setCountdownVisible(boolean countdownVisible) {
        View countdownScreention = findViewById(R.id.playoffs_countdown_screen_include);
        View bracketScreen = findViewById(R.id.playoffs_bracket_screen_include);

        if(countdownVisible) {
            countdownScreention.setVisibility(View.VISIBLE);
            bracketScreen.setVisibility(View.GONE);
        } else {
            countdownScreention.setVisibility(View.GONE);
            bracketScreen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the playoffs logo and sets it into the action bar in a centered
     * layout.
     */
    private void setActionBarPlayoffsLogo() {
        // Inflated with no parent; the layout params are supplied separately in setCustomView.
        View playoffsActionbarView = getLayoutInflater().inflate(
				R.layout.playoffs_actionbar_logo, null);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		actionBar.setCustomView(playoffsActionbarView, params);
		// Without enabling custom display, the action bar ignores the custom view set above.
		actionBar.setDisplayShowCustomEnabled(true);

        playoffsActionbarView.findViewById(R.id.actionbar_playoffs_logo_view)
				.setBackgroundResource(
						AssetList.PLAYOFF_ACTION_BAR_LOGO.get());
    }

    @Override
    protected void onResume() {
        super.onResume();        
        if(afterPlayoffsDate) {
            playoffsBracketFormatter.onResume();
        } else {
        	// Receivers are registered on each resume and released in onPause, so they are held
        	// only while the screen is in the foreground.
        	playoffsCountdownFormatter.registerReceievers();
        	playoffsCountdownFormatter.initAndCreateCountdownScreen();
        }

        // A page view is sent only while the countdown is showing; the bracket state sends none
        // from this activity.
        if (!afterPlayoffsDate) {
            sendPageViewAnalytics();
        }
    }

    /**
     * Every value is a fixed literal, so each countdown page view reports the same page, section
     * and subsection.
     */
    private void sendPageViewAnalytics() {
        String pageName = "playoff 2014 bracket";
        String section = OmnitureTrackingHelper.Section.PLAYOFFS.toString();
        String subsection = "bracket countdown";
        String templateType = "adbp:none";
        String contentType = "adbp:none";
        String hierarchy = "playoffs2014";
        String orientation = "Portrait";
        String authRequired = "false";

        PageViewAnalytics.setAnalytics(pageName, section, templateType, contentType, hierarchy, orientation,
                authRequired);

        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, subsection);
        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(afterPlayoffsDate) {
            playoffsBracketFormatter.onPause();
        } else {
        	playoffsCountdownFormatter.unregisterReceievers();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(afterPlayoffsDate){
            playoffsBracketFormatter.onDestroy();
        }
        else {
            playoffsCountdownFormatter.onDestroy();
        }
    }
    
	@Override
	public void clockExpired() {
		afterPlayoffsDate = true;
    	playoffsBracketFormatter = new PlayoffsBracketFormatter(this);
        playoffsBracketFormatter.onResume();
        // This step is needed because, once the flag is true, onPause calls the bracket formatter
        // instead, and these receivers would otherwise never be released.
        playoffsCountdownFormatter.unregisterReceievers();
        // Hides the countdown and shows the bracket without recreating the activity.
        setCountdownVisible(false);
	}
}
