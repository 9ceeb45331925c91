/*
 * Shows a project's budget materials for one category as a paged, pull-to-refresh list, lets the
 * user tick items and edit quantities, and passes the chosen items to NewPurchaseActivity to start
 * a purchase. newInstance packs the arguments that onCreate reads. executeLoad, both pull gestures
 * and a "project_purchase_info" broadcast all call getData; its response, tagged with request code
 * 357, goes through onSuccess into Bind, which fills mateScreens, the list the adapter shows.
 * Adapter callbacks for selection and quantity changes call calculationMaterial to refresh the
 * count and money totals in the bottom bar. When the select-all box is ticked, submitting
 * refetches up to 4000 rows (code 355) and initBind sends every one of them on.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.AuxiliaryMaterialsActivity;
import com.mobile.cloudcubic.home.material.purchase.NewPurchaseActivity;
import com.mobile.cloudcubic.home.material.purchase.adapter.BudgetEditPurchaseMaterialListAdapter;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's PurchaseCount listener, so the list rows report selection, quantity and
 * delete actions back here; mateScreens is shared with the adapter by reference.
 */
@SuppressLint("HandlerLeak")
public class PurchaseFragment extends SingleBaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2,
        BudgetEditPurchaseMaterialListAdapter.PurchaseCount, AdapterView.OnItemClickListener {

    /**
     * Tapping this row flips the select-all box and sets the selection flag on every loaded item.
     */
    private LinearLayout mCheckLinear;
    private TextView selectMaterialCount;
    private TextView selectMaterialMoney;
    /**
     * Bottom bar holding the totals and the submit button; edit hides it while a quantity is being
     * typed.
     */
    private LinearLayout purchaseBottomLinear;
    private Button update_tijiao;
    private PullToRefreshScrollView mScrollView;
    private RelativeLayout nocontent_img;
    private SideslipListView gencenter_list;
    /**
     * Built over the same mateScreens instance, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    private BudgetEditPurchaseMaterialListAdapter materialAdapter;
    /**
     * Items currently shown, in server order with later pages appended; isChoise 1 marks a ticked
     * item and count holds the quantity the user entered.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<>();
    /**
     * Copy of mateScreens made after each load, kept in step on deletes; its items and their ids
     * are passed to AuxiliaryMaterialsActivity.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<>();
    /**
     * Ids as strings; any loaded item whose id appears here starts out ticked, and deletes remove
     * the id again.
     */
    private ArrayList<String> goodids = new ArrayList<>();
    private TextView nocontent_tx;
    private Button nocontent_btn;
    private CheckBox checkCb;

    private int cspId;
    private PurchaseBroad broad;
    private int projectId;
    /**
     * 1-based page number sent with every list request; 1 makes Bind discard the current rows
     * before adding new ones.
     */
    private int pageIndex = 1;
    private String bigCategory;
    private String mCompanyCode;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read before initView runs so that the ids and category are set before any
        // load can build its request.
        View view = inflater.inflate(R.layout.home_project_dynamic_node_single_node_purchase_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.cspId = bundle.getInt("cspId");
            this.projectId = bundle.getInt("projectId");
            this.bigCategory = bundle.getString("bigCategory");
            this.mCompanyCode = bundle.getString("mCompanyCode");
        }
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this fragment.
        broad = new PurchaseBroad();
        IntentFilter filter = new IntentFilter("project_purchase_info");
        BRConstants.registerReceiver(getActivity(), broad, filter);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broad);
    }

    private void initView(View v) {
        mScrollView = v.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled: pulling down reloads page 1, pulling up requests the
        // next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);

        mCheckLinear = v.findViewById(R.id.check_linear);
        mCheckLinear.setOnClickListener(this);
        checkCb = v.findViewById(R.id.check_cb);
        // Ticking or unticking sets isChoise to 1 or 0 on every loaded item; items from later
        // pages arrive with the flag from goodids, not from this box.
        checkCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (int i = 0; i < mateScreens.size(); i++) {
                        Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(i);
                        entity.isChoise = 1;
                        mateScreens.set(i, entity);
                    }
                    materialAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < mateScreens.size(); i++) {
                        Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(i);
                        entity.isChoise = 0;
                        mateScreens.set(i, entity);
                    }
                    materialAdapter.notifyDataSetChanged();
                }
            }
        });
        selectMaterialCount = v.findViewById(R.id.select_material_count);
        selectMaterialMoney = v.findViewById(R.id.select_material_money);
        purchaseBottomLinear = v.findViewById(R.id.purchase_bottom_linear);
        update_tijiao = v.findViewById(R.id.update_tijiao);

        gencenter_list = v.findViewById(R.id.gencenter_list);
        nocontent_tx = v.findViewById(R.id.nocontent_tx);
        nocontent_btn = v.findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = v.findViewById(R.id.nocontent_linear);
        // The empty-state panel takes the full screen width and 58% of its height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(getActivity()),
                (int) (DynamicView.dynamicHeight(getActivity()) * 0.58),
                nocontent_img);
        nocontent_tx.setTextSize(14f);
        nocontent_tx.setMinLines(6);
        materialAdapter = new BudgetEditPurchaseMaterialListAdapter(this.getActivity(), mateScreens);
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);
        nocontent_btn.setText("添加材料");
        nocontent_tx.setText("暂无材料\n请添加");
        // Starts in the empty state until Bind has rows to show.
        nocontent_img.setVisibility(View.VISIBLE);
        gencenter_list.setVisibility(View.GONE);
        update_tijiao.setOnClickListener(this);
    }

    @Override
    protected void executeLoad() {
        getData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to page 1 makes Bind clear the old rows, so the list is rebuilt rather than
        // extended.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Bind appends this page to the rows already loaded, for example rows 1 to 20 then 21 to
        // 40 when Config.pageSize is 20.
        pageIndex = pageIndex + 1;
        getData();
    }

    /**
     * The company code forms the host name (the custom domain, when one is set, replaces it).
     * bigCategory and the user name go into the query unencoded.
     */
    private void getData() {
        // The loading dialog is closed again in onSuccess or onFailure.
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET(Utils.getCompanyHost("https://" + mCompanyCode + ".tenant-portal.example") + "/ajaxsql/GetDocumentList.ashx?" +
                        "action=getbudgetproductlist&projectinfo=" + projectId + "&mobile=" + Utils.getUsername(getActivity()) + "&bigCategory=" + bigCategory + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize
                , 357, this);
    }

    private void Bind(String result) {
        // Runs only after onSuccess has seen status 200, so the else branch only shows when the
        // second parse gives a different status.
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (jsonobj.getIntValue("status") == 200) {
            // Page 1 starts the list over; any later page is added after the rows already held.
            if (pageIndex == 1) {
                allScreens.clear();
                mateScreens.clear();
            }
            // The payload nests a "rows" array inside the "data" object, and each level is parsed
            // again from its string form.
            JSONArray rows = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
            if (rows != null && rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    if (obj != null) {
                        Material.AuxiliaryPurchaseMaterialList entity = new Material.AuxiliaryPurchaseMaterialList();
                        // Each row becomes a new entity; the trailing comments give the field
                        // meanings in the server's terms.
                        entity.id = obj.getIntValue("id");//材料主键
                        entity.j_property = obj.getIntValue("j_property");//材料类型
                        entity.proposedId = obj.getIntValue("proposedId");//提报记录主键Id
                        entity.name = obj.getString("name");//材料名称
                        entity.j_number = obj.getString("j_number");//材料编号
                        //材料数量
                        entity.amount = obj.getString("amount") + "";
                        entity.spec = obj.getString("spec");//规格
                        entity.barCode = obj.getString("barCode");//条码
                        entity.brandName = obj.getString("brandName");//品牌名称
                        entity.categoryName = obj.getString("categoryName");//类别名称
                        entity.j_salePrice = obj.getString("j_salePrice");//参考价格
                        entity.stock = obj.getString("repertoryBlance");//库存
                        entity.imgPath = obj.getString("imgPath");//材料图片
                        //判断列表材料是否选中
                        if (goodids.contains(entity.id + "")) {
                            entity.isChoise = 1;
                        }
                        // Records the item's position in the whole list, e.g. the first row of
                        // page 2 after 20 loaded rows gets 20.
                        entity.datasize = mateScreens.size();
                        // Every item starts with a quantity of 1; calculationMaterial multiplies
                        // this by the sale price.
                        entity.count = 1;
                        mateScreens.add(entity);
                    }
                }
            }
            // The snapshot is rebuilt from the whole displayed list, not only from the page just
            // received.
            allScreens.clear();
            allScreens.addAll(mateScreens);
            materialAdapter.notifyDataSetChanged();
            // Switches between the empty-state panel and the list depending on whether any rows
            // remain.
            if (mateScreens.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
        } else {
            DialogBox.alert(getActivity(), jsonobj.getString("msg"));
        }
    }

    /**
     * Parses the same row layout as Bind but into a new list that never touches the displayed one,
     * then opens NewPurchaseActivity with those rows.
     */
    private void initBind(String result) {
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (jsonobj.getIntValue("status") == 200) {
            List<Material.AuxiliaryPurchaseMaterialList> mate = new ArrayList<>();
            JSONArray rows = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
            if (rows != null && rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    if (obj != null) {
                        Material.AuxiliaryPurchaseMaterialList entity = new Material.AuxiliaryPurchaseMaterialList();
                        entity.id = obj.getIntValue("id");//材料主键
                        entity.j_property = obj.getIntValue("j_property");//材料类型
                        entity.proposedId = obj.getIntValue("proposedId");//提报记录主键Id
                        entity.name = obj.getString("name");//材料名称
                        entity.j_number = obj.getString("j_number");//材料编号
                        //材料数量
                        entity.amount = obj.getString("amount") + "";
                        entity.spec = obj.getString("spec");//规格
                        entity.barCode = obj.getString("barCode");//条码
                        entity.brandName = obj.getString("brandName");//品牌名称
                        entity.categoryName = obj.getString("categoryName");//类别名称
                        entity.j_salePrice = obj.getString("j_salePrice");//参考价格
                        entity.stock = obj.getString("repertoryBlance");//库存
                        entity.imgPath = obj.getString("imgPath");//材料图片
                        //判断列表材料是否选中
                        if (goodids.contains(entity.id + "")) {
                            entity.isChoise = 1;
                        }
                        entity.datasize = mateScreens.size();
                        entity.count = 1;
                        mate.add(entity);
                    }
                }
            }
            Intent intentPurchase = new Intent(getActivity(), NewPurchaseActivity.class);
            intentPurchase.putExtra("nodeType", 1);
            intentPurchase.putExtra("projectId", projectId);
            // The list goes through the Intent as a Serializable, so the entity class has to be
            // serializable for startActivity to work.
            intentPurchase.putExtra("mateScreens", (Serializable) mate);
            startActivity(intentPurchase);
        } else {
            DialogBox.alert(getActivity(), jsonobj.getString("msg"));
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Finishes the pull animation and closes the loading dialog whatever the request code,
        // before the result is routed.
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        // 357 is the paged list load from getData; 355 is the select-all load started from the
        // submit button.
        if (code == 357) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                ToastUtils.showShortToast(getActivity(), jsonobj.getString("msg"));
            }
        } else if (code == 355) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                initBind(result);
            } else {
                ToastUtils.showShortToast(getActivity(), jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nocontent_btn:
                // A local list built from every loaded item's id, handed to the picker alongside
                // allScreens itself.
                ArrayList<String> goodids = new ArrayList<>();
                for (int i = 0; i < allScreens.size(); i++) {
                    goodids.add(allScreens.get(i).id + "");
                }
                Intent mIntentt = new Intent(this.getActivity(), AuxiliaryMaterialsActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing AuxiliaryMaterialsActivity to the
                // front and closes the screens above it rather than stacking a second copy.
                mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntentt.putExtra("createPurchase", 1);
                mIntentt.putExtra("projectId", projectId);
                mIntentt.putExtra("companycode", mCompanyCode);
                mIntentt.putStringArrayListExtra("goodids", goodids);
                mIntentt.putExtra("mates", (Serializable) allScreens);
                startActivity(mIntentt);
                break;
            case R.id.update_tijiao:
                // With select-all ticked, the fragment ignores what is on screen and asks the
                // server for every budget item in one page of up to 4000; initBind then sends them
                // all.
                if (checkCb.isChecked()) {
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_GET(Utils.getCompanyHost("https://" + mCompanyCode + ".tenant-portal.example") + "/ajaxsql/GetDocumentList.ashx?" +
                            "action=getbudgetproductlist&projectinfo=" + projectId + "&mobile=" + Utils.getUsername(getActivity()) + "&bigCategory=" + bigCategory + "&pageIndex=1&pageSize=4000"
                            , 355, this);
                } else {
                    // Finds the first item with a quantity of 0, ticked or not, and blocks
                    // submission while one exists.
                    int materialPosition = -1;
                    for (int i = 0; i < mateScreens.size(); i++) {
                        if (mateScreens.get(i).count == 0) {
                            materialPosition = i;
                            break;
                        }
                    }
                    if (materialPosition >= 0) {
                        try {
                            // The item's name goes in front of the message, e.g. "Cement，数量不能为0";
                            // if reading the name throws, the plain message is shown instead.
                            ToastUtils.showShortCenterToast(getActivity(), mateScreens.get(materialPosition).name + "，数量不能为0");
                        } catch (Exception e) {
                            ToastUtils.showShortCenterToast(getActivity(), "数量不能为0");
                        }
                    } else {
                        // Only ticked items are sent; when none are ticked a prompt is shown and
                        // no screen opens.
                        List<Material.AuxiliaryPurchaseMaterialList> mate = new ArrayList<>();
                        for (int i = 0; i < mateScreens.size(); i++) {
                            if (mateScreens.get(i).isChoise == 1) {
                                mate.add(mateScreens.get(i));
                            }
                        }
                        if (mate.size() == 0) {
                            ToastUtils.showShortCenterToast(getActivity(), "添加前请先选择预算材料");
                        } else {
                            Intent intentPurchase = new Intent(getActivity(), NewPurchaseActivity.class);
                            intentPurchase.putExtra("nodeType", 1);
                            intentPurchase.putExtra("projectId", projectId);
                            intentPurchase.putExtra("mateScreens", (Serializable) mate);
                            startActivity(intentPurchase);
                        }
                    }
                }
                break;
            case R.id.check_linear:
                // setChecked also fires the box's checked-change listener, which sets the same
                // flags across mateScreens.
                if (checkCb.isChecked()) {
                    checkCb.setChecked(false);
                    for (int i = 0; i < mateScreens.size(); i++) {
                        Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(i);
                        entity.isChoise = 0;
                        mateScreens.set(i, entity);
                    }
                    materialAdapter.notifyDataSetChanged();
                } else {
                    checkCb.setChecked(true);
                    for (int i = 0; i < mateScreens.size(); i++) {
                        Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(i);
                        entity.isChoise = 1;
                        mateScreens.set(i, entity);
                    }
                    materialAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            View editView = getActivity().getWindow().peekDecorView();
            if (editView != null) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void itemIntent(int position) {

    }

    @Override
    public void delete(final int position) {
        new AlertDialog(getActivity()).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料？")
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is read from mateScreens before that row is removed, because the
                        // removal further down changes which item sits at position.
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

    @Override
    public void edit(int position) {
        if (position == 1) {
            purchaseBottomLinear.setVisibility(View.INVISIBLE);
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

    @Override
    public void subtract(int position) {
        calculationMaterial();
    }

    @Override
    public void operation(int position) {
        calculationMaterial();
    }

    @Override
    public void input(int position, String value) {
        if (!TextUtils.isEmpty(value)) {
            Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(position);
            try {
                entity.count = Double.valueOf(value);
                mateScreens.set(position, entity);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void end(int position, String value) {
        if (!TextUtils.isEmpty(value)) {
            Material.AuxiliaryPurchaseMaterialList entity = mateScreens.get(position);
            try {
                entity.count = Double.valueOf(value);
                mateScreens.set(position, entity);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void setAdd(String id) {
        calculationMaterial();
    }

    @Override
    public void setRemove(String id) {
        calculationMaterial();
    }

    /**
     * 计算材料数量和价格
     */
    private void calculationMaterial() {
        // Sums price times quantity and the quantities over ticked items, e.g. ticked items at
        // "12.5" × 2 and "3" × 1 show a count of 3.0 and ¥28.0.
        double money = 0;
        double count = 0;
        // If any ticked item's price is missing or not a number, Double.valueOf throws, the catch
        // drops the exception, and both labels keep their old text.
        try {
            for (int i = 0; i < mateScreens.size(); i++) {
                if (mateScreens.get(i).isChoise == 1) {
                    money = DoubleArithUtil.add(money, DoubleArithUtil.mul(Double.valueOf(mateScreens.get(i).j_salePrice), mateScreens.get(i).count));
                    count = DoubleArithUtil.add(count, mateScreens.get(i).count);
                }
            }
            String moneyStr = money + "";
            selectMaterialCount.setText("" + count);
            selectMaterialMoney.setText("¥" + moneyStr);
        } catch (Exception e) {

        }
    }

    /**
     * 初始化滑动菜单栏
     */
    void initSwipeMenu() {
        // Each row gets a single 100dp red "删除" button; pressing it removes the row without the
        // confirmation dialog that delete shows.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item2 = new SwipeMenuItem(getActivity());
                item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item2.setWidth(Utils.dp2px(getActivity(), 100));
                item2.setTitle("删除");
                item2.setTitleSize(18);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Removes the item from goodids, from allScreens by id and from mateScreens by
                // position, then refreshes the totals and the empty-state switch.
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
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                // Returning false lets the menu close after the item is handled.
                return false;
            }
        });
    }

    /**
     * 传递参数
     */
    public static PurchaseFragment newInstance(int cspId, int projectId, String bigCategory, String mCompanyCode) {
        // The keys must match the ones onCreate reads from getArguments.
        Bundle bundle = new Bundle();
        bundle.putInt("cspId", cspId);
        bundle.putInt("projectId", projectId);
        bundle.putString("bigCategory", bigCategory);
        bundle.putString("mCompanyCode", mCompanyCode);
        PurchaseFragment fragment = new PurchaseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reloads from page 1 when another screen announces that the project's purchase materials have
     * changed.
     */
    class PurchaseBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //修改采购材料列表
            if (intent.getAction().equals("project_purchase_info")) {
                pageIndex = 1;
                getData();
            }
        }
    }
}
