/*
 * Shows the materials chosen for one region of a project stage, grouped under position headers,
 * and lets the user scan or search to add materials, edit quantities, delete rows and save. A GET
 * request answered with code 355 reaches onSuccess, which hands the JSON to Bind. Bind rebuilds
 * the shared mateScreens list that the adapter draws. The adapter's callbacks (click, itemClick,
 * input, end) read or change entries of that same list by position. Swipe deletes and the save
 * broadcast send requests answered with code 357, and on success those reload the list with 355. A
 * receiver registered in onCreate and unregistered in onDestroy lets other screens add a row,
 * reload or save, using actions suffixed with this fragment's index.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.fragment;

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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.mobile.cloudcubic.home.material.owner.MaterialDetailsActivity;
import com.mobile.cloudcubic.home.material.owner.MaterialListProductAdapter;
import com.mobile.cloudcubic.home.material.owner.OwnerRecordActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选材列表
 */
@SuppressLint("HandlerLeak")
public class MaterialProductListFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener, MaterialListProductAdapter.OwnerCount {

    private ImageView nocontent;
    private TextView nocontent_tx;
    private Button nocontent_btn;
    private RelativeLayout nocontent_img;
    private MaterialListProductAdapter materialAdapter;
    private SideslipListView gencenter_list;
    /**
     * Filled from the fragment arguments in onCreate. id is the chosen region and goes into the
     * list URL, the delete request and every launched intent. status 0 turns on the swipe delete
     * menu, and status also picks which empty view is shown.
     */
    private int projectId, stage, id, status;
    /**
     * Built once in initView from id, projectId and stage, so the arguments must be read before
     * initView runs. Later changes to those fields do not change the list URL.
     */
    private String url;
    private TextView materailMoney, materialTitle, materialNum;
    private PullToRefreshScrollView mScrollView;
    /**
     * Backing list shared with the adapter. Each position header row (isRegionItem 2) is followed
     * by its material rows, and the positions passed to the adapter callbacks index straight into
     * this list.
     */
    private List<Material.MaterialList> mateScreens = new ArrayList<>();
    /**
     * isRemoveScanSelect comes from the server in Bind. index comes from the arguments and
     * suffixes two broadcast actions, so each instance reacts only to its own reload and save
     * broadcasts; index 0 also loads at once.
     */
    private int isRemoveScanSelect,index;
    /**
     * Stores the position passed to click, so the sheet listeners created there read the row that
     * was tapped when they fire later.
     */
    private int mPositionClick;

    /**
     * Order matters here: read the arguments, then initView builds the URL from them, then the
     * receiver is registered, then only the first page starts loading.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_material_owner_selectionproductlist_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            status = bundle.getInt("status");
            projectId = bundle.getInt("projectId");
            stage = bundle.getInt("stage");
            id = bundle.getInt("id");
            index = bundle.getInt("index");
        }
        initView(view);
        broad = new BroadReceiver();
        // "addMaterials" has no index suffix, so every instance that is alive receives it, unlike
        // the two suffixed actions.
        IntentFilter filter = new IntentFilter("addMaterials");
        filter.addAction("addPosition"+index);
        filter.addAction("save_marking_fragment"+index);
        BRConstants.registerReceiver(getActivity(), broad, filter);
        if (index==0){
            //只初始化第一界面，其它界面由executeLoad()加载
            setLoadingDiaLog(true);
            _getData();
        }
        return view;
    }

    /**
     * Loads for pages other than the first; nothing is requested while id is 0.
     */
    @Override
    protected void executeLoad() {
        if (id!=0){
            _getData();
        }
    }

    /**
     * Reuses the URL built in initView. The response comes back in onSuccess under code 355, which
     * sends it to Bind.
     */
    private void _getData(){
        _Volley().volleyRequest_GET(url, 355, this);//初始化列表
    }

    private void initView(View v) {
        materialTitle = (TextView) v.findViewById(R.id.material_delivery);
        materailMoney = (TextView) v.findViewById(R.id.material_money);
        materialNum = (TextView) v.findViewById(R.id.material_num);
        gencenter_list = (SideslipListView) v.findViewById(R.id.gencenter_list);
        nocontent = (ImageView) v.findViewById(R.id.nocontent_img);
        nocontent_tx = (TextView) v.findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) v.findViewById(R.id.nocontent_btn);
        nocontent_img = (RelativeLayout) v.findViewById(R.id.nocontent_linear);
        // Sizes both empty-state views to the full screen width and 58% of the screen height. For
        // example, a 1920px-tall screen gives (int)(1920 * 0.58) = 1113px after the cast truncates
        // 1113.6.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(getActivity()),
                (int) (DynamicView.dynamicHeight(getActivity()) * 0.58),
                nocontent_img);
        DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(getActivity()),
                (int) (DynamicView.dynamicHeight(getActivity()) * 0.58),
                nocontent);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        // Registers this fragment as the adapter's OwnerCount listener, so the adapter's row
        // events come back to click, itemClick, input and end. The adapter is given mateScreens
        // itself, so notifyDataSetChanged is enough to redraw after the list changes.
        materialAdapter = new MaterialListProductAdapter(getActivity(), mateScreens).setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        nocontent_btn.setText("扫码添加");
        nocontent_tx.setText("暂无材料\n扫码请添加");
        // isNew is always 1. chooseRegion takes the region id, and stageId takes stage.
        url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonsemateriallistnew&chooseRegion=" + id + "&projectId=" + projectId + "&stageId=" + stage + "&isNew=" + 1;
        nocontent_btn.setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) v
                .findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull directions, but only pulling down reloads; pulling up just
        // closes the indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        mScrollView.setLayoutParams(params);
        mScrollView.setOnRefreshListener(this);
    }

    @Override//下拉
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        _getData();
    }

    /**
     * The whole list comes in one response, so there is nothing more to fetch here and the
     * indicator is simply closed.
     */
    @Override//上拉
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    /**
     * Hides the loading dialog and the refresh indicator before branching, so both close for every
     * request code.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Code 355 is the list load. A status of 200 passes the raw result to Bind, which parses
        // it again; any other status shows the server's msg.
        if (code == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }
        } else if (code == 357) {//删除、保存的反馈
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // After a successful delete or save, reloads the list so rows and totals match the
                // server. It also posts Boolean true and the string "mBottomMarking" on the
                // EventBus for other subscribers.
                _Volley().volleyRequest_GET(url, 355, this);//初始化列表
                EventBus.getDefault().post(true);//刷新列表
                EventBus.getDefault().post("mBottomMarking");
                ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }
        }
    }

    /**
     * On failure, shows an empty view in place of the list: the image when status is 1, otherwise
     * the container with the scan button.
     */
    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        if (status == 1) {
            nocontent.setVisibility(View.VISIBLE);
        } else {
            nocontent_img.setVisibility(View.VISIBLE);
        }
        gencenter_list.setVisibility(View.GONE);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getActivity(), obj);
    }

    /**
     * Flattens the two-level data.pRows[].rows[] JSON into mateScreens. For example, two positions
     * holding 3 and 1 materials give 6 entries: header, 3 materials, header, 1 material. The order
     * matters because the header check in the delete menu and the adapter positions both rely on
     * it.
     */
    public void Bind(String json) {
        JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
        // An isHideOperate of 1 hides the scan button in the empty view; any other value shows it.
        if (data.getIntValue("isHideOperate")==1){
            nocontent_btn.setVisibility(View.GONE);
        }else {
            nocontent_btn.setVisibility(View.VISIBLE);
        }
        isRemoveScanSelect = data.getIntValue("isRemoveScanSelect");
        materialTitle.setText("已经派送:" + data.getString("sendNum"));
        materailMoney.setText("金额:¥" + data.getString("totalAmount"));
        materialNum.setText("材料数量:" + data.getString("totalRegion"));
        // Clearing before refilling makes a reload replace the rows rather than append to them;
        // the adapter is told of the change after the empty check.
        mateScreens.clear();
        JSONArray pRows = JSON.parseArray(data.getString("pRows"));
        if (pRows != null) {
            for (int k = 0; k < pRows.size(); k++) {
                JSONObject objChild = JSON.parseObject(pRows.get(k).toString());
                if (objChild != null) {
                    Material.MaterialList entityChild = new Material.MaterialList();
                    // regionPositionChonsed is kept in regioninfo; a header's value is sent when
                    // the whole position is deleted.
                    entityChild.regioninfo = objChild.getIntValue("regionPositionChonsed");
                    entityChild.isShowPosition = objChild.getIntValue("isShowPosition");
                    entityChild.name = objChild.getString("regionPositionName");
                    entityChild.number = objChild.getString("number");

                    entityChild.totalAmount = objChild.getString("totalAmount");

                    // isRegionItem 2 marks a position header. The swipe delete checks it to choose
                    // between deleting the position and deleting one material.
                    entityChild.isRegionItem = 2;
                    mateScreens.add(entityChild);

                    JSONArray rows = JSON.parseArray(objChild.getString("rows"));
                    if (rows != null) {
                        for (int i = 0; i < rows.size(); i++) {
                            JSONObject obj = JSON.parseObject(rows.get(i).toString());
                            if (obj != null) {
                                Material.MaterialList entity = new Material.MaterialList();
                                entity.id = obj.getIntValue("id");//详情
                                // Material rows copy the parent position's regionPositionChonsed
                                // rather than reading their own object.
                                entity.regioninfo = objChild.getIntValue("regionPositionChonsed");//删除区域
                                entity.goodsId = obj.getIntValue("goodsid");
                                entity.setmealType = obj.getIntValue("setmealType");//判断是不是升级接口
                                entity.name = obj.getString("goodsName");//1材料名称
                                entity.HeadImage = obj.getString("imgPath");//2图片
                                entity.j_Number = obj.getString("j_number");//3材料编号
                                entity.model = obj.getString("spec");//4规格
                                entity.otherSpec = obj.getString("multiSpecStr");

                                entity.Specifications = obj.getString("barCode");
                                // The same "number" value is stored twice. The string number is
                                // for display, and the double count is the value that input and
                                // end change and that the save broadcast sends.
                                entity.number = obj.getString("number");//用作初始显示个数
                                entity.count = obj.getDoubleValue("number");//代表初始显示个数
                                entity.price = obj.getString("salePrice");
                                entity.productType = obj.getIntValue("type");
                                entity.isShowTemplatename = obj.getIntValue("isShowTemplatename");
                                entity.productName = obj.getString("templatename");
                                mateScreens.add(entity);
                            }
                        }
                    }
                }
            }
        }
        // With no rows, shows the empty view chosen by status as in onFailure. Otherwise, hides
        // both empty views and shows the list.
        if (mateScreens.size() == 0) {
            if (status == 1) {
                nocontent.setVisibility(View.VISIBLE);
            } else {
                nocontent_img.setVisibility(View.VISIBLE);
            }
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            nocontent.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        materialAdapter.notifyDataSetChanged();
        gencenter_list.setOnItemClickListener(this);
        // The swipe delete menu is installed only when status is 0, and it is installed again on
        // every Bind.
        if (status == 0) {
            //未提交才有个滑动功能
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    createMenu(menu);
                }

                private void createMenu(SwipeMenu menu) {
                    SwipeMenuItem item2 = new SwipeMenuItem(
                            getActivity());
                    // Red background for the single delete action.
                    item2.setBackground(new ColorDrawable(Color.rgb(0xf9, 0x3f,
                            0x25)));
                    // 100dp in pixels; at a display density of 3.0 this is 300px.
                    item2.setWidth(dp2px(100));//侧滑的宽度
                    item2.setTitle("删除");
                    item2.setTitleSize(18);
                    item2.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item2);
                }
            };
            // set creator
            gencenter_list.setMenuCreator(creator);
            gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final int position, SwipeMenu menu, final int index) {
                    if (status==1){
                        DialogBox.alert(getActivity(), "已提交不能删除!");
                        return false;
                    }
                    if (mateScreens.get(position).isRegionItem==2) {
                        // Confirmation dialog for deleting a whole position header; nothing is
                        // sent unless the positive button is pressed.
                        new AlertDialog(getActivity()).builder()
                                .setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                                .setMsg("您确定要删除该位置信息？")
                                .setCancelable(false)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=deletechonsedposition&projectId=" + projectId + "&stageId=" + stage + "&regionPositionChonsed=" + mateScreens.get(position).regioninfo, 357, MaterialProductListFragment.this);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    } else {
                        // Confirmation dialog for deleting a single material row; the cancel
                        // button does nothing.
                        new AlertDialog(getActivity()).builder()
                                .setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                                .setMsg("您确定要删除该材料信息？")
                                .setCancelable(false)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=deleteregionmaterial&projectId=" + projectId +
                                                "&chonseRegionId=" + id + "&goodsId=" + mateScreens.get(position).goodsId + "&id=" + mateScreens.get(position).id + "&type=" + mateScreens.get(position).productType, 357, MaterialProductListFragment.this);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * applyDimension multiplies dp by the display density, and the int cast drops the fraction, so
     * 100dp at density 2.625 gives 262px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Only the empty view's scan button is handled. Every scanner intent here carries a data
     * bundle with num 3, plus id and projectId.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nocontent_btn://扫码选材
                // When the server sets isRemoveScanSelect to 1, the choice sheet is skipped and
                // the scanner opens at once with setmealtype -99.
                if (isRemoveScanSelect ==1){
                    Intent inte = new Intent(getContext(), CaptuActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("num", 3);
                    inte.putExtra("data", data);
                    inte.putExtra("id", id);
                    inte.putExtra("setmealtype", -99);
                    inte.putExtra("projectId", projectId);
                    startActivity(inte);
                    return;
                }
                // Otherwise, offers three scan modes whose labels are prefixed with the stored
                // OwnerPackageName preference. They pass setmealtype 0, 1 and 2 in the order
                // listed.
                final ActionSheetDialog action = new ActionSheetDialog(getActivity());
                action.builder();
                action.setTitle("请选择扫码选材的方式");
                action.setCancelable(true);
                action.setCanceledOnTouchOutside(true);
                action.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "OwnerPackageName") + "外材料", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent inte = new Intent(getContext(), CaptuActivity.class);
                                Bundle data = new Bundle();
                                data.putInt("num", 3);
                                inte.putExtra("data", data);
                                inte.putExtra("id", id);
                                inte.putExtra("setmealtype", 0);
                                inte.putExtra("projectId", projectId);
                                startActivity(inte);
                            }
                        });
                action.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "OwnerPackageName") + "内材料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent inte = new Intent(getContext(), CaptuActivity.class);
                        Bundle data = new Bundle();
                        data.putInt("num", 3);
                        inte.putExtra("data", data);
                        inte.putExtra("id", id);
                        inte.putExtra("setmealtype", 1);
                        inte.putExtra("projectId", projectId);
                        startActivity(inte);
                    }
                });
                action.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "OwnerPackageName") + "升级材料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent inte = new Intent(getContext(), CaptuActivity.class);
                        Bundle data = new Bundle();
                        data.putInt("num", 3);
                        inte.putExtra("data", data);
                        inte.putExtra("id", id);
                        inte.putExtra("setmealtype", 2);
                        inte.putExtra("projectId", projectId);
                        startActivity(inte);
                    }
                });
                action.show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    /**
     * Adapter callback for adding a material against a row. It offers search (OwnerRecordActivity
     * with status 1) or scan (setmealtype 0). Both options pass the row's id as productId and its
     * productType, read through mPositionClick when the option is tapped.
     */
    @Override
    public void click(int position) {
        mPositionClick = position;
        final ActionSheetDialog action = new ActionSheetDialog(getActivity());
        action.builder();
        action.setTitle("请选择添加选材的方式");
        action.setCancelable(true);
        action.setCanceledOnTouchOutside(true);
        action.addSheetItem("搜索材料", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent =new Intent(getContext(), OwnerRecordActivity.class);
                        intent.putExtra("status",1);
                        intent.putExtra("projectId",projectId);
                        intent.putExtra("chonseRegionId",id);
                        intent.putExtra("productId",mateScreens.get(mPositionClick).id);
                        intent.putExtra("productType",mateScreens.get(mPositionClick).productType);
                        startActivity(intent);
                    }
                });
        action.addSheetItem("扫码选材", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent inte = new Intent(getContext(), CaptuActivity.class);
                        Bundle data = new Bundle();
                        data.putInt("num", 3);
                        inte.putExtra("data", data);
                        inte.putExtra("id", id);
                        inte.putExtra("setmealtype", 0);
                        inte.putExtra("projectId", projectId);
                        inte.putExtra("productId",mateScreens.get(mPositionClick).id);
                        inte.putExtra("productType",mateScreens.get(mPositionClick).productType);
                        startActivity(inte);
                    }
                });
        action.show();
    }
    /**
     * Opens the detail screen for the tapped row. goodsId is sent as a String, the row id is sent
     * both as id and as productId, and isAdd false marks it as an existing entry.
     */
    @Override
    public void itemClick(int position) {

        Intent intent = new Intent(getContext(), MaterialDetailsActivity.class);
        intent.putExtra("status", status);//用作编辑
        intent.putExtra("chonseRegionId", id);
        intent.putExtra("projectId", projectId);
        intent.putExtra("goodsId", mateScreens.get(position).goodsId+"");
        intent.putExtra("id", mateScreens.get(position).id);
        intent.putExtra("setmealtype", mateScreens.get(position).setmealType);
        intent.putExtra("productId",mateScreens.get(position).id);
        intent.putExtra("productType",mateScreens.get(position).productType);
        intent.putExtra("isAdd", false);
        startActivity(intent);
    }

    @Override
    public void select(int position) {
    }

    /**
     * Keeps the row's count in step with the text being typed. An empty value is ignored. A value
     * that does not parse, such as "abc", throws inside the try and is swallowed, so count keeps
     * its previous value. The same object is put back at the same position.
     */
    @Override
    public void input(final int position, String value) {

        if (TextUtils.isEmpty(value)) {
            return;
        }
        Material.MaterialList entity = mateScreens.get(position);
        try {
            entity.count = Double.valueOf(value);
            mateScreens.set(position, entity);
        } catch (Exception e) {}
    }

    /**
     * Applies the finished text to count under the same rules as input, so the last valid number
     * typed is the one the save broadcast sends.
     */
    @Override
    public void end(int position, String value) {

        if (TextUtils.isEmpty(value)) {
            return;
        }
        Material.MaterialList entity = mateScreens.get(position);
        try {
            entity.count = Double.valueOf(value);
            mateScreens.set(position, entity);
        } catch (Exception e) {
        }
    }

    @Override
    public void edit(int position) {

    }

    @Override
    public void onLong(int position) {
    }


    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private BroadReceiver broad;

    /**
     * Handles three actions: "addMaterials" appends a row sent by another screen without asking
     * the server, the suffixed "addPosition" reloads the list, and the suffixed
     * "save_marking_fragment" posts the edited counts.
     */
    private class BroadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("addMaterials")) {//添加材料
                // The appended row goes to the end of the list, after the last position's
                // materials.
                mateScreens.add((Material.MaterialList) intent.getSerializableExtra("materials"));
                materialAdapter.notifyDataSetChanged();
            } else if (intent.getAction().equals("addPosition"+index)) {//添加位置并刷新
                setLoadingDiaLog(true);
                _getData();
            }else if (intent.getAction().equals("save_marking_fragment"+index)) {
                //提交接口
                Map<String, String> params = new HashMap<>();
                String regionMaterials = "";
                boolean isZero = false;
                for (int i = 0; i < mateScreens.size(); i++) {
                    // Only rows whose isRegionItem is 0 are included, so header rows (2) are
                    // skipped.
                    if (mateScreens.get(i).isRegionItem == 0) {
                        if (mateScreens.get(i).count > 0 && mateScreens.get(i).goodsId > 0) {
                            if (TextUtils.isEmpty(regionMaterials)) {
                                regionMaterials = mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                            } else {
                                regionMaterials += "," + mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                            }
                        } else {
                            // A row with a nonzero goodsId whose count is 0 or below, or whose
                            // goodsId is negative, stops the loop and cancels the save with a
                            // toast. Rows with goodsId 0 are skipped without being sent.
                            if (mateScreens.get(i).goodsId != 0) {
                                isZero = true;
                                break;
                            }
                        }
                    }
                }
                if (isZero) {
                    ToastUtils.showShortCenterToast(getActivity(), "材料数量不能小于等于0");
                    return;
                }
                // Sent as the form field regionmaterils; this is an empty string when no row
                // qualifies. The response comes back as code 357, which reloads the list.
                params.put("regionmaterils", regionMaterials);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=editregionmaterial&projectId=" + projectId, 357, params, MaterialProductListFragment.this);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the list's drawing cache when the view is torn down; the receiver stays
        // registered until onDestroy.
        gencenter_list.destroyDrawingCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stops getting broadcasts once
        // the fragment is destroyed.
        getActivity().unregisterReceiver(broad);
    }
}
