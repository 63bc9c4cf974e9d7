// Stand-in for Android-PickerView 4.x's TimePickerView: an AlertDialog with Android's DatePicker and TimePicker;
// its confirm button hands the picked Date, kept within the range, to the app's listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {

    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar startDate;
    private final Calendar endDate;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final AlertDialog dialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar startDate, Calendar endDate) {
        this.listener = listener;
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        if (startDate != null) {
            datePicker.setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            datePicker.setMaxDate(endDate.getTimeInMillis());
        }
        Calendar now = clamp(Calendar.getInstance());
        datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(now.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(now.get(Calendar.MINUTE));
        // DatePicker cannot hide single fields. The whole date shows if any of year, month or day
        // is asked for, unlike the library's separate wheels.
        datePicker.setVisibility(type[0] || type[1] || type[2] ? DatePicker.VISIBLE : DatePicker.GONE);
        timePicker.setVisibility(type[3] || type[4] ? TimePicker.VISIBLE : TimePicker.GONE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(datePicker);
        content.addView(timePicker);
        dialog = new AlertDialog.Builder(context).setView(content).setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        returnData();
                    }
                }).create();
    }

    private Calendar clamp(Calendar date) {
        if (startDate != null && date.before(startDate)) {
            return (Calendar) startDate.clone();
        }
        if (endDate != null && date.after(endDate)) {
            return (Calendar) endDate.clone();
        }
        return date;
    }

    public void show() {
        dialog.show();
    }

    /** Hands the picked time (hours, minutes or seconds not shown are 0), kept within the range, to the listener. */
    public void returnData() {
        Calendar c = Calendar.getInstance();
        // Seconds cannot be picked here, unlike with the library's wheels. When seconds are shown,
        // the current second is used.
        int second = type[5] ? c.get(Calendar.SECOND) : 0;
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                type[3] ? timePicker.getHour() : 0, type[4] ? timePicker.getMinute() : 0, second);
        c.set(Calendar.MILLISECOND, 0);
        // The view argument is always null here, while the library passes the view the picker was
        // shown for.
        listener.onTimeSelect(clamp(c).getTime(), null);
    }
}
