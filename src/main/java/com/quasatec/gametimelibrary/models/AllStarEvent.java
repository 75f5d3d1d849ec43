/*
 * Models one All-Star event as read from JSON and passes it between Android components as a
 * Parcelable. Gson fills the fields, with the "type" value turned into an AllStarEventType
 * constant by the nested deserializer. The start and end dates are kept as raw text and parsed
 * each time their getters are called. writeToParcel and the Parcel constructor must handle the
 * fields in the same order. The enum maps between camelCase wire names and constants, and any name
 * it does not know becomes UNDEFINED.
 */
package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.quasatec.gametimelibrary.util.CalendarUtilities;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AllStarEvent implements Parcelable {
    private String name;
    private String time;
    private String location;
    private String logoUrl;
    private String eventStartDate;
    private String eventEndDate;
    private String eventTime;
    private String broadcaster;
    private String liveLabel;
    private String eventUrl;
    private ArrayList<AllStarEventTabItem> tabItems;
    private ArrayList<AllStarSubEvent> subEvents;
    /**
     * Gson reads this field from the JSON key "type", and EventTypeDeserializer converts that
     * string into a constant.
     */
    @SerializedName("type")
    private AllStarEventType eventType;
    /**
     * Kept as text; isVodAvailable reads it as a flag.
     */
    private String vod;
    private String gameId;
    private String gameDate;

    /**
     * The enum is parcelled by its camelCase name, and CREATOR maps that name back through
     * getFromString.
     */
    public enum AllStarEventType implements Parcelable {
        JAM_SESSION, CELEBRITY_GAME, RISING_STARS, DLEAGUE_ALLSTAR, ALL_STAR_SAT_NIGHT, ALL_STAR_CONCERT, ALL_STAR_GAME, UNDEFINED;

        /**
         * Matching ignores case, so "RISINGSTARS" gives RISING_STARS. Null, "" or any unlisted
         * text falls through to UNDEFINED, because equalsIgnoreCase returns false for all of them.
         */
        public static AllStarEventType getFromString(String str) {
            if ("jamSession".equalsIgnoreCase(str)) {
                return JAM_SESSION;
            } else if ("celebrityGame".equalsIgnoreCase(str)) {
                return CELEBRITY_GAME;
            } else if ("risingStars".equalsIgnoreCase(str)) {
                return RISING_STARS;
            } else if ("dLeagueAllStarGame".equalsIgnoreCase(str)) {
                return DLEAGUE_ALLSTAR;
            } else if ("saturdayNight".equalsIgnoreCase(str)) {
                return ALL_STAR_SAT_NIGHT;
            } else if ("allStarConcert".equalsIgnoreCase(str)) {
                return ALL_STAR_CONCERT;
            } else if ("allStarGame".equalsIgnoreCase(str)) {
                return ALL_STAR_GAME;
            }
            return UNDEFINED;
        }

        /**
         * Inverse of getFromString for every listed constant. UNDEFINED gives "", which
         * getFromString maps back to UNDEFINED, so every constant survives a parcel round trip. A
         * null argument throws NullPointerException at the switch.
         */
        public static String getAsString(AllStarEventType eventType) {
            switch (eventType) {
                case JAM_SESSION:
                    return "jamSession";
                case CELEBRITY_GAME:
                    return "celebrityGame";
                case RISING_STARS:
                    return "risingStars";
                case DLEAGUE_ALLSTAR:
                    return "dLeagueAllStarGame";
                case ALL_STAR_SAT_NIGHT:
                    return "saturdayNight";
                case ALL_STAR_CONCERT:
                    return "allStarConcert";
                case ALL_STAR_GAME:
                    return "allStarGame";
                case UNDEFINED:
                    return "";
                default:
                    return "";
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(getAsString(this));
        }

        public static final Parcelable.Creator<AllStarEventType> CREATOR = new Parcelable.Creator<AllStarEventType>() {
            @Override
            public AllStarEventType createFromParcel(Parcel source) {
                return AllStarEventType.getFromString(source.readString());
            }

            @Override
            public AllStarEventType[] newArray(int size) {
                return new AllStarEventType[size];
            }
        };

        public static class EventTypeDeserializer implements JsonDeserializer<AllStarEventType> {
            @Override
            public AllStarEventType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // Unknown type names become UNDEFINED instead of failing the parse.
                return getFromString(json.getAsString());
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getLocation() {
        return location;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * Parsed from the stored text on each call with the pattern yyyyMMdd HH:mm:ss Z. That is an
     * eight-digit date, a 24-hour time and a numeric zone offset such as -0500; getEventEndDate
     * uses the same pattern.
     */
    public Calendar getEventStartDate() {
        return CalendarUtilities.getCalendarWithFormat(eventStartDate, "yyyyMMdd HH:mm:ss Z");
    }

    public Calendar getEventEndDate() {
        return CalendarUtilities.getCalendarWithFormat(eventEndDate, "yyyyMMdd HH:mm:ss Z");
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public String getLiveLabel() {
        return liveLabel;
    }

    public String getEventTime() {
        return eventTime;
    }

    public String getBroadcaster() {
        return broadcaster;
    }

    public ArrayList<AllStarSubEvent> getSubEvents() {
        return subEvents;
    }

    public AllStarEventType getEventType() {
        return eventType;
    }

    /**
     * Returns true at the first non-null location whose event-type collection contains this
     * event's type. Null entries are skipped, and an empty list gives false.
     */
    public boolean hasAssociatedLocation(List<AllStarLocation> locations) {
        for (AllStarLocation location : locations) {
            if (location != null && location.getEventType().contains(getEventType())) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<AllStarEventTabItem> getTabItems() {
        return tabItems;
    }

    /**
     * True only for the text "true" in any case, such as "TRUE"; null or any other value gives
     * false.
     */
    public boolean isVodAvailable() {
        return vod != null && vod.equalsIgnoreCase("true");
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameDate() {
        return gameDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back one for one.
     * Adding or moving a field needs the same change in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(time);
        dest.writeString(location);
        dest.writeString(logoUrl);
        dest.writeString(eventStartDate);
        dest.writeString(eventEndDate);
        dest.writeString(eventTime);
        dest.writeString(broadcaster);
        dest.writeString(liveLabel);
        dest.writeString(eventUrl);
        dest.writeTypedList(tabItems);
        dest.writeTypedList(subEvents);
        // Stored as the ordinal, unlike the enum's own writeToParcel. Reordering AllStarEventType
        // constants would change the type read back. A null eventType is stored as -1.
        dest.writeInt(eventType == null ? -1 : eventType.ordinal());
        dest.writeString(vod);
        dest.writeString(gameId);
        dest.writeString(gameDate);
    }

    public static final Parcelable.Creator<AllStarEvent> CREATOR = new Parcelable.Creator<AllStarEvent>() {
        @Override
        public AllStarEvent createFromParcel(Parcel source) {
            return new AllStarEvent(source);
        }

        @Override
        public AllStarEvent[] newArray(int size) {
            return new AllStarEvent[size];
        }
    };

    public AllStarEvent(Parcel source) {
        name = source.readString();
        time = source.readString();
        location = source.readString();
        logoUrl = source.readString();
        eventStartDate = source.readString();
        eventEndDate = source.readString();
        eventTime = source.readString();
        broadcaster = source.readString();
        liveLabel = source.readString();
        eventUrl = source.readString();
        // A fresh list is created before each readTypedList, so tabItems and subEvents are
        // non-null after unparcelling even if they were null when written.
        tabItems = new ArrayList<AllStarEventTabItem>();
        source.readTypedList(tabItems, AllStarEventTabItem.CREATOR);
        subEvents = new ArrayList<AllStarSubEvent>();
        source.readTypedList(subEvents, AllStarSubEvent.CREATOR);
        int eventTypeOrdinal = source.readInt();
        // -1 restores null; any other value indexes values(), so 2 gives RISING_STARS under the
        // present constant order.
        eventType = eventTypeOrdinal < 0 ? null : AllStarEventType.values()[eventTypeOrdinal];
        vod = source.readString();
        gameId = source.readString();
        gameDate = source.readString();
    }
}
