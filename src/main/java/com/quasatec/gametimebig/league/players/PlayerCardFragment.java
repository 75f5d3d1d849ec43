/*
 * Shows one player's card as a fragment. newInstance puts the PlayerDetail into the arguments
 * bundle, onCreate reads it back, onCreateView inflates the card layout, and onActivityCreated
 * fills the views. By then both the view and the Activity exist, so the unchecked getView and
 * getActivity calls in the setters have something to work on. The fields are rendered much as in
 * PlayerCardFormatter, but with a two-way status mapping and no empty-number check. An inner click
 * listener can open the full player details screen for this player.
 */
package com.quasatec.gametimebig.league.players;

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
import com.quasatec.gametime.league.players.PlayerDetailsScreen;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimelibrary.models.PlayerDetail;

public class PlayerCardFragment extends SherlockFragment {

    /**
     * Key under which the serialized PlayerDetail is stored in the fragment arguments.
     */
    public static final String EXTRA_PLAYER_DETAIL = "playerDetailKey";

    private PlayerDetail playerDetail;

    /**
     * Arguments are kept by the framework when the fragment is recreated, so the detail comes back
     * without extra saving; PlayerDetail must be Serializable.
     */
    public static PlayerCardFragment newInstance(PlayerDetail playerDetail) {
        PlayerCardFragment fragment = new PlayerCardFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PLAYER_DETAIL, playerDetail);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made without newInstance has no arguments, so playerDetail stays null and
        // populatePlayerCard does nothing.
        if (getArguments() != null) {
            playerDetail = (PlayerDetail) getArguments().getSerializable(EXTRA_PLAYER_DETAIL);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.player_profile_card_leaders, container, false);
        return v;
    }

    /**
     * Populating here rather than in onCreateView means getView() already returns the inflated
     * layout.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        populatePlayerCard();
    }

    public void populatePlayerCard()
    {
        if (playerDetail != null) {
            setDateOfBirth();
            setPlayerStatus();
            setYearsPro();
            setPlayerWeight();
            setPlayerHeight();

            // The headshot and leader details come after the plain fields; this order is not
            // needed for correctness.
            loadLeaderHeadshot(playerDetail);
            setsCategorLeaderInformation(playerDetail);
        }
    }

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



    private void loadLeaderHeadshot(PlayerDetail playerDetail) {
        ImageView imageView =  (ImageView)getView().findViewById(R.id.player_card_player_headshot);
        String url = playerDetail.getLargeHeadShotUrl();

        // getResources needs the fragment to be attached, which holds at this point in the
        // lifecycle.
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.headshot_default_lg_2x));

        // The image view is made visible only when a URL exists; otherwise it keeps its layout
        // visibility with the default image set.
        if (url != null) {
            ((BaseImageLoadingActivity)getActivity()).loadImage(imageView, url);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private void setsCategorLeaderInformation(PlayerDetail playerDetail) {
        setLeaderPlayerFirstAndLastName(playerDetail);
        setLeaderPlayerNumberAndLogo(playerDetail);
        setLeaderPlayerPosition(playerDetail);
    }

    private void setLeaderPlayerPosition(PlayerDetail playerDetail) {
        String position = playerDetail.getPosition();

        // Uses the abbreviation when the full position is null; if both are null the view is left
        // untouched.
        if (position == null) {
            position = playerDetail.getPositionAbbr();
        }
        if (position != null) {
            ((TextView) getView().findViewById(R.id.player_card_player_position)).setText(position.toUpperCase());
        }
    }

    /**
     * Prefixes the jersey number with "#", so "7" shows as "#7".
     */
    private void setLeaderPlayerNumberAndLogo(PlayerDetail playerDetail) {
        ((TextView) getView().findViewById(R.id.player_card_player_number)).setText("#" + playerDetail.getJerseyNumber());
        playerDetail.getTeamInfo().setLargeLogoDrawable((ImageView)getView().findViewById(R.id.player_card_team_logo));
    }

    /**
     * getRosterFullName must not be null; toUpperCase uses the device's default locale.
     */
    private void setLeaderPlayerFirstAndLastName(PlayerDetail playerDetail) {
        ((TextView) getView().findViewById(R.id.player_card_player_first_name)).setText(playerDetail.getRosterFullName().toUpperCase());
    }

    /**
     * Unlike the formatter, this mapping has two outcomes: null gives "--", "1" gives "Active",
     * and any other value, including "0" or "", gives "Inactive".
     */
    private String determinePlayerStatusString(PlayerDetail playerDetail) {
        String statusString;

        if (playerDetail.getStatus() == null) {
            statusString = "--";
        }
        else if (playerDetail.getStatus().equals("1")) {
            statusString = "Active";
        } else {
            statusString = "Inactive";
        }
        return statusString;
    }

    /**
     * Changing the detail does not redraw the card; call populatePlayerCard again afterwards.
     */
    public void setPlayerDetail(PlayerDetail playerDetail) {
        this.playerDetail = playerDetail;
    }

    /**
     * Opens PlayerDetailsScreen for this player, passing the value stored under key "i" as
     * player_id and isDeepLinkTeamMode as false.
     */
    private class OnLeaderTileClicked implements View.OnClickListener {
        @Override public void onClick(View v) {
            // A detached fragment has no Activity, so the click is then ignored.
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), PlayerDetailsScreen.class);
                intent.putExtra("player_id", playerDetail.getString("i"));
                intent.putExtra("isDeepLinkTeamMode", false);
                getActivity().startActivity(intent);
            }
        }
    }
}
