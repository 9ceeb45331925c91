/*
 * Shows and manages the detail screen of one contract inside a pull-to-refresh scroll view. It
 * loads the detail by projectId, id and type, then fills in the header amounts, a list of labelled
 * rows that depends on the contract type, custom labels, attachments and review opinions, and
 * picks the bottom buttons from the returned status. Every network call goes through _Volley()
 * with a numeric request code, and onSuccess branches on that code, so a request and the branch
 * that handles it must use the same number. Delete, submit, upload, signing and flow selection
 * chain further requests and usually end by reloading the detail. Flags cached from the last
 * detail response (status, isShowButton, esignStatus, flow ids) decide what the click handlers
 * allow.
 */
package com.mobile.cloudcubic.home.design.details.contract.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.ChargeBackActivity;
import com.mobile.cloudcubic.home.design.details.ChargeBackApprovalProcessActivity;
import com.mobile.cloudcubic.home.design.details.adapter.ContactUpLoadImgItemAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.MeasureOpinionAdapter;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.design.details.contract.CreatedReceivablesPlanActivity;
import com.mobile.cloudcubic.home.design.details.contract.EditAuxiliaryContractActivity;
import com.mobile.cloudcubic.home.design.details.contract.EditContractActivity;
import com.mobile.cloudcubic.home.design.details.entity.MeasureOpinion;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**********************************************************
 * Description：合同信息、详情页
 ***********************************************************/
@SuppressLint("HandlerLeak")
public class ContractInfoFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener, ContactUpLoadImgItemAdapter.ClickUpload {
    private LinearLayout top_total_linear, pics_img_linear;//顶部总金额、图片附件
    private TextView mContractType, mCreatedTime;//合同类型、创建时间
    private TextView mESignNameTx, mESignSealTx;//电子签名、电子印章
    private View mESignSealView;//电子印章样式
    private TextView mInitiatingSignatureTx, mInstallmentPaymentHint, mInstallmentPaymentTx, mFixedCollectionHint, mFixedCollectionTx, mAggregateCollectionHint, mAggregateCollectionTx;//发起签署、总金额、首付款、已付金额
    private LinearLayout mFixedCollectionLinear, mAggregateCollectionLinear;//首付款、已付金额
    private RecyclerView mRecyclerGird;//附件
    private LinearLayout mESignLinear;//电子签名
    private RelativeLayout procedureRela;//审批流程
    private TextView procedureNameTx;//审批名称
    private RelativeLayout chargebackRela;// 退单审批
    private TextView chargebackNameTx;//退单名称
    private LinearLayout detailsLinear;
    private LinearLayout mProcessDiabg;//选择审批流程布局
    private Dialog mProcessDialog;//选择审批流程窗口
    private ListView companyList;
    private Button mChoiseProcessBtn;//确定按钮
    private RelativeLayout mMeasureAntiAuditOpinionRela;//反审核意见
    private ListViewScroll mOpinionList;//反审核意见列表
    private MeasureOpinionAdapter mOpinionAdapter;//反审核意见适配器
    private List<MeasureOpinion> opinionsList = new ArrayList<>();//审核意见
    /**
     * Arrow next to the opinion header. onClick turns it to 180 degrees when the opinion list is
     * expanded and back to 0 when it is collapsed, so its rotation always follows the list's
     * visibility.
     */
    private View mMeasureAntiIcon,//反审核意见图标
            mEditView,//编辑图标
            mExamineView,//审核/反审核图标
            mViewLine;//分隔线
    private Activity mContext;
    private PullToRefreshScrollView mScrollView;
    private LinearLayout mDeleteLinear,//删除按钮
            mEditLinear,//编辑/驳回按钮
            mExamineLinear;//审核/反审核按钮

    /**
     * Fields from projectId to typeId are read once from the arguments in onCreate. They are then
     * put into every request URL, so they must be set before any request is sent.
     */
    private int projectId;//项目id
    private int id;// 主键id
    private int typeId;//合同类型
    /**
     * Starts as the flow returned by the detail response. onItemClick replaces it with the flow
     * the user picks, and the determine button submits it as flowid.
     */
    private int processId;//审批流程id
    /**
     * Holds the detail's flow id without change. At submit time it is compared with processId to
     * tell whether the user picked a different flow than the one already attached.
     */
    private int processOldId;//上个流程id
    private int myWorkFlowId;// 当前流程id
    /**
     * Set only by the request-code 5717 response that onItemClick triggers. It therefore reflects
     * the newly picked flow only after that response has arrived.
     */
    private int isRangePerson;// 新选择的流程是否是范围节点（1 是）
    private int isOldRangePerson;// 原流程是否是范围节点（1 是）
    private int isReturn;// 是否显示退单审批（1 是 0 否）
    private int isManager;// 是否是项目经理（1 是 0 否）
    private int isChonseDJTDFlow;// 退单审核流程是否选择（1 是 0 否）
    private int returnStatus;// 退单审批状态（2 已通过）
    private int isShowMoney;// 是否显示设计费或工程总价（1 是 0 否）
    private int isChonseFlow;//是否选择审批（1 选择 0 不选择）
    /**
     * Also gates actions: a value of 2 blocks both reverse review and adding a chargeback in
     * onClick.
     */
    private int esignStatus;//电子印章状态 （0 待申请 1 审批中 2 已签章）
    /**
     * Set when the user picks a template from the signing action sheet. It is later passed to the
     * e-sign preview screen once the PDF has been created.
     */
    private int templateId;
    private TextView mEditTx, mExamineTx, mSubmitTx;//底部编辑、审核、立即提交按钮
    /**
     * Server status of the contract. It selects the bottom button layout in getDateList and the
     * edit/reject and review/reverse branches in onClick, for example 0 or 4 means editable and 2
     * means reverse review.
     */
    private int mContractStatus;//合同状态
    /**
     * Flow choices shown in the flow dialog. It is cleared and refilled by setProcessData, and
     * each entry's ischeck flag marks the single selected row.
     */
    private List<GroupEdition> editionlist = new ArrayList<>();
    private GroupEditionAdapter editionAdapter;
    /**
     * When 1, the delete, edit/reject, review and submit handlers only show a toast and stop, so
     * no state-changing request is sent while a flow is in progress.
     */
    private int isShowButton;//是否审核中（1 是 0 否）

    private TextView mChargeBackTx;//添加退单


    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads the arguments and registers the receiver before the views are built. Calling
        // initView before the first request ensures every view that onSuccess touches already
        // exists when a response comes back.
        View view = inflater.inflate(R.layout.home_design_details_fragment_contract_fragment_contractinfo_fragment, container, false);
        Bundle b = getArguments();
        if (b != null) {
            projectId = b.getInt("projectId");
            id = b.getInt("id");
            typeId = b.getInt("type");
        }
        mContext = getActivity();
        /**刷新详情、上传照片后返回*/
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("design_contract_details");
        filter.addAction("Photo_callback");
        BRConstants.registerReceiver(mContext, mBroadReceiver, filter);
        //初始化控件
        initView(view);
        //请求数据
        setLoadingDiaLog(true);
        // First detail load, using request code 357, which onSuccess sends to getDateList. If this
        // request fails, onFailure closes the whole activity.
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=detailv1&projectId=" + projectId + "&id=" + id + "&type=" + typeId, 357, this);
        return view;
    }

    /**
     * Left empty. All loading is started explicitly from onCreate, pull-down, the broadcast
     * receiver and follow-up responses.
     */
    @Override
    protected void executeLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Writes 0 to the shared "rangePersonnodeId" preference so that a node id stored by this
        // screen does not remain after the fragment goes away. getDateList and the 5717 response
        // are the other writers of this key.
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", 0);//重置流程点
        mContext.unregisterReceiver(mBroadReceiver);
    }

    /**
     * 初始化控件
     */
    private void initView(View v) {
        top_total_linear = (LinearLayout) v.findViewById(R.id.top_total_linear);
        // Checks the app package type once at setup. Type 13 hides the whole total-amount header
        // no matter what the detail response says.
        if (ProjectDisUtils.getAppPackType() == 13) {
            top_total_linear.setVisibility(View.GONE);//包类型13时隐藏合同总金额
        }

        mContractType = (TextView) v.findViewById(R.id.contract_type);//合同类型
        mCreatedTime = (TextView) v.findViewById(R.id.created_time);//创建时间
        mESignLinear = (LinearLayout) v.findViewById(R.id.e_sign_linear);//电子签名
        mESignLinear.setOnClickListener(this);
        mESignNameTx = (TextView) v.findViewById(R.id.e_sign_name_tx);//电子签名名称
        mESignSealTx = (TextView) v.findViewById(R.id.e_sign_seal_tx);//电子印章状态
        mESignSealView = v.findViewById(R.id.e_sign_seal_view);//电子印章样式
        mInitiatingSignatureTx = (TextView) v.findViewById(R.id.initiating_signature_tx);//发起签署
        mInitiatingSignatureTx.setOnClickListener(this);
        mInstallmentPaymentTx = (TextView) v.findViewById(R.id.installment_payment_tx);//总金额
        mInstallmentPaymentHint = (TextView) v.findViewById(R.id.installment_payment_hint);//总金额提示
        mFixedCollectionTx = (TextView) v.findViewById(R.id.fixed_collection_tx);//首付款
        mFixedCollectionHint = (TextView) v.findViewById(R.id.fixed_collection_hint);//首付款提示
        mAggregateCollectionTx = (TextView) v.findViewById(R.id.aggregate_collection_tx);//已付金额
        mAggregateCollectionHint = (TextView) v.findViewById(R.id.aggregate_collection_hint);//已付金额提示
        mFixedCollectionLinear = (LinearLayout) v.findViewById(R.id.fixed_collection_linear);//首付款
        mAggregateCollectionLinear = (LinearLayout) v.findViewById(R.id.aggregate_collection_linear);//已付金额
        procedureRela = (RelativeLayout) v.findViewById(R.id.procedure_rela);//审批流程
        procedureNameTx = (TextView) v.findViewById(R.id.procedure_name_tx);//审批流程名称
        procedureRela.setOnClickListener(this);
        chargebackRela = (RelativeLayout) v.findViewById(R.id.chargeback_rela);// 退单审批
        chargebackNameTx = (TextView) v.findViewById(R.id.chargeback_name_tx);//退单名称
        chargebackRela.setOnClickListener(this);
        detailsLinear = (LinearLayout) v.findViewById(R.id.details_linear);
        pics_img_linear = (LinearLayout) v.findViewById(R.id.pics_img_linear);//图片附件
        mRecyclerGird = (RecyclerView) v.findViewById(R.id.listview_contractinfo_rl);//附件图标
        mMeasureAntiAuditOpinionRela = (RelativeLayout) v.findViewById(R.id.contract_anti_audit_opinion_rela);//反审核意见
        mMeasureAntiIcon = v.findViewById(R.id.contract_anti_icon);//反审核意见图标
        mOpinionList = (ListViewScroll) v.findViewById(R.id.contract_anti_list);//反审核意见列表
        mMeasureAntiAuditOpinionRela.setOnClickListener(this);
        // The adapter is bound to opinionsList itself. getDateList therefore refills that same
        // list object and calls notifyDataSetChanged instead of creating a new adapter.
        mOpinionAdapter = new MeasureOpinionAdapter(mContext, opinionsList);
        mOpinionList.setAdapter(mOpinionAdapter);
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);//下拉控件
        // Mode BOTH enables pull-up as well as pull-down. Pull-up does no loading here and only
        // ends the refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);//设置可上下拉，不显示更多标签
        mScrollView.setOnRefreshListener(this);
        mViewLine = v.findViewById(R.id.view1);//删除、编辑分隔线
        mEditView = v.findViewById(R.id.measure_edit_view);//编辑图标
        mExamineView = v.findViewById(R.id.measure_examine_view);//审核/反审核图标
        mDeleteLinear = (LinearLayout) v.findViewById(R.id.measure_delete_linear);//删除按钮
        mEditLinear = (LinearLayout) v.findViewById(R.id.measure_edit_linear);//编辑/驳回按钮
        mExamineLinear = (LinearLayout) v.findViewById(R.id.measure_examine_linear);//审核/反审核按钮
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mEditTx = (TextView) v.findViewById(R.id.measure_edit_tx);//编辑/驳回提示
        mExamineTx = (TextView) v.findViewById(R.id.measure_examine_tx);//审核/反审核提示
        mSubmitTx = (TextView) v.findViewById(R.id.measure_submit_tx);//立即提交按钮
        mSubmitTx.setOnClickListener(this);
        mChargeBackTx = (TextView) v.findViewById(R.id.topayfor_chargeback_tx);//添加退单
        mChargeBackTx.setOnClickListener(this);
        // The add-chargeback button starts hidden. getDateList shows it only when the user is
        // project manager and no chargeback exists yet.
        mChargeBackTx.setVisibility(View.GONE);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        //请求数据
        setLoadingDiaLog(true);
        // Pull-down repeats the same detail request as onCreate. onSuccess and onFailure both call
        // onRefreshComplete, so the refresh indicator stops whatever the outcome.
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=detailv1&projectId=" + projectId + "&id=" + id + "&type=" + typeId, 357, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is nothing to page in, so the pull-up gesture is ended at once.
        mScrollView.onRefreshComplete();
    }

    /**
     * Inner, non-static receiver so it can call the fragment's loading and request helpers.
     * Responses are delivered back to the outer fragment through ContractInfoFragment.this.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("design_contract_details")) {
                // A broadcast without the isRefresh extra, or with false, is ignored. Only an
                // explicit true reloads the detail.
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);

                if (isRefresh) {
                    //请求数据
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=detailv1&projectId=" + projectId + "&id=" + id + "&type=" + typeId, 357, ContractInfoFragment.this);
                }
            } else if (intent.getAction().equals("Photo_callback")) {
                // Takes the image paths from the "selector_results" extra and uploads them under
                // request code 20840. onSuccess then posts the upload result to the contract as
                // the second step.
                ArrayList<String> mResults = intent.getStringArrayListExtra("selector_results");
                assert mResults != null;
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mResults, 20840, ContractInfoFragment.this);
            }
        }
    }

    /**
     * Kept so onDestroy can unregister the same receiver instance that onCreate registered.
     */
    private BroadCast mBroadReceiver;

    @Override
    public void onSuccess(String result, int code) {
        // Every response first hides the loading dialog and ends the pull refresh. Branches that
        // chain another request switch the dialog on again where they do so.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Second step of an upload. The raw upload result string is sent unchanged as the
        // "pathstr" form field. The type parameter is typeId minus one, so a design contract (type
        // 2) is posted with type=1 and a construction contract (1) with type=0.
        if (code == 20840) {//上传
            Map<String, String> params = new HashMap<>();
            params.put("pathstr", result);
            _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=uploadv1&id=" + id + "&type=" + (typeId - 1) + "&projectId=" + projectId, 20872, params, this);
        } else if (code == 357) {//详情
            getDateList(result);
        } else if (code == 732) {//删除
            // After a successful delete, the "design_contract" broadcast is sent so listening
            // screens can refresh, and then this activity is finished because the contract no
            // longer exists.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(mContext, new String[]{"design_contract"}, true);
                ToastUtils.showShortCenterToast(mContext, jsonIsTrue.getString("msg"));
                mContext.finish();
            } else {
                ToastUtils.showShortToast(getActivity(), jsonIsTrue.getString("msg"));
            }
        } else if (code == 20872) {//提交、上传后刷新
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(mContext, new String[]{"design_contract"}, true);
                ToastUtils.showShortCenterToast(mContext, jsonIsTrue.getString("msg"));
                //请求数据
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=detailv1&projectId=" + projectId + "&id=" + id + "&type=" + typeId, 357, ContractInfoFragment.this);
            } else {
                ToastUtils.showShortToast(getActivity(), jsonIsTrue.getString("msg"));
            }
        } else if (code == 6450) {//发起签署
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // On success the data holds the created PDF's name, download path and HTML preview
                // path. These are passed to the e-sign web view together with the account status
                // and message cached by the last detail load and the templateId picked from the
                // sheet.
                JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));
                startActivity(new Intent(mContext, ESignPDFWebViewActivity.class).putExtra("title", jsonData.getString("pdfName")).putExtra("downPath", jsonData.getString("pdfPath")) //印章图片地址
                        .putExtra("path", jsonData.getString("htmlPath")).putExtra("typeId", typeId) //预览文件地址
                        .putExtra("module", 1).putExtra("id", id).putExtra("AccountStatus", AccountStatus).putExtra("AccountMsg", AccountMsg).putExtra("projectId", projectId)//项目id
                        .putExtra("templateId", templateId));
                //请求数据
                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=detailv1&projectId=" + projectId + "&id=" + id + "&type=" + typeId, 357, ContractInfoFragment.this);

            } else {
                ToastUtils.showShortToast(getActivity(), jsonIsTrue.getString("msg"));
            }
        } else if (code == 5682) {//审批流程
            // Response to the flow list request. A status of 200 builds the selection dialog in
            // setProcessData. Any other status only shows the server message, and mProcessDialog
            // stays unbuilt.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(getActivity(), jsonObject.getString("msg"));
            }
        } else if (code == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                //请求数据
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=detailv1&projectId=" + projectId + "&id=" + id + "&type=" + typeId, 357, ContractInfoFragment.this);
            } else {
                ToastUtils.showShortToast(getActivity(), jsonObject.getString("msg"));
            }
        } else if (code == 4707) {//照片上传
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Intent intent = new Intent(mContext, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                // start the selector
                startActivityForResult(intent, 732);
            } else {
                ToastUtils.showShortToast(getActivity(), jsonObject.getString("msg"));
            }
        } else if (code == 5411) {//获取电子签名合同模板
            // Builds one non-cancelable action sheet item per returned template. If "rows" is
            // missing, no sheet is shown and the loading dialog simply stays hidden.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {

                JSONArray rows = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
                if (rows != null) {
                    ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity())
                            .builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false);
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject obj = JSON.parseObject(rows.get(i).toString());
                        if (obj != null) {
                            actionSheetDialog.addSheetItem(obj.getString("name"), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    setLoadingDiaLog(true);
                                    // Each item's listener captures its own row object. Tapping an
                                    // item stores that row's contractIndex as templateId and asks
                                    // the server to create the PDF under code 6450.
                                    templateId = obj.getIntValue("contractIndex");
                                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=createpdf&module=1&type=" + typeId + "&projectId=" + projectId + "&templateId=" + obj.getIntValue("contractIndex") + "&id=" + id, 6450, ContractInfoFragment.this);
                                }
                            });
                        }
                    }
                    actionSheetDialog.show();
                }
            } else {
                ToastUtils.showShortToast(getActivity(), jsonObject.getString("msg"));
            }
        }else if (code == 5717) {//判断是否是这个流程的审核人
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", data.getIntValue("rangePersonnodeId"));
                isRangePerson = data.getIntValue("isRangePerson");
            } else {
                DialogBox.alert(getActivity(), jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed detail load closes the activity, because the screen has nothing to show.
        // Failures of other requests only show the generic failure toast.
        if (code == 357) {
            mContext.finish();
        }
        ToastUtils.showShortToast(mContext, Config.RequestFailure);
    }

    /**
     * @param result
     */
    private void getDateList(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alertFins(mContext, jsonIsTrue.getString("msg"));
        } else {
            JSONObject jsonObject = JSON.parseObject(result);
            JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
            if (jsonData != null) {
                // The "rangePersonnodeId" preference is reset to the node id from this detail,
                // replacing any value a previous flow query left behind.
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "rangePersonnodeId", jsonData.getIntValue("rangePersonnodeId"));//重置流程点

                isShowMoney = jsonData.getIntValue("isShowMoney");
                // A value of 0 hides the total-amount header. Nothing in this method shows it
                // again when a later reload returns 1.
                if (isShowMoney == 0) {
                    top_total_linear.setVisibility(View.GONE);//合同总金额
                }
                processId = jsonData.getIntValue("workFlow");
                // processId and processOldId start equal on every load. A submit without picking
                // another flow is then treated as using the original flow.
                processOldId = jsonData.getIntValue("workFlow");
                myWorkFlowId = jsonData.getIntValue("myWorkFlowId");
                isOldRangePerson = jsonData.getIntValue("isRangePerson");
                isReturn = jsonData.getIntValue("isReturn");
                isManager = jsonData.getIntValue("isManager");
                isChonseDJTDFlow = jsonData.getIntValue("isChonseDJTDFlow");
                returnStatus = jsonData.getIntValue("returnStatus");
                if (isReturn == 1) {
                    chargebackRela.setVisibility(View.VISIBLE);//退单审批
                } else {
                    chargebackRela.setVisibility(View.GONE);//退单审批
                }
                chargebackNameTx.setText(jsonData.getString("returnStatusStr"));
                // Worked example: isManager=1 with isReturn=0 shows "add chargeback". isReturn=1
                // instead shows the chargeback approval row and hides the add button, so both are
                // never visible together.
                if (isManager == 1 && isReturn == 0) {
                    mChargeBackTx.setVisibility(View.VISIBLE);//添加退单
                } else {
                    mChargeBackTx.setVisibility(View.GONE);//添加退单
                }
                // The color lookup goes through getActivity(), which can be null once the fragment
                // is detached. Any exception here is caught and printed, so the rest of the screen
                // still gets filled.
                try {
                    if (returnStatus == 2) {//已通过
                        chargebackNameTx.setTextColor(getActivity().getResources().getColor(R.color.wuse37));
                    } else {
                        chargebackNameTx.setTextColor(getActivity().getResources().getColor(R.color.wuse388));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonData.getIntValue("isShowesignbutton") == 1) {// 是否显示发起签署按钮
                    mInitiatingSignatureTx.setVisibility(View.VISIBLE);
                } else {
                    mInitiatingSignatureTx.setVisibility(View.GONE);
                }
                if (jsonData.getIntValue("isShowesign") == 1) {// 显示电子印章样式
                    mESignLinear.setVisibility(View.VISIBLE);
                    mESignSealView.setVisibility(View.VISIBLE);
                } else {
                    mESignLinear.setVisibility(View.GONE);
                    mESignSealView.setVisibility(View.GONE);
                }
                mESignNameTx.setText(jsonData.getString("pdfName"));
                // The preview HTML path and the seal PDF path are kept as view tags. The
                // e_sign_linear click reads them back to open the stored contract without another
                // request.
                mESignNameTx.setTag(jsonData.getString("htmlPath"));//预览文件地址
                mESignSealTx.setText(jsonData.getString("esignStatusStr"));
                mESignSealTx.setTag(jsonData.getString("pdfPath"));//印章图片地址
                AccountMsg = jsonData.getString("AccountMsg");
                AccountStatus = jsonData.getIntValue("AccountStatus");
                esignStatus = jsonData.getIntValue("esignStatus");//0 待申请 1 审批中 2 已签章
                // esignStatus picks one of three seal icons. Any value other than 0, 1 or 2 leaves
                // the previous background in place.
                if (esignStatus == 0) {// 待申请
                    mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status1);
                } else if (esignStatus == 1) {// 审批中
                    mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status2);
                } else if (esignStatus == 2) {// 已签章
                    mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status3);
                }
                // Clears the detail rows first. A reload would otherwise append a second copy of
                // every row under the first.
                detailsLinear.removeAllViews();
                if (typeId == 1) {//施工合同
                    mContractType.setText("施工合同");
                    mCreatedTime.setText("创建日期:" + jsonData.getString("createTime"));
                    mInstallmentPaymentHint.setText("合同总价");
                    mFixedCollectionHint.setText("施工首付款");
                    mAggregateCollectionHint.setText("已付金额");
                    mInstallmentPaymentTx.setText(jsonData.getString("totalAmount"));
                    mFixedCollectionTx.setText(jsonData.getString("firstPrice"));
                    mAggregateCollectionTx.setText(jsonData.getString("paidPrice"));

                    // For construction contracts, package type 13 never shows the design-fee row.
                    // Otherwise the fee is added next to the contract code only when isShowMoney
                    // is 1.
                    if (ProjectDisUtils.getAppPackType() != 13) {//包类型13时不显示“设计费：”
                        if (isShowMoney == 0) {
                            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "合同编号：", jsonData.getString("clientContractCode")));//合同编号
                        } else {
                            detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext, ContractConfigView.getDetailsGroup(mContext, "合同编号：", jsonData.getString("clientContractCode")), ContractConfigView.getDetailsGroup(mContext, "设计费：", jsonData.getString("designCost"))));//合同编号、设计费
                        }
                    } else {//包类型13时不显示“设计费：”
                        detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "合同编号：", jsonData.getString("clientContractCode")));//合同编号
                    }

                    if (ProjectDisUtils.getAppPackType() != 13) {//包类型13时不显示“保修期限：”
                        detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext, ContractConfigView.getDetailsGroup(mContext, "保修期限：", jsonData.getString("servicingDate") + "个月"), ContractConfigView.getDetailsGroup(mContext, "计划工期：", jsonData.getString("planDay") + "天")));//保修期限、计划工期
                    } else {//包类型13时“计划工期：”单独显示
                        detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "计划工期：", jsonData.getString("planDay") + "天"));
                    }
                    detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));//分隔线
                    detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext, ContractConfigView.getDetailsGroup(mContext, "计划开工：", jsonData.getString("durationStart")), ContractConfigView.getDetailsGroup(mContext, "计划完工：", jsonData.getString("durationEnd"))));//计划开工、计划完工
                    if (ProjectDisUtils.getAppPackType() != 13) {//包类型13时不显示“房屋面积：”
                        detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext, ContractConfigView.getDetailsGroup(mContext, "签单日期：", jsonData.getString("billDate")), ContractConfigView.getDetailsGroup(mContext, "房屋面积：", jsonData.getString("area") + "㎡")));//签单日期、房屋面积
                        detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "承包范围：", jsonData.getString("contractScope")));//承包范围
                    } else {//包类型13时“签单日期：”单独显示
                        detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "签单日期：", jsonData.getString("billDate")));//签单日期
                    }
                    detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));//分隔线
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "补充条款：", jsonData.getString("memo")));//补充条款
                } else if (typeId == 2) {//设计合同
                    mContractType.setText("设计合同");
                    mCreatedTime.setText("创建日期:" + jsonData.getString("createTime"));
                    mInstallmentPaymentHint.setText("总金额");
                    mFixedCollectionHint.setText("首付款");
                    mAggregateCollectionHint.setText("已付金额");
                    mInstallmentPaymentTx.setText(jsonData.getString("totalAmount"));
                    mFixedCollectionTx.setText(jsonData.getString("firstPrice"));
                    mAggregateCollectionTx.setText(jsonData.getString("paidPrice"));
                    detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext, ContractConfigView.getDetailsGroup(mContext, "合同编号：", jsonData.getString("clientContractCode")), ContractConfigView.getDetailsGroup(mContext, "签单日期：", jsonData.getString("billDate"))));//合同编号、签单日期

                    // The total amount and discount row needs both a non-13 package type and
                    // isShowMoney equal to 1. If either fails, the row is skipped.
                    if (ProjectDisUtils.getAppPackType() != 13 && isShowMoney == 1) {//包类型13时不显示“总金额：首期折扣款：”
                        detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext, ContractConfigView.getDetailsGroup(mContext, "总金额：", jsonData.getString("totalAmount")), ContractConfigView.getDetailsGroup(mContext, "首期折扣款：", jsonData.getString("discountPrice"))));//总金额、首期折扣款
                    }
                    detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));//分隔线

                    if (ProjectDisUtils.getAppPackType() != 13) {//包类型13时不显示“设计单价：”
                        if (isShowMoney == 0) {
                            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "收款日期：", jsonData.getString("dateOfReceipt")));//收款日期
                        } else {
                            detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext, ContractConfigView.getDetailsGroup(mContext, "收款日期：", jsonData.getString("dateOfReceipt")), ContractConfigView.getDetailsGroup(mContext, "设计单价：", jsonData.getString("price"))));//收款日期、设计单价
                        }
                    } else {//包类型13时“收款日期：”单独显示
                        detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "收款日期：", jsonData.getString("dateOfReceipt")));//收款日期
                    }
                    detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));//分隔线
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "设计说明：", jsonData.getString("memo")));//设计说明
                } else if (typeId == 6) {//辅助施工合同
                    mContractType.setText("辅助施工合同");
                    mCreatedTime.setText("创建日期:" + jsonData.getString("createTime"));
                    mInstallmentPaymentHint.setText("合同总金额");
                    mInstallmentPaymentTx.setText(jsonData.getString("totalAmount"));
                    // Auxiliary contracts show only the total amount, so the first-payment and
                    // paid-amount blocks are hidden. Nothing in this method makes them visible
                    // again.
                    mFixedCollectionLinear.setVisibility(View.GONE);
                    mAggregateCollectionLinear.setVisibility(View.GONE);
                    detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext, ContractConfigView.getDetailsGroup(mContext, "合同编号：", jsonData.getString("clientContractCode")), ContractConfigView.getDetailsGroup(mContext, "合同名称：", jsonData.getString("name"))));//合同编号、合同名称
                    detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext, ContractConfigView.getDetailsGroup(mContext, "合同类别：", jsonData.getString("qttypetxt")), ContractConfigView.getDetailsGroup(mContext, "合同日期：", jsonData.getString("date"))));//合同类别、合同日期
                } else if (typeId == 7) {//辅助设计合同
                    mContractType.setText("辅助设计合同");
                    mCreatedTime.setText("创建日期:" + jsonData.getString("createTime"));
                    mInstallmentPaymentHint.setText("总金额");
                    mInstallmentPaymentTx.setText(jsonData.getString("totalAmount"));
                    mFixedCollectionLinear.setVisibility(View.GONE);
                    mAggregateCollectionLinear.setVisibility(View.GONE);
                    detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext, ContractConfigView.getDetailsGroup(mContext, "合同编号：", jsonData.getString("clientContractCode")), ContractConfigView.getDetailsGroup(mContext, "合同名称：", jsonData.getString("name"))));//合同编号、合同名称
                    detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext, ContractConfigView.getDetailsGroup(mContext, "合同类别：", jsonData.getString("qttypetxt")), ContractConfigView.getDetailsGroup(mContext, "合同日期：", jsonData.getString("date"))));//合同类别、合同日期
                }

                // Server-defined labels are appended after the type-specific rows, each with its
                // own divider. Null entries in the array are skipped.
                JSONArray clientCustomList = JSON.parseArray(jsonData.getString("labels"));//合同自定义条目
                if (clientCustomList != null) {
                    for (int i = 0; i < clientCustomList.size(); i++) {
                        JSONObject obj = JSON.parseObject(clientCustomList.get(i).toString());
                        if (obj != null) {
                            detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));//分隔线
                            detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, obj.getString("title") + "：", obj.getString("remark")));//自定义条目
                        }
                    }
                }

                // The approval flow row appears only when the response's myWorkFlowId is non-zero.
                // The node name text is set either way.
                if (jsonData.getIntValue("myWorkFlowId") == 0) {//审批流程
                    procedureRela.setVisibility(View.GONE);
                } else {
                    procedureRela.setVisibility(View.VISIBLE);
                }
                procedureNameTx.setText(jsonData.getString("nodeName"));

                // Three-column grid with vertical scrolling turned off inside the RecyclerView.
                // The outer pull-to-refresh scroll view does the scrolling, and the grid lays out
                // all attachment tiles.
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 3) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                mRecyclerGird.setLayoutManager(manager);
                // The list is cleared before parsing, and cleared again when rows exist. On a
                // reload the old attachments are always dropped, even if the new response has no
                // "rows".
                imageRows.clear();
                JSONArray rows = JSON.parseArray(jsonData.getString("rows"));//附件
                if (rows != null) {
                    imageRows.clear();
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject jsonObj = rows.getJSONObject(i);
                        FileProjectDynamic entity = new FileProjectDynamic();
                        entity.url = jsonObj.getString("path");
                        entity.fileName = jsonObj.getString("title");
                        imageRows.add(entity);
                    }
                }
                // A tile with fileType 1 is appended after the real files. It acts as the upload
                // button, so click() treats it differently from the attachments before it.
                FileProjectDynamic NewEntity = new FileProjectDynamic();
                NewEntity.fileType = 1;//此项为添加样式
                NewEntity.url = Utils.getHost();
                imageRows.add(NewEntity);
                // A new adapter is created on every load. This fragment is registered as its click
                // callback, so taps arrive in click().
                mGridAdapter = new ContactUpLoadImgItemAdapter(mContext, imageRows);
                mGridAdapter.setClickUpload(this);
                mRecyclerGird.setAdapter(mGridAdapter);
                if (imageRows.size() == 0) {
                    pics_img_linear.setVisibility(View.GONE);
                } else {
                    pics_img_linear.setVisibility(View.VISIBLE);
                }

                JSONArray dataLogRows = JSON.parseArray(jsonData.getString("dataLogRows"));//审核意见列表
                if (dataLogRows != null) {
                    // The opinion list is cleared only when "dataLogRows" is present. The adapter
                    // is notified either way, and the header shows when at least one opinion is
                    // held.
                    opinionsList.clear();
                    for (int i = 0; i < dataLogRows.size(); i++) {
                        JSONObject jsonObj = dataLogRows.getJSONObject(i);
                        if (jsonObj != null) {
                            MeasureOpinion bean = new MeasureOpinion();
                            bean.name = jsonObj.getString("actionUserName");
                            bean.headImg = jsonObj.getString("actionUserAvatars");
                            bean.time = jsonObj.getString("actionUserTime");
                            bean.opinion = jsonObj.getString("description");
                            opinionsList.add(bean);
                        }
                    }
                }
                mOpinionAdapter.notifyDataSetChanged();
                if (opinionsList.size() > 0) {
                    mMeasureAntiAuditOpinionRela.setVisibility(View.VISIBLE);
                } else {
                    mMeasureAntiAuditOpinionRela.setVisibility(View.GONE);//反审核意见
                    // With no opinions, both the header and the list are hidden, so a list left
                    // expanded by an earlier load does not stay on screen.
                    mOpinionList.setVisibility(View.GONE);//反审核意见列表
                }

                isShowButton = jsonData.getIntValue("isShowButton");//是否审核中（1 是 0 否）

                /*底部*/
                isChonseFlow = jsonData.getIntValue("isChonseFlow");
                // isChonseFlow only relabels the submit button here. The submit click uses the
                // same flag to decide between choosing a flow first and submitting directly.
                if (isChonseFlow == 1) {
                    mSubmitTx.setText("提交审批");
                } else {
                    mSubmitTx.setText("立即提交");
                }
                mContractStatus = jsonData.getIntValue("status");
                // Worked example: status 0 passes (1,1,1,0,1,0), which leaves edit/reject, delete
                // and submit visible and review hidden. Status 2 passes (0,0,0,1,0,1), which
                // leaves only the reverse-review button. A status outside 0 to 4 leaves the
                // buttons from the previous load unchanged.
                if (mContractStatus == 0) {
                    mEditTx.setText("编辑");
                    mEditView.setBackgroundResource(R.mipmap.icon_completion_rate_nor);
                    setBottomButton(1, 1, 1, 0, 1, 0);
                } else if (mContractStatus == 1) {
                    mEditTx.setText("驳回");
                    mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
                    mExamineTx.setText("审核");
                    mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
                    mExamineTx.setTextColor(getResources().getColor(R.color.white));
                    mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
                    setBottomButton(1, 0, 0, 1, 1, 1);
                } else if (mContractStatus == 2) {
                    mExamineTx.setText("反审核");
                    mExamineView.setBackgroundResource(R.mipmap.icon_reverse_examine_nor);
                    mExamineTx.setTextColor(getResources().getColor(R.color.wuse48));
                    mExamineLinear.setBackgroundColor(getResources().getColor(R.color.background_white));
                    setBottomButton(0, 0, 0, 1, 0, 1);
                } else if (mContractStatus == 3) {
                    mEditTx.setText("驳回");
                    mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
                    mExamineTx.setText("审核");
                    mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
                    mExamineTx.setTextColor(getResources().getColor(R.color.white));
                    mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
                    setBottomButton(1, 0, 0, 1, 1, 1);
                } else if (mContractStatus == 4) {
                    mEditTx.setText("编辑");
                    mEditView.setBackgroundResource(R.mipmap.icon_completion_rate_nor);
                    setBottomButton(1, 1, 1, 0, 1, 0);
                }
            }
        }
    }

    /**
     * @param edit      1 显示编辑、0 不显示编辑
     * @param delete    1 显示删除、0 不显示删除
     * @param submit    1 显示提交、0 不显示提交
     * @param examine   1 显示审核、0 不显示审核
     * @param reject    1 显示驳回、0 不显示驳回
     * @param noExamine 1 显示反审核、0 不显示反审核
     */
    private void setBottomButton(int edit, int delete, int submit, int examine, int reject, int noExamine) {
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
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }

        if (noExamine == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // One handler for every clickable view. Each branch that changes server state checks the
        // cached isShowButton first and gives up with a toast while a flow is in progress.
        switch (v.getId()) {
            case R.id.nocontent_btn: {// 添加计划
                Intent intent = new Intent(mContext, CreatedReceivablesPlanActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.procedure_rela: {//审批流程
                Intent innt = new Intent(mContext, ChangeApprovalProcessActivity.class);
                innt.putExtra("id", id);
                // Maps the contract type to the flow-history type: 1 to 5, 2 to 6, 6 to 12, 7 to
                // 13. Any other typeId opens the screen without a "type" extra.
                if (typeId == 1) {//施工合同
                    innt.putExtra("type", 5);
                } else if (typeId == 2) {//设计合同
                    innt.putExtra("type", 6);
                } else if (typeId == 6) {//辅助施工合同
                    innt.putExtra("type", 12);
                } else if (typeId == 7) {//辅助设计合同
                    innt.putExtra("type", 13);
                }
                innt.putExtra("projectId", projectId);
                startActivity(innt);
            }
            break;
            case R.id.e_sign_linear://查看电子合同
                // Opens the stored contract preview with the name text and the two paths tagged
                // onto the views by the last detail load. No module or id extras are sent, unlike
                // the preview opened after creating a PDF.
                startActivity(new Intent(mContext, ESignPDFWebViewActivity.class).putExtra("title", mESignNameTx.getText().toString())
                        .putExtra("path", (String) mESignNameTx.getTag()) //预览文件地址
                        .putExtra("downPath", (String) mESignSealTx.getTag()) //印章图片地址
                        .putExtra("typeId", typeId));
                break;
            case R.id.contract_anti_audit_opinion_rela://反审核意见
                // Toggles only the list's visibility and the arrow's rotation, so this works the
                // same on every reload.
                if (mOpinionList.getVisibility() == View.VISIBLE) {
                    mMeasureAntiIcon.setRotation(0);
                    mOpinionList.setVisibility(View.GONE);
                } else {
                    mMeasureAntiIcon.setRotation(180);
                    mOpinionList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.measure_delete_linear://删除
                if (isShowButton == 1) {
                    ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
                    break;
                }
                // Delete asks for confirmation first. The negative button does nothing, and only
                // the positive button sends the delete request whose 732 response finishes the
                // activity.
                new AlertDialog(mContext).builder().setMsg("确定删除该合同？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=deletev1&projectId=" + projectId + "&id=" + id + "&type=" + typeId, 732, ContractInfoFragment.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.measure_edit_linear://编辑/驳回
                if (isShowButton == 1) {
                    ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
                    break;
                }
                // Status 0 or 4 means the button reads "edit" and opens an editor. Auxiliary types
                // 6 and 7 use their own editor and do not receive isShowMoney. Any other status
                // makes the same button a reject action through the review dialog.
                if (mContractStatus == 0 || mContractStatus == 4) {//编辑
                    if (typeId == 6 || typeId == 7) {  //辅助施工合同和辅助设计合同编辑
                        Intent intentEdit = new Intent(mContext, EditAuxiliaryContractActivity.class);
                        intentEdit.putExtra("projectId", projectId);
                        intentEdit.putExtra("type", typeId);
                        intentEdit.putExtra("id", id);
                        startActivity(intentEdit);
                    } else {
                        Intent intentEdit = new Intent(mContext, EditContractActivity.class);
                        intentEdit.putExtra("projectId", projectId);
                        intentEdit.putExtra("type", typeId);
                        intentEdit.putExtra("id", id);
                        intentEdit.putExtra("isShowMoney", isShowMoney);
                        startActivity(intentEdit);
                    }
                } else {//驳回
                    // The dialog gets two submit URLs that differ only in actiontype, 2 for review
                    // and 4 for reject. The dialog itself chooses which to send.
                    new ToExamineDialog(getContext()).builder()
                            .setChannel(1)
                            .setToExamine(1)
                            .setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=2",//审核
                                    "/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=4")//驳回
                            .setCanceledOnTouchOutside(false)
                            .show();
                }
                break;
            case R.id.measure_examine_linear://审核、反审核
                if (isShowButton == 1) {
                    ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
                    break;
                }
                // Status 2 turns the review button into reverse review, which is refused once the
                // contract has been sealed (esignStatus 2). Other statuses open the normal review
                // dialog.
                if (mContractStatus == 2) {//反审核
                    if (esignStatus == 2) {
                        ToastUtils.showShortCenterToast(mContext, "该项目合同已签署盖章，无法反审核。");
                    } else {
                        new ToExamineDialog(getContext()).builder()
                                .setChannel(1)
                                .setToExamine(3)
                                .setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=3")//反审核
                                .setCanceledOnTouchOutside(false)
                                .show();
                    }
                } else {//审核
                    new ToExamineDialog(getContext()).builder()
                            .setChannel(1)
                            .setToExamine(2)
                            .setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=2",//审核
                                    "/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + typeId + "&actiontype=4")//驳回
                            .setCanceledOnTouchOutside(false)
                            .show();
                }
                break;
            case R.id.measure_submit_tx://提交
                if (isShowButton == 1) {
                    ToastUtils.showShortCenterToast(mContext, "该合同的流程正在审批中，不允许进行此操作。");
                    break;
                }
                // When a flow must be chosen, a dialog that was built earlier is reused as is,
                // with no new flow list request. It is only fetched the first time, and only for a
                // saved contract (id above 0). Types 1 and 6 ask for flow type 5, types 2 and 7
                // for type 6.
                if (isChonseFlow == 1) {//1 是选择审批 0 是不选择审批
                    if (mProcessDialog != null) {
                        mProcessDialog.show();
                    } else {
                        if (id > 0) {
                            setLoadingDiaLog(true);
                            if (typeId == 1 || typeId == 6) {//施工合同和辅助施工合同
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=5", 5682, this);
                            } else if (typeId == 2 || typeId == 7) {//设计合同和辅助设计合同
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=6", 5682, this);
                            }
                        }
                    }
                } else {
                    setLoadingDiaLog(true);
                    // Without flow selection, submit sends actiontype=1 directly under code 20872,
                    // which broadcasts the change and reloads the detail on success.
                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitv1&projectId=" + projectId + "&id=" + id + "&type=" + typeId + "&actiontype=1", 20872, this);
                }
                break;
            case R.id.initiating_signature_tx://发起签署
                setLoadingDiaLog(true);
                // Signing starts by fetching the template list (5411). The user's choice in the
                // resulting sheet then triggers PDF creation (6450).
                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=templatelist&type=" + typeId + "&projectId=" + projectId, 5411, this);
                break;
            case R.id.chargeback_rela://退单审批
                Intent ChargeBackApproval = new Intent(getActivity(), ChargeBackApprovalProcessActivity.class);
                // The chargeback screens get type 2 for construction contracts and 3 for every
                // other typeId.
                if (typeId == 1) {
                    ChargeBackApproval.putExtra("type", 2);
                } else {
                    ChargeBackApproval.putExtra("type", 3);
                }
                ChargeBackApproval.putExtra("id", id);
                ChargeBackApproval.putExtra("isShowMoney", isShowMoney);
                startActivity(ChargeBackApproval);
                break;
            case R.id.topayfor_chargeback_tx://添加退单
                if (esignStatus == 2) {
                    ToastUtils.showShortCenterToast(mContext, "该项目合同已签署盖章，无法退单。");
                    break;
                }
                Intent chargeback = new Intent(getActivity(), ChargeBackActivity.class);
                chargeback.putExtra("id", id);
                if (typeId == 1) {
                    chargeback.putExtra("type", 2);
                } else {
                    chargeback.putExtra("type", 3);
                }
                // Passes on whether the chargeback flow has already been chosen, taken from the
                // last detail load, so the chargeback screen can act on it.
                chargeback.putExtra("isChonseDJTDFlow", isChonseDJTDFlow);
                chargeback.putExtra("projectId", projectId);
                startActivity(chargeback);
                break;
            case R.id.determine_btn://选择流程后提交
                // Decides whether the submit needs a node reviewer picked. If the flow is
                // unchanged, the original flow's range flag from the detail is used. If a new flow
                // was picked, the flag from its 5717 response is used, so that response must have
                // arrived first.
                boolean isRange = false;
                if (processId == processOldId) {
                    //未更换流程时看原流程是否是范围节点，否则看新选择的流程
                    isRange = isOldRangePerson == 1;
                } else {
                    isRange = isRangePerson == 1;
                }
                if (isRange) {
                    // Range flows go through SelectNodeReviewerManager, which receives the
                    // submitflow URL, an empty parameter map and request code 355, so its result
                    // reaches the same branch as a direct submit.
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(getActivity(), getLoadingDialog(), projectId, processId, myWorkFlowId, 4, this)
                            .getView("/newmobilehandle/ContractManagement.ashx?action=submitflow&type=" + typeId + "&id=" + id + "&flowid=" + processId + "&projectId=" + projectId, new HashMap<String, String>(), 355);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitflow&type=" + typeId + "&id=" + id + "&flowid=" + processId + "&projectId=" + projectId, 355, this);
                }
                // The dialog is dismissed, not destroyed. A later submit click shows the same
                // instance with the previous selection still marked.
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 创建选择审批流程窗口
     */
    private void mProcessBuilder() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Utils.getUISize(getActivity(), 0.5)));
        editionAdapter = new GroupEditionAdapter(getActivity(), R.layout.home_groupedition_dialog_item, editionlist);

        //提交审批流程窗口
        mProcessDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(getActivity()) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));//宽度为屏幕的0.85
        //绑定适配器
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    /**
     * Account status and message from the last detail load. They are forwarded to the e-sign
     * preview opened after a PDF is created.
     */
    private String AccountMsg;
    private int AccountStatus;

    /**
     * 提交审批流程
     *
     * @param result
     */
    private void setProcessData(String result) {
        editionlist.clear();
        JSONArray rows = JSON.parseArray(JSON.parseObject(Utils.jsonIsTrue(result).getString("data")).getString("row"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                edition.ischeck = false;
                edition.id = obj.getIntValue("id");
                edition.isRangePerson = obj.getIntValue("isRangePerson");//是否是范围节点（1 是）
                edition.company = obj.getString("name");
                editionlist.add(edition);
            }
        }
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(getActivity(), "暂无相关流程");
        } else {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    /**
     * The position comes straight from the list, which shows editionlist through the adapter, so
     * it indexes editionlist directly. The parameter named id hides the field, which is why the
     * query uses this.id for the contract id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        processId = editionlist.get(position).id;

        setLoadingDiaLog(true);
        // The range-person query is sent before the check marks are updated. Its 5717 response
        // fills isRangePerson, which the determine button relies on.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&contractType=" + typeId + "&id=" + this.id, 5717, this);
        // Clears every check flag, then sets only the tapped row, so exactly one flow appears
        // selected. For example, tapping row 2 after row 0 unchecks row 0 and checks row 2.
        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition edition = editionlist.get(i);
            edition.ischeck = false;
            editionlist.set(i, edition);
        }
        GroupEdition entity = editionlist.get(position);
        entity.ischeck = true;
        editionlist.set(position, entity);
        editionAdapter.notifyDataSetChanged();
    }


    /**
     * projectId 项目id
     * id 主键id
     * type 合同类型（1施工合同 2设计合同 6辅助施工合同 7辅助设计合同）
     */
    public static ContractInfoFragment newInstance(int projectId, int id, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        bundle.putInt("id", id);
        bundle.putInt("type", type);
        ContractInfoFragment fragment = new ContractInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /*----------------------附件------------------------*/
    private ContactUpLoadImgItemAdapter mGridAdapter;
    /**
     * Holds the attachments in server order followed by one trailing add tile (fileType 1). It is
     * rebuilt on every detail load.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();//所有附件

    /**
     * Called by the attachment adapter with the tapped position in imageRows. The add tile first
     * checks upload permission, using a construction-specific endpoint for type 1 and another one
     * for all other types, and the 4707 response opens the image selector. Any other tile opens
     * the viewer.
     */
    @Override
    public void click(int position) {
        if (imageRows.get(position).fileType == 1) { //上传附件
            setLoadingDiaLog(true);
            String url;
            if (typeId == 1) {
                url = "/newmobilehandle/checkPower.ashx?action=checkisccupload&projectId=" + projectId;//施工合同
            } else {
                url = "/newmobilehandle/checkPower.ashx?action=checkisdcupload&projectId=" + projectId;//其他合同
            }
            _Volley().volleyRequest_GET(url, 4707, ContractInfoFragment.this);
            return;
        } else { //去查看图片
            // The add tile is dropped before viewing. Because it is always last, positions of the
            // real files do not change, so the tapped position can be passed unchanged. Worked
            // example: three files plus the tile at index 3; tapping index 1 opens mFileList[1],
            // the same file.
            List<FileProjectDynamic> mFileList = new ArrayList<>();
            for (int i = 0; i < imageRows.size(); i++) {
                if (imageRows.get(i).fileType != 1) {
                    mFileList.add(imageRows.get(i));
                }
            }
            //查看附件的工具类
            FileLoaderUtil.getInstance(mContext).mFindFile(mFileList, position, "附件预览");
        }
    }
}
