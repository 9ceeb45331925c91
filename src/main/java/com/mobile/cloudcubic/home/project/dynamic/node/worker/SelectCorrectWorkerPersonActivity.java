/*
 * Lets the user pick workers for a project from a letter-indexed list and returns the picks to the
 * caller as comma-joined strings. onCreate reads num and projectId, builds the views and adapter,
 * and requests the list under code 355; onSuccess hands that reply to Bind, which fills the list,
 * the letter index and the checked state. Tapping a person adds or removes an entry in planMaps,
 * and pullBase copies planMaps into the parallel copyId, copyName and copyAvtars arrays that
 * onIntentClick joins into the result. A search rebuilds the adapter through initData and reloads
 * under the same code while keeping planMaps.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
 * 选择人员
 */
@SuppressLint({"HandlerLeak", "UseSparseArrays"})
public class SelectCorrectWorkerPersonActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CheckWorkPersonActivity";

    /**
     * 字母表
     **/
    private CopyLetterBar mLetterBar;
    /**
     * 展示所有人员的ListView
     **/
    private ListView mListView;
    /**
     * 搜索后展示结果的ListView
     **/
    private ListView mResultListView;
    private EditText searchBox;
    private ImageView clearBtn;
    private ViewGroup emptyView;
    /**
     * 首字母集
     **/
    private HashMap<String, Integer> letterIndexes;
    // Holds a section label per list index; Bind sets it only where the letter changes and leaves
    // null elsewhere.
    private String[] sections;
    // Mode taken from the caller's bundle; only the value 3 makes Bind re-check people who were
    // already picked.
    private int num;
    private List<CheckPersonBeans> checkPersonBeansList;
    // Checked state keyed by list index; Bind resets every entry to false on each load.
    private HashMap<Integer, Boolean> isSelected;
    // Holds the picks keyed by user id text, and its insertion order fixes the order of the result
    // strings.
    private LinkedHashMap<String, CheckPersonBeans> planMaps;
    private CheckPersonListAdapter mCopyAdapter;
    // Parallel arrays rebuilt by pullBase, where index i of copyId, copyName and copyAvtars is the
    // same person. copyId stays null until the first pick or removal.
    private int projectId, copyId[] = null;
    private String copyName[] = null, copyAvtars[] = null;
    private String addId = "", addName = "", addAvtar = "";
    private PopupWindow mPopupWindow;
    private LinearLayout detailsLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle data = this.getIntent().getBundleExtra("data");
        num = data.getInt("num");
        projectId = data.getInt("projectId");
        // initView must run before initData, because initData sets the adapter on mListView, which
        // initView looks up.
        initView();
        initData();
        setTitleContent("选择人员");
        setLoadingDiaLog(true);
        // The first load sends the caller's ids and stockerId extras, with stockerId 0 when
        // absent, and its reply comes back to onSuccess under code 355.
        _Volley().volleyRequest_GET(
                "/mobileHandle/myproject/workPersonHourHandler.ashx?action=checkworkperson&projectid=" + projectId
                        + "&workerStr=" + getIntent().getStringExtra("ids") + "&stockerId=" + getIntent().getIntExtra("stockerId", 0),
                355, this);
        LayoutInflater mInflater = (LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // This popup shows one person's service history; the more-click listener in initData
        // refills it each time before opening it.
        View mPopupView = mInflater.inflate(R.layout.home_coordination_workplan_addcopy_list_dialog, null);
        ((TextView) mPopupView.findViewById(R.id.design_project_title)).setText("历史服务记录");
        detailsLinear = (LinearLayout) mPopupView.findViewById(R.id.details_linear);
        FrameLayout.LayoutParams paran = (FrameLayout.LayoutParams) mPopupView.findViewById(R.id.lLayout_diabg).getLayoutParams();
        paran.width = Utils.getUISize(this, 1.00);
        paran.height = Utils.getUISize(this, 1.30);
        mPopupView.findViewById(R.id.lLayout_diabg).setLayoutParams(paran);
        mPopupWindow = new PopupWindow(mPopupView, Utils.getUISize(this, 1.00), DynamicView.dynamicHeight(this));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, together with outside touchable, a touch outside
        // closes the popup on older Android versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    // Splits on commas: "a,b" gives {"a", "b"}, and an empty string gives a single empty element.
    private String[] convertStrToArray(String str) {
        String[] strArray = null;
        strArray = str.split(","); // 拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }

    // Parses each comma-separated part as an int, so "3,15" gives {3, 15}. Any part that isn't a
    // number, including the empty part from "" or "3,,5", throws NumberFormatException.
    private int[] convertIntToArray(String str) {
        String[] strArray = null;
        int[] srray = null;
        strArray = str.split(","); // 拆分字符为"," ,然后把结果交给数组strArray
        srray = new int[strArray.length];
        for (int i = 0; i < strArray.length; i++) {
            srray[i] = Integer.valueOf(strArray[i]);
        }
        return srray;
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject josnobj = Utils.jsonIsTrue(result);
        // Code 355 covers both the first load and every search, so each successful reply goes
        // through Bind. Any status other than 200 shows the server's msg instead.
        if (code == 355) {
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (code == 20872) {
            if (josnobj.getIntValue("status") == 200) {
                Intent inter = new Intent();
                this.setResult(100, inter);
                sendBroadcast(new Intent("project_worker_info"));
                ToastUtils.showShortToast(this, "添加施工进度项工人完成");
                finish();
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        // A failed request only clears the loading dialog and passes the error to
        // Config.setRequestFailure, so the list keeps what it had.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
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
    protected void onIntentClick(View v) {
        // copyId is null only if pullBase has never run. After a pick is removed again it is an
        // empty array, which passes this check and yields empty strings.
        if (copyId == null) {
            ToastUtils.showShortToast(this, "工人不能为空！");
        } else {
            // Joins the parallel arrays in planMaps order: copyId {12, 7} gives addId "12,7", and
            // names and avatars are joined the same way.
            for (int index : copyId) {
                if (addId.equals("")) {
                    addId = String.valueOf(index);
                } else {
                    addId += "," + String.valueOf(index);
                }
            }
            for (String name : copyName) {
                if (addName.equals("")) {
                    addName = name;
                } else {
                    addName += "," + name;
                }
            }
            for (String avtar : copyAvtars) {
                if (addAvtar.equals("")) {
                    addAvtar = avtar;
                } else {
                    addAvtar += "," + avtar;
                }
            }
            Intent intent = new Intent();
            // The caller gets its own "position" extra back as positionId (0 if absent) under
            // result code 10001, so it can tell which row the workers belong to.
            intent.putExtra("positionId", getIntent().getIntExtra("position", 0));
            intent.putExtra("addId", addId);
            intent.putExtra("addName", addName);
            intent.putExtra("addAvtar", addAvtar);
            setResult(10001, intent);
            finish();
        }
    }

    public void Bind(String json) {
        // Fills checkPersonBeansList from data.workPersonRows and skips null rows. A missing array
        // leaves the list empty, but the indexing and selection steps below still run.
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        JSONArray rows = JSON.parseArray(data.getString("workPersonRows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    CheckPersonBeans entity = new CheckPersonBeans(obj.getIntValue("userId"), obj.getString("userName"),
                            obj.getString("userAvatar"), obj.getString("pinyin"));
                    entity.stockerName = obj.getString("stockerName");
                    entity.mobile = obj.getString("mobile");
                    // Each history entry is stored in TemplateDetails fields: createTime in name,
                    // pName in formName and cspName in remark. The more-click popup reads them
                    // back as the date, site and node.
                    JSONArray serverList = JSON.parseArray(obj.getString("serverList"));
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
        // Marks where the letter from PinyinUtils.getCopyLetter changes: letters X, Y, Y for three
        // rows give letterIndexes {X:0, Y:1} and sections {X, Y, null}.
        sections = new String[checkPersonBeansList.size()];
        for (int index = 0; index < checkPersonBeansList.size(); index++) {
            String currentLetter = PinyinUtils.getCopyLetter(checkPersonBeansList.get(index).pinyin);
            String previewLetter = "";
            if (index >= 1) {
                previewLetter = PinyinUtils.getCopyLetter(checkPersonBeansList.get(index - 1).pinyin);
            }
            if (!TextUtils.equals(currentLetter, previewLetter)) {
                final String firstWord = currentLetter;
                letterIndexes.put(firstWord, index);
                sections[index] = firstWord;
            }
        }
        for (int i = 0; i < checkPersonBeansList.size(); i++) {
            isSelected.put(i, false);
        }
        // Only when num is 3 are people pre-checked. This path is skipped while copyId is still
        // unset.
        if (num == 3 && copyId != null) {
            // Compares each picked id with every row, so the work grows with picks times rows, and
            // every row whose userId matches is checked, duplicates included.
            for (int j = 0; j < copyId.length; j++) {
                for (int j2 = 0; j2 < checkPersonBeansList.size(); j2++) {
                    Log.e(TAG, "Bind: " + checkPersonBeansList.get(j2).userId);
                    if (checkPersonBeansList.get(j2).userId == copyId[j]) {
                        isSelected.put(j2, true);
                    }
                }
            }
        }
        mCopyAdapter.notifyDataSetChanged();
        // Puts each pick back under String.valueOf(id), replacing the existing entry with one that
        // has an empty pinyin. The avatar comes through getArray, so an index past the avatar
        // array gives "".
        if (num == 3 && copyId != null) {
            for (int i = 0; i < copyName.length; i++) {
                planMaps.put(String.valueOf(copyId[i]),
                        new CheckPersonBeans(copyId[i], copyName[i], getArray(copyAvtars, i), ""));
            }
            mCopyAdapter.updateLocateState(copyName);
        }
    }

    // Returns "" when i is past the end: for a two-element array, i = 2 gives "".
    private String getArray(String[] array, int i) {
        if (i >= array.length) {
            return "";
        } else {
            return array[i];
        }
    }

    // Rebuilds every collection and a new adapter. It runs before each search so the results
    // replace the list instead of adding to it. planMaps is created only once, so the picks made
    // before a search are kept when pullBase runs again.
    private void initData() {
        checkPersonBeansList = new ArrayList<>();
        letterIndexes = new HashMap<>();
        isSelected = new HashMap<>();
        if (planMaps == null) {
            planMaps = new LinkedHashMap<>();
        }
        sections = new String[checkPersonBeansList.size()];
        // The new adapter shares checkPersonBeansList, letterIndexes and isSelected, which Bind
        // later fills in place.
        mCopyAdapter = new CheckPersonListAdapter(this, checkPersonBeansList, letterIndexes, sections, isSelected, 2);
        mListView.setAdapter(mCopyAdapter);
        mCopyAdapter.setOnCityClickListener(new CheckPersonListAdapter.OnCopyClickListener() {
            @Override
            public void onCopyClick(String Id, CheckPersonBeans plan) {
                // A tap on someone already in planMaps does nothing. Otherwise the pick is stored,
                // pullBase rebuilds the arrays, and the adapter is given the new list of picked
                // names.
                if (!planMaps.containsKey(Id)) {
                    planMaps.put(Id, plan);
                    pullBase();
                    mCopyAdapter.updateLocateState(copyName);
                }
            }

            @Override
            public void onRemoveClick(String Id) {
                // Mirrors the add: only a known id is removed, and after that the arrays and the
                // adapter's picked names are refreshed.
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
                // Old rows are cleared first so the previous person's entries don't pile up. Each
                // history entry then adds date, site and node rows plus a 5dp spacer.
                detailsLinear.removeAllViews();
                for (int i = 0; i < checkPersonBeansList.get(position).mList.size(); i++) {
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(SelectCorrectWorkerPersonActivity.this,
                            "派工日期：", checkPersonBeansList.get(position).mList.get(i).name));
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(SelectCorrectWorkerPersonActivity.this,
                            "服务工地：", checkPersonBeansList.get(position).mList.get(i).formName));
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(SelectCorrectWorkerPersonActivity.this,
                            "服务节点：", checkPersonBeansList.get(position).mList.get(i).remark));
                    detailsLinear.addView(ViewUtils.getDrawView(SelectCorrectWorkerPersonActivity.this, 0, 0,
                            Utils.dip2px(SelectCorrectWorkerPersonActivity.this, 5.0F), R.drawable.transparent));
                }
                // Shown at the bottom of the window, with mLetterBar serving only as the view that
                // supplies the window token.
                mPopupWindow.showAtLocation(mLetterBar, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    void pullBase() {
        int i = 0;
        copyId = new int[planMaps.size()];
        copyName = new String[planMaps.size()];
        copyAvtars = new String[planMaps.size()];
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
        // 展示字母的TextView
        TextView mTvLetterOverlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(mTvLetterOverlay);
        // Reads mCopyAdapter at the moment a letter is touched, so it always uses the adapter from
        // the latest initData.
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                int position = mCopyAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });
        searchBox = (EditText) findViewById(R.id.et_search);
        SpannableString spanString = new SpannableString("搜索");
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14, true);
        spanString.setSpan(absoluteSizeSpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchBox.setHint(new SpannedString(spanString));
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query. initData empties the list and
                // installs a fresh adapter first, so Bind replaces the old rows. The keyword goes
                // both in the URL and as the keyWord POST field, and unlike the first load no ids
                // or stockerId are sent.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchBox.getText().toString() != null) {
                        String editcon = "&keyword=" + searchBox.getText().toString();
                        searchBox.setFocusable(false);
                        searchBox.setFocusableInTouchMode(false);
                        initData();
                        setLoadingDiaLog(true);
                        Map<String, String> params = new HashMap<>();
                        params.put("keyWord", searchBox.getText().toString());
                        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/workPersonHourHandler.ashx?action=checkworkperson&projectid="
                                + projectId + editcon, 355, params, SelectCorrectWorkerPersonActivity.this);
                        searchBox.setFocusable(true);
                        searchBox.setFocusableInTouchMode(true);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        mResultListView = (ListView) findViewById(R.id.listview_search_result);
        clearBtn = (ImageView) findViewById(R.id.iv_search_clear);
        clearBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing empties the search box and hides the clear button, empty view and result
            // list, but the main list is not reloaded.
            case R.id.iv_search_clear:
                searchBox.setText("");
                clearBtn.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                mResultListView.setVisibility(View.GONE);
                break;
        }
    }

}
