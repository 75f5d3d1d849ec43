package com.quasatec.gametimelibrary.models;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The interstitial dialog taken from the ad config at start-up, kept across a restart of the
 * splash screen.
 */
public class InterstitialData implements Parcelable {

    public static final Creator<InterstitialData> CREATOR = new Creator<InterstitialData>() {
        @Override
        public InterstitialData createFromParcel(Parcel source) {
            return new InterstitialData(source);
        }

        @Override
        public InterstitialData[] newArray(int size) {
            return new InterstitialData[size];
        }
    };

    private String id;
    private String url;
    private int recipient;
    private String description;
    private String buttonText;
    private String continueText;
    private Intent linkClickedIntent;

    public InterstitialData(String id, String url, int recipient, String description,
                            String buttonText, String continueText, Intent linkClickedIntent) {
        this.id = id;
        this.url = url;
        this.recipient = recipient;
        this.description = description;
        this.buttonText = buttonText;
        this.continueText = continueText;
        this.linkClickedIntent = linkClickedIntent;
    }

    private InterstitialData(Parcel in) {
        id = in.readString();
        url = in.readString();
        recipient = in.readInt();
        description = in.readString();
        buttonText = in.readString();
        continueText = in.readString();
        linkClickedIntent = in.readParcelable(Intent.class.getClassLoader());
    }

    public String getUrl() {
        return url;
    }

    public int getRecipient() {
        return recipient;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getContinueText() {
        return continueText;
    }

    /**
     * The intent the link button starts; null when the interstitial has no link.
     */
    public Intent getLinkClickedIntent() {
        return linkClickedIntent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeInt(recipient);
        dest.writeString(description);
        dest.writeString(buttonText);
        dest.writeString(continueText);
        dest.writeParcelable(linkClickedIntent, flags);
    }
}
