/*
 * Shows a date picker and a 24-hour time picker in one dialog and reports the choice to a
 * GetDateTimeListen as text in the form "yyyy-MM-dd HH:mm". Callers chain setters on a new
 * instance. setOldDate only stores a preset date and time in fields, so it must come before the
 * setter that applies them. setDate, setMaxDate and setRangeDate each call show() first, because
 * the pickers exist only after onCreate has run. setMaxDate and setRangeDate also install
 * listeners that pull the time back to a ceiling held in datehour and dateminute. The confirm
 * button formats the picker values, and cancel just dismisses.
 */
package com.mobile.cloudcubic.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The choose the date and time of dialog
 */
public class DateTimeDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept as passed rather than as the application context, because initView casts it to Activity
     * to size the pickers.
     */
    private Context mContext;
    private TextView cancelTx,datermineTx;
    private DatePicker datePicker;
    /**
     * dateYear, dateMonth, dateDay, dayHour and dayMinute hold the preset from setOldDate, with
     * the month 0-based as Calendar gives it. datehour and dateminute hold the time ceiling the
     * listeners enforce. Zero defaults mean nothing was preset.
     */
    private int dateYear,dateMonth,dateDay,datehour,dateminute,dayHour,dayMinute;
    private TimePicker timePicker;
    private GetDateTimeListen listens;
    private String dateValue,timeValue;

    public DateTimeDialog(Context context) {
        super(context);
        mContext = context;
    }

    public DateTimeDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public DateTimeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show(), so the picker fields are null until then.
        setContentView(R.layout.all_choise_date_time_dialog);
        setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * Initialize the layout view
     */
    private void initView() {
        cancelTx = (TextView) findViewById(R.id.cancel_tx);
        datermineTx = (TextView) findViewById(R.id.determine_tx);
        cancelTx.setOnClickListener(this);
        datermineTx.setOnClickListener(this);
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        LinearLayout.LayoutParams dateParams=(LinearLayout.LayoutParams)datePicker.getLayoutParams();
        // Both pickers get the height that Utils.getUISize computes from the Activity and 0.375.
        // The cast throws ClassCastException if the dialog was built with a non-Activity context.
        dateParams.height= Utils.getUISize((Activity)mContext,0.375);
        datePicker.setLayoutParams(dateParams);
        timePicker = (TimePicker) findViewById(R.id.timePicker);
        LinearLayout.LayoutParams timeParams=(LinearLayout.LayoutParams)datePicker.getLayoutParams();
        timeParams.height=Utils.getUISize((Activity)mContext,0.375);
        timePicker.setLayoutParams(timeParams);
        // 24-hour mode keeps getCurrentHour in 0..23, which matches the HH field onClick writes.
        timePicker.setIs24HourView(true);
    }

    /**
     * Set the date to use before
     * @param date
     */
    public  DateTimeDialog setOldDate(String date) {
        // A null or empty date leaves the fields at zero, so the setters fall back to the picker's
        // own date. Text not in "yyyy-MM-dd HH:mm" form makes dataHourLong throw.
        if (!TextUtils.isEmpty(date)){
            Calendar cd = Calendar.getInstance();
            cd.setTime(new Date(dataHourLong(date)));
            dateYear=cd.get(Calendar.YEAR);
            dateMonth=cd.get(Calendar.MONTH);
            dateDay=cd.get(Calendar.DATE);
            dayHour=cd.get(Calendar.HOUR_OF_DAY);
            dayMinute=cd.get(Calendar.MINUTE);
        }
        return this;
    }

    /**
     * Set minimum date
     * @param time
     */
    public  DateTimeDialog setDate(long time) {
        // time is epoch milliseconds used as the earliest selectable day. This setter never calls
        // init, so a setOldDate preset is not applied here.
        show();
        datePicker.setMinDate(time);
        return this;
    }

    /**
     * Set the max date
     */
    public  DateTimeDialog setMaxDate() {
        show();
        SimpleDateFormat  formatter = new SimpleDateFormat ("yyyy-MM-dd");
        try {
            // Formatting and re-parsing with yyyy-MM-dd drops the clock part and gives local
            // midnight today. That value is both the max date and the value the listeners compare
            // against.
            final Date curDate = formatter.parse(formatter.format(new Date(System.currentTimeMillis())));//获取当前时间
            datePicker.setMaxDate(curDate.getTime());
            SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");
            try {
                // The HH:mm round trip keeps only the current hour and minute, and these become
                // the ceiling, for example 14:30.
                Date datetime=sdf.parse(sdf.format(new Date()));
                datehour=datetime.getHours();
                dateminute=datetime.getMinutes();
                timePicker.setCurrentHour(datehour);
                timePicker.setCurrentMinute(dateminute);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A year below 1 means setOldDate set nothing, so init keeps the picker's current day.
            if (dateYear<1) {
                dateYear=datePicker.getYear();
                dateMonth=datePicker.getMonth();
                dateDay=datePicker.getDayOfMonth();
            }
            // A preset hour of 0 counts as no preset, so a midnight preset leaves the current time
            // shown.
            if (dayHour>0) {
                timePicker.setCurrentHour(dayHour);
                timePicker.setCurrentMinute(dayMinute);
            }
            datePicker.init(dateYear, dateMonth, dateDay, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth) {
                    // The picked day is rebuilt unpadded, parsed to midnight and compared with
                    // today. Only on today is the time clamped. With a ceiling of 14:30, a time of
                    // 16:10 becomes 14:30 and 14:45 becomes 14:30.
                    if (dataLong(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth()
                            ,0)==curDate.getTime()) {
                        if (timePicker.getCurrentHour()>datehour){
                            timePicker.setCurrentHour(datehour);//设置当前系统最大时刻
                            timePicker.setCurrentMinute(dateminute);
                        } else if (timePicker.getCurrentHour()==datehour&&timePicker.getCurrentMinute()>dateminute) {

                            timePicker.setCurrentMinute(dateminute);
                        }
                    }
                }
            });
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    // Selected date is today: do not allow a time later than now
                    if (dataLong(datePicker.getYear()+"-"+(datePicker.getMonth()+1) +"-"+datePicker.getDayOfMonth(),0)
                            == curDate.getTime()&&dateminute>0) {
                        // The clamp is skipped while the current minute is 0, for example at
                        // exactly 14:00. An hour over the limit is reset to the hour with minute
                        // 0, so 15:20 becomes 14:00 with a ceiling of 14:30.
                        if (hourOfDay>datehour) {
                            view.setCurrentHour(datehour);
                            view.setCurrentMinute(0);
                        } else if (hourOfDay==datehour&&minute>dateminute){
                            view.setCurrentMinute(dateminute);
                        }
                    }
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * date is "yyyy-MM-dd" and is the first selectable day. If it is today, only that day is
     * allowed and the ceiling is now. Otherwise the range is date and the day after, and the
     * ceiling is hour:00.
     */
    public DateTimeDialog setRangeDate(final  String date, final  int hour) {
        show();
        if (!TextUtils.isEmpty(date)){
            datePicker.setMinDate(dataLong(date,0));
            datehour=hour;
            SimpleDateFormat  formatter = new SimpleDateFormat ("yyyy-MM-dd");
            try {
                final Date curDate = formatter.parse(formatter.format(new Date(System.currentTimeMillis())));//获取当前时间
                // dataLong with 0 gives midnight of date, so equality means date is today.
                if (dataLong(date,0)==curDate.getTime()){//当前时间等于允许设置的范围最大日期
                    datePicker.setMaxDate(dataLong(date,0));
                    SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");
                    try {
                        Date datetime=sdf.parse(sdf.format(new Date()));
                        datehour=datetime.getHours();
                        dateminute=datetime.getMinutes();
                        timePicker.setCurrentHour(datehour);
                        timePicker.setCurrentMinute(dateminute);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else{
                    // Passing 1 adds one calendar day, so the following day is also selectable.
                    datePicker.setMaxDate(dataLong(date,1));
                    //直接设置默认时间，未来日期刻度从0开始
                    timePicker.setCurrentHour(hour);
                    timePicker.setCurrentMinute(0);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (dateYear<1) {
                dateYear=datePicker.getYear();
                dateMonth=datePicker.getMonth();
                dateDay=datePicker.getDayOfMonth();
            }
            if (dayHour>0) {
                timePicker.setCurrentHour(dayHour);
                timePicker.setCurrentMinute(dayMinute);
            }
            // A one-element array lets the anonymous listener write the flag: 1 when the picked
            // day equals date, otherwise 0.
            final int[] isToDay = {0};
            datePicker.init(dateYear, dateMonth, dateDay, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker datePickers, int year, int month, int dayOfMonth) {
                    // Compared as text, so a match needs date in exactly this form: a zero-padded
                    // month and a zero-padded day.
                    if ((year + "-" + getMonth(month + 1) + "-" + isDate(dayOfMonth)).equals(date)) {
                        isToDay[0] = 1;
                    } else {
                        // On a day other than date, a later hour drops to datehour:00, and at
                        // datehour the minute is capped at dateminute.
                        if (timePicker.getCurrentHour()>datehour){
                            timePicker.setCurrentHour(datehour);//设置当前系统最大时刻
                            timePicker.setCurrentMinute(0);
                        }else if (timePicker.getCurrentHour()==datehour&&timePicker.getCurrentMinute()>dateminute){
                            timePicker.setCurrentMinute(dateminute);
                        }
                        isToDay[0] = 0;
                    }
                }
            });
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    // On the date day the ceiling applies only while dateminute is above 0, as in
                    // setMaxDate.
                    if ((datePicker.getYear()+"-"+ getMonth(datePicker.getMonth()+1) +"-"+isDate(datePicker.getDayOfMonth())).equals(date)){
                        if (dateminute>0) {
                            if (hourOfDay>datehour) {
                                if (isToDay[0]==0){

                                }
                                view.setCurrentHour(datehour);
                                view.setCurrentMinute(0);
                            }else if (hourOfDay==datehour&&minute>dateminute){
                                view.setCurrentMinute(dateminute);
                            }
                        }
                    }else{
                        // Off the date day the ceiling is the hour argument, and there datehour
                        // equals hour. An hour argument of 18 therefore allows up to 18:00 and
                        // forces minute 0 at 18.
                        if (hourOfDay>hour) {
                            view.setCurrentHour(hour);
                            view.setCurrentMinute(0);
                        }else if (hourOfDay==datehour){
                            view.setCurrentMinute(0);
                        }
                    }
                }
            });
        }
        return this;
    }


    /**
     * Pads the 1-based month to two digits so the rebuilt text can equal a "yyyy-MM-dd" date
     * string.
     */
    private String getMonth(int month){
        return month < 10 ? "0" + month : "" + month;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_tx:
                dismiss();
                break;
            case R.id.determine_tx:
                if (listens !=null){
                    // DatePicker months are 0-based, hence the +1. Month index 2, day 5 and a time
                    // of 9:07 give "-03-05 09:07" after the year.
                    listens.getDateTime((datePicker.getYear() + "-"
                                        + isDate(datePicker.getMonth()+1) + "-"
                                        + isDate(datePicker.getDayOfMonth()) + " "
                                        + isDate(timePicker.getCurrentHour()) + ":"
                                        + isDate(timePicker.getCurrentMinute())));
                }
                // The dialog closes on confirm even when no listener is set.
                dismiss();
                break;
        }

    }

    String isDate(int num) {
        // Pads single digits: 7 gives "07", 12 stays "12".
        return num < 10 ? "0" + num : "" + num;
    }

    /**
     * The listener is read only when confirm is clicked, so it can be set before or after show.
     */
    public DateTimeDialog setOnDateTimePickerListen(GetDateTimeListen listener) {
        listens =listener;
        return this;
    }
    /**
     * UI return value
     */
    public interface GetDateTimeListen {
        void getDateTime(String dateTime);
    }

    /**
     * Parse the date string into milliseconds
     * @param dateStr
     * @return
     */
    private long dataLong(String dateStr,int isTomorrow){
        // Parsing ignores field width, so the unpadded text that setMaxDate's listener builds
        // parses the same as padded text. The result is local midnight.
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time;
        if (isTomorrow==1){
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            // Calendar.add rolls over month and year ends, so the last day of a month moves to the
            // first of the next.
            calendar.add(Calendar.DATE,1);//把日期往后增加一天,整数往后推,负数往前移动
            time= calendar.getTime().getTime();
        }else{
            // If parsing failed, date is still null and this throws NullPointerException.
            time= date.getTime();
        }
        return time;
    }

    /**
     * Parse the date and time string into milliseconds
     * @param dateStr
     * @return
     */
    private long dataHourLong(String dateStr){
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Text that does not match "yyyy-MM-dd HH:mm" leaves date null, and this line throws.
        return date.getTime();
    }
}
