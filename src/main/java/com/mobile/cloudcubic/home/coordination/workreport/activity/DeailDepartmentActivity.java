/*
 * Shows one department's sub-departments and people, loaded from the server, so the user can add
 * them to a selection of recipients. The selection lives in lastDepartmentInfo and
 * lastPersonnelInfo. It is seeded from a sticky SelectListInfo event and changed by SelectedInfo
 * events, each followed by a recount in setSize. onSuccess rebuilds the displayed lists and marks
 * rows whose id is already selected. The 已选择 label sends a copy of the selection to
 * IsSelectActivity as a sticky event. The confirm button posts the live selection for types 1, 2
 * and 6, then asks SysApplication to remove this screen and the people picker.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.DailyDepartmentAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.PersonnelInfoAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectedInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class DeailDepartmentActivity extends BaseActivity implements View.OnClickListener {
    private ListViewScroll departmentLv;
    private ListViewScroll departmentPersonnelLv;
    private TextView isSelectTv;
    private TextView checkTv;
    private SearchView searchView;

    /**
     * Selection mode from the intent: it decides which endpoint initData calls and which branch
     * onClick takes. The adapters also receive it.
     */
    private int type;
    private DailyDepartmentAdapter departmentAdapter;
    private PersonnelInfoAdapter personnelInfoAdapter;
    /**
     * Rows currently displayed; each is rebuilt on every response with code 732.
     */
    private ArrayList<DepartmentInfo> departmentInfoList = new ArrayList<>();
    /**
     * Current selection. Rows are matched to it by id and not by object.
     */
    private ArrayList<DepartmentInfo> lastDepartmentInfo = new ArrayList<>();
    private ArrayList<PersonnelInfo> personnelInfoList = new ArrayList<>();
    private ArrayList<PersonnelInfo> lastPersonnelInfo = new ArrayList<>();
    private int peopleCount;
    private int departId;
    private String titleName;
    private String searchStr;
    /**
     * registerSticky here makes an already posted SelectListInfo replace the selection lists
     * before initData sends its request. The response can then mark the chosen rows.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_depart_detail);
        titleName = getIntent().getStringExtra("titleName");
        type = getIntent().getIntExtra("type", 0);
        departId = getIntent().getIntExtra("departId", 0);
        setTitleString();
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Takes the event's lists by reference, not as copies. The postSticky in onClick also reaches
     * this handler, so after 已选择 is tapped the fields point at those copies.
     */
    public void onEventMainThread(SelectListInfo todayList){
        lastDepartmentInfo = todayList.selectDepartmentList;
        lastPersonnelInfo = todayList.selectPersonnelList;
    }

    /**
     * The departmentid parameter selects which department's children are returned. Both endpoints
     * answer with request code 732, which onSuccess uses to route the result.
     */
    private void initData() {
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("departmentid", departId + "");
        // Types 1, 2 and 6 ask for userlist and types 3 to 5 ask for reminduser. Any other type
        // sends no request.
        switch (type) {
            case 1: //可见
            case 2: //抄送
            case 6:
                _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=userlist", 732, map, this);
                break;
            case 3:
            case 4:
            case 5:
                _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=reminduser", 732, map, this);
                break;
        }
    }

    private void initViews() {
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {

                // The search text arrives with a "&keyword=" prefix, which is removed before
                // matching.
                searchStr = editcon.replace("&keyword=", "");
                // An empty search shows the department list again and reloads from the server,
                // which restores the person rows that earlier filters removed.
                if (TextUtils.isEmpty(searchStr)) {
                    departmentLv.setVisibility(View.VISIBLE);
                    initData();
                } else {

                    // Keeps only people whose userName contains the text. For example, with Ana,
                    // Anton and Bo displayed, "An" keeps Ana and Anton. Filtering starts from the
                    // rows already shown, so repeated searches narrow the list further.
                    ArrayList<PersonnelInfo> tempDepartmentList = new ArrayList<>();
                    for (int l = 0; l < personnelInfoList.size(); l++) {
                        PersonnelInfo departmentInfo = personnelInfoList.get(l);
                        String name = departmentInfo.userName;
                        if (name.contains(searchStr)) {
                            tempDepartmentList.add(departmentInfo);
                        }
                    }
                    // The list is cleared and refilled in place rather than reassigned, so the
                    // object passed to personnelInfoAdapter in initViews is the one that changes.
                    personnelInfoList.clear();

                    for (int j = 0; j < tempDepartmentList.size(); j++) {
                        personnelInfoList.add(tempDepartmentList.get(j));
                    }
                    // Only people are filtered, so the department list is hidden while a search is
                    // active.
                    departmentLv.setVisibility(View.GONE);
                    personnelInfoAdapter.notifyDataSetChanged();
                }
            }
        });
        departmentLv = (ListViewScroll) findViewById(R.id.lv_department);
        departmentPersonnelLv = (ListViewScroll) findViewById(R.id.lv_department_personnel);
        isSelectTv = (TextView) findViewById(R.id.tv_is_select);
        checkTv = (TextView) findViewById(R.id.tv_check);
        isSelectTv.setOnClickListener(this);
        checkTv.setOnClickListener(this);
        // Each adapter is built around the same list object that onSuccess and the search later
        // change, so notifyDataSetChanged is enough to refresh the view.
        departmentAdapter = new DailyDepartmentAdapter(this, departmentInfoList, false, type);
        personnelInfoAdapter = new PersonnelInfoAdapter(this, personnelInfoList, false, type);
        departmentLv.setAdapter(departmentAdapter);
        departmentPersonnelLv.setAdapter(personnelInfoAdapter);
    }

    /**
     * Applies one add or remove from a SelectedInfo event: type 0 is a department and type 1 is a
     * person. It then recounts the selection.
     */
    public void onEventMainThread(SelectedInfo selectedInfo){
        switch (selectedInfo.type) {
            case 0: //部门
                DepartmentInfo departmentInfo = selectedInfo.departmentInfo;
                if (selectedInfo.isAdd) {
                    // A department already selected by id is not added twice; the method only
                    // recounts and returns.
                    for (int i=0;i<lastDepartmentInfo.size();i++){
                        if (departmentInfo.id==lastDepartmentInfo.get(i).id){
                            setSize();
                            return;
                        }
                    }
                    departmentInfo.selectStatus=true;
                    lastDepartmentInfo.add(departmentInfo);
                } else {
                    // Removal uses equals on the event's object, unlike the person branch below,
                    // which matches by id. Displayed rows with the same id are then unmarked.
                    lastDepartmentInfo.remove(departmentInfo);
                    for (int i = 0; i < departmentInfoList.size(); i++) {
                        DepartmentInfo departmentInfo1 = departmentInfoList.get(i);
                        if (departmentInfo1.id == departmentInfo.id) {
                            departmentInfo1.selectStatus = false;
                            departmentInfoList.set(i, departmentInfo1);
                        }
                    }
                }
                break;
            case 1: //人员
                PersonnelInfo personnelInfo = selectedInfo.personnelInfo;
                if (selectedInfo.isAdd){
                    // If the person is already selected, the incoming object is marked and placed
                    // into every displayed row with that id, and no second entry is added.
                    for (int i=0;i<lastPersonnelInfo.size();i++){
                        if (personnelInfo.id==lastPersonnelInfo.get(i).id){
                            personnelInfo.selectStatus=true;
                            for (int j = 0; j < personnelInfoList.size(); j++) {
                                if (personnelInfoList.get(j).id == personnelInfo.id) {
                                    personnelInfoList.set(j, personnelInfo);
                                }
                            }
                            setSize();
                            return;
                        }
                    }
                    personnelInfo.selectStatus=true;
                    lastPersonnelInfo.add(personnelInfo);
                }else {
                    // Removes only the first selected entry with a matching id, then clears the
                    // flag on every displayed row with that id.
                    for (int i=0;i<lastPersonnelInfo.size();i++){
                        if (lastPersonnelInfo.get(i).id==personnelInfo.id){
                            lastPersonnelInfo.remove(i);
                            break;
                        }
                    }
                    for (int i = 0; i < personnelInfoList.size(); i++) {
                        PersonnelInfo personnelInfo1 = personnelInfoList.get(i);
                        if (personnelInfo1.id == personnelInfo.id) {
                            personnelInfo1.selectStatus = false;
                            personnelInfoList.set(i, personnelInfo1);
                        }
                    }
                }
                break;
        }
        setSize();
    }
    /**
     * The total is the number of selected people plus the personCount of each selected department,
     * with no deduplication between the two. For example, 2 people plus departments of 5 and 3
     * gives 确定(10) and "已选择：10人,其中包含有2部门(含子部门)".
     */
    private void setSize(){
        peopleCount = lastPersonnelInfo.size();
        if (lastDepartmentInfo.size() > 0) {
            int size = 0;
            for (int i=0;i<lastDepartmentInfo.size();i++){
                size+=lastDepartmentInfo.get(i).personCount;
            }
            peopleCount = peopleCount + size;
            checkTv.setText("确定(" + peopleCount + ")");
            isSelectTv.setText("已选择：" + peopleCount + "人,其中包含有" + lastDepartmentInfo.size() + "部门(含子部门)");
        } else {
            checkTv.setText("确定(" + peopleCount + ")");
            isSelectTv.setText("已选择：" + peopleCount + "人");
        }
    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        JSONObject fromObject = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server's msg instead of changing the lists.
        if (fromObject.getIntValue("status") == 200) {
            switch (method) {
                case 732:
                    // Both lists are cleared first so a reload, such as an empty search, replaces
                    // the rows instead of adding to them.
                    personnelInfoList.clear();
                    departmentInfoList.clear();
                    JSONObject data = fromObject.getJSONObject("data");
                    JSONArray departmentArray = data.getJSONArray("rows");
                    for (int i = 0; i < departmentArray.size(); i++) {
                        JSONObject departmentJson = departmentArray.getJSONObject(i);
                        DepartmentInfo departmentInfo = new DepartmentInfo();
                        departmentInfo.id = departmentJson.getIntValue("id");
                        departmentInfo.name = departmentJson.getString("name");
                        departmentInfo.personCount = departmentJson.getIntValue("personCount");
                        departmentInfo.isdefault = departmentJson.getIntValue("isdefault");
                        // Marks the row as selected if its id is already in the selection, so
                        // choices made before the reload stay visible.
                        if (lastDepartmentInfo.size()>0){
                            for (int j=0;j<lastDepartmentInfo.size();j++){
                                if (lastDepartmentInfo.get(j).id==departmentInfo.id){
                                    departmentInfo.selectStatus=true;
                                    break;
                                }
                            }
                        }
                        departmentInfoList.add(departmentInfo);
                    }
                    departmentAdapter.notifyDataSetChanged();

                    // People come from "userList" in the same data object; their avatar is read
                    // from "avatars".
                    JSONArray userListArray = data.getJSONArray("userList");
                    for (int i = 0; i < userListArray.size(); i++) {
                        JSONObject personnelJson = userListArray.getJSONObject(i);
                        PersonnelInfo personnelInfo = new PersonnelInfo();
                        personnelInfo.userName = personnelJson.getString("userName");
                        personnelInfo.headUrl = personnelJson.getString("avatars");
                        personnelInfo.companyName = personnelJson.getString("companyName");
                        personnelInfo.id = personnelJson.getIntValue("id");
                        personnelInfo.isdefault = personnelJson.getIntValue("isdefault");
                        if (lastPersonnelInfo.size() > 0) {
                            for (int j = 0; j < lastPersonnelInfo.size(); j++) {
                                if (lastPersonnelInfo.get(j).id == personnelInfo.id) {
                                    personnelInfo.selectStatus = true;
                                    break;
                                }
                            }
                        }
                        personnelInfoList.add(personnelInfo);
                    }
                    personnelInfoAdapter.notifyDataSetChanged();
                    // Same count and labels as setSize, computed again here after the rows are
                    // rebuilt.
                    peopleCount = lastPersonnelInfo.size();
                    if (lastDepartmentInfo.size() > 0) {
                        int size = 0;
                        for (int i=0;i<lastDepartmentInfo.size();i++){
                            size+=lastDepartmentInfo.get(i).personCount;
                        }
                        peopleCount = peopleCount + size;
                        checkTv.setText("确定(" + peopleCount + ")");
                        isSelectTv.setText("已选择：" + peopleCount + "人,其中包含有" + lastDepartmentInfo.size() + "部门(含子部门)");
                    } else {
                        checkTv.setText("确定(" + peopleCount + ")");
                        isSelectTv.setText("已选择：" + peopleCount + "人");
                    }
                    break;
            }
        } else {
            // status != 200 时请求失败
            DialogBox.alert(this, fromObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int method) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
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

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_is_select:
                // The lists are copied into new ArrayLists, so IsSelectActivity gets its own lists
                // while sharing the same DepartmentInfo and PersonnelInfo objects.
                SelectListInfo selectListInfo = new SelectListInfo();
                ArrayList<DepartmentInfo> tempDepartment = new ArrayList<>();
                for (int i=0;i<lastDepartmentInfo.size();i++){
                    DepartmentInfo departmentInfo = lastDepartmentInfo.get(i);
                    tempDepartment.add(departmentInfo);
                }
                selectListInfo.selectDepartmentList = tempDepartment;
                ArrayList<PersonnelInfo> tempPersonal = new ArrayList<>();
                for (int i=0;i<lastPersonnelInfo.size();i++){
                    PersonnelInfo departmentInfo = lastPersonnelInfo.get(i);
                    tempPersonal.add(departmentInfo);
                }
                selectListInfo.selectPersonnelList = tempPersonal;
                selectListInfo.type = type;
                EventBus.getDefault().postSticky(selectListInfo);
                Intent intent = new Intent(this, IsSelectActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            case R.id.tv_check:
                // Confirm asks SysApplication to remove the people picker and, at the end, this
                // activity.
                SysApplication.getInstance().removeActivity(SelectPeopleActivity.class);
                switch (type) {
                    case 1:
                    case 2:
                    case 6:
                        // For types 1, 2 and 6 the live selection lists themselves are posted, not
                        // copies, as a normal event rather than a sticky one. Other types post
                        // nothing.
                        SelectListInfo selectListInfo2 = new SelectListInfo();
                        selectListInfo2.selectDepartmentList = lastDepartmentInfo;
                        selectListInfo2.selectPersonnelList = lastPersonnelInfo;
                        selectListInfo2.type = type;
                        EventBus.getDefault().post(selectListInfo2);
                        break;
                }
                SysApplication.getInstance().removeActivity(DeailDepartmentActivity.class);
                break;
        }
    }
}
