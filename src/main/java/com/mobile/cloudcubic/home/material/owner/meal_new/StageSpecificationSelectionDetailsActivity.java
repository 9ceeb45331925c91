/*
 * Shows a material's specification picker. onCreate reads the intent extras and asks the server
 * for the material's spec data under request code 357. onSuccess hands a status-200 reply to Bind.
 * Bind either forwards straight to MaterialDetailsActivity when the goods has no multiple specs,
 * or fills the header, the spec groups, the optional add-on materials and the image list. The spec
 * groups and the selectId map are shared with AllCustomerScreenAdapter, and the add-on list is
 * shared with OptionalMaterialsListAdapter. The check button reads both back and forwards the
 * joined choices. A pull-down repeats the request and rebuilds all of this state.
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
import com.mobile.cloudcubic.home.material.owner.MaterialDetailsActivity;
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

public class StageSpecificationSelectionDetailsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2,
        OptionalMaterialsListAdapter.AuxiliaryLis, AdapterView.OnItemClickListener {

    private PullToRefreshScrollView mScrollView;

    /**
     * The following ints, strings and booleans come from the launching intent and are passed on to
     * MaterialDetailsActivity. Only id, projectId, goodsid and isCode shape the request.
     */
    private int projectId;
    private int id;
    /**
     * Held as a string because the goods id may arrive as an int extra or as a string extra. Bind
     * replaces it with the server's goodsid before the confirm step forwards it.
     */
    private String goodsid;
    private int typeNumber;
    private int ChoiceType;
    private int productId;
    private int productType;
    /**
     * When this equals 1, the request's type parameter becomes "ercode". Any other value leaves
     * type empty.
     */
    private int isCode;
    private boolean isAdd;
    private int chonseRegionId;

    private ImageActi mIv;
    private TextView mNameTv;
    private TextView mSizeTv;
    private TextView mSpecTv;
    private TextView brandTv;
    private TextView categoryTv;
    private TextView optional_tx;
    private TextView checkTv;
    private RelativeLayout mImgCountRela;
    private LinearLayout mImgCountLinear;
    private TextView mImgCountTv;
    private ListViewScroll mTypeChildList;
    private ListViewScroll materialsList;

    /**
     * Image records parsed from the reply's imageRow array. They are turned into preview URLs when
     * the image-count area is tapped.
     */
    private List<ProjectFile> mFileList = new ArrayList<ProjectFile>();

    private AllCustomerScreenAdapter mTypeAdapter;
    /**
     * One entry per spec group. Each entry holds its option list and is rebuilt from specRows on
     * every load.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<AllCustomerEntity>();
    /**
     * Maps a spec group name to the chosen option id as a string. It is passed to the screen
     * adapter and read on confirm, where its size must equal the number of groups.
     */
    private HashMap<String, String> selectId = new HashMap<String, String>();
    /**
     * Add-on materials from apolegamyRows. This is the same list instance that recordAdapter
     * displays, so it is cleared and refilled in place.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mList = new ArrayList<>();
    private OptionalMaterialsListAdapter recordAdapter;
    private String type = "";

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_meal_new_standard_spec_select_details_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        typeNumber = getIntent().getIntExtra("typeNumber", 0);
        ChoiceType = getIntent().getIntExtra("ChoiceType", 0);
        productId = getIntent().getIntExtra("productId", 0);
        productType = getIntent().getIntExtra("productType", 0);
        isCode = getIntent().getIntExtra("isCode", 0);
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        chonseRegionId = getIntent().getIntExtra("chonseRegionId", 0);
        // The int form is tried first; when it is absent, the default 0 gives "0". Android also
        // returns that default when the extra was stored as a String, so this check then falls
        // back to reading the string form. For example, a String extra "15" gives getIntExtra 0,
        // so goodsid becomes "15".
        goodsid = getIntent().getIntExtra("goodsId", 0) + "";
        if (goodsid.equals("0")) {
            goodsid = getIntent().getStringExtra("goodsId");
        }
        if (isCode == 1) {
            type = "ercode";
        }
        mScrollView = findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        initView();
        // 获取数据
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        this.setLoadingDiaLog(true);
        // The code 357 is what onSuccess matches to route this reply to Bind.
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getmultispec&id=" + id + "&projectId=" + projectId + "&type=" + type + "&goodsId=" + goodsid, 357, this);
    }

    private void initView() {
        mIv = findViewById(R.id.iv_now);
        mNameTv = findViewById(R.id.tv_now_name);
        mSizeTv = findViewById(R.id.serial_number_material_details);
        mSpecTv = findViewById(R.id.spec_material_details);
        brandTv = findViewById(R.id.name_material_details);
        categoryTv = findViewById(R.id.category_material_details);
        optional_tx = findViewById(R.id.optional_tx);
        optional_tx.setVisibility(View.GONE);
        mImgCountRela = findViewById(R.id.now_img_count_rela);
        mImgCountRela.setOnClickListener(this);
        mImgCountLinear = findViewById(R.id.now_img_count_linear);
        mImgCountTv = findViewById(R.id.tv_now_img_count);
        materialsList = findViewById(R.id.materials_list);

        mTypeChildList = findViewById(R.id.typechild_list);

        // The adapter gets the same group list and selection map that onClick later checks. Its
        // selections therefore land where the confirm step reads them.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        recordAdapter = new OptionalMaterialsListAdapter(this, mList);
        // setAdd and setRemove below do nothing. The chosen add-ons are instead read from
        // recordAdapter.getList() when the check button is tapped.
        recordAdapter.setAuxiliaryLis(this);
        materialsList.setAdapter(recordAdapter);
        checkTv = findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);
    }

    @Override
    public void setAdd(String position) {

    }

    @Override
    public void setRemove(String position) {

    }

    @Override
    public void onSuccess(String result, int code) {
        // The loading dialog and the refresh indicator are cleared for every reply, before the
        // request code is checked.
        this.setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 357) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            // On status 200, Bind parses the raw result string again instead of reusing this
            // object. Any other status shows the server's msg in an alert.
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        this.setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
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
            case R.id.tv_check:
                // Every spec group needs a choice before navigation. For example, with groups
                // color and size but only color chosen, the map size is 1 against 2 groups, so a
                // toast is shown and nothing is started.
                if (selectId.size() != (mScreenTypeEntity.size())) {
                    ToastUtils.showShortCenterToast(this, "每项规格必须选取");
                    break;
                }
                String specStr = "", specId = "";
                // specId and specStr are built in one pass over the map's keys. Their
                // comma-separated entries therefore come out in the same order, even though
                // HashMap order is unspecified. For example, {color→"12", size→"30"} gives specId
                // "12,30" with the matching option names in specStr, or both reversed.
                for (String key : selectId.keySet()) {
                    if (TextUtils.isEmpty(specId)) {
                        specId = selectId.get(key);
                    } else {
                        specId += "," + selectId.get(key);
                    }
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        // The key is matched to a group by name. The stored id string is then
                        // matched to an option by comparing it with the option's int id turned
                        // into a string.
                        if (mScreenTypeEntity.get(i).name.equals(key)) {
                            for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                                if ((mScreenTypeEntity.get(i).mScreenList.get(k).id + "").equals(selectId.get(key))) {
                                    if (TextUtils.isEmpty(specStr)) {
                                        specStr = mScreenTypeEntity.get(i).mScreenList.get(k).name;
                                    } else {
                                        specStr += "," + mScreenTypeEntity.get(i).mScreenList.get(k).name;
                                    }
                                    // This stops at the first matching option in the group. The
                                    // loop over groups keeps going, so two groups with the same
                                    // name would each add a name.
                                    break;
                                }
                            }
                        }
                    }
                }

                String materialsId = "";
                // Selected add-on ids are joined with commas; an empty selection gives "".
                for (int i = 0; i < recordAdapter.getList().size(); i++) {
                    if (TextUtils.isEmpty(materialsId)) {
                        materialsId = recordAdapter.getList().get(i);
                    } else {
                        materialsId += "," + recordAdapter.getList().get(i);
                    }
                }
                Intent mIntent = new Intent(this, MaterialDetailsActivity.class);
                // CLEAR_TOP reuses an existing MaterialDetailsActivity in the back stack, removing
                // the activities above it, rather than stacking a new copy.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("status", 0);
                mIntent.putExtra("projectId", projectId);
                mIntent.putExtra("goodsId", goodsid);
                mIntent.putExtra("isCode", isCode);
                mIntent.putExtra("chonseRegionId", chonseRegionId);
                mIntent.putExtra("typeNumber", typeNumber);
                mIntent.putExtra("ChoiceType", ChoiceType);
                mIntent.putExtra("productId", productId);
                mIntent.putExtra("productType", productType);
                mIntent.putExtra("specStr", specStr);
                mIntent.putExtra("specId", specId);
                mIntent.putExtra("apolegamyStr", materialsId);
                // isAdd is always sent as true here, whatever value arrived in the intent.
                mIntent.putExtra("isAdd", true);
                startActivity(mIntent);
                break;
            case R.id.now_img_count_rela:
                // Nothing happens until images have loaded. The local list shadows the mList field
                // and holds full URLs for a preview opened at the first image.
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
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        // A goods with isMultiSpec 0 has nothing to pick, so it goes straight to the details
        // screen with empty spec and add-on strings. finish() keeps this screen off the back
        // stack.
        if (data.getIntValue("isMultiSpec") == 0) {
            Intent mIntent = new Intent(this, MaterialDetailsActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("status", 0);
            mIntent.putExtra("projectId", projectId);
            mIntent.putExtra("goodsId", goodsid);
            mIntent.putExtra("isCode", isCode);
            mIntent.putExtra("chonseRegionId", chonseRegionId);
            mIntent.putExtra("typeNumber", typeNumber);
            mIntent.putExtra("ChoiceType", ChoiceType);
            mIntent.putExtra("productId", productId);
            mIntent.putExtra("productType", productType);
            mIntent.putExtra("specStr", "");
            mIntent.putExtra("specId", "");
            mIntent.putExtra("apolegamyStr", "");
            mIntent.putExtra("isAdd", true);
            startActivity(mIntent);
            finish();
        } else {
            ImagerLoaderUtil.getInstance(this).displayMyImage(data.getString("goodsimg"), mIv, R.mipmap.icon_material_img);
            // The server's goods id replaces whatever came from the intent, so the confirm step
            // forwards this value.
            goodsid = data.getIntValue("goodsid") + "";
            mNameTv.setText(data.getString("name"));
            mSizeTv.setText(data.getString("j_number"));
            brandTv.setText(data.getString("brandname"));
            mSpecTv.setText(data.getString("spec"));
            // The view named category shows the barcode field.
            categoryTv.setText(data.getString("barCode"));
            // Spec groups are parsed separately from the whole reply. This clears any earlier
            // selections as well.
            mScreenTypeBind(jsonobj);
            // The list is cleared before refilling so a pull-down reload does not append
            // duplicates to the shared adapter list.
            mList.clear();
            JSONArray rows = JSON.parseArray(data.getString("apolegamyRows"));
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    // Each row is parsed again from its string form. A row that parses to null is
                    // skipped instead of adding an empty entry.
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
            // The optional-materials heading is visible only when at least one add-on was
            // returned.
            if (mList.size() == 0) {
                optional_tx.setVisibility(View.GONE);
            } else {
                optional_tx.setVisibility(View.VISIBLE);
            }
            mFileList.clear();
            // Images use the direct getJSONArray lookup. A missing imageRow gives null, leaving
            // mFileList empty.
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
            // The count text is set even when it is 0, but its container is then hidden.
            mImgCountTv.setText(mFileList.size() + "");
            if (mFileList.size() == 0) {
                mImgCountLinear.setVisibility(View.GONE);
            } else {
                mImgCountLinear.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the spec groups from data.specRows. Clearing selectId here means a reload drops
     * earlier picks, so the user must choose again before confirming.
     */
    private void mScreenTypeBind(JSONObject json) {
        mScreenTypeEntity.clear();
        selectId.clear();
        JSONObject obj1 = JSON.parseObject(json.getString("data"));
        JSONArray rows = JSON.parseArray(obj1.getString("specRows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("name");
                    // Every group gets number 3, and every option below starts with state 0.
                    entity.number = 3;
                    entity.mScreenList = new ArrayList<ChangeScreen>();
                    // A group whose rows are missing still gets added with an empty option list.
                    // The confirm check still counts it, so it needs a selection it cannot get.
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
        // A single notify after the whole rebuild refreshes the group list shown by
        // mTypeChildList.
        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down repeats the same request, and onSuccess or onFailure ends the refresh
        // indicator.
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no paging, so a pull-up only closes the indicator.
        mScrollView.onRefreshComplete();

    }
}
