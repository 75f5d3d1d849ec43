package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tab of an All-Star event screen: its name, and what a tap opens, by type: "webview" (its url
 * in the web view), "external" or "deeplink" (its url handed to the system) or "game" (the
 * event's game).
 */
public class AllStarEventTabItem implements Parcelable {

    private static final String WEB_VIEW = "webview";
    private static final String EXTERNAL = "external";
    private static final String DEEP_LINK = "deeplink";
    private static final String GAME = "game";

    public static final Creator<AllStarEventTabItem> CREATOR = new Creator<AllStarEventTabItem>() {
        @Override
        public AllStarEventTabItem createFromParcel(Parcel source) {
            return new AllStarEventTabItem(source);
        }

        @Override
        public AllStarEventTabItem[] newArray(int size) {
            return new AllStarEventTabItem[size];
        }
    };

    private String name;
    private String url;
    private String type;

    private AllStarEventTabItem(Parcel in) {
        name = in.readString();
        url = in.readString();
        type = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isWebViewType() {
        return WEB_VIEW.equalsIgnoreCase(type);
    }

    public boolean isExternalType() {
        return EXTERNAL.equalsIgnoreCase(type);
    }

    public boolean isDeepLinkType() {
        return DEEP_LINK.equalsIgnoreCase(type);
    }

    public boolean isGameType() {
        return GAME.equalsIgnoreCase(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(type);
    }
}
