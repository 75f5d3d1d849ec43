package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A part of an All-Star event with its own screen: its name, time and logo.
 */
public class AllStarSubEvent implements Parcelable {

    public static final Creator<AllStarSubEvent> CREATOR = new Creator<AllStarSubEvent>() {
        @Override
        public AllStarSubEvent createFromParcel(Parcel source) {
            return new AllStarSubEvent(source);
        }

        @Override
        public AllStarSubEvent[] newArray(int size) {
            return new AllStarSubEvent[size];
        }
    };

    private String name;
    private String time;
    private String logoUrl;

    private AllStarSubEvent(Parcel in) {
        name = in.readString();
        time = in.readString();
        logoUrl = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(time);
        dest.writeString(logoUrl);
    }
}
