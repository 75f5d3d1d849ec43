/*
 * Fills the game preview section of a host activity. The constructor writes a title from both
 * mascot names. getAndDisplayGamePreview builds a feed accessor for the game's preview URL with a
 * ten-minute refresh interval, registers it and fetches. Each retrieved overview becomes content
 * text, a posted date and a last-meeting line, which are written into the activity's views before
 * the content layout is made visible. The host forwards onPause and onResume to unregister and
 * re-register the accessor; both do nothing until getAndDisplayGamePreview has run.
 */
package com.quasatec.gametime.gamedetails;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.GameOverview;
import com.quasatec.gametimelibrary.parsers.GameOverviewParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.StringUtilities;

import java.util.GregorianCalendar;

public class GameDetailsPreviewControl {

    /**
     * 10 * 60 = 600 seconds, passed to setRefreshIntervalInSeconds.
     */
    private static final int OVERVIEW_REFRESH_INTERVAL = 10*60; //600 seconds (10 minutes)

    private Activity activity;
    private Game game;
    private GameDetail gameDetail;

    private String previewContent;
    private String previewPostedDate;
    /**
     * Starts empty so the last-meeting line is hidden until a result is read.
     */
    private String previewLastMeeting = "";

    private FeedAccessor<GameOverview> overviewAccessor;

    public GameDetailsPreviewControl(Activity act, Game game, GameDetail gameDetail) {
        activity = act;
        this.game = game;
        this.gameDetail = gameDetail;
        String visitorName = game.getAwayTeam().getTeamMascotName();
        String homeName = game.getHomeTeam().getTeamMascotName();

        // Load Screen Components
        TextView previewTitle = (TextView) activity.findViewById(R.id.preview_title);
        // For example, mascots "A" and "B" give the title "A-B Preview".
        previewTitle.setText(visitorName + "-" + homeName + " Preview");
    }

    private FeedAccessor.OnRetrieved<GameOverview> overviewCallback = new FeedAccessor.OnRetrieved<GameOverview>() {
        @Override
        public void onRetrieved(GameOverview object) {
            String defaultPreviewContent = "No game preview currently available.";
            object.setTitle("Game Preview:  " + game.getMatchup());
            String pText = object.getText();
            // Falls back to the default sentence when nonEmptyString rejects the retrieved text.
            previewContent = StringUtilities.nonEmptyString(pText) ? pText : defaultPreviewContent;
            previewPostedDate = formatDateString(object.getDate());

            // set the last meeting result
            if(gameDetail.getLastMeeting() != null){
                previewLastMeeting = gameDetail.getLastMeeting().getString("res");
            }

            setTextForContent();
        }
    };

    private String formatDateString(GregorianCalendar date) {
        // Pattern gives abbreviated month, two-digit day, four-digit year and 12-hour time with
        // AM/PM; a null date yields an empty string, which blanks the posted-date view.
        return date != null ? "Posted " + DateFormat.format("MMM dd yyyy h:mm a", date) : "";
    }

    private void setTextForContent() {
        TextView previewContentView = (TextView) activity.findViewById(R.id.preview_content);
        previewContentView.setText(previewContent);

        TextView postedDate = (TextView) activity.findViewById(R.id.posted_date);
        postedDate.setText(previewPostedDate);

        setLastMeetingText();

        LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.preview_layout_content);
        // The content layout is made visible only after all its text views are filled.
        linearLayout.setVisibility(View.VISIBLE);
    }

    private void setLastMeetingText() {

        TextView lastMeeting = (TextView) activity.findViewById(R.id.preview_last_meeting);

        // A null or empty result hides the view instead of showing a bare heading.
        if(previewLastMeeting == null || previewLastMeeting.equals("")){
            lastMeeting.setVisibility(View.GONE);
        } else {

            String prevMeetTitle = "LAST MEETING: ";

            lastMeeting.setText(prevMeetTitle + previewLastMeeting);

            lastMeeting.setVisibility(View.VISIBLE);
        }

    }

    public void getAndDisplayGamePreview() {
        String url = MasterConfig.getInstance().getGamePreviewUrl(game.getString("i"));
        overviewAccessor = new FeedAccessor<GameOverview>(activity, url, GameOverviewParser.class);
        overviewAccessor.addListener(overviewCallback);
        overviewAccessor.setRefreshIntervalInSeconds(OVERVIEW_REFRESH_INTERVAL);
        overviewAccessor.registerReceiver();
        // Fetches immediately rather than waiting for the first refresh interval.
        overviewAccessor.fetch();
    }

    public void onPause() {
        if (overviewAccessor != null) {
            overviewAccessor.unregisterReceiver();
        }
    }

    public void onResume() {
        if (overviewAccessor != null) {
            // After a pause, the accessor is re-registered and refetched so the preview is current
            // on return.
            overviewAccessor.registerReceiver();
            overviewAccessor.fetch();
        }
    }

    public void onDestroy() {
        this.activity = null;
    }
}
