/*
 * Pages through a project's materials. onCreate reads projectId and type, builds MaterialsAdapter
 * over the shared mList and requests page 1 with code 355. Pull-down resets pageIndex to 1 and
 * pull-up increments it. onSuccess clears mList only for page 1 and appends the rows of every
 * later page, while onFailure steps pageIndex back so the failed page is asked for again on the
 * next pull-up. The adapter draws each Item with an image, a name, a brand and category line and a
 * quantity line.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目材料: the materials of one project, paged, with pull-down refresh and pull-up paging.
 * <p>
 * Arguments: "projectId" (int) and "type" (int, the order type: 0 all, 1 申购, 2 订单). The list is
 * the project's material list that the purchase screens pick from (AuxiliaryMaterialsActivity):
 * POST /newmobilehandle/newRequestOrder.ashx?action=materiallist&projectId=P&ordertype=T with the
 * page in the query and keyWord in the form; each row of data.rows shows its name, brand,
 * category, unit, budget amount ("amount") and the quantity still allowed ("allowQty").
 */
public class MaterialsFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    private int projectId;
    private int type;
    /**
     * The 1-based number of the last requested page; onFailure decrements it when a page above 1
     * fails.
     */
    private int pageIndex = 1;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListView;
    private final List<Item> mList = new ArrayList<>();
    private MaterialsAdapter mAdapter;

    /**
     * Uses type 0.
     */
    public static MaterialsFragment newInstance(int projectId) {
        return newInstance(projectId, 0);
    }

    /**
     * The arguments go through a Bundle so they survive the system recreating the fragment;
     * onCreate reads them back.
     */
    public static MaterialsFragment newInstance(int projectId, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        bundle.putInt("type", type);
        MaterialsFragment fragment = new MaterialsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_materials_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys give 0 for both values.
            projectId = bundle.getInt("projectId");
            type = bundle.getInt("type");
        }
        mListView = (ListViewScroll) view.findViewById(R.id.materials_list);
        ScrollConstants.setListViewEmpty(mListView, getActivity());
        mAdapter = new MaterialsAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.materials_scroll);
        // BOTH enables pull-down refresh and pull-up paging, and this fragment is the listener for
        // both.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        getData();
        return view;
    }

    /**
     * The list is loaded when the view is made, so becoming visible in a pager loads nothing more.
     */
    @Override
    protected void executeLoad() {
    }

    private void getData() {
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        // keyWord is always sent empty from here.
        params.put("keyWord", "");
        // projectId and type are part of the url, while pageIndex and Config.pageSize are passed
        // as separate arguments.
        _Volley().volleyStringRequest_POST_PAGE("/newmobilehandle/newRequestOrder.ashx?action=materiallist&projectId="
                + projectId + "&ordertype=" + type, pageIndex, Config.pageSize, 355, params, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Going back to page 1 makes onSuccess replace the list.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page number is advanced before the request, and onFailure undoes it. For example, on
        // page 2 a pull-up asks for page 3; if that fails, pageIndex goes back to 2 and the next
        // pull-up asks for 3 again.
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Other request codes are ignored, after the spinners above have been stopped.
        if (code != 355) {
            return;
        }
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // A status other than 200 shows msg in a dialog and keeps the list as it was.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        // Page 1 replaces the list and later pages append: with 10 rows shown and 3 arriving, a
        // pull-down leaves 3 rows and a pull-up leaves 13.
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        JSONArray rows = data == null ? null : data.getJSONArray("rows");
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = rows.getJSONObject(i);
                // Null entries in rows are skipped instead of being added as empty rows.
                if (obj == null) {
                    continue;
                }
                Item item = new Item();
                item.id = obj.getIntValue("id");
                item.name = obj.getString("name");
                item.brandName = obj.getString("brandName");
                item.categoryName = obj.getString("categoryName");
                item.unit = obj.getString("unit");
                // amount and allowQty stay as the strings the server sent, and the adapter shows 0
                // when they are empty.
                item.amount = obj.getString("amount");
                item.allowQty = obj.getString("allowQty");
                item.imgPath = obj.getString("imagePath");
                mList.add(item);
            }
        }
        // The adapter is notified even when rows is missing, so a page-1 reply without rows clears
        // the screen.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failed page above 1 is stepped back, so page 1 stays 1.
        if (code == 355 && pageIndex > 1) {
            pageIndex--;
        }
        // A fixed failure text is shown instead of the error object.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /** One row of the material list. */
    static class Item {
        /**
         * A package-private holder filled in onSuccess; any of its strings may be null.
         */
        int id;
        String name, brandName, categoryName, unit, amount, allowQty, imgPath;
    }

    /**
     * A static class, so it holds no reference to the fragment; it reads the same mList instance
     * the fragment fills.
     */
    private static class MaterialsAdapter extends BaseAdapter {
        private final Context mContext;
        private final List<Item> mList;

        MaterialsAdapter(Context context, List<Item> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            // mList is final and set from the fragment's non-null list, so no null check is
            // needed.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused, so every view in it is set below.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_materials_item, parent, false);
            }
            Item item = mList.get(position);
            ImageView img = (ImageView) convertView.findViewById(R.id.materials_item_img);
            // An empty imgPath passes null instead of a url built from an empty path, and
            // R.mipmap.icon_material_img is the fallback image.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(TextUtils.isEmpty(item.imgPath) ? null : Utils.getImageFileUrl(item.imgPath),
                    img, R.mipmap.icon_material_img);
            ((TextView) convertView.findViewById(R.id.materials_item_name_tx)).setText(item.name);
            // Brand A with category B gives "品牌：A  分类：B", only category B gives "分类：B", and
            // neither gives an empty line.
            StringBuilder brand = new StringBuilder();
            if (!TextUtils.isEmpty(item.brandName)) {
                brand.append("品牌：").append(item.brandName);
            }
            if (!TextUtils.isEmpty(item.categoryName)) {
                if (brand.length() > 0) {
                    brand.append("  ");
                }
                brand.append("分类：").append(item.categoryName);
            }
            ((TextView) convertView.findViewById(R.id.materials_item_brand_tx)).setText(brand.toString());
            // A missing unit is left out instead of printing null. For example, amount 5, an empty
            // allowQty and unit 个 give "预算数量：5个  可申购：0个".
            String unit = TextUtils.isEmpty(item.unit) ? "" : item.unit;
            ((TextView) convertView.findViewById(R.id.materials_item_count_tx)).setText(
                    "预算数量：" + (TextUtils.isEmpty(item.amount) ? "0" : item.amount) + unit
                            + "  可申购：" + (TextUtils.isEmpty(item.allowQty) ? "0" : item.allowQty) + unit);
            // The same recycled or new view is returned after all its fields have been set.
            return convertView;
        }
    }
}
