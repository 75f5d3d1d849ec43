/*
 * Models a team keyed by its abbreviation under "t", with a nested TeamDetail, and implements
 * Parcelable so it can be passed between Android components. Conference, city and mascot come from
 * the shared team resources found by that abbreviation, with historical team substitution applied
 * when MasterConfig enables it. The record and seed are wrapped in parentheses for display.
 */
package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;

public class Team extends ApiModel implements Parcelable {

    private static final long serialVersionUID = 5719561349582024314L;

    private TeamDetail teamDetail;

    public Team() {
        super();
        setAttributeKeys(AttributeKeys.TEAM);
        teamDetail = new TeamDetail();
    }

    public Team(Parcel in) {
        // The no-argument constructor first sets the attribute keys and a default TeamDetail,
        // which the parcel then overwrites.
        this();
        ClassLoader loader = this.getClass().getClassLoader();
        // The read order, TeamDetail then the attribute map, must mirror writeToParcel exactly.
        teamDetail = in.readParcelable(loader);
        in.readMap(map, loader);

    }

    public static final Parcelable.Creator<Team> CREATOR = new Parcelable.Creator<Team>() {
        @Override
        public Team createFromParcel(Parcel in) {
            return new Team(in);
        }

        @Override
        public Team[] newArray(int size) {
            return new Team[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(teamDetail, flags);
        dest.writeMap(map);
    }

    public int getConference() {
        return getTeamInfo().getConference();
    }

    public String getCity() {
        return getTeamInfo().getCity();
    }

    public String getRecord() {
        final String openParen = "(";
        final String closedParen = ")";
        final String empty = "";
        String record = getString("re");
        // A lone "-" means no record and yields "". "45-20" becomes "(45-20)".
        if(record != null && !(record.length() == 1 && record.charAt(0) == '-')) {
            String displayRecord = new StringBuilder(openParen).append(record).append(closedParen).toString();
            return displayRecord;
        } else {
            return empty;
        }
    }

    public String getSeed() {
        String seed = getString("see");
        final String openParen = "(";
        final String closedParen = ")";
        final String emptyString = "";
        final String space = " ";
        boolean showSeed = StringUtilities.nonEmptyString(seed);
        // The trailing space lets the seed prefix a name: "3" becomes "(3) ". A null or empty seed
        // yields "".
        return showSeed ? new StringBuilder(openParen).append(seed).append(closedParen).append(space).toString() : emptyString;
    }

    public TeamDetail getTeamDetail() {
        return teamDetail;
    }

    /**
     * @return team abbreviation
     */
    public String getTeamAbbr() {
        return getString("t");
    }

    public TeamInfo getTeamInfo() {

        return LibraryUtilities.getTeamResources().get(getString("t"), MasterConfig.getInstance().isHistoricalTeamSubstitutionsEnabled());
    }

    public String getTeamMascotName() {
        return getTeamInfo().getMascotName();
    }

    public int intScore() {
        int score = 0;

        try {
            // A missing or non-numeric score counts as 0.
            score = Integer.parseInt(getString("s"));
        } catch (Exception e) {
        }

        return score;
    }

    public void setTeamDetail(TeamDetail teamDetail) {
        // Null is replaced with an empty TeamDetail, keeping getTeamDetail non-null.
        this.teamDetail = (teamDetail == null) ? new TeamDetail() : teamDetail;
    }
}
