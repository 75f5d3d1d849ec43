/*
 * Shows one game's video page: a list of highlight tiles, an optional recap tile, an optional
 * condensed-game tile and, when the game has a league pass broadcast, a header with away and home
 * watch buttons. onCreate reads the Game from the intent, then either fetches the single-game RSS
 * feed through a FeedAccessor or rebuilds from the list saved across recreation. Each list that
 * arrives is wrapped in a HighlightsManager, which separates the recap from the highlights, and
 * loadVideosToView then draws the tiles. The feed receiver is registered in onResume and
 * unregistered in onPause. Tapping a tile goes through startHighlightsVideo, which packs the item
 * and its analytics info into an intent for the video player.
 */
package com.quasatec.gametime.videos.gamehighlights;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midavel.summerleague.R;
import com.quasatec.gametime.GameTimeActivityWithAudio;
import com.quasatec.gametime.util.GameButtonOnClickListenerHelper;
import com.quasatec.gametime.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.analytics.AnalyticsUtilities;
import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.controls.TeamButtonsControl;
import com.quasatec.gametimelibrary.leaguepass.BlackoutManager;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.RssItem;
import com.quasatec.gametimelibrary.models.Team;
import com.quasatec.gametimelibrary.parsers.GameHighlightsRssFeedParser;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.quasatec.gametimelibrary.util.VideoUrlGenerator;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Activity to display all video highlights for a given game.
 */
public class GameHighlightsScreen extends GameTimeActivityWithAudio implements
    TeamButtonsControl.OnTeamsButtonClickCallback {
    /**
     * Both flags are passed into startHighlightsVideo on every tile tap; this class only reads
     * them, so they stay false unless set from outside.
     */
    public boolean isPremiumForHighlightVids = false;
    public boolean isPremiumForRecapVids = false;

    /**
     * Bundle key under which onSaveInstanceState stores the current video list and onCreate reads
     * it back.
     */
    private static final String SAVED_DATA_KEY = "rotation_saved_videos";

    /**
     * Intent extra key that must hold the Game; when its value is null, onCreate shows a toast and
     * finishes the activity.
     */
    public static final String GAME_INTENT_KEY = "game";

    // The amount of time to wait before fetching new highlights
    private static final int REFRESH_INTERVAL_IN_SECONDS = 20;

    // The Away and Home "Watch on" buttons shown in the league pass header
    private TeamButtonsControl teamButtonsControl;

    private LinearLayout condensedGameSection;

    /**
     * Only getVideosFromFeed creates this, so it stays null when the list was restored from saved
     * state; onResume and onPause both check for that.
     */
    private FeedAccessor<Vector<RssItem>> rssVideoAccessor;

    private Game game;

    /**
     * Holds the last list delivered by the feed or restored from the bundle, and is saved as-is on
     * rotation; it is still null if the feed has not answered yet.
     */
    private Vector<RssItem> videos;

    /**
     * Rebuilt from videos each time a list arrives; the view code reads the recap and the
     * highlight list only through it.
     */
    private HighlightsManager highlightsManager;

    // League pass title bar widgets
    private TextView leaguePassTitleBarText;
    private TextView leaguePassTitleBarTextEnding;
    private View leaguePassTitleBarDivider;

    // The helper for generating the onClick listener for a league pass button
    private GameButtonOnClickListenerHelper gameButtonOnClickHelper = new GameButtonOnClickListenerHelper(this, game);

    /**
     * Callback for when the highlights are retrieved
     */
    private FeedAccessor.OnRetrieved<Vector<RssItem>> rssVideoCallback
        = new FeedAccessor.OnRetrieved<Vector<RssItem>>() {
        // Each delivery hides the spinner, replaces both the raw list and the manager, and redraws
        // every section.
        @Override
        public void onRetrieved(Vector<RssItem> videos) {
            LoadingSpinnerUtility.setLoadingSpinnerVisibility(GameHighlightsScreen.this, View.GONE);
            GameHighlightsScreen.this.videos = videos;
            GameHighlightsScreen.this.highlightsManager = new HighlightsManager(videos);
            loadVideosToView();
        }
    };

    /**
     * Handed to refreshBlackoutData in onCreate and unregistered in onDestroy.
     */
    private BlackoutManager.BlackoutStatusListener blackoutStatusListener
        = new BlackoutManager.BlackoutStatusListener() {
        @Override
        public void onComplete(boolean success) {
            // Only the blackout data refresh is needed; nothing to do here
        }
    };

    @SuppressWarnings({"unchecked"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        game = (Game) getIntent().getExtras().get(GAME_INTENT_KEY);

        if (game == null) {
            Toast.makeText(this, "Game not found.", Toast.LENGTH_LONG).show();
            finish();

        } else {
            // The layout is inflated only after the null check, so a missing game never builds the
            // screen.
            setContentView(R.layout.game_highlights);

            initUI();

            setActionBarTitle(getResources().getString(R.string.game_video).toUpperCase());

            // Rebuilt now that game is set, because the field initializer ran before onCreate
            // while game was still null.
            gameButtonOnClickHelper = new GameButtonOnClickListenerHelper(this, game);

            if (savedInstanceState == null) {
                getVideosFromFeed();
            } else {
                // Try to pull in videos from retained instance. If that fails,
                // then for some reason, the retained video list is corrupted.
                // So just pull in videos again from feed
                try {
                    videos = (Vector<RssItem>) savedInstanceState.getSerializable(SAVED_DATA_KEY);
                    // A null entry means the list was saved before the feed answered, since
                    // onSaveInstanceState stores videos as-is; the restore is then handled like a
                    // first launch.
                    if (videos == null) {
                        getVideosFromFeed();
                    } else {
                        highlightsManager = new HighlightsManager(videos);
                        loadVideosToView();
                    }
                } catch (ClassCastException e) {
                    getVideosFromFeed();
                }
            }

            // Runs on both the fresh and the restored path; its listener ignores the result.
            BlackoutManager.refreshBlackoutData(blackoutStatusListener);

            // Depends on initUI having already looked up the title widgets.
            configureLeaguePassVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The accessor is null on the restored path, where nothing was fetched, so there is
        // nothing to register again.
        if (rssVideoAccessor != null) {
            rssVideoAccessor.registerReceiver();
        }
        sendPageViewAnalytics();
    }

    private void sendPageViewAnalytics() {
        // For away team AAA and home team BBB, the matchup becomes "NBA-AAA @ NBA-BBB | " followed
        // by the game date as formatted by the tracking helper.
        String awayTeamAbbrev = game.getAwayTeam().getTeamAbbr();
        String homeTeamAbbrev = game.getHomeTeam().getTeamAbbr();
        String matchup = (
            "NBA-"
                + awayTeamAbbrev
                + " @ NBA-"
                + homeTeamAbbrev
                + " | "
                + OmnitureTrackingHelper.gameDateToStringHelper(
                CalendarUtilities.getDateString(game.getDate())
            )
        );

        // sendAnalytics is called last, after the page values and every eVar below have been set.
        PageViewAnalytics.setAnalytics(
            "Game Highlights",
            OmnitureTrackingHelper.Section.VIDEO.toString(),
            "Video Menu",
            "menu",
            "game center|game highlights",
            "Portrait",
            "true"
        );

        PageViewAnalytics.setEvar(
            OmnitureTrackingHelper.eVar.SUBSECTION,
            OmnitureTrackingHelper.Section.VIDEO.toString()
                + ":"
                + "game highlights"
        );
        // Only the away team's analytics name is reported under TEAM_NAME.
        PageViewAnalytics.setEvar(
            OmnitureTrackingHelper.eVar.TEAM_NAME,
            game.getAwayTeam().getTeamInfo().getAnalyticsTeamName()
        );
        PageViewAnalytics.setEvar(
            OmnitureTrackingHelper.eVar.GAME_ID,
            game.getGameId()
        );
        PageViewAnalytics.setEvar(
            OmnitureTrackingHelper.eVar.MATCHUP,
            matchup
        );

        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // videos can be null here, before the first feed response; onCreate then sees null and
        // fetches the feed again.
        outState.putSerializable(SAVED_DATA_KEY, videos);
    }

    /**
     * Used for League Pass videos
     */
    private void initUI() {
        // configureLeaguePassTitle checks the three title widgets for null before using them.
        leaguePassTitleBarDivider = findViewById(R.id.icon_divider);
        leaguePassTitleBarText = (TextView) findViewById(R.id.league_pass_video_title_text);
        leaguePassTitleBarTextEnding = (TextView) findViewById(R.id.league_pass_video_title_text_2);
        condensedGameSection = (LinearLayout) findViewById(R.id.condensed_section);
    }

    /**
     * Determine if there is a league pass video available. If
     * there is, then some widgets need to have there default
     * values changed
     */
    private void configureLeaguePassVideo() {
        // If there's no league pass feed associated with the game, then
        // there's no league pass video. In that case, hide the team buttons
        if (game.isLeaguePassBroadcastAvailable()) {
            // Both steps need game and the views found by initUI.
            configureLeaguePassTitle();
            configureLeaguePassTeamButtons();
        } else {
            // Hides the whole league pass header, and teamButtonsControl stays null.
            findViewById(R.id.league_pass_layout).setVisibility(View.GONE);
        }
    }

    private void configureLeaguePassTitle() {
        if (leaguePassTitleBarText != null && leaguePassTitleBarDivider != null
            && leaguePassTitleBarTextEnding != null) {

            String liveText = "Watch NOW on";
            String finalText = "Watch ARCHIVE on";

            int liveColor = getResources().getColor(R.color.game_status_live_red);
            int finalColor = getResources().getColor(R.color.game_status_final_blue);

            // A game that is neither live nor final keeps the layout's default title text and
            // colors.
            if (game.isLive()) {
                setLeaguePassTitle(liveText, liveColor, getLiveLeaguePassImage());
            } else if (game.isFinal()) {
                setLeaguePassTitle(finalText, finalColor, getFinalLeaguePassImage());
            }
        }
    }

    /**
     * Only the first title view gets the text; the ending view and the divider get just the color.
     */
    private void setLeaguePassTitle(String text, int color, int lpImage) {
        leaguePassTitleBarText.setText(text);
        leaguePassTitleBarText.setTextColor(color);
        leaguePassTitleBarTextEnding.setTextColor(color);
        leaguePassTitleBarDivider.setBackgroundColor(color);
    }

    private int getLiveLeaguePassImage() {
        if (!Library.isForSummerLeagueApp()) {
            return R.drawable.nba_leaguepass_red;
        } else {
            return R.drawable.nba_leaguepass_red;
        }
    }

    private int getFinalLeaguePassImage() {
        if (!Library.isForSummerLeagueApp()) {
            return R.drawable.nba_leaguepass_blue;
        } else {
            return R.drawable.nba_leaguepass_blue;
        }
    }

    private void configureLeaguePassTeamButtons() {
        // Without this container the buttons are not built and teamButtonsControl remains null,
        // which onDestroy allows for.
        View leaguePassVideo = findViewById(R.id.video_highlights_league_pass_team_buttons_layout);

        if (leaguePassVideo != null) {
            teamButtonsControl = new TeamButtonsControl(this, game, leaguePassVideo, this);
            teamButtonsControl.setShouldUpdateBgOnClick(false);

            setAwayFeedClickListener(teamButtonsControl, game);
            setHomeFeedClickListener(teamButtonsControl, game);
        }
    }

    private void getVideosFromFeed() {
        // The feed URL is configured from this game's id alone.
        VideoUrlGenerator urlGenerator = getUrlGeneratorForIntentGameId(this, game);

        rssVideoAccessor = new FeedAccessor<>(
            GameHighlightsScreen.this,
            urlGenerator.getUrl(),
            GameHighlightsRssFeedParser.class);

        // The listener is added before the fetch, so the first response, even a cached one,
        // reaches rssVideoCallback.
        rssVideoAccessor.addListener(rssVideoCallback);
        rssVideoAccessor.setRefreshIntervalInSeconds(REFRESH_INTERVAL_IN_SECONDS);
        // Registered before the fetch, which answers at once from a fresh cache; onResume
        // registers again after a pause, and onPause unregisters.
        rssVideoAccessor.registerReceiver();
        rssVideoAccessor.fetch();
        // The spinner is hidden again in rssVideoCallback; on the restored path it is never shown.
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.VISIBLE);
    }

    public static VideoUrlGenerator getUrlGeneratorForIntentGameId(Activity activity, Game game) {
        VideoUrlGenerator urlGenerator = new VideoUrlGenerator(activity);
        urlGenerator.configureSingleGameUrl(game.getGameId());
        return urlGenerator;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (rssVideoAccessor != null) {
            // Mirrors onResume: both skip the call when no accessor was created.
            rssVideoAccessor.unregisterReceiver();
        }
    }

    private void loadVideosToView() {
        // Each of the three sections clears its own container before drawing, so a repeated call
        // redraws the tiles instead of adding more.
        showVideos();
        checkForRecapVideo();
        checkForCondensedGameVideo();
    }

    private void showNoVideosMessage() {
        // showVideos reverses both visibility changes once videos arrive.
        findViewById(R.id.no_video_highlights).setVisibility(View.VISIBLE);
        findViewById(R.id.video_list).setVisibility(View.GONE);
    }

    /**
     * If there is a game recap video, display it
     */
    private void checkForRecapVideo() {
        if (highlightsManager != null) {
            // With no recap item, the recap frame and title keep whatever visibility the layout
            // gives them.
            RssItem recapVideo = highlightsManager.getRecap();
            if (recapVideo != null) {
                FrameLayout recapFrame = (FrameLayout) findViewById(R.id.recap_frame);
                // Create the view, then display
                recapFrame.removeAllViews();
                // With a non-null root, View.inflate attaches the tile to that throwaway
                // LinearLayout and returns the LinearLayout, which is why the tile itself is
                // looked up by id below.
                View recapView = View.inflate(this, R.layout.video_tile, new LinearLayout(this));
                populateViewWithContent(recapView, recapVideo);
                // false sends this tap down the recap analytics path in startHighlightsVideo,
                // using isPremiumForRecapVids.
                recapView.findViewById(R.id.video_tile).setOnClickListener(getVideoOnClickListener(recapVideo, false));
                recapFrame.addView(recapView);
                showRecapSection();
            }
        }
    }

    /**
     * Determine if the condensed video should be shown. If so,
     * configure and display
     */
    private void checkForCondensedGameVideo() {
        // The tile is added only for a final game with an archived condensed video; in every other
        // case the whole section is hidden.
        if (game.isFinal() && game.isArchivedVideoAvailableForCondensed()) {
            condensedGameSection.setVisibility(View.VISIBLE);
            FrameLayout condensedFrame = (FrameLayout) findViewById(R.id.condensed_frame);
            // Create the view, then display
            condensedFrame.removeAllViews();
            View condensedView = View.inflate(this, R.layout.video_tile_condensed, new LinearLayout(this));

            setCondensedGameTitle(condensedView);
            // The listener is set on the wrapper returned by View.inflate, so a tap anywhere in it
            // opens the league pass video.
            condensedView.setOnClickListener(gameButtonOnClickHelper.getLeaguePassButtonClick("Game Video", true));
            condensedFrame.addView(condensedView);
        } else {
            condensedGameSection.setVisibility(View.GONE);
        }
    }

    /**
     * Display the recap section when the recap video is present
     */
    private void showRecapSection() {
        findViewById(R.id.recap_frame).setVisibility(View.VISIBLE);
        findViewById(R.id.recap_title).setVisibility(View.VISIBLE);
    }

    /**
     * If there are videos for the game, show them
     */
    private void showVideos() {
        // A null manager, a null list and an empty list all show the empty message; the recap
        // alone does not count, because it is kept out of this list.
        if (highlightsManager == null
            || highlightsManager.getVideosWithoutRecap() == null
            || highlightsManager.getVideosWithoutRecap().size() == 0) {
            showNoVideosMessage();
        } else {
            findViewById(R.id.no_video_highlights).setVisibility(View.GONE);
            // Add the views to the layout, so that they show up
            LinearLayout videoList = (LinearLayout) findViewById(R.id.video_list);
            videoList.setVisibility(View.VISIBLE);
            videoList.removeAllViews();

            // Each video adds two children, a tile and then a divider, so three videos give six
            // children, with a divider after the last tile as well.
            for (RssItem video : highlightsManager.getVideosWithoutRecap()) {
                View row = View.inflate(this, R.layout.video_tile, new LinearLayout(this));
                populateViewWithContent(row, video);
                // true sends this tap down the highlights analytics path, using
                // isPremiumForHighlightVids.
                row.findViewById(R.id.video_tile).setOnClickListener(getVideoOnClickListener(video, true));
                videoList.addView(row);
                View divider = View.inflate(this, R.layout.divider, new LinearLayout(this));
                videoList.addView(divider);
            }
        }
    }

    /**
     * Builds the team names for Game Recap video analytics from the video's categories.
     *
     * @param video {@link com.quasatec.gametimelibrary.models.RssItem} that contains the categories
     * @return the formatted string for the analytics data
     */
    private static String getGameRecapTeamNames(RssItem video) {
        // Only lists of exactly one or two categories produce text: ["x","y"] gives "nba-x @
        // nba-y", ["x"] gives "nba-x", and null, empty or longer lists give "".
        String output = "";
        ArrayList<String> categories = video.getCategories();
        if (categories != null && categories.size() == 2) {
            output += "nba-" + categories.get(0) + " @ nba-" + categories.get(1);
        } else if (categories != null && categories.size() == 1) {
            output += "nba-" + categories.get(0);
        }
        return output;
    }

    private View.OnClickListener getVideoOnClickListener(final RssItem video, final boolean isHighlights) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHighlightsVideo(GameHighlightsScreen.this,
                    video,
                    isHighlights,
                    game,
                    isPremiumForHighlightVids,
                    isPremiumForRecapVids);
            }
        };
    }

    public static void startHighlightsVideo(Activity activity,
                                            RssItem video,
                                            boolean isHighlights,
                                            Game game,
                                            boolean isPremiumForHighlightVids,
                                            boolean isPremiumForRecapVids) {
        // With a null or finishing activity the call does nothing, so a tap that arrives while the
        // screen closes starts no player.
        if (activity != null && !activity.isFinishing()) {
            String origin = AnalyticsUtilities.getOriginString(activity);

            Intent intent = new Intent(activity, VideoPlayerActivity.class);

            intent.putExtra("url", (String) video.get("link"));
            intent.putExtra("description", (String) video.get("description"));
            intent.putExtra("webLink", (String) video.get("webLink"));
            // The image extra is chosen by the best-fit helper with a width of 0, the same width
            // setTileImage reads from a thumbnail that has not been laid out.
            intent.putExtra("image", UrlUtilities.getBestFitImageURLFromTreeMap(video.getImages(), 0));
            intent.putExtra("cc_available", false);

            String title = video.getString("title");
            String adVideoId = video.getString("adVideoID");
            String gameId = game.getGameId();
            String gameDate = CalendarUtilities.getDateString(game.getDate());

            AnalyticsVideoInfo videoAnalyticsInfo;
            // Highlights and recaps differ only in the analytics builder: the recap builder also
            // gets team names from the categories, and each path uses its own premium flag.
            if (isHighlights) {
                videoAnalyticsInfo = AnalyticsUtilities.getGameHighlightsVideoAnalyticsInfo(activity,
                    title,
                    CalendarUtilities.formatDate(video.getDate(), "yyyyMMdd"),
                    adVideoId,
                    gameId,
                    gameDate,
                    isPremiumForHighlightVids);
            } else {
                videoAnalyticsInfo = AnalyticsUtilities.getGameRecapVideoAnalyticsInfo(activity,
                    title,
                    getGameRecapTeamNames(video),
                    CalendarUtilities.formatDate(video.getDate(), "yyyyMMdd"),
                    adVideoId,
                    gameId,
                    gameDate,
                    isPremiumForRecapVids);
            }

            // When the helper returns null, the origin stays at whatever the builder set.
            if (origin != null) {
                videoAnalyticsInfo.setOrigin(origin);
            }

            videoAnalyticsInfo.setAwayTeam(game.getAwayTeam().getTeamAbbr());
            videoAnalyticsInfo.setHomeTeam(game.getHomeTeam().getTeamAbbr());

            intent.putExtra("video_analytics_info", videoAnalyticsInfo);

            activity.startActivity(intent);
        }
    }

    /**
     * Set all the widget values for the view
     */
    private void populateViewWithContent(View theView, RssItem newVideo) {
        setTileText(theView, newVideo);
        setTileImage(theView, newVideo);
    }

    /**
     * Set the textual information on the view
     */
    private void setTileText(View theView, RssItem newVideo) {
        // Each tile shows the item's title and description values and the item's own date string.
        TextView title = (TextView) theView.findViewById(R.id.title);
        TextView content = (TextView) theView.findViewById(R.id.content);
        TextView date = (TextView) theView.findViewById(R.id.date);

        title.setText(newVideo.getString("title"));
        content.setText(newVideo.getString("description"));
        date.setText(newVideo.getDateString());
    }

    /**
     * Set the image on the view
     */
    private void setTileImage(View theView, RssItem newVideo) {
        ImageView thumb = (ImageView) theView.findViewById(R.id.thumb);
        TreeMap<Integer, String> images = newVideo.getImages();

        // The tile is inflated but not yet laid out when this runs, so getWidth() returns 0 here.
        int estimatedWidth = thumb.getWidth();

        String imageUrl = UrlUtilities.getBestFitImageURLFromTreeMap(images, estimatedWidth);

        if (imageUrl != null) {
            // Clearing the bitmap leaves the slot empty until loadImage supplies the new picture.
            thumb.setImageBitmap(null);
            setThumbImageFromWebOrCache(thumb, imageUrl);
        } else {
            // An item with no image URL gets the bundled default thumbnail.
            setThumbToDefaultImage(thumb);
        }
    }

    private void setCondensedGameTitle(View theView) {
        TextView title = (TextView) theView.findViewById(R.id.title);
        String awayTeamName = "";
        String homeTeamName = "";
        Team awayTeam = this.game.getAwayTeam();
        Team homeTeam = this.game.getHomeTeam();

        // A missing team leaves its name empty; with a null home team the title reads "X vs.
        // Condensed Game".
        if (awayTeam != null) {
            awayTeamName = awayTeam.getTeamMascotName();
        }
        if (homeTeam != null) {
            homeTeamName = homeTeam.getTeamMascotName();
        }

        title.setText(awayTeamName + " vs. " + homeTeamName + " Condensed Game");
    }

    private void setThumbToDefaultImage(ImageView imageView) {
        imageView.setImageResource(R.drawable.default_video);
    }

    private void setThumbImageFromWebOrCache(ImageView imageView, String imageUrl) {
        // loadImage is inherited, and this wrapper only passes the arguments through to it.
        loadImage(imageView, imageUrl);
    }

    /**
     * The callback interface requires this method; the league pass buttons get their own listeners
     * in setAwayFeedClickListener and setHomeFeedClickListener instead.
     */
    @Override
    public void onTeamButtonClicked(TeamButtonsControl.TeamButtons selectedTeam, View teamButton) {
        // Do nothing, the team buttons use overridden click listeners instead
    }

    /**
     * Determine if the away team button should be enabled and what
     * should happen when it is clicked
     */
    private void setAwayFeedClickListener(TeamButtonsControl teamButtonsControl, Game game) {
        // A live away stream or an archived away video enables the button; with neither, the
        // button is disabled and its override listener is set to null.
        if (game.isAwayStreamOnLiveAvailable() || game.isArchivedVideoAvailableForAway()) {
            // Set the button to be enabled and override the away button listener
            teamButtonsControl.setButtonEnableState(TeamButtonsControl.TeamButtons.AWAY_TEAM, true);
            teamButtonsControl.overrideAwayOnClickListener(
                gameButtonOnClickHelper.getLeaguePassButtonClick("Game Video"));
        } else {
            // Disable this button
            teamButtonsControl.setButtonEnableState(TeamButtonsControl.TeamButtons.AWAY_TEAM, false);
            teamButtonsControl.overrideAwayOnClickListener(null);
        }
    }

    /**
     * Determine if the home team button should be enabled and what
     * should happen when it is clicked
     */
    private void setHomeFeedClickListener(TeamButtonsControl teamButtonsControl, Game game) {
        // Same rule as the away button, using the home stream and home archive flags.
        if (game.isHomeStreamOnLiveAvailable() || game.isArchivedVideoAvailableForHome()) {
            // Set the button to be enabled and override the home button listener
            teamButtonsControl.setButtonEnableState(TeamButtonsControl.TeamButtons.HOME_TEAM, true);
            teamButtonsControl.overrideHomeOnClickListener(
                gameButtonOnClickHelper.getLeaguePassButtonClick("Game Video"));
        } else {
            // Disable this button
            teamButtonsControl.setButtonEnableState(TeamButtonsControl.TeamButtons.HOME_TEAM, false);
            teamButtonsControl.overrideHomeOnClickListener(null);
        }
    }

    @Override
    protected void onDestroy() {
        // stopTimer is inherited and runs before the buttons and the base activity are torn down.
        stopTimer();
        if (teamButtonsControl != null) {
            // This is null when the game has no league pass broadcast or the button container is
            // missing.
            teamButtonsControl.onDestroy();
        }
        super.onDestroy();
        // The blackout listener is removed only after super.onDestroy has returned.
        BlackoutManager.unregisterListener(blackoutStatusListener);
    }
}
