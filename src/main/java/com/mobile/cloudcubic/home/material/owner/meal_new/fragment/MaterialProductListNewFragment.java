/*
 * Shows one region's chosen materials as a list grouped by position, loaded from the server and
 * kept in step with the host screen through broadcasts. onCreate reads the arguments, builds the
 * views and the request url, and registers a receiver. Bind then turns each response into two
 * structures that share the same entity objects. One is the grouped list mList, which feeds the
 * adapter; the other is the flat list mateScreens, which drives selection, saving and the lists
 * broadcast back to the host. Every delete or save answer comes back through onSuccess under the
 * second request code, and a successful one triggers a fresh load.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.owner.entity.Material.MaterialList;
import com.mobile.cloudcubic.home.material.owner.entity.Material.OwnerProductList;
import com.mobile.cloudcubic.home.material.owner.meal_new.adapter.OwnerMaterialProductListAdapter;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能模块:已选材料列表
 */
@SuppressLint("HandlerLeak")
public class MaterialProductListNewFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2 ,AdapterView.OnItemClickListener, View.OnClickListener,OwnerMaterialProductListAdapter.OwnerClick {

    /**
     * Pulling down reloads the list; pulling up has nothing more to fetch and only ends the
     * refresh animation.
     */
    private PullToRefreshScrollView mScrollView;
    //材料
    private TextView materialTitle,materailMoney,materialNum;//已派送，金额，材料数量
    /**
     * Side-swipe list whose rows call back into this fragment through the OwnerClick methods to
     * select or delete.
     */
    private SideslipListView gencenter_list;
    private OwnerMaterialProductListAdapter materialAdapter;
    /**
     * One entry per position, each holding its own materials. The adapter keeps this same list
     * object, so Bind refills it in place instead of replacing it.
     */
    private List<Material.OwnerProductList> mList=new ArrayList<>();
    /**
     * All five values come from the fragment arguments. id is sent to the server as the chosen
     * region. index is appended to some broadcast action names, so each fragment instance only
     * reacts to the actions meant for it.
     */
    private int status,projectId,stage,id,index;
    /**
     * Built once in initView from id, projectId and stage, so a reload always asks for the same
     * region and stage.
     */
    private String url;

    //空
    private ImageView nocontent;
    private TextView nocontent_tx;
    private Button nocontent_btn;
    private RelativeLayout nocontent_img;
    /**
     * Flat list: for each position, one header entry (isRegionItem 2) followed by that position's
     * material rows. The rows are the same objects held in mList, so a select flag set through one
     * list shows in the other.
     */
    private List<Material.MaterialList> mateScreens=new ArrayList<>();
    private BroadReceiver broad;
    /**
     * Only a broadcast sets this. Bind reads it to show the select-all row and to stamp each
     * entity.
     */
    private int isGenerateSubscription;//0：未开启，1：开启
    /**
     * Taken from the last response; when it is 1 the scan button skips the choice sheet.
     */
    private int isRemoveScanSelect;
    private LinearLayout allChoseLinear;
    /**
     * Toggled by the select-all row. It is not reset when the data reloads.
     */
    private int isAllChose;//0：未全选，1：全选
    private View checkedSelectedView;//全选
    @Override
    protected View onCreate(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_material_owner_selectionproductlist_fragment,container,false);

        Bundle bundle= getArguments();
        if (bundle != null) {
            status = bundle.getInt("status");
            projectId = bundle.getInt("projectId");
            stage = bundle.getInt("stage");
            id = bundle.getInt("id");
            index = bundle.getInt("index");
        }
        initView(view);
        // The receiver field outlives the view, so if the view is built again on the same
        // instance, the old registration is removed before a new one is added.
        if (broad!=null){
            getActivity().unregisterReceiver(broad);
        }
        broad=new BroadReceiver();
        IntentFilter filter=new IntentFilter("addMaterials");
        filter.addAction("area_marking");
        // The actions suffixed with index address a single fragment; the others reach every
        // instance that is registered.
        filter.addAction("addPosition"+index);
        filter.addAction("save_marking_fragment"+index);
        filter.addAction("GenerateSubscription_marking_fragment");
        filter.addAction("current_marking_GenerateSubscription_fragment");
        BRConstants.registerReceiver(getActivity(), broad, filter);
        if (index ==0){
            setLoadingDiaLog(true);
            _getData();
        }
        return view;
    }

    @Override
    protected void executeLoad() {
        if (id !=0){
            _getData();
        }
    }

    /**
     * Depends on url, so it must not run before initView. The answer arrives in onSuccess under
     * code 355.
     */
    private void _getData() {
        _Volley().volleyRequest_GET(url,355,this);
    }

    private void initView(View v) {
        allChoseLinear=v.findViewById(R.id.all_chose_linear);
        checkedSelectedView=v.findViewById(R.id.checked_selected_item);
        allChoseLinear.setOnClickListener(this);
        materialTitle = (TextView) v.findViewById(R.id.material_delivery);
        materailMoney = (TextView) v.findViewById(R.id.material_money);
        materialNum = (TextView) v.findViewById(R.id.material_num);
        gencenter_list= (SideslipListView) v.findViewById(R.id.gencenter_list);

        nocontent = (ImageView) v.findViewById(R.id.nocontent_img);
        nocontent_tx = (TextView) v.findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) v.findViewById(R.id.nocontent_btn);
        nocontent_img = (RelativeLayout) v.findViewById(R.id.nocontent_linear);
        // The empty-state block fills the screen width and 58% of the screen height. For example,
        // a screen 1920 px tall gives 1920 × 0.58 = 1113.6, which the int cast truncates to 1113.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(getActivity()), (int) (DynamicView.dynamicHeight(getActivity())*0.58), nocontent_img);
        DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(getActivity()), (int) (DynamicView.dynamicHeight(getActivity())*0.58), nocontent);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);


        // Passing this as the listener routes row clicks to allSelect, select, deletePosition and
        // deleteMaterials.
        materialAdapter=new OwnerMaterialProductListAdapter(getActivity(),mList,status,id,projectId).setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);

        nocontent_btn.setText("扫码添加");
        nocontent_tx.setText("暂无材料\n扫码请添加");
        url="/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonsemateriallistnew&chooseRegion="+id+"&projectId="+projectId+"&stageId="+stage+"&isNew=1";
        nocontent_btn.setOnClickListener(this);

        mScrollView = (PullToRefreshScrollView)v.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down triggers a reload.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mScrollView.setLayoutParams(params);
        mScrollView.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        _getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int code) {
        // Closes both the loading dialog and the pull-refresh state whatever the code, so neither
        // stays stuck on a server error.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355){
            // Only a status of 200 counts as success; any other status shows the server's msg in
            // an alert.
            JSONObject jsonObject= Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200){
                Bind(result);
            } else{
                DialogBox.alert(getActivity(),jsonObject.getString("msg"));
            }
        }else if (code == 357){//删除、保存
            JSONObject jsonObject= Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200){
                // Reloads with the same url so the totals and rows reflect the change, then posts
                // two EventBus events for other subscribers on the screen.
                _Volley().volleyRequest_GET(url,355,this);
                EventBus.getDefault().post(true);
                EventBus.getDefault().post("mBottomMarking");
                ToastUtils.showShortCenterToast(getActivity(),jsonObject.getString("msg"));
            }else{
                DialogBox.alert(getActivity(),jsonObject.getString("msg"));
            }
        }
    }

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
        Config.setRequestFailure(getActivity(),obj);
    }

    /**
     * Parses "data" from the response, fills the three summary labels, rebuilds mList and
     * mateScreens from pRows and its nested rows, then switches between the list and the empty
     * state.
     */
    public void Bind(String json){
        JSONObject obj1 = JSON.parseObject(json);
        String data = obj1.getString("data");
        JSONObject ob1 =JSON.parseObject(data);

        if (isGenerateSubscription == 1){
            allChoseLinear.setVisibility(View.VISIBLE);
        }else {
            allChoseLinear.setVisibility(View.GONE);
        }
        // The server can hide the scan-to-add button by sending isHideOperate = 1.
        if (ob1.getIntValue("isHideOperate") == 1){
            nocontent_btn.setVisibility(View.GONE);
        }else {
            nocontent_btn.setVisibility(View.VISIBLE);
        }
        isRemoveScanSelect = ob1.getIntValue("isRemoveScanSelect");
        materialTitle.setText("已经派送:" + ob1.getString("sendNum"));
        materailMoney.setText("金额:¥" + ob1.getString("totalAmount"));
        materialNum.setText("材料数量:" + ob1.getString("totalRegion"));
        // Both lists are cleared before rebuilding, so repeated loads replace entries rather than
        // add duplicates.
        mList.clear();
        mateScreens.clear();
        JSONArray pRows = JSON.parseArray(ob1.getString("pRows"));
        // A missing pRows leaves both lists empty, which leads to the empty state below.
        if (pRows!=null) {
            for (int k = 0; k < pRows.size(); k++) {
                JSONObject objChild = JSON.parseObject(pRows.get(k).toString());
                if (objChild != null) {
                    // Header entry for the position. regioninfo holds the position id, which
                    // select later matches against.
                    MaterialList entityChild = new MaterialList();
                    entityChild.regioninfo = objChild.getIntValue("regionPositionChonsed");
                    entityChild.isShowPosition = objChild.getIntValue("isShowPosition");
                    entityChild.name = objChild.getString("regionPositionName");
                    entityChild.number = objChild.getString("number");
                    entityChild.totalAmount = objChild.getString("totalAmount");
                    entityChild.isRegionItem = 2;
                    mateScreens.add(entityChild);


                    // The group's id is the same position id; deletePosition sends it to the
                    // server.
                    OwnerProductList entityChildGroup = new OwnerProductList();
                    entityChildGroup.id = objChild.getIntValue("regionPositionChonsed");
                    entityChildGroup.isShowPosition = objChild.getIntValue("isShowPosition");
                    entityChildGroup.name = objChild.getString("regionPositionName");
                    entityChildGroup.number = objChild.getString("number");
                    entityChildGroup.totalAmount = objChild.getString("totalAmount");
                    entityChildGroup.status = ob1.getIntValue("status");
                    // A flag of 1 is stored on each entity as 2, and anything else as 0.
                    if (isGenerateSubscription == 1){
                        entityChildGroup.isGenerateSubscription = 2;
                    }else {
                        entityChildGroup.isGenerateSubscription = 0;
                    }
                    // Each position's material list is cleared before its rows are added.
                    entityChildGroup.mateScreens.clear();
                    JSONArray rows = JSON.parseArray(objChild.getString("rows"));
                    if (rows!=null) {
                        for (int i = 0; i < rows.size(); i++) {
                            JSONObject obj = JSON.parseObject(rows.get(i).toString());
                            if (obj != null) {
                                // One material row. The same "number" field is kept both as text
                                // for display and as a double in count, which the save broadcast
                                // sends.
                                MaterialList entity = new MaterialList();
                                entity.id = obj.getIntValue("id");
                                entity.regioninfo = objChild.getIntValue("regionPositionChonsed");
                                entity.goodsId = obj.getIntValue("goodsid");
                                entity.setmealType = obj.getIntValue("setmealType");
                                entity.name = obj.getString("goodsName");
                                entity.ownerState = ob1.getIntValue("status");
                                entity.state = obj.getIntValue("state");
                                entity.HeadImage = obj.getString("imgPath");
                                entity.j_Number = obj.getString("j_number");
                                entity.model = obj.getString("spec");
                                entity.otherSpec = obj.getString("multiSpecStr");
                                entity.Specifications = obj.getString("barCode");
                                entity.isLimit = obj.getIntValue("isLimit");
                                entity.number = obj.getString("number");
                                entity.count = obj.getDoubleValue("number");
                                entity.price = obj.getString("salePrice");
                                entity.productType = obj.getIntValue("type");
                                entity.isShowTemplatename = obj.getIntValue("isShowTemplatename");
                                entity.productName = obj.getString("templatename");
                                entity.status = ob1.getIntValue("status");
                                if (isGenerateSubscription == 1){
                                    entity.isGenerateSubscription = 2;
                                }else {
                                    entity.isGenerateSubscription = 0;
                                }
                                // The same object goes into both lists, so the flat list and the
                                // group stay in step.
                                mateScreens.add(entity);
                                entityChildGroup.mateScreens.add(entity);
                            }
                        }
                    }
                    mList.add(entityChildGroup);
                }
            }
        }

        // The empty test counts header entries too. A response with one position and no rows gives
        // mateScreens a size of 1, so the list is shown rather than the empty state.
        if(mateScreens.size()==0){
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
        // The listener is set again after every bind.
        gencenter_list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Sets isSelect (and each group's isRegionItemSelect) to the new state on every entry.
            // The flat-list loop also reaches the header entries, which are not in the groups.
            case R.id.all_chose_linear://全选
                if (isAllChose ==0){
                    isAllChose=1;
                    checkedSelectedView.setBackgroundResource(R.drawable.selected_work);

                    for (int i=0;i<mList.size();i++){
                        OwnerProductList ownerProductList=mList.get(i);
                        ownerProductList.isRegionItemSelect=1;
                        for (int k=0;k<mList.get(i).mateScreens.size();k++){
                            MaterialList child=mList.get(i).mateScreens.get(k);
                            child.isSelect=1;
                            mList.get(i).mateScreens.set(k,child);
                        }
                        mList.set(i,ownerProductList);
                    }

                    for (int i=0;i<mateScreens.size();i++){
                        MaterialList entity=mateScreens.get(i);
                        entity.isSelect=1;
                        mateScreens.set(i,entity);
                    }
                }else {
                    isAllChose=0;
                    checkedSelectedView.setBackgroundResource(R.drawable.uncheck_work);
                    for (int i=0;i<mList.size();i++){
                        OwnerProductList ownerProductList=mList.get(i);
                        ownerProductList.isRegionItemSelect=0;
                        for (int k=0;k<mList.get(i).mateScreens.size();k++){
                            MaterialList child=mList.get(i).mateScreens.get(k);
                            child.isSelect=0;
                            mList.get(i).mateScreens.set(k,child);
                        }
                        mList.set(i,ownerProductList);
                    }

                    for (int i=0;i<mateScreens.size();i++){
                        MaterialList entity=mateScreens.get(i);
                        entity.isSelect=0;
                        mateScreens.set(i,entity);
                    }
                }
                materialAdapter.notifyDataSetChanged();

                // Sends the whole flat list with its selections to the host. currentIndex here
                // carries id, not index.
                Intent intent1=new Intent();
                intent1.putExtra("matelist", (Serializable)mateScreens);
                intent1.putExtra("currentIndex", id);
                intent1.setAction("chose_marking_fragment");
                intent1.setPackage(getActivity().getPackageName());
                getActivity().sendBroadcast(intent1);
                break;
            case R.id.nocontent_btn:
                // When the server sets isRemoveScanSelect to 1, the scanner opens at once with
                // setmealtype -99. Otherwise an action sheet offers three kinds, which pass
                // setmealtype 0, 1 or 2. Each label starts with the stored OwnerPackageName
                // preference.
                if (isRemoveScanSelect == 1) {
                    Intent inte = new Intent(getContext(), CaptuActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("num", 3);
                    inte.putExtra("data", data);
                    inte.putExtra("id", id);
                    inte.putExtra("setmealtype", -99);
                    inte.putExtra("projectId", projectId);
                    startActivity(inte);
                }else{
                    ActionSheetDialog action = new ActionSheetDialog(getActivity());
                    action.builder();
                    action.setTitle("请选择扫码选材的方式");
                    action.setCancelable(true);
                    action.setCanceledOnTouchOutside(true);
                    action.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "OwnerPackageName")+"外材料", ActionSheetDialog.SheetItemColor.Blue,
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
                    action.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "OwnerPackageName")+"内材料", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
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
                    action.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "OwnerPackageName")+"升级材料", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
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
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void allSelect(int position) {
        for (int i=0;i<mList.get(position).mateScreens.size();i++){
            for (int k=0;k<mateScreens.size();k++){
                MaterialList child=mateScreens.get(k);
                if (mList.get(position).mateScreens.get(i).id == child.id){
                    child.isSelect=1;
                    mateScreens.set(k,child);
                }
            }
        }
    }

    @Override
    public void select(int position) {
        for (int k=0;k<mateScreens.size();k++){
            MaterialList child=mateScreens.get(k);
            if (position == child.regioninfo){
                child.isSelect=1;
                mateScreens.set(k,child);
                break;
            }
        }
    }

    @Override
    public void deletePosition(final int position) {
        if (status == 1) {
            DialogBox.alert(getActivity(), "已提交不能删除!");
        } else {
            AlertDialog ad = new AlertDialog(getActivity())
                    .builder()
                    .setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                    .setMsg("您确定要删除该位置信息？")
                    .setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=deletechonsedposition&projectId=" + projectId + "&stageId=" + stage + "&regionPositionChonsed=" + mList.get(position).id, 357, MaterialProductListNewFragment.this);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            ad.show();
        }
    }

    @Override
    public void deleteMaterials(int positionGroup, int position) {
        if (status == 1) {
            DialogBox.alert(getActivity(), "已提交不能删除!");
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=deleteregionmaterial&projectId=" + projectId + "&chonseRegionId=" + id + "&goodsId=" +mList.get(positionGroup).mateScreens.get(position).goodsId + "&id=" +mList.get(positionGroup).mateScreens.get(position).id + "&type=" + mList.get(positionGroup).mateScreens.get(position).productType, 357, MaterialProductListNewFragment.this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        gencenter_list.destroyDrawingCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broad);
    }

    /**
     * Handles the host's broadcasts: adding entries, reloading, saving, switching the subscription
     * mode and reporting selections.
     */
    private class  BroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("addMaterials".equals(intent.getAction())){
                // The added entry goes only into the flat list, which the save action reads. mList
                // is unchanged until the next load.
                mateScreens.add((MaterialList)intent.getSerializableExtra("materials"));
                materialAdapter.notifyDataSetChanged();
            }else if ("area_marking".equals(intent.getAction())){
                // A reload that shows no loading dialog, unlike the index-specific addPosition
                // action.
                _getData();
            }else if (("addPosition"+index).equals(intent.getAction())){
                setLoadingDiaLog(true);
                _getData();
            }else if (("save_marking_fragment"+index).equals(intent.getAction())){
                // Builds a comma-joined string of "id|count" pairs from entries whose isRegionItem
                // is 0 and whose count and goodsId are both above 0. Header entries (isRegionItem
                // 2) are skipped. For example, entries 5 with count 2.0 and 8 with count 1.5 give
                // "5|2.0,8|1.5", and with no qualifying entries an empty string is posted.
                Map<String,String> params=new HashMap<>();
                String regionMaterials="";
                for (int i=0;i<mateScreens.size();i++){
                    if (mateScreens.get(i).isRegionItem == 0){
                        if (mateScreens.get(i).count > 0.0 && mateScreens.get(i).goodsId > 0) {
                            if (TextUtils.isEmpty(regionMaterials)){
                                regionMaterials = mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                            }else {
                                regionMaterials=regionMaterials+","+mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                            }
                        } else if (mateScreens.get(i).goodsId == 0){
                        }else {
                            continue;
                        }
                    }
                }
                // The parameter key is sent exactly as written.
                params.put("regionmaterils",regionMaterials);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=editregionmaterial&projectId="+projectId,357,params,MaterialProductListNewFragment.this);
            }else if (("current_marking_GenerateSubscription_fragment").equals(intent.getAction())){
                // Stores the new mode and shows or hides the select-all row. It then reloads so
                // that Bind stamps the new flag on every entity.
                isGenerateSubscription=intent.getIntExtra("isGenerateSubscription",0);
                if (isGenerateSubscription == 1){
                    allChoseLinear.setVisibility(View.VISIBLE);
                }else {
                    allChoseLinear.setVisibility(View.GONE);
                }
                _getData();
            }else if (("GenerateSubscription_marking_fragment").equals(intent.getAction())){
                // Only the fragment whose index matches currentIndex replies, sending its flat
                // list back under the GenerateSubscription_marking action.
                if (index == intent.getIntExtra("currentIndex",0)) {
                    Intent chose_marking = new Intent();
                    chose_marking.putExtra("matelist", (Serializable) mateScreens);
                    chose_marking.setAction("GenerateSubscription_marking");
                    chose_marking.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(chose_marking);
                }
            }
        }

    }
}
