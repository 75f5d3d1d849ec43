/*
 * Feedback menu whose six buttons each open an email chooser with a prefilled subject, recipient
 * and body. onCreate sets the title, attaches the one shared click listener and, when
 * isForSummerLeagueApp() is true, relabels the first button; onResume reports a page view each
 * time the screen is shown. The listener builds the subject from the app name plus a topic chosen
 * by view id, and fireEmailIntent picks the recipient from the carrier check in CarrierUtility and
 * appends build and device details to the body.
 */
package com.quasatec.gametime.more;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseGameTimeActivity;
import com.quasatec.gametime.constants.AssetList;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.util.CarrierUtility;

public class FeedbackScreen extends BaseGameTimeActivity {

    /**
     * Recipient used when the carrier check in fireEmailIntent is false; the other constant is
     * used when it is true.
     */
    private static final String NON_SPRINT_EMAIL = "appsupport@mail.example";
    private static final String SPRINT_EMAIL = "carriersupport@mail.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_screen);

        setActionBarTitle("Feedback");
        setUpButtonClickListeners();
        updateLeaguePassTitleForSL();

    }

    /**
     * Only that build changes the label; otherwise the layout text stays, and buttonClickListener
     * makes the same build check when choosing the subject for this button.
     */
    private void updateLeaguePassTitleForSL() {
        if(Library.isForSummerLeagueApp()) {
            TextView leaguePassText = (TextView)findViewById(R.id.league_pass);
            leaguePassText.setText(getResources().getString(R.string.summer_league_live));
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent from onResume rather than onCreate, so coming back to the screen counts as a new
        // page view.
        sendPageViewAnalytics();
    }

    private void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Feedback", OmnitureTrackingHelper.Section.SETTINGS.toString(), "Feedback Menu", "menu", "settings|feedback", "Portrait", "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":feedback");
        PageViewAnalytics.sendAnalytics();
    }

    private final int MORE_OPTION = 1;

    private void fireEmailIntent(String subject) {

        String emailText = createEmailContent();

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // ACTION_SEND with a text/plain type lets any app that accepts plain text appear in the
        // chooser; EXTRA_EMAIL must be a String array, hence the one-element arrays.
        emailIntent.setType("text/plain");

        if(CarrierUtility.isSprintFamily()) {
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {SPRINT_EMAIL});
        }else {
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {NON_SPRINT_EMAIL});
        }

        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);

        // createChooser shows the picker each time instead of going straight to a default app.
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    /**
     * Four leading newlines leave room for the user to type above the appended details; the result
     * is blank lines, then "[Version: x]", then "Android (model)" on its own line.
     */
    private String createEmailContent() {
        String deviceName = Build.MODEL;
        String emailText =
                "\n\n\n\n" +
                        "[Version: " + getBuildVersion() + "]" +
                        "\nAndroid (" + deviceName + ")";
        return emailText;
    }

    /**
     * All six buttons share buttonClickListener, which tells them apart by id; a new button needs
     * a matching case there, or its subject is just the app name.
     */
    private void setUpButtonClickListeners() {
        TextView leaguePass, videoAudioIssue, otherTechnicalIssue, suggestion, compliment, generalQuestion;

        leaguePass = (TextView)findViewById(R.id.league_pass);
        leaguePass.setOnClickListener(buttonClickListener);
        videoAudioIssue = (TextView)findViewById(R.id.video_audio_issue);
        videoAudioIssue.setOnClickListener(buttonClickListener);
        otherTechnicalIssue = (TextView)findViewById(R.id.other_technical_issue);
        otherTechnicalIssue.setOnClickListener(buttonClickListener);
        suggestion = (TextView)findViewById(R.id.suggestion);
        suggestion.setOnClickListener(buttonClickListener);
        compliment = (TextView)findViewById(R.id.compliment);
        compliment.setOnClickListener(buttonClickListener);
        generalQuestion = (TextView)findViewById(R.id.general_question);
        generalQuestion.setOnClickListener(buttonClickListener);
    }

    /**
     * A field initializer runs when the activity object is constructed, before onCreate, so this
     * is non-null when setUpButtonClickListeners attaches it.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The subject always starts with the app name and a space; a tap on the compliment
            // button yields "<app name> Compliment".
            String emailSubject = "";

            if(Library.isForSummerLeagueApp()) {
                emailSubject += getResources().getString(AssetList.SUMMER_LEAGUE_APP_NAME.get()) + " ";
            } else {
                emailSubject += getResources().getString(AssetList.APP_NAME.get()) + " ";
            }

            switch (v.getId()) {
                case R.id.league_pass:
                    if(Library.isForSummerLeagueApp()) {
                        emailSubject += "Summer League Live";
                    }
                    else{
                        emailSubject += "League Pass";
                    }
                    break;
                case R.id.video_audio_issue:
                    emailSubject += "Video or Audio Issue";
                    break;
                case R.id.other_technical_issue:
                    emailSubject += "Other Technical Issue";
                    break;
                case R.id.suggestion:
                    emailSubject += "Suggestion";
                    break;
                case R.id.compliment:
                    emailSubject += "Compliment";
                    break;
                case R.id.general_question:
                    emailSubject += "General Question";
                    break;
                // Unknown ids leave the subject as the app name with a trailing space.
                default:
                    break;
            }

            fireEmailIntent(emailSubject);

        }
    };
}
