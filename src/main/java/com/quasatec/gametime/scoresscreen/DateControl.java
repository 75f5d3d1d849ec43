/*
 * Keeps the schedule date chosen on the scores screen and drives the back, forward and calendar
 * controls for it. Each date change passes through the season bounds from CalendarUtilities. A
 * date outside the schedule produces a toast, and the label is refreshed. The owning activity is
 * told through onDateChanged. The activity's layout must already hold the three views, because the
 * constructor looks them up at once.
 */
package com.quasatec.gametime.scoresscreen;

import android.app.DatePickerDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.util.CalendarUtilities;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

class DateControl {

    private ScoresScreen activity;
    /**
     * Always the result of getValidScheduleDate, or of a one-day step that passed the season
     * check.
     */
    private GregorianCalendar date;
    private View backButton;
    private View forwardButton;
    private TextView calendarButton;

    // Reused so that only one toast is shown at a time
    private Toast toast = null;

    public DateControl(ScoresScreen activity) {
        this.activity = activity;
        // The start date is today's schedule day, passed through getValidScheduleDate a second
        // time.
        date = CalendarUtilities.getValidScheduleDate(CalendarUtilities.getValidScheduleDateFromToday());

        setUpDateUi();
    }

    /**
     * Hides or shows all three controls together, then refreshes the label.
     */
    public void showDateChangeButtons(boolean show) {
        backButton.setVisibility(show ? View.VISIBLE : View.GONE);
        forwardButton.setVisibility(show ? View.VISIBLE : View.GONE);
        calendarButton.setVisibility(show ? View.VISIBLE : View.GONE);

        setCurrentDateText();
    }

    public GregorianCalendar getDate() {
        return date;
    }

    public void setDate(GregorianCalendar newDate) {
        date = CalendarUtilities.getValidScheduleDate(newDate);
        setCurrentDateText();
    }

    public DatePickerDialog getDatePickerDialog() {
        DatePickerDialog.OnDateSetListener callback = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                moveToDate(year, monthOfYear, dayOfMonth);
                onDateUpdated();
            }
        };

        // Calendar.MONTH is zero-based, the same as the picker's month argument, so no conversion
        // is needed.
        return new DatePickerDialog(activity, callback, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Refreshes an existing picker so it opens on the current date rather than the date it was
     * built with.
     */
    public void prepareDateDialog(DatePickerDialog dialog) {
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    private void setUpDateUi() {
        initializeVariables();
        addOnClickListeners();
        setCurrentDateText();
    }

    private void initializeVariables() {
        backButton = activity.findViewById(R.id.preDate);
        forwardButton = activity.findViewById(R.id.nextDate);
        calendarButton = (TextView)activity.findViewById(R.id.currentDate);
    }

    private void addOnClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveOneDayBackward();
                onDateUpdated();
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveOneDayForward();
                onDateUpdated();
            }
        });

        calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog id 1 is handed to the activity; the dialog it builds is not created here.
                activity.showDialog(1);
            }
        });
    }

    private void moveOneDayForward() {
        // The step is made on a clone, so the stored date changes only when the new day passes the
        // season check. For example, stepping forward from the last schedule day gives a day after
        // the end, so a toast is shown and the date stays put.
        GregorianCalendar clonedDate = (GregorianCalendar) date.clone();
        clonedDate.add(GregorianCalendar.DAY_OF_YEAR, 1);

        if (CalendarUtilities.isDateAfterDisregardTime(clonedDate, CalendarUtilities.getEndofScheduleDate())) {
            makeToast(activity.getString(R.string.err_date_after_season));
        } else {
            date = clonedDate;
        }
    }

    /**
     * Same as the forward step, but bounded by the start of the schedule.
     */
    private void moveOneDayBackward() {
        GregorianCalendar clonedDate = (GregorianCalendar) date.clone();
        clonedDate.add(GregorianCalendar.DAY_OF_YEAR, -1);

        if (CalendarUtilities.isDateBeforeDisregardTime(clonedDate, CalendarUtilities.getStartOfScheduleDate())) {
            makeToast(activity.getString(R.string.err_date_before_season));
        } else {
            date = clonedDate;
        }
    }

    private void moveToDate(int year, int month, int day) {
        // Hour 4 Eastern, the zone the schedule's days are counted in, gives 04:00 instead of
        // midnight. The season checks ignore the time of day. The toasts only inform the user;
        // the stored date is whatever getValidScheduleDate returns for the picked day.
        date = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
        date.set(year, month, day, 4, 0);

        if (CalendarUtilities.isDateBeforeDisregardTime(date, CalendarUtilities.getStartOfScheduleDate())) {
            makeToast(activity.getString(R.string.err_date_before_season));
        } else if (CalendarUtilities.isDateAfterDisregardTime(date, CalendarUtilities.getEndofScheduleDate())) {
            makeToast(activity.getString(R.string.err_date_after_season));
        }

        date = CalendarUtilities.getValidScheduleDate(date);
    }

    /**
     * The label is updated before the activity is notified, so the activity sees the new date both
     * in the label and through getDate.
     */
    private void onDateUpdated() {
        setCurrentDateText();
        activity.onDateChanged();
    }

    private void setCurrentDateText() {
        // Renders as an abbreviated weekday, full month name, two-digit day and four-digit year.
        calendarButton.setText(DateFormat.format("E, MMMM dd, yyyy", date));
    }

    /**
     * If a toast already exists, its text is replaced and it is shown again, so quick repeated
     * taps do not queue up several toasts.
     */
    private void makeToast(String message) {
        if (toast != null) {
            toast.setText(message);
            toast.show();
        } else {
            toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
