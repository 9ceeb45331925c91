/*
 * Shows a grid of image tiles for building a panorama, one tile per FileProjectDynamic item, where
 * fileType 1 marks an "add" placeholder and any other value marks a chosen image file. On bind,
 * each tile's image and delete views store the adapter position as their tag, and the adapter
 * itself handles their clicks and long clicks by reading that tag back to find the item. Tapping
 * the add tile, or picking the replace-cover action, starts ImagesSelectorActivity for a result on
 * the host Activity, so that Activity's onActivityResult has to take the chosen path and update
 * the list. Deletion is only reported through the ImgDelete callback, and whoever implements it
 * changes the list. Each ViewHolder works out its tile size once, from the screen width.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;
import com.zfdang.multiple_images_selector.utilities.DraweeUtils;
import com.zfdang.multiple_images_selector.utilities.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MakeVRLinkImgItemAdapter extends RecyclerView.Adapter<MakeVRLinkImgItemAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    private LayoutInflater inflater;
    private Activity context;
    /**
     * This is the caller's list, held by reference and read by position. Changes the caller makes
     * appear only after a RecyclerView notify call.
     */
    private List<FileProjectDynamic> mList;
    /**
     * Optional. While it is null, taps on the delete control do nothing.
     */
    private ImgDelete imgDelete;

    public MakeVRLinkImgItemAdapter(Activity context, List<FileProjectDynamic> datas) {
        this.mList = datas;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // Inflating with a null parent skips the root's XML layout params, so RecyclerView gives
        // the item view default ones.
        View v = inflater.inflate(
                R.layout.mine_panorama_make720panorama_item, null);
        holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 绑定数据
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
        holder.imageView.setOnLongClickListener(this);
        holder.delView.setTag(position);
        holder.delView.setOnClickListener(this);
        // An add tile hides the delete, hint and name views and shows the add icon in place of a
        // photo.
        if(mList.get(position).fileType==1){
            //添加按钮
            holder.delView.setVisibility(View.GONE);
            holder.format_hint_tx.setVisibility(View.GONE);
            // A res scheme URI with the resource id as its path is the form Fresco's
            // SimpleDraweeView loads local resources from.
            holder.imageView.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.mipmap.icon_add_picter1)).build());
            holder.input_panoramaname_tx.setVisibility(View.GONE);
            holder.input_panoramaname_ed.setVisibility(View.GONE);
        } else {
            //图片按钮
            holder.input_panoramaname_ed.setVisibility(View.GONE);
            holder.input_panoramaname_tx.setVisibility(View.GONE);
            holder.delView.setVisibility(View.VISIBLE);
            holder.format_hint_tx.setVisibility(View.GONE);
            Uri newURI;
            final String url = mList.get(position).url;
            // url is treated as a local file path. Any value that names no existing file, such as
            // a remote address, shows the default image instead.
            File imageFile = new File(url);
            if (imageFile.exists()) {
                newURI = Uri.fromFile(imageFile);
            } else {
                newURI = FileUtils.getUriByResId(R.drawable.default_image);
            }
            DraweeUtils.showThumb(newURI, holder.imageView);
        }
        // This runs for every item, so a recycled holder never keeps an earlier item's name, even
        // though the field is hidden in both branches.
        holder.input_panoramaname_ed.setText(mList.get(position).fileName);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        final int parentPosition = (int)v.getTag();
        // Only the delete control has this id. Every other view tagged in onBindViewHolder is the
        // image tile.
        if (v.getId() == R.id.delete_img_simple) {//删除图片
            if (imgDelete != null){
                imgDelete.onDelete(parentPosition);
            }
        } else {
            if (mList.get(parentPosition).fileType == 1) {//添加
                // 进入多选相册
                Intent intent = new Intent(context, ImagesSelectorActivity.class);
                // Limits the picker to one image per launch.
                intent.putExtra("selector_max_image_number", 1);
                intent.putExtra("selector_min_image_size", 100000);
                // 是否显示拍摄图片
                intent.putExtra("selector_show_camera", true);
                // 传入已选中的照片地址， 用来回显选中状态
                final ArrayList<String> mSelectPath = new ArrayList<String>();
                // An empty list means no image starts out preselected in the picker.
                intent.putStringArrayListExtra(
                        "selector_initial_selected_list",
                        mSelectPath);
                // All three picker launches in this method use the same request code. The host
                // therefore cannot tell an add from a cover change by the code alone.
                context.startActivityForResult(intent, 0x2DC);
            } else {//修改封面 查看原图
                ActionSheetDialog sheetDialog = new ActionSheetDialog(context).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true);
                // Items with isPanorama 1 offer only the cover change. All other items also offer
                // a full-size view.
                if (mList.get(parentPosition).isPanorama == 1) {
                    sheetDialog.addSheetItem("更换封面", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // 进入多选相册
                            Intent intent = new Intent(context, ImagesSelectorActivity.class);
                            intent.putExtra("selector_max_image_number", 1);
                            intent.putExtra("selector_min_image_size", 100000);
                            // 是否显示拍摄图片
                            intent.putExtra("selector_show_camera", true);
                            // 传入已选中的照片地址， 用来回显选中状态
                            final ArrayList<String> mSelectPath = new ArrayList<String>();
                            intent.putStringArrayListExtra(
                                    "selector_initial_selected_list",
                                    mSelectPath);
                            context.startActivityForResult(intent, 0x2DC);
                        }
                    }).show();
                } else {
                    // This sheet is not shown here. show() is called after the second item is
                    // added below.
                    sheetDialog.addSheetItem("更换封面", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // 进入多选相册
                            Intent intent = new Intent(context, ImagesSelectorActivity.class);
                            intent.putExtra("selector_max_image_number", 1);
                            intent.putExtra("selector_min_image_size", 100000);
                            // 是否显示拍摄图片
                            intent.putExtra("selector_show_camera", true);
                            // 传入已选中的照片地址， 用来回显选中状态
                            final ArrayList<String> mSelectPath = new ArrayList<String>();
                            intent.putStringArrayListExtra(
                                    "selector_initial_selected_list",
                                    mSelectPath);
                            context.startActivityForResult(intent, 0x2DC);
                        }
                    });
                    sheetDialog.addSheetItem("查看大图", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Wraps the single URL in a one-item list, so PhotoViewActivity opens
                            // at index 0.
                            ArrayList<PicsItems> thedatas = new ArrayList<PicsItems>();
                            PicsItems ps = new PicsItems();
                            ps.setImg_url(mList.get(parentPosition).url);
                            thedatas.add(ps);
                            Intent intent = new Intent(context, PhotoViewActivity.class);
                            Bundle data = new Bundle();
                            data.putInt("position", 0);//postion是list的位置
                            data.putString("title", "预览");
                            intent.putExtra("data", data);
                            intent.putExtra("img_data",thedatas);
                            context.startActivity(intent);
                            // Passing zero for both animations turns off the activity transition.
                            context.overridePendingTransition(0,0);
                        }
                    }).show();
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The long click only looks up the item and returns false, so the event is not consumed.
        // Because a click listener is also set, the tap's onClick still fires when the finger
        // lifts.
        final int parentPosition = (int) v.getTag();
        if (mList.get(parentPosition).fileType == 1) {
        }
        return false;
    }

    /**
     * Must be set before the user can tap delete, or those taps are ignored.
     */
    public void setImgDelete(ImgDelete id) {
        imgDelete = id;
    }

    //删除回调
    interface  ImgDelete{
        /**
         * Receives the position stored in the delete view's tag when it was bound.
         */
        void onDelete(int parentPosition);
    }


    /**
     * An inner class rather than static, so it can read the adapter's context for size
     * calculations.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public View delView;
        public SimpleDraweeView imageView;
        public TextView format_hint_tx;
        public EditText input_panoramaname_ed;
        public TextView input_panoramaname_tx;

        public ViewHolder(View convertView) {//convertView只是一个item的view
            super(convertView);
            delView = convertView.findViewById(R.id.delete_img_simple);
            format_hint_tx = (TextView) convertView.findViewById(R.id.format_hint_tx);
            input_panoramaname_tx = (TextView) convertView.findViewById(R.id.input_panoramaname_tx);
            input_panoramaname_ed = (EditText) convertView.findViewById(R.id.input_panoramaname_ed);
            imageView = (SimpleDraweeView) convertView.findViewById(R.id.img_simple);
            // Example: if the dynamic width is 1080, dip2px(10) gives 30 and dip2px(5) gives 15,
            // the result is (1080 - 30 - 30) / 4 = 255. The 20 units subtracted equal the four
            // 5-unit right margins set on the tiles.
            int imgWidth = (DynamicView.dynamicWidth(context) - Utils.dip2px(context, 10) - Utils.dip2px(context, 5) * 2) / 4;
            //图片设置布局大小
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
            // Every tile gets this right margin, which is why it is already taken out of imgWidth.
            params.rightMargin = Utils.dip2px(context, 5);//图片的右边距
            imageView.setLayoutParams(params);
            //删除按钮的右边距
            RelativeLayout.LayoutParams paramsview = (RelativeLayout.LayoutParams) delView.getLayoutParams();
            paramsview.rightMargin = Utils.dip2px(context, 5);
            delView.setLayoutParams(paramsview);
            //提示文案的右边距
            RelativeLayout.LayoutParams paramsforamt = (RelativeLayout.LayoutParams) format_hint_tx.getLayoutParams();
            paramsforamt.rightMargin = Utils.dip2px(context, 5);
            format_hint_tx.setLayoutParams(paramsforamt);
            //编辑栏右边距，底边距
            LinearLayout.LayoutParams paramsedit = (LinearLayout.LayoutParams) input_panoramaname_ed.getLayoutParams();
            paramsedit.rightMargin = Utils.dip2px(context, 5);
            // The 15-unit bottom margin separates the name field from the next row.
            paramsedit.bottomMargin = Utils.dip2px(context, 15);
            input_panoramaname_ed.setLayoutParams(paramsedit);
            LinearLayout.LayoutParams paramstext = (LinearLayout.LayoutParams) input_panoramaname_tx.getLayoutParams();
            paramstext.rightMargin = Utils.dip2px(context, 5);
            paramstext.bottomMargin = Utils.dip2px(context, 15);
            input_panoramaname_tx.setLayoutParams(paramstext);
        }

    }
}
