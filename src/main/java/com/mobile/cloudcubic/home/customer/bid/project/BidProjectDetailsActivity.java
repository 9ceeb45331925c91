/*
 * Shows the details of one tender project, with a header, labels, an action button and a row of
 * tabs that each page a fragment. The project id and stage number arrive in the launching intent;
 * onResume then requests the project detail on every resume, and setContent fills the views from
 * the JSON reply. The tab row and the ViewPager fragments are built only from the first successful
 * reply, guarded by isPage. Later replies refresh only the header, labels, button and form list.
 * Tab taps, page swipes and page selection share currentIndex, offset and screenWidth so that the
 * underline and the scroll position follow the selected page.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseFrontApprovalActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.InitiateApproval;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.DocumentaryLogActivity;
import com.mobile.cloudcubic.home.customer.bid.fragment.BidProjectBidInfoFragment;
import com.mobile.cloudcubic.home.customer.bid.fragment.BidProjectBidOpeningInfoFragment;
import com.mobile.cloudcubic.home.customer.bid.fragment.BidProjectInfoFragment;
import com.mobile.cloudcubic.home.customer.bid.fragment.BidProjectLiaisonFragment;
import com.mobile.cloudcubic.home.design.details.DesignSummaryActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 投标项目-详情
 */
@SuppressLint("HandlerLeak")
public class BidProjectDetailsActivity extends BaseFragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
    private TextView mNameTv,mProjectTv,mClientinfoTx,mFollowTx, mTurnTx,mIntoWorkTx, mIntoDesignTx, procedureNameTx;
    private LinearLayout horizonLinear, mIntoWorkDesignLinear,lineCall;
    private RelativeLayout procedureRela;
    private HorizontalScrollView horizonScroll;
    private RelativeLayout mTabLineIv;
    private ViewPager mPager;
    /**
     * One entry per tab row of the first reply; its position matches the tab's position in
     * horizonLinear and its page order in mPager.
     */
    private List<EntityType> entityList = new ArrayList<>();//通过服务返回list列表
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * screenWidth is set by initTabLineWidth and stays 0 until then. index is the divisor for tab
     * width, so five tabs fill the row. currentIndex is the last selected page, and isPage turns 1
     * once the tabs have been built.
     */
    private int screenWidth, index = 5, currentIndex, clientId,isPage;//index为一屏显示的tab数量
    private String number;
    private String msgStr;//编辑提示
    /**
     * Stays 0 until the first reply arrives, so the edit menu shows the msgStr alert until then,
     * and msgStr is still null at that point.
     */
    private int isEdit;//是否编辑（0否1是）
    private FlowLayout flowLayout;
    /**
     * 1, 2 and 3 each select a different action for the operation button in onClick; any other
     * value makes the button do nothing.
     */
    private int btnType;//按钮类型
    private List<FlowLayoutEntity> flowLayoutEntitys = new ArrayList<>();
    /**
     * Forms offered in the deposit sheet when btnType is 2, rebuilt from "formRows" on each reply.
     */
    private ArrayList<InitiateApproval> fineList = new ArrayList<>();
    private String mCustomerMobile;//客户手机号
    /**
     * Reads the project id and stage number before initView, because the edit menu and the
     * fragments later pass both on to other screens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_design_progress_edit_nor);//编辑
        clientId = getIntent().getIntExtra("clientId", 0);//项目ID
        number = getIntent().getStringExtra("number");
        //1 2 立项   3 投标   4 未中标   5 中标
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            setTitleContent(getIntent().getStringExtra("title"));
        }
       // A stage-specific title replaces any "title" extra for stages 1 to 5; for any other number
       // the extra title, if given, is kept.
       if(number.equals("4")){
           setTitleContent("未中标项目详情");
       }else if(number.equals("5")){
           setTitleContent("中标项目详情");
       }else if(number.equals("3")){
           setTitleContent("投标项目详情");
       }else if(number.equals("2")){
           setTitleContent("立项项目详情");
       }else if(number.equals("1")){
           setTitleContent("立项项目详情");
           // Stage 1 is shown like stage 2 and stored as "2", so the edit screen opened from the
           // menu receives "2" rather than "1".
           number = "2";
       }
        // Only binds views and click listeners; the tabs and pages are added later, once the
        // detail reply has arrived.
        initView();
    }
    /***
     * 控件绑定
     */
    private void initView(){
        mNameTv = (TextView) findViewById(R.id.tv_name);
        mProjectTv = (TextView) findViewById(R.id.tv_project);
        lineCall = (LinearLayout) findViewById(R.id.line_call);//拨打电话
        lineCall.setOnClickListener(this);
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        mClientinfoTx = (TextView) findViewById(R.id.clientinfo_tx);//客户
        mClientinfoTx.setOnClickListener(this);
        mIntoWorkDesignLinear = (LinearLayout) findViewById(R.id.into_work_design_linear);//入口、跟单日志、操作按钮
        mIntoWorkDesignLinear.setVisibility(View.VISIBLE);
        mIntoWorkTx = (TextView) findViewById(R.id.into_work_tx);//施工入口
        mIntoWorkTx.setOnClickListener(this);
        mIntoDesignTx = (TextView) findViewById(R.id.into_design_tx);//设计入口
        mIntoDesignTx.setOnClickListener(this);
        mFollowTx = (TextView) findViewById(R.id.follow_tx);//跟单日志
        mFollowTx.setOnClickListener(this);
        mTurnTx = (TextView) findViewById(R.id.turn_tx);//操作按钮
        mTurnTx.setOnClickListener(this);
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);//头部标题栏
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (RelativeLayout) findViewById(R.id.approval_tabline);//横线
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);//视图
        procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);//流程节点
        procedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);//当前节点名称
        procedureRela.setOnClickListener(this);
    }
    /**
     * 初始化Fragment
     * @param size
     */
    private void initFragment(int size){
        // Tab rows with id 0 to 3 each get their own fragment type. A row with any other id adds
        // no page, while its tab is still added to the tab row.
        for(int i = 0; i < size; i++){
            if(entityList.get(i).sortId == 0){//基本信息
                mFragmentList.add(BidProjectInfoFragment.newInstance(clientId,entityList.get(i).sortId));
            }else if(entityList.get(i).sortId == 1){//招标/建设信息
                mFragmentList.add(BidProjectLiaisonFragment.newInstance(clientId,entityList.get(i).sortId));
            }  else if(entityList.get(i).sortId == 2){//评标信息
            mFragmentList.add(BidProjectBidInfoFragment.newInstance(clientId,entityList.get(i).sortId));
            }else if(entityList.get(i).sortId == 3){//开标信息
            mFragmentList.add(BidProjectBidOpeningInfoFragment.newInstance(clientId,entityList.get(i).sortId));
            }
        }
        //给ViewPager设置适配器
        AppFragmentAdapter mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(),mFragmentList);
        // The adapter gets the same list object, so fragment order follows the order of the tab
        // rows.
        mPager.setAdapter(mFragmentAdapter);
        //设置游标位置，默认为0
        mPager.setCurrentItem(0);
        // Uses the tab count as the limit, which keeps every page alive and avoids rebuilding
        // fragments while swiping.
        mPager.setOffscreenPageLimit(size);
        //TabPage 的监听函数
        mPager.setOnPageChangeListener(this);
    }
    /**
     * Requests the detail again on every resume, so edits made on screens launched from here show
     * up when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setLoadingDiaLog(true);
        // Tag 355 marks this request, and onSuccess only passes replies with that tag on to
        // setContent.
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=detail&projectId=" + clientId, 355,this);
    }
    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        if (tag == 355) {
            setContent(result);
        }
    }
    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidprojectdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "客户详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }
    /**
     * isEdit comes from the last reply. When it is 0 the server's msgStr is shown, and otherwise a
     * sheet offers the edit screen with the project id and the normalized stage number.
     */
    @Override
    protected void onIntentClick(View v) {
        if(isEdit == 0){
            DialogBox.alert(this,msgStr);
        }else {
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
            actionSheetDialog.addSheetItem("编辑项目资料", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(BidProjectDetailsActivity.this, BidProjectApprovalDefinedEditActivity.class);
                            intent.putExtra("projectId", clientId);//项目ID
                            intent.putExtra("number", number);
                            startActivity(intent);
                        }
                    });
            actionSheetDialog.show();
        }
    }

    /**
     * Horizontal scroll distance that onPageSelected has requested in total, used in place of
     * reading the scroll view's own position.
     */
    private int offset = 0;
    /**
     * Refreshed from the scroll view on each page selection.
     */
    private int scrollViewWidth = 0;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Matches tabItemId, the id that initTabLineWidth gives every tab view, and the view's
            // tag holds its page index.
            case 100000003://顶部Tab
                Integer ii = (Integer) v.getTag();
                mPager.setCurrentItem(ii);
                break;
            case R.id.line_call://客户电话
                // For app pack types below 2, dialing needs READ_CALL_LOG. Without it only the
                // permission request is made, and the user has to tap again after it is granted.
                if(ProjectDisUtils.getAppPackType() < 2) {
                    if (ActivityCompat.checkSelfPermission(BidProjectDetailsActivity.this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                        // Results come back through onRequestPermissionsResult into
                        // mPermissionGrant.
                        PermissionUtils.requestCustomerMultiPermissions(BidProjectDetailsActivity.this, new String[]{Manifest.permission.READ_CALL_LOG}, mPermissionGrant);
                    } else {
                        DialPhoneConstants.getInstance().setDial(BidProjectDetailsActivity.this, mCustomerMobile);
                    }
                }else{
                    DialPhoneConstants.getInstance().setDial(BidProjectDetailsActivity.this, mCustomerMobile);
                }
                break;
            case R.id.into_work_tx:
                Config.setCameraProjectAddress(this, mNameTv.getText().toString());
                Intent mIntentProject = new Intent(this, ProjectSummaryNewActivity.class);
                mIntentProject.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntentProject.putExtra("projectId", clientId);
                startActivity(mIntentProject);
                break;
            case R.id.into_design_tx:
                Config.setCameraProjectAddress(this, mNameTv.getText().toString());
                Intent mDesignIntent = new Intent(this, DesignSummaryActivity.class);
                mDesignIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mDesignIntent.putExtra("projectId",clientId);
                startActivity(mDesignIntent);
                break;
            case R.id.follow_tx://跟单日志
                Intent log = new Intent(this,DocumentaryLogActivity.class);
                Bundle logdata = new Bundle();
                logdata.putString("title", "跟单日志");
                logdata.putInt("id", clientId);
                logdata.putInt("num", 2);
                log.putExtra("data", logdata);
                startActivity(log);
                break;
            case R.id.turn_tx://操作按钮
                // btnType comes from the latest reply, so the button's action can change after
                // each resume.
                if(btnType == 1){//跳转到流程自定义字段界面
                    startActivity(new Intent(this,BidProjectTenderDefinedEditActivity.class).putExtra("projectId",clientId));
                }else if(btnType == 2){//弹出保证金
                    final ActionSheetDialog action = new ActionSheetDialog(this);
                    action.builder();
                    action.setTitle("请选择保证金");
                    action.setCancelable(true);
                    action.setCanceledOnTouchOutside(true);
                    // One sheet item per form. finalI captures the index so that each listener
                    // reads its own entry when tapped.
                    for (int i = 0;i < fineList.size(); i++){
                        final int finalI = i;
                        action.addSheetItem(fineList.get(i).name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The most specific route is picked first: more than one workflow
                                // opens the process picker, otherwise a front approval id greater
                                // than 0 opens the front approval picker, and otherwise the submit
                                // form opens directly.
                                if (fineList.get(finalI).workFlowInfoCount > 1) {//跳转到审批流程类型列表
                                    Intent intent = new Intent(BidProjectDetailsActivity.this, ChoiseProcessActivity.class);
                                    intent.putExtra("fromId", fineList.get(finalI).fromId);//流程类型
                                    intent.putExtra("id", fineList.get(finalI).id);//表单ID
                                    intent.putExtra("isbzj", 1);//1保证金、0发起审批
                                    intent.putExtra("projectId",clientId);//项目ID
                                    intent.putExtra("title", fineList.get(finalI).name);//标题
                                    intent.putExtra("type", 1);
                                    intent.putExtra("tabIndex",0);//默认Tab

                                    startActivity(intent);
                                } else {
                                    // isFrontWork holds the front approval flow id itself when it
                                    // is above 0, and it is passed on as "frontId".
                                    if (fineList.get(finalI).isFrontWork > 0) {//前端审批
                                        Intent intent = new Intent(BidProjectDetailsActivity.this, ChoiseFrontApprovalActivity.class);
                                        intent.putExtra("fromId", fineList.get(finalI).fromId);//流程类型
                                        intent.putExtra("id", fineList.get(finalI).id);//表单ID
                                        intent.putExtra("isbzj", 1);//1保证金、0发起审批
                                        intent.putExtra("projectId",clientId);//项目ID
                                        intent.putExtra("frontId",fineList.get(finalI).isFrontWork);//前端审批流ID
                                        intent.putExtra("title", fineList.get(finalI).name);//标题
                                        intent.putExtra("tabIndex",0);//默认Tab
                                        startActivity(intent);
                                    } else {//表单跳转
                                        Intent intent = new Intent(BidProjectDetailsActivity.this, BidSubmitApprovalProcessActivity.class);
                                        intent.putExtra("fromId", fineList.get(finalI).id);//id
                                        intent.putExtra("id", fineList.get(finalI).fromId);//审批id
                                        intent.putExtra("projectId", clientId);//项目ID
                                        intent.putExtra("title", fineList.get(finalI).name);//标题
                                        intent.putExtra("tabIndex", 0);//默认Tab
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    }
                    action.show();
                }else if( btnType == 3 ){//跳转到流程自定义字段界面
                    startActivity(new Intent(this,BidProjectOpeningDefinedEditActivity.class).putExtra("projectId",clientId));
                }
                break;
            // Type 19 is passed to the approval process screen together with the project id; this
            // row is visible only when the reply's "myWorkFlow" is not 0.
            case R.id.procedure_rela://发起流程
                Intent intent1 = new Intent(this,ChangeApprovalProcessActivity.class);
                intent1.putExtra("type", 19);
                intent1.putExtra("projectId",clientId);//id
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    /**
     * Moves the underline in step with the finger, measured from the current tab. Each tab is
     * screenWidth/index wide; with screenWidth 1000 that is 200 px.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        for(int i = 0; i < horizonLinear.getChildCount(); i++){
            if (currentIndex == i && position == i) {
                // Swiping toward the next tab, for example currentIndex 1, position 1 and offset
                // 0.5, gives 0.5*200 + 1*200 = 300 px.
                lp.leftMargin = (int) (positionOffset * ((screenWidth * 1.0 / index)) + currentIndex * (screenWidth / index));
                break;
            } else if (currentIndex == i && position == i - 1) {
                // Swiping back toward the previous tab, for example currentIndex 2, position 1 and
                // offset 0.25, gives -(0.75)*200 + 2*200 = 250 px.
                lp.leftMargin = (int) (-(1 - positionOffset) * ((screenWidth * 1.0 / index)) + currentIndex * (screenWidth / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(lp);
    }

    /**
     * Scrolls the tab row just enough to show the selected tab fully, then recolours the tabs and
     * records currentIndex for onPageScrolled.
     */
    @Override
    public void onPageSelected(int position) {
        scrollViewWidth = horizonScroll.getWidth();
        TextView textView=(TextView)horizonLinear.getChildAt(position);
        // If the tab's right edge is past the visible window, the row scrolls right by the
        // overflow. With width 1000, offset 0 and right 1200 it scrolls by 200, so offset becomes
        // 200.
        if (scrollViewWidth + offset < textView.getRight()) {
            horizonScroll.smoothScrollBy(textView.getRight() - (scrollViewWidth + offset),0);
            offset += textView.getRight() - (scrollViewWidth + offset);
        }
        // If the tab's left edge is left of the window, the row scrolls back. With offset 200 and
        // left 100 it scrolls by -100, so offset becomes 100.
        if (offset > textView.getLeft()) {
            horizonScroll.smoothScrollBy(textView.getLeft() - offset, 0);
            offset += textView.getLeft() - offset;
        }
        //选中效果
        resetTextView();
        ((TextView)horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));
        // Saved last, so the next onPageScrolled measures from the newly selected tab.
        currentIndex = position;
    }

    /**
     * Every tab view shares this one id, so onClick tells tabs apart only by their tag.
     */
    @IdRes
    int tabItemId = 100000003;
    /**
     * 初始化TabLine的宽度
     */
    private void initTabLineWidth(int size) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        // Leaves 10dp of the screen width out, and this value sizes both the tabs and the
        // underline.
        screenWidth = dpMetrics.widthPixels - Utils.dp2px(this,10);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // The underline is as wide as one tab, which keeps it aligned with the leftMargin
        // arithmetic in onPageScrolled.
        lp.width = (screenWidth / index);
        mTabLineIv.setLayoutParams(lp);
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(this);
            // Setting the id must happen here, because onClick routes tab taps by this id.
            textView.setId(tabItemId);
            textView.setPadding(0, ViewUtils.dip2px(this,10),0, ViewUtils.dip2px(this,10));
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            textView.setText(entityList.get(i).title);
            textView.setTextSize(14);

            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    screenWidth / index,ViewUtils.dip2px(this,40));
            textView.setLayoutParams(params);
            // The tag is the page index that onClick passes to setCurrentItem.
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }
    /**
     * 重置Tab文字颜色
     */
    private void resetTextView() {
        // Sets every tab back to the grey colour before onPageSelected marks the chosen one.
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView)horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }
    /**
     * @param content
     * @Description:解析数据
     */
    private void setContent(String content) {
        // Any status other than 200 only shows the server's msg and leaves all views and state as
        // they were.
        JSONObject jsonObject = Utils.jsonIsTrue(content);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
        } else {
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            isEdit = data.getIntValue("isEdit");//编辑  0否1是
            msgStr = data.getString("msgStr");//编辑提示
            mCustomerMobile = data.getString("clientMobile");//客户手机号
            mNameTv.setText(data.getString("projectName"));//项目名称
            mClientinfoTx.setText("客户：" + data.getString("clientname"));//客户
            mProjectTv.setText("招标对接人：" + data.getString("tenderManager") + " " + data.getString("tenderManagerMobile"));//招标对接人
            // Cleared before parsing, so the deposit sheet lists only forms from the latest reply,
            // and the list is empty if "formRows" is missing.
            fineList.clear();
            JSONArray groupChlid = JSON.parseArray(data.getString("formRows"));
            // For each form, "isFrontWork" is 0 when it has no front approval and otherwise holds
            // the flow id, and "workFlowInfoCount" above 1 means it has several workflows.
            if (groupChlid != null) {
                for (int k = 0; k < groupChlid.size(); k++) {
                    JSONObject jsonObj = groupChlid.getJSONObject(k);
                    InitiateApproval entity = new InitiateApproval();
                    entity.id = jsonObj.getIntValue("id");//表单ID
                    entity.name = jsonObj.getString("formName");//表单名称
                    entity.isFrontWork = jsonObj.getIntValue("isFrontWork");//是否有前端审批 0没有大于0审批流ID
                    entity.fromId = jsonObj.getString("workFlowFromId");//审批流程来源类型
                    entity.workFlowName = jsonObj.getString("workFlowName");//审批流程名称
                    entity.workFlowInfoCount = jsonObj.getIntValue("workFlowInfoCount");//大于1审批流
                    fineList.add(entity);
                }
            }
            // The process row shows whenever "myWorkFlow" is not 0, and its node name is set
            // either way.
            if(data.getIntValue("myWorkFlow") == 0){//是否有审批流 1有0没有
                  procedureRela.setVisibility(View.GONE);
            }else{
                procedureRela.setVisibility(View.VISIBLE);
            }
            procedureNameTx.setText(data.getString("nodeName"));//流程节点
            JSONArray jsonLables = data.getJSONArray("labelRows");
            // Labels are rebuilt only when "labelRows" is present, so a reply without it keeps the
            // previous labels.
            if (jsonLables != null) {
                flowLayoutEntitys.clear();
                flowLayout.removeAllViews();
                for (int i = 0; i < jsonLables.size(); i++) {
                    JSONObject j = jsonLables.getJSONObject(i);
                    FlowLayoutEntity entity = new FlowLayoutEntity();
                    entity.lable = j.getString("name");//标签名称
                    entity.backColor = j.getString("bgcolor");//背景色
                    entity.textColor = j.getString("color"); //文字色
                    flowLayoutEntitys.add(entity);
                }
                flowLayout.setLables(flowLayoutEntitys);
            }
            // The button type is stored even when "isbtn" hides the button, but a hidden button
            // cannot be tapped.
            btnType = data.getIntValue("btnType");//按钮类型
            if( data.getIntValue("isbtn") == 1){//是否显示
                mTurnTx.setVisibility(View.VISIBLE);
                mTurnTx.setText(data.getString("btnStr"));//按钮标题
            }else{
                mTurnTx.setVisibility(View.GONE);
            }
            // The first reply builds the tabs and pages and sets isPage to 1, so later resumes do
            // not add duplicate tabs or fragments.
            if(isPage == 0){
                isPage = 1;
                JSONArray rows = JSON.parseArray(data.getString("tabRows"));
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject obj = JSON.parseObject(rows.get(i).toString());
                        EntityType model = new EntityType();
                        model.id = clientId;
                        model.sortId = obj.getIntValue("id");
                        model.title = obj.getString("name");
                        entityList.add(model);
                    }
                }
                // The tab views must exist before the pager is set up, because onPageSelected and
                // onPageScrolled read horizonLinear's children.
                initTabLineWidth(entityList.size());
                initFragment(entityList.size());
            }
        }
    }

    /**
     * One tab row: sortId comes from the row's "id" and chooses the fragment type, title is the
     * tab text, and id is the current project id.
     */
    public class EntityType{
        public int id;//项目ID
        public int sortId;//Tab id
        public String title;
    }
    /**
     * PermissionGrant
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {

        // Request code 100 only shows a toast asking the user to tap dial again; granting
        // permission does not place the call by itself.
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 100:
                    ToastUtils.showShortCenterToast(BidProjectDetailsActivity.this, "权限获取成功，请重新点击拨号");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Hands the system's result to PermissionUtils, which reports grants to mPermissionGrant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }
}
