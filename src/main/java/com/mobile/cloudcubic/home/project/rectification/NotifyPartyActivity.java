/*
 * Shows a searchable list of people, grouped by first letter, fetched from one of several server
 * endpoints; the user ticks entries and the chosen ids and names go back to the caller. The mode
 * number num, read from the intent's "data" bundle, picks the title, the request URL and how rows
 * are read and returned. A successful reply goes to Bind, which appends rows and builds the letter
 * sections and tick states that the adapter shares. Ticks arrive through the adapter listener,
 * which keeps planMaps and getPlans in step and refreshes the parallel arrays through pullBase.
 * The confirm button joins either those arrays (modes 1–3) or getPlans (modes 4–6) into strings
 * and finishes with result code 256.
 */
package com.mobile.cloudcubic.home.project.rectification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorListAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/***
 * 整改新增人员提醒
 */
@SuppressLint({"HandlerLeak", "UseSparseArrays"})
public class NotifyPartyActivity extends BaseActivity implements View.OnClickListener{
    private ListView mListView;
    private CopyLetterBar mLetterBar;
    private PersonSelectorListAdapter mCopyAdapter;
    // Keyed by the Id string the adapter passes to its click callbacks; its insertion order is the
    // order ids appear in the submitted strings for modes 1–3, because pullBase walks it in that
    // order.
    private LinkedHashMap<String, Plan> planMaps;//新增人员用
    private String[] sections; // 保存分类的字母
    private List<Plan> isPlans;
    // Maps each first letter to the index of the first row with that letter; the letter bar jumps
    // there through the adapter.
    private HashMap<String, Integer> letterIndexes;
    private EditText searchBox;
    private ImageView clearBtn;
    private ListView mResultListView;
    private ViewGroup emptyView;
    //复选框 更多
    private HashMap<Integer, Boolean> isSelected;

    // Parallel arrays rebuilt by pullBase, where slot i of each describes the same ticked person.
    // They stay null until the first tick, and the confirm path for modes 1 and 2 uses that null
    // to detect that nothing was ever picked.
    private int[] copyId = null;
    private String[] copyName = null;
    // Filled from Plan.getType, not from an avatar; it becomes the prefix before | in each
    // submitted id.
    private String[] copyAvtars = null;//类型
    // People picked so far for modes 4–6; in modes 4 and 6 it starts from the caller's "plans"
    // extra so earlier picks show as ticked and are returned again.
    private ArrayList<Plan> getPlans= new ArrayList<>();
    // Accumulators for the confirm step; they are never cleared, and they start empty only because
    // every path that fills them then finishes the activity.
    private String addId = "";
    private String addName = "";
    private String addAvtar = "";
    // Mode chosen by the caller, 1 to 6; any other value gets a blank title, sends no request and
    // makes the confirm button do nothing.
    private int num;
    private Bundle data = null;
    private View selectView;
    private TextView allSelectTx;
    private TextView submitMoreTx;
    private int projectId;
    // Never changed here, so the mode-1 requests always send type=0.
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        data = getIntent().getBundleExtra("data");
        // Without the bundle only a toast is shown; initView and initData never run, so no
        // listeners or adapter are set up.
        if (data==null) {
            ToastUtils.showShortCenterToast(this,"参数错误");
        }else {
            num = data.getInt("num");//抄送入口判断（1,抄送人，2，整改通知单）
            projectId = data.getInt("projectId");
            // initView must come before initData, because initData attaches the adapter to
            // mListView, which initView looks up.
            initView();
            initData();
            // Every mode uses request code 355, so onSuccess treats all replies alike; the mode
            // changes only the URL here and how Bind reads the rows.
            setLoadingDiaLog(true);
            if (num==1) {//抄送
                _Volley().volleyRequest_GET("/newmobilehandle/ProjectRemould.ashx?action=copyusers&projectid="+projectId+"&type="+type, 355, this);
            }else if (num==2){
                _Volley().volleyRequest_GET("/newmobilehandle/ProjectRemould.ashx?action=projectusers&projectId="+projectId
                        +"&cspId="+data.getInt("cspId"), 355, this);
            }else if (num==3){//添加责任人
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=personliable&projectId="+projectId, 355, this);
            }else if (num==4){//添加参与人
                // The previous selection comes from a top-level intent extra, not from the data
                // bundle.
                getPlans = (ArrayList<Plan>) getIntent().getSerializableExtra("plans");
                if (getPlans == null){
                    getPlans= new ArrayList<>();
                }
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=personliable&projectId="+projectId+"&notgr=1", 355, this);
            }else if (num==5){//项目相关人
                _Volley().volleyRequest_GET("/mobileHandle/myproject/projectaccountsdetail.ashx?action=getUser&projectId="+projectId, 355, this);
            }else if (num==6){
                getPlans = (ArrayList<Plan>) getIntent().getSerializableExtra("plans");
                if (getPlans == null){
                    getPlans= new ArrayList<>();
                }
                _Volley().volleyRequest_GET("/mobileHandle/myproject/calenderprogramme.ashx?action=getUser&pageSize=10000&projectId="+projectId, 355, this);
            }
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Only code 355 is handled; a status other than 200 shows the server's msg and leaves the
        // list as it is.
        if (code == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // A failed request only hides the loading dialog and reports through Config; the list is
        // left unchanged.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_workplan_addcopy_list);
    }

    @Override
    protected String setTitleString() {
        // The visible title is set from num in initView instead.
        return null;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }
    // Appends rows from data.rows to isPlans without clearing it, so a reload must call initData
    // first. selectSize counts rows matched to an earlier pick and only grows in modes 4 and 6.
    public void Bind(String json) {
        int selectSize = 0;
        JSONObject jsonobj = JSON.parseObject(json);
        // If rows is absent, rows is null and the loop is skipped, so sections and tick maps are
        // rebuilt from whatever isPlans already holds.
        JSONArray rows = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj!=null){
                    if (num==4){//标记已选中工作计划
                        int isCheked = obj.getIntValue("isCheked");
                        for (int k=0;k<getPlans.size();k++){
                            // Mode 4 matches on both id and type, so the same id under a different
                            // type stays unticked; mode 6 below matches on id only.
                            if (obj.getIntValue("id")==getPlans.get(k).getId()&&obj.getString("type").equals(getPlans.get(k).getType())){
                                isCheked = 1;
                                selectSize++;
                                break;
                            }
                        }
                        isPlans.add(new Plan(
                                obj.getIntValue("id"),
                                obj.getString("name"),
                                isCheked,
                                obj.getString("pinyin"),
                                obj.getString("avatars"),
                                obj.getString("type")));
                    }else if (num==6){
                        int isCheked = obj.getIntValue("isCheked");
                        for (int k=0;k<getPlans.size();k++){
                            if (obj.getIntValue("id")==getPlans.get(k).getId()){
                                isCheked = 1;
                                selectSize++;
                                break;
                            }
                        }
                        isPlans.add(new Plan(
                                obj.getIntValue("id"),
                                obj.getString("name"),
                                isCheked,
                                obj.getString("pinyin"),
                                obj.getString("avatars"),
                                obj.getString("type")));
                    }else if (num==5){
                        // In mode 5 the last Plan argument is the mobile field, so getType on
                        // these rows returns the mobile value, and the mode-5 confirm joins those
                        // values into partyId.
                        isPlans.add(new Plan(
                                obj.getIntValue("id"),
                                obj.getString("name"),
                                obj.getIntValue("isCheked"),
                                obj.getString("pinyin"),
                                obj.getString("avatars"),
                                obj.getString("mobile")));
                    }else {
                        isPlans.add(new Plan(
                                obj.getIntValue("id"),
                                obj.getString("name"),
                                obj.getIntValue("isCheked"),
                                obj.getString("pinyin"),
                                obj.getString("avatars"),
                                obj.getString("type")));
                    }
                }
            }
        }
        // Letters are compared only with the previous row, so rows must arrive grouped by letter.
        // For pinyin starting A, A, B the result is letterIndexes {A=0, B=2} and sections [A,
        // null, B]; a letter that reappears later overwrites its earlier index.
        sections = new String[isPlans.size()];
        // 首先要给这些item分分类
        for (int index = 0; index < isPlans.size(); index++) {
            // 当前汉语拼音首字母
            String currentLetter = PinyinUtils.getCopyLetter(isPlans.get(index).getPinyin());

            // 上个首字母，如果不存在设为""
            String previousLetter = index >= 1 ? PinyinUtils.getCopyLetter(isPlans.get(index - 1).getPinyin()) : "";

            // 判断这两个字母是否相同，不相同则意味着是新的分类
            if (!TextUtils.equals(currentLetter, previousLetter)) {
                letterIndexes.put(currentLetter, index);
                sections[index] = currentLetter;
            }
        }
        // Tick state is keyed by row position, so it holds only for the current isPlans order;
        // rows with isCheked 1, from the server or forced above in modes 4 and 6, start ticked.
        for (int i = 0; i < isPlans.size(); i++) {
            if (isPlans.get(i).getIsCheked() == 1) {
                isSelected.put(i, true);
            }else {
                isSelected.put(i, false);
            }
        }
        // selectSize is zero outside modes 4 and 6, so there the label depends only on the row
        // count; with 0 rows the left side is -1 and the label reads 全选.
        if (isPlans.size()-1 == selectSize){
            selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            allSelectTx.setText("取消全选");
        }else {
            selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            allSelectTx.setText("全选");
        }
        // The count shows planMaps only; picks restored from the plans extra in modes 4 and 6 are
        // held in getPlans, not planMaps, so they are not counted here.
        submitMoreTx.setText("确定 ("+planMaps.size()+")");
        mCopyAdapter.notifyDataSetChanged();
    }

    // initData swaps in empty lists and a new adapter, and keeps planMaps once created. The search path calls it
    // to clear the rows before a reload, because Bind only appends. getPlans is not reset here.
    private void initData() {
        isPlans = new ArrayList<Plan>();
        letterIndexes = new HashMap<String, Integer>();
        isSelected = new HashMap<Integer, Boolean>();
        if (planMaps == null) {
            planMaps = new LinkedHashMap<String, Plan>(); // 新增人员用，默认有序
        }
        sections = new String[isPlans.size()];
        mCopyAdapter = new PersonSelectorListAdapter(this, isPlans, letterIndexes, sections, isSelected);
        mListView.setAdapter(mCopyAdapter);

        mCopyAdapter.setOnCityClickListener(new PersonSelectorListAdapter.OnCopyClickListener() {

            @Override
            public void onCopyClick(String Id,Plan plan) {
                // pullBase runs after every change so the arrays used by the confirm step match
                // planMaps.
                planMaps.put(Id, plan);
                pullBase();
                getPlans.add(plan);
                submitMoreTx.setText("确定 ("+planMaps.size()+")");
            }

            @Override
            public void onRemoveClick(String Id, Plan plan) {
                planMaps.remove(Id);
                pullBase();
                for (int i=0;i<getPlans.size();i++){
                    // Id is parsed with Integer.valueOf, so a non-numeric Id throws
                    // NumberFormatException; removal from getPlans matches on id alone, whatever
                    // the type.
                    if (getPlans.get(i).getId() == Integer.valueOf(Id)){
                        getPlans.remove(i);
                    }
                }
                submitMoreTx.setText("确定 ("+planMaps.size()+")");
            }
            @Override
            public void onLongClick(View view, int position) {
            }
        });
    }

    // Rebuilds the three parallel arrays from planMaps in insertion order. Example: after ticking
    // A then B, copyId is [A.id, B.id] and copyName and copyAvtars follow the same order. With an
    // empty map the arrays have length 0, not null.
    void pullBase() {
        int i = 0;
        copyId = new int[planMaps.size()];
        copyName = new String[planMaps.size()];
        copyAvtars = new String[planMaps.size()];
        Iterator<Map.Entry<String, Plan>> iter = planMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Plan> entry = iter.next();
            Plan val = entry.getValue();
            copyId[i] = val.getId();
            copyName[i] = val.getName();
            copyAvtars[i] = val.getType();
            i++;
        }
    }

    private void initView() {
        // Modes 1 and 2 share a title; they differ only in the endpoint they call.
        if (num==1||num==2){
            setTitleContent("添加抄送人员");
        }else if (num==3){
            setTitleContent("添加责任人");
        }else if (num==4){
            setTitleContent("添加参与人");
        }else if (num==5){
            setTitleContent("项目相关人");
        }else if (num==6){
            setTitleContent("指定提醒人");
        } else {
            setTitleContent("");
        }

        mListView = (ListView) findViewById(R.id.listview_all_city);
        TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(overlay);
        // The callback reads mCopyAdapter when a letter is touched, not now, so it follows
        // whichever adapter initData last installed; the adapter is still null at this point.
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                int position = mCopyAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });

        // 搜索
        searchBox = (EditText) findViewById(R.id.et_search);
        SpannableString spanString = new SpannableString("请输入名字查询");
        AbsoluteSizeSpan abs = new AbsoluteSizeSpan(14, true);
        spanString.setSpan(abs, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchBox.setHint(new SpannedString(spanString));
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is EditorInfo.IME_ACTION_SEARCH.
                if(actionId == 3){//对应软键盘的搜索
                    if(searchBox.getText().toString() != null){
                        // The keyword is appended to the URL exactly as typed.
                        String editcon = "&keyword=" + searchBox.getText().toString();

                        searchBox.setFocusable(false);
                        searchBox.setFocusableInTouchMode(false);

                        /***获取搜索的值**/
                        initData();
                        setLoadingDiaLog(true);
                        if (num==1) {//抄送
                            _Volley().volleyRequest_GET("/newmobilehandle/ProjectRemould.ashx?action=copyusers&projectid="+projectId+"&type="+type+editcon, 355, NotifyPartyActivity.this);
                        } else if (num==2){
                            _Volley().volleyRequest_GET("/newmobilehandle/ProjectRemould.ashx?action=projectusers&projectId="+projectId
                                    +"&cspId="+ data.getInt("cspId")+editcon, 355, NotifyPartyActivity.this);
                        }else if (num==3){//添加责任人
                            // Searches in modes 3 and 4 call personliablev1, while the first load
                            // in onCreate used personliable.
                            _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=personliablev1&projectId="+projectId+editcon, 355, NotifyPartyActivity.this);
                        }else if (num==4){//添加参与人
                            _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=personliablev1&projectId="+projectId+"&notgr=1"+editcon, 355, NotifyPartyActivity.this);
                        }else if (num==5){
                            Map<String,String> map = new HashMap<String, String>();
                            map.put("keyWord",searchBox.getText().toString());
                            // Mode 5 sends the keyword twice, in the query through editcon and as
                            // keyWord in the POST body; mode 6 sends it only in the body.
                            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/projectaccountsdetail.ashx?action=getUser&projectId="+projectId+editcon,355, map,NotifyPartyActivity.this);
                        }else if (num==6){//提醒
                            Map<String,String> map = new HashMap<String, String>();
                            map.put("keyWord",searchBox.getText().toString());
                            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/calenderprogramme.ashx?action=getUser&pageSize=10000&projectId="+projectId,355, map,NotifyPartyActivity.this);
                        }

                        // The request is asynchronous, so focus is restored right away rather than
                        // after the reply.
                        searchBox.setFocusable(true);
                        searchBox.setFocusableInTouchMode(true);
                    }
                }
                // Returning false lets the system run its default handling for the action as well.
                return false;
            }
        });
        // Hides the soft keyboard when the screen is set up.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchBox.getWindowToken(),0);

        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        mResultListView = (ListView) findViewById(R.id.listview_search_result);

        clearBtn = (ImageView) findViewById(R.id.iv_search_clear);
        clearBtn.setOnClickListener(this);

        // 全选
        selectView = findViewById(R.id.select_view);
        allSelectTx = (TextView)findViewById(R.id.all_select_tx);
        selectView.setOnClickListener(this);
        allSelectTx.setOnClickListener(this);

        findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
        // 确定按钮
        submitMoreTx = (TextView)findViewById(R.id.submit_more_tx);
        submitMoreTx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_clear:
                // Clearing only resets the search widgets; the list keeps the rows of the last
                // search until a new search runs.
                searchBox.setText("");
                clearBtn.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                mResultListView.setVisibility(View.GONE);
                break;
            case R.id.select_view:
            case R.id.all_select_tx://全选
                // The branch is chosen from the label text, so the label is the only record of
                // select-all state and must stay in step with what Bind sets.
                if (allSelectTx.getText().toString().equals("全选")){
                    mCopyAdapter.setChecked(true);
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    allSelectTx.setText("取消全选");
                    // planMaps.size() is read right after setChecked, so it counts only what the
                    // adapter callbacks have put in planMaps by then; clearing always shows 0.
                    submitMoreTx.setText("确定 ("+planMaps.size()+")");
                }else {
                    mCopyAdapter.setChecked(false);
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    allSelectTx.setText("全选");
                    submitMoreTx.setText("确定 (0)");
                }
                break;
            case R.id.submit_more_tx://确定
                // Modes 1–3 build the result from the arrays filled by pullBase; modes 1 and 2
                // require at least one pick, while mode 3 may return empty strings.
                if (num==1||num==2||num==3){//抄送
                    if (num!=3) {
                        // copyId stays null only if nothing was ever ticked; after ticking and
                        // unticking everyone it is an empty array, and the empty addId check below
                        // stops it instead.
                        if (copyId == null) {
                            DialogBox.alert(this, "请选择人员");
                            break;
                        }
                    }
                    // 责任人可以不选，此时尚无选中数据
                    if (copyId != null) {
                        // Each entry becomes type|id, joined by commas: types 1 and 2 with ids 7
                        // and 9 give 1|7,2|9. Names below are joined with a full-width comma.
                        for (int i = 0; i < copyId.length; i++) {
                            if (addId.equals("")) {
                                addId = copyAvtars[i] + "|" + String.valueOf(copyId[i]);
                            } else {
                                addId = addId + "," + copyAvtars[i] + "|" + String.valueOf(copyId[i]);
                            }
                        }
                        for (int i = 0; i < copyName.length; i++) {
                            if (addName.equals("")) {
                                addName = copyName[i];
                            } else {
                                addName = addName + "，" + copyName[i];
                            }
                        }
                        for (int i = 0; i < copyAvtars.length; i++) {
                            if (addAvtar.equals("")) {
                                addAvtar = copyAvtars[i];
                            } else {
                                addAvtar = addAvtar + "," + copyAvtars[i];
                            }
                        }
                    }
                    if (num!=3){
                        if (addId == null || addId.equals("")) {
                            DialogBox.alert(this, "人员不能为空！");
                            break;
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("partyId", addId);
                    intent.putExtra("partyName", addName);
                    // Every mode returns result code 256 with partyId and partyName; modes 4–6
                    // also return the updated plans list.
                    setResult(256, intent);
                    finish();
                } else if (num==4){
                    // Mode 4 uses getPlans, which holds both restored and newly ticked people, in
                    // the same type|id format as modes 1–3.
                    for (int i = 0; i < getPlans.size(); i++) {
                        if (addId.equals("")) {
                            addId = getPlans.get(i).getType()+"|"+String.valueOf(getPlans.get(i).getId());
                            addName = getPlans.get(i).getName();
                        } else {
                            addId = addId + "," + getPlans.get(i).getType()+"|"+String.valueOf(getPlans.get(i).getId());
                            addName = addName + "，" + getPlans.get(i).getName();
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("partyId", addId);
                    intent.putExtra("partyName", addName);
                    intent.putExtra("plans",getPlans);
                    setResult(256, intent);
                    finish();
                } else if (num==5){
                    // Here getType holds the mobile value that Bind stored for mode 5, so partyId
                    // is a comma list of those values.
                    for (int i = 0; i < getPlans.size(); i++) {
                        if (addId.equals("")) {
                            addId = getPlans.get(i).getType();
                            addName = getPlans.get(i).getName();
                        } else {
                            addId = addId + "," + getPlans.get(i).getType();
                            addName = addName + "，" + getPlans.get(i).getName();
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("partyId", addId);
                    intent.putExtra("partyName", addName);
                    intent.putExtra("plans",getPlans);
                    setResult(256, intent);
                    finish();
                }else if (num==6){
                    // Mode 6 returns bare ids without the type prefix.
                    for (int i = 0; i < getPlans.size(); i++) {
                        if (addId.equals("")) {
                            addId = ""+getPlans.get(i).getId();
                            addName = getPlans.get(i).getName();
                        } else {
                            addId = addId + "," + getPlans.get(i).getId();
                            addName = addName + "，" + getPlans.get(i).getName();
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("partyId", addId);
                    intent.putExtra("partyName", addName);
                    intent.putExtra("plans",getPlans);
                    setResult(256, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
