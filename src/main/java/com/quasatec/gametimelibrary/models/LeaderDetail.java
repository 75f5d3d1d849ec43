/*
 * Wraps one statistical leader entry. Its attributes are read by key, and the stat category type
 * held in a field selects display labels from the static maps in LibraryUtilities. The "i" value
 * builds head shot URLs through the MasterConfig singleton, and the "t" value resolves team
 * resources.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

public class LeaderDetail extends ApiModel {

    private static final long serialVersionUID = -8710643259258497641L;
    private static final String DOT_SPACE = ". ";
    protected String type;

    /**
     * The constructor stores type as given, including null, unlike setType.
     */
    public LeaderDetail(String type) {
        this.setAttributeKeys(AttributeKeys.LEADER_DETAIL);
        this.type = type;
    }

    public String getCategoryName() {
        return LibraryUtilities.statCategoriesLabels.get(getType());
    }

    public String getCategoryLongName() {
        return LibraryUtilities.statCategoriesLongLabels.get(getType());
    }

    public String getHeadShotURL() {
        return MasterConfig.getInstance().getHeadShotUrl(getString("i"));
    }
    
    public String getLargeHeadShotUrl() {
        return MasterConfig.getInstance().getLargeHeadShotUrl(getString("i"));
    }

    /**
     * Joins the "fi" value, a dot and a space, and the "ln" value.
     */
    public String getName() {
        return getString("fi") + DOT_SPACE + getString("ln");
    }

    public String getLastName() {
        return getString("ln");
    }

    public String getStatistics() {
        return getString("val");
    }

    public TeamInfo getTeamInfo() {
        TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(getString("t"));
        return teamInfo;
    }

    public String getTeamAbbr() {
        return getString("t");
    }

    public String getType() {
        return type;
    }

    /**
     * A null type is stored as the empty string, so label lookups use "" instead of null.
     */
    public void setType(String type) {
        this.type = type == null ? "" : type;
    }

    public String getFullFirstName() {
        return getString("fn");
    }

    public String getPlayerId() {
        return getString("i");
    }

}
