/*
 * Home-owner end of registration: reuses the shared step layout, hides its field and next button
 * and shows a list of fixed cities. One tap sends the chosen city with the account data through
 * RegisterUtils.submit. Any response is handed to LoginUtils.loginSuccess with the phone from the
 * extras.
 */
package com.mobile.cloudcubic.login.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.login.utils.LoginUtils;
import com.mobile.cloudcubic.login.utils.RegisterUtils;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * Registration of a home owner: the city the home is in (tapping a city creates the account and
 * signs it in).
 */
public class SelectUseAreaActivity extends TransStatusBarActivity implements AdapterView.OnItemClickListener, HttpManagerIn {

    /**
     * Tag for the registration request; the value only matters within this class.
     */
    private static final int REGISTER_CODE = 291;
    /**
     * The list position indexes this array, so the order shown is the order used. The Chinese city
     * name itself is what gets sent.
     */
    static final String[] CITIES = {"北京", "上海", "广州", "深圳", "杭州", "南京", "苏州", "成都", "重庆", "武汉",
            "西安", "长沙", "郑州", "天津", "青岛", "厦门", "福州", "合肥", "济南", "沈阳"};

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.login_input_step_layout);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setExplainContent("选择你的房屋所在城市");
        // Hides the text field and the next button so the list is the only way to go on.
        findViewById(R.id.input_first_et).setVisibility(View.GONE);
        findViewById(R.id.tv_next).setVisibility(View.GONE);
        ListView list = (ListView) findViewById(R.id.input_choice_list);
        list.setVisibility(View.VISIBLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, CITIES));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each tap sends a request. The 2 matches the "identity" value SelectUseIdentityActivity
        // sets for home owners.
        setLoadingDiaLog(true);
        RegisterUtils.submit(this, 2, "city", CITIES[position], REGISTER_CODE, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Hands the raw response and the phone from the extras to loginSuccess, the same way the
        // company branch does.
        LoginUtils.loginSuccess(this, result, 2, getIntent().getStringExtra("phoneStr"));
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // On failure the screen stays open, so tapping a city again retries.
        ToastUtils.showShortCenterToast(this, Config.RequestFailure);
    }

    @Override
    protected String setTitleName() {
        return "所在城市";
    }

    @Override
    protected void backClick() {
        finish();
    }
}
