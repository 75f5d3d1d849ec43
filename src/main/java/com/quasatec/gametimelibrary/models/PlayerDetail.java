/*
 * Holds one player's card attributes, read by short keys through the inherited getString, plus a
 * career stats object and a list of season stats. getPlayerDetail builds the card URL from
 * MasterConfig, opens a stream and hands it to readPlayerCard, which pull-parses the XML. A "pl"
 * tag reads its attributes into this object and starts a fresh season list, "ca" replaces the
 * career stats, and each "se" appends one season to that list. The getters either format raw
 * values for display (birthday, height, names) or look them up in shared resource maps.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Player details are retrieved through the player card api
public class PlayerDetail extends ApiModel {

    private static final long serialVersionUID = 1173601335143370916L;

    /**
     * The constructor starts both of these empty, and the setters swap null for an empty value, so
     * callers can use them without a null check.
     */
    private List<SeasonStats> seasonStats;
    private CareerStats careerStats;

    public PlayerDetail() {
        super();
        setAttributeKeys(AttributeKeys.PLAYER_DETAIL);
        careerStats = new CareerStats();
        seasonStats = new ArrayList<SeasonStats>();
    }

    public String getBirthday() {
        String birthday = getString("dob");

        if (null != birthday) {
            int mmStartIdx = 0;
            int mmStartIdxLength = 2;
            int ddStartIdx = 2;
            int ddStartIdxLength = 4;
            int yyStartIdx = 4;

            // Six characters are cut at 0-2, 2-4 and 4 onward: "071585" becomes "07/15/85". Values
            // of any other length come back unchanged, and a missing value comes back as null.
            if (birthday.length() == 6) {
                // birthday is in format MMDDYY
                birthday =
                        new StringBuilder(birthday.substring(mmStartIdx, mmStartIdxLength)).append('/').append(birthday.substring(ddStartIdx, ddStartIdxLength)).append('/')
                                .append(birthday.substring(yyStartIdx)).toString();
            } else if (birthday.length() == 8) {
                // birthday is in format YYYYMMDD
                yyStartIdx = 2;
                // Eight characters are reordered to month, day and two-digit year: "19850715"
                // becomes "07/15/85".
                birthday =
                        new StringBuilder(birthday.substring(4, 6)).append('/').append(birthday.substring(6, 8)).append('/').append(birthday.substring(yyStartIdx, 4)).toString();
            }
        }
        return birthday;
    }

    public CareerStats getCareerStats() {
        return careerStats;
    }

    public String getEfficiency() {
        return getString("e");
    }

    // returns a URL string for the player's head shot
    public String getHeadShotURL() {
        // The player id under "i" selects the head shot, the same key that getPlayerId reads.
        return MasterConfig.getInstance().getHeadShotUrl(getString("i"));
    }

    // returns a URL string for the player's large head shot
    public String getLargeHeadShotUrl() {
        return MasterConfig.getInstance().getLargeHeadShotUrl(getString("i"));
    }

    public String getHeight() {
        String ht = "";
        if (null != getString("ht")) {
            // A dash becomes a foot mark and an inch mark is appended, so "6-8" becomes 6'8". A
            // missing height yields "", not null.
            ht = getString("ht").replace('-', '\'');
            ht = new StringBuilder(ht).append("\"").toString();
        }
        return ht;
    }

    public String getJerseyNumber() {
        return getString("j");
    }

    public String getName() {
        // This reads "fi", the same key as getFirstName and getFullFirstName, so it matches
        // getPlayerFullName and getRosterFullName. A missing part appears as the text "null",
        // because String.valueOf and StringBuilder.append both turn null into that text.
        return new StringBuilder(String.valueOf(getString("fi"))).append(" ").append(getLastName()).toString();
    }

    /** **** NAME METHODS ******* */

    public String getPlayerFullName() {
        return new StringBuilder(String.valueOf(getFirstName())).append(" ").append(getLastName()).toString();
    }

    public String getFirstName() {
        return getString("fi");
    }

    public String getRosterFullName() {
        return new StringBuilder(String.valueOf(getFirstName())).append(" ").append(getLastName()).toString();
    }

    public String getLastName() {
        return getString("ln");
    }

    public String getFullFirstName() {
        return getString("fi");
    }

    /** **** END NAME METHODS ******* */

    public String getFirstNameForTeamRoster() {
        // The team roster variants read "fn" rather than "fi".
        return getString("fn");
    }

    public String getFullNameForTeamRoster() {
        return new StringBuilder(String.valueOf(getFirstNameForTeamRoster())).append(" ").append(getLastName()).toString();
    }

    // Gets player detail from the player card api and fills this object with it
    public PlayerDetail getPlayerDetail(String playerId) {
        final String playerCardURL = MasterConfig.getInstance().getPlayerCard(playerId);
        InputStream card = LibraryUtilities.streamFromURL(playerCardURL);

        // Any exception from reading is logged and not rethrown, so the caller gets this object
        // with whatever was parsed before the failure.
        try {
            readPlayerCard(card);
        } catch (Exception e) {
            Logger.ex(e);
        } finally {
            // The null check guards the close for the case where no stream was obtained.
            if (card != null) {
                try {
                    card.close();
                } catch (IOException e) {
                    Logger.ex(e);
                }
            }
        }
        // Returning this lets callers chain, as PlayerLeader does after creating a new instance.
        return this;
    }

    // Fills this object from a player card; PlayerDetailsParser reads the feed through this too
    public void readPlayerCard(InputStream card) throws XmlPullParserException, IOException {
            XmlPullParser parser = ParserFactory.getParserFactory().newPullParser();
            // With a null encoding, XmlPullParser works out the encoding from the input itself.
            parser.setInput(card, null);

            int event;
            event = parser.getEventType();

            // Season entries can only be collected after a "pl" tag has created this list, so the
            // feed must place "pl" before any "se".
            List<SeasonStats> playerSeasonStats = null;
            while (event != XmlPullParser.END_DOCUMENT) {

                String name = parser.getName();

                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:

                        if (name.equals("pl")) {
                            playerSeasonStats = new ArrayList<SeasonStats>();
                            // The list is stored before it is filled. The setter keeps this same
                            // non-null reference, so later adds through the local variable show up
                            // in the field.
                            this.setSeasonStats(playerSeasonStats);
                            ApiModel.getAllAttributesForApiModel(parser, this);
                        } else if (name.equals("ca")) {
                            CareerStats playerCareerStats = new CareerStats();
                            ApiModel.getAllAttributesForApiModel(parser, playerCareerStats);
                            // A second "ca" tag replaces the career stats read from the first.
                            this.setCareerStats(playerCareerStats);
                        } else if (name.equals("se")) {
                            SeasonStats seasonStats = new SeasonStats();
                            ApiModel.getAllAttributesForApiModel(parser, seasonStats);
                            playerSeasonStats.add(seasonStats);
                        }
                        break;
                    default:
                }
                event = parser.next();
            }
    }

    public String getPosition() {
        return LibraryUtilities.positionResources.get(getPositionAbbr());
    }

    public String getPositionAbbr() {
        return getString("pos");
    }

    public String getSchoolAndCountry() {
        return getString("hcc");
    }

    public List<SeasonStats> getSeasonStats() {
        return seasonStats;
    }

    public String getStatus() {
        return getString("st");
    }

    public TeamInfo getTeamInfo() {
        // The team is looked up by the abbreviation under "t". Unlike Team.getTeamInfo, this
        // lookup does not pass the historical substitution flag.
        TeamInfo teamResources = LibraryUtilities.getTeamResources().get(getString("t"));
        return teamResources;
    }

    public String getWeight() {
        return getString("wt");
    }

    public String getYearsProfessional() {
        return getString("y");
    }

    public void setCareerStats(CareerStats careerStats) {
        this.careerStats = (careerStats == null) ? new CareerStats() : careerStats;
    }

    public void setSeasonStats(List<SeasonStats> seasonStats) {
        this.seasonStats = (seasonStats == null) ? new ArrayList<SeasonStats>() : seasonStats;
    }

    public String getPlayerId() {return getString("i"); }
}
