/*
 * Lets the user pick people for a project, either one person or many, from a list grouped by
 * pinyin initial letter with a side letter bar and a search box. The isSecondLevel extra chooses
 * the level: 0 first loads category tabs (request 357) and then a person list, 1 loads one
 * category's list by appending its type to url, and 2 loads in-service employees from a URL passed
 * in the intent. Tapping a tab opens another instance of this activity (or the department picker)
 * with request code 16 and passes along mSelectedList, so the selection travels down the chain and
 * comes back in onActivityResult. Result 256 means the selection was confirmed and is forwarded
 * upward, and each level then finishes. Result 257 means the user backed out, and the parent only
 * adopts the returned selection. Both adapters share mList, letterIndexes and isSelected with this
 * activity, so the bind methods change those objects in place and then call notifyDataSetChanged.
 */
package com.mobile.cloudcubic.home.project.rectification.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.project.XzPersonAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用人员选择
 */
@SuppressLint({"HandlerLeak", "UseSparseArrays"})
public class PersonSelectorActivity extends BaseActivity implements View.OnClickListener,
        PersonSelectorListAdapter.OnCopyClickListener, XzPersonAdapter.OnCopyClickListener {

    // Holds the initial letter at the first row of each letter group and null at every other row.
    // Every bind method builds a new array the same length as mList. If rows 0 and 1 map to the
    // same letter and row 2 to another, entries 0 and 2 are set and entry 1 stays null.
    private String[] sections;//存放存在的汉语拼音首字母  
    // Maps each letter to the index of the first row in that group, filled while a list is bound.
    // It is the same map object that was handed to the adapter in initData.
    private HashMap<String, Integer> letterIndexes = new HashMap<String, Integer>();
    // Multi-select adapter. It is created only when isMultiple is true, and the single-select
    // adapter below only when it is false.
    private PersonSelectorListAdapter mCopyAdapter;
    private XzPersonAdapter mCopySingleAdapter;
    // Maps a row index in mList to its checked state. It is rebuilt from each row's isCheked value
    // after a multi-select list loads.
    private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    // Rows currently shown. This list is cleared and refilled in place, never replaced, because
    // the adapter holds this same object.
    private List<Plan> mList = new ArrayList<Plan>();
    // The selection that travels between levels. It starts from the intent extra, changes through
    // onCopyClick and onRemoveClick, is handed to child levels, and is returned under "plans".
    private ArrayList<Plan> mSelectedList = new ArrayList<Plan>();
    private ListView mListView;
    private boolean isMultiple;//是否多选
    private int projectId, isSecondLevel, noCheckTab, noCheckGYS, isCopyUser, isCopy, fromType;//projectId 项目ID;   isSecondLevel 0 分类列表；1 人员列表；2 在职员工列表  noCheckTab,noCheckGYS为非必传，补充请求地址
    private TextView submitMoreTx, allSelectTx;
    private View selectView, itemView;
    // Person-list request path. onCreate builds it ending in "&type=" so level 1 can append the
    // type, level 2 replaces it with the intent URL, and search appends a keyword.
    private String url;
    private AppBarLayout mAppBarLayout;
    // Set to true only by a finger lift and reset to false by any other touch action. onScroll
    // uses it so the app bar snaps open only for scrolling that follows a release.
    private boolean mIsScrollY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Each extra falls back to its default when the caller omits it. fromType defaults to 1
        // and every other int defaults to 0.
        projectId = getIntent().getIntExtra("projectId", 0);
        isMultiple = getIntent().getBooleanExtra("isMultiple", false);
        isSecondLevel = getIntent().getIntExtra("isSecondLevel", 0);
        noCheckTab = getIntent().getIntExtra("noCheckTab", 0);
        noCheckGYS = getIntent().getIntExtra("noCheckGYS", 0);
        isCopyUser = getIntent().getIntExtra("isCopyUser", 0);
        isCopy = getIntent().getIntExtra("isCopy", 0);
        fromType = getIntent().getIntExtra("fromType", 1);
        // A caller that passes no selection gets null here, so an empty list is put in its place
        // before anything iterates it.
        mSelectedList = (ArrayList<Plan>) getIntent().getSerializableExtra("mSelectedList");
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<Plan>();
        }
        // The type parameter is left empty on purpose. At level 0 the list is therefore requested
        // with an empty type, and level 1 appends its type below.
        url = "/newmobilehandle/projectdynamic.ashx?action=personliablev1&projectId=" + projectId + "&notgr=" + getIntent().getIntExtra("noCheckTab", 0) + "&notgys=" + noCheckGYS + "&isCopyUser=" + isCopyUser + "&type=";

        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        mAppBarLayout =  findViewById(R.id.app_bar_layout);
        // initView must run before initData, because initData attaches the adapter to the
        // mListView that initView looks up.
        initView();
        initData();
        findViewById(R.id.in_service_employees_linear).setOnClickListener(this);
        findViewById(R.id.contractor_linear).setOnClickListener(this);
        findViewById(R.id.worker_linear).setOnClickListener(this);
        findViewById(R.id.supplier_linear).setOnClickListener(this);
        findViewById(R.id.see_organizational_structure_linear).setOnClickListener(this);

        // At level 0 the person list is not requested here. It is requested only after the
        // category response succeeds in onSuccess, so the tabs are set up before the rows arrive.
        if (isSecondLevel == 0) {//请求地址判断是不是进入到二级页面
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getzgusergroup&type=" + getIntent().getIntExtra("type", 0) + "&projectid=" + projectId, 357, this);
        } else if (isSecondLevel == 1) {
            // For example, a child opened from the supplier tab carries type 4, so the request
            // ends in "&type=4".
            url += getIntent().getIntExtra("type", 0);
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET(url, 355, this);
        } else if (isSecondLevel == 2) {
            // The organizational-structure entry is shown only when the caller passes 0 for
            // isShowOrganizational or leaves it out.
            if (getIntent().getIntExtra("isShowOrganizational", 0) == 0) {//组织机构
                findViewById(R.id.see_organizational_structure_linear).setVisibility(View.VISIBLE);
            }
            // Level 2 uses the URL given by the caller in place of the one built above, so search
            // requests at this level also go to that URL.
            url = getIntent().getStringExtra("url");
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET(url, 355, this);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (code == 357) {//判断单独权限分类
            if (jsonObject.getIntValue("status") == 200) {
                // The "data" field is read as a string and parsed again, and then its "rows" field
                // is parsed as an array. A missing "rows" gives null, which the check below skips.
                JSONArray rows = JSON.parseArray(com.alibaba.fastjson.JSON.parseObject(jsonObject.getString("data")).getString("rows"));
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject obj = JSON.parseObject(rows.get(i).toString());
                        if (obj != null) {
                            // Tab index 1 to 4 picks which of the four category rows is shown and
                            // labelled. Any other index is ignored.
                            if (obj.getIntValue("index") == 1) {
                                findViewById(R.id.in_service_employees_linear).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.in_service_employees_tv)).setText(obj.getString("tabName"));
                            } else if (obj.getIntValue("index") == 2) {
                                findViewById(R.id.contractor_linear).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.contractor_tv)).setText(obj.getString("tabName").replace("承包方", Utils.getCustomName(PersonSelectorActivity.this, "custom_params_exStr")));
                            } else if (obj.getIntValue("index") == 3) {
                                findViewById(R.id.supplier_linear).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.supplier_tv)).setText(obj.getString("tabName"));
                            } else if (obj.getIntValue("index") == 4) {
                                findViewById(R.id.worker_linear).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.worker_tv)).setText(obj.getString("tabName"));
                            }
                        }
                    }
                }
                // The person list is chained after a successful tab load, so a failed category
                // request never loads any rows.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(url, 355, this);
            } else {
                DialogBox.alert(PersonSelectorActivity.this, jsonObject.getString("msg"));
            }
        } else if (code == 355) {//人员列表
            if (jsonObject.getIntValue("status") == 200) {
                // Level 2 responses carry "userList" with personnelName and avatar fields, while
                // other levels carry "rows" with name and avatars. That difference is why there
                // are four bind methods.
                if (isMultiple) {
                    if (isSecondLevel == 2) {
                        setMemberContent(result);
                    } else {
                        setContent(result);
                    }
                } else {
                    if (isSecondLevel == 2) {
                        mSingleBind(result);
                    } else {
                        Bind(result);
                    }
                }
            } else {
                DialogBox.alert(PersonSelectorActivity.this, jsonObject.getString("msg"));
            }
        } else if (code == 732) {//设置默认抄送人员
            // Reloads the list after the default flag changes so each row's isdefault value, which
            // drives the long-press popup, is fresh.
            if (jsonObject.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(url, 355, this);
                ToastUtils.showShortCenterToast(PersonSelectorActivity.this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(PersonSelectorActivity.this, jsonObject.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(PersonSelectorActivity.this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Sets the layout that supplies every view id this class looks up.
        setContentView(R.layout.home_project_personselector_addcopy_list);
    }

    @Override
    protected String setTitleString() {
        // Default title. onCreate replaces it when the intent carries a non-empty "title".
        return "选择人员";
    }

    @Override
    protected void onBackClick(View v) {
        // In multi-select mode, backing out still returns the selection with code 257, so the
        // parent adopts changes made here without confirming them.
        if (isMultiple) {
            mBackResult(257);
        } else {
            finish();
        }
    }

    @Override
    protected void onIntentClick(View v) {
    }

    /**
     * 进行页面的展示(多选)
     */
    private void setContent(String result) {
        // A row is checked if the server marks it or if it matches an mSelectedList entry by id
        // and type. selectSize counts only the matches, so rows checked by the server alone do not
        // count toward the select-all label.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONArray rows = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
            int selectSize = 0;
            mList.clear();
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    int isCheked = obj.getIntValue("isCheked");

                    for (int k = 0; k < mSelectedList.size(); k++) {
                        // The break stops at the first match, so each row adds at most one to
                        // selectSize even when mSelectedList holds duplicates.
                        if (obj.getIntValue("id") == mSelectedList.get(k).getId() && obj.getString("type").equals(mSelectedList.get(k).getType())) {
                            isCheked = 1;
                            selectSize++;
                            break;
                        }
                    }

                    // A row with an empty or missing avatar gets a fixed default image address.
                    mList.add(new Plan(obj.getIntValue("id"), obj.getString("name"), isCheked, obj.getString("pinyin"), TextUtils.isEmpty(obj.getString("avatars")) ? "http://images.example/html/images/defaultavatar.jpg" : obj.getString("avatars"), obj.getString("type"), obj.getIntValue("isdefault")));
                }
            }
            sections = new String[mList.size()];
            for (int i = 0; i < mList.size(); i++) {
                // Row 0 is compared with an empty string. A new group starts wherever a row's
                // letter differs from the letter of the row before it.
                String currentStr = PinyinUtils.getCopyLetter1(mList.get(i).getPinyin().toUpperCase());
                String previewStr = i >= 1 ? PinyinUtils.getCopyLetter1(mList.get(i - 1).getPinyin().toUpperCase()) : "";
                if (!TextUtils.equals(currentStr, previewStr)) {
                    letterIndexes.put(currentStr, i);
                    sections[i] = currentStr;
                }
            }
            // isSelected is keyed by position, so it follows the order of mList as just rebuilt.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getIsCheked() == 1) {
                    isSelected.put(i, true);
                } else {
                    isSelected.put(i, false);
                }
            }
            // The select-all control shows "cancel all" only when every row of a non-empty list
            // is matched. Any other count shows "select all".
            if (mList.size() > 0 && mList.size() == selectSize) {//选择
                selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                allSelectTx.setText("取消全选");
            } else {
                selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                allSelectTx.setText("全选");
            }
            // The count is the whole carried selection, which can include people picked on other
            // levels and not only rows on this page.
            submitMoreTx.setText("确定 (" + mSelectedList.size() + ")");
            mCopyAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(PersonSelectorActivity.this, jsonObject.getString("msg"));
        }
    }

    /**
     * 进行页面的展示(多选)
     */
    private void setMemberContent(String result) {
        // Same steps as setContent, but reads level-2 keys: "userList", "personnelName" and
        // "avatar".
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONArray rows = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("userList"));
            int selectSize = 0;
            mList.clear();
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    int isCheked = obj.getIntValue("isCheked");

                    for (int k = 0; k < mSelectedList.size(); k++) {
                        if (obj.getIntValue("id") == mSelectedList.get(k).getId() && obj.getString("type").equals(mSelectedList.get(k).getType())) {
                            isCheked = 1;
                            selectSize++;
                            break;
                        }
                    }

                    mList.add(new Plan(obj.getIntValue("id"), obj.getString("personnelName"), isCheked, obj.getString("pinyin"), TextUtils.isEmpty(obj.getString("avatar")) ? "http://images.example/html/images/defaultavatar.jpg" : obj.getString("avatar"), obj.getString("type"), obj.getIntValue("isdefault")));
                }
            }
            sections = new String[mList.size()];
            for (int i = 0; i < mList.size(); i++) {
                String currentStr = PinyinUtils.getCopyLetter1(mList.get(i).getPinyin().toUpperCase());
                String previewStr = i >= 1 ? PinyinUtils.getCopyLetter1(mList.get(i - 1).getPinyin().toUpperCase()) : "";
                if (!TextUtils.equals(currentStr, previewStr)) {
                    letterIndexes.put(currentStr, i);
                    sections[i] = currentStr;
                }
            }
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getIsCheked() == 1) {
                    isSelected.put(i, true);
                } else {
                    isSelected.put(i, false);
                }
            }
            // With 3 rows and all 3 matched in mSelectedList, selectSize is 3 and the label
            // becomes cancel-all. With an empty list it stays select-all.
            if (mList.size() > 0 && mList.size() == selectSize) {//选择
                selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                allSelectTx.setText("取消全选");
            } else {
                selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                allSelectTx.setText("全选");
            }
            submitMoreTx.setText("确定 (" + mSelectedList.size() + ")");
            mCopyAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(PersonSelectorActivity.this, jsonObject.getString("msg"));
        }
    }

    // Single-select binding. The status was already checked in onSuccess. It keeps each row's
    // mobile so onCopyClick can return it, and the server's isCheked and isdefault fields are not
    // read.
    public void Bind(String json) {
        String str = com.alibaba.fastjson.JSON.parseObject(json).getString("data");
        JSONArray rows = JSON.parseArray(com.alibaba.fastjson.JSON.parseObject(str).getString("rows"));
        mList.clear();
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    Plan entity = new Plan(obj.getIntValue("id"), obj.getString("name"), obj.getString("pinyin"), obj.getString("avatars"), obj.getString("type"));
                    entity.mobile = obj.getString("mobile");
                    mList.add(entity);
                }
            }
        }
        sections = new String[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            // This uses getCopyLetter on the raw pinyin, unlike the multi-select path, which uses
            // getCopyLetter1 on uppercased pinyin.
            String currentStr = PinyinUtils.getCopyLetter(mList.get(i).getPinyin());
            String previewStr = i >= 1 ? PinyinUtils.getCopyLetter(mList.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        mCopySingleAdapter.notifyDataSetChanged();
    }

    // Level-2 form of Bind, reading "userList", "personnelName" and "avatar".
    public void mSingleBind(String json) {
        String str = com.alibaba.fastjson.JSON.parseObject(json).getString("data");
        JSONArray rows = JSON.parseArray(com.alibaba.fastjson.JSON.parseObject(str).getString("userList"));
        mList.clear();
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    Plan entity = new Plan(obj.getIntValue("id"), obj.getString("personnelName"), obj.getString("pinyin"), obj.getString("avatar"), obj.getString("type"));
                    entity.mobile = obj.getString("mobile");
                    mList.add(entity);
                }
            }
        }

        sections = new String[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            String currentStr = PinyinUtils.getCopyLetter(mList.get(i).getPinyin());
            String previewStr = i >= 1 ? PinyinUtils.getCopyLetter(mList.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        mCopySingleAdapter.notifyDataSetChanged();

    }

    private void initView() {
        // The bottom bar and select-all controls are looked up only in multi-select mode. In
        // single mode these fields stay null.
        if (isMultiple) {
            selectView = findViewById(R.id.select_view);
            allSelectTx = (TextView) findViewById(R.id.all_select_tx);
            selectView.setOnClickListener(this);
            allSelectTx.setOnClickListener(this);
            findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
            submitMoreTx = (TextView) findViewById(R.id.submit_more_tx);
            submitMoreTx.setOnClickListener(this);
        }

        mListView = (ListView) findViewById(R.id.listview_all_city);
        // Returning false leaves normal list scrolling intact. A lift while the list is at the
        // very top expands the app bar fully, because offset 0 means no collapse.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        mIsScrollY = true;
                        if (getScrollY() == 0) {
                            scrollToTop(true,0);
                        }
                        break;
                    default:
                        mIsScrollY = false;
                }
                return false;
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Near the top (at most 20 px of estimated scroll) and after a finger lift, the
                // app bar is expanded. Further down, the estimated distance is passed to the
                // behavior as a nested pre-scroll so the bar collapses.
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior();
                if (behavior != null) {
                    if (getScrollY() <= 20) {
                        if (mIsScrollY) {
                            scrollToTop(true,0);
                        }
                    } else {
                        CoordinatorLayout coordinatorLayout =  findViewById(R.id.coordinator_layout);
                        // The consumed array is a throwaway. Only the behavior's effect on the app
                        // bar matters here.
                        behavior.onNestedPreScroll(coordinatorLayout, mAppBarLayout, mListView, 0, getScrollY(), new int[]{0, 0});
                    }
                }
            }
        });
        ScrollConstants.setListViewEmpty(mListView, PersonSelectorActivity.this);

        TextView overlay =  findViewById(R.id.tv_letter_overlay);
        CopyLetterBar mLetterBar =  findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(overlay);
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The adapter that matches the current mode turns the tapped letter into a list
                // position to jump to.
                if (isMultiple) {
                    int position = mCopyAdapter.getLetterPosition(letter);
                    mListView.setSelection(position);
                } else {
                    int position = mCopySingleAdapter.getLetterPosition(letter);
                    mListView.setSelection(position);
                }
            }
        });
        SearchView searchView =  findViewById(R.id.search_view);
        searchView.setHint("请输入姓名");
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                // Any "&keyword=" text is stripped from the input. The list and letter index are
                // cleared before the request, and the response is bound through the same 355 path
                // as a normal load.
                String mSearchEdit = editcon.replace("&keyword=", "");
                mList.clear();
                letterIndexes.clear();
                sections = new String[mList.size()];
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<>();
                // Level 2 sends the keyword as searckeyword with searctype 1, and other levels
                // send it as keyWord. The URL also carries the UTF-8 encoded keyword.
                if (isSecondLevel == 2) {
                    params.put("searctype", "1");
                    params.put("searckeyword", mSearchEdit);
                } else {
                    params.put("keyWord", mSearchEdit);
                }
                try {
                    _Volley().volleyStringRequest_POST(url + "&keyword=" + URLEncoder.encode(editcon.replace("&keyword=", ""), "utf-8"), 355, params, PersonSelectorActivity.this);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // The adapters receive the same mList, letterIndexes and isSelected objects that the bind
    // methods later change in place. The sections array handed over at this point is the empty
    // one.
    private void initData() {
        mList.clear();
        letterIndexes.clear();
        sections = new String[mList.size()];

        if (isMultiple) {
            mCopyAdapter = new PersonSelectorListAdapter(PersonSelectorActivity.this, mList, letterIndexes, sections, isSelected);
            mListView.setAdapter(mCopyAdapter);
            mCopyAdapter.setOnCityClickListener(this);
        } else {
            mCopySingleAdapter = new XzPersonAdapter(PersonSelectorActivity.this, mList, letterIndexes, sections);
            mListView.setAdapter(mCopySingleAdapter);
            mCopySingleAdapter.setOnCityClickListener(this);
        }
    }

    @Override
    public void onCopyClick(String Id, Plan plan) {
        // Here entries are matched on id and type, and any existing entry is removed before the
        // new one is appended, so the count reflects one entry per person.
        for (int i = mSelectedList.size() - 1; i >= 0; i--) {
            // Walking from the end lets remove(i) run without shifting any entry that has not been
            // checked yet.
            if (("" + mSelectedList.get(i).getId()).equals(Id) && TextUtils.equals(mSelectedList.get(i).getType(), plan.getType())) {
                mSelectedList.remove(i);
            }
        }
        mSelectedList.add(plan);
        submitMoreTx.setText("确定 (" + mSelectedList.size() + ")");
    }

    @Override
    public void onRemoveClick(String Id, Plan plan) {
        // A non-numeric Id leaves id at 0, so the loop then removes entries whose id is 0. As on
        // adding, id and type together name the person.
        int id = 0;
        try {
            // Integer.valueOf parses a decimal string, so an Id such as "12" gives 12.
            id = Integer.valueOf(Id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < mSelectedList.size(); i++) {
            if (mSelectedList.get(i).getId() == id && TextUtils.equals(mSelectedList.get(i).getType(), plan.getType())) {
                mSelectedList.remove(i);
            }
        }
        // The label shows the carried selection size after the removal.
        submitMoreTx.setText("确定 (" + mSelectedList.size() + ")");
    }

    @Override
    public void onLongClick(View view, int position) {
        // The default-copy popup is offered only when the caller passed isCopyUser as 1.
        if (isCopyUser == 1) {//登录人员判断是否为可以设置默认抄送人
            showItemPopWindow(view, position);
        }
    }

    @Override
    public void onCopyClick(String Id, String plan, String type) {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_view://点击全选或取消全选
            case R.id.all_select_tx:
                // The current label text decides the direction. The counts shown here come from
                // this page's size or zero, not from mSelectedList.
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
            case R.id.submit_more_tx://点击确定
                // Confirming returns the selection with code 256, which every parent level
                // forwards upward in turn.
                mBackResult(256);
                break;
            case R.id.supplier_linear:
                // Supplier tab: opens a level-1 child with type 4, noCheckTab 1 and noCheckGYS 0,
                // titled with the tab's label.
                startActivityForResult(new Intent(PersonSelectorActivity.this, PersonSelectorActivity.class).putExtra("isCopyUser", isCopyUser).putExtra("isSecondLevel", 1).putExtra("mSelectedList", mSelectedList).putExtra("noCheckTab", 1).putExtra("isMultiple", isMultiple).putExtra("projectId", projectId).putExtra("noCheckGYS", 0).putExtra("type", 4).putExtra("url", url + "4").putExtra("title", ((TextView) findViewById(R.id.supplier_tv)).getText().toString()), 16);
                break;
            case R.id.in_service_employees_linear:
                // In-service tab: opens a level-2 child whose list URL is built from fromType and
                // projectId, and passes isShowOrganizational through.
                startActivityForResult(new Intent(PersonSelectorActivity.this, PersonSelectorActivity.class).putExtra("isCopyUser", isCopyUser).putExtra("isSecondLevel", 2).putExtra("mSelectedList", mSelectedList).putExtra("isShowOrganizational", getIntent().getIntExtra("isShowOrganizational", 0)).putExtra("isMultiple", isMultiple).putExtra("isCopy", isCopy).putExtra("fromType", fromType).putExtra("projectId", projectId).putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=" + fromType + "&projectid=" + projectId).putExtra("title", "在职员工"), 16);
                break;
            case R.id.contractor_linear:
                // Contractor tab: opens a level-1 child with type 2, noCheckTab 1 and noCheckGYS
                // 1.
                startActivityForResult(new Intent(PersonSelectorActivity.this, PersonSelectorActivity.class).putExtra("isSecondLevel", 1).putExtra("mSelectedList", mSelectedList).putExtra("noCheckTab", 1).putExtra("isCopyUser", isCopyUser).putExtra("type", 2).putExtra("isMultiple", isMultiple).putExtra("projectId", projectId).putExtra("noCheckGYS", 1).putExtra("url", url + "2").putExtra("title", ((TextView) findViewById(R.id.contractor_tv)).getText().toString()), 16);
                break;
            case R.id.worker_linear:
                // Worker tab: opens a level-1 child with type 3, noCheckTab 0 and noCheckGYS 1.
                startActivityForResult(new Intent(PersonSelectorActivity.this, PersonSelectorActivity.class).putExtra("isSecondLevel", 1).putExtra("mSelectedList", mSelectedList).putExtra("noCheckTab", 0).putExtra("isCopyUser", isCopyUser).putExtra("type", 3).putExtra("isMultiple", isMultiple).putExtra("projectId", projectId).putExtra("noCheckGYS", 1).putExtra("url", url + "3").putExtra("title", ((TextView) findViewById(R.id.worker_tv)).getText().toString()), 16);
                break;
            case R.id.see_organizational_structure_linear:
                // Opens the department picker with the same employee URL. Its result comes back
                // under request code 16 like the others.
                startActivityForResult(new Intent(PersonSelectorActivity.this, PersonSelectorDepartmentActivity.class).putExtra("projectId", projectId).putExtra("mSelectedList", mSelectedList).putExtra("isMultiple", isMultiple).putExtra("isCopyUser", isCopyUser).putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=" + fromType + "&projectid=" + projectId), 16);
                break;
        }
    }

    /**
     * @param resultCode 返回事件
     */
    private void mBackResult(int resultCode) {
        // Builds comma-joined strings and skips entries with id 0. Departments give bare ids and
        // people give "type|id". For example, person (type "1", id 5), department (id 9) and
        // person (type "2", id 7) give partyId "1|5,2|7", partyDepartId "9" and partyName with all
        // three names.
        String addId = "", addName = "", partyDepartId = "";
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
        // The full list goes back unfiltered, including id-0 entries, so the parent can restore
        // the exact selection.
        intent.putExtra("plans", mSelectedList);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child confirmed. In multi mode its list replaces ours and is confirmed upward at once,
        // so one confirm closes the whole chain. In single mode the four extras are copied
        // through.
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
        // The hardware back key follows the same rule as the toolbar back button. It returns false
        // once the result has been set.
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

    /**
     * @name 设置默认抄送
     */
    private void showItemPopWindow(View v, final int position) {
        // The row is remembered so the dismiss listener can restore its white background. It is
        // shaded gray while the popup is open.
        itemView = v;
        final boolean isDefault;
        // The row's isdefault flag chooses both the popup label and whether the set or cancel
        // endpoint is called.
        if (mList.get(position).getIsdefault() == 1) {
            isDefault = true;
        } else {
            isDefault = false;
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
                // The user is sent in the same "type|id" form that mBackResult uses for partyId.
                map.put("useridstr", mList.get(position).getType() + "|" + mList.get(position).getId());
                if (isDefault) {
                    _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=cancledefaultuser&projectid=" + projectId, 732, map, PersonSelectorActivity.this);
                } else {
                    _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=setdefaultuser&projectid=" + projectId, 732, map, PersonSelectorActivity.this);
                }
                // The popup closes as soon as the request is sent. The 732 response then reloads
                // the list.
                window.dismiss();
            }
        });
        if (isDefault) {
            tv.setText("取消设置默认抄送人员");
        } else {
            tv.setText("设置默认抄送人员");
        }
        window.setBackgroundDrawable(new ColorDrawable(0));
        // The popup is anchored a third of the row's width to the right and half its height up
        // from the row's bottom edge.
        window.showAsDropDown(v, v.getWidth() / 3, -v.getHeight() / 2);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                itemView.setBackgroundColor(ContextCompat.getColor(PersonSelectorActivity.this,R.color.white));
            }
        });
        itemView.setBackgroundColor(ContextCompat.getColor(this,R.color.bg_color_gray));
    }

    /**
     * @param flag     是否按给定偏移量滚动
     * @param isScroll AppbarLayout偏移量
     *                 description:滚动到顶部
     */
    private void scrollToTop(boolean flag, int isScroll) {
        //获取AppbarLayout的behavior
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior();
        // A behavior of any other type leaves the app bar as it is. The callers in this class
        // always pass true and 0, so they only ever expand the bar.
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            if (flag) {
                appBarLayoutBehavior.setTopAndBottomOffset(-isScroll);
            } else {
                int hight = mAppBarLayout.getHeight();
                appBarLayoutBehavior.setTopAndBottomOffset(-hight);
            }
        }
    }

    /*获取ListView的滚动距离*/
    private int getScrollY() {
        // Estimates the scroll distance by assuming every row is as tall as the first visible one.
        // Once past row 0, the list height is added as well. For example, first visible 3, row
        // height 100, top -40 and list height 800 give 1140. First visible 0 with top -15 gives
        // 15.
        int _height = 0;
        View child = mListView.getChildAt(0);
        if (child != null) {
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            int top = child.getTop();
            if (firstVisiblePosition >= 1) {
                _height = mListView.getHeight();
            }
            _height += firstVisiblePosition * child.getHeight() - top;
        }
        return _height;
    }
}
