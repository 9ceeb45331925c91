/*
 * Lets the user pick up to a set number of images, shown in a single-row grid backed by a list of
 * paths that this view holds. A tap on the add icon either hands control to an onCamre callback or
 * opens a sheet offering continuous shooting, the gallery and, when enabled, file upload.
 * Continuous shooting and file upload start activities for result from the hosting Activity. The
 * host must forward its onActivityResult here, where the returned paths replace the list or are
 * merged into it and the grid is refreshed. Tapping a grid item opens a larger preview, either
 * view-only or through a helper that can change the list and report back.
 */
package com.mobile.cloudcubic.widget.view;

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
import android.widget.RelativeLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.chose_file.CloudFileManagerActivity;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.photo.entity.GalleryAdapter;
import com.mobile.cloudcubic.utils.CameraUtils;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 图片选择控件
 *
 */
public class ImageSelectView extends LinearLayout implements View.OnClickListener,AdapterView.OnItemClickListener{

    //所有的图片外层
    private LinearLayout mImgLinear;
    //摄像头 button
    private ImageView allImage;
    //linear
    private LinearLayout mPhotoLinear;
    //site
    private RelativeLayout mPhotoRela;
    //gridview
    private GridView mPhotoGridView ;
    /**
     * The one list the adapter is built on; setResults refills this same object so the grid keeps
     * seeing it, and getResults hands it out without copying.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    private GalleryAdapter mAdapter ;
    private Context mContext;
    //选取的图片数量 添加图片的地方
    private int mGridSum;
    //是否支持选择文件上传  1:支持
    private int isCheckFile;
    //摄像头回调
    private onCamre onCamreClick;
    /**
     * Notified before the continuous camera screen is started; it does not replace that start.
     */
    private onContinuityCamera onContinuityCameraClick;
    /**
     * Passed unchanged as the isWaterMark extra to the continuous camera screen.
     */
    private int isWaterMark = 0;
    /**
     * A value of 1 makes the add icon call onCamre directly instead of showing the source sheet.
     */
    private int mChoiseType;

    /**
     * When set, the preview helper is given this callback so that changes made there can be
     * reported back.
     */
    private onPicListChange onPicListChange;

    public ImageSelectView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ImageSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ImageSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
    /**
     * 初始化控件
     */
    private void init() {
        // Inflates into this view and wires the add icon and the grid; the adapter is built on
        // mResults, which is why later updates keep that same list object.
        inflate(mContext, R.layout.all_image_select, this);
        mImgLinear = (LinearLayout) findViewById(R.id.img_linear);
        allImage = (ImageView) findViewById(R.id.pai_photo);
        mPhotoLinear = (LinearLayout) findViewById(R.id.photo_linear);
        mPhotoRela = (RelativeLayout) findViewById(R.id.photo_rela);
        mPhotoGridView = (GridView) findViewById(R.id.photo_grid_view);
        allImage.setOnClickListener(this);

        mAdapter = new GalleryAdapter(mContext,mResults,R.layout.all_image_gallery_item);
        mPhotoGridView.setAdapter(mAdapter);
        mPhotoGridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pai_photo: //图片点击
                // In this mode onCamreClick must be set before the icon is tapped, since it is
                // called directly.
                if(mChoiseType == 1){
                    onCamreClick.click();
                }
                else{
                    // The title shows the current count against the limit, for example [2/9] with
                    // two images picked out of nine.
                    ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext).builder()
                            .setTitle("选择照片来源["+mResults.size()+"/"+mGridSum+"]").setCancelable(true)
                            .setCanceledOnTouchOutside(true);
                    actionSheetDialog.addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    if(onContinuityCameraClick!=null){
                                        onContinuityCameraClick.click();
                                    }

                                    // Starts the continuous camera with the current list as the
                                    // initial selection and mGridSum as the maximum; its result
                                    // arrives under request code 732. Both this start and the file
                                    // picker cast the context to Activity, so the view must be
                                    // created with an Activity context.
                                    Intent intent = new Intent(mContext, ContinuityCameraNewActivity.class);
                                    intent.putExtra("selector_max_image_number", mGridSum);
                                    intent.putExtra("selector_min_image_size", 100000);
                                    intent.putExtra("selector_show_camera", true);
                                    intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                                    intent.putExtra("isWaterMark", isWaterMark);
                                    ((Activity)mContext).startActivityForResult(intent, 732);
                                }
                            }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The gallery choice is left entirely to the onCamre callback, which
                            // the host handles in its own activity result.
                            onCamreClick.click();
                        }
                    });
                    // Only a value of exactly 1 adds the file upload item.
                    if(isCheckFile==1) {
                        actionSheetDialog.addSheetItem("选择文件上传", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                //调用选择文件
                                Intent intent = new Intent(mContext, CloudFileManagerActivity.class);
                                // Allows only the remaining slots, for example a limit of 9 with 4
                                // already chosen leaves 5; the result comes back under request
                                // code 1.
                                intent.putExtra("selectSize", mGridSum - mResults.size());
                                ((Activity) mContext).startActivityForResult(intent, 1);
                            }
                        });
                    }
                    actionSheetDialog.show();
                }
                break;
        }

    }

    
    
    //跳转查看大图
    //item 点击事件 allImage if Visibility or gone
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A GONE add icon, set by setClientUrlStyle, marks view-only mode: each path is wrapped in
        // a FileProjectDynamic and opened at the tapped position, with no way to edit the list.
        if(allImage.getVisibility() == View.GONE){
            ArrayList<FileProjectDynamic> mList = new ArrayList<>();
            for(int i=0;i<mResults.size();i++){
                FileProjectDynamic entity = new FileProjectDynamic();
                entity.url = mResults.get(i);
                mList.add(entity);
            }
            FileLoaderUtil.getInstance(mContext).mFindFile(mList,position,"查看图片");
        }
        else {
            //公共方法
            if(onPicListChange !=null) {
                // In edit mode the helper receives the list and the adapter so that it can change
                // them, and it also receives the change callback when one is set.
                CameraUtils.picFind(mContext, mResults, position, mAdapter,onPicListChange);
            }
            else{
                CameraUtils.picFind(mContext,mResults,position,mAdapter);
            }
        }
    }
    
    
    



    public ArrayList<String> getResults() {
        return mResults;
    }

    /**
     * Copies the given items into the existing list instead of replacing it, so passing
     * getResults() itself would clear the list first and then add nothing.
     */
    public void setResults(ArrayList<String> results) {
        this.mResults.clear();

        for(int i=0;i<results.size();i++){
            mResults.add(results.get(i));
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rebinds the grid to a fresh adapter over the same list, a heavier refresh than the notify
     * call in setResults.
     */
    public void setRefreshResults() {
        mAdapter = new GalleryAdapter(mContext, mResults, R.layout.all_image_gallery_item);
        mPhotoGridView.setAdapter(mAdapter);
    }

    /**
     * 设置我们gridview的number
     */
    public void setGridNum(int GridSum)
    {
        // The limit also sets the column count, so all slots sit in one row. The width is 100dp
        // per column and the height 97dp; for example, 3 columns at density 2 give 600 by 194
        // pixels. The cast requires the grid's parent to be a LinearLayout.
        mGridSum = GridSum ; 
        mPhotoGridView.setNumColumns(GridSum);
        LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams)mPhotoGridView.getLayoutParams();
        paran.width = dip2px(mContext, 100)*GridSum;
        paran.height = dip2px(mContext, 97);
        mPhotoGridView.setLayoutParams(paran);
    }
    
    /**
     * 设置是否可以选择文件上传   1:可以
     */
    public void setCheckFile(int CheckFile)
    {
        isCheckFile = CheckFile;
    }

    /**
     * 设置添加图标的点击方式   1:直接回调相机点击  其他:弹出选择菜单
     */
    public void setChoiseType(int choiseType)
    {
        mChoiseType = choiseType;
    }

    public void setWaterMark(int waterMark){
        isWaterMark=waterMark;
    }

    /**
     * 设置全部图片按钮
     */
    public void setAllImage(int id)
    {
        allImage.setBackgroundResource(id);
    }
    
    /**
     * 清除我们的样式
     */
    public void clearStyle(int id)
    {
        //设置我们主要布局占满
         DynamicView.dynamicSizeLinear(-1,-2,mImgLinear);
         // The id is a colour resource, applied as the background of the outer image container.
         mImgLinear.setBackgroundColor(getResources().getColor(id));
    }
    public void clearMargin()
    {
        DynamicView.dynamicMarginLinear(0,0,0,0,mImgLinear);
    }
    public void clearWithinMargin(int left,int top,int right,int bottom)
    {
        DynamicView.dynamicMarginLinear(left,top,right,bottom,mPhotoRela);
    }
    public void clearWithinMargin()
    {
        DynamicView.dynamicMarginLinear(0,0,0,0,mPhotoRela);
    }




    public void setClientUrlStyle()
    {
        // Hiding the add icon also switches item taps to the view-only preview in onItemClick.
        allImage.setVisibility(GONE);
    }

    /***
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     * paran context 上下文
     * paran dpValue desity转化后的长度
     */
    private int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel: at density 1.5, 97dp gives 145.5, plus 0.5, which makes
        // 146.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    
    
    
    public void setOnCamerClick(onCamre onCamre)
    {
        this.onCamreClick = onCamre;
    }


    public void setOnContinuityCameraClick(onContinuityCamera onContinuityCamera)
    {
        this.onContinuityCameraClick = onContinuityCamera;
    }

    
    //在activity中做处理 onactivityresult
    public  interface onCamre{
        public void click();
    }

    public interface onContinuityCamera{
        public void click();
    }
    
    /**
     * 这是我们点击大图 当我们图片发生删除后  我们相应的GirdView里面的图片也会相应的进行调整
     */
    public interface onPicListChange{
        public void change(ArrayList<String> picList, int position);
    }

    public void setonPicListChange(onPicListChange onPicListChange) {
        this.onPicListChange = onPicListChange;
    }

    /**
     * Must be called from the host Activity's onActivityResult. Each branch builds a local list
     * that shadows the field and hands it to setResults, which refills the field's list and
     * refreshes the grid.
     */
    public void onActivityResult(Activity context,int requestCode, int resultCode, Intent data) {
        //全景图处理
        if (requestCode == 4691 && resultCode == 5682) {
            // The panorama entry joins a fixed prefix, the thumbnail path, a second path and a
            // title with the separator string shown, and goes first, ahead of the existing paths.
            ArrayList<String> mResults = new ArrayList<>();
            //缩略图路径-直地址-全景图标题
            mResults.add(0, "isPanorama" + "|p|a|n|o|r|a|" + data.getStringExtra("_thumPath") + "|p|a|n|o|r|a|" + data.getStringExtra("_VRPath") + "|p|a|n|o|r|a|" + data.getStringExtra("panoramaName"));
            for (int i = 0; i < getResults().size(); i++) {
                mResults.add(getResults().get(i));
            }
            setResults(mResults);
        }
        //拍多个图操作
        else if (requestCode == 732) {
            if(resultCode==Activity.RESULT_OK)
            {
                // The returned list replaces the current one outright rather than being appended
                // to it.
                ArrayList<String>mResults = data.getStringArrayListExtra("selector_results");
                assert  mResults != null;
                setResults(mResults);
            }
        }
        //文件处理
        else if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            // Files are appended after the existing paths, in the HashSet's iteration order, which
            // is unspecified.
            HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> fileInfos = selectedFileInfos.iterator();
            ArrayList<String> mResults = new ArrayList<>();
            for(int i=0;i<getResults().size();i++){
                mResults.add(getResults().get(i));
            }
            while (fileInfos.hasNext()) {
                FileInfo fileInfo = fileInfos.next();
                Uri filePath = Uri.parse("file://" + fileInfo.getFilePath());
                // From KitKat on, each file URI is resolved through AboutUsActivity.getPath; on
                // older versions the path part of the URI is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mResults.add(AboutUsActivity.getPath(context, filePath));
                } else {
                    mResults.add(filePath.getPath());
                }
            }
            setResults(mResults);
        }
    }
}
