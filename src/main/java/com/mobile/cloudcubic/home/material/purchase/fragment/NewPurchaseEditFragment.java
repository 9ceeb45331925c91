/*
 * Edits an existing material purchase requisition. On creation it loads the order by GET (request
 * code 357) and fills the header fields, approval flow and attached images. It keeps a master
 * material list, allScreens, and a displayed list, mateScreens, filtered by the tab index (0 all,
 * 1 j_property 0, 2 j_property 1); the two lists share the same entity objects. Materials come
 * from the arguments, from EventBus list events and from template responses (732), and adapter
 * callbacks change quantities before calculationMaterial refreshes the totals. Saving validates,
 * then submit uploads images (20840) and setloadpath posts the form and a goods JSON array
 * (20872), with sumbittype blocking overlapping submits.
 */
package com.mobile.cloudcubic.home.material.purchase.fragment;

import android.annotation.SuppressLint;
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
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.customer.news.entity.FinanceInfo;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.AuxiliaryMaterialsActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialDetailsActivity;
import com.mobile.cloudcubic.home.material.purchase.SelectBillTypeActivity;
import com.mobile.cloudcubic.home.material.purchase.adapter.EditPurchaseMaterialListAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.InternalControlQuotaAdapter;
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
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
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
 * Fragment that is its own click, switch, list-item and material-adapter listener, so every
 * callback below reads and writes the shared fields directly instead of going through separate
 * listener objects.
 */
@SuppressLint("HandlerLeak")
public class NewPurchaseEditFragment extends NoBarBaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, EditPurchaseMaterialListAdapter.PurchaseCount,
        AdapterView.OnItemClickListener {
    private LinearLayout purchaseMaterialLinear, consigneeLinear, mInternalControlQuotaLinear,
            stopDateLinear, mMaterialMemberLinear, purchaseBottomLinear;
    private Button nocontent_btn, update_tijiao;
    private RelativeLayout nocontent_img, checkProcessRela;
    private EditText consignee_name_bt, consignee_mobile_bt;
    private TextView matebeizhu_ed, djnumber_tx, purchaseOrderTypeBt, startBtn,
            stopDate_bt, selectMaterialCount, selectMaterialMoney, mMaterialMemberTx, checkProcess;
    private SideslipListView gencenter_list;
    private EditPurchaseMaterialListAdapter materialAdapter;
    private ImageSelectView720Panorama mSelectView;
    private Switch mOpenMeasureSw;
    private Button principalAllBtn, principalBtn, auxiliaryBtn;
    private TextView nocontent_tx;
    private TextView mOpenTx, mMainQuotaTx,//内控额度：
            mMainChangeTx,//变更额：
            mMainTotalTx,//合计
            mAuxiliaryQuotaTx, mAuxiliaryChangeTx, mAuxiliaryTotalTx;
    private LinearLayout mInternalControlQuotaOpenLinear;
    private ListViewScroll mControlList, mMainControlList, mAuxiliaryControlList;
    private InternalControlQuotaAdapter mAdapter, mMainAdapter, mAuxiliaryAdapter;

    /**
     * orderId is sent as both djId and orderId when loading and as orderId when saving; index is
     * the active tab filter (0 all, 1 j_property 0, 2 j_property 1) and decides how mateScreens is
     * rebuilt after each change.
     */
    private int orderId, type, index;
    /**
     * Bill type ids handed to SelectBillTypeActivity as the current selection; replaced from that
     * activity's result and reset to an empty list when the result carries none.
     */
    private ArrayList<String> selectId = new ArrayList<>();

    /**
     * Entities shown by the adapter; the tab buttons, Bind and the list event handler refill this
     * same list object, so positions from adapter callbacks index into it rather than into
     * allScreens.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<>();
    /**
     * Master list of every material on the order; it is what the add-material screen receives and
     * what setloadpath serializes, whichever tab is showing.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<>();


    /**
     * String ids of materials already in allScreens, used by Bind to skip template rows whose
     * goods are already present; Bind rebuilds it from allScreens and the list event handler
     * appends to it.
     */
    private ArrayList<String> goodids = new ArrayList<>();
    /**
     * True while no save request is in flight; submit sets it false, and it returns to true on a
     * 20872 response, on any failure, or when reviewer selection takes over.
     */
    private Boolean sumbittype = true;
    /**
     * Set to 1 only after the user agrees to drop zero-quantity materials; setloadpath then skips
     * entries with count <= 0. Each save tap resets it to 0.
     */
    private int isFilter;
    /**
     * Rows for the three internal-control quota tables; each list starts with a header row of
     * labels, followed by data rows from the 5717 response.
     */
    private ArrayList<FinanceInfo> mControl = new ArrayList<>();
    private ArrayList<FinanceInfo> mMainControl = new ArrayList<>();
    private ArrayList<FinanceInfo> mAuxiliaryControl = new ArrayList<>();
    /**
     * Remote image URLs (those Utils.mIncluteDomainUrl accepts) kept apart so images returned by
     * the picker can be appended after them.
     */
    private ArrayList<String> gallPics = new ArrayList<>();

    /**
     * processId is the flow to submit and processOldId the flow the order was loaded with;
     * setloadpath compares them to pick isOldRangePerson or isRangePerson. workFlowCount of 0 with
     * isChonseFlow 1 blocks saving.
     */
    private int pid, myWorkFlowId, isRangePerson, processId, stuffUser, workFlowCount, processOldId, isOldRangePerson;
    private int isChonseFlow;//是否启用审核流程（1启用）
    /**
     * mCompanyCode is set only by a successful detail load; the save and delivery-date handlers
     * call equals on it, so they rely on that load having finished.
     */
    private String mCompanyCode, djNum, billType, msgStr;

    //提交成功后是否关闭页面
    private boolean isPager;

    /**
     * Base-class view hook: inflates the layout, reads the arguments, registers on EventBus, wires
     * every view, stamps today's date as the start date and starts the order detail request whose
     * response fills the form.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_material_purchase_newpurchase_fragment, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            pid = bundle.getInt("projectId", 0);
            orderId = bundle.getInt("orderId", 0);
            type = bundle.getInt("type", 0);
            // nodeType 1 means the caller passed materials in the arguments; both lists are filled
            // so the default "all" tab shows them at once.
            if (bundle.getInt("nodeType", 0) == 1) {
                List<Material.AuxiliaryPurchaseMaterialList> mate = (List<Material.AuxiliaryPurchaseMaterialList>) bundle.getSerializable("mateScreens");
                mateScreens.addAll(mate);
                allScreens.addAll(mateScreens);
            }
        }
        // Registration lets onEventMainThread receive material lists; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        matebeizhu_ed = view.findViewById(R.id.matebeizhu_ed);//备注
        consigneeLinear = view.findViewById(R.id.consignee_linear);
        consignee_name_bt = view.findViewById(R.id.consignee_name_bt);
        consignee_mobile_bt = view.findViewById(R.id.consignee_mobile_bt);
        startBtn = view.findViewById(R.id.startDate_bt);//开始日期
        stopDateLinear = view.findViewById(R.id.stopDate_linear);//交货日期
        stopDateLinear.setOnClickListener(this);//交货日期
        consigneeLinear.setOnClickListener(this);
        purchaseOrderTypeBt = view.findViewById(R.id.purchase_order_type_bt);//单据类型
        view.findViewById(R.id.purchase_order_type_linear).setOnClickListener(this);//单据类型
        stopDate_bt = view.findViewById(R.id.stopDate_bt);//交货日期
        djnumber_tx = view.findViewById(R.id.djnumber_tx);//单据编号
        selectMaterialCount = view.findViewById(R.id.select_material_count);//品项
        selectMaterialMoney = view.findViewById(R.id.select_material_money);//总额

        purchaseMaterialLinear = view.findViewById(R.id.purchase_material_linear);//请选择材料
        mInternalControlQuotaLinear = view.findViewById(R.id.internal_control_quota_linear);//内控额度

        mInternalControlQuotaOpenLinear = view.findViewById(R.id.internal_control_quota_open_linear);
        mInternalControlQuotaOpenLinear.setOnClickListener(this);


        purchaseBottomLinear = view.findViewById(R.id.purchase_bottom_linear);
        // The summary bar stays hidden until an adapter edit callback shows it.
        purchaseBottomLinear.setVisibility(View.GONE);
        /*确认按钮*/
        view.findViewById(R.id.update_submit).setOnClickListener(this);
        view.findViewById(R.id.update_submit).setVisibility(View.VISIBLE);

        mMaterialMemberLinear = view.findViewById(R.id.purchase_material_member_linear);//人员
        mMaterialMemberLinear.setOnClickListener(this);
        mMaterialMemberTx = view.findViewById(R.id.purchase_material_member_bt);//人员

        update_tijiao = view.findViewById(R.id.update_tijiao);
        /*照片*/
        mSelectView = view.findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setPanoramaStr("");
        mSelectView.clearStyle(R.color.white);
        // Before opening the picker, current images are split: remote URLs go to gallPics and
        // local paths become the picker's initial selection, so the picker handles local files
        // only and the remote ones are re-added when it returns.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                int sum = 0;
                NewPurchaseEditFragment.this.gallPics.clear();
                ArrayList<String> filePath = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        sum++;
                        NewPurchaseEditFragment.this.gallPics.add(mSelectView.getResults().get(i));
                    } else {
                        filePath.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(getActivity(), WaterMarkImagesSelectorActivity.class);
                int imgNum = Config.fileMaxSize;
                if (sum >= Config.fileMaxSize)
                    imgNum = sum;
                // The limit left for local picks is the maximum minus the remote count. With a
                // maximum of 9 and 3 remote images the picker allows 6; with 9 or more remote
                // images imgNum equals sum, so the limit is 0 instead of going negative.
                intent.putExtra("selector_max_image_number", imgNum - sum);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                // Its result comes back to onActivityResult under request code 732, which prepends
                // gallPics to the picked paths.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {
            }
        });

        mOpenMeasureSw = view.findViewById(R.id.createcontract_sw);//开关
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        checkProcessRela = view.findViewById(R.id.check_process_rela);
        checkProcess = view.findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        principalAllBtn = view.findViewById(R.id.purchase_all);
        principalBtn = view.findViewById(R.id.purchase_principal);
        auxiliaryBtn = view.findViewById(R.id.purchase_auxiliary);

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

        gencenter_list = view.findViewById(R.id.gencenter_list);//列表
        nocontent_tx = view.findViewById(R.id.nocontent_tx);
        nocontent_btn = view.findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = view.findViewById(R.id.nocontent_linear);
        initSwipeMenu();
        // The empty-state placeholder takes the full screen width and 58% of the screen height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(getActivity()), (int) (DynamicView
                .dynamicHeight(getActivity()) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14F);
        nocontent_tx.setMinLines(6);
        materialAdapter = new EditPurchaseMaterialListAdapter(getActivity(), mateScreens);

        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);
        nocontent_btn.setText("添加材料");
        nocontent_tx.setText("暂无材料\n请添加");
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added, and the month is padded to two digits while
        // the day is not; the fifth of March becomes year-03-5.
        String mMouth = (c.get(Calendar.MONTH) + 1) + "";

        startBtn.setText(c.get(Calendar.YEAR) + "-" + (mMouth.length() == 1 ?
                "0" + mMouth : mMouth) + "-" + c.get(Calendar.DAY_OF_MONTH));
        startBtn.setOnClickListener(this);
        stopDate_bt.setOnClickListener(this);
        update_tijiao.setOnClickListener(this);
        // List and placeholder both stay hidden until material data decides which one to show; the
        // totals are computed at once for materials passed in the arguments.
        nocontent_img.setVisibility(View.GONE);
        gencenter_list.setVisibility(View.GONE);
        calculationMaterial();
        setLoadingDiaLog(true);
        // Request code 357 routes the order detail response to onSuccess, where it fills the
        // header, images and flow fields.
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getorderdetail&bId=" +
                "&bIds=&cId=&cIds=&clName=&djId=" + orderId + "&n=1&orderId="+orderId, 357, this);
        return view;
    }

    /**
     * Returns the live master list itself, so changes the caller makes show up in this fragment's
     * state.
     */
    public List<Material.AuxiliaryPurchaseMaterialList> getAllScreens() {
        return allScreens;
    }

    /**
     * Dispatches network responses by request code: 357 order detail, 355 flow configuration,
     * 20872 save result, 20840 image upload, 732 template goods, 5717 quota data.
     */
    @Override
    public void onSuccess(String result, int code) {
        if (code == 357) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // Any exception while reading the detail is swallowed, leaving the remaining fields
            // unfilled with no message.
            try {
                if (jsonobj.getIntValue("status") == 200) {
                    JSONObject jsondata = JSON.parseObject(jsonobj.getString("data"));
                    djNum = jsondata.getString("billNo");
                    djnumber_tx.setText("" + djNum);
                    mCompanyCode = jsondata.getString("companycode");
                    stopDate_bt.setText(jsondata.getString("deliveryDate"));
                    billType = jsondata.getString("billType");
                    purchaseOrderTypeBt.setText(jsondata.getString("billTypeName"));

                    stuffUser = jsondata.getIntValue("stuffUser");
                    mMaterialMemberTx.setText(jsondata.getString("stuffUserName"));
                    consignee_name_bt.setText(jsondata.getString("consigneeUser"));
                    consignee_mobile_bt.setText(jsondata.getString("consigneeIphone"));
                    matebeizhu_ed.setText(jsondata.getString("description"));
                    /*获取图片集合*/
                    JSONArray imgpaths = JSON.parseArray(jsondata.getString("imgList"));
                    // Paths are turned into full URLs with Utils.getImageFileUrl, so the camera
                    // handler and setloadpath treat them as remote images that do not need
                    // uploading again.
                    if (imgpaths != null) {
                        for (int j = 0; j < imgpaths.size(); j++) {
                            JSONObject paobj = JSON.parseObject(imgpaths.get(j).toString());
                            if (paobj != null) {
                                gallPics.add(Utils.getImageFileUrl(paobj.getString("path")));
                            }
                        }
                        mSelectView.setResults(gallPics);
                    }
                    // processId and processOldId start equal; while they stay equal, setloadpath
                    // keeps the order's original isRangePerson setting.
                    processId = jsondata.getIntValue("workFlow");
                    processOldId = jsondata.getIntValue("workFlow");
                    myWorkFlowId = jsondata.getIntValue("myWorkFlowId");
                    isOldRangePerson = jsondata.getIntValue("isRangePerson");
                    checkProcess.setText(jsondata.getString("workFlowName"));
                } else {
                    DialogBox.alertFins(getContext(), jsonobj.getString("msg"));
                }
            } catch (Exception e) {
            }
        } else if (code == 355) {
            setLoadingDiaLog(false);
            // Flow configuration: workFlowCount and msgStr feed the save checks, isEnable decides
            // whether the flow picker row is shown, and the default flow replaces processId.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");

                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = data.getIntValue("workFlowId");
                checkProcess.setText(data.getString("workFlowName"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this.getActivity(),
                        jsonobj.getString("msg"));
            }
        } else if (code == 20872) {
            // Save result: the loading dialog closes and sumbittype returns to true so saving can
            // be retried after a server-side rejection.
            setLoadingDiaLog(false);
            sumbittype = true;
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // On success the change is announced through an EventBus boolean and a broadcast
                // to MaterialSubscribeFragment; with isPager the result is a toast and the
                // activity closes, otherwise the event is posted again and a dialog shows the
                // message.
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(getActivity(), new String[]{"MaterialSubscribeFragment"}, true);
                JSON.parseObject(jsonobj.getString("data"));
                if (isPager) {
                    ToastUtils.showShortCenterToast(getActivity(), jsonobj
                            .getString("msg"));
                    getActivity().finish();
                } else {
                    EventBus.getDefault().post(true);
                    DialogBox.alertFins(this.getActivity(), jsonobj
                            .getString("msg"));
                }
            } else {
                DialogBox.alert(this.getActivity(), jsonobj.getString("msg"));
            }
        }
        // 多张附件上传
        else if (code == 20840) {
            // The upload response text becomes the avatars argument, which setloadpath appends to
            // the remote image paths before posting the order.
            setloadpath(result);
        } else if (code == 732) {// 模板材料返回结果
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                ToastUtils.showShortToast(this.getActivity(), jsonobj.getString("msg"));
            }
        } else if (code == 5717) {
            // Quota response: isShow 1 reveals the quota section and fills its tables, any other
            // value hides both the section and its toggle bar.
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                if (jsonobj.getIntValue("isShow") == 1) {
                    mInternalControlQuotaLinear.setVisibility(View.VISIBLE);
                    mInternalControlQuotaOpenLinear.setVisibility(View.VISIBLE);
                    mControlBind(result);
                } else {
                    mInternalControlQuotaLinear.setVisibility(View.GONE);
                    mInternalControlQuotaOpenLinear.setVisibility(View.GONE);
                }
            } else {
                ToastUtils.showShortToast(getActivity(), jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int status_code) {
        setLoadingDiaLog(false);
        sumbittype = true;
        if (status_code == 20840) {
            Config.setRequestFailure(getActivity(), obj);
        } else {
            Config.setRequestFailure(getActivity(), obj);
        }
    }

    /**
     * Appends template rows to allScreens, then rebuilds mateScreens for the current tab and
     * goodids from allScreens. entity.id receives the row's goodsId and entity.goodsId the row's
     * id; dedup, tab filtering and the submitted goodsId all use entity.id.
     */
    public void Bind(String json) {
        JSONObject jsondata = JSON.parseObject(json);
        JSONArray arry1 = JSON.parseArray(JSON.parseObject(jsondata.getString("data")).getString("rows"));
        if (arry1 != null) {
            for (int i = 0; i < arry1.size(); i++) {
                JSONObject obj = JSON.parseObject(arry1.get(i).toString());
                if (obj != null) {
                    Material.AuxiliaryPurchaseMaterialList entity = new Material.AuxiliaryPurchaseMaterialList();
                    entity.goodsId = obj.getIntValue("id");
                    entity.id = obj.getIntValue("goodsId");
                    entity.j_property = obj.getIntValue("j_property");// 材料类型（0主材 1辅材）
                    entity.name = obj.getString("goodsName");
                    entity.spec = obj.getString("spec");
                    entity.unit = obj.getString("unit");
                    entity.imgPath = obj.getString("imagePath");
                    entity.barCode = obj.getString("brandCode");
                    entity.j_salePrice = obj.getString("amount");
                    entity.count = obj.getDoubleValue("num");
                    entity.proposedId = obj.getIntValue("proposedId");
                    entity.isKeepInt = obj.getIntValue("isKeepInt");
                    // Rows are checked against goodids as it stood before this response, because
                    // goodids is only rebuilt after the loop.
                    if (!goodids.contains("" + entity.id)) {
                        allScreens.add(entity);
                    }
                }
            }
        }
        // Clearing and refilling keeps the same list objects the adapter holds, so
        // notifyDataSetChanged is enough to refresh.
        mateScreens.clear();
        goodids.clear();

        // Same tab filter as the tab buttons: index 1 keeps j_property 0 rows, index 2 keeps
        // j_property 1 rows, and any other index leaves the list empty.
        if (index == 0) {
            mateScreens.addAll(allScreens);
        } else if (index == 1) {
            for (int i = 0; i < allScreens.size(); i++) {
                if (allScreens.get(i).j_property == 0) {
                    mateScreens.add(allScreens.get(i));
                }
            }
        } else if (index == 2) {
            for (int i = 0; i < allScreens.size(); i++) {
                if (allScreens.get(i).j_property == 1) {
                    mateScreens.add(allScreens.get(i));
                }
            }
        }
        for (int i = 0; i < allScreens.size(); i++) {
            goodids.add("" + allScreens.get(i).id);
        }
        materialAdapter.notifyDataSetChanged();
        calculationMaterial();
        // Whichever of the placeholder and the list fits the filtered result is shown.
        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the three quota tables from the response's data object. FinanceInfo fields serve as
     * generic columns: each table gets a label header row, then values from the totals or from the
     * zcRow and fcRow arrays.
     */
    public void mControlBind(String result) {
        JSONObject data = JSON.parseObject(JSON.parseObject(result).getString("data"));
        //合同内控
        mMainQuotaTx.setText("内控额度：" + data.getString("zc"));
        mMainChangeTx.setText("变更额：：" + data.getString("zcChange"));
        mMainTotalTx.setText("合计：" + data.getString("fcTotal"));
        //辅材内控
        mAuxiliaryQuotaTx.setText("内控额度：" + data.getString("fc"));
        mAuxiliaryChangeTx.setText("变更额：" + data.getString("fcChange"));
        mAuxiliaryTotalTx.setText("合计：" + data.getString("zcTotal"));


        //内控总额
        mControl.clear();
        // Header row of column labels for the overall quota table; the next entity holds the
        // matching values.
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

        try {
            // A total of 0 flips the section's visibility; right after the 5717 handler made it
            // visible this collapses it, shows the expand label and gives the toggle bar a 10 dp
            // bottom margin. A missing or non-numeric total throws and is caught, leaving the
            // section open.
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

        //合同内控
        mMainControl.clear();
        // Main-category table: a label row followed by one row per zcRow element.
        FinanceInfo entity12 = new FinanceInfo();
        entity12.name = "材料大类";
        entity12.contractname = "总额";
        entity12.receivable = "限额";
        entity12.paid = "变更";
        entity12.discount = "已申购";
        entity12.unpaid = "余额";
        mMainControl.add(entity12);
        JSONArray arry1 = JSON.parseArray(data.getString("zcRow"));
        if (arry1 != null) {
            for (int i = 0; i < arry1.size(); i++) {
                JSONObject obj = JSON.parseObject(arry1.get(i).toString());
                if (obj != null) {
                    FinanceInfo entity = new FinanceInfo();
                    entity.id = obj.getIntValue("id");
                    entity.name = obj.getString("name");
                    entity.contractname = obj.getString("total");
                    entity.receivable = obj.getString("limit");
                    entity.paid = obj.getString("change");
                    entity.discount = obj.getString("apply");
                    entity.unpaid = obj.getString("balance");
                    mMainControl.add(entity);
                }
            }
        }
        mMainAdapter.notifyDataSetChanged();
        //辅材内控
        mAuxiliaryControl.clear();
        // Auxiliary-category table, built from fcRow in the same way.
        FinanceInfo entity13 = new FinanceInfo();
        entity13.name = "材料大类";
        entity13.contractname = "总额";
        entity13.receivable = "限额";
        entity13.paid = "变更";
        entity13.discount = "已申购";
        entity13.unpaid = "余额";
        mAuxiliaryControl.add(entity13);
        JSONArray arry2 = JSON.parseArray(data.getString("fcRow"));
        if (arry2 != null) {
            for (int i = 0; i < arry2.size(); i++) {
                JSONObject obj = JSON.parseObject(arry2.get(i).toString());
                if (obj != null) {
                    FinanceInfo entity = new FinanceInfo();
                    entity.id = obj.getIntValue("id");
                    entity.contractname = obj.getString("name");
                    entity.name = obj.getString("total");
                    entity.receivable = obj.getString("limit");
                    entity.paid = obj.getString("change");
                    entity.discount = obj.getString("apply");
                    entity.unpaid = obj.getString("balance");
                    mAuxiliaryControl.add(entity);
                }
            }
        }
        mAuxiliaryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Click dispatch for every view registered with this fragment, including both save
        // buttons, the date fields, the tabs, the pickers and the quota toggle.
        switch (v.getId()) {
            case R.id.nocontent_btn:// 添加材料
                // This local list shadows the goodids field and is rebuilt from allScreens, so the
                // picker always receives the ids currently on the order.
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
                // The flow picker answers with result code 293, which sets processId,
                // isRangePerson and the shown flow name.
                Intent intent1 = new Intent(getActivity(), CheckProcessActivity.class);
                intent1.putExtra("projectId", pid);
                intent1.putExtra("type", 11);
                startActivityForResult(intent1, 296);
                break;
            case R.id.update_submit:
            case R.id.update_tijiao:
                // Save validation runs in order: delivery date present, the company-specific
                // lead-time rule, flow availability and choice, then the quantity check. Passing
                // all of them posts the "isSubmit" string on EventBus instead of calling submit
                // directly.
                if (stopDate_bt.getText().toString().equals("")) {
                    ToastUtils.showShortToast(getActivity(), "请选择日期");
                    return;
                }
                // For this company code the delivery date must end at least two days from now: at
                // 10:00 on day D the limit is D+2 10:00, so picking D+1 (23:59:59) is refused and
                // picking D+2 passes.
                if (mCompanyCode.equals("HZMO")) {
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_MONTH, 2);

                    if (DateTimeUtil.stringToMillis(stopDate_bt.getText().toString() + " 23:59:59") < c.getTimeInMillis()) {
                        DialogBox.alert(getActivity(), "日期不符合！交货时间过近，请重新选择");
                        return;
                    }
                }
                if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(getActivity(), msgStr);
                    return;
                } else if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(getActivity(), "请选择一项审批流程");
                    return;
                } else {
                    // is0 is the index of the first material with count 0, and isNotZero counts
                    // materials with a positive count.
                    int isNotZero = 0;
                    int is0 = -1;
                    for (int i = 0; i < allScreens.size(); i++) {
                        if (allScreens.get(i).count == 0) {// 请填写数量
                            is0 = i;
                            break;
                        }
                    }
                    for (int i = 0; i < allScreens.size(); i++) {
                        if (allScreens.get(i).count > 0) {// 计算不为0的材料
                            isNotZero = isNotZero + 1;
                        }
                    }
                    isFilter = 0;
                    // No confirmation is needed when no material has count 0 or when none is
                    // positive; in that second case nothing is filtered and every material is
                    // sent.
                    if (is0 < 0 || isNotZero <= 0) {
                        EventBus.getDefault().post("isSubmit");
                    } else {
                        /*判断是否有数量为0*/
                        try {
                            // With 5 materials of which 3 are positive, the dialog names the first
                            // zero-count item and says 2 will be ignored. Confirming sets isFilter
                            // 1 before posting, cancelling does nothing, and a failure building
                            // the dialog posts without filtering.
                            new AlertDialog(getActivity()).builder()
                                    .setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                                    .setMsg(allScreens.get(is0).name + "等" + (allScreens.size() - isNotZero) + "种材料未填写数量，将被自动忽略，是否继续保存")
                                    .setCancelable(false)
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            isFilter = 1;
                                            EventBus.getDefault().post("isSubmit");
                                        }
                                    })
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        } catch (Exception e) {
                            EventBus.getDefault().post("isSubmit");
                        }

                    }
                }
                break;
            case R.id.startDate_bt: // 开始日期
                ControlGroupUtils.showDataTimeDialog(getActivity(), R.id.startDate_bt);
                break;
            case R.id.stopDate_linear: // 交货日期
            case R.id.stopDate_bt: // 交货日期
                // This company code gets the three-argument date dialog for the delivery date;
                // other codes get the two-argument one.
                if (mCompanyCode.equals("HZMO")) {
                    ControlGroupUtils.showDataTimeDialog(getActivity(), R.id.stopDate_bt, 2);
                } else {
                    ControlGroupUtils.showDataTimeDialog(getActivity(), R.id.stopDate_bt);
                }
                break;

            // Tab buttons highlight themselves, set index, refill mateScreens from allScreens and
            // attach a new adapter, which needs the count listener set again.
            case R.id.purchase_all://全部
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
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.purchase_principal://主材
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
                materialAdapter.setPurchaseCountListener(this);
                gencenter_list.setAdapter(materialAdapter);
                calculationMaterial();

                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.purchase_auxiliary://辅材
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
                materialAdapter.setPurchaseCountListener(this);
                gencenter_list.setAdapter(materialAdapter);
                calculationMaterial();
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.purchase_material_member_linear://起草人
                // Both personnel pickers open XZPersonnelActivity with the same arguments; only
                // the request code (5783 drafter, 0x100 consignee) tells onActivityResult which
                // field to fill.
                Bundle data = new Bundle();
                data.putInt("num", 1);
                data.putInt("id", pid);
                startActivityForResult(new Intent(getContext(),
                        XZPersonnelActivity.class).putExtra("data", data), 5783);
                break;
            case R.id.consignee_linear://收货人
                Bundle data1 = new Bundle();
                data1.putInt("num", 1);
                data1.putInt("id", pid);
                startActivityForResult(new Intent(getContext(),
                        XZPersonnelActivity.class).putExtra("data", data1), 0x100);
                break;
            case R.id.purchase_order_type_linear://单据类型
                // The current selectId list goes to the bill type picker so it can show the
                // existing choice; its answer comes back under 5687.
                startActivityForResult(new Intent(getContext(),
                        SelectBillTypeActivity.class)
                        .putExtra("projectId", pid)
                        .putExtra("selectId", selectId), 5687);
                break;
            case R.id.internal_control_quota_open_linear://内控
                // Toggles the quota details; when collapsed the toggle bar gets a 10 dp bottom
                // margin, and when expanded the margin returns to 0.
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
            default:
                break;
        }
    }

    /**
     * Returns true only when a delivery date is set and, with flows enabled, a flow exists and one
     * is chosen. Each failure shows its own toast; it skips the company lead-time rule and the
     * zero-quantity check done on a button tap.
     */
    public boolean isSubmit() {
        if (stopDate_bt.getText().toString().equals("")) {
            ToastUtils.showShortToast(getActivity(), "请选择日期");
            return false;
        } else if (isChonseFlow == 1 && workFlowCount == 0) {
            ToastUtils.showShortCenterToast(
                    getActivity(), msgStr);
            return false;
        } else if (isChonseFlow == 1 && processId == 0) {
            ToastUtils.showShortToast(getActivity(), "请选择一项审批流程");
            return false;
        }
        return true;
    }

    /**
     * Writes the delivery date shown on screen; setloadpath reads it back as sendDate.
     */
    public void setDate(String date) {
        stopDate_bt.setText(date);
    }

    /**
     * Starts a save unless one is already running. Every current image path goes to volleyUpload
     * under code 20840, and the upload response continues the chain in setloadpath; isPager is
     * stored for the 20872 handler.
     */
    public void submit(boolean isPager) {
        this.isPager = isPager;
        if (sumbittype) {
            sumbittype = false;
            if (mSelectView.getResults().size() > 0) {

                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    /**
     * Second step of saving: gathers the header fields, image paths and a goods JSON array into a
     * form map, then posts it directly or hands it to the reviewer selector.
     */
    public void setloadpath(String avatars) {
        if (mSelectView.getResults().size() > 0) {

            setLoadingContent("数据提交中");
        }

        String remarks = matebeizhu_ed.getText().toString();//备注

        String sday = startBtn.getText().toString();//开始时间
        String eday = stopDate_bt.getText().toString();//结束时间


        Map<String, String> map = new HashMap<String, String>();
        map.put("orderNo", djNum);//单据编号
        map.put("billType", billType);//单据类型
        map.put("stuffUser", "" + stuffUser);//起草人id
        map.put("consigneeUser", consignee_name_bt.getText().toString());//收货人
        map.put("consigneeIphone", consignee_mobile_bt.getText().toString());//收货人电话
        map.put("orderDate", sday);//开始时间
        map.put("sendDate", eday);//交货时间
        map.put("remark", remarks);//备注

        /**
         * 设置图片
         */
        String path = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (path.equals("")) {
                    path = path + mSelectView.getResults().get(i);
                } else {
                    path = path + "," + mSelectView.getResults().get(i);
                }
            }
        }
        if (avatars.equals("")) {
            map.put("imagePath", path);//图片url相对路径
        } else {
            map.put("imagePath", path + "," + avatars);//图片url相对路径
        }
        /**
         * 设置材料
         */
        int isSize = 0;
        StringBuilder str = new StringBuilder();
        str.append("[");
        for (int i = 0; i < allScreens.size(); i++) {
            if (isFilter == 1 && allScreens.get(i).count <= 0) {
                continue;
            }
            if (isSize > 0) {
                str.append(",");
            }
            str.append("{");
            str.append("\"goodsId\":\"" + allScreens.get(i).id + "\",");
            str.append("\"goodsNum\":\"" + allScreens.get(i).count + "\",");
            str.append("\"proposedId\":\"" + allScreens.get(i).proposedId + "\",");
            str.append("\"encodeGoodsRemark\":\"" + Base64.encodeToString(((allScreens.get(i).remark == null ?
                    "" : allScreens.get(i).remark)).getBytes(), Base64.DEFAULT) + "\",");
            str.append("\"MaterialIntroduce\":\"" + (allScreens.get(i).goodsRemark == null ? "" : allScreens.get(i).goodsRemark) + "\",");
            str.append("\"goodsRemark\":\"" + (allScreens.get(i).remark == null ? "" : allScreens.get(i).remark) + "\"");
            str.append("}");
            isSize++;
        }
        str.append("]");
        map.put("goodsjson", str.toString());

        /**
         * 流程未改变时沿用原单的审核人范围设置，否则使用当前所选流程的设置
         */
        boolean isRange = (processId == processOldId ? isOldRangePerson : isRangePerson) == 1 ? true : false;

        // When reviewers must be chosen, the loading dialog closes and sumbittype resets because
        // SelectNodeReviewerManager takes the same URL, map and code 20872 and completes the post
        // after the user picks.
        if (isRange) {
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(getActivity(), getLoadingDialog(),
                    pid, processId, myWorkFlowId, 18).getView("/newmobilehandle/newRequestOrder.ashx?action=editrequestorder" +
                    "&projectId=" + pid + "&flowId=" + processId + "&v=1.2&orderId=" + orderId, map, 20872);
        } else {
            // No reviewer choice needed: posts the edit directly, and its response arrives in
            // onSuccess as 20872.
            _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=editrequestorder" +
                    "&projectId=" + pid + "&flowId=" + processId + "&v=1.2&orderId=" + orderId, 20872, map, this);
        }
    }

    /**
     * Null until the order detail response has been handled.
     */
    public String getCompanyCode() {
        return mCompanyCode;
    }

    /**
     * Routes results from the screens this fragment opened: images, files, flow, template,
     * material detail, consignee, drafter and bill type.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are appended after gallPics, the remote URLs set aside when the camera
        // was tapped, so existing server images are kept in front.
        if (requestCode == 732) {// 图片选择返回结果
            if (resultCode == this.getActivity().RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                /*增加已有值*/
                ArrayList<String> mResultsFile = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    mResultsFile.add(gallPics.get(i));
                }
                /*增加数据*/
                for (int i = 0; i < mResults.size(); i++) {
                    mResultsFile.add(mResults.get(i));
                }
                mSelectView.setResults(mResultsFile);
            }
        } else if (requestCode == 1 && -1 == resultCode) {

            //得到新Activity 关闭后返回的数据
            HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> fileInfoIterator = selectedFileInfos.iterator();
            ArrayList<String> mResults = new ArrayList<>();

            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                mResults.add(mSelectView.getResults().get(i));
            }
            while (fileInfoIterator.hasNext()) {
                FileInfo fileInfo = fileInfoIterator.next();
                Uri filePath = Uri.parse("file://" + fileInfo.getFilePath());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mResults.add(AboutUsActivity.getPath(getActivity(), filePath));
                } else {
                    mResults.add(filePath.getPath());
                }
            }
            mSelectView.setResults(mResults);
        } else if (requestCode == 296 && resultCode == 293) {
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 291 && resultCode == 4691) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&" +
                    "templateId=" + data.getStringExtra("templateId") + "&projectid=" + pid, 732, this);
        } else if (requestCode == 4149 && resultCode == 25426) {
            Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(data.getIntExtra("position", 0));
            entity.count = data.getDoubleExtra("count", 0);//数量
            entity.remark = data.getStringExtra("remark");//备注
            mateScreens.set(data.getIntExtra("position", 0), entity);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        } else if (requestCode == 0x100 && resultCode == 0x100) {//收货人
            consignee_name_bt.setText(data.getStringExtra("addName"));
            consignee_mobile_bt.setText(data.getStringExtra("mobile"));
        } else if (requestCode == 5783 && resultCode == 0x100) {//起草人
            try {
                stuffUser = Integer.parseInt(data.getStringExtra("addId"));
                mMaterialMemberTx.setText(data.getStringExtra("addName"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        } else if (requestCode == 5687 && resultCode == 0x100) {//单据类型
            try {
                selectId = null;
                selectId = data.getStringArrayListExtra("billIdList");
                if (selectId == null) {
                    selectId = new ArrayList<>();
                }
                billType = data.getStringExtra("billId");
                purchaseOrderTypeBt.setText(data.getStringExtra("billName"));

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turning the switch off clears the chosen flow and reviewer-range flag; while isChonseFlow is
     * 1, a later save then stops at the request to pick a flow.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            processId = 0;
            isRangePerson = 0;
            checkProcessRela.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers posted material lists here on the main thread. Entities with type 1 are
     * removed from the incoming list, which announces "isCheckDevice" or "nOCheckDevice"; the rest
     * are appended to allScreens without a duplicate check, and the tab view and totals are
     * rebuilt.
     */
    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> mates) {
        if (mates != null) {
            mateScreens.clear();
            boolean isCheckDevice = false;
            // Removing through the iterator avoids a ConcurrentModificationException; it also
            // changes the list the poster passed in.
            for (Iterator<Material.AuxiliaryPurchaseMaterialList> item = mates.iterator(); item.hasNext(); ) {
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
            allScreens.addAll(mates);
            if (index == 0) {
                mateScreens.addAll(allScreens);
            } else if (index == 1) {
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
            } else if (index == 2) {
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
            }
            for (int i = 0; i < mates.size(); i++) {
                goodids.add("" + mates.get(i).id);
            }

            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
            if (mateScreens.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Tapping a row only hides the soft keyboard; opening details goes through itemIntent.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            View editView = getActivity().getWindow().peekDecorView();
            if (editView != null)    //强制隐藏键盘
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard and recomputes totals, then opens the material detail under request 4149
     * if position still exists in mateScreens; a stale position shows a toast instead.
     */
    @Override
    public void itemIntent(int position) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            View editView = getActivity().getWindow().peekDecorView();
            if (editView != null) {  //强制隐藏键盘
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                calculationMaterial();
            }
        }
        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(getActivity(), "数据已移除，请重新尝试进入详情");
        } else {
            Intent mIntent = new Intent(getActivity(), PurchaseMaterialDetailsActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("status", 0);
            mIntent.putExtra("goodsId", mateScreens.get(position).id);
            mIntent.putExtra("property", mateScreens.get(position).j_property);
            mIntent.putExtra("count", mateScreens.get(position).count);
            if (mateScreens.get(position).isAmount == 1) {
                mIntent.putExtra("remark", mateScreens.get(position).remark);
            } else {
                mIntent.putExtra("remark", mateScreens.get(position).remark);
            }
            mIntent.putExtra("projectDescription", mateScreens.get(position).goodsRemark);
            mIntent.putExtra("oderId", position);
            mIntent.putExtra("projectId", pid);
            mIntent.putExtra("createPurchase", 1);
            mIntent.putExtra("isAdd", false);
            startActivityForResult(mIntent, 4149);
        }
    }

    @Override
    public void delete(final int position) {
        // Confirmed deletion removes the entry from goodids by position, the first allScreens
        // entity with the same id, and the mateScreens entry, then refreshes the totals.
        new AlertDialog(getActivity()).builder()
                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("您确定要删除该材料？")
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goodids.remove(position);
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
     * The adapter passes a mode code: 1 hides the summary bar, 2 recomputes totals and shows it,
     * and any other value also hides the keyboard before recomputing and showing it.
     */
    @Override
    public void edit(int position) {
        if (position == 1) {
            purchaseBottomLinear.setVisibility(View.GONE);
        } else if (position == 2) {
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        } else {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    getActivity().INPUT_METHOD_SERVICE);
            boolean isOpen = imm.isActive();
            if (isOpen) {
                View editView = getActivity().getWindow().peekDecorView();
                if (editView != null) {  //强制隐藏键盘
                    imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stepper changes need only a totals refresh, because the adapter holds the same entity
     * objects.
     */
    @Override
    public void subtract(int position) {
        calculationMaterial();
    }

    @Override
    public void operation(int position) {
        calculationMaterial();
    }

    /**
     * Parses typed text into the entity's count; with isKeepInt 1 the value is rounded up, so 2.3
     * becomes 3.0. Empty or unparseable text leaves the count as it was, and totals are not
     * recomputed here.
     */
    @Override
    public void input(int position, String value) {
        if (!TextUtils.isEmpty(value)) {
            Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(position);
            try {
                if (entity.isKeepInt == 1) {
                    entity.count = Math.ceil(Double.valueOf(value));
                } else {
                    entity.count = Double.valueOf(value);
                }

                mateScreens.set(position, entity);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Same parsing and rounding as input, applied to the value the adapter reports on this
     * callback.
     */
    @Override
    public void end(int position, String value) {
        if (!TextUtils.isEmpty(value)) {
            Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(position);
            try {
                if (entity.isKeepInt == 1) {
                    entity.count = Math.ceil(Double.valueOf(value));
                } else {
                    entity.count = Double.valueOf(value);
                }

                mateScreens.set(position, entity);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void clickInput(int position) {

    }

    /**
     * Sums price times quantity and the quantities over mateScreens, so the figures follow the
     * current tab. Prices 12.5 × 2 and 3 × 4 show ¥37.0 and 6.0; the count label holds the summed
     * quantity, not the number of items. A null or non-numeric price throws and leaves both labels
     * unchanged.
     */
    private void calculationMaterial() {
        double money = 0;
        double count = 0;

        try {
            for (int i = 0; i < mateScreens.size(); i++) {
                money = DoubleArithUtil.add(money, DoubleArithUtil.mul(Double.valueOf(mateScreens.get(i).j_salePrice),
                        mateScreens.get(i).count));
                count = DoubleArithUtil.add(count, mateScreens.get(i).count);
            }

            String moneys = money + "";
            //品项
            selectMaterialCount.setText(count + "");
            //合计金额：总额
            selectMaterialMoney.setText("¥" + moneys);
        } catch (Exception e) {
        }
    }

    /**
     * 初始化侧滑界面
     */
    void initSwipeMenu() {
        // Every row gets one red delete action, 100 dp wide, with white text.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem item2 = new SwipeMenuItem(
                        getActivity());
                item2.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                item2.setWidth(Utils.dp2px(getActivity(), 100));
                item2.setTitle("删除");
                item2.setTitleSize(18);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);
            }
        };
        // set creator
        gencenter_list.setMenuCreator(creator);

        // listener item click event
        gencenter_list
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                        // Swipe deletion removes the item the same way as the adapter delete,
                        // without confirmation, and then switches between the placeholder and the
                        // list when the list becomes empty.
                        goodids.remove(position);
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
                            nocontent_img.setVisibility(View.VISIBLE);
                            gencenter_list.setVisibility(View.GONE);
                        } else {
                            nocontent_img.setVisibility(View.GONE);
                            gencenter_list.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                });
    }


    /**
     * Packs the constructor arguments into the fragment's Bundle; the material list is stored as
     * Serializable, so it must be a serializable list such as ArrayList, and onCreate reads it
     * back only when nodeType is 1.
     */
    public static NewPurchaseEditFragment newInstance(int pid, int orderId, int type, int nodeType, List<Material.AuxiliaryPurchaseMaterialList> mateScreens) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", pid);
        bundle.putInt("orderId", orderId);
        bundle.putInt("type", type);
        bundle.putInt("nodeType", nodeType);
        bundle.putSerializable("mateScreens", (Serializable) mateScreens);
        NewPurchaseEditFragment fragment = new NewPurchaseEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
