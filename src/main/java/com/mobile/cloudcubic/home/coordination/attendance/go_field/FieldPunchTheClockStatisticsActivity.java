/*
 * Field sign-in screen with two tabs, a sign-in fragment and a statistics fragment, switched
 * through the radio group by FragmentTabAdapter. Both fragments get the isProject extra, and the
 * sign-in fragment also gets the project name. On create it asks the server whether the project
 * has a bound site. A 200 reply with Result 1 shows a settings action that opens
 * FieldSignSetUpActivity. Activity results are re-sent as broadcasts, and touch events are passed
 * to registered listeners before normal handling.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.config.FragmentTabAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.AttendanceRuleActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.FieldSignSetUpActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment.FragmentFieldStatistics;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment.FragmentPunchTheClockField;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FieldPunchTheClockStatisticsActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Static, so a single pair of coordinates is shared by all instances and any class in the
     * process.
     */
    public static double latitude, longitude;
    /**
     * Registered for Is_SetWifi in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            if (intent.getAction().equals("Is_SetWifi")) {

            }
        }
    };
    private RadioGroup rgs;
    private List<Fragment> fragments;
    private RadioButton tabra, tabrb;
    /**
     * Read from the isProject extra (0 if absent). It is sent as the projectid of the check
     * request and passed to both fragments.
     */
    private int isProject;
    //1表示有设置  0表示没有设置
    private int isAddSite;

    private String projectName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("Is_SetWifi");
        BRConstants.registerReceiver(this, mReceiver, filter);

        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        isProject = getIntent().getIntExtra("isProject", 0);
        projectName = getIntent().getStringExtra("projectName");
        rgs = (RadioGroup) findViewById(R.id.tabs_rg);
        tabra = (RadioButton) findViewById(R.id.tab_rb_a);
        tabra.setText("签到");
        tabrb = (RadioButton) findViewById(R.id.tab_rb_b);
        // The sign-in fragment is added first and statistics second, and FragmentTabAdapter
        // receives the list in that order.
        fragments = new ArrayList<>();
        FragmentPunchTheClockField fragment = new FragmentPunchTheClockField();
        Bundle bundle = new Bundle();
        bundle.putInt("isProject", isProject);
        bundle.putString("projectName", projectName);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        FragmentFieldStatistics fragmentcount = new FragmentFieldStatistics();
        Bundle bundlecount = new Bundle();
        bundlecount.putInt("isProject", isProject);
        fragmentcount.setArguments(bundlecount);
        fragments.add(fragmentcount);
        // Must run after tabra and tabrb are looked up above, since it sets their icons and click
        // handler.
        rgsDrawable();
        new FragmentTabAdapter(FieldPunchTheClockStatisticsActivity.this, fragments, R.id.tab_content, rgs);
        //获取当前项目是否绑定地址
        _Volley().volleyRequest_GET("/mobileHandle/myproject/Fieldcheckin.ashx?action=check&projectid=" + isProject, 355, this);
    }

    private void rgsDrawable() {
        Drawable aDrawable = getResources().getDrawable(
                R.drawable.selector_sign_punchtheclock);
        // setCompoundDrawables draws using the bounds already set, so the bounds must be set
        // first. On a 1080 px wide screen the icon is 83 by 64 px (83.16 and 64.8, truncated by
        // the int cast).
        aDrawable.setBounds(0, 0, (int) (DynamicView.dynamicWidth(this) * 0.077f), (int) (DynamicView.dynamicWidth(this) * 0.060f));
        Drawable bDrawable = getResources().getDrawable(
                R.drawable.selector_sign_statistics);
        bDrawable.setBounds(0, 0, (int) (DynamicView.dynamicWidth(this) * 0.077f), (int) (DynamicView.dynamicWidth(this) * 0.060f));
        //对应RadioButton所在位置的index,0：left,1:top,2:right,3:bottom
        tabra.setCompoundDrawables(null, aDrawable, null, null);
        tabrb.setCompoundDrawables(null, bDrawable, null, null);

        // Runs on every click, even when the tab is already checked, so the sign-in data is
        // refreshed each time the tab is tapped.
        tabra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发送广播重新获取签到信息
                BRConstants.sendBroadcastActivity(FieldPunchTheClockStatisticsActivity.this, new String[]{"SignRefresh"});
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Any other view id is ignored.
            case R.id.attendance_tx:
//考勤规则
                startActivity(new Intent(this, AttendanceRuleActivity.class));
                break;

        }

    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_statistics_punchtheclockstatistics_activity);
    }

    @Override
    protected String setTitleString() {
        return "外勤签到";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // isAddSite stays 0 until the check request succeeds, so taps before the reply do nothing.
        if (isAddSite == 1) {
            startActivity(new Intent(this, FieldSignSetUpActivity.class));
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // 355 is the request code of the site check sent in onCreate.
        if (code == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Any other status leaves isAddSite and the title action as they were.
            if (jsonObject.getIntValue("status") == 200) {
                // data arrives as a JSON string and is parsed a second time. getIntValue yields 0
                // when Result is missing, which hides the action.
                isAddSite = JSON.parseObject(jsonObject.getString("data")).getIntValue("Result");
                if (isAddSite == 1) {
                    setOperationContent("设置");
                } else {
                    setOperationContent("");
                }
            }

        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Hides the loading dialog here too, so a failed check does not leave it showing.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK wins whatever the request code. For example, request 65536 with RESULT_OK
        // sends Photo_callback, while 65536 with result 0 sends GPSLocation. Every other
        // combination sends File_callback.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.setAction("Photo_callback");
            sendBroadcast(intent);
        } else if (requestCode == 65536 && resultCode == 0) {
            Intent intent = new Intent();
            intent.setAction("GPSLocation");
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("File_callback");
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered to this context; the catch
        // keeps onDestroy from failing.
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners are called in the order they registered. Duplicates are allowed and are called
     * once per registration.
     */
    private ArrayList<TouchListener> mTouchListeners = new ArrayList<FieldPunchTheClockStatisticsActivity.TouchListener>();

    public void registerMyTouchListener(TouchListener mTouchListener) {
        mTouchListeners.add(mTouchListener);
    }

    public void unRegisterMyTouchListener(TouchListener mTouchListener) {
        // Removes only the first matching registration.
        mTouchListeners.remove(mTouchListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Listeners must not register or unregister from inside a callback, since changing the
        // list during this loop throws ConcurrentModificationException.
        for (TouchListener mTouchListener : mTouchListeners) {
            mTouchListener.onTouchEvent(event);
        }
        // This path runs only for events that no child view consumed, while dispatchTouchEvent
        // below sees every event.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (TouchListener listener : mTouchListeners) {
            // Listeners see each event before the view hierarchy does, and their results cannot
            // stop normal dispatch.
            listener.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Listeners receive both the raw dispatched events and the unconsumed ones.
     */
    public interface TouchListener {
        void onTouchEvent(MotionEvent event);

        void onDispatchTouchEvent(MotionEvent ev);
    }
}
