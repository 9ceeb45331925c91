/*
 * Shows a three-column grid of attachment thumbnails for a progress record and opens an action
 * sheet when one is tapped. An item whose fileType is 1 acts as the add tile. Its sheet offers
 * picking up to 9 images (request code 732), picking up to 9 files (request code 1), or starting a
 * 720° panorama; picking results return to the hosting Activity's onActivityResult. Any other item
 * offers a panorama or file preview and, unless setShowDelete(1) was called, a delete request
 * whose response goes to the hosting Activity, which must implement HttpManagerIn. setCspId must
 * run before the panorama option is used, otherwise both extras are 0.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.chose_file.CloudFileManagerActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.mine.panorama.Make720PanoramaActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.squareup.picasso.Picasso;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟进详情
 */
public class ProgressImgItemAdapter extends RecyclerView.Adapter<ProgressImgItemAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    private List<FileProjectDynamic> mList;
    private Activity context;
    private LayoutInflater inflater;
    /**
     * noShowDelete defaults to 0, so the delete option shows unless it is set to exactly 1.
     */
    private int noShowDelete = 0,cspId,projectId;

    public ProgressImgItemAdapter(Activity context, List<FileProjectDynamic> mList) {
        this.mList = mList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setCspId(int cspId,int projectId){
        this.cspId = cspId;
        this.projectId = projectId;
    }

    public void setShowDelete(int noShowDelete){
        this.noShowDelete = noShowDelete;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the root's layout_* attributes are ignored; the image size is
        // instead forced in the ViewHolder constructor.
        ProgressImgItemAdapter.ViewHolder holder=new ProgressImgItemAdapter.ViewHolder(inflater.inflate(R.layout.home_design_details_progressdetails_image_item, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The tag carries the position from the last bind, and onClick and onLongClick read it
        // back to find the item.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
        holder.imageView.setOnLongClickListener(this);
        // isPanorama == 1 overlays the panorama badge; any other value hides it with GONE, so it
        // takes no space.
        if (mList.get(position).isPanorama == 1) {
            holder.panoramaView.setVisibility(View.VISIBLE);
            holder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
        } else holder.panoramaView.setVisibility(View.GONE);
        holder.fileName.setText(mList.get(position).fileName);
        // A null url goes to ImagerLoaderUtil with defaultproject as its fallback drawable. The
        // add tile always shows the fixed add icon, and other files get an icon chosen from their
        // url.
        if (mList.get(position).url == null) {
            ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).url, holder.imageView, R.drawable.defaultproject);
        } else {
            if (mList.get(position).fileType == 1) {
                Picasso.with(context).load(R.mipmap.icon_adjunction_nor).into(holder.imageView);
            }else {
                ImageFileIconUtils.mImageViewMainIcon(context,mList.get(position).url,holder.imageView);//设置文件类型图标
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /* 点击事件 */
    @Override
    public void onClick(View v) {
        // final so the anonymous sheet listeners below can capture the tapped position.
        final int parentPosition = (Integer) v.getTag();
        if (mList.get(parentPosition).fileType == 1) {
            // When isDwg is 1 the add tile only shows an alert and opens no sheet.
            if (mList.get(parentPosition).isDwg == 1) {//仅允许上传dwg格式文件
                DialogBox.alert(context,"系统限制了只允许上传dwg格式文件！");
            } else {//其他类型文件
                ActionSheetDialog sheetDialog = new ActionSheetDialog(context).builder();
                sheetDialog.setTitle("选择的照片或文件").setCancelable(true).setCanceledOnTouchOutside(true);
                sheetDialog.addSheetItem("拍照或从相册选择",ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(context, WaterMarkImagesSelectorActivity.class);
                                // selector_max_image_number, maximum image number selected by user
                                intent.putExtra("selector_max_image_number", 9);
                                // selector_min_image_size, minimum image size selected by user
                                intent.putExtra("selector_min_image_size",100000);
                                // show camera or not
                                intent.putExtra("selector_show_camera", true);
                                // initial selected image list
                                ArrayList<String> initialSelectedList = new ArrayList<String>();
                                // An empty initial list opens the selector with nothing
                                // pre-selected.
                                intent.putStringArrayListExtra("selector_initial_selected_list",initialSelectedList);
                                // startActivityForResult is why the context must be an Activity;
                                // the result arrives at that Activity, not at this adapter.
                                context.startActivityForResult(intent, 732);
                            }
                        }).addSheetItem("选择文件上传",ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(context, CloudFileManagerActivity.class);
                                intent.putExtra("selectSize", 9);
                                context.startActivityForResult(intent, 1);
                            }
                        });

                // The label and colour come from a stored remaining-count value. For example, a
                // count of 3 gives the make label followed by the remaining-count suffix showing
                // 3, in blue. A count of 0 or less switches to the purchase label in orange.
                String panoramaNameHint = "制作720°全景";
                ActionSheetDialog.SheetItemColor color;
                try{
                    if(SharePreferencesUtils.getBasePreferencesInteger(context,"permission_params_panoramamakecount") > 0) {
                        panoramaNameHint += "（剩余" + SharePreferencesUtils.getBasePreferencesInteger(context, "permission_params_panoramamakecount") + "次）";
                        color = ActionSheetDialog.SheetItemColor.Blue;
                    } else {
                        panoramaNameHint = "购买全景次数";
                        color = ActionSheetDialog.SheetItemColor.Orange;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    color = ActionSheetDialog.SheetItemColor.Blue;
                }
                // Whichever label is shown, the item opens Make720PanoramaActivity with the stored
                // cspId and projectId.
                sheetDialog.addSheetItem(panoramaNameHint,color,new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        context.startActivity(new Intent(context, Make720PanoramaActivity.class).putExtra("cspId",cspId)
                                                .putExtra("projectId",projectId));
                                    }
                                }).show();
            }
        }else {
            ActionSheetDialog sheetDialog = new ActionSheetDialog(context).builder();
            sheetDialog.setTitle("选择的照片或文件").setCancelable(true).setCanceledOnTouchOutside(true);
            // Panorama items get only a panorama preview option; every other item gets the general
            // file preview.
            if (mList.get(parentPosition).isPanorama == 1) {//720度全景
                sheetDialog.addSheetItem("全景预览",ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class).putExtra("path", mList.get(parentPosition).panoramaStr).putExtra("title", mList.get(parentPosition).shareTitle));
                    }
                });
            } else {//常规图片或者各种文件类型
                sheetDialog.addSheetItem("预览",ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                         /*文件预览*/
                        List<FileProjectDynamic> mFileList = new ArrayList<>();
                        // Add-tile entries are dropped before the list goes to FileLoaderUtil, and
                        // parentPosition is passed as it was counted in mList.
                        for (int i = 0; i < mList.size(); i++)
                            if (mList.get(i).fileType != 1) mFileList.add(mList.get(i));
                        FileLoaderUtil.getInstance(context).mFindFile(mFileList, parentPosition, "文件预览");
                    }
                });
            }
            if(noShowDelete != 1){
                sheetDialog.addSheetItem("删除",ActionSheetDialog.SheetItemColor.Red,new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The attachment id is appended straight to the query string. The result
                        // is delivered to the context, cast to HttpManagerIn, under request tag
                        // 20872. This adapter does not remove the item from mList.
                        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=deleteattach&id="+mList.get(parentPosition).id,20872, (HttpManagerIn) context);
                    }
                });
            }
            sheetDialog.show();
        }
    }

    /* 长按事件 */
    @Override
    public boolean onLongClick(View v) {
        int parentPosition = (Integer) v.getTag();
        if (mList.get(parentPosition).fileType == 1) {
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    /* 主要视图 */
    class ViewHolder extends RecyclerView.ViewHolder{
        public View panoramaView;
        public ImageView imageView;
        public TextView fileName;

        public ViewHolder(View convertView) {
            super(convertView);
            panoramaView = convertView.findViewById(R.id.panorama_view);
            imageView = (ImageView)convertView.findViewById(R.id.indiv_img);
            fileName = (TextView)convertView.findViewById(R.id.file_name);
            // Three squares share the screen width minus 10dp and two 5dp gaps. For example, a
            // 1080px width at density 3 gives (1080 - 30 - 30) / 3 = 340px per side.
            int imgWidth = (DynamicView.dynamicWidth(context)
                    - Utils.dip2px(context, 10) - Utils.dip2px(context, 5) * 2) / 3;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
            // These 5dp right and bottom margins are the gaps that the width calculation above
            // subtracts.
            params.rightMargin = Utils.dip2px(context, 5);
            params.bottomMargin = Utils.dip2px(context, 5);
            imageView.setLayoutParams(params);
        }
    }
}
