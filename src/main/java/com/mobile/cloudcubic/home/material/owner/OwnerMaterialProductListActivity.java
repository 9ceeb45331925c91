/*
 * Shows and edits the list of materials chosen for one region of a project, with the region name,
 * total amount and material count in a header. The list is fetched with a GET under request code
 * 355, and Bind parses the reply into mateScreens, the same list object the adapter draws. Rows
 * come in four ways: a reload, an "addMaterials" broadcast that appends a scanned item, quantity
 * edits through the adapter's OwnerCount callbacks, and removal through the swipe menu. Save and
 * delete both reply under code 357; on success the list is fetched again and a Boolean true is
 * posted on EventBus. Because this activity is registered for Boolean events, that post also
 * reaches its own onEventMainThread. The "status" extra (1 submitted, 0 not) and the server flags
 * isHideOperate and isRemoveScanSelect decide which scan, search, save and delete controls appear.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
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

@SuppressLint("HandlerLeak")
public class OwnerMaterialProductListActivity extends BaseObjectActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MaterialListProductAdapter.OwnerCount {
    /**
     * Shared by reference with materialAdapter, so it is cleared and refilled in place and then
     * followed by notifyDataSetChanged; the save loop, the delete request and the row callbacks
     * all index into it by adapter position.
     */
    private List<Material.MaterialList> mateScreens = new ArrayList<>();
    private MaterialListProductAdapter materialAdapter;
    private SideslipListView gencenter_list;
    private TextView materialTitle, materailMoney, materialNum;
    private ImageView nocontent;
    private RelativeLayout nocontent_img;
    private Button nocontent_btn;
    private Button submitBtn;// 保存
    private TextView nocontent_tx;
    private PullToRefreshScrollView mScrollView;
    /**
     * Read once from the intent and never changed afterwards. It picks which empty-state view is
     * shown, and only 0 enables the swipe-to-delete menu.
     */
    private int status;//1：已提交，0：未提交
    private int id, projectId;//chonseRegionId,
    /**
     * Built once in onCreate from id and projectId, then reused unchanged for every reload: the
     * first load, pull-down, EventBus refresh and after a 357 success.
     */
    private String url;
    private BroadReceiver broad;
    /**
     * Taken from each list reply. When it is 1, scanning opens the scanner directly with
     * setmealtype -99; any other value first shows a three-item sheet.
     */
    private int isRemoveScanSelect;
    /**
     * Taken from each list reply; 1 hides the add and save buttons and the title-bar icons, and
     * blocks both title-bar actions.
     */
    private int isHideOperate;
    /**
     * Row index of the last per-row add request, kept in a field so the sheet callbacks built in
     * click can read it after the dialog closes.
     */
    private int mPositionClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);//订阅自己
        id = getIntent().getIntExtra("id", 0);
        projectId = getIntent().getIntExtra("projectId", 1322);
        status = getIntent().getIntExtra("status", 0);
        submitBtn = findViewById(R.id.submit_btn);
        gencenter_list = findViewById(R.id.gencenter_list);
        materialTitle = findViewById(R.id.material_title);
        materailMoney = findViewById(R.id.materail_money);
        materialNum = findViewById(R.id.material_num);

        nocontent = findViewById(R.id.nocontent_img);
        nocontent_tx = findViewById(R.id.nocontent_tx);
        nocontent_btn = findViewById(R.id.nocontent_btn);
        nocontent_img = findViewById(R.id.nocontent_linear);
        // Stretches the empty-state layout and image to full screen width and 58% of screen
        // height; for example, a 1920-pixel height gives (int) 1113.6 = 1113 pixels.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent);
        // Only an unsubmitted list shows the scan and search icons that onIntentClick and
        // onIntentClick1 respond to.
        if (status != 1) {
            setOperationImage(R.mipmap.icon_all_owner_sweep);
            setOperationImage1(R.mipmap.icon_all_search_sel);
        }
        submitBtn.setText("保存");
        submitBtn.setOnClickListener(this);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        // setPurchaseCountListener returns the adapter, so this one line both builds it and routes
        // its row callbacks (click, itemClick, input, end and the empty ones) back to this
        // activity.
        materialAdapter = new MaterialListProductAdapter(this, mateScreens).setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        nocontent_btn.setText("扫码添加");
        nocontent_tx.setText("暂无材料\n扫码请添加");
        url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonsemateriallist&regionId=" + id + "&projectId=" + projectId + "&version=1";
        nocontent_btn.setOnClickListener(this);

        mScrollView = findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; there is no paging, so
        // pull-up just ends the refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);  /*参数二表示刷新的模式*/
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mScrollView.setLayoutParams(params);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Reloads with the same url and code 355; onSuccess or onFailure ends the refresh
                // indicator.
                _Volley().volleyRequest_GET(url, 355, OwnerMaterialProductListActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();//结束刷新样式
            }
        });

        // Scanner screens add a material by broadcasting "addMaterials"; this receiver appends it
        // without a server round trip. It is unregistered in onDestroy.
        broad = new BroadReceiver();
        IntentFilter filter = new IntentFilter("addMaterials");
        BRConstants.registerReceiver(this, broad, filter);
        setLoadingDiaLog(true);
        // The first load; the dialog opened on the line above is closed in onSuccess or onFailure.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    //接收刷新事件
    public void onEventMainThread(Boolean isRefresh) {
        // Only true triggers a reload, and false is ignored. The list is emptied first, so stale
        // rows vanish while the request runs; Bind clears it again anyway before filling.
        if (isRefresh) {
            if (mateScreens != null)
                mateScreens.clear();
            else
                mateScreens = new ArrayList<>();

            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET(url, 355, this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_selectionproductlist_activity);
    }

    @Override
    protected String setTitleString() {
        return "材料列表";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {/*扫码*/
        // Scanning is allowed only while operations are not hidden and the list is not submitted,
        // matching the icons set up in onCreate.
        if (isHideOperate != 1 && status != 1) {

            if (isRemoveScanSelect == 1) {
                Intent inte = new Intent(this, CaptuActivity.class);//扫二维码
                Bundle data = new Bundle();
                data.putInt("num", 3);//自定义的数据
                inte.putExtra("data", data);
                inte.putExtra("id", id);
                inte.putExtra("setmealtype", -99);//表示外+内+升级
                inte.putExtra("projectId", projectId);
                startActivity(inte);
            } else {
                // Three sheet items, each labelled with the stored "OwnerPackageName" preference
                // text plus a suffix; in the order shown they pass setmealtype 0, 1 and 2 to the
                // scanner.
                ActionSheetDialog action = new ActionSheetDialog(this);
                action.builder();
                action.setTitle("请选择扫码选材的方式");
                action.setCancelable(true);
                action.setCanceledOnTouchOutside(true);
                action.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName") + "外材料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent inte = new Intent(OwnerMaterialProductListActivity.this, CaptuActivity.class);//扫二维码
                        Bundle data = new Bundle();
                        data.putInt("num", 3);//自定义的数据
                        inte.putExtra("data", data);
                        inte.putExtra("id", id);
                        inte.putExtra("setmealtype", 0);
                        inte.putExtra("projectId", projectId);
                        startActivity(inte);
                    }
                });
                action.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName") + "内材料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent inte = new Intent(OwnerMaterialProductListActivity.this, CaptuActivity.class);//扫二维码
                        Bundle data = new Bundle();
                        data.putInt("num", 3);//自定义的数据
                        inte.putExtra("data", data);
                        inte.putExtra("id", id);
                        inte.putExtra("setmealtype", 1);
                        inte.putExtra("projectId", projectId);
                        startActivity(inte);
                    }
                });
                action.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName") + "升级材料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent inte = new Intent(OwnerMaterialProductListActivity.this, CaptuActivity.class);//扫二维码
                        Bundle data = new Bundle();
                        data.putInt("num", 3);//自定义的数据
                        inte.putExtra("data", data);
                        inte.putExtra("id", id);
                        inte.putExtra("setmealtype", 2);
                        inte.putExtra("projectId", projectId);
                        startActivity(inte);
                    }
                });
                action.show();
            }
        }
    }

    @Override
    protected void onIntentClick1(View v) {
        // Opens the material search screen with status 1 for this project and region, under the
        // same hidden and submitted checks as scanning.
        if (isHideOperate != 1) {
            if (status != 1) {
                Intent intent = new Intent(this, OwnerRecordActivity.class);
                intent.putExtra("status", 1);
                intent.putExtra("projectId", projectId);
                intent.putExtra("chonseRegionId", id);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // The loading dialog and the pull indicator are closed before the code is checked, so they
        // close for every reply, including a status other than 200.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            // A 200 in the body's "status" means success; any other value shows the server's "msg"
            // text and leaves the current rows as they are.
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (code == 357) {//修改保存
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // After a save or delete succeeds, the list is fetched again under code 355; no
                // loading dialog is reopened for this reload.
                _Volley().volleyRequest_GET(url, 355, this);
                // Notifies other subscribers to refresh. Since this activity is also subscribed to
                // Boolean, onEventMainThread here runs as well and issues one more list request.
                EventBus.getDefault().post(true);//手动发送
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // Chooses the empty-state view the same way Bind does for an empty list: the bare image
        // when submitted, otherwise the layout with the scan button.
        if (status == 1)
            nocontent.setVisibility(View.VISIBLE);
        else
            nocontent_img.setVisibility(View.VISIBLE);
        gencenter_list.setVisibility(View.GONE);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    public void Bind(String json) {
        // The "data" field is read as a string and parsed again into an object, which holds the
        // header values, the flags and the "rows" array.
        JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
        isRemoveScanSelect = data.getIntValue("isRemoveScanSelect");
        materialTitle.setText(data.getString("name"));
        materailMoney.setText("" + data.getString("totalAmount"));
        materialNum.setText("" + data.getString("totalRMaterialCount"));
        // Clearing before filling makes each reply replace the rows rather than append to them,
        // including rows added by broadcast since the last load.
        mateScreens.clear();
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        if (rows != null && rows.size() > 0) {
            for (int i = 0; i < rows.size(); i++) {
                // Each row is turned back into text and parsed again; null rows are skipped, so
                // the list can be shorter than "rows".
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    Material.MaterialList entity = new Material.MaterialList();
                    entity.id = obj.getIntValue("id");
                    entity.goodsId = obj.getIntValue("goodsid");
                    entity.setmealType = obj.getIntValue("setmealType");
                    entity.name = obj.getString("goodsName");
                    // ownerState comes from the top-level "status", so every row gets the same
                    // value.
                    entity.ownerState = data.getIntValue("status");
                    entity.state = obj.getIntValue("state");
                    entity.HeadImage = obj.getString("imgPath");
                    entity.j_Number = obj.getString("j_number");
                    entity.model = obj.getString("spec");
                    entity.otherSpec = obj.getString("multiSpecStr");
                    entity.Specifications = obj.getString("barCode");
                    // The server's "number" is kept twice: as text, and as the double count that
                    // input and end overwrite and that Save sends. A missing number gives count 0.
                    entity.number = obj.getString("number");
                    entity.count = obj.getDoubleValue("number");
                    entity.price = obj.getString("salePrice");
                    entity.isLimit = obj.getIntValue("isLimit");
                    entity.productType = obj.getIntValue("type");
                    entity.isShowTemplatename = obj.getIntValue("isShowTemplatename");//是否加载项目名称
                    entity.productName = obj.getString("templatename");//商品模板项目名称

                    mateScreens.add(entity);
                }
            }
        }

        // An empty result hides both the list and Save. A non-empty one shows them and hides both
        // empty-state views, whichever of them was showing before.
        if (mateScreens.size() == 0) {
            if (status == 1)
                nocontent.setVisibility(View.VISIBLE);
            else
                nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
            submitBtn.setVisibility(View.GONE);
        } else {
            submitBtn.setVisibility(View.VISIBLE);
            nocontent_img.setVisibility(View.GONE);
            nocontent.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }

        materialAdapter.notifyDataSetChanged();
        // The listener is set again on every bind; onItemClick itself does nothing.
        gencenter_list.setOnItemClickListener(this);

        // Read after the visibility block above, so a 1 overrides the Save button shown there; it
        // also passes 0 to both title-bar image setters.
        isHideOperate = data.getIntValue("isHideOperate");//1隐藏
        if (isHideOperate == 1) {
            nocontent_btn.setVisibility(View.GONE);
            submitBtn.setVisibility(View.GONE);
            setOperationImage(0);
            setOperationImage1(0);
        }
        // Only status 0 installs the delete menu, so a submitted list, or any other status value,
        // gets no swipe action.
        if (status == 0) {//未提交的才能侧滑菜单
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    createMenu(menu);
                }

                private void createMenu(SwipeMenu menu) {
                    SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());// create "delete" item
                    // Red background of the delete item; its width is 100dp turned into pixels by
                    // dp2px.
                    item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    item2.setWidth(dp2px(100));// set item width
                    item2.setTitle("删除");// set item title
                    item2.setTitleSize(18);// set item title fontsize
                    item2.setTitleColor(Color.WHITE);// set item title font color
                    menu.addMenuItem(item2);// add to menu
                }
            };
            gencenter_list.setMenuCreator(creator);
            //点击响应里面有按钮的
            gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    if (status == 1)
                        DialogBox.alert(OwnerMaterialProductListActivity.this, "已提交不能删除!");
                    else {
                        new AlertDialog(OwnerMaterialProductListActivity.this)
                                .builder()
                                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                .setMsg("您确定要删除该材料信息？")
                                .setCancelable(false)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The delete request names the row by goodsId, id and
                                        // productType, read from mateScreens at the moment of
                                        // confirming. Its reply comes back under code 357, the
                                        // same path as Save.
                                        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=deleteregionmaterial&projectId=" + projectId + "&chonseRegionId=" + id
                                                + "&goodsId=" + mateScreens.get(position).goodsId + "&id=" + mateScreens.get(position).id + "&type=" + mateScreens.get(position).productType, 357, OwnerMaterialProductListActivity.this);
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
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
     * applyDimension multiplies by the screen density, and the cast truncates; at density 3.0,
     * dp2px(100) returns 300, and at 1.5 it returns 150.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The same scan choice as the title-bar icon. There is no hidden or submitted check
            // here because Bind hides this button when isHideOperate is 1.
            case R.id.nocontent_btn://扫码添加
                if (isRemoveScanSelect == 1) {
                    Intent inte = new Intent(this, CaptuActivity.class);//扫二维码
                    Bundle data = new Bundle();
                    data.putInt("num", 3);//自定义的数据
                    inte.putExtra("data", data);
                    inte.putExtra("id", id);
                    inte.putExtra("setmealtype", -99);//表示外+内+升级
                    inte.putExtra("projectId", projectId);
                    startActivity(inte);
                } else {
                    ActionSheetDialog action = new ActionSheetDialog(this);
                    action.builder();
                    action.setTitle("请选择扫码选材的方式");
                    action.setCancelable(true);
                    action.setCanceledOnTouchOutside(true);
                    action.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName") + "外材料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent inte = new Intent(OwnerMaterialProductListActivity.this, CaptuActivity.class);//扫二维码
                            Bundle data = new Bundle();
                            data.putInt("num", 3);//自定义的数据
                            inte.putExtra("data", data);
                            inte.putExtra("id", id);
                            inte.putExtra("setmealtype", 0);
                            inte.putExtra("projectId", projectId);
                            startActivity(inte);
                        }
                    });
                    action.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName") + "内材料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent inte = new Intent(OwnerMaterialProductListActivity.this, CaptuActivity.class);//扫二维码
                            Bundle data = new Bundle();
                            data.putInt("num", 3);//自定义的数据
                            inte.putExtra("data", data);
                            inte.putExtra("id", id);
                            inte.putExtra("setmealtype", 1);
                            inte.putExtra("projectId", projectId);
                            startActivity(inte);
                        }
                    });
                    action.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName") + "升级材料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent inte = new Intent(OwnerMaterialProductListActivity.this, CaptuActivity.class);//扫二维码
                            Bundle data = new Bundle();
                            data.putInt("num", 3);//自定义的数据
                            inte.putExtra("data", data);
                            inte.putExtra("id", id);
                            inte.putExtra("setmealtype", 2);
                            inte.putExtra("projectId", projectId);
                            startActivity(inte);
                        }
                    });
                    action.show();
                }
                break;
            // Collects every row's count, including values typed since the last load, and posts
            // them in one request; the reply is handled under code 357.
            case R.id.submit_btn: //保存
                Map<String, String> params = new HashMap<>();
                String regionMaterials = "";
                // Builds "id|count" pairs joined by commas, e.g. rows (id 5, count 2.0) and (id 7,
                // count 1.5) give "5|2.0,7|1.5". Rows with goodsId 0 or a negative goodsId are
                // skipped, and the rows after them are still sent.
                for (int i = 0; i < mateScreens.size(); i++) {
                    if (mateScreens.get(i).goodsId > 0) {
                        if (TextUtils.isEmpty(regionMaterials))
                            regionMaterials = mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                        else
                            regionMaterials += "," + mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                    } else if (mateScreens.get(i).goodsId != 0)
                        continue;
                }
                // Sent under the key "regionmaterils". If no row has a positive goodsId, the value
                // is an empty string.
                params.put("regionmaterils", regionMaterials);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=editregionmaterial&projectId=" + projectId, 357, params, this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register calls in onCreate, so the activity stops receiving broadcasts
        // and EventBus posts once it is destroyed.
        unregisterReceiver(broad);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Appends the Serializable "materials" extra as a new row and shows the list at once. Save
     * appears only when operations are not hidden; the row is not saved on the server until Save
     * is pressed.
     */
    private class BroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("addMaterials")) {
                mateScreens.add((Material.MaterialList) intent.getSerializableExtra("materials"));
                nocontent_img.setVisibility(View.GONE);
                nocontent.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
                if (isHideOperate != 1)
                    submitBtn.setVisibility(View.VISIBLE);
                materialAdapter.notifyDataSetChanged();
            }
        }
    }

    //=============================================item中条目内按钮监听=======================================================
    @Override
    public void click(int position) {/*选材和扫码*/
        // Kept in the field so both sheet callbacks below read the row that was clicked, even
        // though they run later.
        mPositionClick = position;//记录最后操作的位置
        ActionSheetDialog action = new ActionSheetDialog(this);
        action.builder();
        action.setTitle("请选择添加选材的方式");
        action.setCancelable(true);
        action.setCanceledOnTouchOutside(true);
        action.addSheetItem("搜索材料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // The search option passes the clicked row's id and productType along with status
                // 1, the project and the region.
                Intent intent = new Intent(OwnerMaterialProductListActivity.this, OwnerRecordActivity.class);
                intent.putExtra("status", 1);
                intent.putExtra("projectId", projectId);
                intent.putExtra("chonseRegionId", id);
                intent.putExtra("productId", mateScreens.get(mPositionClick).id);
                intent.putExtra("productType", mateScreens.get(mPositionClick).productType);
                startActivity(intent);
            }
        });
        action.addSheetItem("扫码选材", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Intent inte = new Intent(OwnerMaterialProductListActivity.this, CaptuActivity.class);//扫二维码
                Bundle data = new Bundle();
                data.putInt("num", 3);//自定义的数据
                inte.putExtra("data", data);
                inte.putExtra("id", id);
                // The scan option always uses setmealtype 0 and passes the clicked row's id and
                // productType.
                inte.putExtra("setmealtype", 0);
                inte.putExtra("projectId", projectId);
                inte.putExtra("productId", mateScreens.get(mPositionClick).id);
                inte.putExtra("productType", mateScreens.get(mPositionClick).productType);
                startActivity(inte);
            }
        });
        action.show();
    }

    @Override
    public void itemClick(int position) {
        // Opens the detail screen for one row. goodsId is sent as a string, while the row id is
        // sent twice, as "id" and as "productId"; isAdd false marks it as an existing row.
        Intent intent = new Intent(this, MaterialDetailsActivity.class);
        intent.putExtra("status", status);//提交的状态
        intent.putExtra("chonseRegionId", id);
        intent.putExtra("projectId", projectId);
        intent.putExtra("goodsId", "" + mateScreens.get(position).goodsId);
        intent.putExtra("id", mateScreens.get(position).id);
        intent.putExtra("setmealtype", mateScreens.get(position).setmealType);
        intent.putExtra("productId", mateScreens.get(position).id);
        intent.putExtra("productType", mateScreens.get(position).productType);
        intent.putExtra("isAdd", false);
        startActivity(intent);
    }

    @Override
    public void select(int position) {

    }

    @Override
    public void edit(int position) {

    }

    @Override
    public void onLong(int position) {

    }

    @Override
    public void input(int position, String value) {/*数量*/
        // Empty text is ignored, so clearing the field keeps the old count. Text such as "2.5"
        // sets count to 2.5, while text that does not parse (for example "1.2.3") throws inside
        // the try and leaves count unchanged.
        if (!TextUtils.isEmpty(value)) {
            Material.MaterialList entity = mateScreens.get(position);
            try {
                entity.count = Double.valueOf(value);
                // Writes the same object back at its index; the change is already visible through
                // entity, so the list keeps the same size and order.
                mateScreens.set(position, entity);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void end(int position, String value) {
        // Same parsing as input, run when editing of the field ends, so the last value typed is
        // kept even if input was not called with it.
        if (!TextUtils.isEmpty(value)) {
            Material.MaterialList entity = mateScreens.get(position);
            try {
                entity.count = Double.valueOf(value);
                mateScreens.set(position, entity);
            } catch (Exception e) {
            }
        }
    }
}
