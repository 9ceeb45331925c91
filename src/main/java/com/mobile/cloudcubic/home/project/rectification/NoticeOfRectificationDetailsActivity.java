/*
 * Shows one rectification notice, read only. onCreate reads the notice id and finds the header
 * text views, the details container and the picture grid. The grid's ImageAdapter shares the
 * mImages list. onCreate then calls getData. The first load and every pull-down send the same GET
 * with request code 357. onSuccess then rebuilds the header, the label rows and the picture list
 * from the response. Because the adapter holds mImages itself, the list is cleared and refilled in
 * place and then notifyDataSetChanged is called. Replacing the list object would leave the grid
 * showing the old one.
 */
package com.mobile.cloudcubic.home.project.rectification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 整改通知单详情: one rectification notice.
 * <p>
 * Extras: "projectId" and "id" (the notice), each an int, or a String when it comes from a push
 * notice. It loads the notice as the newer rectification details screen does:
 * GET /newmobilehandle/ProjectRemould.ashx?action=detailv1&id=ID, and shows its name, status,
 * people (createUserName, userName, checkUserName, externalStaffName), type, work type, dates,
 * process, node, content (remark) and the attached pictures ("rows", each a path); a tap on a
 * picture opens PhotoViewActivity. Pull down reloads. Nothing is handed back.
 */
public class NoticeOfRectificationDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds the notice id as text, taken from an int or a String extra. It is "0" when the extra
     * is missing, and a request is still sent with that value.
     */
    private String id;
    private PullToRefreshScrollView mScrollView;
    private TextView mNameTx, mStatusTx, mCreateUserTx, mUserTx, mCheckUserTx, mExternalTx;
    private LinearLayout mDetailsLinear;
    /**
     * Holds the block around the picture grid, which is hidden when the notice has no pictures.
     */
    private View mAnnexLinear;
    /**
     * This list is shared with ImageAdapter and is passed whole to PhotoViewActivity. It is final,
     * so both always see the same list object.
     */
    private final ArrayList<PicsItems> mImages = new ArrayList<>();
    private ImageAdapter mImageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Must be read before getData, which builds the request URL from it.
        id = extraAsString("id");

        mNameTx = (TextView) findViewById(R.id.rectification_name_tx);
        mStatusTx = (TextView) findViewById(R.id.rectification_status_tx);
        mCreateUserTx = (TextView) findViewById(R.id.rectification_create_user_tx);
        mUserTx = (TextView) findViewById(R.id.rectification_user_tx);
        mCheckUserTx = (TextView) findViewById(R.id.rectification_check_user_tx);
        mExternalTx = (TextView) findViewById(R.id.rectification_external_tx);
        mDetailsLinear = (LinearLayout) findViewById(R.id.rectification_details_linear);
        mAnnexLinear = findViewById(R.id.rectification_annex_linear);
        GridViewScroll grid = (GridViewScroll) findViewById(R.id.rectification_annex_grid);
        mImageAdapter = new ImageAdapter(this, mImages);
        grid.setAdapter(mImageAdapter);
        grid.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.rectification_scroll);
        // Only pulling from the start is enabled. The pull-up callback below just ends the refresh
        // if it is ever reached.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.PULL_FROM_START, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        getData();
    }

    /** An extra that callers send as an int or as a String, as text ("0" when absent). */
    private String extraAsString(String key) {
        // extras.get returns the value as it was put, a boxed Integer or a String, so toString
        // gives the same text either way, for example "42". The "projectId" extra is not read on
        // this screen.
        Bundle extras = getIntent().getExtras();
        Object value = extras == null ? null : extras.get(key);
        return value == null ? "0" : value.toString();
    }

    private void getData() {
        // The loading dialog is closed again in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ProjectRemould.ashx?action=detailv1&id=" + id, 357, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Ends the pull animation whether the load came from a pull-down or from onCreate.
        mScrollView.onRefreshComplete();
        // Replies to any other request code are ignored once the loading state is reset.
        if (code != 357) {
            return;
        }
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // On a status other than 200, the server's msg is shown in a dialog, and the screen keeps
        // what it showed before.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
            return;
        }
        // data is read as a string and parsed again. When it is absent, the method returns and the
        // previous contents stay.
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        if (data == null) {
            return;
        }
        mNameTx.setText(data.getString("name"));
        mStatusTx.setText(nonNull(data.getString("statusStr")));
        mCreateUserTx.setText("发起人：" + nonNull(data.getString("createUserName")));
        mUserTx.setText("整改人：" + nonNull(data.getString("userName")));
        mCheckUserTx.setText("验收人：" + nonNull(data.getString("checkUserName")));
        mExternalTx.setText("外部人员：" + nonNull(data.getString("externalStaffName")));

        // The detail rows are removed and rebuilt on every load, so a refresh never adds
        // duplicates. addRow skips empty values, so absent fields leave no line.
        mDetailsLinear.removeAllViews();
        addRow("整改类型：", data.getString("typeStr"));
        addRow("违规工种：", data.getString("workType"));
        // The date line appears only when day is positive, and a missing begin or end date is
        // shown as "----". For example, no beginDate, an endDate E and day 3 give "整改日期：---- 至 E
        // 共3天".
        if (data.getIntValue("day") > 0) {
            addRow("整改日期：", (TextUtils.isEmpty(data.getString("beginDate")) ? "----" : data.getString("beginDate"))
                    + " 至 " + (TextUtils.isEmpty(data.getString("endDate")) ? "----" : data.getString("endDate"))
                    + "  共" + data.getString("day") + "天");
        }
        addRow("工序：", data.getString("taskPackageItemName"));
        addRow("施工节点：", data.getString("cspNodeName"));
        addRow("整改内容：", data.getString("remark"));

        // The shared list is refilled in place. Entries with a null object or an empty path are
        // skipped, so every entry in mImages becomes a grid cell, and grid positions match list
        // indexes.
        mImages.clear();
        JSONArray rows = data.getJSONArray("rows");
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = rows.getJSONObject(i);
                if (obj == null || TextUtils.isEmpty(obj.getString("path"))) {
                    continue;
                }
                PicsItems item = new PicsItems();
                // The path is trimmed before Utils.getImageFileUrl turns it into a full URL.
                item.setImg_url(Utils.getImageFileUrl(obj.getString("path").trim()));
                item.setTitle(obj.getString("title"));
                mImages.add(item);
            }
        }
        mImageAdapter.notifyDataSetChanged();
        // Hides the picture block entirely when no entry had a path.
        mAnnexLinear.setVisibility(mImages.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /** Adds a "label value" line to the details, when the value is not empty. */
    private void addRow(String label, String value) {
        // A null or empty value adds no line, so the details show only fields the server filled.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // The row is inflated with attachToRoot false, so that addView attaches it exactly once.
        // The row layout's root must be a TextView, or the cast fails.
        TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.home_project_rectification_noticeofrectificationdetails_row, mDetailsLinear, false);
        row.setText(label + value);
        mDetailsLinear.addView(row);
    }

    /**
     * Without this, string concatenation would print "null", for example "发起人：null".
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onFailure(Object obj, int code) {
        // A failed load resets the loading dialog and the pull state and leaves the previous
        // contents on screen.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        // position is an index into mImages, because every list entry became a cell. The whole
        // list goes along as "img_data" through the Serializable putExtra overload, so PicsItems
        // has to be serializable for the extra to be delivered.
        Intent intent = new Intent(this, PhotoViewActivity.class);
        Bundle data = new Bundle();
        data.putInt("position", position);
        data.putString("title", "整改附件");
        intent.putExtra("data", data);
        intent.putExtra("img_data", mImages);
        startActivity(intent);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_rectification_noticeofrectificationdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "整改详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    /**
     * Grid adapter over the activity's picture list. It keeps the list by reference, so it
     * reflects each refill once notifyDataSetChanged is called.
     */
    private static class ImageAdapter extends BaseAdapter {
        private final Context mContext;
        private final List<PicsItems> mList;

        ImageAdapter(Context context, List<PicsItems> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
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
            // Cells are recycled. Every bind loads the image again, with
            // R.mipmap.icon_material_img as its default image.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_rectification_noticeofrectificationdetails_image, parent, false);
            }
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).getImg_url(),
                    (ImageView) convertView.findViewById(R.id.rectification_image), R.mipmap.icon_material_img);
            return convertView;
        }
    }
}
