/*
 * Shows one project's design schemes, fetched with a GET request keyed by the projectId intent
 * extra. onSuccess hands the response to Bind, which turns each entry of "rows" into a
 * DesignSchemeEntity. Bind appends these entities to mList, a list shared by reference with
 * DesignSchemeAdapter, and then refreshes the ListView. Each row shows a name, a count and a
 * horizontal RecyclerView gallery of sketches. Tapping an image opens all of that row's image
 * paths in FileLoaderUtil, starting at the tapped one. The "find more" link passes the row's name
 * and sketch list to DesignSchemeDetailsFindActivity.
 */
package com.mobile.cloudcubic.customer_haier.user.design;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.customer_haier.user.adapter.HaierDesignGeneralGalleryAdapter;
import com.mobile.cloudcubic.customer_haier.user.entity.DesignSchemeEntity;
import com.mobile.cloudcubic.home.project.design.Sketch;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerOnItemListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 方案设计详情
 *
 */

@SuppressLint("HandlerLeak")
public class DesignSchemeDetailsActivity extends BaseActivity {

    /**
     * Built once in onCreate from the project id and then passed to getData.
     */
    private String url;
    private int id;
    private TextView name_tx;
    private ListView gencenter_list;

    /**
     * The adapter holds this same list instance, so Bind only has to add to it and call
     * notifyDataSetChanged.
     */
    private List<DesignSchemeEntity> mList = new ArrayList<>();
    private DesignSchemeAdapter mAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // When the extra is absent the id defaults to 0, and the request is still sent with pId=0.
        id = getIntent().getIntExtra("projectId", 0);
        url = "/mobileHandle/myproject/designschemeitem.ashx?action=list&pId=" + id;

        // These lookups need the content view set by onCreateView to be in place before this
        // point, or they return null.
        name_tx = findViewById(R.id.name_tx);
        gencenter_list = findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mAdapter = new DesignSchemeAdapter(this, mList, R.layout.haier_user_design_designschemedetails_item);
        gencenter_list.setAdapter(mAdapter);

        getData(url);
    }

    /**
     * The loading dialog shown here is hidden again in both onSuccess and onFailure. 355 is the
     * request code handed back to those callbacks, and onSuccess does not check it.
     */
    private void getData(String url) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }


    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        JSONObject josnobj = Utils.jsonIsTrue(result);
        // Only a status of 200 leads to Bind, which parses the raw result again. Any other status
        // shows the server's msg text in an alert, and the list is left unchanged.
        if (josnobj.getIntValue("status") == 200) {
            Bind(result);
        } else {
            DialogBox.alert(this, josnobj.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.haier_user_design_designschemedetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "方案设计详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * Reads the "data" object and sets the heading to its title plus a fixed suffix. Each row
     * becomes an entity: a title "A" gives the name "A平面图", and itemClick becomes the count.
     * Entities are appended without clearing mList first, so a second call would list every row
     * twice.
     */
    public void Bind(String json) {
        JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
        name_tx.setText(data.getString("title") + "示例花园");
        JSONArray designCaseRows = JSON.parseArray(data.getString("rows"));
        if (designCaseRows != null) {
            for (int i = 0; i < designCaseRows.size(); i++) {
                // Each element is turned back into text and parsed again; an element that parses
                // to null is skipped.
                JSONObject obj = JSON.parseObject(designCaseRows.get(i).toString());
                if (obj != null) {
                    DesignSchemeEntity entity = new DesignSchemeEntity();
                    entity.id = obj.getIntValue("id");
                    entity.name = obj.getString("title") + "平面图";
                    // getIntValue yields 0 when itemClick is missing, so the row then shows "(0)".
                    entity.count = obj.getIntValue("itemClick");

                    entity.mList = new ArrayList<>();
                    JSONArray imageRows = JSON.parseArray(data.getString("rows"));
                    if (imageRows != null) {
                        for (int k = 0; k < imageRows.size(); k++) {
                            JSONObject objEntity = JSON.parseObject(imageRows.get(k).toString());
                            if (objEntity != null) {
                                Sketch entityChild = new Sketch();
                                entityChild.id = objEntity.getIntValue("id");
                                entityChild.path = objEntity.getString("path");
                                entityChild.title = objEntity.getString("title");

                                entity.mList.add(entityChild);
                            }

                        }
                        mList.add(entity);
                    }

                }
            }
        }
        // Called once, after all rows are added, so the ListView redraws a single time.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Binds each DesignSchemeEntity to a row that holds a name, a click count in brackets, a
     * horizontal sketch gallery and a "find more" link. It reads the activity's shared list
     * directly.
     */
    private class DesignSchemeAdapter extends BaseAdapter {
        private Activity mContext;
        private List<DesignSchemeEntity> material;
        private int resourceId;
        private LayoutInflater inflater;

        public DesignSchemeAdapter(Activity context, List<DesignSchemeEntity> material,
                                   int generalpurposeItem) {
            this.material = material;
            this.mContext = context;
            this.resourceId = generalpurposeItem;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        public int getCount() {
            return material.size();
        }

        public Object getItem(int position) {
            return material.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Declared final so that both click listeners below capture this row's entity, not
            // whichever entity the recycled view shows later.
            final DesignSchemeEntity entity = (DesignSchemeEntity) getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent drops the root's layout params from the XML; the
                // ListView supplies default ones.
                convertView = inflater.inflate(resourceId, null);

                holder.find_more_linear = convertView.findViewById(R.id.find_more_linear);
                holder.list = convertView.findViewById(R.id.sketch_grid);
                holder.name_tx = convertView.findViewById(R.id.name_tx);
                holder.count_tx = convertView.findViewById(R.id.count_tx);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name_tx.setText(entity.name);
            // For example, a count of 12 is shown as "(12)".
            holder.count_tx.setText("(" + entity.count + ")");

            // A new layout manager and gallery adapter are set on every bind. A recycled row view
            // may still be bound to another entity's images, and this replaces them with the
            // current entity's images.
            holder.list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            HaierDesignGeneralGalleryAdapter adapter = new HaierDesignGeneralGalleryAdapter(mContext, entity.mList);
            holder.list.setAdapter(adapter);
            adapter.setOnItemClickListener(new RefreshRecyclerOnItemListener() {
                @Override
                public void onItemClick(int position) {
                    // Each of the entity's sketches becomes a FileProjectDynamic with only its url
                    // set. The tapped position then selects where the viewer starts within that
                    // full list. This local mList shadows the activity field.
                    ArrayList<FileProjectDynamic> mList = new ArrayList<>();
                    for (int i = 0; i < entity.mList.size(); i++) {
                        FileProjectDynamic entitychild = new FileProjectDynamic();
                        entitychild.url = entity.mList.get(i).path;

                        mList.add(entitychild);
                    }
                    FileLoaderUtil.getInstance(mContext).mFindFile(mList, position, entity.name);
                }
            });

            //查看更多
            holder.find_more_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast relies on entity.mList being the ArrayList created in Bind and on
                    // Sketch being serializable. Otherwise putExtra fails when the intent is
                    // built.
                    mContext.startActivity(new Intent(mContext, DesignSchemeDetailsFindActivity.class)
                            .putExtra("title", entity.name).putExtra("mlist", (Serializable) entity.mList));
                }
            });
            return convertView;
        }

        class ViewHolder {
            public LinearLayout find_more_linear;
            public RecyclerView list;
            public TextView name_tx, count_tx;
        }

    }

    /**
     * Splits a fixed gap between neighbouring items and leaves the outer edges flush. For example,
     * with space at 16 px the first item gets 0/8, middle items get 8/8 and the last gets 8/0.
     * That makes every gap between two items 16 px.
     */
    public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public HorizontalItemDecoration(int space, Context mContext) {
            // The dp value is converted once here, so the offsets below are in pixels.
            this.space = dip2px(space, mContext);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int totalCount = parent.getAdapter().getItemCount();
            // With a single item, position 0 is also the last position. This first branch wins, so
            // that item gets 0 on the left and space/2 on the right.
            if (position == 0) {
                outRect.left = 0;
                outRect.right = space / 2;
            } else if (position == totalCount - 1) {
                outRect.left = space / 2;
                outRect.right = 0;
            } else {
                outRect.left = space / 2;
                outRect.right = space / 2;
            }
        }

        /**
         * Adds 0.5 before truncating to round to the nearest pixel. For example, 8 dp at density
         * 2.0 gives 16.5, which becomes 16 px.
         */
        public int dip2px(float dpValue, Context context) {
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
    }
}
