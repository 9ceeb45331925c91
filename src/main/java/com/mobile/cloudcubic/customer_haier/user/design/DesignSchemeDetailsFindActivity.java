/*
 * Lists the sketches of one design scheme vertically, using only what the launching intent
 * carries: a title and a serialized sketch list. No request is started here, so onSuccess and
 * onFailure do nothing beyond hiding the dialog and, on failure, showing a toast. The adapter
 * shares the activity's list and shows, for each sketch, its image, its title and a panorama badge
 * when flagged.
 */
package com.mobile.cloudcubic.customer_haier.user.design;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.design.Sketch;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 方案设计图纸列表
 *
 */

@SuppressLint("HandlerLeak")
public class DesignSchemeDetailsFindActivity extends BaseActivity {

    private TextView name_tx;
    private ListView gencenter_list;

    /**
     * Replaced in onCreate by the list taken from the intent, or by a new empty list when the
     * intent has none.
     */
    private List<Sketch> mList = new ArrayList<>();
    private DesignSchemeAdapter mAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        setTitleContent(getIntent().getStringExtra("title") + "");
        // This is an unchecked cast of the "mlist" extra. A missing extra returns null, and the
        // fallback below keeps size() and getCount() safe on an empty list.
        mList = (List<Sketch>) getIntent().getSerializableExtra("mlist");
        if (mList == null) {
            mList = new ArrayList<>();
        }

        name_tx = findViewById(R.id.name_tx);
        // The header repeats the title with the item count, for example "A平面图(3)" for three
        // sketches.
        name_tx.setText(getIntent().getStringExtra("title") + "(" + mList.size() + ")");
        gencenter_list = findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mAdapter = new DesignSchemeAdapter(this, mList, R.layout.haier_user_design_scheme_item);
        gencenter_list.setAdapter(mAdapter);

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Reuses the details screen layout, which supplies the name_tx and gencenter_list ids
        // looked up in onCreate.
        setContentView(R.layout.haier_user_design_designschemedetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    private class DesignSchemeAdapter extends BaseAdapter {
        private Activity mContext;
        private List<Sketch> material;
        private int resourceId;
        private LayoutInflater inflater;

        public DesignSchemeAdapter(Activity context, List<Sketch> material,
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
            Sketch entity = (Sketch) getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Visibility is set in both branches because a recycled row may still show the badge
            // from a panorama sketch it displayed earlier.
            if (entity.isPanorama == 1) {//全景图
                holder.panoramaView.setVisibility(View.VISIBLE);
                holder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
            } else {//普通图片
                holder.panoramaView.setVisibility(View.GONE);
            }

            ImageFileIconUtils.mImageViewMainIcon(mContext, entity.path, holder.gallery_item_img);
            holder.gallery_item_text.setText(entity.title);
            return convertView;
        }

        /**
         * Looks up the row's child views once per inflated row, so recycled rows skip
         * findViewById.
         */
        class ViewHolder {
            ImageView gallery_item_img;
            TextView gallery_item_text;
            View panoramaView, view;


            public ViewHolder(View convertView) {
                this.view = convertView;

                panoramaView = convertView.findViewById(R.id.panorama_view);
                gallery_item_img = (ImageView) convertView.findViewById(R.id.img_sketch_item);
                gallery_item_text = (TextView) convertView.findViewById(R.id.text_sketch_item);
                // The cast requires the image's parent in haier_user_design_scheme_item to be a
                // LinearLayout. The size is adjusted only when a row is first created, not on each
                // bind.
                LinearLayout.LayoutParams paran = (android.widget.LinearLayout.LayoutParams) gallery_item_img.getLayoutParams();
                paran.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                paran.height = Utils.getUISize(mContext, 1.0);
                gallery_item_img.setLayoutParams(paran);

            }
        }
    }
}
