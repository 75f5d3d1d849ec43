/*
 * Broadcaster names are kept in the inherited map field, under the keys set by
 * AttributeKeys.BROADCASTER. That map is copied whole through an Android Parcel. toString and
 * toAbbrString walk the keys in the order getAttributeKeys returns them and join the non-empty
 * values with '/'. toAbbrString first swaps known network names for short forms from
 * networkResources. hasBroadcaster backs isLeaguePass and isEspn by matching names without regard
 * to case.
 */
package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.util.StringUtilities;

import java.util.HashMap;

public final class Broadcaster extends ApiModel implements Parcelable {

    public static final String BROADCASTER_LEAGUE_PASS = "LEAGUE PASS";
    public static final String BROADCASTER_LEAGUE_PASS_SHORTEN = "LP";
    public static final String BROADCASTER_ESPN = "ESPN";
    public static final String BROADCASTER_SUMMER_LEAGUE_LIVE = "SUMMER LEAGUE LIVE";

    // Maps broadcaster network names to the short names used by toAbbrString()
    private static final HashMap<String, String> networkResources = new HashMap<String, String>() {
        private static final long serialVersionUID = 5518949898411867721L;

        {
            // toAbbrString looks names up with an exact, case-sensitive HashMap get, so each
            // spelling needs its own entry.
            put("League Pass BB", "LPBB");

            put("LEAGUE PASS BB", "LPBB");

            // Several regional feeds collapse to one short name; for example, "CSN-BA+" and
            // "CSN-C" both become "CSN".
            put("CSN-BA", "CSN");
            put("CSN-BA+", "CSN");
            put("CSN-C", "CSN");
            put("CSN-C+", "CSN");
            put("CSN-NE", "CSN");
            put("CSN-P", "CSN");
            put("CSN-POR", "CSN");
            put("CSN-W", "CSN");
            put("CSN-W+", "CSN");
            put("FSNN-MIN", "FSNN");

            put("FSNWI", "FSN");

            put("FSR-UT", "FSR");
            put("FSS-ATL", "FSS");

            put("FSSW-DAL", "FSSW");
            put("FSSW-SA", "FSSW");

            put("FSW-LAC", "FSW");
            put("FSW-LAL", "FSW");

            put("KCAL-LALSCORE", "KCAL");
            put("KCAL-LAL", "KCAL");

            put("SSO-ATL", "SSO");
            put("SSO-CHA", "SSO");
            put("SSO-MEM", "SSO");
            put("SunSpM", "SunSp");
            put("SunSpO", "SunSp");
        }
    };
    private static final long serialVersionUID = -1912739748954304322L;
    public static final Creator<Broadcaster> CREATOR = new Creator<Broadcaster>() {
        @Override
        public Broadcaster createFromParcel(Parcel source) {
            return new Broadcaster(source);
        }

        @Override
        public Broadcaster[] newArray(int size) {
            return new Broadcaster[size];
        }
    };

    public Broadcaster() {
        super.setAttributeKeys(AttributeKeys.BROADCASTER);
    }

    public Broadcaster(Parcel in) {
        // this() runs first so the attribute keys are set before readMap fills the map.
        this();
        ClassLoader classLoader = getClass().getClassLoader();
        // Reads the map in the form writeToParcel wrote it, resolving values through this class's
        // loader.
        in.readMap(map, classLoader);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(map);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String attributeKey : getAttributeKeys()) {
            String element = getString(attributeKey);

            // Values rejected by nonEmptyString are skipped, so they add no separator.
            if (StringUtilities.nonEmptyString(element)) {
                if (sb.length() > 0) {
                    sb.append('/');
                }

                sb.append(element);
            }
        }

        return sb.toString();
    }

    public String toAbbrString() {
        StringBuilder sb = new StringBuilder();
        for (String attributeKey : getAttributeKeys()) {
            String element = getString(attributeKey);
            // A name with no entry passes through unchanged; for example, "CSN-W+" becomes "CSN"
            // but "ESPN" stays "ESPN".
            String abbr = networkResources.get(element);

            if (abbr != null) {
                element = abbr;
            }

            if (StringUtilities.nonEmptyString(element)) {
                if (sb.length() > 0) {
                    sb.append('/');
                }

                sb.append(element);
            }
        }

        return sb.toString();
    }

    private boolean hasBroadcaster(String broadcasterName) {
        for (String attributeKey : getAttributeKeys()) {
            String element = getString(attributeKey);

            // The null check covers keys with no stored value, and the case-insensitive compare
            // lets "espn" match BROADCASTER_ESPN.
            if (element != null && element.equalsIgnoreCase(broadcasterName)) {
                return true;
            }
        }

        return false;
    }

    public boolean isLeaguePass() {
        // A game carried on Summer League Live is also reported as League Pass.
        return hasBroadcaster(BROADCASTER_LEAGUE_PASS) ||
                hasBroadcaster(BROADCASTER_SUMMER_LEAGUE_LIVE);
    }

    public boolean isEspn() {
        return hasBroadcaster(BROADCASTER_ESPN);
    }
}
