/*
 * Drives a purchase-request form inside an Android fragment: it loads a bill number and consignee
 * defaults for a project, then the internal quota tables and workflow settings, keeps an editable
 * list of materials with quantities and running totals, and finally uploads chosen images and
 * posts the whole form. Server replies arrive in onSuccess and are routed by integer task id. Each
 * reply can trigger the next request, so loading runs 357 then 355, and material requests also
 * send 5717. Materials live twice: allScreens holds every added row and mateScreens holds the rows
 * passing the current filter index. Both lists share the same objects, so edits made through the
 * visible list reach what submit sends. Results from other screens come back through
 * onActivityResult request codes and EventBus events, and the quantity dialog, swipe menu and
 * adapter callbacks all funnel into calculationMaterial to refresh the count and money labels.
 */
package com.mobile.cloudcubic.home.material.purchase.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.customer.news.entity.FinanceInfo;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.AuxiliaryMaterialsActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialDetailsActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.home.material.purchase.SelectBillTypeActivity;
import com.mobile.cloudcubic.home.material.purchase.adapter.EditPurchaseMaterialListAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.InternalControlQuotaAdapter;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.SubcribeListActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 描述:申购
 */
@SuppressLint("HandlerLeak")
public class NewPurchaseFragment extends NoBarBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EditPurchaseMaterialListAdapter.PurchaseCount, AdapterView.OnItemClickListener {
    /**
     * Root view of the quantity dialog, inflated once by initInputDialog and reused on every later
     * opening.
     */
    private View v;

    /**
     * Swipe-enabled list bound to materialAdapter; its delete menu is set up in initSwipeMenu.
     */
    private SideslipListView gencenter_list;//材料列表
    /**
     * Recreated on every filter button press, with this fragment registered again as its
     * PurchaseCount listener each time.
     */
    private EditPurchaseMaterialListAdapter materialAdapter;//适配器
    private Button auxiliaryBtn;

    /**
     * 接收传过来的值
     */
    private int type, pid;
    private Button principalBtn, principalAllBtn, update_tijiao;
    private int isInit;

    private EditText consignee_name_bt, consignee_mobile_bt;
    private Switch mOpenMeasureSw;

    private TextView djnumber_tx,//编号
            purchaseOrderTypeBt,
            stopDate_bt,//截止日期
            matebeizhu_ed;//备注

    /**
     * Bill number returned by the 357 load reply and sent back as orderNo on submit.
     */
    private String djNum;//编号
    /**
     * Company code from the load reply; matching one fixed code changes both the default stop date
     * and the date picker variant.
     */
    private String mCompanyCode;//公司编码
    /**
     * Id chosen in the bill type screen (request 5687); it stays null until that screen returns,
     * and is put into the submit map as it is.
     */
    private String billType;//采购单类型
    /**
     * Message from the workflow check, shown when a workflow is required but workFlowCount is 0.
     */
    private String msgStr;
    private TextView mMainQuotaTx, mMainChangeTx, mMainTotalTx;
    private TextView mAuxiliaryQuotaTx, mAuxiliaryChangeTx, mAuxiliaryTotalTx;
    private ListViewScroll mControlList, mMainControlList, mAuxiliaryControlList;
    private LinearLayout mInternalControlQuotaLinear, mInternalControlQuotaOpenLinear;
    private TextView mOpenTx;

    public TextView add;
    public TextView reduce;
    public EditText number;
    public TextView price;
    public TextView unit;
    public TextView title;
    public TextView model;
    public TextView specifications;
    public TextView manumber;

    private TextView startBtn;
    /**
     * Current filter: 0 shows all rows, 1 only rows with j_property 0, and 2 only rows with
     * j_property 1. Bind and the EventBus handler reuse it to rebuild mateScreens after rows are
     * added.
     */
    private int index;

    private RelativeLayout nocontent_img;//占位图片（展示没有数据时显示的图片）
    private Button nocontent_btn;//立即添加按钮(展示没有数据时显示的按钮)
    private TextView nocontent_tx;//暂无数据(展示没有数据时显示的文字)
    private TextView selectMaterialCount, selectMaterialMoney;//选中材料的  数量 合计金额
    private TextView checkProcess;
    private RelativeLayout checkProcessRela;
    /**
     * isChonseFlow comes from isEnable in reply 355; when it is 1, submission needs workFlowCount
     * above 0 and a non-zero processId. processId starts from workFlowId in that reply and is
     * replaced by the process screen result.
     */
    private int isChonseFlow;
    private int workFlowCount;
    private int processId;

    private LinearLayout purchaseMaterialLinear,//材料申购列表
            consigneeLinear,//收货人信息
            purchaseBottomLinear,//底部栏
            stopDateLinear,//截止日期
            mMaterialMemberLinear;//申购入库人员
    private TextView mMaterialMemberTx;
    /**
     * Stays 0 until the personnel screen for request 5783 returns a numeric id; it is sent as
     * stuffUser in decimal text.
     */
    private int stuffUser;//申购入库人员ID
    /**
     * When 1, setloadpath skips rows whose count is 0; the submit click sets it to 0, so every row
     * in allScreens is sent.
     */
    private int isFilter;
    /**
     * Guards against overlapping submissions: submit clears it before sending, and both the 20872
     * reply and onFailure set it back to true.
     */
    private Boolean sumbittype = true;
    /**
     * Set to 1 by clickInput so that the first focus of the quantity field clears it and shows the
     * old count as a hint; the focus listener then resets it to 0.
     */
    private int isOne;

    private ImageSelectView720Panorama mSelectView;
    /**
     * Copied from the submit argument and read in the 20872 reply to choose between the
     * offline-upload flow and the list-screen flow.
     */
    private boolean isPager;//用于判断是否跳转离线上传

    /**
     * Bill type ids returned by request 5687 and handed back to SelectBillTypeActivity on its next
     * launch; replaced by an empty list when the result carries none.
     */
    private ArrayList<String> selectId = new ArrayList<>();

    /**
     * Holds references taken from allScreens, so setting a count on a visible row also changes the
     * row that submit reads.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();//存放适配器显示的数据

    private List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();//所有数据 用于根据两个选择器选择不同的数据进行展示

    /**
     * After mControlBind, mControl holds exactly two rows, a header and the totals. mMainControl
     * and mAuxiliaryControl each hold a header row plus one row per category from zcRow and fcRow.
     * Each list is shown by the adapter created over it in onCreate.
     */
    private ArrayList<FinanceInfo> mControl = new ArrayList<>();
    private InternalControlQuotaAdapter mAdapter;
    private ArrayList<FinanceInfo> mMainControl = new ArrayList<>();
    private InternalControlQuotaAdapter mMainAdapter;
    private ArrayList<FinanceInfo> mAuxiliaryControl = new ArrayList<>();
    private InternalControlQuotaAdapter mAuxiliaryAdapter;

    private AlertDialog alertDialog;

    /**
     * Index into mateScreens of the row the quantity dialog shows; the previous and next buttons
     * move it.
     */
    private int position;
    public ImageActi img;

    /**
     * Bind rebuilds it from allScreens, the EventBus handler appends to it, and removals take one
     * entry out. Bind skips incoming rows whose id text is already in it.
     */
    private ArrayList<String> goodids = new ArrayList<>();//存放goodId 用于跳转到物资报价时传递值 避免重复选择数据

    /**
     * Builds the view, then follows a fixed order: read arguments, register on EventBus, wire
     * views and adapters, fill the default bill date, show the placeholder or the list, start the
     * load request chosen by type, and finally ask for the keyboard input mode if it has never
     * been answered. The registration here is undone in onDestroy.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_material_purchase_newpurchase_fragment, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            //获取项目ID和申购类型
            pid = bundle.getInt("projectId", 0);
            // type 0 is a material request and 1 a labour request; it picks the load and submit
            // endpoints. pid is the project id that goes into every request URL.
            type = bundle.getInt("type", 0);

            // Only nodeType 1 carries a material list from the caller. Both lists get the same
            // objects, which matches the starting filter (index 0, all rows).
            int nodeType = bundle.getInt("nodeType", 0);
            if (nodeType == 1) {
                List<Material.AuxiliaryPurchaseMaterialList> mate = (List<Material.AuxiliaryPurchaseMaterialList>) bundle.getSerializable("mateScreens");
                mateScreens.addAll(mate);
                allScreens.addAll(mateScreens);
            }
        }

        // Registration lets onEventMainThread receive lists of materials added on other screens.
        EventBus.getDefault().register(this);

        matebeizhu_ed = view.findViewById(R.id.matebeizhu_ed);//备注
        consigneeLinear = view.findViewById(R.id.consignee_linear);//收货人
        consignee_name_bt = view.findViewById(R.id.consignee_name_bt);//收货人姓名
        consignee_mobile_bt = view.findViewById(R.id.consignee_mobile_bt);//收货人手机号
        startBtn = view.findViewById(R.id.startDate_bt);//单据日期
        stopDateLinear = view.findViewById(R.id.stopDate_linear);//截止日期
        stopDateLinear.setOnClickListener(this);
        consigneeLinear.setOnClickListener(this);
        purchaseOrderTypeBt = view.findViewById(R.id.purchase_order_type_bt);
        View purchaseOrderTypeLinear = view.findViewById(R.id.purchase_order_type_linear);
        purchaseOrderTypeLinear.setOnClickListener(this);
        stopDate_bt = view.findViewById(R.id.stopDate_bt);//截止日期
        djnumber_tx = view.findViewById(R.id.djnumber_tx);
        selectMaterialCount = view.findViewById(R.id.select_material_count);//选择材料的数量
        selectMaterialMoney = view.findViewById(R.id.select_material_money);//选择材料的合计金额

        purchaseMaterialLinear = view.findViewById(R.id.purchase_material_linear);
        mInternalControlQuotaLinear = view.findViewById(R.id.internal_control_quota_linear);
        mInternalControlQuotaOpenLinear = view.findViewById(R.id.internal_control_quota_open_linear);
        mInternalControlQuotaOpenLinear.setOnClickListener(this);
        purchaseBottomLinear = view.findViewById(R.id.purchase_bottom_linear);//底部列表
        mMaterialMemberLinear = view.findViewById(R.id.purchase_material_member_linear);//申购入库人员
        mMaterialMemberLinear.setOnClickListener(this);
        mMaterialMemberTx = view.findViewById(R.id.purchase_material_member_bt);

        update_tijiao = view.findViewById(R.id.update_tijiao);//提交
        mSelectView = view.findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setPanoramaStr("");
        mSelectView.clearStyle(R.color.white);
        // The camera click opens the watermark selector with request code 732 and passes the
        // current selections so they stay checked; the result replaces the selector view's list in
        // onActivityResult.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(getActivity(), WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });

        mOpenMeasureSw = view.findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        checkProcessRela = view.findViewById(R.id.check_process_rela);
        checkProcess = view.findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        principalAllBtn = view.findViewById(R.id.purchase_all);//全部材料
        principalBtn = view.findViewById(R.id.purchase_principal);//主材
        auxiliaryBtn = view.findViewById(R.id.purchase_auxiliary);//辅材

        principalAllBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);

        mOpenTx = view.findViewById(R.id.open_tx);
        mMainQuotaTx = view.findViewById(R.id.main_quota_tx);
        mMainChangeTx = view.findViewById(R.id.main_change_tx);
        mMainTotalTx = view.findViewById(R.id.main_total_tx);
        mAuxiliaryQuotaTx = view.findViewById(R.id.auxiliary_quota_tx);
        mAuxiliaryChangeTx = view.findViewById(R.id.auxiliary_change_tx);
        mAuxiliaryTotalTx = view.findViewById(R.id.auxiliary_total_tx);
        mControlList = view.findViewById(R.id.internal_control_quota_list);
        mMainControlList = view.findViewById(R.id.main_internal_control_quota_list);
        mAuxiliaryControlList = view.findViewById(R.id.auxiliary_internal_control_quota_list);

        mAdapter = new InternalControlQuotaAdapter(getActivity(), mControl);
        mControlList.setAdapter(mAdapter);


        mMainAdapter = new InternalControlQuotaAdapter(getActivity(), mMainControl);
        mMainControlList.setAdapter(mMainAdapter);

        mAuxiliaryAdapter = new InternalControlQuotaAdapter(getActivity(), mAuxiliaryControl);
        mAuxiliaryControlList.setAdapter(mAuxiliaryAdapter);

        gencenter_list = view.findViewById(R.id.gencenter_list);
        nocontent_tx = view.findViewById(R.id.nocontent_tx);
        nocontent_btn = view.findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = view.findViewById(R.id.nocontent_linear);
        initSwipeMenu();
        //当没有数据时显示正个屏幕的一半,整个屏幕的高宽跟着屏幕高宽变化
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(getActivity()), (int) (DynamicView.dynamicHeight(getActivity()) * 0.58), nocontent_img);
        //设置字体
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);

        //显示适配器
        materialAdapter = new EditPurchaseMaterialListAdapter(getActivity(), mateScreens);
        //注册监听
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);

        nocontent_btn.setText("添加材料");
        nocontent_tx.setText("暂无材料\n请添加");

        //设置默认日期
        Calendar c = Calendar.getInstance();
        // Month is zero-padded to two digits, while the day of month is appended without padding.
        String mMouth = (c.get(Calendar.MONTH) + 1) + "";
        startBtn.setText(c.get(Calendar.YEAR) + "-" + (mMouth.length() == 1 ? "0" + mMouth : mMouth) + "-" + (c.get(Calendar.DAY_OF_MONTH)));
        //注册监听
        startBtn.setOnClickListener(this);
        stopDate_bt.setOnClickListener(this);
        update_tijiao.setOnClickListener(this);
        // Rows passed in through arguments are shown and totalled at once; otherwise the
        // add-material placeholder stays visible.
        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
            calculationMaterial();
        }
        // The loading dialog opened here is closed by the 357 reply or by onFailure.
        setLoadingDiaLog(true);
        // Both branches use task id 357, so one reply handler serves both request types; only the
        // URL action differs.
        if (type == 0) {//材料申购 显示材料列表和内控额度
            purchaseMaterialLinear.setVisibility(View.VISIBLE);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newload&version=1&projectId=" + pid, 357, this);
        } else if (type == 1) {//劳务申购
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newlabourload&version=1&projectId=" + pid, 357, this);
        }
        // Prompts for the keyboard input mode only while the saved InputTypeState is 0; choosing
        // "确定并不再提醒" stores 1 and stops further prompts.
        if (SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "InputTypeState") == 0) {
            choseSingleData(getActivity());
        }
        return view;
    }

    /**
     * Returns the field itself rather than a copy, so callers see and can change the rows that
     * submit will send.
     */
    public List<Material.AuxiliaryPurchaseMaterialList> getAllScreens() {
        return allScreens;
    }

    /**
     * 请求成功回调
     */
    @Override
    public void onSuccess(String obj, int task) {
        // Replies are routed by task id. The load reply (357) always chains the workflow check
        // (355), and for material requests it also sends the quota request (5717), so more than
        // one reply can arrive after the first.
        if (task == 357) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(obj);
            try {
                if (jsonobj.getIntValue("status") == 200) {
                    djNum = jsonobj.getString("num");
                    djnumber_tx.setText(djNum + "");
                    mCompanyCode = jsonobj.getString("companycode");
                    // The reply value is compared with equals, so a missing companycode throws
                    // here. The empty catch then skips the consignee fields, and the workflow
                    // request below still goes out.
                    if (mCompanyCode.equals("HZMO")) {//特定公司默认截止日期
                        // Only for this one company code is the stop date prefilled, using the
                        // first ten characters of the helper's result. Other companies start with
                        // it empty, which blocks submit until a date is picked.
                        stopDate_bt.setText(DateTimeUtil.getNLaterDateTimeString(5, 2).substring(0, 10));
                    }
                    consignee_name_bt.setText(jsonobj.getString("personnelName"));//收货人姓名
                    consignee_mobile_bt.setText(jsonobj.getString("exMobile"));//收货人手机号
                    if (type == 0) {//材料申购 显示内控额度
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getprojectnkdata&projectinfo=" + pid, 5717, this);
                    }
                } else {
                    DialogBox.alertFins(getContext(), jsonobj.getString("msg"));
                }
            } catch (Exception e) {
            }
            // Runs after the try block whatever the load status and even after an exception, so
            // the workflow settings are always fetched.
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=" + 11 + "&projectid=" + pid, 355, this);
        } else if (task == 355) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(obj);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                // isEnable 1 shows the process row. The id and name from this reply become the
                // default process until the process screen returns another.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = data.getIntValue("workFlowId");
                checkProcess.setText(data.getString("workFlowName"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(getActivity(), jsonobj.getString("msg"));
            }
        } else if (task == 20872) {//申购提交
            setLoadingDiaLog(false);
            sumbittype = true;
            JSONObject jsonobj = Utils.jsonIsTrue(obj);
            if (jsonobj.getIntValue("status") == 200) {//申购提交成功
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(getActivity(), new String[]{"MaterialSubscribeFragment"}, true);
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                // With isPager set, a return value of 2 from setImageTerm offers the offline
                // upload screen, and any other value shows the message and closes the activity.
                // Without it, the follow-up screen depends on type: the material order list for 0
                // and the subscribe list otherwise, both opened with the new order id and state 0.
                if (isPager) {
                    if (UploadPicsUtils.setImageTerm(getActivity(), mSelectView.getResults(), jsonobj.getString("addUrl"), jsonobj.getString("projectName"), "材料申购") == 2) {
                        DialogBox.alertCloseIntent(getActivity(), jsonobj.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(getContext(), UploadPicsActivity.class));
                    } else {
                        ToastUtils.showShortCenterToast(getActivity(), jsonobj.getString("msg"));
                        getActivity().finish();
                    }
                } else {
                    UploadPicsUtils.setImageTerm(getActivity(), mSelectView.getResults(), jsonobj.getString("addUrl"), jsonobj.getString("projectName"), "材料申购");
                    if (type == 0) {
                        Intent intent = new Intent(getActivity(), PurchaseMaterialListActivity.class);
                        intent.putExtra("projectId", pid);
                        intent.putExtra("orderId", data.getIntValue("id"));
                        intent.putExtra("state", 0);
                        DialogBox.alertIntent(getActivity(), jsonobj.getString("msg"), intent);
                    } else {
                        Intent intent = new Intent(getActivity(), SubcribeListActivity.class);
                        intent.putExtra("projectId", pid);
                        intent.putExtra("orderId", data.getIntValue("id"));
                        intent.putExtra("state", 0);
                        DialogBox.alertIntent(getActivity(), jsonobj.getString("msg"), intent);
                    }
                }
            } else {//申购提交失败
                DialogBox.alert(getActivity(), jsonobj.getString("msg"));
            }
        } else if (task == 20840) {
            // Upload reply: the raw response string is passed on as the image path value of the
            // form.
            setloadpath(obj);
        } else if (task == 732) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(obj);
            if (jsonobj.getIntValue("status") == 200) {
                Bind(obj);

            } else {
                ToastUtils.showShortToast(getActivity(), jsonobj.getString("msg"));
            }
        } else if (task == 5717) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(obj);
            if (jsonobj.getIntValue("status") == 200) {
                // isShow 1 shows the quota panel and its toggle and then fills the tables; any
                // other value hides both.
                if (jsonobj.getIntValue("isShow") == 1) {
                    mInternalControlQuotaLinear.setVisibility(View.VISIBLE);
                    mInternalControlQuotaOpenLinear.setVisibility(View.VISIBLE);
                    mControlBind(obj);
                } else {
                    mInternalControlQuotaLinear.setVisibility(View.GONE);
                    mInternalControlQuotaOpenLinear.setVisibility(View.GONE);
                }
            } else {
                ToastUtils.showShortToast(getActivity(), jsonobj.getString("msg"));
            }
        }

    }

    /**
     * 失败回调
     */
    @Override
    public void onFailure(Object error, int task) {
        // Every failure closes the loading dialog and allows submission again, whatever the task.
        // The failed request is not retried.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (task == 20840) {
            Config.setRequestFailure(getActivity(), error);
        } else {
            Config.setRequestFailure(getActivity(), error);
        }
    }

    /**
     * 材料列表
     */
    public void Bind(String json) {
        // Merges template rows (reply 732) into allScreens and rebuilds the visible list for the
        // current filter. The reply's id goes into goodsId and its goodsId into id, and id is the
        // key used for duplicate checks, deletion and submission. A row is skipped when its id
        // text was already in goodids before this reply, so adding the same template twice adds
        // its goods only once; goodids is then rebuilt from allScreens.
        JSONObject jsonobj = JSON.parseObject(json);
        JSONArray array = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));

        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject obj = JSON.parseObject(array.get(i).toString());
                if (obj != null) {
                    Material.AuxiliaryPurchaseMaterialList entity = new Material.AuxiliaryPurchaseMaterialList();
                    entity.goodsId = obj.getIntValue("id");
                    entity.id = obj.getIntValue("goodsId");
                    entity.j_property = obj.getIntValue("j_property");
                    entity.name = obj.getString("goodsName");//材料名称
                    entity.spec = obj.getString("spec");//规格
                    entity.unit = obj.getString("unit");//单位
                    entity.imgPath = obj.getString("imagePath");//图片地址
                    entity.barCode = obj.getString("brandCode");//型号
                    entity.j_salePrice = obj.getString("amount");
                    entity.count = obj.getDoubleValue("num");
                    entity.proposedId = obj.getIntValue("proposedId");//集采价Id
                    // isKeepInt 1 makes typed quantities round up in input and end.
                    entity.isKeepInt = obj.getIntValue("isKeepInt");//是否只取整数
                    if (!goodids.contains(entity.id + "")) {
                        allScreens.add(entity);
                    }
                }
            }
        }
        // Filter rebuild: index 0 copies everything, 1 keeps j_property 0, and 2 keeps j_property
        // 1. Rows with any other j_property show only under index 0 but are still submitted.
        mateScreens.clear();
        goodids.clear();
        if (index == 0) {//如果index 等于0(0代表全部材料)
            mateScreens.addAll(allScreens);
        } else if (index == 1) {//如果index 等于1(1代表主材)
            for (int i = 0; i < allScreens.size(); i++) {
                if (allScreens.get(i).j_property == 0) {
                    mateScreens.add(allScreens.get(i));
                }
            }
        } else if (index == 2) {//如果index 等于2(2代表辅材)
            for (int i = 0; i < allScreens.size(); i++) {
                if (allScreens.get(i).j_property == 1) {
                    mateScreens.add(allScreens.get(i));
                }
            }
        }
        for (int i = 0; i < allScreens.size(); i++) {
            goodids.add(allScreens.get(i).id + "");
        }
        // The adapter keeps its reference to mateScreens, so clearing and refilling that list in
        // place is enough for notifyDataSetChanged.
        materialAdapter.notifyDataSetChanged();
        calculationMaterial();
        if (mateScreens.size() == 0) {
            /**显示占位图片**/
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            /**显示适配器**/
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param result 内控额度数据
     */
    public void mControlBind(String result) {
        // Fills the three quota tables from reply 5717. Each table starts with a text header row
        // stored in the same FinanceInfo fields that the data rows use, so the fields act as plain
        // columns in the order name, contractname, receivable, paid, discount, unpaid. The summary
        // table's two rows set isUnpaid to 1 and leave unpaid empty.
        JSONObject obj = JSONObject.parseObject(result);
        JSONObject data = JSON.parseObject(obj.getString("data"));
        // Label texts come straight from the reply; a missing key prints as "null" through string
        // concatenation.
        mMainQuotaTx.setText("内控额度：" + data.getString("zc"));
        mMainChangeTx.setText("变更额：：" + data.getString("zcChange"));
        mMainTotalTx.setText("合计：" + data.getString("zcTotal"));

        mAuxiliaryQuotaTx.setText("内控额度：" + data.getString("fc"));
        mAuxiliaryChangeTx.setText("变更额：" + data.getString("fcChange"));
        mAuxiliaryTotalTx.setText("合计：" + data.getString("fcTotal"));

        mControl.clear();
        FinanceInfo entity1 = new FinanceInfo();
        entity1.name = "内控总额";
        entity1.contractname = "内控限额";
        entity1.receivable = "内控变更";
        entity1.paid = "已申购";
        entity1.discount = "内控余额";
        entity1.unpaid = "";
        entity1.isUnpaid = 1;
        mControl.add(entity1);
        FinanceInfo entity11 = new FinanceInfo();
        entity11.name = data.getString("total");
        entity11.contractname = data.getString("limit");
        entity11.receivable = data.getString("change");
        entity11.paid = data.getString("apply");
        entity11.discount = data.getString("balance");
        entity11.unpaid = "";
        entity11.isUnpaid = 1;
        mControl.add(entity11);
        mAdapter.notifyDataSetChanged();
        // When total parses to 0, the panel is toggled the same way as by the open button. Since
        // the 5717 handler has just made it visible, it collapses and the toggle reads 展开. A
        // missing or non-numeric total throws into the catch and leaves the panel open.
        try {
            if (Double.valueOf(data.getString("total")) == 0) {
                if (mInternalControlQuotaLinear.getVisibility() == View.VISIBLE) {
                    mOpenTx.setText("展开");
                    mInternalControlQuotaLinear.setVisibility(View.GONE);

                    DynamicView.dynamicMarginLinear(0, 0, 0, Utils.dip2px(getActivity(), 10), mInternalControlQuotaOpenLinear);
                } else {
                    mOpenTx.setText("收起");
                    mInternalControlQuotaLinear.setVisibility(View.VISIBLE);

                    DynamicView.dynamicMarginLinear(0, 0, 0, 0, mInternalControlQuotaOpenLinear);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMainControl.clear();
        FinanceInfo entity12 = new FinanceInfo();
        entity12.name = "材料大类";
        entity12.contractname = "总额";
        entity12.receivable = "限额";
        entity12.paid = "变更";
        entity12.discount = "已申购";
        entity12.unpaid = "余额";
        mMainControl.add(entity12);
        // zcRow rows fill the main-material table and fcRow rows the auxiliary one; when parsing
        // yields null, only the header row remains.
        JSONArray array = JSON.parseArray(data.getString("zcRow"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject obj1 = JSON.parseObject(array.get(i).toString());
                if (obj1 != null) {
                    FinanceInfo entity = new FinanceInfo();
                    entity.id = obj1.getIntValue("id");
                    entity.name = obj1.getString("name");
                    entity.contractname = obj1.getString("total");
                    entity.receivable = obj1.getString("limit");
                    entity.paid = obj1.getString("change");
                    entity.discount = obj1.getString("apply");
                    entity.unpaid = obj1.getString("balance");
                    mMainControl.add(entity);
                }
            }
        }
        mMainAdapter.notifyDataSetChanged();
        mAuxiliaryControl.clear();
        FinanceInfo entity13 = new FinanceInfo();
        entity13.name = "材料大类";
        entity13.contractname = "总额";
        entity13.receivable = "限额";
        entity13.paid = "变更";
        entity13.discount = "已申购";
        entity13.unpaid = "余额";
        mAuxiliaryControl.add(entity13);
        JSONArray array1 = JSON.parseArray(data.getString("fcRow"));
        if (array1 != null) {
            for (int i = 0; i < array1.size(); i++) {
                JSONObject obj1 = JSON.parseObject(array1.get(i).toString());
                if (obj1 != null) {
                    FinanceInfo entity = new FinanceInfo();
                    entity.id = obj1.getIntValue("id");
                    entity.name = obj1.getString("name");
                    entity.contractname = obj1.getString("total");
                    entity.receivable = obj1.getString("limit");
                    entity.paid = obj1.getString("change");
                    entity.discount = obj1.getString("apply");
                    entity.unpaid = obj1.getString("balance");
                    mAuxiliaryControl.add(entity);
                }
            }
        }
        mAuxiliaryAdapter.notifyDataSetChanged();
    }

    /**
     * @param v UI点击事件操作
     */
    @Override
    public void onClick(View v) {
        // Dispatches on view id. The three filter cases share one pattern: restyle the buttons,
        // set index, rebuild mateScreens from allScreens, attach a fresh adapter, recompute totals
        // and toggle the placeholder.
        switch (v.getId()) {
            case R.id.nocontent_btn://点按钮 跳转到添加材料
                // This local list hides the field and is built from allScreens, so the add screen
                // gets the ids of every row, whatever the filter, together with the rows
                // themselves.
                ArrayList<String> goodids = new ArrayList<>();
                for (int i = 0; i < allScreens.size(); i++) {
                    goodids.add(allScreens.get(i).id + "");
                }
                Intent mIntentt = new Intent(getActivity(), AuxiliaryMaterialsActivity.class);
                mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntentt.putExtra("createPurchase", 1);
                mIntentt.putExtra("projectId", pid);
                mIntentt.putExtra("companycode", mCompanyCode);
                mIntentt.putStringArrayListExtra("goodids", goodids);
                mIntentt.putExtra("mates", (Serializable) allScreens);
                startActivity(mIntentt);
                break;
            case R.id.check_process_rela:
                Intent intent = new Intent(getActivity(), CheckProcessActivity.class);
                intent.putExtra("projectId", pid);
                intent.putExtra("type", 11);
                startActivityForResult(intent, 296);
                break;
            case R.id.update_tijiao://提交
                // Runs the same checks as isSubmit, in the same order: first the date, then a
                // required workflow with none available, then a required workflow not yet chosen.
                if (stopDate_bt.getText().toString().equals("")) {
                    ToastUtils.showShortToast(getActivity(), "请选择日期");
                    return;
                } else if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(getActivity(), msgStr);
                    return;
                } else if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(getActivity(), "请选择一项审批流程");
                    return;
                }
                int isNotZero = 0;
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).count == 0) {
                        break;
                    }
                }
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).count > 0) {
                        isNotZero += 1;
                    }
                }
                // isFilter 0 means setloadpath sends every row in allScreens, zero counts
                // included. This click does not call submit; it only posts the "isSubmit" string
                // event.
                isFilter = 0;
                EventBus.getDefault().post("isSubmit");
                break;
            case R.id.startDate_bt://时间选择器
                ControlGroupUtils.showDataTimeDialog(getActivity(), R.id.startDate_bt);
                break;
            case R.id.stopDate_linear://时间选择器
            case R.id.stopDate_bt://时间选择器
                // The fixed company code gets the picker variant with the extra argument 2; any
                // other code opens the plain picker for stopDate_bt.
                if ("HZMO".equals(mCompanyCode)) {
                    ControlGroupUtils.showDataTimeDialog(getActivity(), R.id.stopDate_bt, 2);
                } else {
                    ControlGroupUtils.showDataTimeDialog(getActivity(), R.id.stopDate_bt);
                }
                break;
            case R.id.purchase_all://全部材料
                principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);

                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);

                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index = 0;
                mateScreens.clear();
                mateScreens.addAll(allScreens);
                materialAdapter = new EditPurchaseMaterialListAdapter(getActivity(), mateScreens);
                materialAdapter.setPurchaseCountListener(this);
                gencenter_list.setAdapter(materialAdapter);
                calculationMaterial();
                if (mateScreens.size() == 0) {
                    /**显示占位图片**/
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    /**显示适配器**/
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.purchase_principal://材料申购主材
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);

                principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);

                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index = 1;
                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
                materialAdapter = new EditPurchaseMaterialListAdapter(getActivity(), mateScreens);
                //注册监听
                materialAdapter.setPurchaseCountListener(this);
                gencenter_list.setAdapter(materialAdapter);
                calculationMaterial();
                if (mateScreens.size() == 0) {
                    /**显示占位图片**/
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    /**显示适配器**/
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.purchase_auxiliary://材料申购辅料
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_principal);

                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);

                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index = 2;
                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
                materialAdapter = new EditPurchaseMaterialListAdapter(getActivity(), mateScreens);
                //注册监听
                materialAdapter.setPurchaseCountListener(this);
                gencenter_list.setAdapter(materialAdapter);
                calculationMaterial();
                if (mateScreens.size() == 0) {
                    /**显示占位图片**/
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    /**显示适配器**/
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                break;
            // Both personnel pickers open the same screen with num 1 and the project id; only the
            // request code tells the results apart in onActivityResult (5783 for the stock-in
            // member, 256 for the consignee).
            case R.id.purchase_material_member_linear://申购入库人员
                Bundle data = new Bundle();
                data.putInt("num", 1);
                data.putInt("id", pid);
                startActivityForResult(new Intent(getContext(), XZPersonnelActivity.class).putExtra("data", data), 5783);
                break;
            case R.id.consignee_linear://收货人
                Bundle data1 = new Bundle();
                data1.putInt("num", 1);
                data1.putInt("id", pid);
                startActivityForResult(new Intent(getContext(), XZPersonnelActivity.class).putExtra("data", data1), 256);
                break;
            case R.id.purchase_order_type_linear://单据类型
                // selectId is passed so the bill type screen can start with the last selection.
                startActivityForResult(new Intent(getContext(), SelectBillTypeActivity.class).putExtra("projectId", pid).putExtra("selectId", selectId), 5687);
                break;
            // Collapsing adds a 10 dp bottom margin to the toggle row and labels it 展开; expanding
            // removes the margin and labels it 收起.
            case R.id.internal_control_quota_open_linear:
                if (mInternalControlQuotaLinear.getVisibility() == View.VISIBLE) {
                    mOpenTx.setText("展开");
                    mInternalControlQuotaLinear.setVisibility(View.GONE);

                    DynamicView.dynamicMarginLinear(0, 0, 0, Utils.dip2px(getActivity(), 10), mInternalControlQuotaOpenLinear);
                } else {
                    mOpenTx.setText("收起");
                    mInternalControlQuotaLinear.setVisibility(View.VISIBLE);

                    DynamicView.dynamicMarginLinear(0, 0, 0, 0, mInternalControlQuotaOpenLinear);
                }
                break;
        }
    }

    /**
     * @return 提交时校验数据
     */
    public boolean isSubmit() {
        // A local flag that leaves the isPager field alone. It is true only when a stop date is
        // set and, with a workflow enabled, workflows exist and one is chosen. Each failed check
        // shows its own toast and returns false.
        boolean isPager = false;
        if (stopDate_bt.getText().toString().equals("")) {
            ToastUtils.showShortToast(getActivity(), "请选择日期");
        } else if (isChonseFlow == 1 && workFlowCount == 0) {
            ToastUtils.showShortCenterToast(getActivity(), msgStr);
        } else if (isChonseFlow == 1 && processId == 0) {
            ToastUtils.showShortToast(getActivity(), "请选择一项审批流程");
        } else {
            isPager = true;
        }
        return isPager;
    }

    /**
     * @param dateStr 设置截止日期
     */
    public void setDate(String dateStr) {//设置选中日期
        stopDate_bt.setText(dateStr);
    }

    /**
     * @param isPager 提交申购
     */
    public void submit(boolean isPager) {
        // Stores isPager for the 20872 reply. When there are more images than
        // Config.fileLimitSize, UploadPicsUtils.getOffLine decides; otherwise getIsWifi does. A
        // result of 1 uploads the images first as task 20840, whose reply calls setloadpath with
        // the returned paths, and 2 submits at once with an empty image path.
        this.isPager = isPager;
        if (sumbittype) {
            sumbittype = false;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            int isUploadValue;
            if (mSelectView.getResults().size() > Config.fileLimitSize) {
                isUploadValue = UploadPicsUtils.getOffLine(getActivity(), mSelectView.getResults().size());
            } else {
                isUploadValue = UploadPicsUtils.getIsWifi(getActivity(), mSelectView.getResults());
            }
            if (isUploadValue == 1) {
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            } else if (isUploadValue == 2) {
                setloadpath("");
            }
        }
    }

    /**
     * @param avatars 图片路径，提交申购信息
     */
    public void setloadpath(String avatars) {
        // Builds the form map from the current view texts. billType is null if no bill type was
        // chosen, and stuffUser is "0" if no member was picked.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String remarks = matebeizhu_ed.getText().toString();//备注
        String sday = startBtn.getText().toString();//单据日期
        String eday = stopDate_bt.getText().toString();//截止时间
        Map<String, String> map = new HashMap<>();

        map.put("orderNo", djNum);//申购编号
        map.put("billType", billType);//采购单类型
        map.put("stuffUser", stuffUser + "");//申购入库人员
        map.put("consigneeUser", consignee_name_bt.getText().toString());//收货人
        map.put("consigneeIphone", consignee_mobile_bt.getText().toString());//收货人手机
        map.put("orderDate", sday);//单据日期
        map.put("sendDate", eday);//截止时间
        map.put("remark", remarks);//备注
        map.put("imagePath", avatars);

        // For material requests, each row of allScreens becomes one object in a JSON array built
        // by hand. isSize counts the rows already written, so a comma goes only between objects.
        // With isFilter 1, zero-count rows are skipped, so two rows with counts 0 and 3 give a
        // one-element array.
        if (type == 0) {
            int isSize = 0;
            StringBuilder str = new StringBuilder();
            str.append("[");
            for (int i = 0; i < allScreens.size(); i++) {
                if (isFilter == 1) {
                    if (allScreens.get(i).count == 0) {
                        continue;
                    }
                }
                if (isSize > 0) {
                    str.append(",");
                }
                str.append("{");
                str.append("\"goodsId\":\"" + allScreens.get(i).id + "\",");
                str.append("\"goodsNum\":\"" + allScreens.get(i).count + "\",");
                str.append("\"proposedId\":\"" + allScreens.get(i).proposedId + "\",");
                // The remark is sent twice: Base64-encoded as encodeGoodsRemark and as plain text
                // in goodsRemark, while the row's goodsRemark field goes out as MaterialIntroduce.
                str.append("\"encodeGoodsRemark\":\"" + android.util.Base64.encodeToString((allScreens.get(i).remark == null ? "" : allScreens.get(i).remark).getBytes(), Base64.DEFAULT) + "\",");

                str.append("\"MaterialIntroduce\":\"" + (allScreens.get(i).goodsRemark == null ? "" : allScreens.get(i).goodsRemark) + "\",");
                str.append("\"measureDate\":\"" + (allScreens.get(i).measureDate == null ? "" : allScreens.get(i).measureDate) + "\",");
                str.append("\"deliveyDate\":\"" + (allScreens.get(i).deliveyDate == null ? "" : allScreens.get(i).deliveyDate) + "\",");
                str.append("\"setupDate\":\"" + (allScreens.get(i).setupDate == null ? "" : allScreens.get(i).setupDate) + "\",");
                str.append("\"goodsRemark\":\"" + (allScreens.get(i).remark == null ? "" : allScreens.get(i).remark) + "\"");
                str.append("}");
                isSize += 1;
            }
            str.append("]");
            map.put("goodsjson", str.toString());//提交物料清单
            // Both request types post under task 20872, with flowId carrying processId, which is 0
            // when no process was chosen or the switch was turned off.
            _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=newadd&projectId=" + pid + "&flowId=" + processId + "&v=1.2", 20872, map, this);
        } else if (type == 1) {
            _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=newaddlabour&projectId=" + pid + "&flowId=" + processId + "&v=1.1", 20872, map, this);
        }
    }

    /**
     * @return 公司编码
     */
    public String getCompanyCode() {
        return mCompanyCode;
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data        回调监听
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results by request code, and for most codes also by one specific result code, so
        // a screen that returns any other code changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {   //从相册选择照片的返回结果
            if (resultCode == getActivity().RESULT_OK) {
                // With RESULT_OK, the selector's list replaces the current images rather than
                // adding to them.
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                HashSet<FileInfo> sendSelectedFiles = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator<FileInfo> it = sendSelectedFiles.iterator();
                ArrayList<String> mResults = new ArrayList<String>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    mResults.add(mSelectView.getResults().get(i));
                }
                while (it.hasNext()) {
                    FileInfo info = it.next();
                    Uri filePath = Uri.parse("file://" + info.getFilePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mResults.add(AboutUsActivity.getPath(getActivity(), filePath));
                    } else {
                        mResults.add(filePath.getPath());
                    }
                }
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 296 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 291 && resultCode == 4691) {
            // A chosen template starts request task 732, whose reply goes through Bind and merges
            // the template goods.
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&templateId=" + data.getStringExtra("templateId") + "&projectid=" + pid, 732, this);
        } else if (requestCode == 4149 && resultCode == 25426) {
            // The edited row is looked up in mateScreens by the returned position, which defaults
            // to 0. It is the same object held in allScreens, so the new count, dates and remark
            // are what submit will send.
            Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(data.getIntExtra("position", 0));
            entity.count = data.getDoubleExtra("count", 0.0);
            entity.measureDate = data.getStringExtra("measureDate");
            entity.deliveyDate = data.getStringExtra("deliveyDate");
            entity.setupDate = data.getStringExtra("setupDate");
            entity.remark = data.getStringExtra("remark");

            mateScreens.set(data.getIntExtra("position", 0), entity);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        } else if (requestCode == 256 && resultCode == 256) {
            consignee_name_bt.setText(data.getStringExtra("addName"));
            consignee_mobile_bt.setText(data.getStringExtra("mobile"));
        } else if (requestCode == 5783 && resultCode == 256) {
            try {
                // A non-numeric addId throws before the name is shown, leaving both the id and the
                // label unchanged.
                stuffUser = Integer.parseInt(data.getStringExtra("addId"));
                mMaterialMemberTx.setText(data.getStringExtra("addName"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 5687 && resultCode == 256) {
            try {
                // A missing billIdList becomes an empty list, so the next launch of the bill type
                // screen still gets a non-null extra.
                selectId = null;
                selectId = data.getStringArrayListExtra("billIdList");
                if (selectId == null) {
                    selectId = new ArrayList<String>();

                }
                billType = data.getStringExtra("billId");
                purchaseOrderTypeBt.setText(data.getStringExtra("billName"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * @param buttonView
     * @param isChecked  CheckBox选择回调
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch on only shows the process row; turning it off also clears processId,
        // so submissions go out with flowId 0. isChonseFlow is not touched, so while it is 1 the
        // submit checks still demand a process.
        if (isChecked) {
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            processId = 0;
            checkProcessRela.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * @param mates 添加材料后接收返回值
     */
    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> mates) {
        // Handles material lists posted on EventBus. Entries with type 1 are removed from the
        // received list itself through the iterator, and whether any were found is reported back
        // as the string event "isCheckDevice" or "nOCheckDevice".
        if (mates != null) {
            mateScreens.clear();
            boolean isCheckDevice = false;
            Iterator<Material.AuxiliaryPurchaseMaterialList> item = mates.iterator();
            while (item.hasNext()) {
                Material.AuxiliaryPurchaseMaterialList entity = item.next();
                if (entity.type == 1) {
                    isCheckDevice = true;
                    item.remove();
                }
            }
            if (isCheckDevice) {
                EventBus.getDefault().post("isCheckDevice");
            } else {
                EventBus.getDefault().post("nOCheckDevice");
            }
            // The remaining rows are appended to allScreens without checking goodids, and their
            // ids are then appended to goodids; the visible list is rebuilt for the current
            // filter.
            allScreens.addAll(mates);
            if (index == 0) {//如果index 等于0(0代表全部材料)
                mateScreens.addAll(allScreens);
            } else if (index == 1) {//如果index 等于1(1代表主材)
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
            } else if (index == 2) {//如果index 等于2(2代表辅材)
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
            }
            for (int i = 0; i < mates.size(); i++) {
                goodids.add(mates.get(i).id + "");
            }
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
            if (mateScreens.size() == 0) {
                /**显示占位图片**/
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                /**显示适配器**/
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * @param adapterView
     * @param view
     * @param i           材料列表点击回调
     * @param l
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Tapping a row only hides the soft keyboard when an input method is active; it does not
        // open the row.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            View editView = getActivity().getWindow().peekDecorView();
            if (editView != null) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
            }
        }
    }

    /**
     * @param position 点击跳转到详情界面
     */
    @Override
    public void itemIntent(int position) {
        // Hides the keyboard and recomputes totals first, so a quantity typed in the list is
        // counted before leaving. A position past the end of mateScreens, for example after a row
        // was removed, shows a toast instead of opening the details.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            View editView = getActivity().getWindow().peekDecorView();
            if (editView != null) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                calculationMaterial();
            }
        }

        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(getActivity(), "数据已移除，请重新尝试进入详情");
        } else {
            // The row travels by value in the extras; changes come back only through request 4149,
            // whose handler reads a "position" extra.
            Intent mIntent = new Intent(getActivity(), PurchaseMaterialDetailsActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("status", 0);
            mIntent.putExtra("goodsId", mateScreens.get(position).id);//集采材料ID
            mIntent.putExtra("property", mateScreens.get(position).j_property);//资产属性
            mIntent.putExtra("count", mateScreens.get(position).count);//申购数量

            mIntent.putExtra("measureDate", mateScreens.get(position).measureDate);//测量时间
            mIntent.putExtra("deliveyDate", mateScreens.get(position).deliveyDate);//到货时间
            mIntent.putExtra("setupDate", mateScreens.get(position).setupDate);//安装时间

            if (mateScreens.get(position).isAmount == 1) {
                mIntent.putExtra("remark", mateScreens.get(position).remark);//申购备注
            } else {
                mIntent.putExtra("remark", mateScreens.get(position).remark);//申购备注
            }

            mIntent.putExtra("projectDescription", mateScreens.get(position).goodsRemark);//安装需求描述

            // The extra named oderId carries the row's index in mateScreens.
            mIntent.putExtra("oderId", position);//序号

            mIntent.putExtra("projectId", pid);//项目id
            mIntent.putExtra("createPurchase", 1);//来源
            mIntent.putExtra("isAdd", false);//是否是添加
            startActivityForResult(mIntent, 4149);
        }

    }

    /**
     * @param position 删除
     */
    @Override
    public void delete(int position) {
        // Removal waits for the confirm button. Inside it, the id is read from mateScreens before
        // that row is removed; goodids loses one matching string, and allScreens loses its first
        // row with the same id. Unlike swipe removal, it does not switch to the placeholder when
        // the list becomes empty.
        new com.mobile.cloudcubic.widget.dialog.AlertDialog(getActivity()).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("您确定要删除该材料？").setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goodids.remove(mateScreens.get(position).id + "");
                        for (int i = 0; i < allScreens.size(); i++) {
                            if (allScreens.get(i).id == mateScreens.get(position).id) {
                                allScreens.remove(i);
                                break;
                            }
                        }
                        mateScreens.remove(position);
                        materialAdapter.notifyDataSetChanged();
                        calculationMaterial();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * @param position 编辑回调接口
     */
    @Override
    public void edit(int position) {
        // position is used here as a mode: 1 does nothing, 2 recomputes totals and shows the
        // bottom bar, and any other value also hides the keyboard first.
        if (position == 1) {

        } else if (position == 2) {
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        } else {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isOpen = imm.isActive();
            if (isOpen) {
                View editView = getActivity().getWindow().peekDecorView();
                if (editView != null) {
                    imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param position 减回调
     */
    @Override
    public void subtract(int position) {
        // Both step callbacks only recompute totals; the caller has already changed the count.
        calculationMaterial();
    }

    /**
     * @param position 加回调
     */
    @Override
    public void operation(int position) {
        calculationMaterial();
    }

    /**
     * @param position 输入回调
     * @param input
     */
    @Override
    public void input(int position, String input) {
        // Parses the text as the quantity for the row at position. With isKeepInt 1 it rounds up,
        // so "2.1" becomes 3.0; otherwise it keeps 2.1. Empty text, or text that does not parse,
        // leaves the count unchanged.
        if (!TextUtils.isEmpty(input)) {
            Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(position);
            try {
                if (entity.isKeepInt == 1) {
                    entity.count = Math.ceil(Double.valueOf(input));
                } else {
                    entity.count = Double.valueOf(input);
                }
                mateScreens.set(position, entity);
            } catch (Exception e) {
            }
        }
    }

    /**
     * @param position 输入完成回调
     * @param input
     */
    @Override
    public void end(int position, String input) {
        // Applies the same parsing as input. The dialog buttons call both in a row, which gives
        // the same result as a single call.
        if (!TextUtils.isEmpty(input)) {
            Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(position);
            try {
                if (entity.isKeepInt == 1) {
                    entity.count = Math.ceil(Double.valueOf(input));
                } else {
                    entity.count = Double.valueOf(input);
                }
                mateScreens.set(position, entity);
            } catch (Exception e) {

            }
        }
    }

    /**
     * @param position 点击输入数量
     */
    @Override
    public void clickInput(int position) {
        // Opens the quantity dialog on the tapped row; isOne 1 makes the first focus clear the
        // field and show the old count as a hint.
        this.position = position;
        isInit = 1;
        isOne = 1;
        showInputDialog();
    }

    /**
     * 计算申购材料 合计金额
     */
    private void calculationMaterial() {
        // Totals only the rows in mateScreens, so the labels follow the current filter rather than
        // every row that will be submitted. For rows priced "12.5" with count 2 and "3" with count
        // 4, money is 37.0 and count is 6.0. A price that is null or not a number throws, and the
        // catch leaves both labels as they were.
        double money = 0;
        double count = 0;
        try {
            for (int i = 0; i < mateScreens.size(); i++) {
                money = DoubleArithUtil.add(money, DoubleArithUtil.mul(Double.valueOf(mateScreens.get(i).j_salePrice), mateScreens.get(i).count));
                count = DoubleArithUtil.addNot(count, mateScreens.get(i).count);
            }
            String moneyStr = money + "";
            selectMaterialCount.setText(count + "");
            selectMaterialMoney.setText("¥" + moneyStr);
        } catch (Exception e) {
        }
    }


    /**侧滑删除菜单**/
    void initSwipeMenu() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                createMenu(menu);
            }

            // Each row gets one red delete item, 100 dp wide.
            private void createMenu(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                deleteItem.setWidth(Utils.dp2px(getActivity(), 100));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        gencenter_list.setMenuCreator(creator);

        // step 2. listener item click event
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu,
                                           int index) {
                // Same removal steps as delete, but without confirmation, and the placeholder is
                // shown when the last visible row goes.
                goodids.remove(mateScreens.get(position).id + "");
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).id == mateScreens.get(position).id) {
                        allScreens.remove(i);
                        break;
                    }
                }
                mateScreens.remove(position);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                if (mateScreens.size() == 0) {
                    /**显示占位图片**/
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    /**显示适配器**/
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }

    /*
    数量输入dialog初始化
     */
    private void initInputDialog() {
        // The dialog and its views are built only once. Later calls reuse them and their
        // listeners, which read the position field at click time.
        if (alertDialog == null) {
            alertDialog = new android.app.AlertDialog.Builder(getActivity(), R.style.DialogStyle).create();
            v = LayoutInflater.from(getActivity()).inflate(R.layout.home_material_purchase_editmateriallist_dialog_item, null);
            title = v.findViewById(R.id.material_title);
            manumber = v.findViewById(R.id.material_j_number);
            specifications = v.findViewById(R.id.material_Specifications);
            model = v.findViewById(R.id.material_model);
            price = v.findViewById(R.id.material_price);
            unit = v.findViewById(R.id.material_unit);

            reduce = v.findViewById(R.id.material_count_reduce);
            number = v.findViewById(R.id.material_number);
            add = v.findViewById(R.id.material_count_add);
            number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {

                        // Only the first focus after clickInput clears the text. If the user then
                        // confirms without typing, input sees empty text and keeps the old count.
                        if (isOne == 0) {
                            number.setSelectAllOnFocus(true);
                            number.selectAll();
                        } else {
                            isOne = 0;
                            number.setText("");
                            number.setHint(mateScreens.get(position).count + "");
                        }
                    }
                }
            });
            reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(position);

                    // Reducing from exactly 1 subtracts 2, so the count goes to -1 without passing
                    // 0. From any other value it subtracts 1; both remaining branches take the
                    // same step.
                    if (entity.count == 1) {
                        entity.count = DoubleArithUtil.sub(entity.count, 2);
                        number.setText(entity.count + "");
                        mateScreens.set(position, entity);
                        materialAdapter.notifyDataSetChanged();
                        subtract(position);

                    } else {
                        if (DoubleArithUtil.sub(entity.count, 1) < 0.1) {
                            entity.count = DoubleArithUtil.sub(entity.count, 1);
                            number.setText(entity.count + "");
                            mateScreens.set(position, entity);
                            materialAdapter.notifyDataSetChanged();
                            subtract(position);

                        } else {
                            entity.count = DoubleArithUtil.sub(entity.count, 1);
                            number.setText(entity.count + "");
                            mateScreens.set(position, entity);
                            materialAdapter.notifyDataSetChanged();
                            subtract(position);

                        }
                    }
                }
            });
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(position);

                    // Mirrors the reduce button: from exactly -1 it adds 2 to reach 1, otherwise
                    // it adds 1, so pressing minus then plus from 1 goes to -1 and back to 1.
                    if (entity.count == -1) {
                        entity.count = DoubleArithUtil.add(entity.count, 2);
                        number.setText(entity.count + "");
                        mateScreens.set(position, entity);
                        materialAdapter.notifyDataSetChanged();
                        operation(position);

                    } else {
                        entity.count = DoubleArithUtil.add(entity.count, 1);
                        number.setText(entity.count + "");
                        mateScreens.set(position, entity);
                        materialAdapter.notifyDataSetChanged();
                        operation(position);

                    }
                }
            });

            /**完成**/
            TextView completeTv = v.findViewById(R.id.iv_complete);
            completeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Commits the typed text to the current row before totals are recomputed and
                    // the dialog closes.
                    input(position, number.getText().toString());
                    end(position, number.getText().toString());
                    materialAdapter.notifyDataSetChanged();
                    calculationMaterial();
                    alertDialog.dismiss();
                }
            });

            /**上一条**/
            TextView closeIv = v.findViewById(R.id.iv_close);
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Commits the current text first, then moves position back one row and refills
                    // the dialog; on the first row only a toast appears.
                    if ((position - 1) >= 0) {
                        input(position, number.getText().toString());
                        end(position, number.getText().toString());
                        materialAdapter.notifyDataSetChanged();
                        calculationMaterial();
                        position = position - 1;
                        showInputDialogChange();
                    } else {
                        ToastUtils.showShortCenterToast(getActivity(), "当前材料已是第一项");
                    }
                }
            });

            /**下一条**/
            TextView offTv = v.findViewById(R.id.tv_off);
            offTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works the same way forward, up to the last index of mateScreens.
                    if ((position + 1) <= (mateScreens.size() - 1)) {
                        input(position, number.getText().toString());
                        end(position, number.getText().toString());
                        materialAdapter.notifyDataSetChanged();
                        calculationMaterial();
                        position = position + 1;
                        showInputDialogChange();
                    } else {
                        ToastUtils.showShortCenterToast(getActivity(), "当前材料已是最后一项");
                    }
                }
            });

            alertDialog.setCanceledOnTouchOutside(true);
        }

        // Looked up on every call, outside the one-time block, from the same reused view.
        img = v.findViewById(R.id.img_material_list_item);
    }

    /**
     * 第一次弹出数量输入框
     */
    private void showInputDialog() {
        // Fills the dialog with the row at position and shows it. The number field starts with the
        // current count, which the focus listener may clear on first focus.
        initInputDialog();
        img.setBackgroundResource(R.drawable.icon_material_img);
        ImagerLoaderUtil.getInstance(getActivity()).displayMyImage(mateScreens.get(position).imgPath, img, R.mipmap.icon_material_img);
        title.setText(mateScreens.get(position).name);
        manumber.setVisibility(View.GONE);
        specifications.setText("规格：" + mateScreens.get(position).spec);
        model.setText("型号：" + mateScreens.get(position).barCode);


        price.setText("￥" + mateScreens.get(position).j_salePrice);
        if (!TextUtils.isEmpty(mateScreens.get(position).unit)) {
            unit.setText("/" + mateScreens.get(position).unit);
        } else {
            unit.setText("");
        }
        number.setText(mateScreens.get(position).count + "");
        alertDialog.show();
        alertDialog.setContentView(v);
        //允许弹框内弹出软键盘
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * 切换输入框中的材料
     */
    private void showInputDialogChange() {
        // Refresh used when moving between rows. Unlike showInputDialog, it selects all of the
        // count text, so typing replaces it.
        img.setBackgroundResource(R.drawable.icon_material_img);
        ImagerLoaderUtil.getInstance(getActivity()).displayMyImage(mateScreens.get(position).imgPath, img, R.mipmap.icon_material_img);
        title.setText(mateScreens.get(position).name);
        manumber.setVisibility(View.GONE);
        specifications.setText("规格：" + mateScreens.get(position).spec);
        model.setText("型号：" + mateScreens.get(position).barCode);

        price.setText("￥" + mateScreens.get(position).j_salePrice);
        if (!TextUtils.isEmpty(mateScreens.get(position).unit)) {
            unit.setText("/" + mateScreens.get(position).unit);
        } else {
            unit.setText("");
        }
        number.setText(mateScreens.get(position).count + "");
        number.setSelectAllOnFocus(true);
        number.selectAll();
    }


    /**
     * @param mContext 弹出选择拼音/手写输入方式的对话框，用于录入软键盘上的数字
     */
    private void choseSingleData(final Context mContext) {
        // One-element array, so the click listeners can record the chosen index; -1 means nothing
        // has been picked yet.
        final int[] whichPosition = {-1};
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(mContext)
                .setTitle("请正确选择当前软键盘使用的方式")
                .setSingleChoiceItems(new String[]{"拼音输入", "手写输入"}, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        whichPosition[0] = which;
                        // Selecting an item saves InputType at once, as 1 for the first choice or
                        // 2 for the second, before either button is pressed.
                        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "InputType", which + 1);
                    }
                }).setPositiveButton("确定并不再提醒", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a pick, either button shows a toast and opens a fresh copy of
                        // the dialog; this repeats until an item is chosen.
                        if (whichPosition[0] == -1) {
                            ToastUtils.showShortCenterToast(getActivity(), "请选择方式");
                            choseSingleData(getActivity());
                        } else {
                            SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "InputTypeState", 1);
                            dialog.dismiss();
                            materialAdapter.setPurchaseCountInputType();
                            DialogBox.alert(mContext, "如后续切换了输入方式可前往\"我的-设置-通用设置\"进行切换");
                        }
                    }
                }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (whichPosition[0] == -1) {
                            ToastUtils.showShortCenterToast(getActivity(), "请选择方式");
                            choseSingleData(getActivity());
                        } else {
                            // This button keeps InputTypeState at 0, so the prompt returns the
                            // next time this fragment's view is created.
                            SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "InputTypeState", 0);
                            dialog.dismiss();
                            materialAdapter.setPurchaseCountInputType();
                        }
                    }
                }).setCancelable(false).create();
        dialog.show();

    }

    /**
     * @param projectId   项目Id
     * @param type        申购类型 0 材料  1劳务
     * @param nodeType    为1时带入材料列表
     * @param mateScreens 带入的材料列表
     * @return
     */
    public static NewPurchaseFragment newInstance(int projectId, int type, int nodeType, List<Material.AuxiliaryPurchaseMaterialList> mateScreens) {
        // Packs the arguments that onCreate reads. The list is stored whatever nodeType is but
        // only read back when nodeType is 1, and it must be Serializable at runtime for the cast
        // to succeed.
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        bundle.putInt("type", type);
        bundle.putInt("nodeType", nodeType);
        bundle.putSerializable("mateScreens", (Serializable) mateScreens);
        NewPurchaseFragment fragment = new NewPurchaseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
