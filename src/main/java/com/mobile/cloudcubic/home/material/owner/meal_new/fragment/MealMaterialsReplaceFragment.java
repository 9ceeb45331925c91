/*
 * Shows one tab of replacement materials for a region material in a project, lets the user pick
 * one and set its quantity, and submits the swap. Rows are fetched page by page with tag 357 and
 * parsed by setContent into mateScreens, the same list the adapter renders. The index value picks
 * which rows array of the response this tab shows. Adapter callbacks store the chosen goods id and
 * quantity in mChangegoodsId and checkCount and show a live total, and the check button sends them
 * with tag 20872. A successful swap broadcasts area_marking and reloads the first page.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.mobile.cloudcubic.home.material.owner.meal_new.SpecificationSelectionDetailsActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.adapter.MealMaterialsReplaceListAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 更换材料
 */
@SuppressLint("HandlerLeak")
public class MealMaterialsReplaceFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener {

    private PullToRefreshScrollView mScrollView;
    private ImageView nocontentImg;
    private SideslipListView gencenter_list;

    private TextView mIsSelectTv;//材料数量
    private TextView mSelectCountTx;//价格

    private int projectId;
    private int stage;
    private int regionmaterilid;//区域材料ID
    /**
     * Which tab this fragment is: 0, 1 or 2 selects the djrows, sjrows or jjrows array in
     * setContent. Only tab 0 loads in onCreate, and the value is also sent as selectIndex in the
     * broadcast and to the details screen.
     */
    private int index;
    /**
     * Passed to the adapter constructor and copied onto each parsed entity.
     */
    private int isPackageIn;

    /**
     * Pull-down resets this to 1 and pull-up adds one. setContent clears the list only when it is
     * 1, so later pages are appended.
     */
    private int pageIndex = 1;//第几页

    private MealMaterialsReplaceListAdapter materialAdapter;
    /**
     * The adapter holds this same list, so setContent changes it in place and then calls
     * notifyDataSetChanged. end() also writes edited counts back into it.
     */
    private List<Material.MaterialList> mateScreens = new ArrayList<>();

    private TextView checkTv;//选择
    /**
     * Set only by select() and submitted as changegoodsid; it stays 0 until a selected row is
     * reported.
     */
    private int mChangegoodsId; //替换后的材料ID
    /**
     * Set by select() from the row's count and by end() from the typed text, and sent as number.
     * _getData does not reset it.
     */
    private double checkCount; //选择规格数量

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_material_owner_meal_new_mealmaterialsreplace_fragment, container, false);

        // getInt yields 0 for absent keys, so a bundle without regionmaterilid or index leaves
        // them at 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
            stage = bundle.getInt("stage");
            regionmaterilid = bundle.getInt("regionmaterilid");
            index = bundle.getInt("index");
            isPackageIn = bundle.getInt("isPackageIn");
        }
        initView(v);

        // Only the first tab loads at once; the other tabs load through executeLoad.
        if (index == 0) {
            setLoadingDiaLog(true);
            _getData();
        }
        return v;
    }

    @Override
    protected void executeLoad() {
        // Skips the request while no region material id is set.
        if (regionmaterilid != 0) {
            _getData();
        }
    }

    private void _getData() {
        // Resets only the two labels before each load; the stored selection fields are left as
        // they were.
        mIsSelectTv.setText("共0.00，");
        mSelectCountTx.setText("¥0.00");
        setLoadingDiaLog(true);
        // The reply arrives in onSuccess with tag 357 and is handed to setContent.
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getchangematerials&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize, 357, this);
    }

    private void initView(View v) {
        mIsSelectTv = v.findViewById(R.id.tv_is_select);
        mSelectCountTx = v.findViewById(R.id.select_count_tx);
        checkTv = v.findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);

        gencenter_list = v.findViewById(R.id.gencenter_list);
        nocontentImg = v.findViewById(R.id.nocontent_img);
        nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.54)));

        mScrollView = v.findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull directions, which call onPullDownToRefresh and
        // onPullUpToRefresh below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        // Every callback indexes mateScreens by adapter position, so the positions must match the
        // list given to the adapter.
        materialAdapter = new MealMaterialsReplaceListAdapter(getActivity(), mateScreens, isPackageIn).setPurchaseCountListener(new MealMaterialsReplaceListAdapter.OwnerCount() {
            @Override
            public void select(int position) {
                try {
                    // Only a row whose isSelect is 1 becomes the pending replacement, and its
                    // current count becomes the quantity to submit.
                    if (mateScreens.get(position).isSelect == 1) {
                        mChangegoodsId = mateScreens.get(position).goodsId;
                        checkCount = mateScreens.get(position).count;
                        mIsSelectTv.setText("共" + mateScreens.get(position).count + "，");
                        // Total = upgradePrice × amount + (count − amount) × excess price. For
                        // example, upgradePrice 10, amount 5, count 8 and price 3 give 10×5 + 3×3
                        // = 59. A non-numeric price string throws NumberFormatException, which is
                        // caught below; the count label and stored selection are already updated
                        // by then, but the price label is not.
                        mSelectCountTx.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(Double.valueOf(mateScreens.get(position).upgradePrice), Double.valueOf(mateScreens.get(position).amout)),
                                DoubleArithUtil.mul(DoubleArithUtil.sub(mateScreens.get(position).count, Double.valueOf(mateScreens.get(position).amout)), Double.valueOf(mateScreens.get(position).price))));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void edit(int position) {

            }

            @Override
            public void input(int position, String string) {

            }

            @Override
            public void end(int position, String string) {
                // Changes the labels and checkCount only when the edited row is the selected one.
                try {
                    if (mateScreens.get(position).isSelect == 1) {
                        mIsSelectTv.setText("共" + string + "，");
                        checkCount = Double.valueOf(string);
                        mSelectCountTx.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(Double.valueOf(mateScreens.get(position).upgradePrice), Double.valueOf(mateScreens.get(position).amout)),
                                DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(string), Double.valueOf(mateScreens.get(position).amout)), Double.valueOf(mateScreens.get(position).price))));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Stores the typed value on the row whether or not it is selected, so a later
                // select() reads it. A non-numeric string leaves the old count.
                try {
                    Material.MaterialList entity = mateScreens.get(position);
                    entity.count = Double.parseDouble(string);
                    mateScreens.set(position, entity);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void clickItem(int position) {
                // Opens the details screen, the same as tapping the row.
                onClick(position);
            }
        });
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check: //提交更换材料
                setLoadingDiaLog(true);
                // Submits the stored goods id and quantity; the reply comes back in onSuccess with
                // tag 20872.
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=changeregionmaterial&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&number=" + checkCount + "&changegoodsid=" + mChangegoodsId, 20872, this);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        setLoadingDiaLog(true);
        _getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pageIndex++;
        setLoadingDiaLog(true);
        _getData();
    }

    private void setContent(String materialString) {
        JSONObject jsonobj = Utils.jsonIsTrue(materialString);
        // A non-200 status shows the server message and leaves the list unchanged.
        if (jsonobj.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonobj.getString("msg"));
        } else {
            // Page 1 replaces the list; later pages append to it.
            if (pageIndex == 1) {
                mateScreens.clear();
            }
            JSONObject dataobj = JSON.parseObject(jsonobj.getString("data"));
            JSONArray dataArray = null;
            // Any index other than 0, 1 or 2 leaves dataArray null, so no rows are added.
            if (index == 0) {
                dataArray = JSON.parseArray(dataobj.getString("djrows"));
            } else if (index == 1) {
                dataArray = JSON.parseArray(dataobj.getString("sjrows"));
            } else if (index == 2) {
                dataArray = JSON.parseArray(dataobj.getString("jjrows"));
            }
            if (dataArray != null) {
                for (int i = 0; i < dataArray.size(); i++) {
                    JSONObject obj = JSON.parseObject(dataArray.get(i).toString());
                    if (obj != null) {
                        Material.MaterialList entity = new Material.MaterialList();
                        entity.id = obj.getIntValue("id");
                        entity.goodsId = obj.getIntValue("goodsid");
                        entity.setmealType = obj.getIntValue("type");
                        entity.name = obj.getString("goodsname");
                        entity.state = obj.getIntValue("state");
                        entity.isExcess = obj.getIntValue("isExcess");
                        entity.isPackageIn = isPackageIn;

                        // Amount is read from the data object, not from the row, so every row on
                        // the page gets the same value.
                        entity.amout = dataobj.getString("amount");
                        entity.HeadImage = obj.getString("goodsimg");
                        entity.j_Number = obj.getString("barcode");
                        entity.model = obj.getString("brandname");//型号
                        entity.unitname = obj.getString("unitname");
                        entity.Specifications = obj.getString("spec");
                        entity.otherSpec = obj.getString("multiSpecStr");//其他规格
                        entity.number = obj.getString("number");

                        // The same number field is kept both as text and as the editable double
                        // count used in pricing.
                        entity.count = obj.getDoubleValue("number");
                        // Holds excessprice, the rate applied to the quantity above amount; the
                        // plain price goes to ptprice.
                        entity.price = obj.getString("excessprice");
                        entity.upgradePrice = obj.getString("upgradePrice");
                        entity.ptprice = obj.getString("price");
                        mateScreens.add(entity);
                    }
                }
            }
            // Shows the empty image when the whole list, not just this page, has no rows.
            if (mateScreens.size() == 0) {
                nocontentImg.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontentImg.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
            materialAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the given id under both projectId and id. No other keys are set, so onCreate reads
     * them as 0.
     */
    public static MealMaterialsReplaceFragment newInstance(int id) {
        ///Fragment之间传值
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", id);
        bundle.putInt("id", id);
        MealMaterialsReplaceFragment fragment = new MealMaterialsReplaceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onSuccess(String result, int tag) {
        // Hides the loader and ends the pull gesture for every tag before dispatching.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            // On success, sends the area_marking broadcast with this tab's index and then reloads
            // from the first page.
            if (josnobj.getIntValue("status") == 200) {
                Intent it = new Intent();
                it.putExtra("selectIndex", index);
                it.setAction("area_marking");
                getActivity().sendBroadcast(it);
                ToastUtils.showShortCenterToast(getContext(), josnobj.getString("msg"));
                // Starts again from page 1 so that setContent replaces the rows rather than
                // appending them.
                pageIndex = 1;
                _getData();
            } else {
                DialogBox.alert(getContext(), josnobj.getString("msg"));
            }
        } else {
            switch (tag) {
                case 357:
                    setContent(result);
                    break;
                // Shows the server message and reloads using the current pageIndex.
                case 732:
                    JSONObject jsonobj = Utils.jsonIsTrue(result);
                    ToastUtils.showShortCenterToast(getActivity(), jsonobj.getString("msg"));
                    _getData();
                    break;
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // Does the same cleanup as onSuccess, so the loader and pull indicator do not stay up
        // after an error.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into mateScreens.
        onClick(position);
    }

    //材料选择详情
    private void onClick(int position) {
        // Passes the row entity itself as an extra, so Material.MaterialList must be Serializable
        // or Parcelable. The goodsId is sent under both goodsId and mChangegoodsId, while state 2
        // and typeNumber 1 are fixed values.
        startActivity(new Intent(getContext(), SpecificationSelectionDetailsActivity.class)
                .putExtra("projectId", projectId) //项目ID
                .putExtra("regionmaterilid", regionmaterilid) //区域材料id
                .putExtra("goodsId", mateScreens.get(position).goodsId) //货品ID
                .putExtra("stage", stage)
                .putExtra("state", 2)
                .putExtra("selectIndex", index)
                .putExtra("typeNumber", 1)
                .putExtra("materialsEntity", mateScreens.get(position)) //数据对象
                .putExtra("mChangegoodsId", mateScreens.get(position).goodsId)
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the list's drawing cache when the view is torn down.
        gencenter_list.destroyDrawingCache();
    }
}
