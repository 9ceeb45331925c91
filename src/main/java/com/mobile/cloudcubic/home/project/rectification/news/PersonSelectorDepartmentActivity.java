/*
 * Lets the user pick people, and in multi-select mode whole departments too, from one level of a
 * department tree that is loaded page by page from the url passed in the Intent. Tapping a
 * department opens another instance of this activity for that department with request code 16 and
 * passes the running selection down. Results come back up through onActivityResult, and each level
 * finishes with the same result code, so a confirm made deep in the tree closes every level above
 * it. In single mode, tapping a member returns that member's id, name, type and mobile at once. In
 * multi mode, mSelectedList is the shared state that the add and remove callbacks edit and that
 * mBackResult turns into comma lists. Each load goes through initData, and its reply (code 357)
 * rebuilds the departments with Bind and the members with setContent or MemberBind.
 */
package com.mobile.cloudcubic.home.project.rectification.news;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.project.XzPersonAdapter;
import com.mobile.cloudcubic.home.project.rectification.news.adapter.PersonSelectorDepartmentAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 部门架构，部门下成员选择
 */
public class PersonSelectorDepartmentActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, PersonSelectorDepartmentAdapter.OnCopyDepartmentClickListener, PersonSelectorListAdapter.OnCopyClickListener, XzPersonAdapter.OnCopyClickListener {

    public static String targetId = "";
    private String mTitleName;
    private String url;
    /**
     * page_Index starts at 1 and is raised by pull-up paging. searctype is not set from the
     * Intent; Bind sets it to 1 or 2 and initData sends it with a search.
     */
    private int page_Index = 1, departmentId, isCopyUser, searctype, projectId;
    private SearchView searchView;
    private ListViewScroll department_list;//部门
    private ListViewScroll member_list;//人员
    private List<DepartmentInfo> mDepartList = new ArrayList<>();
    private PersonSelectorDepartmentAdapter mDepartAdapter;
    private PersonSelectorListAdapter mCopyAdapter;
    /**
     * Tick state keyed by row position in mList, shared with PersonSelectorListAdapter, which
     * reads and changes it.
     */
    private HashMap<Integer, Boolean> isSelected = new HashMap<>();
    /**
     * Member rows for the current department, shared with whichever member adapter onCreate
     * installs. A reload of page 1 clears it and later pages append to it.
     */
    private List<Plan> mList = new ArrayList<>();
    private String mSearchEdit = "";
    private PullToRefreshScrollView mScrollView;
    private TextView submitMoreTx;
    private boolean isMultiple;
    private View selectView;
    private TextView allSelectTx;
    private XzPersonAdapter mCopySingleAdapter;
    /**
     * The running multi-select result. It arrives from the parent level, is handed to each child
     * level, and is replaced by the child's list when that child returns.
     */
    private ArrayList<Plan> mSelectedList = new ArrayList<>();
    /**
     * The row that is highlighted while a default-copy popup is open, so that the dismiss listener
     * can restore its background.
     */
    private View itemView;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_personselector_addcopy_departmentmanagement_activity);
    }

    @Override
    protected String setTitleString() {
        return "部门架构";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        // In multi mode, going back returns 257 with the current selection, so the parent adopts
        // the picks made here but stays open.
        if (isMultiple) {
            mBackResult(257);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        isMultiple = getIntent().getBooleanExtra("isMultiple", false);
        // At the top level no list is passed, so getSerializableExtra yields null. An empty list
        // replaces it so later loops and size() calls need no null check.
        mSelectedList = (ArrayList<Plan>) getIntent().getSerializableExtra("mSelectedList");
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        // A departmentId of 0 means the top of the tree, and initData then sends no departmentid
        // parameter.
        departmentId = getIntent().getIntExtra("departmentId", 0);
        isCopyUser = getIntent().getIntExtra("isCopyUser", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        mTitleName = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        if (mTitleName != null && !mTitleName.equals("")) {
            setTitleContent(mTitleName);
        }
        searchView = (SearchView) findViewById(R.id.search_view);
        department_list = (ListViewScroll) findViewById(R.id.deparment_list);
        member_list = (ListViewScroll) findViewById(R.id.member_list);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                // The keyword is kept without any "&keyword=" part, because initData sends it as a
                // POST field. A new search starts again from page 1, so the old rows are cleared.
                mSearchEdit = editcon.replace("&keyword=", "");
                page_Index = 1;
                initData();
            }
        });
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH mode lets pull-down reload the list and pull-up fetch the next page, through the
        // two OnRefreshListener2 callbacks below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        mDepartAdapter = new PersonSelectorDepartmentAdapter(PersonSelectorDepartmentActivity.this, mDepartList, isCopyUser == 1, isMultiple);
        department_list.setAdapter(mDepartAdapter);
        mDepartAdapter.setOnCopyDepartmentClickListener(this);
        //成员
        if (isMultiple) {
            mCopyAdapter = new PersonSelectorListAdapter(PersonSelectorDepartmentActivity.this, mList, new HashMap<String, Integer>(), new String[0], isSelected, true);
            member_list.setAdapter(mCopyAdapter);
            mCopyAdapter.setOnCityClickListener(this);
        } else {
            mCopySingleAdapter = new XzPersonAdapter(PersonSelectorDepartmentActivity.this, mList, new HashMap<String, Integer>(), new String[0], true);
            member_list.setAdapter(mCopySingleAdapter);
            mCopySingleAdapter.setOnCityClickListener(this);
        }

        if (isMultiple) {
            selectView = findViewById(R.id.select_view);
            allSelectTx = (TextView) findViewById(R.id.all_select_tx);
            selectView.setOnClickListener(this);
            allSelectTx.setOnClickListener(this);

            findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
            submitMoreTx = (TextView) findViewById(R.id.submit_more_tx);
            submitMoreTx.setOnClickListener(this);
            // When isSingleDepartment is 1, select-all is hidden and the company route text is
            // shown. onItemDepartmentClick passes the flag on, so every child level looks the
            // same.
            if (getIntent().getIntExtra("isSingleDepartment", 0) == 1) {
                selectView.setVisibility(View.INVISIBLE);
                allSelectTx.setVisibility(View.INVISIBLE);
                findViewById(R.id.all_route_tx).setVisibility(View.VISIBLE);
            }
        }
        initData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down drops any search as well as the paging, so the list returns to the
        // unfiltered first page.
        searchView.setClear();
        mSearchEdit = "";
        page_Index = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is raised before loading, and setContent and MemberBind append rather than
        // clear when page_Index is above 1.
        page_Index++;
        initData();
    }

    private void initData() {
        setLoadingDiaLog(true);
        // Both branches build the same POST body. The search fields are added only for a non-empty
        // keyword, with the mode that the last Bind chose. The url must already carry a query
        // string because parameters are joined with "&". For example, page 2 in department 7
        // appends "&pageIndex=2&pageSize=" + Config.pageSize + "&departmentid=7".
        if (departmentId > 0) {
            Map<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(mSearchEdit)) {
                params.put("searctype", "" + searctype);
                params.put("searckeyword", mSearchEdit);
            }
            _Volley().volleyStringRequest_POST(url + "&pageIndex=" + page_Index + "&pageSize=" + Config.pageSize + "&departmentid=" + departmentId, 357, params, this);
        } else {
            Map<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(mSearchEdit)) {
                params.put("searctype", "" + searctype);
                params.put("searckeyword", mSearchEdit);
            }
            _Volley().volleyStringRequest_POST(url + "&pageIndex=" + page_Index + "&pageSize=" + Config.pageSize, 357, params, this);
        }
    }

    /**
     * Multi-select add: earlier entries with this id and type are dropped before the new Plan is
     * appended, so the latest object for the person is the one kept. The confirm button shows the
     * new count.
     */
    @Override
    public void onCopyClick(String Id, Plan plan) {
        // The loop runs backwards so that a removal does not shift entries it has still to check.
        // The ids are compared as text because Id arrives as a String.
        for (int i = mSelectedList.size() - 1; i >= 0; i--) {
            if ((mSelectedList.get(i).getId() + "").equals(Id) && TextUtils.equals(mSelectedList.get(i).getType(), plan.getType())) {
                mSelectedList.remove(i);
            }
        }
        mSelectedList.add(plan);
        submitMoreTx.setText("确定 (" + mSelectedList.size() + ")");
    }

    /**
     * A non-numeric Id leaves id at 0. mBackResult never reports entries with id 0. As on adding,
     * id and type together name the person.
     */
    @Override
    public void onRemoveClick(String Id, Plan plan) {
        int id = 0;
        try {
            id = Integer.valueOf(Id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A person matches only on both id and type, so a department entry with the same id is not
        // removed here.
        for (int i = 0; i < mSelectedList.size(); i++) {
            if (mSelectedList.get(i).getId() == id && TextUtils.equals(mSelectedList.get(i).getType(), plan.getType())) {
                mSelectedList.remove(i);
            }
        }
        submitMoreTx.setText("确定 (" + mSelectedList.size() + ")");
    }

    @Override
    public void onLongClick(View view, int position) {
        // The popup appears only when isCopyUser is 1. position indexes mList, which the popup
        // uses to find the member.
        if (isCopyUser == 1) {
            showItemPopWindow(view, position);
        }
    }

    //成员
    @Override
    public void onCopyClick(String Id, String plan, String type) {
        // Single-mode pick. The mobile is not passed by the adapter, so it is looked up in mList
        // by id and stays "" if no row matches. Result 256 makes the parent either pass it on or
        // use it.
        Intent intent = new Intent();
        intent.putExtra("addId", Id);
        intent.putExtra("addName", plan);
        intent.putExtra("type", type);
        String mobile = "";
        for (int i = 0; i < mList.size(); i++) {
            if (Id.equals("" + mList.get(i).getId())) {
                mobile = mList.get(i).mobile;
                break;
            }
        }
        intent.putExtra("mobile", mobile);
        setResult(256, intent);
        finish();
    }

    @Override
    public void onCopyDepartmentClick(String Id, Plan plan) {
        // Only an earlier department entry with this id is replaced; a person with the same
        // numeric id is kept because isDepart is checked.
        for (int i = 0; i < mSelectedList.size(); i++) {
            if ((mSelectedList.get(i).getId() + "").equals(Id) && mSelectedList.get(i).isDepart == 1) {
                mSelectedList.remove(i);
            }
        }
        mSelectedList.add(plan);
        submitMoreTx.setText("确定 (" + mSelectedList.size() + ")");
    }

    @Override
    public void onRemoveDepartmentClick(String Id) {
        // A non-numeric Id becomes 0 and then matches only entries whose id is 0.
        int id = 0;
        try {
            id = Integer.valueOf(Id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < mSelectedList.size(); i++) {
            if (mSelectedList.get(i).getId() == id && mSelectedList.get(i).isDepart == 1) {
                mSelectedList.remove(i);
            }
        }
        submitMoreTx.setText("确定 (" + mSelectedList.size() + ")");
    }

    @Override
    public void onLongDepartmentClick(View view, int position) {
        // Departments get the same long-press rule as members: the popup appears only when
        // isCopyUser is 1.
        if (isCopyUser == 1) {
            showDepartItemPopWindow(view, position);
        }
    }

    //部门
    @Override
    public void onItemDepartmentClick(int position) {
        // The child level gets the current selection, mode and url, so its own confirm or back can
        // return the whole updated list. Request code 16 is what onActivityResult checks for.
        Intent intent = new Intent(PersonSelectorDepartmentActivity.this, PersonSelectorDepartmentActivity.class).putExtra("projectId", projectId).putExtra("mSelectedList", mSelectedList)
                .putExtra("isMultiple", isMultiple).putExtra("isCopyUser", isCopyUser).putExtra("url", url);
        intent.putExtra("departmentId", mDepartList.get(position).id);
        intent.putExtra("name", mDepartList.get(position).name);
        // The child reads isSingleDepartment from its own Intent, so the flag is forwarded
        // unchanged.
        intent.putExtra("isSingleDepartment", getIntent().getIntExtra("isSingleDepartment", 0));
        intent.putExtra("companyName", getTextView(R.id.all_route_tx).getText().toString());
        startActivityForResult(intent, 16);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_view:
            case R.id.all_select_tx:
                // The button label itself is the select-all state: "全选" means nothing is ticked
                // yet. The count shown after select-all is the number of loaded rows, and after
                // clearing it is 0.
                if (allSelectTx.getText().toString().equals("全选")) {
                    mCopyAdapter.setChecked(true);
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    allSelectTx.setText("取消全选");
                    submitMoreTx.setText("确定 (" + mList.size() + ")");
                } else {
                    mCopyAdapter.setChecked(false);
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    allSelectTx.setText("全选");
                    submitMoreTx.setText("确定 (0)");
                }
                break;
            case R.id.submit_more_tx:
                // Confirming returns 256, which makes every parent level confirm in turn through
                // onActivityResult.
                mBackResult(256);
                break;
        }
    }

    /**
     * Builds three comma lists from mSelectedList, skipping entries whose id is 0. Departments go
     * in as plain ids and people as "type|id", and the names of both go in one list. For example,
     * person type "1" id 5 "A", department 9 "B" and person type "2" id 6 "C" give partyId
     * "1|5,2|6", partyDepartId "9" and partyName "A,B,C". The full list also goes as "plans" so
     * that a parent level can adopt it.
     */
    private void mBackResult(int resultCode) {
        String addId = "";
        String partyDepartId = "";
        String addName = "";
        for (int i = 0; i < mSelectedList.size(); i++) {
            if (mSelectedList.get(i).getId() != 0) {
                if (mSelectedList.get(i).isDepart == 1) {
                    if (partyDepartId.equals("")) {
                        partyDepartId = String.valueOf(mSelectedList.get(i).getId());
                    } else {
                        partyDepartId = partyDepartId + "," + String.valueOf(mSelectedList.get(i).getId());
                    }
                } else {
                    if (addId.equals("")) {
                        addId = mSelectedList.get(i).getType() + "|" + String.valueOf(mSelectedList.get(i).getId());
                    } else {
                        addId = addId + "," + mSelectedList.get(i).getType() + "|" + String.valueOf(mSelectedList.get(i).getId());
                    }
                }
                if (addName.equals("")) {
                    addName = mSelectedList.get(i).getName();
                } else {
                    addName = addName + "," + mSelectedList.get(i).getName();
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("partyId", addId);
        intent.putExtra("partyDepartId", partyDepartId);
        intent.putExtra("partyName", addName);
        intent.putExtra("plans", mSelectedList);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void onSuccess(String result, int code) {
        // The loading dialog and the pull spinner are stopped first, whatever the reply is.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Code 355 only rebinds the departments. No request in this class is sent with it.
        if (code == 355) {
            Bind(result);
        } else if (code == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // One 357 reply holds both the departments and the userList, so the departments
                // are rebound on every page load, including pull-up pages.
                Bind(result);
                if (isMultiple) {
                    setContent(result);
                } else {
                    MemberBind(result);
                }
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 5717) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // After a default-copy change, page 1 is reloaded so the rows show the new
                // isdefault value, which decides the next popup's wording.
                page_Index = 1;
                initData();
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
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
     * Rebuilds the department list from "rows". A department is shown as selected when its id
     * matches the id of a selected department Plan (isDepart 1). Whether sub-departments exist
     * also decides the search mode and hint used by initData.
     */
    public void Bind(String json) {
        JSONObject jsonobj = Utils.jsonIsTrue(json);
        if (jsonobj.getIntValue("status") == 200) {
            mDepartList.clear();
            JSONObject data = JSON.parseObject(jsonobj.getString("data"));
            // The company name fills all_route_tx, whose text onItemDepartmentClick passes to the
            // child level.
            getTextView(R.id.all_route_tx).setText(data.getString("companyName"));
            JSONArray row = JSON.parseArray(data.getString("rows"));
            if (row != null) {
                for (int i = 0; i < row.size(); i++) {
                    JSONObject obj = JSON.parseObject(row.get(i).toString());
                    if (obj != null) {
                        DepartmentInfo entity = new DepartmentInfo();
                        entity.id = obj.getIntValue("id");
                        entity.name = obj.getString("name");
                        entity.personCount = obj.getIntValue("personCount");
                        entity.isdefault = obj.getIntValue("isdefault");
                        entity.isShowCount = 1;
                        // A department is marked selected only through a department entry in
                        // mSelectedList, never through a person who has the same id.
                        for (int k = 0; k < mSelectedList.size(); k++) {
                            if (obj.getIntValue("id") == mSelectedList.get(k).getId() && mSelectedList.get(k).isDepart == 1) {
                                entity.selectStatus = true;
                                break;
                            }
                        }
                        mDepartList.add(entity);
                    }
                }
            }
            // With no sub-departments only names can be searched (searctype 1). Otherwise names
            // and departments can both be searched (searctype 2).
            if (mDepartList.size() == 0) {
                department_list.setVisibility(View.GONE);
                searctype = 1;
                searchView.setHint("请输入姓名来查询");
            } else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
                searctype = 2;
                searchView.setHint("请输入姓名/部门来查询");
            }
        } else {
            DialogBox.alert(this, jsonobj.getString("msg"));
        }
    }

    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
        } else {
            // Members come from data.userList. Page 1 replaces the list and later pages append to
            // it.
            JSONArray rows = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("userList"));
            if (page_Index == 1) {
                mList.clear();
            }
            // A later page goes below the rows already shown, which keep their ticks and count
            // towards the select-all state.
            int firstNew = mList.size();
            int selectSize = 0;
            // Counts ticks among the rows kept from earlier pages before the new rows are added.
            for (int i = 0; i < firstNew; i++) {
                if (isSelected.get(i)) {
                    selectSize++;
                }
            }
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    // The server's isCheked is kept, but a row that is already in mSelectedList
                    // (same id and type) is forced to 1. Only that case adds to selectSize.
                    int isCheked = obj.getIntValue("isCheked");
                    for (int k = 0; k < mSelectedList.size(); k++) {
                        if (obj.getIntValue("id") == mSelectedList.get(k).getId() && obj.getString("type").equals(mSelectedList.get(k).getType())) {
                            isCheked = 1;
                            selectSize++;
                            break;
                        }
                    }
                    mList.add(new Plan(obj.getIntValue("id"), obj.getString("personnelName"), isCheked, "", TextUtils.isEmpty(obj.getString("avatar")) ? "http://m.example/html/images/defaultavatar.jpg" : obj.getString("avatar"), obj.getString("type"),
                            obj.getIntValue("isdefault")));
                }
            }
            // isSelected is keyed by list position and set for the new page's rows after every
            // load, so it only stays valid while mList keeps the same order.
            for (int i = firstNew; i < mList.size(); i++) {
                if (mList.get(i).getIsCheked() == 1) {
                    isSelected.put(i, true);
                } else {
                    isSelected.put(i, false);
                }
            }
            // The label turns to "取消全选" only when every loaded row is counted as ticked. For
            // example, 3 kept rows with 2 ticked plus 2 new rows that are both in mSelectedList
            // give selectSize 4 against 5 rows, so the label stays "全选".
            if (mList.size() > 0 && mList.size() == selectSize) {
                selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                allSelectTx.setText("取消全选");
            } else {
                selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                allSelectTx.setText("全选");
            }
            // The confirm count comes from mSelectedList, not from the ticks on this page, so
            // picks made at other levels are included.
            submitMoreTx.setText("确定 (" + mSelectedList.size() + ")");
            if (mList.size() == 0) {
                member_list.setVisibility(View.GONE);
            } else {
                member_list.setVisibility(View.VISIBLE);
            }
            mCopyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 单选成员绑定列表
     *
     * @param json
     */
    public void MemberBind(String json) {
        // onSuccess has already checked for status 200 before this runs, so this reads the rows
        // directly.
        JSONArray rows = JSON.parseArray(JSON.parseObject(JSON.parseObject(json).getString("data")).getString("userList"));
        if (page_Index == 1) {
            mList.clear();
        }
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    Plan entity = new Plan(obj.getIntValue("id"), obj.getString("personnelName"), "", obj.getString("avatar"), obj.getString("type"));
                    // The mobile is stored on the row so that the single-mode onCopyClick can
                    // return it.
                    entity.mobile = obj.getString("mobile");
                    mList.add(entity);
                }
            }
        }
        mCopySingleAdapter.notifyDataSetChanged();
        if (mList.size() == 0) {
            member_list.setVisibility(View.GONE);
        } else {
            member_list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child level confirmed. In multi mode this level adopts the child's list and confirms
        // upward with 256 as well. In single mode it forwards the child's person extras unchanged.
        // Either way the whole chain closes.
        if (requestCode == 16 && resultCode == 256) {
            if (isMultiple) {
                try {
                    mSelectedList.clear();
                    mSelectedList.addAll((ArrayList<Plan>) data.getSerializableExtra("plans"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mBackResult(256);
            } else {
                Intent intent = new Intent();
                intent.putExtra("addId", data.getStringExtra("addId"));
                intent.putExtra("addName", data.getStringExtra("addName"));
                intent.putExtra("type", data.getStringExtra("type"));
                intent.putExtra("mobile", data.getStringExtra("mobile"));
                setResult(256, intent);
                finish();
            }
        } else if (requestCode == 16 && resultCode == 257) {
            try {
                mSelectedList.clear();
                mSelectedList.addAll((ArrayList<Plan>) data.getSerializableExtra("plans"));
                submitMoreTx.setText("确定 (" + mSelectedList.size() + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors onBackClick. The back key is handled here and not passed to super, so the
        // default back action does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMultiple) {
                mBackResult(257);
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //-------------------------------------成员默认抄送人员-----------------------------------------------
    private void showItemPopWindow(View v, final int position) {
        itemView = v;
        final boolean b;
        // b records whether the member is already a default copy recipient. It sets both the popup
        // text and whether a tap cancels or sets the default.
        if (mList.get(position).getIsdefault() == 1) {
            b = true;
        } else {
            b = false;
        }
        View popV = LayoutInflater.from(this).inflate(R.layout.home_workreport_add_people_set_default, null);
        TextView tv = (TextView) popV.findViewById(R.id.tv_set);
        final PopupWindow window = new PopupWindow(popV, Utils.dip2px(this, 160), Utils.dip2px(this, 58));
        window.setOutsideTouchable(true);
        popV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingDiaLog(true);
                HashMap<String, String> map = new HashMap<>();
                // The member is sent as "type|id", the same form mBackResult uses. The reply comes
                // back as code 5717.
                map.put("useridstr", mList.get(position).getType() + "|" + mList.get(position).getId());
                if (b) {
                    _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=cancledefaultuser&projectid=" + projectId, 5717, map, PersonSelectorDepartmentActivity.this);
                } else {
                    _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=setdefaultuser&projectid=" + projectId, 5717, map, PersonSelectorDepartmentActivity.this);
                }
                window.dismiss();
            }
        });
        if (b) {
            tv.setText("取消设置默认抄送人员");
        } else {
            tv.setText("设置默认抄送人员");
        }
        window.setBackgroundDrawable(new ColorDrawable(0));
        // The popup is placed a third of the way across the row and overlaps its lower half.
        window.showAsDropDown(v, v.getWidth() / 3, -v.getHeight() / 2);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                itemView.setBackgroundColor(ContextCompat.getColor(PersonSelectorDepartmentActivity.this, R.color.white));
            }
        });
        // The row stays gray while the popup is open. The dismiss listener turns the itemView
        // field white again, and both popups share that field.
        itemView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color_gray));
    }

    //-------------------------------------部门默认抄送部门-----------------------------------------------
    private void showDepartItemPopWindow(View v, final int position) {
        itemView = v;
        final boolean b;
        // Same flow as the member popup, but b comes from the department row's isdefault.
        if (mDepartList.get(position).isdefault == 1) {
            b = true;
        } else {
            b = false;
        }
        View popV = LayoutInflater.from(this).inflate(R.layout.home_workreport_add_people_set_default, null);
        TextView tv = (TextView) popV.findViewById(R.id.tv_set);
        final PopupWindow window = new PopupWindow(popV, Utils.dip2px(this, 160), Utils.dip2px(this, 58));
        window.setOutsideTouchable(true);
        //设置默认部门
        popV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingDiaLog(true);
                HashMap<String, String> map = new HashMap<>();
                // The department is sent as a plain id under departidstr, through the same set and
                // cancel actions that are used for people.
                map.put("departidstr", mDepartList.get(position).id + "");
                if (b) {
                    _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=cancledefaultuser&projectid=" + projectId, 5717, map, PersonSelectorDepartmentActivity.this);
                } else {
                    _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=setdefaultuser&projectid=" + projectId, 5717, map, PersonSelectorDepartmentActivity.this);
                }
                window.dismiss();
            }
        });
        if (b) {
            tv.setText("取消设置默认抄送部门");
        } else {
            tv.setText("设置默认抄送部门");
        }
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.showAsDropDown(v, v.getWidth() / 3, -v.getHeight() / 2);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                itemView.setBackgroundColor(ContextCompat.getColor(PersonSelectorDepartmentActivity.this, R.color.white));
            }
        });
        // The department row is grayed while its popup is open and turned white again on dismiss
        // through itemView.
        itemView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color_gray));
    }

}
