package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

/**
 * The condensed replay of a game ("c" element): "av" is "1" when it can be watched.
 */
public class CondensedLeaguePassIndicator extends ApiModel implements Parcelable {
    private static final long serialVersionUID = -1297806652733386916L;

    public static final Creator<CondensedLeaguePassIndicator> CREATOR = new Creator<CondensedLeaguePassIndicator>() {
        @Override
        public CondensedLeaguePassIndicator createFromParcel(Parcel source) {
            return new CondensedLeaguePassIndicator(source);
        }

        @Override
        public CondensedLeaguePassIndicator[] newArray(int size) {
            return new CondensedLeaguePassIndicator[size];
        }
    };

    public CondensedLeaguePassIndicator() {
        setAttributeKeys(AttributeKeys.CONDENSED_LEAGUE_PASS_INDICATOR);
    }

    public CondensedLeaguePassIndicator(Parcel in) {
        this();
        in.readMap(map, getClass().getClassLoader());
    }

    public boolean isCondensedAvailable() {
        return "1".equals(getString("av"));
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
