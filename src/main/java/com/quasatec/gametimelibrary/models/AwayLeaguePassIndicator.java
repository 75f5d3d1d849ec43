package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

/**
 * One team's league pass stream ("v" element inside "lp"): "live" and "arch" are "1" when the live
 * stream or the archive can be watched, "off" is the archive offset in seconds and "b" the stream's
 * broadcaster.
 */
public class AwayLeaguePassIndicator extends ApiModel implements Parcelable {
    private static final long serialVersionUID = -3824427140575380125L;

    public static final Creator<AwayLeaguePassIndicator> CREATOR = new Creator<AwayLeaguePassIndicator>() {
        @Override
        public AwayLeaguePassIndicator createFromParcel(Parcel source) {
            return new AwayLeaguePassIndicator(source);
        }

        @Override
        public AwayLeaguePassIndicator[] newArray(int size) {
            return new AwayLeaguePassIndicator[size];
        }
    };

    public AwayLeaguePassIndicator() {
        setAttributeKeys(AttributeKeys.TEAM_LEAGUE_PASS_INDICATOR);
    }

    public AwayLeaguePassIndicator(Parcel in) {
        this();
        in.readMap(map, getClass().getClassLoader());
    }

    public boolean isLive() {
        return "1".equals(getString("live"));
    }

    public boolean isArchiveAvailable() {
        return "1".equals(getString("arch"));
    }

    public String getArchiveOffset() {
        return getString("off");
    }

    public String getBroadcaster() {
        return getString("b");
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
