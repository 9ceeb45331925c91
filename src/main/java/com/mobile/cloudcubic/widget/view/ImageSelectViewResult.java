/*
 * Inflates all_image_select into itself and wires the add button to onClick and the grid's items
 * to onItemClick. mResults is the one list given to the GalleryAdapter, so setResults refills it
 * in place and notifies. A tap on a picture branches on the add button's visibility: hidden means
 * preview through FileLoaderUtil, shown means CameraUtils.picFind, whose deletion callback is
 * passed on to the row as a copy. Without listeners set, taps on the add button and deletions
 * report nothing.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.entity.GalleryAdapter;
import com.mobile.cloudcubic.utils.CameraUtils;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;

import java.util.ArrayList;

/**
 * The picture picker of a list row (one per row of an adapter): an add button and a sideways grid
 * of the row's pictures. The add button only calls the row's onCamre, which opens whatever picker
 * the row wants; the row puts the pictures it gets back with setResults. Tapping a picture offers
 * to delete or preview it; after a delete the remaining pictures are handed to onPicListChange as
 * a new list, so the row can keep them. With the add button hidden (setImageIconGone(GONE)) the
 * pictures can only be viewed.
 */
public class ImageSelectViewResult extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout mImgLinear;
    private ImageView mAddImage;
    private GridView mPhotoGridView;
    /**
     * The same list object is passed to the adapter in init and is only cleared and refilled,
     * never replaced.
     */
    private final ArrayList<String> mResults = new ArrayList<>();
    private GalleryAdapter mAdapter;
    private final Context mContext;
    private ImageSelectView.onCamre onCamreClick;
    private onPicListChange onPicListChange;

    public ImageSelectViewResult(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ImageSelectViewResult(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        // Inflating with this as root adds the layout's views as children, so the findViewById
        // calls below search that layout.
        inflate(mContext, R.layout.all_image_select, this);
        mImgLinear = (LinearLayout) findViewById(R.id.img_linear);
        mAddImage = (ImageView) findViewById(R.id.pai_photo);
        mPhotoGridView = (GridView) findViewById(R.id.photo_grid_view);
        mAddImage.setOnClickListener(this);
        mAdapter = new GalleryAdapter(mContext, mResults, R.layout.all_image_gallery_item);
        mPhotoGridView.setAdapter(mAdapter);
        mPhotoGridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // With no onCamre set, tapping the add button does nothing.
        if (view.getId() == R.id.pai_photo && onCamreClick != null) {
            onCamreClick.click();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any visibility other than VISIBLE, GONE or INVISIBLE, means view-only mode.
        if (mAddImage.getVisibility() != View.VISIBLE) {
            // Each url is wrapped in a FileProjectDynamic with only url set, in the same order, so
            // position still picks the tapped picture.
            ArrayList<FileProjectDynamic> files = new ArrayList<>();
            for (int i = 0; i < mResults.size(); i++) {
                FileProjectDynamic entity = new FileProjectDynamic();
                entity.url = mResults.get(i);
                files.add(entity);
            }
            FileLoaderUtil.getInstance(mContext).mFindFile(files, position, "查看图片");
        } else {
            // picFind is given the view's own list and adapter; the position passed back to the
            // callback is not used.
            CameraUtils.picFind(mContext, mResults, position, mAdapter, new ImageSelectView.onPicListChange() {
                @Override
                public void change(ArrayList<String> picList, int position) {
                    if (onPicListChange != null) {
                        // A copy, so the list the row keeps is separate from mResults, which the
                        // next setResults clears.
                        onPicListChange.change(new ArrayList<>(picList));
                    }
                }
            });
        }
    }

    /** The pictures shown now; the view's own list, changed by later setResults calls. */
    public ArrayList<String> getResults() {
        return mResults;
    }

    /** Shows a copy of results (null shows none). Does not call onPicListChange. */
    public void setResults(ArrayList<String> results) {
        mResults.clear();
        if (results != null) {
            mResults.addAll(results);
        }
        mAdapter.notifyDataSetChanged();
    }

    /** View.VISIBLE or View.GONE for the add button. */
    public void setImageIconGone(int visibility) {
        mAddImage.setVisibility(visibility);
    }

    /** The picture of the add button. */
    public void setImageIcon(int resId) {
        mAddImage.setBackgroundResource(resId);
    }

    /** Grid of gridSum columns, 100dp each, for up to gridSum pictures. */
    public void setGridNum(int gridSum) {
        mPhotoGridView.setNumColumns(gridSum);
        // The cast expects the grid's parent in the inflated layout to be a LinearLayout. With 3
        // columns at density 2 the grid is 600px wide and 194px high.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPhotoGridView.getLayoutParams();
        params.width = dip2px(100) * gridSum;
        params.height = dip2px(97);
        mPhotoGridView.setLayoutParams(params);
    }

    /** Fills the width, with the background colour colorId. */
    public void clearStyle(int colorId) {
        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT.
        DynamicView.dynamicSizeLinear(-1, -2, mImgLinear);
        // colorId is a colour resource id, resolved here, not a colour value.
        mImgLinear.setBackgroundColor(getResources().getColor(colorId));
    }

    public void clearMargin() {
        DynamicView.dynamicMarginLinear(0, 0, 0, 0, mImgLinear);
    }

    private int dip2px(float dpValue) {
        // Rounds to nearest: 100dp at density 2.625 is 262.5, plus 0.5 gives 263.
        return (int) (dpValue * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses ImageSelectView's interface, so the same listener type works for both views.
     */
    public void setOnCamerClick(ImageSelectView.onCamre onCamre) {
        this.onCamreClick = onCamre;
    }

    /** Told with the remaining pictures after one is deleted. */
    public interface onPicListChange {
        void change(ArrayList<String> picList);
    }

    public void setonPicListChange(onPicListChange onPicListChange) {
        this.onPicListChange = onPicListChange;
    }
}
