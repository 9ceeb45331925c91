/*
 * Shows a server-supplied list of people or contact units, grouped by pinyin initial with a side
 * letter bar and a search box, and returns the one the user taps. onCreate reads a mode number
 * from the "data" bundle, builds the request path for that mode and sends it with request code
 * 355. onSuccess empties the shared list and letter index, then passes the JSON to the parser for
 * that mode. Each parser refills isPlans, letterIndexes and sections and refreshes the adapter. A
 * tap reaches the listener set in initData, which usually ends with setResult(256) and finish;
 * mode 29 saves the choice and broadcasts it instead. Search, the group toggle and the sub-screens
 * opened from onClick all reuse the same url and result codes.
 */
package com.mobile.cloudcubic.home.project;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.department.OrganizationalStructureActivity;
import com.mobile.cloudcubic.free.staff.EmptyEmployeeTurnoverActivity;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择人员
 */
@SuppressLint({"HandlerLeak", "UseSparseArrays"})
public class XZPersonnelActivity extends BaseActivity implements View.OnClickListener {
    // Maps each section letter to the list position of the first entry under that letter; filled
    // by the parsers and shared with the adapter.
    private HashMap<String, Integer> letterIndexes;
    // One slot per entry; a slot holds a letter only where a new letter group starts, and every
    // other slot stays null.
    private String[] sections;
    private CopyLetterBar mLetterBar;
    private XzPersonAdapter mCopyAdapter;
    // The single list object handed to the adapter in initData; it is cleared and refilled in
    // place, never replaced, so the adapter keeps seeing current data.
    private List<Plan> isPlans;
    private SearchView searchView;
    private ViewGroup emptyView;
    private ListView mResultListView;
    private String url;
    // num selects the request path, the parser and the tap behaviour; position and positionChild
    // are echoed back to the caller only in mode 24.
    private int num, id, position, positionChild;
    // Bound to the looper of the thread that constructs the activity; used only to post the mode
    // 31 parse.
    private Handler handler = new Handler(Looper.myLooper());

    // The "data" bundle extra is required, since its ints are read without a null check. initView
    // must run before initData because initData attaches the adapter to the mListView that
    // initView looks up.
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle bundle = getIntent().getBundleExtra("data");
        num = bundle.getInt("num");
        id = bundle.getInt("id");
        // Defaults to -1 when absent; it is passed back unchanged in most results so the caller
        // can tell which slot it asked to fill.
        checkSend = bundle.getInt("checkSend", -1);
        initView();
        initData();
        if (num == 1) {//项目-工作周/日计划
            url = "/mobileHandle/myproject/calenderprogramme.ashx?action=getUser&pageSize=10000&projectId=" + id;
        } else if (num == 3) {//项目负责人
            url = "/newmobilehandle/projectdynamic.ashx?action=personliable&projectId=" + id;
        } else if (num == 4) {
            url = "/mobileHandle/myproject/calenderprogramme.ashx?action=getUser&pageSize=10000" + "&projectId=" + id;
        } else if (num == 5) {
            url = "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=exList&projectId=" + id;
        } else if (num == 12) {
            url = "/newmobilehandle/department.ashx?action=departmentperson&pageIndex=1&pageSize=10000";
        } else if (num == 20) {
            url = "/newmobilehandle/ProjectRemould.ashx?action=projectusers&projectId=" + id;
        } else if (num == 21) {
            url = "/newmobilehandle/ProjectRemould.ashx?action=projectusers&projectId=" + id + "&cspId=" + bundle.getInt("cspId");
        } else if (num == 22) {//选择审批人
            url = "/mobileHandle/workflow/workflowhandle.ashx?action=transferuser&myworkflowid=" + bundle.getInt("formid");
        } else if (num == 23) {//客户回访-操作人员
            url = "/mobileHandle/myproject/myProjectCall.ashx?action=getexusers";
        } else if (num == 24) {
            // Mode 24 also reads its filter values from top-level intent extras and not from the
            // bundle.
            position = bundle.getInt("position");
            positionChild = bundle.getInt("positionChild");
            int projectId = bundle.getInt("id");
            // A bundle id of 0 means none was given, so the top-level "projectId" extra is used
            // instead.
            if (projectId == 0)
                projectId = getIntent().getIntExtra("projectId", 0);
            url = "/mobileHandle/myproject/workPersonHourHandler.ashx?action=checkworkperson&projectid=" + projectId + "&stockerId="
                    + getIntent().getIntExtra("stockerId", 0) + "&workerStr=" + getIntent().getStringExtra("ids") + "&module=" + getIntent().getIntExtra("module", 0);
        } else if (num == 25) {//指定人员（可置空）
            // These views exist only for mode 25; in other modes they stay null, and their click
            // cases in onClick assume mode 25.
            mSeeEmployee = findViewById(R.id.id_see_employee);
            emptyRela = findViewById(R.id.empty_rela);
            emptyDistributionView = findViewById(R.id.empty_distribution_view);
            seeOrganizationalStructureRela = findViewById(R.id.see_organizational_structure_rela);
            mSeeEmployee.setVisibility(View.VISIBLE);
            seeOrganizationalStructureRela.setVisibility(View.VISIBLE);
            // The clear-selection row appears only when the caller passes empty_distribution = 1.
            if (getIntent().getIntExtra("empty_distribution", 0) == 1) {
                emptyRela.setVisibility(View.VISIBLE);
            }
            mSeeEmployee.setOnClickListener(this);
            emptyRela.setOnClickListener(this);
            seeOrganizationalStructureRela.setOnClickListener(this);
            emptyGroupPersonnelView = findViewById(R.id.empty_group_personnel_view);
            findViewById(R.id.empty_group_personnel_linear).setOnClickListener(this);
            // resingle is checkSend plus one, so a missing checkSend (-1) sends 0 and checkSend 1
            // sends 2. The url ends with "&isGroup=" so that the group toggle and search can
            // append isGroupPersonnel (0 or 1).
            url = "/newmobilehandle/department.ashx?action=departmentperson&pageIndex=1&pageSize=10000&ischonse=1&resingle=" + (bundle.getInt("checkSend", -1) + 1) + "&isGroup=";
        } else if (num == 26) {//周/日计划接收人
            url = "/mobileHandle/myproject/calenderprogramme.ashx?action=getUser&pageSize=10000&resingle=" + (bundle.getInt("checkSend", -1) + 1) + "&projectId=" + id;
        } else if (num == 27) {//财务-往来单位
            url = "/mobilehandle/tender/tenderClient.ashx?action=wlusers&type=" + getIntent().getIntExtra("type", 0);//获取客户和供应商
        } else if (num == 28) {
            url = "/newmobilehandle/InsideEmployee.ashx?action=exlist";
        } else if (num == 29) {//流程审批节点参与人员
            url = "/mobileHandle/workflow/workflowhandle.ashx?action=getspusers&flowId=" + getIntent().getIntExtra("flowId", 0)
                    + "&myWorkFlow=" + getIntent().getIntExtra("myWorkFlowId", 0) + "&projectId=" + id + "&nodeid=" + getIntent().getIntExtra("nodeId", 0)
                    + "&rangePersonnodeId=" + getIntent().getIntExtra("rangePersonnodeId", 0);
        } else if (num == 30) {
            // Mode 30 shows the organisation-structure entry and hides the leavers entry; the
            // structure entry returns through onActivityResult with request code 16.
            findViewById(R.id.id_see_employee).setVisibility(View.VISIBLE);
            findViewById(R.id.find_quit).setVisibility(View.GONE);
            findViewById(R.id.see_organizational_structure_rela).setVisibility(View.VISIBLE);
            findViewById(R.id.see_organizational_structure_rela).setOnClickListener(this);
            url = "/mobileHandle/myproject/calenderprogramme.ashx?action=getUser&pageSize=10000&projectId=" + id;
        } else if (num == 31) {//订货单获取负责人
            position = bundle.getInt("position");
            int projectId = bundle.getInt("id");
            url = "/newmobilehandle/newRequestOrder.ashx?action=gerprojectworker&projectid=" + projectId;
        } else if (num == 32) {//往来单位
            position = bundle.getInt("position");
            url = "/mobilehandle/tender/tenderClient.ashx?action=wlusers";
        } else {
            // The default mode reads checkSend with a fallback of -2, so a missing value sends
            // resingle=-1, unlike the -1 fallback used elsewhere.
            url = "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=gcList&projectId=" + id + "&resingle=" + (bundle.getInt("checkSend", -2) + 1);
        }
        // The loading dialog stays up until onSuccess or onFailure hides it.
        setLoadingDiaLog(true);
        if (num == 22) {//选择审批人
            Map<String, String> mParams = new HashMap<>();
            mParams.put("isshowmyself", "1");//选择审批流程的审批人员[支持自己]
            // Every request in this class uses code 355, so onSuccess does not branch on method.
            _Volley().volleyStringRequest_POST(url, 355, mParams, this);
        } else
            _Volley().volleyRequest_GET(url, 355, this);
    }

    // 0 or 1, appended to the mode 25 url as the isGroup value; flipped by the group row and
    // forced back to 0 when the server hides that row.
    private int isGroupPersonnel;

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (jsonobj.getIntValue("status") == 200) {
            // Cleared before parsing so a reload after a search or group toggle replaces the rows
            // and does not add to them.
            isPlans.clear();
            letterIndexes.clear();
            // isPlans is empty at this point, so this gives a zero-length array until the chosen
            // parser builds the real one.
            sections = new String[isPlans.size()];
            if (num == 12 || num == 23) {//方法不一样
                MemberBind(result);
            } else if (num == 24) {
                WorkPersonBind(result);
            } else if (num == 25) {
                DistributionBind(result);
            } else if (num == 27) {//往来单位
                LiaisonBind(result);
            }else if (num == 31) {//新订货单获取负责人
                // The mode 31 parse is posted to the handler's looper and runs after this callback
                // returns, not inline.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WorkPersonNewBind(result);
                    }
                });
            }  else {
                Bind(result);
            }
        } else
            DialogBox.alert(this, jsonobj.getString("msg"));
    }

    @Override
    public void onFailure(Object error, int method) {
        // Hides the loading dialog first so a failed request does not leave it on screen;
        // Config.setRequestFailure then handles reporting the error.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_xzpersonnel_addcopy_list);
    }

    @Override
    protected String setTitleString() {
        return "选择人员";
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    /**
     * 指定人员（可置空）
     */
    private View emptyRela, emptyGroupPersonnelView, emptyDistributionView;

    // Used for mode 25. Reads data.rows with the keys id, personnelName, pinyin and avatar, then
    // builds the letter index the same way as the other parsers.
    public void DistributionBind(String result) {
        JSONObject jsonobj = JSON.parseObject(result);
        JSONObject job = JSON.parseObject(jsonobj.getString("data"));
        // When the server sets isShowGroup to anything other than 1, the toggle is hidden and
        // isGroupPersonnel is reset to 0, so later searches send isGroup=0.
        if (job.getIntValue("isShowGroup") == 1) {
            findViewById(R.id.empty_group_personnel_linear).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.empty_group_personnel_linear).setVisibility(View.GONE);
            isGroupPersonnel = 0;
        }
        JSONArray list = JSON.parseArray(job.getString("rows"));
        // A missing rows array leaves the list empty, and the adapter is still refreshed, which
        // shows an empty list.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject s = JSON.parseObject(list.get(i).toString());
                if (s != null) {
                    isPlans.add(new Plan(s.getIntValue("id"), s.getString("personnelName"), s.getString("pinyin"), s.getString("avatar"), ""));
                }
            }
        }
        // Rows must arrive sorted by pinyin. If getCopyLetter yields A, A, B for three rows, then
        // letterIndexes holds A→0 and B→2, sections[0] is A, sections[2] is B and sections[1] is
        // null. A letter that comes back after another letter would overwrite its earlier index.
        sections = new String[isPlans.size()];
        for (int i = 0; i < isPlans.size(); i++) {
            String currentStr = PinyinUtils.getCopyLetter(isPlans.get(i).getPinyin());
            // The first row is compared with an empty string, so it always starts a section.
            String previewStr = i >= 1 ? PinyinUtils.getCopyLetter(isPlans.get((i - 1)).getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        mCopyAdapter.notifyDataSetChanged();
    }

    /**
     * 往来单位
     *
     * @param result
     */
    public void LiaisonBind(String result) {
        JSONObject jsonobj = JSON.parseObject(result);
        JSONObject job = JSON.parseObject(jsonobj.getString("data"));
        JSONArray list = JSON.parseArray(job.getString("rows"));
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject s = JSON.parseObject(list.get(i).toString());
                if (s != null) {
                    isPlans.add(new Plan(s.getIntValue("ID"), s.getString("name"), s.getString("pinyin"), s.getString("avatars"), ""));
                }
            }
        }
        sections = new String[isPlans.size()];
        for (int i = 0; i < isPlans.size(); i++) {
            String currentStr = PinyinUtils.getCopyLetter(isPlans.get(i)
                    .getPinyin());
            String previewStr = i >= 1 ? PinyinUtils.getCopyLetter(isPlans
                    .get((i - 1)).getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        mCopyAdapter.notifyDataSetChanged();
    }

    /**
     * 工作人员
     *
     * @param result
     */
    public void WorkPersonBind(String result) {
        JSONObject jsonobj = JSON.parseObject(result);
        JSONObject job = JSON.parseObject(jsonobj.getString("data"));
        JSONArray list = JSON.parseArray(job.getString("workPersonRows"));
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject s = JSON.parseObject(list.get(i).toString());
                if (s != null) {
                    Plan bean = new Plan(s.getIntValue("userId"), s.getString("userName"), s.getString("pinyin"), s.getString("userAvatar"), "");
                    bean.stockerName = s.getString("stockerName");
                    bean.mobile = s.getString("mobile");
                    isPlans.add(bean);
                }
            }
        }
        sections = new String[isPlans.size()];
        for (int i = 0; i < isPlans.size(); i++) {
            String currentStr = PinyinUtils.getCopyLetter(isPlans.get(i)
                    .getPinyin());
            String previewStr = i >= 1 ? PinyinUtils.getCopyLetter(isPlans
                    .get((i - 1)).getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        mCopyAdapter.notifyDataSetChanged();
    }

    /**
     * 新订货获取负责人
     *
     * @param result
     */
    public void WorkPersonNewBind(String result) {
        JSONObject jsonobj = JSON.parseObject(result);
        JSONObject job = JSON.parseObject(jsonobj.getString("data"));
        JSONArray list = JSON.parseArray(job.getString("rows"));
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject s = JSON.parseObject(list.get(i).toString());
                if (s != null) {
                    Plan bean = new Plan(s.getIntValue("id"), s.getString("name"), s.getString("pinyin"), s.getString("avatar"), "");
                    bean.stockerName = s.getString("stockerName");
                    bean.mobile = s.getString("mobile");
                    bean.balance = s.getString("balance");
                    isPlans.add(bean);
                }
            }
        }
        sections = new String[isPlans.size()];
        for (int i = 0; i < isPlans.size(); i++) {
            String currentStr = PinyinUtils.getCopyLetter(isPlans.get(i).getPinyin());
            String previewStr = i >= 1 ? PinyinUtils.getCopyLetter(isPlans.get((i - 1)).getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        mCopyAdapter.notifyDataSetChanged();
    }

    // Used for modes 12 and 23. Passes mobile as the fifth Plan argument and does not set the
    // mobile field, so the default tap branch returns null for mobile in these modes.
    public void MemberBind(String result) {
        JSONObject jsonobj = JSON.parseObject(result);
        JSONObject job = JSON.parseObject(jsonobj.getString("data"));
        JSONArray list = JSON.parseArray(job.getString("rows"));
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject s = JSON.parseObject(list.get(i).toString());
                if (s != null) {
                    isPlans.add(new Plan(s.getIntValue("id"), s.getString("personnelName"), s.getString("pinyin"), s.getString("avatars"), s.getString("mobile")));
                }
            }
        }
        sections = new String[isPlans.size()];
        for (int i = 0; i < isPlans.size(); i++) {
            String currentStr = PinyinUtils.getCopyLetter(isPlans.get(i)
                    .getPinyin());
            String previewStr = i >= 1 ? PinyinUtils.getCopyLetter(isPlans
                    .get((i - 1)).getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        mCopyAdapter.notifyDataSetChanged();
    }

    // The fallback parser for every mode without its own. The server's type goes into Plan's fifth
    // argument and mobile goes into the field that the default tap branch returns.
    public void Bind(String result) {
        JSONObject jsonobj = JSON.parseObject(result);
        JSONObject job = JSON.parseObject(jsonobj.getString("data"));
        JSONArray list = JSON.parseArray(job.getString("rows"));
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject s = JSON.parseObject(list.get(i).toString());
                if (s != null) {
                    Plan bean = new Plan(s.getIntValue("id"), s.getString("name"), s.getString("pinyin"), s.getString("avatars"), s.getString("type"));
                    bean.mobile = s.getString("mobile");
                    isPlans.add(bean);
                }
            }
        }
        sections = new String[isPlans.size()];
        for (int i = 0; i < isPlans.size(); i++) {
            String currentStr = PinyinUtils.getCopyLetter(isPlans.get(i).getPinyin());
            String previewStr = i >= 1 ? PinyinUtils.getCopyLetter(isPlans.get((i - 1)).getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        mCopyAdapter.notifyDataSetChanged();
    }

    private void initData() {
        isPlans = new ArrayList<>();
        letterIndexes = new HashMap<>();
        // Starts as a zero-length array because the list is still empty; the parsers replace it
        // once rows arrive.
        sections = new String[isPlans.size()];
        //设置adapter
        mCopyAdapter = new XzPersonAdapter(this, isPlans, letterIndexes, sections);
        mListView.setAdapter(mCopyAdapter);
        mCopyAdapter.setOnCityClickListener(new XzPersonAdapter.OnCopyClickListener() {

            @Override
            public void onCopyClick(final String Id, final String plan, String type) {
                // Mode 22 asks for confirmation first; Cancel only closes the dialog and leaves
                // the screen open.
                if (num == 22) {//选择审批人员
                    AlertDialog dlg = new AlertDialog(XZPersonnelActivity.this)
                            .builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("确定选择该人员为审批人吗？")
                            .setCancelable(false)
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("addId", Id);
                                    intent.putExtra("addName", plan);
                                    intent.putExtra("type", type);
                                    setResult(256, intent);
                                    finish();
                                }
                            });
                    dlg.show();
                } else if (num == 24) {
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    intent.putExtra("positionChild", positionChild);
                    intent.putExtra("addId", Id);
                    intent.putExtra("addName", plan);
                    String img = "";
                    for (int i = 0; i < isPlans.size(); i++) {
                        if (isPlans.get(i).getId() == Integer.valueOf(Id)) {
                            img = isPlans.get(i).getAvtars();
                            break;
                        }
                    }
                    intent.putExtra("img", img);
                    setResult(256, intent);
                    finish();
                } else if (num ==29){//流程审批节点参与人员
                    try {
                        SharePreferencesUtils.setBasePreferencesStr(XZPersonnelActivity.this, "rangePerson", Id);
                        SharePreferencesUtils.setBasePreferencesStr(XZPersonnelActivity.this, "rangePersonName", plan);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent mIntent1 = new Intent("SelectNodeReviewer");
                    mIntent1.putExtra("rangePersonId", Id);
                    mIntent1.putExtra("name", plan);
                    sendBroadcast(mIntent1);
                    finish();
                }else {
                    // mobile and balance start as "" but take the matching entry's field values,
                    // which can be null for parsers that never set them.
                    Intent intent = new Intent();
                    intent.putExtra("addId", Id);
                    intent.putExtra("addName", plan);
                    intent.putExtra("type", type);
                    intent.putExtra("checkSend", checkSend);

                    String mobile = "";
                    String balance = "";
                    for (int i = 0; i < isPlans.size(); i++) {
                        if (Id.equals(isPlans.get(i).getId() + "")) {
                            mobile = isPlans.get(i).mobile;
                            balance = isPlans.get(i).balance;
                            break;
                        }
                    }
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("balance", balance);
                    setResult(256, intent);
                    finish();
                }
            }
        });
    }

    private ListView mListView;
    private View mSeeEmployee;
    private View seeOrganizationalStructureRela;

    private int checkSend;

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview_all_city);

        TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
        // The overlay TextView is handed to the letter bar, which is expected to show the touched
        // letter on it.
        mLetterBar.setOverlay(overlay);
        mLetterBar
                .setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
                    @Override
                    public void onLetterChanged(String letter) {
                        // Jumps to the first row of the touched letter, using the positions
                        // recorded in letterIndexes.
                        int position = mCopyAdapter.getLetterPosition(letter);
                        mListView.setSelection(position);
                    }
                });

        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("请输入姓名和手机号码");
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                // Strips the "&keyword=" prefix from the search text. The keyword is sent twice:
                // URL-encoded in the query and as the keyWord POST field.
                String mSearchEdit = editcon.replace("&keyword=", "");
                setLoadingDiaLog(true);
                Map<String, String> mParams = new HashMap<>();
                mParams.put("keyWord", mSearchEdit);
                try {
                    // Mode 25 needs the group flag appended first because its url ends in
                    // "isGroup=". The reply returns through onSuccess and replaces the list.
                    _Volley().volleyStringRequest_POST((num == 25 ? url + isGroupPersonnel : url) + "&keyword=" + URLEncoder.encode(editcon.replace("&keyword=", ""), "utf-8"), 355, mParams, XZPersonnelActivity.this);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        mResultListView = (ListView) findViewById(R.id.listview_search_result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_see_employee:
                // The leavers list and the organisation structure both use request code 16, and
                // onActivityResult forwards their result-256 picks unchanged.
                Intent intent = new Intent(this, EmptyEmployeeTurnoverActivity.class);//离职人员列表
                intent.putExtra("isChoseType", 1);
                startActivityForResult(intent, 16);
                break;
            case R.id.empty_rela:
                //置空人员
                emptyDistributionView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                AlertDialog dlg = new AlertDialog(XZPersonnelActivity.this)
                        .builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要置空该人员？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("checkSend", checkSend);
                                // Result code 257 tells the caller to clear the slot; only
                                // checkSend is returned, with no id or name.
                                setResult(257, intent);
                                finish();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                emptyDistributionView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                            }
                        });
                dlg.show();
                break;
            case R.id.empty_group_personnel_linear://点击选取集团人员
                // Toggles between own staff (0) and group staff (1). The organisation-structure
                // entry is hidden while group staff is shown, and the list is reloaded with the
                // new isGroup value.
                if (isGroupPersonnel == 0) {
                    isGroupPersonnel = 1;//1-是
                    seeOrganizationalStructureRela.setVisibility(View.GONE);
                    emptyGroupPersonnelView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                } else {
                    isGroupPersonnel = 0;
                    seeOrganizationalStructureRela.setVisibility(View.VISIBLE);
                    emptyGroupPersonnelView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                }
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(url + isGroupPersonnel, 355, XZPersonnelActivity.this);
                break;
            case R.id.see_organizational_structure_rela:
                Intent intent1 = new Intent(this, OrganizationalStructureActivity.class);//组织架构
                startActivityForResult(intent1, 16);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards a pick made on a sub-screen with the same extras as a direct pick. type is
        // blank, and mobile and balance are left out.
        if (requestCode == 16 && resultCode == 256) {
            Intent mIntent = new Intent();
            mIntent.putExtra("addId", data.getStringExtra("addId"));
            mIntent.putExtra("addName", data.getStringExtra("addName"));
            mIntent.putExtra("checkSend", checkSend);
            mIntent.putExtra("type", "");
            setResult(256, mIntent);
            finish();
        }
    }
}
