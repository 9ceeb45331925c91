/*
 * Lists the recipients already chosen (companies, departments and people) that arrive in a sticky
 * SelectListInfo event, with a title that depends on the selection type. The sticky registration
 * in onCreateView must deliver the event before initView builds the adapters, because the handler
 * replaces the list fields and each adapter is given the list that its field holds at that moment.
 * If the event comes later, the adapters keep the empty lists they started with. The confirm text
 * opens AddReportActivity without extras.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.information.news.adapter.FindNewsDepartmentAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.DailyDepartmentAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.PersonnelInfoAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

public class IsSelectActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "IsSelectActivity";

    private ListViewScroll companyLv;
    private ListViewScroll departmentLv;
    private ListViewScroll departmentPersonnelLv;
    private TextView checkTv;
    private SearchView searchView;

    private int type;
    private String titleName;
    private FindNewsDepartmentAdapter companyAdapter;
    private DailyDepartmentAdapter departmentAdapter;
    private PersonnelInfoAdapter personnelInfoAdapter;

    /**
     * The initial empty lists are replaced by the event's lists. No code here changes their
     * contents.
     */
    private ArrayList<DepartmentInfo> companyInfoList = new ArrayList<>();
    private ArrayList<DepartmentInfo> departmentInfoList = new ArrayList<>();
    private ArrayList<PersonnelInfo> personnelInfoList = new ArrayList<>();
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_select_people);
        // The type defaults to 1 when the extra is absent. Any type other than 1, 2 or 6 uses the
        // 抄送 (CC) title.
        type = getIntent().getIntExtra("type", 1); //1:可见成员 2：抄送成员 6:执行人员
        switch (type) {
            case 1:
                titleName = "已选可见人员";
                break;
            case 2:
                titleName = "已选抄送人员";
                break;
            case 6:
                titleName = "已选执行人员";
                break;
            default:
                titleName = "已选抄送人员";
                break;
        }
        setTitleString();
        // Registering after the layout is set but before initView lets a posted SelectListInfo
        // fill the three list fields first.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("确定");
        initView();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy. The sticky event itself stays posted.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(SelectListInfo selectListInfo) {
        // Takes the event's lists directly. A list the sender left unset leaves its field null,
        // and initView then hands that null to the adapter.
        companyInfoList = selectListInfo.selectCompanyList;
        departmentInfoList = selectListInfo.selectDepartmentList;
        personnelInfoList = selectListInfo.selectPersonnelList;
    }

    private void initView() {
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setVisibility(View.GONE);
        checkTv = (TextView) findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);
        companyLv = (ListViewScroll) findViewById(R.id.lv_company);
        departmentLv = (ListViewScroll) findViewById(R.id.lv_department);
        departmentPersonnelLv = (ListViewScroll) findViewById(R.id.lv_department_personnel);
        // The company adapter receives the screen's type and 1. The department and person adapters
        // receive 0 instead of the type.
        companyAdapter = new FindNewsDepartmentAdapter(this, companyInfoList, false, type, 1);
        departmentAdapter = new DailyDepartmentAdapter(this, departmentInfoList, false, 0);
        personnelInfoAdapter = new PersonnelInfoAdapter(this, personnelInfoList, false, 0);
        companyLv.setAdapter(companyAdapter);
        departmentLv.setAdapter(departmentAdapter);
        departmentPersonnelLv.setAdapter(personnelInfoAdapter);
    }

    @Override
    public void onSuccess(String result, int method) {

    }

    @Override
    public void onFailure(Object error, int method) {

    }

    @Override
    protected String setTitleString() {
        return titleName;
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:
                // Opens the report screen without passing any selection data and leaves this
                // screen open.
                Intent intent = new Intent(this, AddReportActivity.class);
                startActivity(intent);
                break;
        }
    }
}
