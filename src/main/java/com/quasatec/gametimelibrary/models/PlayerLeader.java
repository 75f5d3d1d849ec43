/*
 * Represents one entry on a leader board. Its own attributes carry the id, names, position code
 * and stat value. The full player card exists only after pullPlayerDetail loads a PlayerDetail,
 * either for this entry's id or for a given one, so the getters that read through playerDetail
 * depend on that call having run.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

public class PlayerLeader extends ApiModel {

    private static final long serialVersionUID = -4030252203110027718L;

    // Filled by pullPlayerDetail
    private PlayerDetail          playerDetail;

    public PlayerLeader() {
        super();
        setAttributeKeys(AttributeKeys.PLAYER_LEADER);
    }

    public String getFirstName() {
        return getString("fn");
    }

    public void pullPlayerDetail() {
        playerDetail = new PlayerDetail();
        // This performs the network fetch and parse inside the call. The new PlayerDetail replaces
        // any earlier one.
        playerDetail.getPlayerDetail(getString("i"));
    }

    public void pullPlayerDetail(String playerId) {
        playerDetail = new PlayerDetail();
        playerDetail.getPlayerDetail(playerId);
    }

    public String getFullFirstName() {
        // This returns "" when no detail has been pulled yet.
        return playerDetail == null ? "" : playerDetail.getFullFirstName();
    }

    public String getJerseyNumber() {
        // This needs pullPlayerDetail to have run first, since playerDetail is only assigned
        // there.
        return playerDetail.getJerseyNumber();
    }

    public String getFullName() {
        String firstname = getString("fn");
        String lastname = getString("ln");
        // A missing part appears as the text "null".
        return new StringBuilder(String.valueOf(firstname)).append(" ").append(lastname).toString();
    }

    public String getFullPosition() {
        // The position code here comes from "p", whereas PlayerDetail keeps its code under "pos".
        return LibraryUtilities.positionResources.get(getPosition());
    }

    public String getHeadShotURL() {
        return MasterConfig.getInstance().getHeadShotUrl(getString("i"));
    }

    public String getLargeHeadShotUrl() {
        return MasterConfig.getInstance().getLargeHeadShotUrl(getString("i"));
    }

    public String getLastName() {
        return getString("ln");
    }

    public String getPlayerId() {
        return getString("i");
    }

    public String getPosition() {
        return getString("p");
    }

    public TeamInfo getTeamInfo() {
        return LibraryUtilities.getTeamResources().get(getString("t"));
    }

    public String getValue() {
        return getString("val");
    }

    public PlayerDetail getPlayerDetail() {
        return playerDetail;
    }

}
