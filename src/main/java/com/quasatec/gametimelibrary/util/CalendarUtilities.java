/*
 * Converts, compares and formats dates and times for game schedules, in either US Eastern time or
 * the device's default zone, chosen by a local-time flag read from SharedPreferencesManager or
 * LibraryUtilities. The current moment is built in that zone, moved back to a rollover hour, then
 * clamped into the preseason and schedule range read from MasterConfig. Event windows (all-star,
 * standings, playoffs, draft, summer league) parse config strings and test whether now lies
 * strictly between start and end, several of them using fixed Eastern dates when a string yields
 * null. String helpers parse "h:mm AM ET" style times onto today's Eastern date and render them
 * back in the chosen zone.
 */
package com.quasatec.gametimelibrary.util;

import android.text.format.DateFormat;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Class to handle all conversions and validations for Date/Time formatting
 * and manipulation.
 */
public class CalendarUtilities {

    /**
     * Config date strings carry a numeric zone offset (Z), so parsing gives the exact instant
     * whatever the device zone is.
     */
    public static final String DATE_FORMAT_FROM_CONFIGS = "yyyyMMdd HH:mm:ss Z";
    /**
     * Same shape as the config format but on a 12-hour clock with an AM/PM marker.
     */
    public static final String DATE_FORMAT_FROM_TEAM_SCORES = "yyyyMMdd hh:mm:ss a Z";
    public static final String DATE_FORMAT_FOR_PREDICTIVE_GAMING = "hh:mmaa";
    /**
     * Together with END_TIME_FOR_TWO_DAYS_OF_GAMES this forms the hour range [3, 12) in the chosen
     * zone during which the dashboard loads two days of games.
     */
    public static final int START_TIME_FOR_TWO_DAYS_OF_GAMES = 3;
    /**
     * Exclusive upper bound of that range; also the fallback hour for getEndofScheduleDateAtNoon.
     */
    public static final int END_TIME_FOR_TWO_DAYS_OF_GAMES = 12;
    /**
     * Rollover hour for the schedule day: before 4 AM the previous date still counts as today. It
     * is also the hour used for every fixed fallback date below.
     */
    public static final int DAY_START_HOUR = 4;
    public static final int DAY_END_HOUR = 23;
    /**
     * The dashboard keeps showing the previous date until noon.
     */
    public static final int DAY_START_HOUR_FOR_DASHBOARD = 12;
    private static final String TBD = "TBD";
    private static final String ET = "ET";
    private static final String EST = "EST";
    private static final String AM = "AM";
    private static final String YYYY_MM_DD = "yyyyMMdd";
	private static final String FORMAT2 = "h:mma";
    public static final String FORMAT3 = "h:mm a";
    /**
     * Builds the pattern "%02d", which zero-pads a number to two digits.
     */
    private static final String FORMAT = String.format("%%0%dd", 2);
    /**
     * Whole-string match for scheduled times such as "7:30 PM ET" or "11:00am". The (?i) flag
     * makes AM/PM and the optional trailing ET case-insensitive.
     */
    private static final String TIME_REGEX = "^\\d{1,2}:\\d{2}\\s*(?i)(AM|PM)\\s*(ET)?$";
    private static final String MMM_DD_C_YYYY = "MMM dd, yyyy";
    public static final SimpleDateFormat START_END_DATE_FORMAT = new SimpleDateFormat(YYYY_MM_DD);


    /**
     * Only HOUR_OF_DAY is replaced; minutes and seconds stay those of now. With rollover 4,
     * 02:30:15 gives the previous day at 04:30:15, while 10:15:00 gives today at 04:15:00.
     */
    public static GregorianCalendar getTodaysDateGivenRolloverTime(final int rolloverTime) {
        // The calendar is in the chosen zone, so the hour tested against the rollover is that
        // zone's clock hour.
        GregorianCalendar currentCalendar = shouldUseLocalTimeZone();
        // if the current hour is less than rollover time (ie. it is 2AM)
        if (currentCalendar.get(Calendar.HOUR_OF_DAY) < rolloverTime) {
            // yesterday at rollover time (ie. 3:00:00 AM)
            currentCalendar.add(Calendar.DAY_OF_YEAR, -1);
        }

        // otherwise returns the current date at rollover time (ie. 5:00:00 AM)
        currentCalendar.set(Calendar.HOUR_OF_DAY, rolloverTime);
        return currentCalendar;
    }

    /**
     * The schedule day starts at DAY_START_HOUR, and the date is then clamped into the season
     * range by getValidScheduleDate.
     */
    public static GregorianCalendar getValidScheduleDateFromToday() {
        return getValidScheduleDate(getTodaysDateGivenRolloverTime(DAY_START_HOUR));
    }

    /**
     * Same as getValidScheduleDateFromToday, but with a noon rollover, so before 12:00 the
     * previous date is used.
     */
    public static GregorianCalendar getValidScheduleDateFromTodayForDashboard() {
        return getValidScheduleDate(getTodaysDateGivenRolloverTime(DAY_START_HOUR_FOR_DASHBOARD));
    }

    /**
     * True only while now is before noon Eastern on the last schedule date and the hour in the
     * chosen zone is 3 through 11; at 11:59 it is true, at 12:00 false.
     */
    public static boolean shouldLoadTwoDaysOfGamesForDash() {
        GregorianCalendar currentCalendar = shouldUseLocalTimeZone();
        return isBeforeEndOfSeasonDate(currentCalendar) &&
                currentCalendar.get(Calendar.HOUR_OF_DAY) >= START_TIME_FOR_TWO_DAYS_OF_GAMES &&
                currentCalendar.get(Calendar.HOUR_OF_DAY) < END_TIME_FOR_TWO_DAYS_OF_GAMES;
    }

    /**
     * A null calendar gives false.
     */
    private static boolean isBeforeEndOfSeasonDate(GregorianCalendar currentCalendar) {
        return currentCalendar != null && currentCalendar.before(getEndofScheduleDateAtNoon());
    }

    /**
     * Despite its name, this returns a calendar for now, set to the device zone when the stored
     * flag is on and to Eastern otherwise.
     */
    private static GregorianCalendar shouldUseLocalTimeZone() {
        GregorianCalendar currentCalendar = new GregorianCalendar();
        if (SharedPreferencesManager.getLocalTimeFlag()) {
            currentCalendar.setTimeZone(TimeZone.getDefault());
        } else {
            currentCalendar.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
        }
        return currentCalendar;
    }

    public static boolean statusIsScheduledTime(String status) {
        // String.matches needs the whole string to fit the pattern, so "7:30 PM ET" matches but
        // "Final" does not; status must not be null.
        return status.matches(TIME_REGEX);
    }

    /**
     * Year and day-of-year are compared with the day after today.
     */
    public static boolean isTomorrow(Calendar date) {
        GregorianCalendar gc = getCurrentDate();
        // add (unlike roll) carries into the year, so the last day of a year plus one becomes day
        // 1 of the next year.
        gc.add(Calendar.DAY_OF_YEAR, 1);

        return sameCalendarDate(date, gc);
    }

    /**
     * The date's fields are read in its own zone and today's in the chosen zone. The +1 on both
     * months does not change the comparison.
     */
    public static boolean isToday(Calendar date) {
        int lMonth = date.get(Calendar.MONTH) + 1;
        int lYear = date.get(Calendar.YEAR);
        int lDay = date.get(Calendar.DAY_OF_MONTH);
        GregorianCalendar gc = getCurrentDate();

        int rMonth = gc.get(Calendar.MONTH) + 1;
        int rYear = gc.get(Calendar.YEAR);
        int rDay = gc.get(Calendar.DAY_OF_MONTH);

        return ((lMonth == rMonth) && (lDay == rDay) && (lYear == rYear));
    }

    /**
     * Copies the date's year, month and day into a default-zone calendar (keeping the current time
     * of day), adds one day and asks isToday. The result is true when the date is yesterday: with
     * today the 10th, a date on the 9th becomes the 10th and matches.
     */
    public static boolean isNextDay(Calendar date) {
        Calendar c = Calendar.getInstance();
        c.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        c.add(Calendar.DATE, 1);
        return isToday(c);
    }

    public static GregorianCalendar getCurrentDate() {
        // This overload reads the flag from LibraryUtilities, whereas shouldUseLocalTimeZone reads
        // SharedPreferencesManager.
        if (LibraryUtilities.getLocalTimeFlag()) {
            return getCurrentDate(true);
        } else
            return getCurrentDate(false);
    }

    /**
     * Gets current date for Local Time Zone or Eastern Time Zone
     *
     * @param forLocalTimeZone pass true if current date should be returned with Local Time Zone else pass false for Eastern Time Zone.
     * @return GregorianCalendar with attached TimeZone
     */
    public static GregorianCalendar getCurrentDate(boolean forLocalTimeZone) {
        if (forLocalTimeZone) {
            return new GregorianCalendar(TimeZone.getDefault());

        } else {
            return new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
        }
    }

    /**
     * Puts gameTime on today's Eastern date and returns true once that instant has been reached.
     * Text without the two expected spaces throws IndexOutOfBoundsException, which is counted as
     * passed (true). A NumberFormatException from non-numeric digits reaches the caller. Null
     * gives false.
     */
    public static boolean isCurrentTimeAfterGivenTime(String gameTime) {
        boolean result = false;
        if (gameTime != null) {
            try {
                long timeInMillis = convertTimeStringToTodayCalendar(gameTime).getTimeInMillis();
                long timeInMilliSeconds = new GregorianCalendar().getTimeInMillis();
                if (timeInMillis <= timeInMilliSeconds) {
                    result = true;
                }
            } catch (IndexOutOfBoundsException ex) {
                result = true;
            }
        }

        return result;
    }

    /**
     * True when the game starts within the given number of milliseconds, or has already started,
     * since a negative difference also passes. Example: game at 7:30 PM and now 7:00 PM gives
     * 1,800,000 ms, which is true for a limit of 3,600,000. Unparseable text counts as true, as in
     * isCurrentTimeAfterGivenTime.
     */
    public static boolean isGameIsWithinGivenTime(String gameTime, int timeDifferenceInMilliSeconds) {
        boolean result = false;
        if (gameTime != null) {
            try {
                long timeInMillis = convertTimeStringToTodayCalendar(gameTime).getTimeInMillis();
                long timeInMilliSeconds = new GregorianCalendar().getTimeInMillis();
                if (timeInMillis - timeInMilliSeconds <= timeDifferenceInMilliSeconds) {
                    result = true;
                }
            } catch (IndexOutOfBoundsException ex) {
                result = true;
            }
        }

        return result;
    }

    public static boolean isTodayBetweenAllStarWeekend() {
        Calendar showDate = getCalendarWithFormat(MasterConfig.getInstance().getAllStarEventStartDate(), DATE_FORMAT_FROM_CONFIGS);
        Calendar endDate = getCalendarWithFormat(MasterConfig.getInstance().getAllStarEventEndDate(), DATE_FORMAT_FROM_CONFIGS);

        // A missing or unparseable start or end gives false. Both bounds are exclusive.
        return showDate != null && endDate != null &&
                getCurrentDate().after(showDate) && getCurrentDate().before(endDate);
    }

    /**
     * Trace for "12:00 PM ET": colon=2, space=5, lastSpace=8, minutes from substring(3,5)="00",
     * marker from substring(6,8)="PM". Hour 12 becomes 0, which gives noon on today's Eastern
     * date. Without a second space, lastSpace equals space and substring(6,5) throws the declared
     * exception.
     */
    public static GregorianCalendar convertTimeStringToTodayCalendar(String timeStr)
            throws IndexOutOfBoundsException {
        //12:00 PM ET
        int colon = timeStr.indexOf(':');
        int space = timeStr.indexOf(' ');
        int lastSpace = timeStr.lastIndexOf(' ');
        int min = Integer.parseInt(timeStr.substring(colon + 1, space));
        String ampm = timeStr.substring(space + 1, lastSpace);
        int hour = Integer.parseInt(timeStr.substring(0, colon));
        // Calendar.HOUR runs 0-11, so 12 o'clock is hour 0 and the AM/PM field picks midnight or
        // noon.
        if (hour == 12) {
            hour = 0;
        }

        GregorianCalendar estGC = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
        // The time is set through HOUR plus AM_PM, both newer than the computed HOUR_OF_DAY, so
        // Calendar resolves the hour from these two fields.
        estGC.set(Calendar.AM_PM, ampm.equalsIgnoreCase(AM) ? Calendar.AM : Calendar.PM);
        estGC.set(Calendar.MINUTE, min);
        estGC.set(Calendar.HOUR, hour);
        // Seconds and milliseconds are cleared so comparisons are against the exact minute.
        estGC.set(Calendar.SECOND, 0);
        estGC.set(Calendar.MILLISECOND, 0);

        return estGC;
    }

    /**
     * Each of these getters returns null when its config string is null or fails to parse. Those
     * using DATE_FORMAT_FROM_CONFIGS read the offset from the string.
     */
    private static Calendar getPlayoffsStartDate() {
        return getCalendarWithFormat(MasterConfig.getInstance().getPlayoffsEventStartDate(), DATE_FORMAT_FROM_CONFIGS);
    }

    private static Calendar getPlayoffsEndDate() {
        return getCalendarWithFormat(MasterConfig.getInstance().getPlayoffsEventEndDate(), DATE_FORMAT_FROM_CONFIGS);
    }

    private static Calendar getStandingsPlayoffsStartDate() {
        return getCalendarWithFormat(MasterConfig.getInstance().getStandingsPlayoffsStartDate(), DATE_FORMAT_FROM_CONFIGS);
    }

    private static Calendar getStandingsPlayoffsEndDate() {
        return getCalendarWithFormat(MasterConfig.getInstance().getStandingsPlayoffsEndDate(), DATE_FORMAT_FROM_CONFIGS);
    }

    /**
     * The draft and summer-league dates are date-only, so getCalendarWithFormat parses them as
     * midnight in the device's default zone.
     */
    private static Calendar getDraftStartDate() {
        return getCalendarWithFormat(MasterConfig.getInstance().getDraftStartDate(), YYYY_MM_DD);
    }

    private static Calendar getDraftEndDate() {
        return getCalendarWithFormat(MasterConfig.getInstance().getDraftEndDate(), YYYY_MM_DD);
    }

    private static Calendar getDraftTileEventStartDate() {
        return getCalendarWithFormat(MasterConfig.getInstance().getDraftEventStartDate(), DATE_FORMAT_FROM_CONFIGS);
    }

    private static Calendar getDraftTileEventEndDate() {
        return getCalendarWithFormat(MasterConfig.getInstance().getDraftEventEndDate(), DATE_FORMAT_FROM_CONFIGS);
    }

    private static Calendar getSummerLeagueStartDate() {
        return getCalendarWithFormat(MasterConfig.getInstance().getSummerLeagueStartDate(), YYYY_MM_DD);
    }

    private static Calendar getSummerLeagueEndDate() {
        return getCalendarWithFormat(MasterConfig.getInstance().getSummerLeagueEndDate(), YYYY_MM_DD);
    }

    public static boolean isStandingsPlayoffMode() {
        // There is no fallback here: Calendar.after and before return false for a null argument,
        // so a missing date gives false rather than throwing.
        return !Library.isForSummerLeagueApp() && getCurrentDate().after(getStandingsPlayoffsStartDate()) &&
                getCurrentDate().before(getStandingsPlayoffsEndDate());
    }

    /**
     * Always false in the summer-league app. A missing config bound is replaced by a fixed Eastern
     * date at DAY_START_HOUR, and both bounds are exclusive.
     */
    public static boolean isDuringPlayoffs() {
        boolean result = false;
        if (!Library.isForSummerLeagueApp()) {
            Calendar playoffsStartDate = getPlayoffsStartDate();
            Calendar playoffsEndDate = getPlayoffsEndDate();
            if (playoffsStartDate == null) {
                playoffsStartDate = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
                // set(year, month, day, hour, minute) leaves the seconds and milliseconds of the
                // moment the calendar was created.
                playoffsStartDate.set(2013, Calendar.APRIL, 4, DAY_START_HOUR, 0);
            }

            if (playoffsEndDate == null) {
                playoffsEndDate = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
                playoffsEndDate.set(2015, Calendar.JUNE, 20, DAY_START_HOUR, 0);
            }

            if (getCurrentDate().after(playoffsStartDate) && getCurrentDate().before(playoffsEndDate)) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isDuringDraft() {
        boolean result = false;
        // Requires the draft flag from MasterConfig as well as a non-summer-league app.
        if (!Library.isForSummerLeagueApp() && MasterConfig.getInstance().getDraftEnabled()) {
            Calendar draftStartDate = getDraftStartDate();
            Calendar draftEndDate = getDraftEndDate();
            if (draftStartDate == null) {
                draftStartDate = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
                draftStartDate.set(2014, Calendar.JUNE, 21, DAY_START_HOUR, 0);
            }

            if (draftEndDate == null) {
                draftEndDate = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
                draftEndDate.set(2014, Calendar.JULY, 7, DAY_START_HOUR, 0);
            }

            if (getCurrentDate().after(draftStartDate) && getCurrentDate().before(draftEndDate)) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isDuringDraftTileEventDate() {
        boolean result = false;
        // Unlike isDuringDraft, there is no summer-league-app check; only the draft flag gates it.
        if (MasterConfig.getInstance().getDraftEnabled()) {
            Calendar draftTileEventStartDate = getDraftTileEventStartDate();
            Calendar draftTileEventEndDate = getDraftTileEventEndDate();
            if (draftTileEventStartDate == null) {
                draftTileEventStartDate = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
                draftTileEventStartDate.set(2014, Calendar.JUNE, 22, DAY_START_HOUR, 0);
            }

            if (draftTileEventEndDate == null) {
                draftTileEventEndDate = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
                draftTileEventEndDate.set(2014, Calendar.JULY, 7, DAY_START_HOUR, 0);
            }

            if (getCurrentDate().after(draftTileEventStartDate) && getCurrentDate().before(draftTileEventEndDate)) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isDuringSummerLeagueTileEventDate() {
        boolean result = false;
        // Gated only by the summer-league flag in MasterConfig.
        if (MasterConfig.getInstance().getSummerLeagueEnabled()) {
            Calendar summerLeagueEventStartDate = getSummerLeagueStartDate();
            Calendar summerLeagueEventEndDate = getSummerLeagueEndDate();
            if (summerLeagueEventStartDate == null) {
                summerLeagueEventStartDate = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
                summerLeagueEventStartDate.set(2014, Calendar.JUNE, 24, DAY_START_HOUR, 0);
            }

            if (summerLeagueEventEndDate == null) {
                summerLeagueEventEndDate = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
                summerLeagueEventEndDate.set(2014, Calendar.JULY, 22, DAY_START_HOUR, 0);
            }

            if (getCurrentDate().after(summerLeagueEventStartDate) && getCurrentDate().before(summerLeagueEventEndDate)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * A new calendar is built on each call, so callers may change the returned object without
     * affecting later calls.
     */
    public static GregorianCalendar getPreseasonStartTime() {
        GregorianCalendar slStart = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
        slStart.set(2012, Calendar.OCTOBER, 5, DAY_START_HOUR, 0);
        return slStart;
    }

    public static GregorianCalendar getPreseasonEndTime() {
        GregorianCalendar slEnd = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
        slEnd.set(2013, Calendar.APRIL, 3, DAY_START_HOUR, 0);
        return slEnd;
    }

    /**
     * Parses the config start date as midnight Eastern and adds 2 hours, giving 2 AM Eastern on
     * that date. On a ParseException it logs the error and uses a fixed Eastern fallback at
     * DAY_START_HOUR.
     */
    public static GregorianCalendar getStartOfScheduleDate() {
        GregorianCalendar slStart = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
        try {
            // The zone is set before each parse because the formatter is shared, and a date-only
            // parse takes midnight in the formatter's zone.
            START_END_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
            slStart.setTime(START_END_DATE_FORMAT.parse(MasterConfig.getInstance().getStartDate()));
            slStart.add(Calendar.HOUR, 2);
        } catch (ParseException e) {
            slStart.set(2012, Calendar.OCTOBER, 29, DAY_START_HOUR, 0);
            Logger.ex(e);
        }
        return slStart;
    }

    /**
     * Same steps as getStartOfScheduleDate, applied to the config end date; the result is 2 AM
     * Eastern on that date.
     */
    public static GregorianCalendar getEndofScheduleDate() {
        GregorianCalendar slEnd = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
        try {
            START_END_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
            slEnd.setTime(START_END_DATE_FORMAT.parse(MasterConfig.getInstance().getEndDate()));
            slEnd.add(Calendar.HOUR, 2);
        } catch (ParseException e) {
            slEnd.set(2013, Calendar.APRIL, 3, DAY_START_HOUR, 0);
            Logger.ex(e);
        }
        return slEnd;
    }

    /**
     * Adds 12 hours to midnight Eastern on the end date, giving noon. This is the cutoff that
     * shouldLoadTwoDaysOfGamesForDash checks.
     */
    public static GregorianCalendar getEndofScheduleDateAtNoon() {
        GregorianCalendar slEnd = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
        try {
            START_END_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
            slEnd.setTime(START_END_DATE_FORMAT.parse(MasterConfig.getInstance().getEndDate()));
            slEnd.add(Calendar.HOUR, 12);
        } catch (ParseException e) {
            slEnd.set(2014, Calendar.JULY, 21, END_TIME_FOR_TWO_DAYS_OF_GAMES, 0);
            Logger.ex(e);
        }
        return slEnd;
    }

    public static GregorianCalendar getValidScheduleDate(GregorianCalendar date) {
        // The conditions are checked in order, ignoring time of day. Before the preseason start,
        // the preseason start is returned. After the preseason end but before the schedule start,
        // the schedule start is returned. After the schedule end, the schedule end is returned.
        // Otherwise the input is returned unchanged. When clamped, the result carries the bound's
        // own hour, not the input's.
        return isDateBeforeDisregardTime(date, getPreseasonStartTime()) ? getPreseasonStartTime() :
                isDateBeforeDisregardTime(getPreseasonEndTime(), date) && isDateBeforeDisregardTime(date, getStartOfScheduleDate()) ?
                        getStartOfScheduleDate() :
                        isDateBeforeDisregardTime(getEndofScheduleDate(), date) ?
                                getEndofScheduleDate() :
                                date;
    }

    public static boolean isValidScheduleDate(GregorianCalendar date) {
        // True when the date falls on the schedule start day, the end day or any day between them.
        return !isDateBeforeDisregardTime(date, getStartOfScheduleDate()) && !isDateAfterDisregardTime(date, getEndofScheduleDate());
    }


    public static boolean isDateBeforeDisregardTime(GregorianCalendar date1, GregorianCalendar date2) {
        // Compares year first, then day-of-year, each read in its own calendar's zone. The same
        // day gives false, and the last day of one year is before the first day of the next
        // because the years differ.
        return date1.get(Calendar.YEAR) < date2.get(Calendar.YEAR) || (date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) && date1.get(Calendar.DAY_OF_YEAR) < date2.get(Calendar.DAY_OF_YEAR));
    }

    public static boolean isDateAfterDisregardTime(GregorianCalendar date1, GregorianCalendar date2) {
        return isDateBeforeDisregardTime(date2, date1);
    }

    /**
     * Converts only when the flag is on and the calendar is in Eastern, returning a new
     * default-zone calendar at the same instant. Otherwise the same object is returned.
     */
    public static Calendar convertEST2Local(Calendar gc) {
        Calendar calendar = gc;
        if (LibraryUtilities.getLocalTimeFlag()) {
            if (gc.getTimeZone().getID().equals(TimeZone.getTimeZone("US/Eastern").getID())) {
                calendar = new GregorianCalendar(TimeZone.getDefault());
                calendar.setTimeInMillis(gc.getTimeInMillis());
            }
        }
        return calendar;
    }

    public static String getLocalDate() {
        GregorianCalendar localTime = new GregorianCalendar();
        // Both offsets come from the default zone, because new GregorianCalendar() and
        // Calendar.getInstance() use it, so the two raw-offset shifts cancel. The result is
        // today's device-zone date as yyyyMMdd.
        localTime.setTimeInMillis(localTime.getTimeInMillis() - localTime.getTimeZone().getRawOffset());

        localTime.setTimeZone(Calendar.getInstance().getTimeZone());
        localTime.setTimeInMillis(localTime.getTimeInMillis() + localTime.getTimeZone().getRawOffset());

        return (String) DateFormat.format(YYYY_MM_DD, localTime);
    }

    /**
     * Trace for "11:00 PM ET": hours "11", minutes substring(3,5)="00", marker
     * substring(6,8)="PM". That is 11 PM on today's Eastern date, moved to the device zone when
     * the flag is on, formatted as "h:mm a", followed by a shortened zone name. Any exception
     * returns the input unchanged.
     */
    public static String formatDate(String date) {
        try {

            //*** This is to format the schedule time display of format: 11:00 PM ET
            int hr = 0;
            int min = 0;
            int colon = date.indexOf(':');
            int space = date.indexOf(' ');
            String hours = date.substring(0, colon);
            String minutes = date.substring(colon + 1, colon + 3);
            // Takes exactly the two characters after the first space as the AM/PM marker.
            String AmPm = date.substring(space + 1, space + 3);
            try {
                // A non-numeric minute or hour is left at 0 instead of failing the whole format.
                min = Integer.parseInt(minutes);
            } catch (Exception e) {
            }
            try {
                hr = Integer.parseInt(hours);
            } catch (Exception e) {
            }
            // Calendar.HOUR runs 0-11, so 12 o'clock is hour 0
            if (hr == 12) {
                hr = 0;
            }

            GregorianCalendar fromDate = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
            fromDate.set(Calendar.AM_PM, AmPm.equalsIgnoreCase(AM) ? Calendar.AM : Calendar.PM);
            fromDate.set(Calendar.MINUTE, min);
            fromDate.set(Calendar.HOUR, hr);
            // Without the local-time flag, toDate is the same Eastern calendar.
            GregorianCalendar toDate = fromDate;
            if (LibraryUtilities.getLocalTimeFlag()) {
                toDate = new GregorianCalendar(TimeZone.getDefault());
                toDate.setTimeInMillis(fromDate.getTimeInMillis());
            }

            String formattedTime = DateFormat.format(FORMAT3, toDate).toString();
            String formattedTimeZone = DateFormat.format("zz", toDate).toString();
            if (formattedTimeZone.length() >= 3) {
                // Keeps the first and third characters, so "EST" or "EDT" become "ET" and "PST"
                // becomes "PT". Names shorter than three characters are kept as they are.
                formattedTimeZone = "" + formattedTimeZone.charAt(0) + formattedTimeZone.charAt(2);
            }

            date = formattedTime + ' ' + formattedTimeZone;
            return date;
        }
        catch (Exception e) {

        }
        return date;
    }


    private static boolean useLocalTimeZone() {
        return LibraryUtilities.getLocalTimeFlag();
    }


    /**
     * Reads the year, month and day from fixed positions of a yyyyMMdd string; text shorter than
     * eight characters throws. Null or empty input gives null.
     */
    public static GregorianCalendar getGregorianCalendar(String date) {
        GregorianCalendar calendar = null;
        if (StringUtilities.nonEmptyString(date)) {
            int year = Integer.parseInt(date.substring(0, 4));
            int month = Integer.parseInt(date.substring(4, 6));
            int day = Integer.parseInt(date.substring(6, 8));
            if (useLocalTimeZone()) {
                calendar = new GregorianCalendar(TimeZone.getDefault());
            } else {
                calendar = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
            }

            calendar.set(Calendar.YEAR, year);
            // Calendar months are 0-based, so "06" is stored as 5.
            calendar.set(Calendar.MONTH, month-1);
            // Only the date fields are set; the time of day stays that of the moment the calendar
            // was created.
            calendar.set(Calendar.DAY_OF_MONTH, day);
        }

        return calendar;
    }

    /**
     * Gets calendar with format. Date format is not validated. If the date cannot be parsed, null is returned.
     *
     * @param givenDate The date string to parse.
     * @param format Format of the given date.
     * @return Calendar object from the supplied string, or null.
     */
    public static Calendar getCalendarWithFormat(final String givenDate, final String format) {
        if (givenDate == null || format == null) {
            return null;
        }

        // A new formatter is made per call. Without a zone in the format, the text is read in the
        // device's default zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            Date date = sdf.parse(givenDate);
            // The returned calendar is in the default zone, even when the string carried an
            // Eastern offset.
            Calendar instance = Calendar.getInstance();
            instance.setTime(date);
            return instance;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * When the flag is on, this always returns a new Eastern calendar for the same instant,
     * whatever the input zone. Otherwise it returns the same object.
     */
    public static GregorianCalendar convertLocal2EST(GregorianCalendar gc) {
        GregorianCalendar calendar = gc;
        if (LibraryUtilities.getLocalTimeFlag()) {

            calendar = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
            calendar.setTimeInMillis(gc.getTimeInMillis());
        }
        return calendar;
    }

	public static String convertESTtoLocalTime(String estDateTime, String format) {
		// The default output pattern gives text such as "7:30PM".
		return convertESTtoLocalTime(estDateTime, format, FORMAT2);
	}

    /**
     * Parses with the input format, taking the zone from the string when the format has one. It
     * writes the result in the device's default zone and uppercases it so "pm" becomes "PM". A
     * parse failure is logged and gives an empty string.
     */
    public static String convertESTtoLocalTime(String estDateTime, String format , String outputFormat) {
        try {
            SimpleDateFormat formatter2 = new SimpleDateFormat(outputFormat);
            formatter2.setTimeZone(Calendar.getInstance().getTimeZone());

            SimpleDateFormat formatter1 = new SimpleDateFormat(format);
            Date estTime = formatter1.parse(estDateTime.trim());
            return formatter2.format(estTime).toUpperCase();
        } catch (ParseException e) {
            Logger.ex(e);
        }
        return "";
    }
    /**
     * Gets elapsed time minutes seconds string.
     *
     * @param timeInMilliSeconds Time in milliseconds in long type.
     * @return Time string with minutes and seconds from the given time in milliseconds.
     */
    public static String getElapsedTimeMinutesSecondsString(long timeInMilliSeconds) {
        // 3725000 ms gives 3725 s, which is "1:02:05", and 65000 ms gives "01:05". Hours appear
        // only when non-zero and are not padded.
        long totalSeconds = timeInMilliSeconds / 1000;
        long second = totalSeconds % 60;
        long minute = (totalSeconds / 60) % 60;
        long hour = totalSeconds / (60 * 60);

        String time = "";

        if (hour != 0) {
            time += hour + ":";
        }

        // FORMAT pads minutes and seconds to two digits; the hour part above is not padded.
        time += String.format(FORMAT, minute) + ':' + String.format(FORMAT, second);

        return time;
    }

    public static String getDateString(Calendar date) {
        return getDateString(date, false);
    }

    /**
     * Produces "MM/dd/yyyy", or "yyyy/MM/dd" when isYearFirst is true. A null date gives "".
     */
    public static String getDateString(Calendar date, boolean isYearFirst) {
        if (date == null) {
            return "";
        }


        if (isYearFirst) {
            return Integer.toString(date.get(Calendar.YEAR)) + '/' + getDateWithoutYear(date);
        } else {
            return getDateWithoutYear(date) + '/' + Integer.toString(date.get(Calendar.YEAR));
        }

    }

    public static String getDateStringWithShortYear(Calendar date) {
        if (date == null) {
            return "";
        }

        // The year is reduced by 2000 with no padding, so a year ending in 05 gives "5".
        return getDateWithoutYear(date) + '/' + (date.get(Calendar.YEAR) - 2000);
    }


    /**
     * Rewrites "MM/dd/yyyy" as "MMM dd, yyyy", with the month abbreviation in the default locale.
     * Text that does not parse is returned unchanged.
     */
    public static String getFormattedDateForAnalytics(String date) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        try {
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
        SimpleDateFormat newSDF = new SimpleDateFormat(MMM_DD_C_YYYY);
        date = newSDF.format(cal.getTime());
        return date;
    }

    public static String getDateWithoutYear(Calendar date) {
        if (date == null) {
            return "";
        }

        StringBuilder sBuilder = new StringBuilder();
        // MONTH is 0-based, so +1 gives the calendar month, which is then zero-padded along with
        // the day: month index 0 and day 7 give "01/07".
        final String month = Integer.toString(date.get(Calendar.MONTH) + 1);
        if (month.length() == 1) {
            sBuilder.append('0');
        }
        sBuilder.append(month).append('/');
        final String day = Integer.toString(date.get(Calendar.DAY_OF_MONTH));
        if (day.length() == 1) {
            sBuilder.append('0');
        }
        sBuilder.append(day);
        return sBuilder.toString();
    }

    /**
     * Changes the calendar dateToChange's Day of Month, Month, Year so it matches
     * the dateToMatch's Day of Month, Month, Year. The other fields in the
     * dateToChange are not modified.
     *
     * @param dateToMatch
     * @param dateToChange
     */
    public static void matchCalendarDayMonthYear(GregorianCalendar dateToMatch, Calendar dateToChange) {
        dateToChange.set(Calendar.DAY_OF_MONTH, dateToMatch.get(Calendar.DAY_OF_MONTH));
        dateToChange.set(Calendar.MONTH, dateToMatch.get(Calendar.MONTH));
        dateToChange.set(Calendar.YEAR, dateToMatch.get(Calendar.YEAR));
    }

    public static TimeZone getDisplayTimeZone() {
        boolean useLocalTimeZone = SharedPreferencesManager.getLocalTimeFlag();
        // Reads the flag from SharedPreferencesManager, the same source as shouldUseLocalTimeZone.
        return useLocalTimeZone ? TimeZone.getDefault() : TimeZone.getTimeZone("US/Eastern");
    }

    /**
     * Formats the supplied date.
     *
     * @param date The date to format.
     * @param format The format of the date. This string format should be a valid
     * {@link java.text.SimpleDateFormat} date format.
     * @return Formatted date as a String. Or empty string if date or format are null.
     */
    public static String formatDate(GregorianCalendar date, String format) {
        if (date != null && !StringUtil.isEmpty(format)) {
            // Uses Android's DateFormat, which formats the calendar in its own zone.
            return DateFormat.format(format, date).toString();
        } else {
            return "";
        }
    }

    /**
     * Returns the text before the first space, so "abc def" gives "abc". Null, empty or space-free
     * input is returned as is.
     */
    public static String getDateFromDateTimeString(String dateTime) {
        String result = dateTime;
        if (dateTime != null && dateTime.length() > 0) {
            if (dateTime.contains(" ")) {
                result = dateTime.substring(0, dateTime.indexOf(" "));
            }
        }
        return result;
    }

    /**
     * Picks the largest unit whose truncated count is non-zero: 45 s gives "45s", 90 s "1m", 3,599
     * s "59m", 86,400 s "1d". A future event is clamped to 0 and gives "0s". A null argument gives
     * "0m".
     */
    public static String getTimeAgo(Date currentDate, Date eventDate) {
        String result = "0m";
        if (currentDate != null && eventDate != null) {
            long timeDifferenceInMilliSeconds = currentDate.getTime() - eventDate.getTime();
            if (timeDifferenceInMilliSeconds <= 0) {
                timeDifferenceInMilliSeconds = 0;
            }
            long timeDifferenceInSeconds = timeDifferenceInMilliSeconds / 1000;
            long timeDifferenceInMinutes = timeDifferenceInSeconds / 60;
            long timeDifferenceInHours = timeDifferenceInMinutes / 60;
            long timeDifferenceInDays = timeDifferenceInHours / 24;

            if (timeDifferenceInMinutes == 0) {
                result = Integer.toString((int)(timeDifferenceInSeconds)) + "s";
            } else if (timeDifferenceInHours == 0) {
                result = Integer.toString((int)(timeDifferenceInMinutes)) + "m";
            } else if (timeDifferenceInDays == 0) {
                result = Integer.toString((int)(timeDifferenceInHours)) + "h";
            } else {
                result = Integer.toString((int)(timeDifferenceInDays)) + "d";
            }
        }
        return result;
    }

    /**
     * "7:30 PM ET" loses its first space and becomes "7:30PM ET", then "7:30PM EST" (or "EDT" while
     * Eastern daylight time is in effect), which is then parsed on today's Eastern date. "TBD" and
     * any text when local time is off pass through with only the space removed.
     */
    public static String getTimeStringBasedOnLocalTimeSetting(String timeString) {
        String returnTime = timeString;
        if (StringUtilities.nonEmptyString(returnTime)) {
            // The space is removed before the TBD check, so "TBD" and text with a space inside it
            // are compared in their joined form.
            returnTime = removeSpaceFromDateString(returnTime);
            if (!returnTime.equals(TBD) && SharedPreferencesManager.getLocalTimeFlag()) {
                GregorianCalendar eastern = getCurrentDate(false);
                // Turns the ET suffix into a zone abbreviation the "z" parse pattern accepts.
                // replace changes every "ET" in the string.
                returnTime = returnTime.replace(ET, eastern.getTimeZone().inDaylightTime(eastern.getTime()) ? "EDT" : EST);
                // Puts today's Eastern date in front so the parse yields a full instant. The
                // output is "h:mma" in the device zone, and a failed parse gives "".
                returnTime = convertESTtoLocalTime(DateFormat.format(YYYY_MM_DD, eastern) + " " + returnTime, YYYY_MM_DD + " h:mma z");
            }
        }
        return returnTime;
    }

    private static String removeSpaceFromDateString(String date) {
        String result = date;
        // Only the first space is removed.
        final int spaceIndex = date.indexOf(' ');
        if(spaceIndex >= 0) {
            result = date.substring(0, spaceIndex) + date.substring(spaceIndex + 1);
        }
        return result;
    }

    public static String getCurrentYear() {
        // The year in the device's default zone, not the chosen display zone.
        final Calendar currentDate = Calendar.getInstance();
        return String.valueOf(currentDate.get(Calendar.YEAR));
    }

    public static boolean sameCalendarDate(Calendar calendarDateOne, Calendar calendarDateTwo) {
        // Year and day-of-year are each read in the calendar's own zone.
        return sameCalendarYear(calendarDateOne, calendarDateTwo) &&
                calendarDateOne.get(Calendar.DAY_OF_YEAR) == calendarDateTwo.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean sameCalendarYear(Calendar currentDate, Calendar gameDate) {
        return currentDate.get(Calendar.YEAR) == gameDate.get(Calendar.YEAR);
    }

    /**
     * True when the first date is the calendar day after the second, also across a year end.
     * Null gives false.
     */
    public static boolean isCalendarDatesOneDayApart(Calendar calendarDateOne,
                                                     Calendar calendarDateTwo) {
        boolean result = true;
        if (calendarDateOne != null && calendarDateTwo != null) {
            // The clone keeps the caller's calendar from being changed by add.
            Calendar dayAfter = (Calendar) calendarDateTwo.clone();
            dayAfter.add(Calendar.DAY_OF_YEAR, 1);
            if (!sameCalendarDate(calendarDateOne, dayAfter)) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

}
