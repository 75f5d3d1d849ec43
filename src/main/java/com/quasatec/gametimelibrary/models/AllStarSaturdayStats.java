/*
 * Combines a metadata model and a scores model with a fixed live date to report All-Star Saturday
 * scores, frequency and cache values, and a game status. getStatus recomputes the status on each
 * call from the current time, the live date and the metadata active flag. isLiveState and
 * isFinalState read the stored status, so their answer follows the most recent getStatus call.
 * getStatusString turns the status into display text, relabelling the time zone and optionally
 * converting the time to local time.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.parsers.AllStarSatMetasModel;
import com.quasatec.gametimelibrary.parsers.AllStarSatScoresModel;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AllStarSaturdayStats implements Serializable {

    private static final String FINAL = "FINAL";
    private static final String TBD = "TBD";
    private static final String EST = "EST";
    private static final String ET = "ET";
    private static final long serialVersionUID = -3997807667995605192L;
    private static final String ALL_STAR_SAT_LIVE_DATE = "";
    private static final int LIVE_GAME_ACTIVE = 1;

    private AllStarSatMetasModel metas;
    private AllStarSatScoresModel scores;
    private Calendar allStarSaturdayLiveDate;
    private String broadcaster;
    private GameStatus status;

    {
        allStarSaturdayLiveDate = CalendarUtilities.getCalendarWithFormat(ALL_STAR_SAT_LIVE_DATE, "yyyyMMdd HH:mm:ss Z");
        broadcaster = "";
        status = GameStatus.valueOf(FINAL);
    }

    /**
     * These getters need metas to be non-null, and the score getters need scores.
     */
    public String getCacheFolderValue() {
        return metas.getCacheFolder();
    }

    public int getFreq() {
        return metas.getFreq();
    }

    public int getActive() {
        return metas.getActive();
    }

    public String getEastScore() {
        return scores.getEastScore();
    }

    public String getWestScore() {
        return scores.getWestScore();
    }

    public GameStatus getStatus() {
        determineGameStatus();
        return status;
    }

    /**
     * Before the live date the status is SCHEDULED. After it, the status is LIVE only when the
     * active flag equals 1, otherwise FINAL, which also covers the exact live instant. With no
     * live date, the stored status is left unchanged.
     */
    private void determineGameStatus() {
        if (allStarSaturdayLiveDate != null) {
            if (CalendarUtilities.getCurrentDate().before(allStarSaturdayLiveDate)) {
                status = GameStatus.valueOf("SCHEDULED");
            } else if (CalendarUtilities.getCurrentDate().after(allStarSaturdayLiveDate) && getActive() == LIVE_GAME_ACTIVE) {
                status = GameStatus.valueOf("LIVE");
            } else {
                status = GameStatus.valueOf(FINAL);
            }
        }
    }

    public boolean isLiveState() {
        ensureGameStatusIsInitialised();
        return status == GameStatus.LIVE;
    }

    public boolean isFinalState() {
        ensureGameStatusIsInitialised();
        return status == GameStatus.FINAL;
    }

    private void ensureGameStatusIsInitialised() {
        if (status == null) {
            determineGameStatus();
        }
    }

    public String getDate() {
        return new SimpleDateFormat("MM/dd").format(allStarSaturdayLiveDate.getTime());
    }

    public String getBroadcaster() {
        return broadcaster;
    }

    /**
     * SCHEDULED yields the live time, so "8:00 PM EST" becomes "8:00PM ET". With the local-time
     * flag set and text other than TBD, ET is turned back to EST and the time is converted using
     * the matching pattern h:mma z. FINAL yields "FINAL", and LIVE or any other status yields "".
     */
    public String getStatusString() {
        String str = "";

        switch (getStatus()) {
            case SCHEDULED:
                str = new SimpleDateFormat("h:mm a z").format(allStarSaturdayLiveDate.getTime());
                str = formatDate(str);
                if (!str.equals(TBD) && SharedPreferencesManager.getLocalTimeFlag()) {
                    str = str.replace(ET, EST);
                    str = CalendarUtilities.convertESTtoLocalTime(str, "h:mma z");
                }
                break;

            case FINAL:
                str = FINAL;
                break;
        }
        return str;
    }

    // Drops the first space and shows the EST zone as ET
    private String formatDate(final String originalDateStr) {
        // Without a space only the zone relabelling happens. For example, "8:00 PM EST" splits
        // into "8:00" and "PM EST" and rejoins as "8:00PM ET".
        final int indexOfFirstSpace = originalDateStr.indexOf(' ');
        if (indexOfFirstSpace < 0) {
            return originalDateStr.replace(EST, ET);
        }
        return originalDateStr.substring(0, indexOfFirstSpace).replace(EST, ET) +
                originalDateStr.substring(indexOfFirstSpace + 1).replace(EST, ET);
    }
}
