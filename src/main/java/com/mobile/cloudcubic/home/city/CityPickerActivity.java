/*
 * A screen that shows the fixed CITIES list and stores the tapped city in shared preferences. It
 * then returns RESULT_OK and closes, and the caller reads the stored value itself. It sends no
 * requests, so the network callbacks and the title-bar action are left empty.
 */
package com.mobile.cloudcubic.home.city;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;

/**
 * 选择城市 of the home's address bar: the chosen city is saved as the home's city ("cloudcity" /
 * "citys"), which the home shows when it comes back. Opened with a Bundle "data" ("num" 1).
 */
public class CityPickerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Order matters: the tapped position indexes this array directly.
     */
    static final String[] CITIES = {"北京", "上海", "广州", "深圳", "杭州", "南京", "苏州", "成都", "重庆", "武汉",
            "西安", "长沙", "郑州", "天津", "青岛", "厦门", "福州", "合肥", "济南", "沈阳", "大连", "昆明", "南宁", "南昌"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = (ListView) findViewById(R.id.start_list);
        // The adapter wraps this same array, so a list position is an index into CITIES.
        list.setAdapter(new ArrayAdapter<>(this, R.layout.start_simple_list_item, R.id.start_item_tx, CITIES));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // commit() writes before returning, so the value is stored by the time the caller gets the
        // result.
        getSharedPreferences("cloudcity", Context.MODE_PRIVATE).edit().putString("citys", CITIES[position]).commit();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.start_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择城市";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }
}
