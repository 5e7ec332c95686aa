/*
 * Provides a compound view with two buttons that show and set the start and end of a date range.
 * It chooses one of four layouts from the orientation and theme XML attributes. A tap on either
 * button opens a DatePickerFragment, and its result becomes the start at 00:00:00 or the end at
 * 23:59:59 of the picked day. If a pick would put the start after the end, the other bound moves
 * to the same day, and then the OnDatePickedListener is called. The context must unwrap to an
 * Activity, because the picker is shown through that Activity's fragment manager.
 */
package com.ixvibex.dgfereader.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvibex.dgfereader.R;

import java.text.DateFormat;
import java.util.Calendar;

public class DateRangeSelector extends LinearLayout {

    /**
     * The Calendar setters and the pick handlers keep the start at 00:00:00 and the end at
     * 23:59:59 of their days, and the handlers keep the start from coming after the end.
     */
    Calendar startDateTime;
    Calendar endDateTime;

    private Button startBtn;
    private Button endBtn;

    private OnDatePickedListener mOnDatePickedListener;

    private DateFormat dateFormat;
    /**
     * Internal codes for the orientation and theme attribute strings, which init maps to these
     * values.
     */
    private static final int ORIENTATION_HORIZONTAL = 1;
    private static final int ORIENTATION_VERTICAL   = 2;

    private static final int STYLE_DARK  = 1;
    private static final int STYLE_CLEAR = 2;

    TextView startLabel;
    TextView endLabel;

    View rootView;

    Context context;
    AttributeSet attrs;

    int orientation = ORIENTATION_HORIZONTAL;
    int style = STYLE_DARK;

    public DateRangeSelector(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DateRangeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        init();
    }

    private void init() {
        // When the view is built without attributes, these lookups find nothing, so the default
        // orientation and style stay in place.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DateRangeSelector, 0, 0);
        String orientationStr = a.getString(R.styleable.DateRangeSelector_orientation);
        if (orientationStr != null) {
            // Any value other than "vertical" gives horizontal.
            if (orientationStr.equals("vertical"))
                orientation = ORIENTATION_VERTICAL;
            else
                orientation = ORIENTATION_HORIZONTAL;
        }

        String styleStr = a.getString(R.styleable.DateRangeSelector_theme);
        if (styleStr != null) {
            // Any value other than "dark" gives the clear style.
            if (styleStr.equals("dark"))
                style = STYLE_DARK;
            else
                style = STYLE_CLEAR;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate with this view as parent attaches the layout inside it, so rootView is this view
        // itself.
        if (orientation == ORIENTATION_HORIZONTAL) {
            if (style == STYLE_CLEAR) {
                rootView = inflater.inflate(R.layout.date_selector_horizontal_clear, this);
            } else {
                rootView = inflater.inflate(R.layout.date_selector_horizontal_dark, this);
            }
        }
        else {
            if (style == STYLE_CLEAR) {
                rootView = inflater.inflate(R.layout.date_selector_vertical_clear, this);
            } else {
                rootView = inflater.inflate(R.layout.date_selector_vertical_dark, this);
            }
        }

        // A locale-dependent short date with no time part, so the normalised times never appear on
        // the buttons.
        dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

        startBtn = rootView.findViewById(R.id.date_selector_start);
        endBtn   = rootView.findViewById(R.id.date_selector_end);

        startBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new fragment is made for each tap. The Calendar it hands back becomes the new
                // start, so the start never shares an object with the end.
                DatePickerFragment picker = new DatePickerFragment();
                picker.setOnDateChangeListener(new DatePickerFragment.OnDateChangeListener() {
                    @Override
                    public void onChange(Calendar selectedDate) {
                        startBtn.setText(dateFormat.format(selectedDate.getTime()));
                        // Keeps the picker's Calendar object itself, which arrives at 00:00:01,
                        // and the lines below reset it to midnight.
                        startDateTime = selectedDate;
                        startDateTime.set(Calendar.MINUTE, 0);
                        startDateTime.set(Calendar.SECOND, 0);
                        startDateTime.set(Calendar.HOUR_OF_DAY, 0);
                        // For example, with the end at 5 March 23:59:59, picking 8 March sets the
                        // start to 8 March 00:00:00, and the end becomes a clone set to 8 March
                        // 23:59:59. The clone is needed because the end setter adopts and rewrites
                        // the Calendar it receives, and would otherwise drag the start to
                        // 23:59:59.
                        if (startDateTime.after(endDateTime)) {
                            setEndDateTimestamp((Calendar) startDateTime.clone());
                            endBtn.setText(dateFormat.format(selectedDate.getTime()));
                        }
                        if (mOnDatePickedListener != null)
                            mOnDatePickedListener.onPick();
                    }
                });
                // Shown through the Activity found by unwrapping the view's context.
                picker.show(scanForActivity(context).getFragmentManager(), "datePicker");
            }
        });

        endBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment picker = new DatePickerFragment();
                picker.setOnDateChangeListener(new DatePickerFragment.OnDateChangeListener() {
                    @Override
                    public void onChange(Calendar selectedDate) {
                        endBtn.setText(dateFormat.format(selectedDate.getTime()));
                        endDateTime = selectedDate;
                        endDateTime.set(Calendar.HOUR_OF_DAY, 23);
                        endDateTime.set(Calendar.MINUTE, 59);
                        endDateTime.set(Calendar.SECOND, 59);
                        // Picking the same day as the start never triggers this, since 23:59:59 is
                        // after 00:00:00. Picking 2 March against a start of 5 March moves the
                        // start to a clone at 2 March 00:00:00.
                        if (endDateTime.before(startDateTime)) {
                            setStartDateTimestamp((Calendar) endDateTime.clone());
                            startBtn.setText(dateFormat.format(selectedDate.getTime()));
                        }
                        if (mOnDatePickedListener != null)
                            mOnDatePickedListener.onPick();
                    }
                });
                picker.show(scanForActivity(context).getFragmentManager(), "datePicker");
            }
        });


        startLabel = rootView.findViewById(R.id.start_label);
        endLabel   = rootView.findViewById(R.id.end_label);

        String startLabelStr = a.getString(R.styleable.DateRangeSelector_startLabel);
        if (startLabelStr != null) {
            startLabel.setText(startLabelStr);
            // The size comes from labelSize in pixels, defaulting to 20 px. It is applied only
            // when label text is given.
            startLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.DateRangeSelector_labelSize, 20));
        }

        String endLabelStr   = a.getString(R.styleable.DateRangeSelector_endLabel);
        if (endLabelStr != null) {
            endLabel.setText(endLabelStr);
            endLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.DateRangeSelector_labelSize, 20));
        }
        // Recycled only after the last attribute read, the label strings above.
        a.recycle();

        // The initial range is today only, from midnight to 23:59:59. The milliseconds keep their
        // current value.
        startDateTime = Calendar.getInstance();
        startDateTime.set(Calendar.MINUTE, 0);
        startDateTime.set(Calendar.SECOND, 0);
        startDateTime.set(Calendar.HOUR_OF_DAY, 0);
        endDateTime = Calendar.getInstance();
        endDateTime.set(Calendar.HOUR_OF_DAY, 23);
        endDateTime.set(Calendar.MINUTE, 59);
        endDateTime.set(Calendar.SECOND, 59);

        startBtn.setText(dateFormat.format(startDateTime.getTime()));
        endBtn.setText(dateFormat.format(endDateTime.getTime()));
    }

    /**
     * Unlike the Calendar overload, this keeps the exact time of day it is given and changes the
     * existing Calendar in place.
     */
    public void setStartDateTimestamp(long timestamp) {
        this.startDateTime.setTimeInMillis(timestamp);
        startBtn.setText(dateFormat.format(startDateTime.getTime()));
    }

    public void setEndDateTimestamp(long timestamp) {
        this.endDateTime.setTimeInMillis(timestamp);
        endBtn.setText(dateFormat.format(endDateTime.getTime()));
    }

    public void setStartLabel(String label) {
        startLabel.setText(label);
        // Always 20 px, whatever labelSize was set in XML.
        startLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
    }

    public void setEndLabel(String label) {
        endLabel.setText(label);
        endLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
    }

    /**
     * Adopts the caller's Calendar and rewrites its time fields, so the caller's object and this
     * view's start are the same object from now on.
     */
    public void setStartDateTimestamp(Calendar calendar) {
        startDateTime = calendar;
        startDateTime.set(Calendar.HOUR_OF_DAY, 0);
        startDateTime.set(Calendar.MINUTE, 0);
        startDateTime.set(Calendar.SECOND, 0);
        startBtn.setText(dateFormat.format(startDateTime.getTime()));
    }

    public void setEndDateTimestamp(Calendar calendar) {
        endDateTime = calendar;
        endDateTime.set(Calendar.HOUR_OF_DAY, 23);
        endDateTime.set(Calendar.MINUTE, 59);
        endDateTime.set(Calendar.SECOND, 59);
        endBtn.setText(dateFormat.format(endDateTime.getTime()));
    }

    /**
     * Returns the internal Calendar. Changing it changes the selection without updating the button
     * text.
     */
    public Calendar getStartDateTime() {
        return this.startDateTime;
    }

    public Calendar getEndDateTime() {
        return this.endDateTime;
    }

    /**
     * The listener is called after each pick, once both bounds have been adjusted.
     */
    public void setOnDatePicked(OnDatePickedListener listener) {
        this.mOnDatePickedListener = listener;
    }

    public interface OnDatePickedListener {
        public void onPick();
    }

    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Reset to today on each dialog creation, so the picker always opens on the current
            // date, not on the current selection.
            selectedDate = Calendar.getInstance();
            selectedDate.set(Calendar.HOUR_OF_DAY, 0);
            selectedDate.set(Calendar.MINUTE, 0);
            selectedDate.set(Calendar.SECOND, 0);
            selectedDate.set(Calendar.MILLISECOND, 0);

            // Create a new instance of DatePickerDialog and return it
            int year = selectedDate.get(Calendar.YEAR);
            int day = selectedDate.get(Calendar.DATE);
            int month = selectedDate.get(Calendar.MONTH);
            DatePickerDialog picker = new DatePickerDialog(getActivity(), this, year, month, day);
            picker.setTitle(getString(R.string.select));
            return picker;
        }

        @Override
        public void onDateSet(DatePicker picker, int year, int month, int day){
            selectedDate.set(Calendar.YEAR, year);
            selectedDate.set(Calendar.DATE, day);
            selectedDate.set(Calendar.MONTH, month);
            selectedDate.set(Calendar.HOUR_OF_DAY, 0);
            selectedDate.set(Calendar.MINUTE, 0);
            // Picked dates carry 00:00:01.000. The start listener moves that time to 00:00:00, and
            // the end listener to 23:59:59.
            selectedDate.set(Calendar.SECOND, 1);
            selectedDate.set(Calendar.MILLISECOND, 0);
            if (mOnDateChangeListener != null)
                mOnDateChangeListener.onChange(selectedDate);
        }

        public interface OnDateChangeListener {
            public void onChange(Calendar selectedDate);
        }

        private OnDateChangeListener mOnDateChangeListener;
        public void setOnDateChangeListener(OnDateChangeListener listener) {
            this.mOnDateChangeListener = listener;
        }

        Calendar selectedDate;
    }

    /**
     * Unwraps nested ContextWrappers recursively until it reaches an Activity. It returns null if
     * the chain ends without one.
     */
    private static Activity scanForActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity)cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper)cont).getBaseContext());

        return null;
    }
}
