/*
 * Shows a list of FileProjectDynamic entries in a RecyclerView: an entry with fileType 1 is an
 * add-picture tile, and every other entry shows a thumbnail, a delete button and an editable name.
 * The adapter is its own click and long-click listener. Each bound view carries its adapter
 * position as its tag, and onClick reads it back to choose between deleting, opening the image
 * selector or showing a preview sheet. Deletes and name edits never change mList here; they are
 * passed to the ImgDelete callback set with setImgDelete, so the owner must update the list and
 * notify the adapter.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;
import com.zfdang.multiple_images_selector.utilities.DraweeUtils;
import com.zfdang.multiple_images_selector.utilities.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Make720PanoramaImgItemAdapter extends RecyclerView.Adapter<Make720PanoramaImgItemAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {


    private Activity context;
    private LayoutInflater inflater;
    /**
     * Only the reference is stored, so the caller's later changes to this list are what the next
     * bind or click sees.
     */
    private List<FileProjectDynamic> mList;
    /**
     * Stays null until setImgDelete is called; while null, delete taps and name edits are ignored.
     */
    private ImgDelete imgDelete;

    public Make720PanoramaImgItemAdapter(Activity context, List<FileProjectDynamic> list) {
        this.mList = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Make720PanoramaImgItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's own layout params are not resolved
        // against the RecyclerView.
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.mine_panorama_make720panorama_item, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(Make720PanoramaImgItemAdapter.ViewHolder holder, int position) {
        // Tags are rewritten on every bind because holders are recycled; onClick, onLongClick and
        // the text watcher all read the position from these tags.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
        holder.imageView.setOnLongClickListener(this);
        holder.delView.setTag(position);
        holder.delView.setOnClickListener(this);

        // fileType 1 marks the add tile: it has no delete button or format hint, shows a fixed add
        // icon through a res: URI, and swaps the name editor for the static label.
        if (mList.get(position).fileType == 1) {
            holder.delView.setVisibility(View.GONE);
            holder.format_hint_tx.setVisibility(View.GONE);
            Uri url = new Uri.Builder().scheme("res").path(String.valueOf(R.mipmap.icon_add_picter)).build();
            holder.imageView.setImageURI(url);
            holder.input_panoramaname_tx.setVisibility(View.VISIBLE);
            holder.input_panoramaname_ed.setVisibility(View.GONE);
        } else {
            holder.input_panoramaname_ed.setVisibility(View.VISIBLE);
            holder.input_panoramaname_tx.setVisibility(View.GONE);
            holder.delView.setVisibility(View.VISIBLE);
            // isProportion 0 shows the format hint; any other value hides it.
            if (mList.get(position).isProportion == 0) {
                holder.format_hint_tx.setVisibility(View.VISIBLE);
            } else {
                holder.format_hint_tx.setVisibility(View.GONE);
            }

            Uri newURI;
            // The url is treated as a local file path; if nothing exists there, the default
            // drawable is shown instead.
            File newfile = new File(mList.get(position).url);
            if (newfile.exists()) {
                newURI = Uri.fromFile(newfile);
            } else {
                newURI = FileUtils.getUriByResId(R.drawable.default_image);
            }

            DraweeUtils.showThumb(newURI, holder.imageView);
        }

        // The tag is set before setText because setText fires the watcher's afterTextChanged,
        // which must report this position rather than the recycled holder's old one; with a
        // callback set, every bind therefore also reports the bound name through onChange.
        holder.input_panoramaname_ed.setTag(position);
        holder.input_panoramaname_ed.setText(mList.get(position).fileName);

    }


    /**
     * Ids equal positions, so an item's id changes whenever items before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * One watcher is created per holder in its constructor and follows that holder across
     * recycling, forwarding the finished text with whatever position the editor's tag holds.
     */
    private class AttTextWatcher implements TextWatcher {
        EditText input_panoramaname_ed = null;
        public AttTextWatcher(EditText input_panoramaname_ed) {
            this.input_panoramaname_ed = input_panoramaname_ed;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(imgDelete!=null){
                int position=(Integer) input_panoramaname_ed.getTag();
                imgDelete.onChange(position,s.toString());
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView imageView;
        public View delView;
        public TextView format_hint_tx;
        public TextView input_panoramaname_tx;
        public EditText input_panoramaname_ed;
        public ViewHolder(View convertView) {
            super(convertView);
            this.delView = convertView.findViewById(R.id.delete_img_simple);
            this.format_hint_tx= (TextView) convertView.findViewById(R.id.format_hint_tx);
            this.input_panoramaname_tx= (TextView) convertView.findViewById(R.id.input_panoramaname_tx);
            this.input_panoramaname_ed= (EditText) convertView.findViewById(R.id.input_panoramaname_ed);
            this.input_panoramaname_ed.addTextChangedListener(new AttTextWatcher(input_panoramaname_ed));
            
            this.imageView = (SimpleDraweeView) convertView.findViewById(R.id.img_simple);
            // Four square tiles per row: (screen width − 10dp − 2×5dp) / 4; if 10dp is 30px and
            // 5dp is 15px on a 1080px screen, (1080 − 30 − 30) / 4 = 255px.
            int imgWidth=(DynamicView.dynamicWidth(context) - Utils.dip2px(context, 10) - Utils.dip2px(context, 5) * 2) / 4;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
            params.rightMargin=Utils.dip2px(context,5);
            this.imageView.setLayoutParams(params);
            // These casts require the delete view and hint to sit in a RelativeLayout, and the
            // editor and label in a LinearLayout, in the item layout; otherwise a
            // ClassCastException is thrown here.
            RelativeLayout.LayoutParams paramsview = (RelativeLayout.LayoutParams)delView.getLayoutParams();
            paramsview.rightMargin=Utils.dip2px(context,5);
            delView.setLayoutParams(paramsview);
            RelativeLayout.LayoutParams paramsforamt = (RelativeLayout.LayoutParams)format_hint_tx.getLayoutParams();
            paramsforamt.rightMargin=Utils.dip2px(context,5);
            format_hint_tx.setLayoutParams(paramsforamt);
            
            LinearLayout.LayoutParams paramsedit = (LinearLayout.LayoutParams)input_panoramaname_ed.getLayoutParams();
            paramsedit.rightMargin=Utils.dip2px(context,5);
            paramsedit.bottomMargin=Utils.dip2px(context,15);
            input_panoramaname_ed.setLayoutParams(paramsedit);
            
            LinearLayout.LayoutParams paramstext = (LinearLayout.LayoutParams)input_panoramaname_tx.getLayoutParams();
            paramstext.rightMargin=Utils.dip2px(context,5);
            paramstext.bottomMargin=Utils.dip2px(context,15);
            input_panoramaname_tx.setLayoutParams(paramstext);
        }
    }

    public void setImgDelete(ImgDelete s) {
        this.imgDelete = s;
    }

    /**
     * 设置接口
     */
    interface ImgDelete {
        void onDelete(int position);

        void onChange(int position, String barcode);
    }

    @Override
    public void onClick(View v) {
        // Every view this adapter listens to got an Integer tag in onBindViewHolder.
        final int parentPosition = (Integer) v.getTag();
        if (v.getId() == R.id.delete_img_simple) {
            if (imgDelete != null) {
                imgDelete.onDelete(parentPosition);
            }
        } else {
            if (mList.get(parentPosition).fileType == 1) {//添加新的照片
                Intent intent = new Intent(context, ImagesSelectorActivity.class);
                // The selector limit is 15 minus the entries other than one add tile; for example,
                // 4 entries give 15 − 3 = 12, and the value is clamped to 0 once the list passes
                // 16.
                intent.putExtra("selector_max_image_number", (15 - (mList.size() - 1)) < 0 ? 0 : (15 - (mList.size() - 1)));   //图片上限
                intent.putExtra("selector_min_image_size", 100000);       //选择图片最小的大小
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                // The result returns to the hosting Activity with request code 732;
                // Make720PanoramaViewPagerActivity handles that code by rebroadcasting the
                // selected paths.
                context.startActivityForResult(intent, 732);
            } else {

                final ActionSheetDialog sheetDialog = new ActionSheetDialog(context).builder();

                sheetDialog.setTitle("选择的照片或文件")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true);


                // isPanorama 1 opens panoramaStr in the web view page; otherwise a file preview
                // sheet item is offered.
                if (mList.get(parentPosition).isPanorama == 1) {
                    sheetDialog.addSheetItem("全景预览", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class).putExtra("title", "全景预览")
                                            .putExtra("path", mList.get(parentPosition).panoramaStr));
                                }
                            }).show();
                } else {
                    sheetDialog.addSheetItem("预览", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {


                                    /***** 多图预览 *****/
                                    List<FileProjectDynamic> mFileList = new ArrayList<FileProjectDynamic>();
                                    // Collects every entry except add tiles for the multi-file
                                    // preview, which still receives the unfiltered parentPosition.
                                    for (int i = 0; i < mList.size(); i++) {
                                        if (mList.get(i).fileType != 1) {
                                            mFileList.add(mList.get(i));
                                        }

                                    }

                                    FileLoaderUtil.getInstance(context).mFindFile(mFileList, parentPosition, "文件预览");


                                    /***** 单个图片预览，正常预览 *****/
                                    ArrayList<PicsItems> thedatas = new ArrayList<PicsItems>();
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
                                    // Passing 0, 0 turns off the transition animation for the
                                    // preview.
                                    context.overridePendingTransition(0, 0);
                                }
                            }).show();

                }
            }

        }
    }

    @Override
    public boolean onLongClick(View v) {
        final int position = (Integer) v.getTag();
        if (mList.get(position).fileType == 1) {//添加新的照片

        }

        // Returning false leaves the long press unconsumed, so releasing it still runs onClick.
        return false;
    }


}
