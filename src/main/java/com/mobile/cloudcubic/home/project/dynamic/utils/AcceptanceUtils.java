/*
 * Fills a horizontal row with thumbnails of acceptance images. initImg clears the container, then
 * for each entry in imgPath adds an ImageView of the 80 image size, loaded through
 * ImageFileIconUtils. The first thumbnail sits in a RelativeLayout under a label showing Imgcount,
 * middle ones get a right margin and the last gets none. Tapping any thumbnail builds one combined
 * list, with the example images from temimgPath first and the actual images after, and opens it in
 * FileLoaderUtil at the tapped image's position.
 */
package com.mobile.cloudcubic.home.project.dynamic.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ImageBean;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 验收图片加载
 */
public class AcceptanceUtils {


    /**
     * Imgcount is used only in the label text, so it need not equal imgPath.size(); temimgPath is
     * read on every tap, so it must not be null.
     */
    public static void initImg(final LinearLayout imgContentLl, final List<ImageBean> temimgPath, final List<ImageBean> imgPath, int Imgcount, final Context context) {
        // Clearing first lets repeated calls replace the row instead of adding to it.
        imgContentLl.removeAllViews();
        // With a null or empty list the container is left empty after clearing.
        if(imgPath==null||imgPath.size()==0){
            return;
        }
        // Dimensions are returned in pixels and are truncated to int when used for sizes and
        // margins.
        float imgSize = context.getResources().getDimension(R.dimen.img_size_80);
        float imgSpec = context.getResources().getDimension(R.dimen.img_size_80_spec);
        float imgCountSpec = context.getResources().getDimension(R.dimen.img_size_10_spec);
        for (int i = 0; i < imgPath.size(); i++) {
            RelativeLayout rel = new RelativeLayout(context);

            ImageView iv = new ImageView(context);
            final int finalI = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is rebuilt on every tap, so it reflects the contents of both lists
                    // at the time of the tap.
                    ArrayList<PicsItems> thedatas=new ArrayList<>();
                    for (int i = 0; i < temimgPath.size(); i++) {
                        PicsItems ps=new PicsItems();
                        ps.setTitle("例图"+(i+1));
                        ps.setImg_url(Utils.getImageFileUrl(temimgPath.get(i).path));
                        thedatas.add(ps);
                    }
                    for (int i = 0; i < imgPath.size(); i++) {
                        PicsItems ps=new PicsItems();
                        ps.setTitle("实图"+(i+1));
                        ps.setImg_url(Utils.getImageFileUrl(imgPath.get(i).path));
                        thedatas.add(ps);
                    }
                    List<FileProjectDynamic> mFileList = new ArrayList<>();
                    for (int i = 0; i < thedatas.size(); i++) {
                        FileProjectDynamic entity = new FileProjectDynamic();
                        entity.url = thedatas.get(i).getImg_url();
                        mFileList.add(entity);
                    }
                    // The start index skips the example images: with 2 example images and a tap on
                    // the third actual image (finalI 2), the index is 4, which is "实图3" in the
                    // combined list.
                    FileLoaderUtil.getInstance(context).mFindFile(mFileList, temimgPath.size() + finalI, "验收详情");
                }
            });
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageFileIconUtils.mImageViewMainIcon(context, imgPath.get(i).path, iv, R.drawable.empty_photo);
            // A single image also takes this branch, so it gets the count label and a right
            // margin.
            if (i == 0) {
                View v = LayoutInflater.from(context).inflate(R.layout.img_type_view, null);
                TextView tvCount = (TextView) v.findViewById(R.id.id_img_count);
                tvCount.setText("共" + Imgcount + "张");
                // The label is half the thumbnail's width and is inset from the top and left by
                // the 10 spacing.
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) (imgSize / 2), ViewGroup.LayoutParams.WRAP_CONTENT);
                params2.topMargin = (int) imgCountSpec;
                params2.leftMargin = (int) imgCountSpec;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) imgSize, (int) imgSize);
                params.rightMargin = (int) imgSpec;
                rel.addView(iv, params);
                rel.addView(v, params2);
                imgContentLl.addView(rel);

            } else if (i == imgPath.size() - 1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)imgSize, (int)imgSize);
                imgContentLl.addView( iv, params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)imgSize, (int)imgSize);
                params.rightMargin = (int)imgSpec;
                imgContentLl.addView( iv, params);
            }
        }
    }
}
