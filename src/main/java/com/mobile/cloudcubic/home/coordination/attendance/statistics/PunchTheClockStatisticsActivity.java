/*
 * Hosts the two attendance tabs and relays what the pages need from the activity. onCreate hands
 * the radio group and the two pages to a FragmentTabAdapter, which shows them in R.id.tab_content;
 * the tab lookups there work only because onCreateView has already set the layout. Pages subscribe
 * with registerMyTouchListener and leave with unRegisterMyTouchListener, and each touch reaching
 * dispatchTouchEvent or onTouchEvent goes to a snapshot of that list before the normal handling.
 * onActivityResult turns every result that is not OK into a broadcast for the pages to react to.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.config.FragmentTabAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment.FragmentStatisticsField;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment.FragmentPunchTheClock;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤打卡 (上下班打卡): two tabs over one page, 打卡 (FragmentPunchTheClock: today's shifts, the
 * map and the punch) and 统计 (FragmentStatisticsField: the day, month and own statistics), as
 * FieldPunchTheClockStatisticsActivity does for field sign-in. No extras; it loads nothing itself,
 * the pages do.
 * <p>
 * Touches are handed to the registered TouchListeners first, so the page's scroll view and calendar keep scrolling
 * beside the map. Results of what the pages started reach them as usual; a cancelled one is also
 * told by broadcast: "GPSLocation" when coming back from the location settings (request 0),
 * otherwise "File_callback" (the camera shot was dropped).
 */
public class PunchTheClockStatisticsActivity extends BaseFragmentActivity {

    /**
     * Kept in registration order, which is the order listeners are told. The same listener added
     * twice is told twice, and remove takes away only its first entry.
     */
    private final ArrayList<TouchListener> mTouchListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before the findViewById calls below, so that the layout from onCreateView is in
        // place.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        RadioGroup rgs = (RadioGroup) findViewById(R.id.tabs_rg);
        RadioButton tabA = (RadioButton) findViewById(R.id.tab_rb_a);
        RadioButton tabB = (RadioButton) findViewById(R.id.tab_rb_b);
        tabA.setText("打卡");
        tabB.setText("统计");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FragmentPunchTheClock());
        fragments.add(new FragmentStatisticsField());
        // The adapter is not kept; nothing here touches it after it is built.
        new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_statistics_punchtheclockstatistics_activity);
    }

    @Override
    protected String setTitleString() {
        return "考勤打卡";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result reaches the pages only through super; only cancelled or failed results are
        // broadcast as well.
        if (resultCode != RESULT_OK) {
            Intent intent = new Intent();
            // A page's request code sits in the low 16 bits; 0 is the location settings.
            intent.setAction((requestCode & 0xffff) == 0 ? "GPSLocation" : "File_callback");
            sendBroadcast(intent);
        }
    }

    public void registerMyTouchListener(TouchListener listener) {
        mTouchListeners.add(listener);
    }

    public void unRegisterMyTouchListener(TouchListener listener) {
        mTouchListeners.remove(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A copy is looped over so that a listener which unregisters itself inside the callback
        // does not change the list during iteration, which would throw
        // ConcurrentModificationException.
        for (TouchListener listener : new ArrayList<>(mTouchListeners)) {
            listener.onTouchEvent(event);
        }
        // The listeners cannot consume the event; the return value is always the base class's.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (TouchListener listener : new ArrayList<>(mTouchListeners)) {
            listener.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Told of every touch of the screen, before and besides normal handling. */
    public interface TouchListener {
        /**
         * Called only for touches that no view inside the window consumed, since
         * Activity.onTouchEvent runs only then.
         */
        void onTouchEvent(MotionEvent event);

        /**
         * Called for every touch, before it is dispatched to the views.
         */
        void onDispatchTouchEvent(MotionEvent ev);
    }
}
