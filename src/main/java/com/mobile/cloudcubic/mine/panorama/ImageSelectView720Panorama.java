/*
 * An Android compound view that shows a grid of selected image paths next to a large capture
 * button, and lets the host add images by continuous camera, album, file picker or a 720 panorama.
 * Tapping the button either calls the host's onCamre callback at once (choose type 1), or first
 * asks the server for the project's panorama count and builds an action sheet from the reply in
 * onSuccess, or a smaller sheet in onFailure. The host activity receives the launched activities'
 * results and must pass them to onActivityResult, which builds a new list and hands it to
 * setResults. The grid's adapter holds the same mResults instance, so that list is refilled in
 * place and never reassigned.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.chose_file.CloudFileManagerActivity;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.CameraUtils;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Works as its own click, grid-item and HTTP callback, so each network reply for request code 357
 * comes back to onSuccess or onFailure on this instance.
 */
public class ImageSelectView720Panorama extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, HttpManagerIn {

    private LinearLayout mImgLinear, mPhotoLinear;
    private GridView mPhotoGridView;
    private ImageView allImage;
    /**
     * Also the selection cap: it appears as the denominator in the sheet title, the camera's
     * maximum and the file picker's remaining count.
     */
    private int mGridSum;//网格View个数
    private Context mContext;
    /**
     * The one list instance the adapter reads from and the camera intent gets as its initial
     * selection; setResults refills it instead of replacing it so the adapter keeps seeing current
     * data.
     */
    private ArrayList<String> mResults = new ArrayList<String>();
    private ImageSelectView720Adapter mAdapter;
    /**
     * A value of 1 makes the big button call onCamre.click directly; any other value, including
     * the default 0, goes through the count request and action sheet.
     */
    private int mChoseType;//启动方式来源
    /**
     * isWaterMark is only forwarded to the continuous camera intent; mPanoramaModule is only
     * stored by setModuleType.
     */
    private int mPanoramaModule, isWaterMark;
    /**
     * Decides the sheet layout in onSuccess: null or containing 全景 adds the panorama item,
     * anything else adds file upload instead.
     */
    private String panoramaName;//全景的名称

    public ImageSelectView720Panorama(Context context) {
        super(context);
        mContext = context;

        // mContext has to be set before init, because init inflates the layout and builds the
        // adapter with it.
        init();
    }

    public ImageSelectView720Panorama(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ImageSelectView720Panorama(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        // The three-argument inflate attaches the layout to this LinearLayout, so the findViewById
        // calls below search the new children.
        inflate(mContext, R.layout.all_image_select, this);
        mImgLinear = (LinearLayout) findViewById(R.id.img_linear);
        allImage = (ImageView) findViewById(R.id.pai_photo);
        mPhotoLinear = (LinearLayout) findViewById(R.id.photo_linear);
        mPhotoGridView = (GridView) findViewById(R.id.photo_grid_view);

        allImage.setOnClickListener(this);
        // The adapter is given mResults itself, which is why later changes only need
        // notifyDataSetChanged.
        mAdapter = new ImageSelectView720Adapter(mContext, mResults, R.layout.mine_panorama_imageselectview720panorama_item);
        mPhotoGridView.setAdapter(mAdapter);
        mPhotoGridView.setOnItemClickListener(this);
    }

    /**
     * click serves the album path and choose type 1; clickPanorama serves the panorama sheet item.
     */
    public interface onCamre {
        void click();
        void clickPanorama();
    }

    private onCamre onCamreClick;

    /**
     * When set, these replace the built-in launches of the continuous camera and the file manager
     * from the sheets in onSuccess, but not in onFailure.
     */
    public interface onContinuityCamre {
        void clickContinuityCamre();

        void clickContinuityFile();
    }

    private onContinuityCamre onContinuityCamreClick;

    public interface onPicListChange {
        void change(ArrayList<String> mResults);
    }

    private onPicListChange onPicListChange;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pai_photo://大拍照按钮
                // Type 1 calls onCamreClick without a null check, so hosts using that type must
                // call setOnCamerClick first.
                if (mChoseType == 1) {
                    onCamreClick.click();
                } else {
                    try {
                        // The project id comes from shared preferences; the reply arrives with
                        // request code 357 and decides which sheet is shown.
                        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/overallview/overallview.ashx?action=count&projectid=" + SharePreferencesUtils.getBasePreferencesInteger(mContext, "ProjectId"), 357, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A hidden button, set by setClientUrlStyle, switches taps to a file viewer: each path is
        // wrapped in a FileProjectDynamic and opened at the tapped position.
        if (allImage.getVisibility() == View.GONE) {
            ArrayList<FileProjectDynamic> mList = new ArrayList<FileProjectDynamic>();
            FileProjectDynamic entity;
            for (int i = 0; i < mResults.size(); i++) {
                entity = new FileProjectDynamic();
                entity.url = mResults.get(i);
                mList.add(entity);
            }
            FileLoaderUtil.getInstance(mContext).mFindFile(mList, position, "签到详情");
        } else if (mResults.get(position).contains("isPanorama")) {
            // 全景条目格式: isPanorama|缩略图|VR地址|名称, 以 "|p|a|n|o|r|a|" 分隔
            String[] urllist = mResults.get(position).split("[|]p[|]a[|]n[|]o[|]r[|]a[|]");
            // For example "isPanorama|p|a|n|o|r|a|t.jpg|p|a|n|o|r|a|vr|p|a|n|o|r|a|Room" splits
            // into four parts, giving path "vr" and title "Room"; an empty name leaves three
            // parts, because split drops trailing empty strings, and then nothing opens.
            if (urllist.length == 4) {
                Intent intent = new Intent(mContext, Make720FindWebViewNewActivity.class);
                intent.putExtra("path", urllist[2]);
                intent.putExtra("title", urllist[3]);
                mContext.startActivity(intent);
            }
        } else if (onPicListChange != null) {
            CameraUtils.picFind(mContext, mResults, position, mAdapter, onPicListChange);
        } else {
            CameraUtils.picFind(mContext, mResults, position, mAdapter);
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it reach the grid only after the
     * adapter is notified.
     */
    public ArrayList<String> getResults() {
        return mResults;
    }

    /**
     * Copies into the existing list so the adapter keeps its reference. Passing getResults()
     * itself would clear it before copying and leave it empty, which is why onActivityResult
     * always passes a separate list.
     */
    public void setResults(ArrayList<String> results) {
        mResults.clear();
        for (int i = 0; i < results.size(); i++) {
            mResults.add(results.get(i));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The new adapter reads the same mResults list and replaces mAdapter.
     */
    public void setRefreshResults() {
        mAdapter = new ImageSelectView720Adapter(mContext, mResults, R.layout.mine_panorama_imageselectview720panorama_item);
        // Setting a new adapter makes the grid rebuild every cell from the current contents of
        // mResults.
        mPhotoGridView.setAdapter(mAdapter);
    }

    /**
     * The cast needs the grid's layout params to be LinearLayout.LayoutParams. Each column gets
     * 100dp of width on a single row 97dp tall; for example 4 columns at density 2.0 give 800 by
     * 194 pixels.
     */
    public void setGridNum(int number) {
        mGridSum = number;
        mPhotoGridView.setNumColumns(mGridSum);
        LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) mPhotoGridView.getLayoutParams();
        paran.width = dip2px(mContext, 100) * number;
        paran.height = dip2px(mContext, 97);
        mPhotoGridView.setLayoutParams(paran);
    }

    public void setChoiseType(int type) {
        mChoseType = type;
    }

    public void setModuleType(int module) {
        mPanoramaModule = module;
    }

    public void setWaterMark(int waterMark) {
        isWaterMark = waterMark;
    }

    public void setPanoramaStr(String panoramaName) {
        this.panoramaName = panoramaName;
    }

    public void clearStyle(int color) {
        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT; color is a resource id
        // resolved through getResources.
        DynamicView.dynamicSizeLinear(-1, -2, mImgLinear);
        mImgLinear.setBackgroundColor(getResources().getColor(color));
    }

    public void clearMargin() {
        DynamicView.dynamicMarginLinear(0, 0, 0, 0, mImgLinear);
    }

    public void clearWithinMargin(int left, int top, int right, int bottom) {
        DynamicView.dynamicMarginLinear(left, top, right, bottom, findViewById(R.id.photo_rela));
    }

    public void setClientUrlStyle() {
        // Hiding the button also changes what a grid tap does, since onItemClick checks this
        // visibility.
        allImage.setVisibility(GONE);
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; 97dp at density 1.5 is
        // 145.5, which becomes 146.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 设置监听事件
     */
    public void setOnCamerClick(onCamre camre) {
        this.onCamreClick = camre;
    }

    public void setOnContinuityCamerClick(onContinuityCamre camre) {
        this.onContinuityCamreClick = camre;
    }

    public void setonPicListChange(onPicListChange onPicListChange) {
        this.onPicListChange = onPicListChange;
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        JSONObject jsonobj;
        // Only the count request is handled; any other request code is ignored.
        if (requestCode == 357) {
            jsonobj = Utils.jsonIsTrue(result);
            // On status 200 the server count is stored in preferences first; both this branch and
            // the non-200 branch then read the label from preferences.
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                // The cast requires mContext to be an Activity; the sheet launches below depend on
                // that too.
                SharePreferencesUtils.setBasePreferencesInteger((Activity) mContext, "permission_params_panoramamakecount", data.getIntValue("Count"));
                String itemName = panoramaName;
                ActionSheetDialog.SheetItemColor itemColor;
                try {
                    // A positive count adds the remainder to the name, for example 3 turns "720全景"
                    // into "720全景（剩余3次）" in blue. Zero or less shows the purchase label in orange,
                    // and a failed lookup keeps the plain name in blue.
                    if (SharePreferencesUtils.getBasePreferencesInteger(mContext, "permission_params_panoramamakecount") > 0) {
                        itemName = itemName + "（剩余" + SharePreferencesUtils.getBasePreferencesInteger(mContext, "permission_params_panoramamakecount") + "次）";
                        itemColor = ActionSheetDialog.SheetItemColor.Blue;
                    } else {
                        itemName = "购买全景次数";
                        itemColor = ActionSheetDialog.SheetItemColor.Orange;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    itemColor = ActionSheetDialog.SheetItemColor.Blue;
                }
                // A name without 全景 gives a three-item sheet with continuous shooting, album and
                // file upload; otherwise the panorama item is added as a fourth entry.
                if (panoramaName != null && !panoramaName.contains("全景")) {
                    new ActionSheetDialog(mContext).builder().setTitle("选择照片来源[" + mResults.size() + "/" + mGridSum + "]").setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (onContinuityCamreClick != null) {
                                onContinuityCamreClick.clickContinuityCamre();
                            } else {
                                Intent intent = new Intent(mContext, ContinuityCameraNewActivity.class);
                                // The camera gets the cap, the current list as initial selection
                                // and the watermark flag; its result comes back to
                                // onActivityResult as request 732 and replaces the whole list.
                                intent.putExtra("selector_max_image_number", mGridSum);
                                intent.putExtra("selector_min_image_size", 1000 * 100);
                                intent.putExtra("selector_show_camera", true);
                                intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                                intent.putExtra("isWaterMark", isWaterMark);
                                ((Activity) mContext).startActivityForResult(intent, 732);
                            }
                        }
                    }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (onCamreClick != null) onCamreClick.click();
                        }
                    }).addSheetItem("选择文件上传", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (onContinuityCamreClick != null) {
                                onContinuityCamreClick.clickContinuityFile();
                            } else {
                                Intent intent = new Intent(mContext, CloudFileManagerActivity.class);
                                // Only the free slots may be picked, for example a cap of 9 with 3
                                // entries allows 6; the result comes back as request 1 and is
                                // appended.
                                intent.putExtra("selectSize", mGridSum - mResults.size());//图片选择数量,选择文件和图片的最大数量
                                ((Activity) mContext).startActivityForResult(intent, 1);
                            }
                        }
                    }).show();
                } else {
                    new ActionSheetDialog(mContext).builder().setTitle("选择照片来源[" + mResults.size() + "/" + mGridSum + "]").setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (onContinuityCamreClick != null) {
                                onContinuityCamreClick.clickContinuityCamre();
                            } else {
                                Intent intent = new Intent(mContext, ContinuityCameraNewActivity.class);
                                intent.putExtra("selector_max_image_number", mGridSum);
                                intent.putExtra("selector_min_image_size", 1000 * 100);
                                intent.putExtra("selector_show_camera", true);
                                intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                                intent.putExtra("isWaterMark", isWaterMark);
                                ((Activity) mContext).startActivityForResult(intent, 732);
                            }
                        }
                    }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (onCamreClick != null) onCamreClick.click();
                        }
                    }).addSheetItem("选择文件上传", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (onContinuityCamreClick != null) {
                                onContinuityCamreClick.clickContinuityFile();
                            } else {
                                Intent intent = new Intent(mContext, CloudFileManagerActivity.class);
                                intent.putExtra("selectSize", mGridSum - mResults.size());//图片选择数量,选择文件和图片的最大数量
                                ((Activity) mContext).startActivityForResult(intent, 1);
                            }
                        }
                    }).addSheetItem(itemName, itemColor, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The panorama item only forwards to the host, whether it shows a
                            // remaining count or the purchase label.
                            if (onCamreClick != null) onCamreClick.clickPanorama();
                        }
                    }).show();
                }
            } else {
                // A non-200 reply stores nothing and labels the panorama item from whatever count
                // a previous call cached; this sheet has no file upload item.
                String itemName = panoramaName;
                ActionSheetDialog.SheetItemColor itemColor;
                try {
                    if (SharePreferencesUtils.getBasePreferencesInteger(mContext, "permission_params_panoramamakecount") > 0) {
                        itemName = itemName + "（剩余" + SharePreferencesUtils.getBasePreferencesInteger(mContext, "permission_params_panoramamakecount") + "次）";
                        itemColor = ActionSheetDialog.SheetItemColor.Blue;
                    } else {
                        itemName = "购买全景次数";
                        itemColor = ActionSheetDialog.SheetItemColor.Orange;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    itemColor = ActionSheetDialog.SheetItemColor.Blue;
                }
                new ActionSheetDialog(mContext).builder().setTitle("选择照片来源[" + mResults.size() + "/" + mGridSum + "]").setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // In this branch the camera activity starts only when no listener is set.
                        if (onContinuityCamreClick != null) {
                            onContinuityCamreClick.clickContinuityCamre();
                        } else {
                            Intent intent = new Intent(mContext, ContinuityCameraNewActivity.class);
                            intent.putExtra("selector_max_image_number", mGridSum);
                            intent.putExtra("selector_min_image_size", 1000 * 100);
                            intent.putExtra("selector_show_camera", true);
                            intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                            intent.putExtra("isWaterMark", isWaterMark);
                            ((Activity) mContext).startActivityForResult(intent, 732);
                        }
                    }
                }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (onCamreClick != null) onCamreClick.click();
                    }
                }).addSheetItem(itemName, itemColor, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Like the other sheets, the panorama choice is left entirely to the
                        // host's clickPanorama.
                        if (onCamreClick != null) onCamreClick.clickPanorama();
                    }
                }).show();
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // With no count reply the sheet offers only the camera and the album, and no panorama item
        // at all.
        if (mContext != null) {
            try {
                new ActionSheetDialog(mContext).builder().setTitle("选择照片来源[" + mResults.size() + "/" + mGridSum + "]").setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Unlike the sheets in onSuccess, this one always launches the camera
                        // activity itself, even when onContinuityCamreClick is set.
                        Intent intent = new Intent(mContext, ContinuityCameraNewActivity.class);
                        intent.putExtra("selector_max_image_number", mGridSum);
                        intent.putExtra("selector_min_image_size", 1000 * 100);
                        intent.putExtra("selector_show_camera", true);
                        intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                        intent.putExtra("isWaterMark", isWaterMark);
                        ((Activity) mContext).startActivityForResult(intent, 732);
                    }
                }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (onCamreClick != null) onCamreClick.click();
                    }
                }).show();
            } catch (Exception e) {
                // A failure to build or show the sheet is only printed, so the tap then has no
                // visible effect.
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理全景、拍照和文件选择的返回结果
     */
    public void onActivityResult(Activity mContext, int requestCode, int resultCode, Intent data) {
        // The parameter mContext hides the field here. A chosen panorama is encoded in the same
        // separator format that onItemClick splits, and it is put in front of the current entries,
        // so it shows first in the grid.
        if (requestCode == 4691 && resultCode == 5682) {//选择的全景
            ArrayList<String> mResults = new ArrayList<String>();
            mResults.add(0, "isPanorama|p|a|n|o|r|a|" + data.getStringExtra("_thumPath") + "|p|a|n|o|r|a|" + data.getStringExtra("_VRPath") + "|p|a|n|o|r|a|" + data.getStringExtra("panoramaName"));
            for (int i = 0; i < getResults().size(); i++) {
                mResults.add(getResults().get(i));
            }
            setResults(mResults);
        } else if (requestCode == 732) {//拍照的
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                setResults(mResults);
            }
            return;
        }
        // Selected files are added after the existing entries; they come from a HashSet, so their
        // order among themselves is not fixed.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                HashSet<FileInfo> data1 = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");

                Iterator iterator = data1.iterator();
                ArrayList<String> mResults = new ArrayList<String>();
                for (int i = 0; i < getResults().size(); i++) {
                    mResults.add(getResults().get(i));
                }
                while (iterator.hasNext()) {
                    FileInfo fileInfo = (FileInfo) iterator.next();
                    Uri uri = Uri.parse("file://" + fileInfo.getFilePath());
                    // From KitKat on, the file URI is resolved through AboutUsActivity.getPath;
                    // older systems use the URI's own path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mResults.add(AboutUsActivity.getPath(mContext, uri));//返回字符串
                    } else {//4.4以下下系统调用方法
                        mResults.add(uri.getPath());//返回字符串
                    }
                }
                // As in the other branches, a separate list is handed to setResults, which refills
                // mResults and refreshes the grid.
                setResults(mResults);
            }
        }
    }
}
