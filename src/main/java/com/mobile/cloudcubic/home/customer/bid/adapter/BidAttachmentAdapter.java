/*
 * A RecyclerView adapter that shows one row per attachment category: a name plus an image picker
 * holding that category's imageRows. The payload overload of onBindViewHolder first collapses
 * empty rows when isEdit is 1, then either does a full bind or, when payloads are present, only
 * refreshes the picker's images. Tapping the picker's add icon records the row in currentPosition
 * and opens a sheet that starts a camera or gallery activity for request code 732 through the
 * context, which must be an AddAttachmentActivity. The chosen row is exposed through
 * getCurrentPosition. Edits made in the picker are written back into the list, which getList
 * returns.
 */
package com.mobile.cloudcubic.home.customer.bid.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.free.entity.AttachmentEntity;
import com.mobile.cloudcubic.free.staff.AddAttachmentActivity;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ImageSelectViewResult;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

public class BidAttachmentAdapter extends RecyclerView.Adapter<BidAttachmentAdapter.ViewHolder> {
    /**
     * Entries are changed in place when the picker reports new images, so the caller's list
     * reflects the edits.
     */
    private List<AttachmentEntity> picsDataList;
    private Context context;
    /**
     * Row whose add icon was tapped last. It is 0 until the first tap.
     */
    private int currentPosition;
    /**
     * Only the value 1 turns on hiding rows that have no images. With any other value, rows keep
     * the layout's own visibility.
     */
    private int isEdit;



    public BidAttachmentAdapter(Context context, List<AttachmentEntity> datas,int isEdit) {
        this.isEdit=isEdit;
        this.picsDataList=datas;
        this.context=context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_customer_bid_bidprojectapprovaldefinedadd_attachment_item, parent, false));
        return holder;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // Runs before the payload check, so both full and partial rebinds collapse or restore the
        // row according to whether it currently has images.
        if(isEdit==1){
            if(picsDataList.get(position).imageRows.size()==0){
                holder.setVisibility(false);
            }else{
                holder.setVisibility(true);
            }
        }
        // An empty payload list means a full bind. A non-empty one only reloads images and keeps
        // the listeners from the earlier full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.imageSelectView.setResults(picsDataList.get(position).imageRows);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        AttachmentEntity entity=picsDataList.get(position);
        final ViewHolder finalHolder = holder;
        holder.attachmentTx.setText(entity.name);
        // Images are reloaded only when entity.state differs from the state last stored in the
        // view's tag, with null counted as "". A rebind with an unchanged state therefore keeps
        // the picker's current results. A fresh view (tag null) with a null state compares "" with
        // "" and does not load.
        if(!(entity.state==null?"":entity.state).equals(holder.imageSelectView.getTag()==null?"":holder.imageSelectView.getTag())){
            holder.imageSelectView.setResults(picsDataList.get(position).imageRows);
            holder.imageSelectView.setTag(entity.state);
        }

        // A showType of 1 hides the add icon, so no new images can be picked for that row.
        if(entity.showType==1){
            holder.imageSelectView.setImageIconGone(View.GONE);
        }else{
            holder.imageSelectView.setImageIconGone(View.VISIBLE);
        }
        holder.imageSelectView.setImageIcon(R.mipmap.icon_adjunction_nor);           //设置添加图图标
        holder.imageSelectView.clearMargin();                                        //去除图片之间的margin
        holder.imageSelectView.setGridNum(9);                                        //设置每行显示最大图片数量
        holder.imageSelectView.clearStyle(R.color.trans);
        holder.imageSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Records the position captured when this row was bound, so the caller can match
                // the activity result to the row.
                currentPosition=position;
                // The title shows how many of the 9 slots are filled; with 4 images it reads
                // "[4/9]".
                ActionSheetDialog actionSheetDialog=new ActionSheetDialog(context).builder().setTitle("选择照片来源["+finalHolder.imageSelectView.getResults().size()+"/9]").setCancelable(true).setCanceledOnTouchOutside(true);
                actionSheetDialog.addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Both sheet items cast the context to AddAttachmentActivity and use
                        // request code 732. Any other context type throws ClassCastException when
                        // an item is picked.
                        Intent intent = new Intent(context, ContinuityCameraNewActivity.class);
                        intent.putExtra("selector_max_image_number", 9);               // max number of images to be selected
                        intent.putExtra("selector_min_image_size", 100000);            // min size of image which will be shown; to filter tiny images (mainly icons)
                        intent.putExtra("selector_show_camera", true);                 // show camera or not
                        // Starts the picker with the row's current images already selected, so the
                        // result can replace the whole list.
                        intent.putStringArrayListExtra("selector_initial_selected_list", finalHolder.imageSelectView.getResults());
                        ((AddAttachmentActivity)context).startActivityForResult(intent, 732);
                    }
                }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(context, ImagesSelectorActivity.class);
                        intent.putExtra("selector_max_image_number", 9);               // max number of images to be selected
                        intent.putExtra("selector_min_image_size", 100000);            // min size of image which will be shown; to filter tiny images (mainly icons)
                        intent.putExtra("selector_show_camera", true);                 // show camera or not
                        intent.putStringArrayListExtra("selector_initial_selected_list", finalHolder.imageSelectView.getResults());
                        ((AddAttachmentActivity)context).startActivityForResult(intent, 732);
                    }}).show();
            }
        });
        holder.imageSelectView.setonPicListChange(new ImageSelectViewResult.onPicListChange() {
            @Override
            public void change(ArrayList<String> picList) {
                // Stores the picker's new list on the entity and in its list slot, so getList
                // returns the current images.
                entity.imageRows=picList;
                picsDataList.set(position,entity);
            }
        });
    }


    /**
     * Returns the same list the adapter holds, including the picker edits.
     */
    public List<AttachmentEntity> getList(){
        return picsDataList;
    }

    @Override
    public int getItemCount() {
        return picsDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView attachmentTx;
        ImageSelectViewResult imageSelectView;
        public ViewHolder(View view) {
            super(view);
            attachmentTx=(TextView) view.findViewById(R.id.attachment_tx);
            imageSelectView=(ImageSelectViewResult) view.findViewById(R.id.imgage_select_view);
        }

        /**
         * GONE alone can leave the row's space in place, so hiding also zeroes its width and
         * height. Showing restores MATCH_PARENT and WRAP_CONTENT, which recycled holders need
         * after being collapsed.
         */
        public void setVisibility(boolean isVisibility){
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisibility) {
                param.width = RecyclerView.LayoutParams.MATCH_PARENT;
                param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }

    /**
     * Index recorded by the last add-icon tap.
     */
    public int getCurrentPosition(){
        return currentPosition;
    }
}
