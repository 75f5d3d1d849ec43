package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.util.StringUtilities;

import java.util.List;

/**
 * League pass availability of a game ("lp" element): "av" is "1" when the game can be watched,
 * "mkt" lists the blacked-out market codes separated by '_'.
 */
public class LeaguePassIndicator extends ApiModel implements Parcelable {
    private static final long serialVersionUID = 6350745201484384571L;

    public static final Creator<LeaguePassIndicator> CREATOR = new Creator<LeaguePassIndicator>() {
        @Override
        public LeaguePassIndicator createFromParcel(Parcel source) {
            return new LeaguePassIndicator(source);
        }

        @Override
        public LeaguePassIndicator[] newArray(int size) {
            return new LeaguePassIndicator[size];
        }
    };

    public LeaguePassIndicator() {
        setAttributeKeys(AttributeKeys.LEAGUE_PASS_INDICATOR);
    }

    public LeaguePassIndicator(Parcel in) {
        this();
        in.readMap(map, getClass().getClassLoader());
    }

    public boolean isLeaguePassAvailable() {
        return "1".equals(getString("av"));
    }

    public List<String> getMarkets() {
        String markets = getString("mkt");
        return StringUtilities.parseMarketCodes(markets == null ? "" : markets);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(map);
    }
}
