/*
 * Shows a keyword search screen whose hint, history store and field list depend on the type extra.
 * It hands the chosen criteria back to the caller with result code 338 and then closes. Past
 * keywords are kept as one comma-joined string in SharedPreferences, newest first, and shown as
 * tags that refill the input when clicked. For types 1 and 2 a list of searchable fields is
 * fetched and shown in a drop-down; picking one makes the submit button return the keyword wrapped
 * in a JSON object for that field. Two date pickers fill an optional start and end date, and both
 * ways of searching return them.
 */
package com.mobile.cloudcubic.home.project;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.adapter.ProjectSearchScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/***
 * 模块：项目列表
 * 功能：搜索
 */
public class ProjectSearchActivity extends BaseActivity implements SearchView.onSearch, View.OnClickListener
        , AdapterView.OnItemClickListener {

    /**
     * onCreate appends type to this value, and the result is used both as the prefs file name and
     * as the key inside it, so each type keeps its own history. For example, type 3 uses
     * approvalsearch_history3.
     */
    private String SEARCH_HISTORY = "approvalsearch_history";
    private SearchView searchView;
    private LableFlowLayout flowLayoutLog;
    private LayoutInflater layoutInflater;
    /**
     * History entries in tag order. Each tag's view tag is its index here, and the cb_content
     * click reads it back.
     */
    private ArrayList<String> mOriginalValues = new ArrayList<>();
    private RelativeLayout mListRela;
    private ListView mTypeList;
    /**
     * Searchable fields from the code 355 response. It is only filled for types 1 and 2; otherwise
     * it stays empty, so the submit button takes the plain-keyword path.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    private ProjectSearchScreenAdapter mScreenAdapter;
    private View mViewList;
    /**
     * 0 when the start date text opened the picker and 1 for the end date. onDateSet reads it to
     * decide which field to fill.
     */
    private int mSelectType;
    private TextView mStartTimeTx;
    private TextView mEndTimeTx;
    /**
     * 0 means no start date has been picked yet, which blocks choosing an end date.
     */
    private long mStartTimeLong = 0;
    private long mEndTimeLong;
    /**
     * Index into mScreenList of the last clicked field. The submit button reads id, type and
     * number from this entry.
     */
    private int position;
    private int type;
    /**
     * Id of the last clicked field. The submit button uses the JSON path only when this is above
     * 0.
     */
    private int choseId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        type = getIntent().getIntExtra("type", 0);
        SEARCH_HISTORY = SEARCH_HISTORY + type;
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("请输入项目名称或客户姓名、电话");
        // Types without a branch, including 0 when no type extra is passed, keep the default hint
        // set just above.
        if (type == 3){
            searchView.setHint("请输入工单号或问题描述关键词搜索");
        }
        else if (type == 4){
            searchView.setHint("请输入关键字进行搜索");
        }
        else  if (type == 5){
            searchView.setHint("请输入关键字进行搜索");
        }
        else  if (type == 6){
            searchView.setHint("搜索员工或者汇报内容");
        }
        else  if (type == 7){
            searchView.setHint("请输入材料名称、编号、型号等查询");
        }
        else  if (type == 8){
            searchView.setHint("请输入公司名称等查询");
        }
        else  if (type == 9){
            searchView.setHint("请输入单据编号、收款人、备注等查询");
        }
        else  if (type == 10){
            searchView.setHint("请输入收款方、项目地址搜索");
        }
        else  if (type == 11){
            searchView.setHint("请输入单据编号、客户名称、地址等查询");
        }
        else  if (type == 12){
            searchView.setHint("请输入单据编号、创建人、项目等查询");
        }
        else if (type == 13) {
            searchView.setHint("请输入关键字进行搜索");
        }
        else if (type == 14) {
            searchView.setHint("请输入收款项目、付款人、电话等查询");
        }
        else if (type == 15) {
            searchView.setHint("请输入业务类别、收款人等查询");
        }
        else if (type == 16) {
            searchView.setHint("请输入单据号、制单人、项目地址等查询");
        }
        else if (type == 17) {
            searchView.setHint("请输入名单组名称查询");
        }
        searchView.setHintImage(R.drawable.serach3);
        searchView.initInput();
        searchView.setOnSearchClick(this);
        searchView.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);//输入法上面显示的是完成按钮
        mStartTimeTx = (TextView) findViewById(R.id.start_time_tx);
        mEndTimeTx = (TextView) findViewById(R.id.end_time_tx);
        mStartTimeTx.setOnClickListener(this);
        mEndTimeTx.setOnClickListener(this);
        findViewById(R.id.haier_user_linear).setVisibility(View.GONE);
        findViewById(R.id.delete_search_linear).setOnClickListener(this);
        findViewById(R.id.submit_searchcontent_btn).setOnClickListener(this);
        flowLayoutLog = (LableFlowLayout) findViewById(R.id.flowLayout_log);
        layoutInflater = LayoutInflater.from(this);
        findViewById(R.id.all_operationtitle_linear).setVisibility(View.GONE);
        findViewById(R.id.help_view).setVisibility(View.VISIBLE);
        DynamicView.dynamicSizeLinear(Utils.dip2px(this, 15), Utils.dip2px(this, 15), findViewById(R.id.help_view));
        findViewById(R.id.help_view).setBackgroundResource(R.mipmap.icon_arrow_down);
        findViewById(R.id.titlehelp_linear).setOnClickListener(this);
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeList = (ListView) findViewById(R.id.type_list);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(ProjectSearchActivity.this, 1.2),
                findViewById(R.id.type_linear));
        mScreenAdapter = new ProjectSearchScreenAdapter(ProjectSearchActivity.this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        initSearchHistory();
        // Only types 1 and 2 load the field list. The loading dialog is turned off again in
        // onSuccess or onFailure.
        if(type == 1 || type ==2) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=getsearchcustomerfieldlist", 355, this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_customer_search_activity);
    }

    @Override
    protected String setTitleString() {
        return "搜索";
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
        setLoadingDiaLog(false);
        // Rows from data.rows are appended to mScreenList without clearing it; onCreate sends this
        // request only once. Each row maps id, type, name and number onto a ChangeScreen. The
        // drop-down header is shown only when at least one row arrived.
        if (code == 355) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject jsonObj = JSON.parseObject(jsonIsTrue.getString("data"));
                JSONArray chilmodule = JSON.parseArray(jsonObj.getString("rows"));
                if (chilmodule != null) {
                    for (int k = 0; k < chilmodule.size(); k++) {
                        JSONObject childobj = JSON.parseObject(chilmodule.get(k).toString());
                        if (childobj != null) {
                            ChangeScreen chilEntity = new ChangeScreen();
                            chilEntity.id = childobj.getIntValue("id");
                            chilEntity.typeNumber = childobj.getIntValue("type");
                            chilEntity.name = childobj.getString("name");
                            chilEntity.numberCount = childobj.getIntValue("number");
                            mScreenList.add(chilEntity);
                        }
                    }
                }
                mScreenAdapter.notifyDataSetChanged();
                if (mScreenList.size() == 0) {
                    findViewById(R.id.all_operationtitle_linear).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.all_operationtitle_linear).setVisibility(View.VISIBLE);
                }
            } else {
                // A non-200 status leaves the field list as it was and shows the server's msg.
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only records the choice and updates the hint; nothing is searched until the submit
        // button is pressed. A row whose id is 0 or less restores the default hint and, through
        // choseId, makes submit do a plain search.
        this.position = position;
        choseId = mScreenList.get(position).id;
        if (mScreenList.get(position).id > 0) {
            searchView.setHint("请输入" + mScreenList.get(position).name);
        } else {
            searchView.setHint("请输入项目名称或客户姓名、电话");
        }
        mListRela.setVisibility(View.GONE);
        findViewById(R.id.help_view).setBackgroundResource(R.mipmap.icon_arrow_down);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_view:
                mListRela.setVisibility(View.GONE);
                findViewById(R.id.help_view).setBackgroundResource(R.mipmap.icon_arrow_down);
                break;
            case R.id.start_time_tx:
                mSelectType = 0;
                showDataTimeDialog();
                break;
            case R.id.end_time_tx:
                mSelectType = 1;
                showDataTimeDialog();
                break;
            case R.id.delete_search_linear:
                // Confirming clears this type's whole prefs file and rebuilds the tags, which
                // leaves the flow layout empty. Cancel does nothing.
                new AlertDialog(ProjectSearchActivity.this).builder().setTitle("["
                        + getResources().getString(R.string.activity_name).toString() + "]")
                        .setMsg("确定要删除历史搜索吗？")
                        .setCancelable(false)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                            }
                        }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        cleanHistory();
                        initSearchHistory();
                    }
                }).show();
                break;
            case R.id.submit_searchcontent_btn:
                // The keyword is saved to history before the result is built, with any &keyword=
                // text removed and outer spaces trimmed. Blank input is therefore not stored.
                saveSearchHistory(searchView.getEditText().getText().toString().replace("&keyword=", "").trim());
                searchView.closeInputMethod();
                Intent intent = new Intent();
                // A field-specific search needs a loaded list and a chosen id above 0. The keyword
                // then goes inside customerkeywordjson and searchStr is empty. Otherwise only
                // searchStr is filled. Like startSearch, both paths also return the start and end
                // times.
                if (mScreenList.size() > 0 && choseId > 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", mScreenList.get(position).id);
                    jsonObject.put("type", mScreenList.get(position).typeNumber);
                    jsonObject.put("number", mScreenList.get(position).numberCount);
                    jsonObject.put("keyword", searchView.getEditText().getText().toString()
                            .replace("&keyword=", "").trim());
                    intent.putExtra("customerkeywordjson", jsonObject.toString());
                    intent.putExtra("searchStr", "");
                } else {
                    intent.putExtra("customerkeywordjson", "");
                    intent.putExtra("searchStr", searchView.getEditText().getText().toString()
                            .replace("&keyword=", "").trim());
                }
                // Removing the placeholder text turns a date field that still shows only the
                // placeholder into an empty string. A picked date is passed as it is shown.
                intent.putExtra("starttime", mStartTimeTx.getText().toString().replace("开始时间", ""));
                intent.putExtra("endtime", mEndTimeTx.getText().toString().replace("结束时间", ""));
                // The caller receives result code 338. The zero animations close the screen
                // without a transition.
                setResult(338, intent);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.cb_content:
                // The index stored as the view tag in initSearchHistory picks the entry. The
                // cursor is then moved to the end so the user can keep typing.
                searchView.getEditText().setText(mOriginalValues.get((int) v.getTag()));
                searchView.initInput();
                Utils.setEditCursorLast(searchView.getEditText());
                break;
            case R.id.titlehelp_linear:
                // Toggles the field drop-down and flips the arrow icon to match.
                if (mListRela.getVisibility() == View.GONE) {
                    mListRela.setVisibility(View.VISIBLE);
                    findViewById(R.id.help_view).setBackgroundResource(R.mipmap.icon_arrow_up);
                } else {
                    mListRela.setVisibility(View.GONE);
                    findViewById(R.id.help_view).setBackgroundResource(R.mipmap.icon_arrow_down);
                }
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open drop-down and otherwise finishes. In both cases
        // super.onKeyDown is not called for the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                mListRela.setVisibility(View.GONE);
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @说明 展示历史搜索标签
     */
    public void initSearchHistory() {
        // Rebuilds the tags from scratch, so it serves both start-up and the refresh after
        // clearing. An empty or missing value adds no tags. String.split drops trailing empty
        // parts, so the trailing comma written by saveSearchHistory yields no blank tag; for
        // example, "a,b," gives tags a and b.
        mOriginalValues.clear();
        flowLayoutLog.removeAllViews();
        SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
        if (sp != null) {
            String longhistory = sp.getString(SEARCH_HISTORY, "");
            if (!TextUtils.isEmpty(longhistory)) {
                String[] hisArrays = longhistory.split(",");
                if (hisArrays.length != 0) {
                    for (int i = 0; i < hisArrays.length; i++) {
                        mOriginalValues.add(hisArrays[i]);
                        View v = layoutInflater.inflate(R.layout.home_coordination_process_approvalsearch_item, null);
                        TextView mLogcb = (TextView) v.findViewById(R.id.cb_content);
                        mLogcb.setTag(i);
                        mLogcb.setOnClickListener(ProjectSearchActivity.this);
                        mLogcb.setText(hisArrays[i]);
                        flowLayoutLog.addView(v);
                    }
                }
            }
        }
    }

    /**
     * Called by the SearchView when the user searches from the input. Unlike the submit button, it
     * ignores any chosen field and sets no customerkeywordjson.
     */
    @Override
    public void startSearch(String editcon) {
        saveSearchHistory(editcon.replace("&keyword=", "").trim());
        Intent intent = new Intent();
        intent.putExtra("searchStr", editcon.replace("&keyword=", "").trim());
        intent.putExtra("starttime", mStartTimeTx.getText().toString().replace("开始时间", ""));
        intent.putExtra("endtime", mEndTimeTx.getText().toString().replace("结束时间", ""));
        setResult(338, intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 展示日期选择器
     */
    private void showDataTimeDialog() {
        // The default locale is set to the app's configured locale before the picker is built. The
        // picker always opens on today's date, not on a date chosen earlier.
        Locale locale = getResources().getConfiguration().locale;
        Locale.setDefault(locale);
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(ProjectSearchActivity.this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The chosen date goes into the shared Calendar, whose milliseconds drive the
                // checks. An end date is rejected with a toast when no start date exists or when
                // it falls before the start, and the end text then stays as it was. For example,
                // start 5 March and then end 3 March shows the second toast.
                c.set(year, monthOfYear, dayOfMonth);
                if (mSelectType == 0) {
                    mStartTimeLong = c.getTimeInMillis();
                    mStartTimeTx.setText(DateFormat.format("yyy-MM-dd", c));
                } else {
                    mEndTimeLong = c.getTimeInMillis();
                    if (mStartTimeLong == 0) {
                        ToastUtils.showShortCenterToast(ProjectSearchActivity.this, "请先选择开始时间");
                    } else if (mStartTimeLong > c.getTimeInMillis()) {
                        ToastUtils.showShortCenterToast(ProjectSearchActivity.this, "结束时间不能小于开始时间");

                    } else {
                        mEndTimeTx.setText(DateFormat.format("yyy-MM-dd", c));

                    }

                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    /**
     * 保存历史搜索记录
     *
     * @param text
     */
    private void saveSearchHistory(String text) {
        // Only non-empty text is stored. A matching old entry is moved to the front rather than
        // duplicated, and there is no limit on how many entries build up. Example: with "b,a,"
        // stored and text "a", the list is [b, a], then [a, b], and "a,b," is written.
        if (text.length() >= 1 && !text.equals("")) {
            SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, this.MODE_PRIVATE);
            String longhistory = sp.getString(SEARCH_HISTORY, "");
            // On first use the stored value is empty and split returns one empty string. The list
            // becomes [text, ""] and "text,," is written; the extra comma is dropped again when
            // the value is read back.
            String[] tmpHistory = longhistory.split(",");
            ArrayList<String> history = new ArrayList<>(
                    Arrays.asList(tmpHistory));
            if (history.size() > 0) {
                int i;
                for (i = 0; i < history.size(); i++) {
                    if (text.equals(history.get(i))) {
                        history.remove(i);
                        break;
                    }
                }
                history.add(0, text);
            }
            if (history.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < history.size(); i++) {
                    // Every entry gets its own trailing comma. A keyword that itself contains a
                    // comma comes back as separate tags when read.
                    sb.append(history.get(i) + ",");
                }
                sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
            } else {
                sp.edit().putString(SEARCH_HISTORY, text + ",").commit();
            }
        }
    }

    /**
     * 清除历史记录
     */
    public void cleanHistory() {
        // Clears every key in this type's prefs file. Histories for other types live in other
        // files and stay.
        SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.clear();
                editor.commit();
            }
        }

    }

}
