/*
 * Shows one level of an organisation tree: the sub-departments of the current department (or of
 * the company root when no department id is passed) plus a paged, searchable list of members.
 * Department data comes from a GET tagged 355 and member pages from a POST tagged 357, and
 * onSuccess routes each response by its tag into Bind or MemberBind. Tapping a sub-department
 * opens another instance of this activity for a result. Picking a member returns its id and name
 * with result 256, and each ancestor instance relays that result and finishes. The three action
 * buttons first ask the server for permission, and addType records which screen to open once the
 * response arrives.
 */
package com.mobile.cloudcubic.free.department;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.DepartmentAdapter;
import com.mobile.cloudcubic.free.adapter.DepartmentMemberOrganizationalAdapter;
import com.mobile.cloudcubic.free.entity.Department;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.free.staff.AddStaffActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 部门管理
 */

public class OrganizationalStructureActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,
        View.OnClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll department_list, member_list;
    private List<Department> mDepartList = new ArrayList<Department>();
    private DepartmentAdapter mDepartAdapter;
    private List<DepartmentMember> mMemberList = new ArrayList<DepartmentMember>();
    private DepartmentMemberOrganizationalAdapter mMemberAdapter;
    private View mMemberView;
    private TextView mCompanyNameTx, mAddMemberTx,
            mDeparementSetupTx, mAddDeparementTx;
    private String mCompanyName;
    private String mTitleName;
    /**
     * Zero means the company root, where every request leaves out the departmentId parameter.
     */
    private int departmentId;
    private SearchView searchView;
    /**
     * Static, so every instance of this activity shares it; the 732 and 20872 branches of
     * onSuccess read it as the chat user name.
     */
    public static String targetId = "";
    /**
     * Sent as the keyWord form field of the member POST; an empty string asks for the unfiltered
     * list.
     */
    private String mSearchEdit = "";
    /**
     * One-based page number; page 1 makes MemberBind replace the member list, and higher pages
     * append to it.
     */
    private int page_Index = 1;
    /**
     * 0 means add member, 1 means edit department and 2 means add department; the 4662 response
     * reads it to choose a screen.
     */
    private int addType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra gives 0, so the screen opens at the company root.
        departmentId = getIntent().getIntExtra("departmentId", 0);
        mTitleName = getIntent().getStringExtra("name");
        // A null or empty name keeps the title that setTitleString supplies.
        if (mTitleName != null && !mTitleName.equals("")) {
            setTitleContent(mTitleName);
        }
        // Needed for onEventMainThread to receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        searchView = (SearchView) findViewById(R.id.search_view);
        department_list = (ListViewScroll) findViewById(R.id.deparment_list);
        member_list = (ListViewScroll) findViewById(R.id.member_list);
        mCompanyNameTx = (TextView) findViewById(R.id.company_name_tx);
        mAddMemberTx = (TextView) findViewById(R.id.add_member_tx);
        mMemberView = findViewById(R.id.member_view);
        mDeparementSetupTx = (TextView) findViewById(R.id.deparementsetup_tx);
        mAddDeparementTx = (TextView) findViewById(R.id.add_deparement_tx);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                // The keyword travels in the POST body, so the query-string prefix is stripped,
                // e.g. "&keyword=Li" becomes "Li".
                mSearchEdit = editcon.replace("&keyword=", "");
                // Restarting at page 1 makes the search results replace the list instead of being
                // appended to it.
                page_Index = 1;
                initData();
            }
        });
        searchView.setHint("请输入姓名/手机号来查询");
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pull-down to refresh and pull-up to load the next page.
        ScrollConstants.setScrollInit(mScrollView,
                PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        mDepartAdapter = new DepartmentAdapter(this, mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);
        mMemberAdapter = new DepartmentMemberOrganizationalAdapter(this, mMemberList);
        member_list.setAdapter(mMemberAdapter);
        member_list.setOnItemClickListener(this);
        mAddMemberTx.setOnClickListener(this);
        mDeparementSetupTx.setOnClickListener(this);
        mAddDeparementTx.setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.bottom_layout)).setVisibility(View.GONE);
        // The department and member requests run together, and the first response to arrive closes
        // this dialog, because onSuccess hides it for any tag.
        setLoadingDiaLog(true);
        if (departmentId > 0) {
            _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list&departmentId=" + departmentId, 355, this);
        } else {
            _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list", 355, this);
        }
        initData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down clears the search and reloads only the first member page; the department list
        // is not requested again.
        searchView.setClear();
        mSearchEdit = "";
        page_Index = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up asks for the next page, and MemberBind appends its rows because page_Index is no
        // longer 1.
        page_Index++;
        initData();
    }

    /**
     * Builds the member-page POST: the page and page size go in the query string, the keyword goes
     * in the body, and departmentId is added only below the root.
     */
    private void initData() {
        if (departmentId > 0) {
            setLoadingDiaLog(true);
            Map<String, String> params = new HashMap<>();
            params.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=departmentperson&pageIndex=" +
                    page_Index + "&pageSize=" + Config.pageSize + "&departmentId=" + departmentId,
                    357, params, this);
        } else {
            setLoadingDiaLog(true);
            Map<String, String> params = new HashMap<>();
            params.put("keyWord", mSearchEdit);
            _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=departmentperson&pageIndex=" +
                    page_Index + "&pageSize=" + Config.pageSize, 357, params, this);
        }
    }

    /**
     * EventBus string events sent from other screens. "DepartmentManagement" reloads the
     * department list, and "DepartmentManagementMember" resets the keyword and page and reloads
     * members.
     */
    public void onEventMainThread(String str) {
        if (str.equals("DepartmentManagement")) {
            setLoadingDiaLog(true);
            if (departmentId > 0) {
                _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list&departmentId=" + departmentId, 355, this);
            } else {
                _Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=list", 355, this);
            }
        } else if (str.equals("DepartmentManagementMember")) {
            mSearchEdit = "";
            page_Index = 1;
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // All three buttons share request tag 4662, so addType is the only thing that tells the
        // response handler which screen to open.
        switch (v.getId()) {
            case R.id.add_member_tx:
                addType = 0;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkisaddperson", 4662, this);
                break;
            case R.id.deparementsetup_tx:
                addType = 1;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkiseditdepartment", 4662, this);
                break;
            case R.id.add_deparement_tx:
                addType = 2;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkisadddepartment", 4662, this);
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_department_departmentmanagement_activity);
    }

    @Override
    protected String setTitleString() {
        return "部门架构";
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
        // Runs for every response tag, so both the loading dialog and the pull-to-refresh spinner
        // end on any reply.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            Bind(result);
        } else if (code == 357) {
            MemberBind(result);
        } else if (code == 732) {
            // Status 200 leads to a friend-detail request for targetId; any other status removes
            // the private conversation with targetId and shows the server message.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                HttpClientManager.getInstance()
                        .volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=getfrienddetail&v=1.1&username="
                                + targetId, 20872, this);
            } else {
                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, targetId, null);
                ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject dataJson = JSON.parseObject(jsonobj.getString("data"));
                // The user-info cache is filled with the real name and avatar URL before the
                // private chat starts.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(targetId, dataJson.getString("realname"), Uri.parse(Utils.getImageFileUrl(dataJson.getString("avatars")))));
                RongIM.getInstance().startPrivateChat(this, targetId, dataJson.getString("realname"));
            }
        } else if (code == 4662) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // Any status other than 200 is treated as a refusal: the server message is shown and
            // nothing opens.
            if (jsonobj.getIntValue("status") != 200) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            } else {
                if (addType == 0) {
                    Intent add = new Intent(this, AddStaffActivity.class);
                    // At the root no department extras are sent, so AddStaffActivity gets no
                    // preselected department.
                    if (departmentId > 0) {
                        add.putExtra("isIntent", 1);
                        add.putExtra("departmentId", departmentId);
                        add.putExtra("name", mTitleName);
                    }
                    startActivity(add);
                } else if (addType == 1) {
                    Intent intent = new Intent(this, DepartmentAddSetUpActivity.class);
                    intent.putExtra("isAdd", 1);
                    intent.putExtra("name", mTitleName);
                    intent.putExtra("departmentId", departmentId);
                    startActivity(intent);
                } else if (addType == 2) {
                    Intent addintent = new Intent(this, DepartmentAddSetUpActivity.class);
                    // The company name is passed only when adding at the root level.
                    if (departmentId == 0) {
                        addintent.putExtra("mCompanyName", mCompanyName);
                    }
                    addintent.putExtra("isAdd", 2);
                    startActivity(addintent);
                }
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    /**
     * Parses the department response: it sets the action buttons from the permission flags, shows
     * the company path, and rebuilds mDepartList. A status other than 200 shows the server message
     * through alertFins.
     */
    public void Bind(String json) {
        JSONObject jsonobj = Utils.jsonIsTrue(json);
        if (jsonobj.getIntValue("status") == 200) {
            // The list is cleared only after a 200 status, so a failed reload keeps the previous
            // rows.
            mDepartList.clear();
            JSONObject data = JSON.parseObject(jsonobj.getString("data"));
            // A flag equal to 0 makes the button visible; any other value leaves its visibility
            // unchanged.
            if (data.getIntValue("isAddPerson") == 0) {
                mAddMemberTx.setVisibility(View.VISIBLE);
                mMemberView.setVisibility(View.VISIBLE);
            }
            if (departmentId > 0) {
                // The edit-department button can appear only inside a department, never at the
                // root.
                if (data.getIntValue("isEditDepartment") == 0) {
                    mDeparementSetupTx.setVisibility(View.VISIBLE);
                }
            }
            if (data.getIntValue("isAddDepartment") == 0) {
                mAddDeparementTx.setVisibility(View.VISIBLE);
            }
            mCompanyName = data.getString("companyName");
            mCompanyNameTx.setText(mCompanyName);
            if (departmentId > 0) {
                try {
                    // companyName holds a path split by '>', e.g. "Co>Sales>East", which gives the
                    // title "East". A null name throws inside the try, which logs the error and
                    // leaves the title unchanged.
                    String[] str_Array = mCompanyName.split(">");
                    setTitleContent(str_Array[str_Array.length - 1]);
                } catch (Exception e) {
                    Log.e("Department", e.toString());
                }
            }
            JSONArray row = JSON.parseArray(data.getString("rows"));
            // A null or empty rows array leaves the cleared list empty, and the check below then
            // hides the list.
            if (row != null && row.size() > 0) {
                for (int i = 0; i < row.size(); i++) {
                    JSONObject obj = JSON.parseObject(row.get(i).toString());
                    if (obj != null) {
                        Department entity = new Department();
                        entity.id = obj.getIntValue("id");
                        entity.name = obj.getString("name");
                        entity.number = obj.getIntValue("personCount");
                        mDepartList.add(entity);
                    }
                }
            }
            // The list view is hidden rather than shown empty; notifyDataSetChanged runs only when
            // there are rows.
            if (mDepartList.size() == 0) {
                department_list.setVisibility(View.GONE);
            } else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alertFins(this, jsonobj.getString("msg"));
        }
    }

    /**
     * Appends one page of members, replacing the list first when page_Index is 1. A later page
     * with no rows leaves the list as it was.
     */
    public void MemberBind(String json) {
        JSONObject jsonobj = Utils.jsonIsTrue(json);
        if (jsonobj.getIntValue("status") == 200) {
            if (page_Index == 1) {
                mMemberList.clear();
            }
            JSONObject data = JSON.parseObject(jsonobj.getString("data"));
            JSONArray row = JSON.parseArray(data.getString("rows"));
            if (row != null && row.size() > 0) {
                for (int i = 0; i < row.size(); i++) {
                    JSONObject obj = JSON.parseObject(row.get(i).toString());
                    if (obj != null) {
                        DepartmentMember entity = new DepartmentMember();
                        entity.id = obj.getIntValue("id");
                        entity.name = obj.getString("personnelName");
                        entity.img = obj.getString("avatar");
                        entity.mobile = obj.getString("mobile");
                        entity.company = obj.getString("departmentName");
                        entity.positionStr = obj.getString("roleName");
                        // The r, g and b fields are copied as separate colour components for the
                        // adapter.
                        entity.colorR = obj.getIntValue("r");
                        entity.colorG = obj.getIntValue("g");
                        entity.colorB = obj.getIntValue("b");
                        mMemberList.add(entity);
                    }
                }
            }
            if (mMemberList.size() == 0) {
                member_list.setVisibility(View.GONE);
            } else {
                member_list.setVisibility(View.VISIBLE);
                mMemberAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alertFins(this, jsonobj.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, so the parent's id decides whether the tap drills down
        // or picks a member.
        if (parent.getId() == R.id.deparment_list) {
            Intent intent = new Intent(this, OrganizationalStructureActivity.class);
            intent.putExtra("departmentId", mDepartList.get(position).id);
            intent.putExtra("name", mDepartList.get(position).name);
            // Request code 16 lets onActivityResult recognise a member picked in the child level.
            startActivityForResult(intent, 16);
        } else {
            Intent intent = new Intent();
            // The id is sent as a string, and the relay in onActivityResult reads it back with
            // getStringExtra.
            intent.putExtra("addId", "" + mMemberList.get(position).id);
            intent.putExtra("addName", mMemberList.get(position).name);
            intent.putExtra("type", "");
            setResult(256, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relays a member picked at any depth: each level copies the extras and finishes, so the
        // result climbs back to the screen that opened the top level. data is non-null here
        // because this class always passes an Intent with result 256.
        if (requestCode == 16 && resultCode == 256) {
            Intent intent = new Intent();
            intent.putExtra("addId", data.getStringExtra("addId"));
            intent.putExtra("addName", data.getStringExtra("addName"));
            intent.putExtra("type", "");
            setResult(256, intent);
            finish();
        }
    }
}
