/*
 * Lays out project files as a three-across grid of square thumbnails and turns a tap on a
 * thumbnail into an action sheet. Entries with fileType 1 get a fixed icon, and their sheet starts
 * photo or file pickers whose results return to the host activity's onActivityResult. Other
 * entries offer a panorama or file preview. When setShowDelete was given 1, they also offer a
 * delete that sends a GET request, answered through the host as HttpManagerIn. The position stored
 * as the image's tag during binding is how onClick finds the entry.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.adapter;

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
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.squareup.picasso.Picasso;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

public class OwnerImagePathItemAdapter extends RecyclerView.Adapter<OwnerImagePathItemAdapter.ViewHolder> implements
        View.OnClickListener, View.OnLongClickListener {
    private List<FileProjectDynamic> mList;
    /**
     * Kept as an Activity because onClick launches pickers with startActivityForResult and casts
     * it to HttpManagerIn for the delete request.
     */
    private Activity context;
    private LayoutInflater inflater;
    /**
     * Only the value 1 adds the delete item to the sheet; the field starts at 0, so deletion stays
     * off until setShowDelete is called.
     */
    private int noShowDelete;
    private int cspId, projectId;

    public OwnerImagePathItemAdapter(Activity context, List<FileProjectDynamic> mList) {
        this.mList = mList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setCspId(int cspId, int projectId) {
        this.cspId = cspId;
        this.projectId = projectId;
    }

    public void setShowDelete(int noShowDelete) {
        this.noShowDelete = noShowDelete;
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(
                inflater.inflate(R.layout.home_design_details_progressdetails_image_item, null));
        return holder;
    }

    @Override public void onBindViewHolder(ViewHolder holder, final int position) {
        // The adapter itself is the click and long-click listener for every thumbnail, and the tag
        // tells it which entry was hit.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
        holder.imageView.setOnLongClickListener(this);
        // Only isPanorama equal to 1 shows the panorama badge; any other value hides it, which
        // also resets a recycled holder.
        if (mList.get(position).isPanorama == 1) {
            holder.panoramaView.setVisibility(View.VISIBLE);
            holder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
        } else {
            holder.panoramaView.setVisibility(View.GONE);
        }
        holder.fileName.setText(mList.get(position).fileName);
        // The null-url check comes first, so an entry with no url goes to the image loader with
        // the default-project drawable even if its fileType is 1. A fileType 1 entry with a url
        // gets the fixed icon through Picasso, and every other entry goes to ImageFileIconUtils.
        if (mList.get(position).url == null) {
            ImagerLoaderUtil.getInstance(context)
                    .displayMyImage(mList.get(position).url, holder.imageView, R.drawable.defaultproject);
        } else if (mList.get(position).fileType == 1) {
            Picasso.with(context).load(R.mipmap.icon_adjunction_nor).into(holder.imageView);
        } else {
            ImageFileIconUtils.mImageViewMainIcon(context, mList.get(position).url, holder.imageView);
        }
    }

    @Override public int getItemCount() {
        return mList.size();
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public void onClick(View v) {
        // Reads back the position set in onBindViewHolder; it is final so the sheet item listeners
        // below can still use it after the click returns.
        final int parentPosition = (Integer) v.getTag();
        if (mList.get(parentPosition).fileType == 1) {
            ActionSheetDialog sheetDialog = new ActionSheetDialog(context).builder();
            sheetDialog.setTitle("选择的照片或文件").setCancelable(true).setCanceledOnTouchOutside(true);
            sheetDialog.addSheetItem("拍照或从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override public void onClick(int which) {
                            Intent intent = new Intent(context, WaterMarkImagesSelectorActivity.class);
                            // Allows up to 9 images, offers the camera and starts with nothing
                            // preselected; the selection comes back under request code 732.
                            intent.putExtra("selector_max_image_number", 9);
                            intent.putExtra("selector_min_image_size", 100000);
                            intent.putExtra("selector_show_camera", true);
                            intent.putStringArrayListExtra("selector_initial_selected_list",
                                    new ArrayList<String>());
                            context.startActivityForResult(intent, 732);
                        }
                    });
            sheetDialog.addSheetItem("选择文件上传", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override public void onClick(int which) {
                            Intent intent = new Intent(context, CloudFileManagerActivity.class);
                            // The file picker is limited to 9 files and answers under request code
                            // 1, so the host must tell the two codes apart.
                            intent.putExtra("selectSize", 9);
                            context.startActivityForResult(intent, 1);
                        }
                    }).show();
        } else {
            ActionSheetDialog sheetDialog = new ActionSheetDialog(context).builder();
            sheetDialog.setTitle("选择的照片或文件").setCancelable(true).setCanceledOnTouchOutside(true);
            // A panorama entry gets the panorama viewer with its panoramaStr and shareTitle
            // instead of the ordinary preview.
            if (mList.get(parentPosition).isPanorama == 1) {
                sheetDialog.addSheetItem("全景预览", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override public void onClick(int which) {
                                context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class)
                                        .putExtra("path", mList.get(parentPosition).panoramaStr)
                                        .putExtra("title", mList.get(parentPosition).shareTitle));
                            }
                        });
            } else {
                sheetDialog.addSheetItem("预览", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override public void onClick(int which) {
                                // The preview list leaves out every fileType 1 entry, so only
                                // files are handed to the file viewer.
                                List<FileProjectDynamic> mFileList = new ArrayList<>();
                                for (int i = 0; i < mList.size(); i++) {
                                    if (mList.get(i).fileType != 1) {
                                        mFileList.add(mList.get(i));
                                    }
                                }
                                FileLoaderUtil.getInstance(context).mFindFile(mFileList, parentPosition, "文件预览");
                            }
                        });
            }
            if (noShowDelete == 1) {
                sheetDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override public void onClick(int which) {
                                // The context must implement HttpManagerIn, or this cast throws
                                // when delete is tapped. The response is matched by request code
                                // 5717, and the list itself is not changed here.
                                HttpClientManager.getInstance().volleyRequest_GET(
                                        "/mobileHandle/designphase/designSchemeHandle.ashx?action=deleteattach&type=1&id="
                                                + mList.get(parentPosition).id, 5717, (HttpManagerIn) context);
                            }
                        });
            }
            sheetDialog.show();
        }

    }

    @Override public boolean onLongClick(View v) {
        final int parentPosition = (Integer) v.getTag();
        if (mList.get(parentPosition).fileType == 1) {

        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    /**
     * Non-static so it can use the adapter's context when sizing the image.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView fileName;
        public View panoramaView;

        public ViewHolder(View convertView) {
            super(convertView);
            panoramaView = convertView.findViewById(R.id.panorama_view);
            imageView = (ImageView) convertView.findViewById(R.id.indiv_img);
            fileName = (TextView) convertView.findViewById(R.id.file_name);
            // three square thumbnails per row
            int imgWidth =
                    (DynamicView.dynamicWidth(context) - Utils.dip2px(context, 10.0F) - Utils.dip2px(context, 5.0F) * 2) / 3;
            // The width is the display width from DynamicView.dynamicWidth, less 10dp and two 5dp
            // gaps, divided by 3 with integer division. For example, with 1080px, 10dp as 20px and
            // 5dp as 10px, (1080 - 20 - 20) / 3 gives 346px per side. The matching right and
            // bottom margins below set the gaps between tiles.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
            params.rightMargin = Utils.dip2px(context, 5.0F);
            params.bottomMargin = Utils.dip2px(context, 5.0F);
            imageView.setLayoutParams(params);
        }
    }
}
