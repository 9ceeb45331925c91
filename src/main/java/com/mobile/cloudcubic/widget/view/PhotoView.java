/*
 * Keeps one list of chosen picture paths, mResults, shared by the grid's GalleryAdapter and handed
 * out live by getResults. A tap on the add button starts the picker through the hosting Activity
 * with the current list preselected. The Activity must forward its onActivityResult here, where
 * the picker's list replaces mResults and the grid refreshes. A tap on a picture goes to
 * CameraUtils.picFind with the same list and adapter. On submit the host calls upLoad and, by its
 * answer, uploads now or leaves it to the listener.
 */
package com.mobile.cloudcubic.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.photo.entity.GalleryAdapter;
import com.mobile.cloudcubic.utils.CameraUtils;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;

/**
 * A self-contained photo picker for a form: an add button that opens the gallery picker (up to
 * setMaxNum pictures, 9 unless set) and a sideways grid of the chosen pictures; tapping a picture
 * offers to delete or preview it. The host passes its onActivityResult here, and on submit calls
 * upLoad, which may hold the upload back to ask first when the phone is not on Wi-Fi.
 */
public class PhotoView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** The picker's request code; its result carries the chosen paths as "selector_results". */
    private static final int REQUEST_PICK = 732;

    /** Does the upload of getResults() when told to. */
    public interface UpLoadListenner {
        /**
         * Called only from the mobile-data warning, when the user chooses to go on.
         */
        void upLoading();
    }

    private LinearLayout mImgLinear;
    private GridView mPhotoGridView;
    /**
     * The same list object is given to the adapter, so changes made here show after
     * notifyDataSetChanged.
     */
    private final ArrayList<String> mResults = new ArrayList<>();
    private GalleryAdapter mAdapter;
    private final Context mContext;
    /**
     * Also the picker's limit; setMaxNum changes both this and the grid width.
     */
    private int mMaxNum = 9;

    public PhotoView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        inflate(mContext, R.layout.all_image_select, this);
        mImgLinear = (LinearLayout) findViewById(R.id.img_linear);
        ImageView addImage = (ImageView) findViewById(R.id.pai_photo);
        mPhotoGridView = (GridView) findViewById(R.id.photo_grid_view);
        addImage.setOnClickListener(this);
        mAdapter = new GalleryAdapter(mContext, mResults, R.layout.all_image_gallery_item);
        mPhotoGridView.setAdapter(mAdapter);
        mPhotoGridView.setOnItemClickListener(this);
        // Applies the default so the grid is sized even when setMaxNum is never called.
        setMaxNum(mMaxNum);
    }

    /** At most maxNum pictures; the grid gets one 100dp column for each. */
    public void setMaxNum(int maxNum) {
        mMaxNum = maxNum;
        mPhotoGridView.setNumColumns(maxNum);
        // The cast needs the grid's parent in all_image_select to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPhotoGridView.getLayoutParams();
        // One 100dp column per picture: at density 2, 9 pictures make 9 × 200 = 1800px.
        params.width = dip2px(100) * maxNum;
        params.height = dip2px(97);
        mPhotoGridView.setLayoutParams(params);
    }

    /** Fills the width, with the background colour colorId. */
    public void clearStyle(int colorId) {
        DynamicView.dynamicSizeLinear(-1, -2, mImgLinear);
        // colorId is a colour resource id, not a colour value.
        mImgLinear.setBackgroundColor(getResources().getColor(colorId));
    }

    public void clearMargin() {
        DynamicView.dynamicMarginLinear(0, 0, 0, 0, mImgLinear);
    }

    /**
     * The live list, not a copy; changing it changes what the grid shows once the adapter is told.
     */
    public ArrayList<String> getResults() {
        return mResults;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pai_photo) {
            // A full list opens no picker.
            if (mResults.size() >= mMaxNum) {
                return;
            }
            Intent intent = new Intent(mContext, ImagesSelectorActivity.class);
            intent.putExtra("selector_max_image_number", mMaxNum);
            intent.putExtra("selector_min_image_size", 100000);
            intent.putExtra("selector_show_camera", true);
            // The picker opens with the current pictures ticked, which is why its result can
            // replace the list whole.
            intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
            ((Activity) mContext).startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Gets the live list and adapter along with the tapped position.
        CameraUtils.picFind(mContext, mResults, position, mAdapter);
    }

    /**
     * Takes the picker's result: the chosen pictures replace the ones shown (the picker started
     * with them selected). Other results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this view's request code with RESULT_OK and data is taken; a cancelled pick leaves
        // the list as it was.
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra("selector_results");
            if (results != null) {
                // Cleared and refilled rather than reassigned, because the adapter holds this list
                // object.
                mResults.clear();
                mResults.addAll(results);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called on submit. Returns false when the caller should upload now (it calls upLoading
     * itself). Returns true when this view has taken it over: with canSubmit false (a submit is
     * already running) nothing happens; with pictures to send and no Wi-Fi it asks first and calls
     * listener.upLoading() only if the user goes on.
     */
    public boolean upLoad(boolean canSubmit, final UpLoadListenner listener) {
        if (!canSubmit) {
            return true;
        }
        // The warning is needed only when there are pictures and Utils.isWifi says no; with no
        // pictures the caller uploads at once.
        if (mResults.size() > 0 && !Utils.isWifi(mContext)) {
            // Not cancelable, so the user must choose. 取消 does nothing, and the submit then does
            // not happen.
            new AlertDialog(mContext).builder().setTitle("流量提醒")
                    .setMsg("当前是移动网络，上传" + mResults.size() + "张图片会消耗流量，是否继续上传？")
                    .setCancelable(false)
                    .setPositiveButton("继续上传", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.upLoading();
                            }
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            // True tells the caller not to upload now; the positive button may do it later.
            return true;
        }
        return false;
    }

    private int dip2px(float dpValue) {
        // Adds 0.5 to round to the nearest pixel: 97dp at density 1.5 is 145.5, giving 146.
        return (int) (dpValue * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
