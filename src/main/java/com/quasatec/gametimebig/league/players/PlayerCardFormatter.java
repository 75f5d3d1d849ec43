/*
 * Fills an already-inflated player card with one player's details, looking up each view in the
 * view of the given Fragment and in that Fragment's Activity. The constructor records the
 * fragment, takes its Activity at that moment and stores the PlayerDetail. populatePlayerCard then
 * runs only when both fragment and detail are set: it writes the plain fields, puts up a default
 * headshot and asks the activity to load the remote one, fills name, number, team logo and
 * position, and finally sets the position label. Every lookup goes through the fragment's view, so
 * populatePlayerCard must run only after that view has been created.
 */
package com.quasatec.gametimebig.league.players;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimelibrary.models.PlayerDetail;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.StringUtil;

public class PlayerCardFormatter {

    private Fragment fragment;

    private PlayerDetail playerDetail;

    /**
     * Taken once in the constructor; it stays null if the fragment had no Activity then, and the
     * placeholder label is then skipped.
     */
    private Activity activity;

    public PlayerCardFormatter(Fragment fragment, PlayerDetail playerDetail) {
        this.fragment = fragment;
        // getActivity returns null while the fragment is not attached, so build this formatter
        // after attachment.
        if (fragment != null) {
            activity = fragment.getActivity();
        }
        setPlayerDetail(playerDetail);
    }

    public void populatePlayerCard()
    {
        // A missing fragment or detail makes the whole call a no-op, leaving the layout's own
        // contents in place.
        if (fragment != null && playerDetail != null) {
            setDateOfBirth();
            setPlayerStatus();
            setYearsPro();
            setPlayerWeight();
            setPlayerHeight();
            loadLeaderHeadshot(playerDetail);
            setsCategorLeaderInformation(playerDetail);
            // Runs last, after the position value has been written.
            setPlaceholderText();
        }
    }



    private void setPlaceholderText() {
        // Skips the lookup once the activity is finishing.
        if (activity != null && !activity.isFinishing())
        {
            TextView positionTitle = (TextView)activity.findViewById(R.id.player_card_position_title);
            // The label is set only when getPosition is non-empty; if only the abbreviation
            // exists, the value still shows but this label keeps its layout text.
            if (positionTitle != null && playerDetail != null && !StringUtil.isEmpty(playerDetail.getPosition())) {
                positionTitle.setText("POSITION:");
            }
        }
    }

    /**
     * This setter and the four below share one pattern: the view is looked up unchecked and then
     * made visible, so the layout must contain each id.
     */
    private void setPlayerHeight() {
        TextView heightField = (TextView)getView().findViewById(R.id.player_card_player_height);

        heightField.setText(playerDetail.getHeight());
        heightField.setVisibility(View.VISIBLE);
    }

    private void setPlayerWeight() {
        TextView weightField = (TextView)getView().findViewById(R.id.player_card_player_weight);

        weightField.setText(playerDetail.getWeight());
        weightField.setVisibility(View.VISIBLE);
    }

    private void setYearsPro() {
        TextView yearsProField =  (TextView)getView().findViewById(R.id.player_card_player_years_pro);

        yearsProField.setText(playerDetail.getYearsProfessional());
        yearsProField.setVisibility(View.VISIBLE);
    }

    private void setPlayerStatus() {
        String statusString = determinePlayerStatusString(playerDetail);
        TextView statusField = (TextView)getView().findViewById(R.id.player_card_player_status);

        statusField.setText(statusString);
        statusField.setVisibility(View.VISIBLE);
    }

    private void setDateOfBirth() {
        TextView dateOfBirthField = (TextView)getView().findViewById(R.id.player_card_player_date_of_birth);

        dateOfBirthField.setText(playerDetail.getBirthday());
        dateOfBirthField.setVisibility(View.VISIBLE);
    }



    /**
     * Shows the bundled default image first, so something is on screen while the remote image
     * loads or when there is no URL at all.
     */
    private void loadLeaderHeadshot(PlayerDetail playerDetail) {
        ImageView imageView =  (ImageView)getView().findViewById(R.id.player_card_player_headshot);
        String url = playerDetail.getLargeHeadShotUrl();

        if (imageView != null) {
            imageView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.headshot_default_lg_2x));

            // The activity must be a BaseImageLoadingActivity, or the cast throws
            // ClassCastException.
            if (url != null) {
                ((BaseImageLoadingActivity)activity).loadImage(imageView, url);
            }
        }
    }

    private void setsCategorLeaderInformation(PlayerDetail playerDetail) {
        setLeaderPlayerFirstAndLastName(playerDetail);
        setLeaderPlayerNumberAndLogo(playerDetail);
        setLeaderPlayerPosition(playerDetail);
    }

    private void setLeaderPlayerPosition(PlayerDetail playerDetail) {
        String position = playerDetail.getPosition();

        // Falls back to the abbreviation when the full position is null.
        if (position == null) {
            position = playerDetail.getPositionAbbr();
        }
        // When both are null, the position view keeps whatever text it already had.
        if (position != null) {
            ((TextView) getView().findViewById(R.id.player_card_player_position)).setText(position.toUpperCase());
        }
    }

    private void setLeaderPlayerNumberAndLogo(PlayerDetail playerDetail) {
        // Example: "23" becomes "#23"; an empty number writes "", which clears any number left
        // from an earlier player.
        if (!StringUtil.isEmpty(playerDetail.getJerseyNumber())) {
            ((TextView) getView().findViewById(R.id.player_card_player_number)).setText("#" + playerDetail.getJerseyNumber());
        } else {
            ((TextView) getView().findViewById(R.id.player_card_player_number)).setText("");

        }
        // Hands the logo ImageView to the team info to fill; getTeamInfo must not return null.
        playerDetail.getTeamInfo().setLargeLogoDrawable((ImageView)getView().findViewById(R.id.player_card_team_logo));
    }

    private void setLeaderPlayerFirstAndLastName(PlayerDetail playerDetail) {
        String fullName = StringUtilities.getUpperCase(playerDetail.getRosterFullName());
        ((TextView) getView().findViewById(R.id.player_card_player_first_name)).setText(fullName);
    }

    /**
     * Maps the status code: null gives "--", "1" gives "Active", "0" gives "Inactive", and any
     * other value such as "2" gives "".
     */
    private String determinePlayerStatusString(PlayerDetail playerDetail) {
        String statusString;

        if (playerDetail.getStatus() == null) {
            statusString = "--";
        }
        else if (playerDetail.getStatus().equals("1")) {
            statusString = "Active";
        } else if (playerDetail.getStatus().equals("0")) {
            statusString = "Inactive";
        } else {
            statusString = "";
        }
        return statusString;
    }

    /**
     * Returns null before the fragment's view is created or after it is destroyed, and each caller
     * would then throw.
     */
    private View getView() {
        return fragment.getView();
    }

    /**
     * Only stores the detail; call populatePlayerCard afterwards to show it.
     */
    public void setPlayerDetail(PlayerDetail playerDetail) {
        this.playerDetail = playerDetail;
    }
}
