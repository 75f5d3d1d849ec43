/*
 * A fragment that inflates the player profile card layout and fills it from a PlayerDetail once
 * its activity has been created. The detail arrives through the one-argument constructor or
 * through setPlayerDetail, and it is only read here, never fetched. populatePlayerCard walks a
 * fixed sequence of setters, and each one looks up a view in the inflated layout. It mirrors
 * PlayerCardFormatter's field filling, but here any status other than "1" reads Inactive. An inner
 * click listener opens PlayerDetailsScreen for the player.
 */
package com.quasatec.gametime.league.players;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.midavel.summerleague.R;
import com.quasatec.gametime.BaseImageLoadingActivity;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.models.PlayerDetail;

/**
 * Lint's ValidFragment check is suppressed because the class has a constructor with arguments.
 * When the system recreates the fragment it uses the no-argument constructor, which leaves
 * playerDetail null so nothing gets filled.
 */
@SuppressLint("ValidFragment")
public class PlayerCardFragment extends SherlockFragment {
    private PlayerDetail playerDetail;

    public PlayerCardFragment() {}

    public PlayerCardFragment(PlayerDetail playerDetail) {
        setPlayerDetail(playerDetail);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.player_profile_card, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so getView is non-null here and the setters'
        // lookups find their views.
        populatePlayerCard();
    }

    public void populatePlayerCard() {
        // With no detail set, the card stays exactly as inflated.
        if (playerDetail != null) {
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
            // The summer league build hides the headshot and skips loading entirely.
            if (Library.isForSummerLeagueApp()) {
                playerHeadshotView.setVisibility(View.GONE);
            } else {
                String url = playerDetail.getLargeHeadShotUrl();
                // The default image is set first, using the fragment's own resources, so it
                // remains when the URL is null.
                playerHeadshotView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.headshot_default_lg_2x));//Set default picture
                // Image loading is delegated to the host activity, which has to be a
                // BaseImageLoadingActivity for the cast to succeed.
                if (url != null) {
                    ((BaseImageLoadingActivity)getActivity()).loadImage(playerHeadshotView, url);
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

        // The full position is preferred and the abbreviation is the fallback; if both are null
        // the position field is left untouched.
        if (position == null) {
            position = playerDetail.getPositionAbbr();
        }

        if (position != null) {
            ((TextView) getView().findViewById(R.id.player_card_player_position)).setText(position.toUpperCase());
        }
    }

    /**
     * The number always gets a "#" prefix, so "7" becomes "#7". The team info then renders its
     * large logo into the logo view.
     */
    private void setLeaderPlayerNumberAndLogo(PlayerDetail playerDetail) {
        ((TextView) getView().findViewById(R.id.player_card_player_number)).setText("#" + playerDetail.getJerseyNumber());

        playerDetail.getTeamInfo().setLargeLogoDrawable((ImageView) getView().findViewById(R.id.player_card_team_logo));
    }

    /**
     * Both names are upper-cased directly, so this expects the detail to carry a first and a last
     * name.
     */
    private void setLeaderPlayerFirstAndLastName(PlayerDetail playerDetail) {
        ((TextView) getView().findViewById(R.id.player_card_player_first_name))
                .setText(playerDetail.getFirstName().toUpperCase());
        ((TextView) getView().findViewById(R.id.player_card_player_last_name))
                .setText(playerDetail.getLastName().toUpperCase());
    }

    /**
     * A click handler that opens PlayerDetailsScreen and passes the value stored under key "i" as
     * the player_id extra.
     */
    private class OnLeaderTileClicked implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The click is ignored when the fragment is detached, because getActivity is then null
            // and no Intent can be built.
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), PlayerDetailsScreen.class);
                intent.putExtra("player_id", playerDetail.getString("i"));
                getActivity().startActivity(intent);
            }
        }
    }

    private String determinePlayerStatusString(PlayerDetail playerDetail) {
        String statusString;
        // A null status shows "--", "1" shows Active, and every other value, including "0", shows
        // Inactive.
        if (playerDetail.getStatus() == null) {
            statusString = "--";
        }else if (playerDetail.getStatus().equals("1")) {
            statusString = "Active";
        } else {
            statusString = "Inactive";
        }
        return statusString;
    }

    /**
     * This only stores the detail; call populatePlayerCard afterwards to redraw a card that is
     * already shown.
     */
    public void setPlayerDetail(PlayerDetail playerDetail) {
        this.playerDetail = playerDetail;
    }
}
