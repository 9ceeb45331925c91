/*
 * Shows a package product's details and lets the user pick one option in each of its specification
 * groups before moving on to a follow-up screen. onCreate reads the launch extras, builds the
 * views and adapters, then getData requests the spec data with request code 357. onSuccess hands a
 * status 200 reply to Bind, which either forwards at once when the product has no multiple specs
 * or fills the product fields, the spec groups, the optional add-on list and the image count.
 * Group choices collect in selectId, which is shared with the group adapter, and the confirm
 * button joins them into id and name strings that are passed on according to state.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.owner.meal_new.adapter.OptionalMaterialsListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 标准套餐-》规格选择-》选择产品规格
 */

public class SpecificationSelectionDetailsActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, OptionalMaterialsListAdapter.AuxiliaryLis, AdapterView.OnItemClickListener {
    private TextView mSpecTv;
    private TextView brandTv;
    private TextView categoryTv;
    private TextView mSizeTv;
    private int projectId, selectIndex;  //项目id  选则的第几个空间
    private LinearLayout mImgCountLinear;
    private RelativeLayout mImgCountRela;
    //原有设备信息
    private TextView mNameTv, mImgCountTv, optional_tx;//原有设备名称
    private ImageActi mIv;
    private ListViewScroll mTypeChildList, materialsList;//二级分类


    /**
     * Product images parsed from imageRow in Bind; the preview click only acts when this list
     * holds at least one entry.
     */
    private List<ProjectFile> mFileList = new ArrayList<ProjectFile>();
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<AllCustomerEntity>();//一级分类
    private AllCustomerScreenAdapter mTypeAdapter;
    /**
     * Chosen option per spec group, keyed by group name with the option id as a string; the same
     * instance is given to mTypeAdapter, it is cleared on every reload, and confirming requires
     * one entry per group.
     */
    private HashMap<String, String> selectId = new HashMap<String, String>();

    private TextView checkTv;
    private PullToRefreshScrollView mScrollView;
    private int regionmaterilid;//更换设备类型的id  标准套餐值为0
    private int typeNumber;  //0:标准套餐  1 工具设备  2 分类编号
    /**
     * Product id kept as a string because it may arrive as an int or a string extra; Bind replaces
     * it with the goodsid from the reply, so a later pull-down refresh requests that id.
     */
    private String goodsid;
    //辅购材料
    private OptionalMaterialsListAdapter recordAdapter;
    private List<Material.AuxiliaryPurchaseMaterialList> mList = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
    private ArrayList<String> goodids = new ArrayList<String>();//选中的辅购材料

    private int isEdit; //0不可编辑 1可编辑
    private int stage;
    private int state;//100 标准套餐扫码 3标准套餐扫码添加 2 更换标准套餐
    /**
     * Sent as the type query parameter; it is empty by default and set to "ercode" in onCreate for
     * code-scan launches.
     */
    private String type = "";


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_meal_new_standard_spec_select_details_activity);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Each missing int extra falls back to 0.
        projectId = getIntent().getIntExtra("projectId", 0);
        selectIndex = getIntent().getIntExtra("selectIndex", 0);
        stage = getIntent().getIntExtra("stage", 0);
        state = getIntent().getIntExtra("state", 0);//2 更换标准套餐 3 标准套餐扫码添加
        isEdit = getIntent().getIntExtra("isEdit", 0);
        regionmaterilid = getIntent().getIntExtra("regionmaterilid", 0);
        typeNumber = getIntent().getIntExtra("typeNumber", 0);

        // When goodsId was not put as an int, getIntExtra returns the default 0, giving "0"; the
        // id is then read as a string extra and the request is marked as a code scan. Example:
        // goodsId put as the int 25 gives "25" with type left empty unless isCode is 1, while
        // goodsId put as the string "25" gives "25" with type "ercode".
        goodsid = getIntent().getIntExtra("goodsId", 0) + "";
        if (goodsid.equals("0")) {
            goodsid = getIntent().getStringExtra("goodsId");
            type = "ercode";
        }
        if (getIntent().getIntExtra("isCode", 0) == 1) {
            type = "ercode";
        }
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled; onPullDownToRefresh reloads the data and
        // onPullUpToRefresh only ends the refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);// 设置可以下拉或者上拉刷新
        mScrollView.setOnRefreshListener(this);
        // initView must run before getData because onSuccess and Bind write into the views and
        // adapters it creates.
        initView();
        getData();
    }

    private void getData() {
        // The loading dialog is hidden again in both onSuccess and onFailure, which also end any
        // pull refresh in progress.
        setLoadingDiaLog(true);


        // Request code 357 routes the reply to Bind through onSuccess; the query values come
        // straight from the fields set in onCreate, with goodsid possibly replaced by an earlier
        // Bind.
        _Volley().volleyRequest_GET(
                "/mobileHandle/materialcategory/clientchosematerial.ashx?action=getmultispec" +
                "&id=" + regionmaterilid +
                "&projectId=" + projectId +
                "&stageId=" + stage +
                "&type=" + type +
                "&goodsId=" + goodsid, 357, this);
    }

    private void initView() {
        mIv = (ImageActi) findViewById(R.id.iv_now);//原材料图标
        mNameTv = (TextView) findViewById(R.id.tv_now_name);
        mSizeTv = (TextView) findViewById(R.id.serial_number_material_details);
        mSpecTv = (TextView) findViewById(R.id.spec_material_details);
        brandTv = (TextView) findViewById(R.id.name_material_details);
        categoryTv = (TextView) findViewById(R.id.category_material_details);

        optional_tx = (TextView) findViewById(R.id.optional_tx);
        // Hidden until Bind finds at least one add-on row.
        optional_tx.setVisibility(View.GONE);
        mImgCountRela = (RelativeLayout) findViewById(R.id.now_img_count_rela);
        mImgCountRela.setOnClickListener(this);
        mImgCountLinear = (LinearLayout) findViewById(R.id.now_img_count_linear);
        mImgCountTv = (TextView) findViewById(R.id.tv_now_img_count); //图片数量


        materialsList = (ListViewScroll) findViewById(R.id.materials_list);
        mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);
        //一级菜单
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);


        // The add-on adapter reports back through setAdd and setRemove via AuxiliaryLis; its
        // getList supplies the ids that are joined into apolegamyStr on confirm.
        recordAdapter = new OptionalMaterialsListAdapter(this, mList);
        recordAdapter.setAuxiliaryLis(this);
        materialsList.setAdapter(recordAdapter);

        checkTv = (TextView) findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);
    }

    /**
     * 添加
     *
     * @param id
     */
    @Override
    public void setAdd(String id) {
        for (int i = 0; i < recordAdapter.getList().size(); i++) {
            if (!goodids.contains(recordAdapter.getList().get(i))) {
            }
        }
    }

    /**
     * 去除
     *
     * @param id
     */
    @Override
    public void setRemove(String id) {
        // Removing an id that goodids does not hold leaves the list unchanged.
        goodids.remove(id);
        for (int i = 0; i < recordAdapter.getList().size(); i++) {
            if (!goodids.contains(recordAdapter.getList().get(i))) {
            }
        }
    }


    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Replies are told apart by request code; for either code, any status other than 200 shows
        // the server msg in a dialog and leaves the screen open.
        if (code == 357) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {

                // The area_marking broadcast carries selectIndex for receivers registered for that
                // action; the toast is shown before finish closes this screen.
                Intent it = new Intent();
                it.putExtra("selectIndex", selectIndex);
                it.setAction("area_marking");
                sendBroadcast(it);
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
                finish();

            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }


    }


    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected String setTitleString() {
        return "规格选择";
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
            case R.id.tv_check://确定
                // Confirming needs one chosen option per group: with three groups and only two
                // entries in selectId, the toast shows and nothing is started. A reply with no
                // groups and an empty map passes this check.
                if (selectId.size() != mScreenTypeEntity.size()) {
                    ToastUtils.showShortCenterToast(SpecificationSelectionDetailsActivity.this, "每项规格必须选取");
                } else {
                    String specStr = "";
                    String specId = "";
                    // Ids and names are built in one pass over the map, so they follow HashMap
                    // iteration order rather than the order of specRows. For each key, the group
                    // with that name is found, and its option whose id string equals the stored id
                    // supplies the name. Example: {"Color"->"12","Size"->"7"} with options Red
                    // (12) and Large (7) yields specId "12,7" and specStr "Red,Large", or both
                    // reversed; a key with no matching option adds to specId but not to specStr.
                    for (String key : selectId.keySet()) {
                        if (TextUtils.isEmpty(specId)) {
                            specId = selectId.get(key);
                        } else {
                            specId += "," + selectId.get(key);
                        }
                        for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                            if (mScreenTypeEntity.get(i).name.equals(key)) {
                                for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                                    if ((mScreenTypeEntity.get(i).mScreenList.get(k).id + "").equals(selectId.get(key))) {
                                        if (TextUtils.isEmpty(specStr)) {
                                            specStr = mScreenTypeEntity.get(i).mScreenList.get(k).name;
                                        } else {
                                            specStr += "," + mScreenTypeEntity.get(i).mScreenList.get(k).name;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    String materialsId = "";
                    // Joins the add-on ids from the adapter list with commas, so ["5","9"] gives
                    // "5,9" and an empty list gives "".
                    for (int i = 0; i < recordAdapter.getList().size(); i++) {
                        if (TextUtils.isEmpty(materialsId)) {
                            materialsId = recordAdapter.getList().get(i);
                        } else {
                            materialsId += "," + recordAdapter.getList().get(i);
                        }
                    }

                    // The next screen depends on state, and any other state value leaves the
                    // button without effect. Only states 2 and 100 pass apolegamyStr on, while
                    // state 3 passes the launch id instead.
                    if (state == 3) {//标准套餐扫码从详情跳转过来
                        startActivity(new Intent(SpecificationSelectionDetailsActivity.this, StandardMealConfirmDetailActivity.class)
                                .putExtra("projectId", projectId)
                                .putExtra("regionmaterilid", regionmaterilid)
                                .putExtra("stage", stage)
                                .putExtra("selectIndex", selectIndex)
                                .putExtra("typeNumber", typeNumber)
                                .putExtra("specStr", specStr)
                                .putExtra("specId", specId)
                                .putExtra("id", getIntent().getIntExtra("id", 0))
                        );
                    } else if (state == 2) {//更换标准套餐
                        startActivity(new Intent(SpecificationSelectionDetailsActivity.this, StandardMealReplaceDetailActivity.class)
                                .putExtra("projectId", projectId)
                                .putExtra("regionmaterilid", regionmaterilid)
                                .putExtra("stage", stage)
                                .putExtra("typeNumber", typeNumber)
                                .putExtra("selectIndex", selectIndex)
                                .putExtra("specStr", specStr)
                                .putExtra("specId", specId)
                                .putExtra("apolegamyStr", materialsId)
                                .putExtra("mGoodsIdResultStr", getIntent().getStringExtra("mGoodsIdResultStr"))
                                .putExtra("mChangegoodsId", getIntent().getIntExtra("mChangegoodsId", 0))
                        );
                    } else if (state == 100) {
                        int goodsId = 0;
                        // For code-scan launches the numeric product id is read from goodsId1,
                        // since goodsId may have been put as a string; otherwise goodsId is read
                        // as an int.
                        if (getIntent().getIntExtra("isCode", 0) == 1) {
                            goodsId = getIntent().getIntExtra("goodsId1", 0);
                        }else{
                            goodsId = getIntent().getIntExtra("goodsId", 0);
                        }
                        startActivity(new Intent(SpecificationSelectionDetailsActivity.this, StandardMealScanCodeAddToActivity.class)
                                .putExtra("projectId", projectId)
                                .putExtra("regionmaterilid", regionmaterilid)
                                .putExtra("regioninfo", getIntent().getIntExtra("regioninfo", 0))
                                .putExtra("goodsId", goodsId)
                                .putExtra("mGoodsIdResultStr", getIntent().getStringExtra("mGoodsIdResultStr"))
                                .putExtra("stage", getIntent().getIntExtra("stage", 0))
                                .putExtra("specStr", specStr).putExtra("specId", specId)
                                .putExtra("apolegamyStr", materialsId)
                                .putExtra("selectIndex", selectIndex)
                                .putExtra("typeNumber", typeNumber)
                                .putExtra("id", getIntent().getIntExtra("id", 0))
                        );
                    }
                }
                break;
            case R.id.now_img_count_rela://预览图片

                // Turns each stored relative path into a full image URL and opens the previewer at
                // the first image.
                if (mFileList.size() > 0) {
                    ArrayList<FileProjectDynamic> mList = new ArrayList<FileProjectDynamic>();
                    for (int i = 0; i < mFileList.size(); i++) {
                        FileProjectDynamic entity = new FileProjectDynamic();
                        entity.url = Utils.getImageFileUrl(mFileList.get(i).filePath);
                        mList.add(entity);
                    }
                    FileLoaderUtil.getInstance(this).mFindFile(mList, 0, "预览");
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    public void Bind(String json) {

        JSONObject jsonobj = JSON.parseObject(json);
        // The data field is parsed from its string form here, and mScreenTypeBind parses it again
        // from jsonobj.
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        // Without multiple specs there is nothing to choose, so for states 2 and 100 the next
        // screen starts at once with empty spec and add-on strings and this screen finishes
        // without a transition animation; for any other state the views stay empty.
        if (data.getIntValue("isMultiSpec") == 0) {//没有规格选择
            if (state == 2) {
                startActivity(new Intent(SpecificationSelectionDetailsActivity.this, StandardMealReplaceDetailActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", regionmaterilid)
                        .putExtra("stage", stage)
                        .putExtra("typeNumber", typeNumber)
                        .putExtra("selectIndex", selectIndex)
                        .putExtra("specStr", "")
                        .putExtra("specId", "")
                        .putExtra("apolegamyStr", "")
                        .putExtra("mGoodsIdResultStr", getIntent().getStringExtra("mGoodsIdResultStr"))
                        .putExtra("mChangegoodsId", getIntent().getIntExtra("mChangegoodsId", 0))
                );
                overridePendingTransition(0, 0);
                finish();
            } else if (state == 100) {//标准套餐扫码
                int goodsId = 0;
                if (getIntent().getIntExtra("isCode", 0) == 1) {
                    goodsId = getIntent().getIntExtra("goodsId1", 0);
                }else{
                    goodsId = getIntent().getIntExtra("goodsId", 0);
                }
                startActivity(new Intent(SpecificationSelectionDetailsActivity.this, StandardMealScanCodeAddToActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", regionmaterilid)
                        .putExtra("regioninfo", getIntent().getIntExtra("regioninfo", 0))
                        .putExtra("goodsId", goodsId)
                        .putExtra("mGoodsIdResultStr", getIntent().getStringExtra("mGoodsIdResultStr"))
                        .putExtra("stage", getIntent().getIntExtra("stage", 0))
                        .putExtra("specStr", "").putExtra("specId", "")
                        .putExtra("apolegamyStr", "")
                        .putExtra("selectIndex", selectIndex)
                        .putExtra("typeNumber", typeNumber)
                        .putExtra("isEdit", isEdit)
                        .putExtra("id", getIntent().getIntExtra("id", 0))
                );
                overridePendingTransition(0, 0);
                finish();
            }
        } else {
            ImagerLoaderUtil.getInstance(this).displayMyImage(data.getString("goodsimg"), mIv, R.mipmap.icon_material_img);//原材料图标
            // Takes the server's goodsid, so later reloads request this id instead of the launch
            // value.
            goodsid = data.getIntValue("goodsid") + "";
            mNameTv.setText(data.getString("name"));//名称
            mSizeTv.setText(data.getString("j_number"));  //型号
            brandTv.setText(data.getString("brandname"));//品牌
            mSpecTv.setText(data.getString("spec"));//规格
            categoryTv.setText(data.getString("barCode"));//条形码

            // Rebuilds the spec groups and clears earlier choices, so a pull-down refresh resets
            // every selection.
            mScreenTypeBind(jsonobj);//筛选


            //辅购材料
            mList.clear();
            JSONArray rows = JSON.parseArray(data.getString("apolegamyRows"));
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    if (obj != null) {
                        Material.AuxiliaryPurchaseMaterialList entity = new Material.AuxiliaryPurchaseMaterialList();
                        entity.id = obj.getIntValue("id");
                        entity.goodsId = obj.getIntValue("goodsid");
                        entity.name = obj.getString("j_name");
                        entity.j_number = obj.getString("j_number");
                        entity.spec = obj.getString("j_spec");
                        entity.barCode = obj.getString("j_barCode");
                        entity.brandName = obj.getString("brandname");
                        entity.imgPath = obj.getString("image");
                        mList.add(entity);
                    }
                }
            }

            recordAdapter.notifyDataSetChanged();

            // The optional_tx label shows only when at least one add-on row was parsed.
            if (mList.size() == 0) {
                optional_tx.setVisibility(View.GONE);
            } else {
                optional_tx.setVisibility(View.VISIBLE);
            }

            //图片
            mFileList.clear();
            JSONArray imagesRows = data.getJSONArray("imageRow");
            if (imagesRows != null) {
                for (int i = 0; i < imagesRows.size(); i++) {
                    JSONObject obj = imagesRows.getJSONObject(i);
                    if (obj != null) {
                        ProjectFile entity = new ProjectFile();
                        entity.id = obj.getIntValue("id");
                        entity.filePath = obj.getString("path");
                        entity.fileName = obj.getString("title");
                        entity.uploadTime = obj.getString("createTime");
                        entity.fileSize = obj.getString("size");
                        entity.uploadName = "";
                        mFileList.add(entity);
                    }
                }
            }
            // The count text is set even when it is zero, but its container is hidden in that
            // case.
            mImgCountTv.setText(mFileList.size() + "");
            if (mFileList.size() == 0) {
                mImgCountLinear.setVisibility(View.GONE);
            } else {
                mImgCountLinear.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds one AllCustomerEntity per specRows entry, with that entry's rows as ChangeScreen
     * options that all start with state 0. An entry without a rows array becomes a group with no
     * options, and a missing specRows leaves the group list empty, which still satisfies the
     * confirm check.
     */
    private void mScreenTypeBind(JSONObject json) {
        mScreenTypeEntity.clear();
        selectId.clear();
        //row 集合
        JSONArray rows = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("specRows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("name");
                    entity.number = 3;
                    entity.mScreenList = new ArrayList<>();
                    //二级分类
                    JSONArray chilmodule = JSON.parseArray(obj.getString("rows"));
                    if (chilmodule != null) {
                        for (int k = 0; k < chilmodule.size(); k++) {
                            JSONObject childobj = JSON.parseObject(chilmodule.get(k).toString());
                            if (childobj != null) {
                                ChangeScreen chilEntity = new ChangeScreen();
                                chilEntity.id = childobj.getIntValue("id");
                                chilEntity.name = childobj.getString("name");
                                chilEntity.state = 0;
                                entity.mScreenList.add(chilEntity);
                            }
                        }
                    }
                    mScreenTypeEntity.add(entity);
                }
            }
        }
        // The adapter is notified after the list is fully rebuilt, so it never shows a partly
        // filled set of groups.
        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Nothing is paged here, so pulling up only stops the refresh indicator.
        mScrollView.onRefreshComplete();
    }
}
