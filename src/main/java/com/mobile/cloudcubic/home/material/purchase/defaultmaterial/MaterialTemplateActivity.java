/*
 * Lets the user pick a material template for a project, either returning its id to the caller or
 * attaching it straight to an order. The list is fetched with request code 355 and filled by Bind,
 * which also reads the role flag isRole from the response. That flag turns on the add icon and the
 * empty-state placeholder, and gates every path to AddMaterialTemplateActivity. Tapping a row
 * either finishes with result code 4691 (orderId 0) or sends request 732 to add the template to
 * the order. Any Boolean true on EventBus, including the one this screen posts after 732 succeeds,
 * reloads the list.
 */
package com.mobile.cloudcubic.home.material.purchase.defaultmaterial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.owner.entity.AreaMaterial;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择材料模板
 */
@SuppressLint("HandlerLeak")
public class MaterialTemplateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Both come from intent extras and default to 0; an orderId of 0 switches item taps to
     * returning the template id instead of calling the server.
     */
    private int projectId, orderId;
    private ListViewScroll gencenter_list;
    /**
     * The same list instance is handed to the adapter, so Bind and the EventBus handler must clear
     * and refill it in place rather than replace it.
     */
    private List<AreaMaterial> mateScreens;
    /**
     * Built once from projectId and reused by the first load, pull-down refresh and EventBus
     * reloads.
     */
    private String url;
    private Button nocontent_btn;
    private TextView nocontent_tx;
    private RelativeLayout nocontent_img;
    /**
     * Stays 0 until the first list response arrives, so until then the toolbar add action does
     * nothing and the placeholder button only shows a toast.
     */
    private int isRole;
    private PullToRefreshScrollView mScrollView;
    /**
     * Ensures ScrollConstants.setListViewEmpty is attached to the list at most once across
     * repeated Bind calls.
     */
    private boolean isSetListEmView;
    private MaterialTemplateAdapter materialAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        gencenter_list.setOnItemClickListener(this);
        nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
        // The placeholder spans the full width and 58% of the screen height, e.g. a 1920 px tall
        // screen gives (int)(1920 * 0.58) = 1113 px.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this),
                (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        mateScreens = new ArrayList<>();
        materialAdapter = new MaterialTemplateAdapter(this, mateScreens);
        gencenter_list.setAdapter(materialAdapter);
        nocontent_btn.setText("添加模板");
        nocontent_tx.setText("暂无材料模板\n请添加");
        url = "/newmobilehandle/newRequestOrder.ashx?action=goodstemplatelist&id=" + projectId;
        nocontent_btn.setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; there is no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(url, 355, MaterialTemplateActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up only dismisses the indicator because the whole list comes in one
                // response.
                mScrollView.onRefreshComplete();
            }
        });
        // The list is shown and the placeholder hidden until a response or failure decides
        // otherwise.
        nocontent_img.setVisibility(View.GONE);
        gencenter_list.setVisibility(View.VISIBLE);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_defaultmaterials_materialtemplate_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择模板";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // For any role other than 1 the toolbar button does nothing; the same role check guards
        // the placeholder button in onClick.
        if (isRole == 1) {
            Intent mIntent = new Intent(this, AddMaterialTemplateActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("projectId", projectId);
            mIntent.putExtra("orderId", orderId);
            startActivity(mIntent);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // 355 is the template list response and 732 the add-template-to-order response; other
        // codes are ignored after the dialog and refresh indicator are cleared.
        if (code == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
            } else
                DialogBox.alert(this, josnobj.getString("msg"));
        } else if (code == 732) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // This activity is itself registered, so posting true also triggers its own
                // onEventMainThread reload besides notifying other subscribers.
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, josnobj.getString("msg"));
            } else
                DialogBox.alert(this, josnobj.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // On any failure the placeholder replaces the list whatever the role, unlike Bind, which
        // only shows it for role 1 with no rows.
        nocontent_img.setVisibility(View.VISIBLE);
        gencenter_list.setVisibility(View.GONE);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(MaterialTemplateActivity.this, obj);
    }

    /**
     * Called by EventBus on the main thread; false is ignored, and no loading dialog is shown for
     * this reload.
     */
    public void onEventMainThread(Boolean isRefresh) {
        if (isRefresh) {
            mateScreens.clear();
            _Volley().volleyRequest_GET(url, 355, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 加载列表数据
     *
     * @param json 网络请求返回数据
     */
    public void Bind(String json) {
        // Clearing first keeps a refresh from appending duplicates onto the previous rows.
        mateScreens.clear();
        // The "data" field is read as a string and parsed a second time into its own object.
        JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
        isRole = data.getIntValue("isRole");
        if (isRole == 1) {
            // Role 1 gets an add icon in the title bar; passing 0 is used for every other role.
            setOperationImage(R.mipmap.icon_all_add);
        } else {
            setOperationImage(0);
        }
        // A missing "row" field yields null, which leaves the list empty and falls through to the
        // visibility rules below.
        JSONArray rows = JSON.parseArray(data.getString("row"));
        if (rows != null && rows.size() > 0) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    // Parses the same row again; obj only serves as the null check.
                    JSONObject jsonObject = JSON.parseObject(rows.get(i).toString());
                    AreaMaterial material = new AreaMaterial();
                    // The template name is kept in AreaMaterial.areaName and its id as a string in
                    // ID, which onItemClick later sends back.
                    material.areaName = jsonObject.getString("templateName");
                    material.ID = jsonObject.getString("id");
                    mateScreens.add(material);
                }
            }
        }
        // Role 1 with zero templates sees the placeholder with its add button; other roles always
        // see the list, which relies on the empty view from ScrollConstants when it has no rows.
        if (isRole == 1) {
            if (mateScreens.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
            if (!isSetListEmView) {
                isSetListEmView = true;
                ScrollConstants.setListViewEmpty(gencenter_list, this);
            }
        }
        // Notifies the adapter because it reads mateScreens directly.
        materialAdapter.notifyDataSetChanged();
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nocontent_btn:
                // Users without role 1 get a no-permission toast instead of the add screen.
                if (isRole == 1) {
                    Intent mIntentt = new Intent(this, AddMaterialTemplateActivity.class);
                    mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntentt.putExtra("projectId", projectId);
                    mIntentt.putExtra("orderId", orderId);
                    startActivity(mIntentt);
                } else {
                    ToastUtils.showShortCenterToast(this, "暂无操作权限");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no order the chosen id is returned via setResult(4691); otherwise request 732 sends
        // templateId and orderId, and onSuccess reports the result.
        if (orderId == 0) {
            Intent intent = new Intent();
            intent.putExtra("templateId", mateScreens.get(position).ID);
            setResult(4691, intent);
            finish();
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=addgoodstemplate&templateId=" + mateScreens.get(position).ID + "&orderId=" + orderId, 732, this);
        }
    }

    /**
     * 材料模板
     */
    class MaterialTemplateAdapter extends BaseAdapter {
        /**
         * This is the activity's mateScreens list, so rows reflect whatever Bind last loaded.
         */
        private List<AreaMaterial> materials;
        private Context mContext;
        private LayoutInflater mInflater;

        public MaterialTemplateAdapter(Context context, List<AreaMaterial> materials) {
            this.mContext = context;
            this.materials = materials;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return materials == null ? 0 : materials.size();
        }

        @Override
        public Object getItem(int arg0) {
            // getItem returns null and getItemId returns 0, so the activity looks up the tapped
            // row by position in mateScreens instead.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.home_material_owner_area_material_list_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.isCheckedIv = (ImageView) convertView.findViewById(R.id.ischecked_iv_item);
                mViewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv_item);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            mViewHolder.nameTv.setText(materials.get(position).areaName);
            // The row layout's check image is always hidden; this screen selects by tap only.
            mViewHolder.isCheckedIv.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            private TextView nameTv;
            private ImageView isCheckedIv;
        }
    }
}
