/*
 * Shows the workers loaded from the server in a letter-indexed list and lets the user pick one or
 * more of them. onCreate reads the entry mode (num), the operation type and the ids from the
 * "data" bundle. When num is 3 it seeds the picks from comma-joined strings, then builds the list
 * through initView and initData and requests workers under code 355, which onSuccess sends to
 * Bind. Adapter clicks edit planMaps, and pullBase rebuilds the parallel
 * copyId/copyName/copyAvtars arrays from it. On confirm those arrays are joined and either posted
 * under code 20872 (type equals Add) or returned to the caller with result 10001.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.design.details.entity.TemplateDetails;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.CheckPersonListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.CheckPersonBeans;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 选择人工
 */
@SuppressLint({"HandlerLeak", "UseSparseArrays"})
public class CheckWorkPersonActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CheckWorkPersonActivity";
    // Parallel arrays in which index i of each describes the same picked worker; pullBase rebuilds
    // all three together, and a null copyId means no pick has been made or preset yet.
    private int[] copyId = null;
    private String[] copyName = null, copyAvtars = null;

    // Comma-joined forms of the picks, built on confirm; when num is 3 they briefly hold the
    // incoming values before being reset to empty.
    private String addId = "", addName = "", addAvtar = "";//选择结果
    private ListView mListView, mResultListView;
    private ImageView clearBtn;
    private ViewGroup emptyView;
    private CopyLetterBar mLetterBar;
    private EditText searchBox;
    private CheckPersonListAdapter mCopyAdapter;//列表

    private List<CheckPersonBeans> checkPersonBeansList;//全部工人列表
    private HashMap<String, Integer> letterIndexes;//字母索引
    private String[] sections;//检索词语
    // Keyed by row position in checkPersonBeansList, not by user id, so it has to be refilled
    // whenever that list is rebuilt.
    private HashMap<Integer, Boolean> isSelected;//选中状态
    // Picks keyed by user id as a string; insertion order is kept, so pullBase's arrays follow the
    // order of picking, and picking the same id again overwrites rather than duplicates.
    private LinkedHashMap<String, CheckPersonBeans> planMaps;

    // num 3 means the caller passes existing picks; type is compared with Add to choose between
    // adding on the server and returning a result.
    private int num, type, id,projectId;//入口区分,类型/id
    private int Add = 2; //区分，操作
    private LinearLayout detailsLinear;//布局
    private PopupWindow mPopupWindow;//弹框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The bundle is read without a null check, so callers must start this screen with a "data"
        // bundle extra.
        Bundle data = getIntent().getBundleExtra("data");
        num = data.getInt("num");
        type = data.getInt("type");
        id = data.getInt("id");
        projectId=data.getInt("projectId");
        Log.e(TAG, "onCreate: "+id );

        // For num 3 the incoming strings become the parallel arrays so Bind can mark those workers
        // selected; the strings are then cleared because onIntentClick rebuilds them from the
        // arrays.
        if (num == 3) {
            addName = data.getString("addName");
            addId = data.getString("addId");
            addAvtar = data.getString("addAvtar");
            copyName = convertStrToArray(addName);
            copyId = convertIntToArray(addId);
            copyAvtars = convertStrToArray(addAvtar);
            addName = "";
            addId = "";
            addAvtar = "";
        }

        // initView must run first: initData attaches the adapter to mListView, which initView
        // looks up.
        initView();
        initData();

        //全部工人
            setTitleContent("工人");
            setLoadingDiaLog(true);
        // With type equal to Add the project's candidate list is requested; otherwise the
        // selectedperson action for this record id. Both replies use code 355 and end in Bind.
        if (type == Add) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=checkworkperson"
                    + "&projectid=" + projectId, 355, this);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=selectedperson&id=" + id+ "&projectid=" + projectId, 355, this);
        }

        // The history popup is built once and reused; only detailsLinear is refilled on each
        // "more" click.
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mPopupView = inflater.inflate(R.layout.home_coordination_workplan_addcopy_list_dialog, null);
        ((TextView) mPopupView.findViewById(R.id.design_project_title)).setText("历史服务记录");
        detailsLinear = (LinearLayout) mPopupView.findViewById(R.id.details_linear);
        FrameLayout.LayoutParams paran = (FrameLayout.LayoutParams) mPopupView.findViewById(R.id.lLayout_diabg).getLayoutParams();
        paran.width = Utils.getUISize(this, 1.0);
        paran.height = Utils.getUISize(this, 1.3);
        mPopupView.findViewById(R.id.lLayout_diabg).setLayoutParams(paran);
        mPopupWindow = new PopupWindow(mPopupView, Utils.getUISize(this, 1.0), DynamicView.dynamicHeight(this));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside touch so a touch outside the popup
        // can dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    // String.split on an empty string yields one empty element, so an empty input gives a one-item
    // array, not an empty one.
    private String[] convertStrToArray(String str) {
        String[] strArray = str.split(",");
        return strArray;
    }

    // The length equals the number of comma parts, so it lines up with copyName only when the id
    // and name strings have the same number of parts.
    private int[] convertIntToArray(String str) {
        String[] strArr = str.split(",");
        int[] strInt = new int[strArr.length];
        for (int i = 0; i < strArr.length; i++) {
            strInt[i] = Utils.setInteger(strArr[i]);
        }
        return strInt;
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject josnobj = Utils.jsonIsTrue(result);
        if (code == 355) {
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }else if(code==20872){
            if (josnobj.getIntValue("status") == 200) {
                // On a successful add it sets result 100 and sends the "project_worker_info"
                // broadcast so listeners can refresh, then closes.
                Intent intent = new Intent();
                setResult(100, intent);
                sendBroadcast(new Intent("project_worker_info"));
                ToastUtils.showShortToast(this, "添加施工进度项工人完成");
                finish();
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Shared by both requests: hides the loading dialog and hands the error to Config.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_workplan_addcopy_list);
    }

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // A null copyId means nothing was picked and no preset came in, so confirming is blocked
        // with a toast.
        if (copyId == null) {
            ToastUtils.showShortToast(this, "工人不能为空！");
        } else if (num == 1 && copyId == null) {
            Intent intent = new Intent();
            intent.putExtra("addId", "");
            intent.putExtra("addName", "");
            intent.putExtra("addAvtar", "");
            setResult(10001, intent);
            finish();
        } else {
            //选中名单
            addId = "";
            addName = "";
            addAvtar = "";
            // Example: copyId {5, 9} gives addId "5,9"; names and avatars are joined the same way,
            // and the first item never gets a leading comma.
            for (int i = 0; i < copyId.length; i++) {
                if (addId.equals("")) {
                    addId = String.valueOf(copyId[i]);
                } else {
                    addId = addId + "," + String.valueOf(copyId[i]);
                }
            }
            for (int i = 0; i < copyName.length; i++) {
                if (addName.equals("")) {
                    addName = copyName[i];
                } else {
                    addName = addName + "," + copyName[i];
                }
            }
            for (int i = 0; i < copyAvtars.length; i++) {
                if (addAvtar.equals("")) {
                    addAvtar = copyAvtars[i];
                } else {
                    addAvtar = addAvtar + "," + copyAvtars[i];
                }
            }
            // The Add type posts only the ids; other types return all three strings to the caller
            // with result 10001.
            if (type == Add) {
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<String, String>();
                map.put("workPersonId", addId);
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/workPersonHourHandler.ashx?action=addworkperson&id=" + id+ "&projectid=" + projectId, 20872, map, this);
            } else {
                Intent intent = new Intent();
                intent.putExtra("addId", addId);
                intent.putExtra("addName", addName);
                intent.putExtra("addAvtar", addAvtar);
                setResult(10001, intent);
                finish();
            }
        }
    }

    // Appends parsed rows to checkPersonBeansList without clearing it, which is why the search
    // path calls initData first. Each row under data.workPersonRows supplies userId, userName,
    // userAvatar, pinyin, stockerName, mobile and an optional serverList.
    public void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        JSONArray rows = JSON.parseArray(data.getString("workPersonRows"));
        if (rows != null) {
            TextView allTitleName = (TextView) findViewById(R.id.all_titlename);
            allTitleName.setSingleLine(false);
            // The count is the size of the received array, taken before any null rows are skipped.
            allTitleName.setText("工人(" + rows.size() + ")");
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    CheckPersonBeans entity = new CheckPersonBeans(obj.getIntValue("userId"), obj.getString("userName"), obj.getString("userAvatar"), obj.getString("pinyin"));
                    entity.stockerName = obj.getString("stockerName");
                    entity.mobile = obj.getString("mobile");

                    // Each history entry is stored in TemplateDetails fields reused for other
                    // data: name holds createTime, formName holds pName, remark holds cspName; the
                    // popup reads them back in that order.
                    JSONArray serverList=JSON.parseArray(obj.getString("serverList"));

                        if (serverList != null) {
                            for (int k = 0; k < serverList.size(); k++) {
                                JSONObject objEntity = JSON.parseObject(serverList.get(k).toString());
                                if (objEntity != null) {
                                    TemplateDetails entityChild = new TemplateDetails();
                                    entityChild.name = objEntity.getString("createTime");
                                    entityChild.formName = objEntity.getString("pName");
                                    entityChild.remark = objEntity.getString("cspName");
                                    entity.mList.add(entityChild);
                                }
                            }
                        }
                    checkPersonBeansList.add(entity);
                }
            }
        }

        //加载数据
        sections = new String[checkPersonBeansList.size()];
        String currentLetter, preLetter;
        for (int i = 0; i < checkPersonBeansList.size(); i++) {
            currentLetter = PinyinUtils.getCopyLetter(checkPersonBeansList.get(i).pinyin);
            preLetter = i >= 1 ? PinyinUtils.getCopyLetter(checkPersonBeansList.get(i - 1).pinyin) : "";
            // A letter opens a section only when it differs from the previous row's letter, so
            // rows are expected to arrive sorted by pinyin. Example: letters A, A, B give
            // letterIndexes {A:0, B:2} and sections [A, null, B].
            if (!TextUtils.equals(currentLetter, preLetter)) {
                letterIndexes.put(currentLetter, i);
                sections[i] = currentLetter;
            }
        }
        // Every row starts unselected, keyed by its position.
        for (int i = 0; i < checkPersonBeansList.size(); i++) {
            isSelected.put(i, false);
        }

        // For num 3, every row whose userId matches a preset id is marked; if the same user
        // appears in several rows, all of them are marked.
        if (num == 3) {
            for (int i = 0; i < copyId.length; i++) {
                for (int j = 0; j < checkPersonBeansList.size(); j++) {
                    Log.e(TAG, "Bind: "+checkPersonBeansList.get(j).userId );
                    if (checkPersonBeansList.get(j).userId == copyId[i]) {
                        isSelected.put(j, true);
                    }
                }
            }
        }
        mCopyAdapter.notifyDataSetChanged();
        if (num == 3) {
            for (int i = 0; i < copyName.length; i++) {
                // planMaps is seeded from the preset arrays so later clicks add to or remove from
                // them; getArray covers an avatar array shorter than the names, but copyId[i] is
                // read by name position.
                planMaps.put(String.valueOf(copyId[i]), new CheckPersonBeans(copyId[i], copyName[i], getArray(copyAvtars, i), ""));
            }
            //设置为已选定联系人
            mCopyAdapter.updateLocateState(copyName);
        }
    }

    // Returns an empty string when the index is past the end of the array.
    private String getArray(String[] array, int i) {
        if (i < array.length) {
            return array[i];
        } else {
            return "";
        }
    }

    // Rebuilds the list collections and the adapter, which drops earlier rows and letter indexes.
    // planMaps is created once and keeps the picks. The copy arrays keep the last picks until the
    // next click rebuilds them from planMaps.
    private void initData() {
        checkPersonBeansList = new ArrayList<CheckPersonBeans>();
        letterIndexes = new HashMap<String, Integer>();
        isSelected = new HashMap<Integer, Boolean>();
        if (planMaps == null) {
            planMaps = new LinkedHashMap<String, CheckPersonBeans>();
        }
        sections = new String[checkPersonBeansList.size()];

        mCopyAdapter = new CheckPersonListAdapter(this, checkPersonBeansList, letterIndexes, sections, isSelected, type);
        mListView.setAdapter(mCopyAdapter);
        mCopyAdapter.setOnCityClickListener(new CheckPersonListAdapter.OnCopyClickListener() {
            @Override
            public void onCopyClick(String Id, CheckPersonBeans plan) {
                // For any type other than Add only one worker can be picked: the map is cleared
                // before each put, so a new click replaces the previous pick.
                if (type != Add) {
                    planMaps.clear();
                }
                planMaps.put(Id, plan);
                // After each change the arrays are rebuilt, and the adapter gets the current names
                // to redraw the pick state.
                pullBase();
                mCopyAdapter.updateLocateState(copyName);
            }

            @Override
            public void onRemoveClick(String Id) {
                // Acts only when the id is present, so an unknown id leaves the arrays and the
                // adapter untouched.
                if (planMaps.containsKey(Id)) {
                    planMaps.remove(Id);
                    pullBase();
                    mCopyAdapter.updateLocateState(copyName);
                }
            }
        });
        mCopyAdapter.setOnMoreClickListener(new CheckPersonListAdapter.OnMoreClickListener() {
            @Override
            public void onClick(int position) {
                // The popup is cleared, then each history entry adds four views: dispatch date,
                // site, node and a 5 dp spacer.
                detailsLinear.removeAllViews();
                for (int i = 0; i < checkPersonBeansList.get(position).mList.size(); i++) {
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(CheckWorkPersonActivity.this, "派工日期：", checkPersonBeansList.get(position).mList.get(i).name));
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(CheckWorkPersonActivity.this, "服务工地：", checkPersonBeansList.get(position).mList.get(i).formName));
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(CheckWorkPersonActivity.this, "服务节点：", checkPersonBeansList.get(position).mList.get(i).remark));
                    detailsLinear.addView(ViewUtils.getDrawView(CheckWorkPersonActivity.this, 0, 0, Utils.dip2px(CheckWorkPersonActivity.this, 5.0F), R.drawable.transparent));
                }
                // mLetterBar serves only as the anchor for the window; the popup appears at the
                // bottom of the screen.
                mPopupWindow.showAtLocation(mLetterBar, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    void pullBase() {
        // An empty planMaps gives zero-length arrays rather than null, so a later confirm passes
        // the null check and sends empty strings. Avatars containing "http" are kept as they are;
        // all others go through Utils.getImageFileUrl.
        copyId = new int[planMaps.size()];
        copyName = new String[planMaps.size()];
        copyAvtars = new String[planMaps.size()];
        int i = 0;
        Iterator<Map.Entry<String, CheckPersonBeans>> iter = planMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, CheckPersonBeans> entry = iter.next();
            CheckPersonBeans val = entry.getValue();
            copyId[i] = val.userId;
            copyName[i] = val.userName;
            if (val.userAvatar.contains("http")) {
                copyAvtars[i] = val.userAvatar;
            } else {
                copyAvtars[i] = Utils.getImageFileUrl(val.userAvatar);
            }
            i++;
        }
    }

    private void initView() {
        setOperationContent("确定");
        mListView = (ListView) findViewById(R.id.listview_all_city);
        TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(overlay);
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Jumps the list to the position the adapter reports for the touched letter.
                int position = mCopyAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });

        searchBox = (EditText) findViewById(R.id.et_search);
        SpannableString spanString = new SpannableString("搜索");
        AbsoluteSizeSpan abs = new AbsoluteSizeSpan(14, true);
        spanString.setSpan(abs, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchBox.setHint(new SpannedString(spanString));
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search resets the collections and adapter through initData, then posts the
                // checkworkperson action with the keyword both encoded in the URL and in the body;
                // focus is removed only while the request is issued. The reply reuses code 355 and
                // Bind, whatever the type.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchBox.getText().toString() != null) {
                        String editcon = "&keyword=" + Uri.encode(searchBox.getText().toString());

                        searchBox.setFocusable(false);
                        searchBox.setFocusableInTouchMode(false);
                        initData();
                        setLoadingDiaLog(true);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("keyWord", searchBox.getText().toString());
                        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/workPersonHourHandler.ashx?action=checkworkperson"+ "&projectid=" + projectId +editcon, 355, params, CheckWorkPersonActivity.this);
                        searchBox.setFocusable(true);
                        searchBox.setFocusableInTouchMode(true);
                    }
                }
                // Returning false lets the default editor-action handling still run.
                return false;
            }

        });
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard when the screen opens.
        imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);// 强制隐藏键盘
        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        mResultListView = (ListView) findViewById(R.id.listview_search_result);
        clearBtn = (ImageView) findViewById(R.id.iv_search_clear);
        clearBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clear button empties the text and hides the empty view and the result list; it does
        // not reload the worker list.
        switch (v.getId()) {
            case R.id.iv_search_clear:
                searchBox.setText("");
                clearBtn.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                mResultListView.setVisibility(View.GONE);
                break;
        }
    }
}
