/*
 * Shows a read-only list of CopyPeople entries handed over as a sticky EventBus ArrayList, titled
 * with the "className" extra and the entry count. The sticky event replaces the list field, and
 * initView then builds the adapter from whatever list the field holds at that moment. Entries
 * delivered only after initView do not reach the adapter.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.CopyPeopleAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PeopleActivity extends BaseActivity {

    private List<CopyPeople> list = new ArrayList<>();
    private CopyPeopleAdapter adapter;
    private ListView peopleLv;
    private String titleName;

    @Override
    protected String setTitleString() {
        return titleName;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_daily_people);
        titleName = getIntent().getStringExtra("className");
        // A sticky registration delivers the most recently posted sticky ArrayList<CopyPeople> to
        // onEventMainThread.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(ArrayList<CopyPeople> list){
        // Swaps in the posted list object, and the adapter built afterwards uses that same object.
        this.list = list;
    }

    private void initView() {
        if(!TextUtils.isEmpty(titleName)){
            // The title is set only when a name was passed. For example, "Team" with 3 entries
            // gives "Team(3人)".
            setTitleContent(titleName+"("+list.size()+"人)");
        }
        peopleLv = (ListView)findViewById(R.id.lv_people);
        adapter = new CopyPeopleAdapter(this,list);
        peopleLv.setAdapter(adapter);
    }

    @Override
    public void onSuccess(String result, int requestCode) {

    }

    @Override
    public void onFailure(Object error, int requestCode) {

    }
}
