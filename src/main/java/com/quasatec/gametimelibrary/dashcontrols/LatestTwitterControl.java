/*
 * Builds and refreshes a dashboard list of tweets inside a LinearLayout, with a follow row and a
 * "more tweets" row whose clicks go to a listener that the subclass supplies. loadTwitterToView
 * clears the layout and then adds, in order, the follow row, one formatted row per tweet and a
 * more row. updateTwitterPostTime relies on that child order to refresh post times in place
 * without inflating again. Retweet and favorite requests come back through onActivityResult, which
 * starts the action through TwitterActionsManager and reports the outcome with the toast
 * listeners. The isAllStar flag is passed to every formatter and action.
 */
package com.quasatec.gametimelibrary.dashcontrols;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.parsers.TwitterParseModel;
import com.quasatec.gametimelibrary.twitter.TwitterActionsManager;
import com.quasatec.gametimelibrary.twitter.TwitterFavoriteAsyncTask;
import com.quasatec.gametimelibrary.twitter.TwitterReweetAsyncTask;
import com.quasatec.gametimelibrary.util.ScreenUtilities;
import com.quasatec.gametimelibrary.util.SummerLeagueUtils;

import java.util.List;

/**
 * Subclasses supply the team handle and the click listener used by the follow and more rows.
 */
public abstract class LatestTwitterControl extends DashViewControl {

	protected final String TWITTER_BASE_URL = "https://mobile.twitter.com/";
	protected final String NBA = "NBA";
	protected final String SL_TWITTER_HANDLE = "NBASummerLeague";
	/**
	 * Defaults to false. Its current value is copied into each TwitterTileFormatter and
	 * TwitterActionsManager call, so rows built earlier keep the value they were built with.
	 */
	private boolean isAllStar = false;

	public LatestTwitterControl(CommonActivity activity) {
		super(activity);
	}

	/**
	 * Compares only the text of the first tweet in each list, ignoring case, so "Game on" and
	 * "GAME ON" count as the same data. It returns false when either list is null or empty, or
	 * when either first text is null.
	 */
	protected boolean hasNewTwitterData(List<TwitterParseModel> currentData,
												  List<TwitterParseModel> newFetchedData){
		if(currentData != null && newFetchedData != null
				&& currentData.size()>0 && newFetchedData.size()>0) {
			final String firstTweetInCurrentList = currentData.get(0).getText();
			final String firstTweetinNewList = newFetchedData.get(0).getText();

			if(firstTweetInCurrentList != null && firstTweetinNewList !=null &&
					!firstTweetInCurrentList.equalsIgnoreCase(firstTweetinNewList)){
				return true;
			}
		}
		return false;
	}
	
	public abstract View.OnClickListener getTwitterOnClickListener();
	/**
	 * Must not be null, because the follow setup calls toUpperCase on it.
	 */
	public abstract String getTeamTwitterHandle();

	/**
	 * Opens the account's twitter page in the web view.
	 */
	protected View.OnClickListener getTwitterPageClickListener(final String handle) {
		// For the handle "NBA" this opens TWITTER_BASE_URL + "NBA" with the title "@NBA", in the
		// web view screen class taken from the app settings.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null && !getActivity().isFinishing()) {
					Intent intent = new Intent(getActivity(),
							CommonApplication.getApp().getSettings().getWebViewScreenClass());
					intent.putExtra("url", TWITTER_BASE_URL + handle);
					intent.putExtra("title", "@" + handle);
					getActivity().startActivity(intent);
				}
			}
		};
	}

	protected void setUpFollowButton(LinearLayout twitterLayout) {

		// A build that is neither phone nor tablet gets no follow row at all.
		if(Library.isPhoneBuild()){
			setUpFollowButtonForPhone(twitterLayout);
		} else if(Library.isTabletBuild()) {
			setUpFollowButtonForTablet(twitterLayout);
		}

	}

	private void setUpFollowButtonForPhone(LinearLayout twitterLayout){

		if(getActivity()!=null && !getActivity().isFinishing()) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
			FrameLayout parent = new FrameLayout(getActivity());
			int layoutId = CommonApplication.getApp().getLayoutIds().getLayoutFollowTwitter();
			// Because inflate is given a non-null root, it attaches the layout to that root and
			// returns the FrameLayout wrapper. The background and click listener therefore go on
			// the wrapper, and the wrapper is what gets added to the layout.
			View v = inflater.inflate(layoutId, parent);
			String twitterUserName = getTeamTwitterHandle();
			TextView followHeader = (TextView) v.findViewById(R.id.follow_twitter_text);
			followHeader.setText("FOLLOW @" + twitterUserName.toUpperCase());
			v.setBackgroundResource(CommonApplication.getApp().getLayoutIds()
					.getDrawableHomeScreenOnClick());
			v.setOnClickListener(getTwitterOnClickListener());
			twitterLayout.addView(v);

		}
	}

	/**
	 * Nothing is added to twitterLayout here, because the header is looked up in the activity's
	 * whole view tree. On tablets the first child of twitterLayout is therefore a tweet row, which
	 * is why updateTwitterPostTime uses an offset of 0 there.
	 */
	private void setUpFollowButtonForTablet(LinearLayout twitterLayout){
		if(getActivity()!=null && !getActivity().isFinishing()) {
			String twitterUserName = getTeamTwitterHandle();
			TextView followHeader = (TextView) getActivity().findViewById(R.id.follow_twitter_text);
			View clickOverlay =  getActivity().findViewById(R.id.follow_twitter_text_click_overlay);
			if(followHeader!=null) {
				// For the handle "nba" the header reads "@NBA" in portrait and "FOLLOW @NBA" in
				// landscape.
				final String followTextPrefix = isPortrait() ? "" : "FOLLOW ";
				followHeader.setText(followTextPrefix + "@" + twitterUserName.toUpperCase());
				if(Library.isForSummerLeagueApp()) {
					followHeader.setTextColor(getActivity().getResources().getColor(R.color.twitter_follow_text_color_tablet));
					if(Library.isForSummerLeagueApp()
							&& SummerLeagueUtils.isPhablet()
							&& ScreenUtilities.isPortrait(getActivity())) {
						// The original size is cached in the view's tag, so repeated calls scale
						// from the base size instead of compounding. A 35px base always gives
						// (int) 31.5 = 31px.
						Object baseSize = followHeader.getTag(R.id.follow_twitter_text);
						if (!(baseSize instanceof Float)) {
							baseSize = followHeader.getTextSize();
							followHeader.setTag(R.id.follow_twitter_text, baseSize);
						}
						followHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (((Float) baseSize) * 0.9f));
					}
				}
				// The overlay gets its listener only when the header exists.
				if (clickOverlay != null) {
					clickOverlay.setOnClickListener(getTwitterOnClickListener());
				}
			}
			
		}
	}
	
	private boolean isPortrait(){
		return this.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	protected void loadTwitterToView(LinearLayout twitterLayout, List<TwitterParseModel> twitterDataList) {
		if (twitterLayout != null
				&& getActivity() != null
				&& !getActivity().isFinishing()) {
			// Clearing the layout first keeps a reload from duplicating rows.
			twitterLayout.removeAllViews();
			setUpFollowButton(twitterLayout);
			if(twitterDataList != null && !twitterDataList.isEmpty()) {
				for (int i = 0; i < twitterDataList.size(); i++) {
					View twitterRowTile = inflateTwitterRow();

					TwitterTileHolder twitterTileHolder = new TwitterTileHolder(twitterRowTile);
					// A new formatter binds tweet i to its freshly inflated row, together with the
					// shared listeners and the current isAllStar value.
					TwitterTileFormatter dashboardTwitterFormatter =
                        new TwitterTileFormatter(getActivity(),
                                twitterTileHolder, twitterDataList.get(i),
                                onTwitterRetweetedListener, onTwitterFavoritedListener,
                                isAllStar);
					dashboardTwitterFormatter.formatTwitterTiles();

					twitterLayout.addView(twitterRowTile);

				}
			}

			// Here every build that is not a tablet, not only phone builds, gets the phone-style
			// more row.
			if (Library.isTabletBuild()) {
				setUpMoreButtonForTablet(twitterLayout);
			} else {
				setUpMoreButtonForPhone(twitterLayout);
			}
		}
	}

	protected void updateTwitterPostTime(LinearLayout twitterLayout, List<TwitterParseModel> twitterDataList) {
		if(twitterLayout == null || twitterDataList == null)
			return;

		// Refreshes the post time of at most the first three tweet rows
		int offset = Library.isPhoneBuild() ? 1 : 0;
		for(int i=offset; i<offset+3; i++) {
		  // Child i is paired with tweet i-offset because loadTwitterToView puts the follow row at
		  // child 0 only on phone builds. Requiring i-offset < size keeps the index in range, e.g.
		  // 2 tweets refreshes only the first two tweet rows.
		  if (i - offset < twitterDataList.size()) {
		    View twitterRowTile = twitterLayout.getChildAt(i);

			if(twitterRowTile != null) {
				// Wraps the existing row view again and calls only setTime, so the rest of the
				// tile keeps its content.
				TwitterTileHolder twitterTileHolder = new TwitterTileHolder(twitterRowTile);
				TwitterTileFormatter dashboardTwitterFormatter =
						new TwitterTileFormatter(getActivity(),
								twitterTileHolder, twitterDataList.get(i-offset),
								onTwitterRetweetedListener, onTwitterFavoritedListener,
								isAllStar);
				dashboardTwitterFormatter.setTime();
			}
		  }
		}
	}

	/**
	 * Returns the LinearLayout wrapper that the row was attached to, or null once the activity is
	 * gone or finishing.
	 */
	protected View inflateTwitterRow() {
        if(getActivity()!=null && !getActivity().isFinishing()) {
            LinearLayout parent = new LinearLayout(getActivity());
            int layoutId = CommonApplication.getApp().getLayoutIds().getLayoutHomeScreenTwitterRow();
            LayoutInflater inflater = getActivity().getLayoutInflater();
            return inflater.inflate(layoutId, parent);
        }
        return null;
	}

	private void setUpMoreButtonForPhone(LinearLayout twitterLayout) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
			FrameLayout parent = new FrameLayout(getActivity());
			int layoutId = CommonApplication.getApp().getLayoutIds().getLayoutHomeScreenTwitterMoreRow();
			View v = inflater.inflate(layoutId, parent);
			TextView more = (TextView) v.findViewById(R.id.more_row);

			more.setText("MORE TWEETS");
			if (!Library.isTabletBuild()) {
				more.setBackgroundResource(CommonApplication.getApp().getLayoutIds()
						.getDrawableHomeScreenOnClick());
			}
			more.setOnClickListener(getTwitterOnClickListener());
			twitterLayout.addView(v);
		}

	}

	private void setUpMoreButtonForTablet(LinearLayout twitterLayout) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
			LinearLayout parent = new LinearLayout(getActivity());
			// Tablets use a fixed layout resource instead of the app's LayoutIds lookup.
			int layoutId = R.layout.more_tweet_row_tablet;
			View v = inflater.inflate(layoutId, parent);
			TextView more = (TextView) v.findViewById(R.id.more_row);

			more.setText("MORE TWEETS");
			more.setOnClickListener(getTwitterOnClickListener());
			twitterLayout.addView(v);
		}
	}

	/**
	 * Does nothing here; the tweet list is rebuilt only through loadTwitterToView.
	 */
	@Override
	public void refreshView(boolean isLeagueView, Bundle savedInstanceState) {

	}

	/**
	 * Shared by every tile formatter and by favorite requests started from onActivityResult. A
	 * toast is shown only while the activity is still alive.
	 */
	protected TwitterFavoriteAsyncTask.OnTwitterFavoritedListener onTwitterFavoritedListener = new TwitterFavoriteAsyncTask.OnTwitterFavoritedListener() {

		@Override
		public void onTwitterFavoriteSuccess() {
			if (getActivity() != null && !getActivity().isFinishing()) {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.twitter_favorite_success), Toast.LENGTH_LONG)
						.show();
			}

		}

		@Override
		public void onTwitterFavoriteError() {
			if (getActivity() != null && !getActivity().isFinishing()) {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.twitter_favorite_error), Toast.LENGTH_LONG)
						.show();
			}

		}
	};

	/**
	 * The retweet counterpart of the favorite listener, with the same check that the activity is
	 * still alive before showing a toast.
	 */
	protected TwitterReweetAsyncTask.OnTwitterRetweetedListener onTwitterRetweetedListener = new TwitterReweetAsyncTask.OnTwitterRetweetedListener() {

		@Override
		public void onTwitterReweetSuccess() {
			if (getActivity() != null && !getActivity().isFinishing()) {
				Toast.makeText(getActivity(),
						getActivity().getResources().getString(R.string.twitter_retweet_success), Toast.LENGTH_LONG)
						.show();
			}

		}

		@Override
		public void onTwitterRetweetError() {
			if (getActivity() != null && !getActivity().isFinishing()) {
				Toast.makeText(getActivity(),
						getActivity().getResources().getString(R.string.twitter_retweet_error), Toast.LENGTH_LONG)
						.show();
			}

		}
	};

	@Override
	public void onActivityResult(int requestCode, int ActivityResultCode, Intent data) {
		// Stays -1 when there is no intent or no extras. If extras exist but lack the key,
		// Bundle.getLong returns 0 instead.
		long id = -1;
		if (data != null) {
			Bundle dataBundle = data.getExtras();
			if (dataBundle != null) {
				id = dataBundle.getLong("twitter_status_id");
			}
		}
		if (getActivity() != null && !getActivity().isFinishing()) {
			// Result codes 1 and 2 are handled alike. Request code 1 starts a retweet and request
			// code 2 starts a favorite, each with the status id read above.
			if (ActivityResultCode == 1 || ActivityResultCode == 2) {
				if (requestCode == 1) {
					TwitterActionsManager twitterActionsManager = new TwitterActionsManager(getActivity());
					twitterActionsManager.startTwitterRetweet(onTwitterRetweetedListener, id, isAllStar);
				} else if (requestCode == 2) {
					TwitterActionsManager twitterActionsManager = new TwitterActionsManager(getActivity());
					twitterActionsManager.startTwitterFavorite(onTwitterFavoritedListener, id, isAllStar);
				}
			}

		}
	}

	/**
	 * Call this before loadTwitterToView so that the formatters and later actions pick up the new
	 * value.
	 */
	public void setIsForAllStars(boolean isForAllStars) {
		this.isAllStar = isForAllStars;
	}

	public boolean isForAllStars() {
		return this.isAllStar;
	}
}
