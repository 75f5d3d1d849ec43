/*
 * Fills the player card views inside a fragment's layout from one PlayerDetail. populatePlayerCard
 * writes birthday, status, years pro, weight and height, then the headshot, then the name, jersey
 * number, team logo and position. Every view lookup goes through the fragment's current view, so
 * it only works once that view has been created. The host activity is captured in the constructor
 * and used for resources and image loading, and setPlayerDetail can swap in another player before
 * populating again.
 */
package com.quasatec.gametime.league.players;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseImageLoadingActivity;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.models.PlayerDetail;
import com.xtremelabs.utilities.StringUtil;

public class PlayerCardFormatter {
    private PlayerDetail playerDetail;
    private Fragment fragment;
    private Activity activity;

    public PlayerCardFormatter(Fragment fragment, PlayerDetail playerDetail) {
        this.fragment = fragment;
        if (fragment != null) {

            // The activity is read once here and never refreshed, so a fragment that is not yet
            // attached at this point leaves it null for the headshot step.
            activity = fragment.getActivity();
        }
        setPlayerDetail(playerDetail);
    }

    public void populatePlayerCard() {
        // Both must be non-null or the call does nothing. The fragment's view must already exist,
        // because each setter looks its field up through getView.
        if (fragment != null && playerDetail != null) {
            setDateOfBirth();
            setPlayerStatus();
            setYearsPro();
            setPlayerWeight();
            setPlayerHeight();
            loadLeaderHeadshot(playerDetail);
            setsCategorLeaderInformation(playerDetail);
        }
    }

    private void setPlayerHeight() {
        TextView heightField = (TextView) getView().findViewById(R.id.player_card_player_height);
        heightField.setText(playerDetail.getHeight());
        // Visibility is set explicitly after the text, so the field shows whatever visibility the
        // layout gave it.
        heightField.setVisibility(View.VISIBLE);
    }

    private void setPlayerWeight() {
        TextView weightField = (TextView) getView().findViewById(R.id.player_card_player_weight);
        weightField.setText(playerDetail.getWeight());
        weightField.setVisibility(View.VISIBLE);
    }

    private void setYearsPro() {
        TextView yearsProField = (TextView) getView().findViewById(R.id.player_card_player_years_pro);
        yearsProField.setText(playerDetail.getYearsProfessional());
        yearsProField.setVisibility(View.VISIBLE);
    }

    private void setPlayerStatus() {
        String statusString = determinePlayerStatusString(playerDetail);
        TextView statusField = (TextView) getView().findViewById(R.id.player_card_player_status);
        statusField.setText(statusString);
        statusField.setVisibility(View.VISIBLE);
    }

    private void setDateOfBirth() {
        TextView dateOfBirthField = (TextView) getView().findViewById(R.id.player_card_player_date_of_birth);
        dateOfBirthField.setText(playerDetail.getBirthday());
        dateOfBirthField.setVisibility(View.VISIBLE);
    }

    private void loadLeaderHeadshot(PlayerDetail playerDetail) {
        ImageView playerHeadshotView = (ImageView) getView().findViewById(R.id.player_card_player_headshot);
        if (playerHeadshotView != null) {
            // In the summer league build the headshot is hidden and no image is loaded at all.
            if (Library.isForSummerLeagueApp()) {
                playerHeadshotView.setVisibility(View.GONE);
            } else {
                String url = playerDetail.getLargeHeadShotUrl();
                // The bundled default image is set first, so it stays in place when the player has
                // no headshot URL.
                playerHeadshotView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.headshot_default_lg_2x));//Set default picture
                // A non-null URL is handed to the host activity's loader, which requires the
                // activity to be a BaseImageLoadingActivity for the cast to succeed.
                if (url != null) {
                    ((BaseImageLoadingActivity)activity).loadImage(playerHeadshotView, url);
                }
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

        // The full position name wins and the abbreviation is only a fallback; when both are null
        // the field keeps its previous text.
        if (position == null) {
            position = playerDetail.getPositionAbbr();
        }

        if (position != null) {
            ((TextView) getView().findViewById(R.id.player_card_player_position)).setText(position.toUpperCase());
        }
    }

    private void setLeaderPlayerNumberAndLogo(PlayerDetail playerDetail) {
        // An empty jersey number, as judged by StringUtil.isEmpty, clears the field so no text
        // from a previous player remains; otherwise "23" shows as "#23".
        if (!StringUtil.isEmpty(playerDetail.getJerseyNumber())) {
            ((TextView) getView().findViewById(R.id.player_card_player_number)).setText("#" + playerDetail.getJerseyNumber());
        } else {
            ((TextView) getView().findViewById(R.id.player_card_player_number)).setText("");
        }
        // The team info object draws its own large logo into the supplied ImageView.
        playerDetail.getTeamInfo().setLargeLogoDrawable((ImageView) getView().findViewById(R.id.player_card_team_logo));
    }

    private void setLeaderPlayerFirstAndLastName(PlayerDetail playerDetail) {
        // Each name part is upper-cased and written only when present; a missing part leaves the
        // view's existing text.
        if (playerDetail.getFirstName() != null) {
            ((TextView) getView().findViewById(R.id.player_card_player_first_name))
                    .setText(playerDetail.getFirstName().toUpperCase());
        }
        if (playerDetail.getLastName() != null) {
            ((TextView) getView().findViewById(R.id.player_card_player_last_name))
                    .setText(playerDetail.getLastName().toUpperCase());
        }
    }

    private String determinePlayerStatusString(PlayerDetail playerDetail) {
        String statusString;
        // Status codes map as follows: null gives "--", "1" gives Active, "0" gives Inactive, and
        // any other value gives an empty string.
        if (playerDetail.getStatus() == null) {
            statusString = "--";
        }else if (playerDetail.getStatus().equals("1")) {
            statusString = "Active";
        } else if (playerDetail.getStatus().equals("0")) {
            statusString = "Inactive";
        } else {
            statusString = "";
        }
        return statusString;
    }

    private View getView() {
        // This is null until the fragment has created its view, which is why populatePlayerCard
        // must run after onCreateView.
        return fragment.getView();
    }

    public void setPlayerDetail(PlayerDetail playerDetail) {
        this.playerDetail = playerDetail;
    }
}
