package com.quasatec.gametimelibrary.models;

import android.os.Parcel;

/**
 * The home team's league pass stream ("h" element inside "lp"), read like the away one.
 */
public class HomeLeaguePassIndicator extends AwayLeaguePassIndicator {
    private static final long serialVersionUID = 2094712208410659380L;

    public static final Creator<HomeLeaguePassIndicator> CREATOR = new Creator<HomeLeaguePassIndicator>() {
        @Override
        public HomeLeaguePassIndicator createFromParcel(Parcel source) {
            return new HomeLeaguePassIndicator(source);
        }

        @Override
        public HomeLeaguePassIndicator[] newArray(int size) {
            return new HomeLeaguePassIndicator[size];
        }
    };

    public HomeLeaguePassIndicator() {
        super();
    }

    public HomeLeaguePassIndicator(Parcel in) {
        super(in);
    }
}
