package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An All-Star venue on the map: its name, position and the events held there.
 */
public class AllStarLocation implements Parcelable {

    public static final Creator<AllStarLocation> CREATOR = new Creator<AllStarLocation>() {
        @Override
        public AllStarLocation createFromParcel(Parcel source) {
            return new AllStarLocation(source);
        }

        @Override
        public AllStarLocation[] newArray(int size) {
            return new AllStarLocation[size];
        }
    };

    private String name;
    private double latitude;
    private double longitude;
    private ArrayList<AllStarEvent.AllStarEventType> eventType = new ArrayList<>();

    private AllStarLocation(Parcel in) {
        name = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        in.readTypedList(eventType, AllStarEvent.AllStarEventType.CREATOR);
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Collection<AllStarEvent.AllStarEventType> getEventType() {
        return eventType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeTypedList(eventType);
    }
}
