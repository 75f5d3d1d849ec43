package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One offers-and-promotions push category from the ad config, handed to the promotions screen.
 */
public class PromosNotificationItem implements Parcelable {

    public static final Creator<PromosNotificationItem> CREATOR = new Creator<PromosNotificationItem>() {
        @Override
        public PromosNotificationItem createFromParcel(Parcel source) {
            return new PromosNotificationItem(source);
        }

        @Override
        public PromosNotificationItem[] newArray(int size) {
            return new PromosNotificationItem[size];
        }
    };

    private String label;
    private String type;
    private boolean isEnabled;
    private String channel;

    public PromosNotificationItem(String label, String type, boolean isEnabled, String channel) {
        this.label = label;
        this.type = type;
        this.isEnabled = isEnabled;
        this.channel = channel;
    }

    private PromosNotificationItem(Parcel in) {
        this(in.readString(), in.readString(), in.readInt() != 0, in.readString());
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public boolean getIsEnabled() {
        return isEnabled;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(type);
        dest.writeInt(isEnabled ? 1 : 0);
        dest.writeString(channel);
    }
}
