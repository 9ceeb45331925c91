/*
 * Shows one acceptance dispatch record and drives its workflow. onCreate requests the detail using
 * the id passed in the intent. onSuccess fills the header, chooses the visible bottom buttons and
 * links from the record status, and on the first load builds two tabs with their pager fragments.
 * The two fragments, a node acceptance detail and a list of added patrol projects, are given the
 * raw detail JSON, and they supply the supervision, remark and project ids when saving or
 * submitting. Save, submit, audit and process-submit requests are all sent with request type
 * 20872. The process chooser dialog, the tab indicator and the tab strip share state fields such
 * as processId, currentIndex and offset.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.accep_dispatch.entity.AdditionalPatrolProject;
import com.mobile.cloudcubic.home.project.accep_dispatch.fragment.AdditionalPatrolFragment;
import com.mobile.cloudcubic.home.project.accep_dispatch.fragment.NodeAcceptanceDetailsFragment;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.AcceptanceFollowUpDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAcceptanceListActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the click, page-change and list-item listeners itself, so onClick dispatches on view
 * id for layout buttons, the process dialog button and the generated tabs alike.
 */
@SuppressLint("HandlerLeak")
public class AcceptanceDispatchDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
    /**
     * Its width is set to one tab width in initTabLineWidth, and onPageScrolled moves its
     * leftMargin.
     */
    private ImageView mTabLineIv;// ViewPager tab indicator

    /**
     * Display width in pixels, read in initTabLineWidth; it stays zero until the first detail load
     * builds the tabs.
     */
    private int screenWidth;
    /**
     * Index of the page last selected; onPageScrolled uses it to tell a forward drag from a
     * backward one.
     */
    private int currentIndex;
    private LinearLayout horizonLinear;// top tab container
    private HorizontalScrollView horizonScroll;

    /**
     * One top tab: entityList order gives tab order, and title becomes the tab text.
     */
    public class EntityType {
        public int id;
        public int sortId;
        public String title;
    }

    private List<EntityType> entityList = new ArrayList<EntityType>();

    /**
     * Tab and indicator widths are screenWidth / index with integer division, so on a 1080-pixel
     * screen each is 540.
     */
    private int index = 2;// number of tabs visible across the screen width
    private ViewPager mPager;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private AppFragmentAdapter mFragmentAdapter;

    private NodeAcceptanceDetailsFragment nodeFragment;
    private AdditionalPatrolFragment additionalFragment;

    private TextView node_name_tx, project_address_tx, find_amap_tx, acceptance_time_tx;
    /**
     * id is the record id from the intent; cspId and projectId come from the detail response and
     * feed the screens opened from go_to_acceptance_tx.
     */
    private int id, cspId, projectId;

    /**
     * Full detail response text, handed unchanged to both fragments when they are created.
     */
    private String goResult;
    /**
     * Checked in onClick: above zero opens the standard acceptance list, otherwise the follow-up
     * details screen.
     */
    private int templateTypeId;
    private TextView goToAcceptanceTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The extra is named projectId, but its value is the record id used in every request URL
        // this activity builds.
        id = getIntent().getIntExtra("projectId", 0);
        initView();
        setLoadingDiaLog(true);
        // Request type 357 routes the reply to the detail branch of onSuccess; the loading dialog
        // is hidden there or in onFailure.
        _Volley().volleyRequest_GET("/newmobilehandle/applyAccept.ashx?action=detail&v=1.0&id=" + id, 357, this);
    }

    private LinearLayout acceptanceTimeLinear;
    private View acceptanceTimeView;

    /**
     * Only finds views and wires click listeners; the tabs and fragments are built later, once the
     * detail arrives.
     */
    private void initView() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
        node_name_tx = (TextView) findViewById(R.id.node_name_tx);
        project_address_tx = (TextView) findViewById(R.id.project_address_tx);
        find_amap_tx = (TextView) findViewById(R.id.find_amap_tx);
        find_amap_tx.setOnClickListener(this);
        acceptance_time_tx = (TextView) findViewById(R.id.acceptance_time_tx);
        mViewLine = findViewById(R.id.view1);

        acceptanceTimeLinear = (LinearLayout) findViewById(R.id.acceptance_time_linear);
        acceptanceTimeLinear.setOnClickListener(this);
        acceptanceTimeView = findViewById(R.id.acceptance_time_view);

        bottomLinear = (LinearLayout) findViewById(R.id.bottom_linear);
        mCreateWorkersTx = (TextView) findViewById(R.id.create_workers_tx);
        mCreateWorkersTx.setOnClickListener(this);

        mDeleteLinear = (LinearLayout) findViewById(R.id.measure_delete_linear);
        mEditLinear = (LinearLayout) findViewById(R.id.measure_edit_linear);
        mExamineLinear = (LinearLayout) findViewById(R.id.measure_examine_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);

        mEditTx = (TextView) findViewById(R.id.measure_edit_tx);
        mExamineTx = (TextView) findViewById(R.id.measure_examine_tx);
        mSubmitTx = (TextView) findViewById(R.id.measure_submit_tx);
        mSubmitTx.setOnClickListener(this);

        goToAcceptanceTx = (TextView) findViewById(R.id.go_to_acceptance_tx);
        goToAcceptanceTx.setOnClickListener(this);
    }

    /**
     * @param count number of fragments to create for the pager
     */
    private void initFragement(int count) {
        // Builds a fresh list on each call; entry 0 is the node acceptance fragment and every
        // later entry an added-patrol fragment, each created from the record id and the detail
        // JSON.
        mFragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                nodeFragment = new NodeAcceptanceDetailsFragment();
                nodeFragment = NodeAcceptanceDetailsFragment.newInstance(id, goResult);
                mFragmentList.add(nodeFragment);
            } else {
                additionalFragment = new AdditionalPatrolFragment();
                additionalFragment = AdditionalPatrolFragment.newInstance(id, goResult);
                mFragmentList.add(additionalFragment);
            }
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // Retaining all count pages offscreen keeps both fragments alive, so nodeFragment and
        // additionalFragment stay usable for save and submit.
        mPager.setOffscreenPageLimit(count);
        // Registered after setCurrentItem(0), so that initial selection never reaches
        // onPageSelected.
        mPager.setOnPageChangeListener(this);
    }

    /**
     * Record status from the detail: 0 and 3 show edit, submit and date picking, 1 shows the audit
     * buttons, and 2 shows the go-to-acceptance link.
     */
    private int mContractStatus;
    private View mViewLine;
    /**
     * Stays 0 until the first successful detail load builds the tabs; later loads only retitle the
     * second tab.
     */
    private int isInit;
    private LinearLayout bottomLinear;
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear;
    private TextView mEditTx, mExamineTx, mSubmitTx, mCreateWorkersTx;

    @Override
    public void onSuccess(String result, int requestType) {
        setLoadingDiaLog(false);
        if (requestType == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // A non-200 status shows the server message in an alert and leaves all views as they
            // were.
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                // data is parsed again from the raw result; if there is no data object, every
                // update is skipped.
                JSONObject object = JSON.parseObject(JSON.parseObject(result).getString("data"));
                if (object != null) {
                    goResult = result;
                    cspId = object.getIntValue("cspId");
                    projectId = object.getIntValue("projectId");
                    templateTypeId = object.getIntValue("templateTypeId");
                    node_name_tx.setText(object.getString("cspName"));
                    project_address_tx.setText(object.getString("projectAddress"));
                    acceptance_time_tx.setText(object.getString("acceptanceDate"));
                    isChonseFlow = object.getIntValue("isChonseFlow");
                    processId = object.getIntValue("workFlow");
                    // processOldId keeps the record's own workflow, so onClick can tell whether a
                    // different process was picked in the chooser.
                    processOldId = object.getIntValue("workFlow");
                    myWorkFlowId = object.getIntValue("myWorkFlowId");
                    isOldRangePerson = object.getIntValue("isRangePerson");
                    mContractStatus = object.getIntValue("status");
                    // All status-dependent views are hidden first, so a status outside 0 to 3
                    // shows none of them, while the bottom buttons keep their previous visibility.
                    mCreateWorkersTx.setVisibility(View.GONE);
                    goToAcceptanceTx.setVisibility(View.GONE);
                    acceptanceTimeView.setVisibility(View.GONE);
                    if (mContractStatus == 0 || mContractStatus == 3) {
                        mCreateWorkersTx.setVisibility(View.VISIBLE);
                        acceptanceTimeView.setVisibility(View.VISIBLE);
                        // Arguments are edit, delete, submit, examine and reject; here edit and
                        // submit are shown.
                        setBottomButton(1, 0, 1, 0, 0);
                    } else if (mContractStatus == 1) {
                        // Shows examine and reject; reject is shown through mDeleteLinear.
                        setBottomButton(0, 0, 0, 1, 1);
                    } else if (mContractStatus == 2) {
                        goToAcceptanceTx.setVisibility(View.VISIBLE);
                        setBottomButton(0, 0, 0, 0, 0);
                    }
                    // Tabs and fragments are built only once, because setMobileContent appends to
                    // entityList and adds tab views each time it runs.
                    if (isInit == 0) {
                        isInit = 1;
                        JSONArray array = JSON.parseArray(object.getString("rows"));
                        if (array != null) {
                            setMobileContent(array.size());
                        } else {
                            setMobileContent(0);
                        }
                    } else {
                        JSONArray array = JSON.parseArray(object.getString("rows"));
                        if (array != null && array.size() > 0) {
                            // The second tab has view id textId + 1, as set in initTabLineWidth.
                            // Its title takes the current row count, so 3 rows gives a title
                            // ending in (3). An empty rows array leaves the old title and its old
                            // count.
                            TextView xTextView = (TextView) findViewById(textId + 1);
                            xTextView.setText("\u589e\u6d3e\u5de1\u68c0(" + array.size() + ")");
                        }
                    }
                }
            }
        } else if (requestType == 5682) {
            // A 200 reply carries the selectable processes and opens the chooser dialog; otherwise
            // only the message is toasted.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (requestType == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // On success the detail is requested again so status and buttons refresh, and a
            // broadcast named project_acceptance_details is sent for other screens. The message is
            // toasted in both branches.
            if (jsonObject.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/applyAccept.ashx?action=detail&v=1.0&id=" + id, 357, this);
                BRConstants.sendBroadcastActivity(this, new String[]{"project_acceptance_details"}, true);
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        }
    }

    /**
     * Each flag shows its control when 1 and hides it otherwise, and mViewLine follows the edit
     * flag. mDeleteLinear is set by both delete and reject; the reject check runs last, so its
     * final visibility follows reject alone.
     */
    private void setBottomButton(int edit, int delete, int submit, int examine, int
            reject) {
        if (edit == 1) {
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        if (delete == 1) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (submit == 1) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        if (examine == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        if (reject == 1) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Object error, int requestType) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_accep_dispatch_acceptancedisoatchdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "\u9a8c\u6536\u6d3e\u5355\u8be6\u60c5";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.determine_btn:// confirm the chosen process and submit
                boolean isRange;
                if (processId == processOldId) {// default process unchanged, use its own isRangePerson
                    isRange = isOldRangePerson == 1 ? true : false;
                } else {
                    isRange = isRangePerson == 1 ? true : false;
                }
                // For a range-limited process, the submitflow URL and request type 20872 go to the
                // node reviewer manager to pick reviewers; otherwise submitflow is requested
                // directly.
                if (isRange) {
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(AcceptanceDispatchDetailsActivity.this, getLoadingDialog(), projectId, processId, myWorkFlowId, 6)
                            .getView("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflow&flowid=" + processId + "&projectId=" + id, new HashMap<String, String>(), 20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflow&flowid=" + processId + "&projectId=" + id, 20872, this);
                }

                // The chooser is dismissed on both paths right after the request is started.
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
            case R.id.find_amap_tx:
                // The map screen receives only the record id.
                Intent mapIntent = new Intent(this, ApplyAcceptanceMapActivity.class);
                mapIntent.putExtra("id", id);
                startActivity(mapIntent);
                break;
            case R.id.acceptance_time_linear:// acceptance date can only be changed while editable
                if (mContractStatus == 0 || mContractStatus == 3) {
                    // The picked value only updates the label; it reaches the server when save or
                    // submit reads acceptance_time_tx.
                    DateTimeDialog dateTimeDialog = new DateTimeDialog(AcceptanceDispatchDetailsActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                        @Override
                        public void getDateTime(String dateTime) {
                            acceptance_time_tx.setText(dateTime);
                        }
                    });
                    dateTimeDialog.show();
                }
                break;
            case R.id.create_workers_tx:
                Intent workersIntent = new Intent(this, InspectionDispatchProjectActivity.class);
                // The result for request code 5475 reaches the fragments through onActivityResult.
                startActivityForResult(workersIntent, 5475);
                break;
            case R.id.go_to_acceptance_tx:
                if (templateTypeId > 0) {
                    Intent intent = new Intent(this, StandardAcceptanceListActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("cspId", cspId);
                    intent.putExtra("typeId", templateTypeId);
                    // CLEAR_TOP reuses an existing instance of the target activity in the task and
                    // closes the activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    // This screen takes cspId under the key id, with type 1.
                    Intent intent = new Intent(this, AcceptanceFollowUpDeatilsActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("id", cspId);
                    intent.putExtra("type", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            // Sets the save type, then continues into the submit case so both share one request.
            // measure_submit_tx sends type 1: submitType is set back to 1 after each request.
            case R.id.measure_edit_linear: // save only, then falls through to the shared request
                submitType = 0;
            case R.id.measure_submit_tx:
                setLoadingDiaLog(true);
                Map<String, String> editMap = new HashMap<>();
                // Joins the added patrol project ids with commas: ids 4, 7 and 9 give 4,7,9, and
                // an empty list sends an empty string.
                List<AdditionalPatrolProject> mList = additionalFragment.getList();
                String projectStr = "";
                for (int i = 0; i < mList.size(); i++) {
                    if (TextUtils.isEmpty(projectStr)) {
                        projectStr = "" + mList.get(i).id;
                    } else {
                        projectStr = projectStr + "," + mList.get(i).id;
                    }
                }
                editMap.put("projectIds", projectStr);
                // Supervision id and remark come from the node fragment; the date is the header
                // label as currently shown.
                editMap.put("gcSupervision", "" + nodeFragment.getSupervisionId());
                editMap.put("acceptanceDate", acceptance_time_tx.getText().toString());
                editMap.put("remark", nodeFragment.getRemark());
                _Volley().volleyStringRequest_POST("/newmobilehandle/applyAccept.ashx?action=save&v=1.0&id=" + id + "&type=" + submitType, 20872, editMap, this);
                submitType = 1;
                break;
            case R.id.measure_delete_linear:
                setLoadingDiaLog(true);
                // mDeleteLinear is the control shown by the reject flag for status 1; it sends
                // audit with type 1.
                _Volley().volleyRequest_GET("/newmobilehandle/applyAccept.ashx?action=audit&v=1.0&id=" + id + "&type=1", 20872, this);
                break;
            case R.id.measure_examine_linear:
                setLoadingDiaLog(true);
                // The examine control sends audit with type 0.
                _Volley().volleyRequest_GET("/newmobilehandle/applyAccept.ashx?action=audit&v=1.0&id=" + id + "&type=0", 20872, this);
                break;
            case 100000003: // top tab clicked
                // Tab views carry their page index as tag; the case constants equal textId + 0 and
                // textId + 1, so they must change together with textId.
                Integer ii = (Integer) v.getTag();
                mPager.setCurrentItem(ii);
                break;
            case 100000004: // second tab clicked
                mPager.setCurrentItem((Integer) v.getTag());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both fragments; they exist only after the first detail load has run
        // initFragement.
        nodeFragment.onActivityResult(requestCode, resultCode, data);
        additionalFragment.onActivityResult(requestCode, resultCode, data);
    }

    private LinearLayout mProcessDiabg;// approval process dialog background
    private Dialog mProcessDialog;

    private ListView companyList;
    private Button mChoiseProcessBtn;
    private GroupEditionAdapter editionAdapter;
    /**
     * Process to submit: first the record's workFlow, then replaced by the first entry of a loaded
     * process list and by each chooser selection.
     */
    private int processId;
    private int processOldId;
    private int myWorkFlowId;
    private int isRangePerson;// 1 if the chosen process is limited to specified persons
    private int isOldRangePerson;// 1 if the default process is limited to specified persons
    private int submitType = 1;// 0 save, 1 submit
    private int isChonseFlow;
    /**
     * Backing list of the chooser adapter; setProcessData clears and refills it, marking exactly
     * one entry checked when it is not empty.
     */
    private List<GroupEdition> editionlist = new ArrayList<>();

    /**
     * Creates a new dialog and adapter on every call, both wrapping editionlist; the determine
     * button and list rows route back to onClick and onItemClick.
     */
    private void mProcessBuilder() {
        LayoutInflater factory = LayoutInflater.from(this);
        View myView = factory.inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) myView.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) myView.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) myView.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(myView);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);

        // The dialog body is 85 percent of DynamicView.dynamicWidth: for 1080 that is 918 pixels
        // after the int cast.
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) ((DynamicView.dynamicWidth(this)) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);

        companyList.setOnItemClickListener(this);
    }

    /**
     * Expects data.row as an array of processes; a missing row array leaves the list empty, which
     * only shows a toast.
     */
    private void setProcessData(String result) {
        editionlist.clear();
        JSONObject object = Utils.jsonIsTrue(result);
        JSONObject object1 = JSON.parseObject(object.getString("data"));
        JSONArray array = JSON.parseArray(object1.getString("row"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object2 = JSON.parseObject(array.get(i).toString());
                GroupEdition entity = new GroupEdition();
                // The first process becomes the default selection and overwrites processId and
                // isRangePerson, so confirming without tapping a row submits it.
                if (i == 0) {
                    processId = object2.getIntValue("id");
                    isRangePerson = object2.getIntValue("isRangePerson");
                    entity.ischeck = true;
                } else {
                    entity.ischeck = false;
                }
                entity.id = object2.getIntValue("id");
                entity.isRangePerson = object2.getIntValue("isRangePerson");
                entity.company = object2.getString("name");
                editionlist.add(entity);
            }
        }
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(this, "\u6682\u65e0\u76f8\u5173\u6d41\u7a0b");
        } else {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        processId = editionlist.get(position).id;
        isRangePerson = editionlist.get(position).isRangePerson;
        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition vo = editionlist.get(i);
            vo.ischeck = false;
            editionlist.set(i, vo);
        }
        GroupEdition setVo = editionlist.get(position);
        setVo.ischeck = true;
        editionlist.set(position, setVo);
        editionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Places the indicator during a drag by finding the tab equal to currentIndex; the margin
        // is that tab's start plus or minus one tab width scaled by the drag fraction.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && position == i) {
                // The indicator follows the drag. With screenWidth 1080 and index 2, a tab is 540
                // wide. Dragging page 0 halfway (positionOffset 0.5) gives a leftMargin of
                // 0.5 * 540 + 0 = 270.
                lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / index) + currentIndex
                        * (screenWidth / index));
                break;
            } else if (currentIndex == i && position == i - 1) {
                lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / index)
                        + currentIndex * (screenWidth / index));
                break;
            }
        }
        // When neither branch matches, lp is reapplied unchanged and the indicator stays where it
        // was.
        mTabLineIv.setLayoutParams(lp);
    }

    /**
     * Scroll position of horizonScroll as tracked by onPageSelected, not read back from the view.
     */
    private int offset = 0;
    private int scrollViewWidth = 0;

    @Override
    public void onPageSelected(int position) {
        //reset width
        scrollViewWidth = horizonScroll.getWidth();
        // Scrolls the strip so the selected tab is fully visible, then recolors the tabs.
        TextView tv = (TextView) horizonLinear.getChildAt(position);
        // When the tab's right edge passes the visible end, the strip scrolls right by the
        // overflow: width 1080, offset 0 and right edge 1620 scroll by 540 and set offset to 540.
        if (scrollViewWidth + offset < tv.getRight()) {
            horizonScroll.smoothScrollBy(tv.getRight() - (scrollViewWidth + offset), 0);
            offset += tv.getRight() - (scrollViewWidth + offset);
        }
        // When the tab's left edge lies left of offset, the strip scrolls back by the difference
        // and offset becomes that left edge.
        if (offset > tv.getLeft()) {
            horizonScroll.smoothScrollBy(tv.getLeft() - (offset), 0);
            offset += (tv.getLeft() - offset);
        }
        resetTextView();
        ((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));

        // Updated last, so onPageScrolled compares against the newly selected page.
        currentIndex = position;
    }

    // builds the top tabs and sizes the indicator
    private void initTabLineWidth(int count) {
        // Reads entityList for count entries; tab and indicator widths are the pixel width divided
        // by index with integer division.
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        lp.width = screenWidth / index;
        mTabLineIv.setLayoutParams(lp);

        for (int i = 0; i < count; i++) {
            TextView textView = new TextView(this);
            // Ids textId + i let onSuccess find the second tab and route clicks to the matching
            // onClick cases.
            textView.setId(textId + i);
            textView.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            textView.setText(entityList.get(i).title);
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40));
            textView.setLayoutParams(params);
            // The tag is the page index read back in onClick.
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    /**
     * Sets every tab to the unselected color; onPageSelected then colors the chosen one.
     */
    private void resetTextView() {
        for (int j = 0; j < horizonLinear.getChildCount(); j++) {
            ((TextView) horizonLinear.getChildAt(j)).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    // base view id of the generated top tabs
    @IdRes
    int textId = 100000003;

    /**
     * Always adds two tabs, the node detail and the added patrol tab, and the latter shows the
     * rows count when it is above zero; then it builds the tab views and the pager with that
     * count.
     */
    private void setMobileContent(int size) {// top tab data
        EntityType model = new EntityType();
        model.id = 0;
        model.title = "\u8282\u70b9\u9a8c\u6536\u8be6\u60c5";
        entityList.add(model);
        EntityType model1 = new EntityType();
        model1.id = 1;
        if (size > 0) {
            model1.title = "\u589e\u6d3e\u5de1\u68c0(" + size + ")";
        } else {
            model1.title = "\u589e\u6d3e\u5de1\u68c0";
        }
        entityList.add(model1);
        initTabLineWidth(entityList.size());
        initFragement(entityList.size());
    }

    @Override
    protected void onDestroy() {
        // Drops the fragment list and detaches this activity from the pager's page-change
        // callbacks.
        super.onDestroy();
        if (mFragmentList != null) {
            mFragmentList.clear();
            mFragmentList = null;
        }
        mPager.removeOnPageChangeListener(this);
    }

}
