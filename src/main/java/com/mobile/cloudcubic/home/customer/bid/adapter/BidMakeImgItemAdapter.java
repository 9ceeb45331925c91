/*
 * Shows a grid of attached files for a bid project, in which entries with fileType 1 act as the
 * add tile and every other entry is a thumbnail with a delete badge. Thumbnails load from a remote
 * URL through ImageFileIconUtils or from a local path through DraweeUtils, and fall back to a
 * default image when the file is missing. Tapping the add tile opens ImagesSelectorActivity for
 * result, tapping a file opens an action sheet for a photo or panorama preview, and deletion is
 * left to the ImgDelete callback. Positions are carried as view tags from binding to the click
 * handlers.
 */
package com.mobile.cloudcubic.home.customer.bid.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;
import com.zfdang.multiple_images_selector.utilities.DraweeUtils;
import com.zfdang.multiple_images_selector.utilities.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 招标项目立项，上传多个文件Adapter  */
public class BidMakeImgItemAdapter extends RecyclerView.Adapter<BidMakeImgItemAdapter.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {
    private LayoutInflater inflater;
    private Activity context;
    private List<FileProjectDynamic> mList;
    private ImgDelete imgDelete;

    public BidMakeImgItemAdapter(Activity context, List<FileProjectDynamic> mList) {
        this.mList = mList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root gets no layout params from the
        // RecyclerView; the image size is set in ViewHolder instead.
        ViewHolder holder = new ViewHolder(
                inflater.inflate(R.layout.home_customer_bid_bidprojectapprovaldefinedadd_file_item, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
        holder.imageView.setOnLongClickListener(this);
        holder.delView.setTag(position);
        holder.delView.setOnClickListener(this);
        // The add tile never shows the delete badge and always shows the local mipmap icon,
        // whatever its url.
        if (mList.get(position).fileType == 1) {
            holder.delView.setVisibility(View.GONE);
            holder.imageView.setImageURI(
                    new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(
                            String.valueOf(R.mipmap.icon_adjunction_n)).build());
        } else {
            holder.delView.setVisibility(View.VISIBLE);
            if (mList.get(position).url.contains(Utils.mIncluteDomain)) {
                ImageFileIconUtils.mImageViewMainIcon(holder.imageView.getContext(), mList.get(position).url, holder.imageView);
            } else if (mList.get(position).url.contains("http://")) {
                ImageFileIconUtils.mImageViewMainIcon(holder.imageView.getContext(), mList.get(position).url, holder.imageView);
            } else {
                File imageFile = new File(mList.get(position).url);
                Uri newURI;
                // A local path that no longer exists shows the default image rather than an empty
                // view.
                if (imageFile.exists()) {
                    newURI = Uri.fromFile(imageFile);
                } else {
                    newURI = FileUtils.getUriByResId(R.drawable.default_image);
                }
                DraweeUtils.showThumb(newURI, holder.imageView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow positions and change when items are
        // inserted or removed.
        return position;
    }

    @Override
    public void onClick(View v) {
        final int parentPosition = (int) v.getTag();
        // The adapter does not remove the item itself; the ImgDelete callback has to update mList
        // and notify the adapter.
        if (v.getId() == R.id.delete_img_simple) {//删除
            if (imgDelete != null) {
                imgDelete.onDelete(parentPosition);
            }
        } else {
            if (mList.get(parentPosition).fileType == 1) {//添加
                Intent intent = new Intent(context, ImagesSelectorActivity.class);
                // max number of images to be selected
                int mMaxNumber = 9 - (mList.size() - 1);
                intent.putExtra("selector_max_image_number", mMaxNumber < 0 ? 0 : mMaxNumber);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                // start the selector
                context.startActivityForResult(intent, 732);
            } else {//图片预览或者全景预览
                ActionSheetDialog sheetDialog = new ActionSheetDialog(context).builder();
                sheetDialog.setTitle("选择的照片或文件").setCancelable(true).
                        setCanceledOnTouchOutside(true);
                // isPanorama == 1 offers only the panorama preview, which passes panoramaStr as
                // the path; other files offer only the plain photo preview of url.
                if (mList.get(parentPosition).isPanorama == 1) {
                    sheetDialog.addSheetItem("全景预览", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class)
                                            .putExtra("title", "全景预览").putExtra("path", mList.get(parentPosition).panoramaStr));
                                }
                            }).show();
                } else {
                    sheetDialog.addSheetItem("预览", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The preview gets a one-item list, so the starting position
                                    // is always 0.
                                    ArrayList<PicsItems> thedatas = new ArrayList<>();
                                    PicsItems ps = new PicsItems();
                                    ps.setImg_url(mList.get(parentPosition).url);
                                    thedatas.add(ps);
                                    Intent intent = new Intent(context, PhotoViewActivity.class);
                                    Bundle data = new Bundle();
                                    data.putInt("position", 0);
                                    data.putString("title", "预览");
                                    intent.putExtra("data", data);
                                    intent.putExtra("img_data", thedatas);
                                    context.startActivity(intent);
                                    // Passing 0 for both animations opens the preview without a
                                    // transition.
                                    context.overridePendingTransition(0, 0);
                                }
                            }).show();
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        final int parentPosition = (int) v.getTag();
        if (mList.get(parentPosition).fileType == 1) {//添加

        }
        // Returning false leaves the long press unconsumed; the add-tile branch does nothing.
        return false;
    }

    public void setImgDelete(ImgDelete id) {
        this.imgDelete = id;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView imageView;
        public View delView;

        public ViewHolder(View convertView) {
            super(convertView);
            delView = convertView.findViewById(R.id.delete_img_simple);
            imageView = (SimpleDraweeView) convertView.findViewById(R.id.img_simple);
            // Each square is a third of what is left after taking 10dp and twice 10dp from
            // DynamicView.dynamicWidth. If that width were 1080 and 10dp gave 30, the result would
            // be (1080 - 30 - 60) / 3 = 330, and each tile adds a 10dp right margin.
            int imgWidth = (DynamicView.dynamicWidth(context) - Utils.dip2px(context, 10) - Utils.dip2px(context, 10) * 2) / 3;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
            params.rightMargin = Utils.dip2px(context, 10);
            params.topMargin = Utils.dip2px(context, 10);
            params.bottomMargin = Utils.dip2px(context, 10);
            imageView.setLayoutParams(params);
        }
    }

    public interface ImgDelete {
        void onDelete(int position);
    }

}
