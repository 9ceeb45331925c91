/*
 * Pages through the pictures passed in the intent, building one ImageView per page, and keeps the
 * title bar and caption in step with the page that is showing. onCreate copies the list, clamps
 * the starting page, wires PhotoAdapter and a page listener, and then calls showPosition itself,
 * because for page 0 no page change is reported and the title would otherwise never be set. Both
 * the adapter and showPosition index into mList. The request callbacks are empty because this
 * screen makes no request.
 */
package com.mobile.cloudcubic.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看: the pictures it is given, one page each, swiped through.
 * <p>
 * Extras: "img_data" (ArrayList of PicsItems: each picture's address and title) and a Bundle
 * under "data" holding "position" (the picture shown first) and "title" (the title bar text).
 * The title bar shows the title and "n/total"; a picture's own title, when it has one, shows
 * under it. Nothing is loaded from the back end and nothing is handed back.
 */
public class PhotoViewActivity extends BaseActivity {

    /**
     * Holds the screen's own copy of the extra's list; a missing extra leaves it empty.
     */
    private final List<PicsItems> mList = new ArrayList<>();
    /**
     * Never null: it stays empty unless the Bundle supplies a title.
     */
    private String mTitle = "";
    private TextView mPhotoTitleTx;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The cast assumes the sender put a List of PicsItems under "img_data"; a missing extra
        // yields null, which the check below handles.
        List<PicsItems> list = (List<PicsItems>) getIntent().getSerializableExtra("img_data");
        if (list != null) {
            mList.addAll(list);
        }
        int position = 0;
        Bundle data = getIntent().getBundleExtra("data");
        if (data != null) {
            position = data.getInt("position", 0);
            if (data.getString("title") != null) {
                mTitle = data.getString("title");
            }
        }
        // An out-of-range start falls back to the first picture; for example, position 5 with 3
        // pictures opens picture 1. With an empty list, every start becomes 0.
        if (position < 0 || position >= mList.size()) {
            position = 0;
        }
        mPhotoTitleTx = (TextView) findViewById(R.id.photo_title_tx);
        ViewPager pager = (ViewPager) findViewById(R.id.photo_pager);
        pager.setAdapter(new PhotoAdapter());
        // Keeps the title counter and caption in step with each swipe.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        pager.setCurrentItem(position);
        showPosition(position);
    }

    /**
     * Builds the title from mTitle and a 1-based counter; for example, title "Site" at position 1
     * of 4 pictures shows "Site(2/4)".
     */
    private void showPosition(int position) {
        // For an empty list, only the plain title shows and the caption is hidden; this also
        // avoids calling mList.get on an empty list.
        if (mList.size() == 0) {
            setTitleContent(mTitle);
            mPhotoTitleTx.setVisibility(View.GONE);
            return;
        }
        setTitleContent(mTitle + "(" + (position + 1) + "/" + mList.size() + ")");
        String title = mList.get(position).getTitle();
        mPhotoTitleTx.setText(title);
        // The caption line is hidden when the current picture has no title.
        mPhotoTitleTx.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so comparing by
            // identity matches each page to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new ImageView, which is never reused; destroyItem removes it once
            // the pager drops the page.
            ImageView imageView = new ImageView(PhotoViewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImagerLoaderUtil.getInstance(PhotoViewActivity.this).displayMyImage(mList.get(position).getImg_url(),
                    imageView, R.mipmap.icon_material_img);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the pages that leave the pager's kept range; without this, old ImageViews
            // would pile up in the container.
            container.removeView((View) object);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.photo_photoview_activity);
    }

    @Override
    protected String setTitleString() {
        return "图片";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }
}
