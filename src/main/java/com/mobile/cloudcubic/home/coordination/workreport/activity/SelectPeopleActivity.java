/*
 * Builds a choice of departments and people from the top level of the address book and returns it
 * on the event bus. onCreate reads the type and the caller's sticky current list into
 * selectedDepartments and selectedPeople, then loads the top level. One adapter shows departments
 * first and people after, telling the two kinds of row apart by position. Opening a department
 * shares the two selection lists by reference with the department screen through a sticky
 * SelectListInfo, and onResume repaints so its changes show. "确定" wraps the same lists in a
 * SelectListInfo, lets fillResult add to it and posts it.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The address book picker of the work reports, missions and report filters: picks departments
 * and people for the visible-to (type 1 and 6), copy-to (type 2) and checker (type 1) lists.
 * <p>
 * Intent: "type" (1, 2 or 6; handed back unchanged), "type1" (passed for the checker, changes
 * nothing here). The caller posts its current list as a sticky ArrayList of CopyPeople first
 * (isCompany true for a department); those start chosen.
 * <p>
 * Loads the top level as DeailDepartmentActivity loads a department: POST
 * /newmobilehandle/newcalenderprogramme.ashx?action=userlist (types 3 to 5: action=reminduser)
 * with departmentid=0; data.rows are the departments (id, name, personCount, isdefault) and
 * data.userList the people (id, userName, avatars, companyName, isdefault).
 * <p>
 * Tapping a person ticks or unticks them; the box of a department ticks the whole department;
 * tapping a department opens it in DeailDepartmentActivity (titleName, type, departId), which
 * shares the running selection through a sticky SelectListInfo and may finish the choice itself.
 * "确定" posts a SelectListInfo (type, selectDepartmentList, selectPersonnelList) on the event
 * bus, as DeailDepartmentActivity does, and closes.
 */
public class SelectPeopleActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The intent's "type"; it picks the request action and is copied into every SelectListInfo
     * sent out.
     */
    private int type;
    /**
     * The chosen departments and people, matched by id rather than by object. They are handed out
     * by reference to the department screen and in the final result.
     */
    private final ArrayList<DepartmentInfo> selectedDepartments = new ArrayList<>();
    private final ArrayList<PersonnelInfo> selectedPeople = new ArrayList<>();
    /**
     * The rows of the current level, replaced on each successful load.
     */
    private final ArrayList<DepartmentInfo> departments = new ArrayList<>();
    private final ArrayList<PersonnelInfo> people = new ArrayList<>();

    private TextView countTx;
    private TextView emptyTx;
    private RowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra gives type 0, which loads with action=userlist.
        type = getIntent().getIntExtra("type", 0);
        // The caller's current list arrives as a sticky event during registerSticky.
        EventBus.getDefault().registerSticky(this);
        EventBus.getDefault().unregister(this);
        setOperationContent("确定");
        countTx = (TextView) findViewById(R.id.select_people_count_tx);
        emptyTx = (TextView) findViewById(R.id.select_people_empty_tx);
        ListView listView = (ListView) findViewById(R.id.select_people_list);
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Runs after registerSticky, so the count already reflects the caller's list.
        updateCount();
        load();
    }

    /** Takes the caller's current list (CopyPeople; isCompany marks a department). */
    public void onEventMainThread(ArrayList<?> list) {
        selectedDepartments.clear();
        selectedPeople.clear();
        for (Object item : list) {
            if (!(item instanceof CopyPeople)) {
                continue;
            }
            CopyPeople copy = (CopyPeople) item;
            // Departments handed in keep only id and name, so their personCount is not set here.
            // They add no head count until the loaded row is ticked instead.
            if (copy.isCompany) {
                DepartmentInfo department = new DepartmentInfo();
                department.id = copy.id;
                department.name = copy.name;
                department.selectStatus = true;
                selectedDepartments.add(department);
            } else {
                PersonnelInfo person = new PersonnelInfo();
                person.id = copy.id;
                person.userName = copy.name;
                person.headUrl = copy.headUrl;
                person.selectStatus = true;
                selectedPeople.add(person);
            }
        }
    }

    private void load() {
        HashMap<String, String> map = new HashMap<>();
        // Department id 0 asks for the top level.
        map.put("departmentid", "0");
        // Types 3 to 5 use reminduser; every other type, 0 included, uses userlist.
        String action = (type >= 3 && type <= 5) ? "reminduser" : "userlist";
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=" + action, 732, map, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A department screen may have changed the shared selection lists.
        if (adapter != null) {
            updateCount();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Only the load reply, tagged 732, is read.
        if (code != 732) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        // Cleared after the status check, so an error reply keeps the rows already shown.
        departments.clear();
        people.clear();
        JSONObject data = json.getJSONObject("data");
        JSONArray rows = data == null ? null : data.getJSONArray("rows");
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                DepartmentInfo department = new DepartmentInfo();
                department.id = row.getIntValue("id");
                department.name = row.getString("name");
                department.personCount = row.getIntValue("personCount");
                department.isdefault = row.getIntValue("isdefault");
                departments.add(department);
            }
        }
        JSONArray users = data == null ? null : data.getJSONArray("userList");
        if (users != null) {
            for (int i = 0; i < users.size(); i++) {
                JSONObject row = users.getJSONObject(i);
                PersonnelInfo person = new PersonnelInfo();
                person.id = row.getIntValue("id");
                person.userName = row.getString("userName");
                person.headUrl = row.getString("avatars");
                person.companyName = row.getString("companyName");
                person.isdefault = row.getIntValue("isdefault");
                people.add(person);
            }
        }
        // The empty hint shows only when there are neither departments nor people.
        emptyTx.setVisibility(departments.isEmpty() && people.isEmpty() ? View.VISIBLE : View.GONE);
        updateCount();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    /**
     * A linear search by id that returns -1 when the id is absent. These lookups, not
     * selectStatus, decide what counts as chosen.
     */
    private int indexOfDepartment(int id) {
        for (int i = 0; i < selectedDepartments.size(); i++) {
            if (selectedDepartments.get(i).id == id) return i;
        }
        return -1;
    }

    private int indexOfPerson(int id) {
        for (int i = 0; i < selectedPeople.size(); i++) {
            if (selectedPeople.get(i).id == id) return i;
        }
        return -1;
    }

    private void toggleDepartment(DepartmentInfo department) {
        // A chosen department is removed by id; otherwise the loaded row object itself is added.
        // So unticking and reticking a handed-in department swaps in the loaded row with its head
        // count.
        int at = indexOfDepartment(department.id);
        if (at >= 0) {
            selectedDepartments.remove(at);
        } else {
            department.selectStatus = true;
            selectedDepartments.add(department);
        }
        updateCount();
        adapter.notifyDataSetChanged();
    }

    /** The people picked one by one plus each chosen department's people, as DeailDepartmentActivity counts. */
    private void updateCount() {
        // Worked example: 2 people picked plus departments of 5 and 3 people give 10, shown as
        // "已选择：10人,其中包含有2部门(含子部门)". With no department it shows only "已选择：2人".
        int count = selectedPeople.size();
        for (DepartmentInfo department : selectedDepartments) {
            count += department.personCount;
        }
        if (selectedDepartments.isEmpty()) {
            countTx.setText("已选择：" + count + "人");
        } else {
            countTx.setText("已选择：" + count + "人,其中包含有" + selectedDepartments.size() + "部门(含子部门)");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows below departments.size() are departments, and the rest map to people at position
        // minus that size. For example, with 3 departments, position 4 is people index 1.
        if (position < departments.size()) {
            DepartmentInfo department = departments.get(position);
            SelectListInfo info = new SelectListInfo();
            info.type = type;
            // The lists themselves go into the event, not copies, so whatever the department
            // screen changes is seen here on return.
            info.selectDepartmentList = selectedDepartments;
            info.selectPersonnelList = selectedPeople;
            // Sticky, so the department screen can read it after it starts.
            EventBus.getDefault().postSticky(info);
            startActivity(new Intent(this, DeailDepartmentActivity.class)
                    .putExtra("titleName", department.name)
                    .putExtra("type", type)
                    .putExtra("departId", department.id));
        } else {
            PersonnelInfo person = people.get(position - departments.size());
            int at = indexOfPerson(person.id);
            // A chosen person is removed by id; otherwise the loaded row object is added.
            if (at >= 0) {
                selectedPeople.remove(at);
            } else {
                person.selectStatus = true;
                selectedPeople.add(person);
            }
            updateCount();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_selectpeople_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择人员";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Carries the same fields as the department screen's result, so subscribers can treat both
        // alike.
        SelectListInfo info = new SelectListInfo();
        info.type = type;
        info.selectDepartmentList = selectedDepartments;
        info.selectPersonnelList = selectedPeople;
        // Called before posting, so anything a subclass adds is inside the event.
        fillResult(info);
        // A plain post rather than a sticky one; the screen then closes.
        EventBus.getDefault().post(info);
        finish();
    }

    /** Lets a picker built on this one add to the choice it hands back. */
    protected void fillResult(SelectListInfo info) {
    }

    /** Departments first (name and head count), then people; the box shows what is chosen. */
    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Departments plus people, in that order.
            return departments.size() + people.size();
        }

        @Override
        public Object getItem(int position) {
            // Uses the same split as getView: departments first, then people.
            return position < departments.size() ? departments.get(position) : people.get(position - departments.size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_coordination_workplan_addcopy_item, parent, false);
            }
            TextView name = (TextView) convertView.findViewById(R.id.item_name_tx);
            TextView sub = (TextView) convertView.findViewById(R.id.item_sub_tx);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.item_check);
            if (position < departments.size()) {
                final DepartmentInfo department = departments.get(position);
                name.setText(department.name);
                // For example, a personCount of 5 shows "5人".
                sub.setText(department.personCount + "人");
                sub.setVisibility(View.VISIBLE);
                check.setChecked(indexOfDepartment(department.id) >= 0);
                // Rows are recycled, so each department row binds its own listener to the box, and
                // each person row clears it below.
                check.setClickable(true);
                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleDepartment(department);
                    }
                });
            } else {
                PersonnelInfo person = people.get(position - departments.size());
                name.setText(person.userName);
                sub.setText(person.companyName);
                // The company line is hidden when companyName is null or empty.
                sub.setVisibility(person.companyName == null || person.companyName.length() == 0 ? View.GONE : View.VISIBLE);
                check.setChecked(indexOfPerson(person.id) >= 0);
                // The listener is cleared and the box made unclickable, so a recycled department
                // row no longer toggles the department it was last bound to. Person rows change
                // only through onItemClick.
                check.setOnClickListener(null);
                check.setClickable(false);
            }
            return convertView;
        }
    }
}
