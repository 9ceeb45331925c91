/*
 * GridView adapter that shows PicsItems as square thumbnails, each with an optional panorama
 * marker and title. Cell size comes from the screen width less several dimension resources,
 * divided by three, with extra width in follow-up mode. Each thumbnail's tag holds its position. A
 * tap on a panorama item opens Make720FindWebViewNewActivity with its panorama path and share
 * title. Any other tap sends every item's URL to FileLoaderUtil for preview, starting at the
 * tapped one.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.ArrayList;
import java.util.List;

public class ImgGridAdapter extends BaseAdapter implements View.OnClickListener {

    class ViewHolder {
        public ImageActi imageView;
        public View panoramaView;
        public TextView fileName;
    }

    private ArrayList<PicsItems> imageRows;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Stays 0 with the two-argument constructor; 1 turns on the wider follow-up layout.
     */
    private int  isFollow;//是否是跟进标准

    public ImgGridAdapter(Context context, ArrayList<PicsItems> imageRows) {
        this.context = context;
        this.imageRows = imageRows;
        this.inflater = LayoutInflater.from(context);
    }

    /*
    0不是跟进标准，1是跟进标准
     */
    public ImgGridAdapter(Context context, ArrayList<PicsItems> imageRows,int follows) {
        this.context = context;
        this.imageRows = imageRows;
        this.isFollow=follows;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount()
    {
        // A null list shows as an empty grid.
        return this.imageRows == null ? 0 : this.imageRows.size();
    }

    public Object getItem(int position)
    {
        return null;
    }

    public long getItemId(int position)
    {
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImgGridAdapter.ViewHolder holder;
        if (convertView == null)
        {
            holder = new ImgGridAdapter.ViewHolder();
            convertView = this.inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null);
            holder.panoramaView = convertView.findViewById(R.id.panorama_view);
            holder.imageView = (ImageActi)convertView.findViewById(R.id.indiv1_img);
            holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
            // Size is computed only when a cell is first inflated, and recycled cells keep it.
            int screenW = context.getResources().getDisplayMetrics().widthPixels;
            int screenH = context.getResources().getDisplayMetrics().heightPixels;
            Log.i("TAG",screenH+"屏幕的宽高:"+screenW);

            int left = (int) context.getResources().getDimension(R.dimen.grid_left);
            int right = (int) context.getResources().getDimension(R.dimen.grid_right);
            int padingCount = (int) context.getResources().getDimension(R.dimen.grid_h);
            int followUpW = (int) context.getResources().getDimension(R.dimen.follow_up_w);

            // Follow-up mode adds 30dp before dividing by three, so each cell is about 10dp wider.
            // Example: screenW 1080, followUpW 100, each of left, right and grid_h 20, and 30dp =
            // 90px gives (90 + 1080 - 100 - 20 - 20 - 40) / 3 = 330px. Without follow-up mode the
            // same numbers give 920 / 3 = 306px.
            if(isFollow==1){
                int imgWidth = (Utils.dp2px(context, 30) + screenW - followUpW - left - right - padingCount * 2) / 3;
                // Width and height are equal, so thumbnails are square.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
                holder.imageView.setLayoutParams(params);
            }else{
                int imgWidth = (screenW - followUpW - left - right - padingCount * 2) / 3;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
                holder.imageView.setLayoutParams(params);
            }
            convertView.setTag(holder);
        } else {
            holder = (ImgGridAdapter.ViewHolder)convertView.getTag();
        }
        // Made visible on every bind, so a recycled cell never stays hidden.
        holder.imageView.setVisibility(View.VISIBLE);
        // defaultproject is the fallback drawable passed to the icon loader.
        ImageFileIconUtils.mImageViewMainIcon(context, imageRows.get(position).getImg_url(), holder.imageView, R.drawable.defaultproject);
        // Boxed position that onClick casts back to int to find the tapped item.
        holder.imageView.setTag(Integer.valueOf(position));
        holder.imageView.setOnClickListener(this);
        // Only isPanorama == 1 shows the marker; any other value hides it, which clears a marker
        // left on a recycled cell.
        if (imageRows.get(position).isPanorama == 1) {
            holder.panoramaView.setVisibility(View.VISIBLE);
            holder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
        }else{
            holder.panoramaView.setVisibility(View.GONE);
        }

        // An empty or null title hides the label instead of showing blank space.
        if(TextUtils.isEmpty(imageRows.get(position).getTitle())){
            holder.fileName.setVisibility(View.GONE);
        }else{
            holder.fileName.setVisibility(View.VISIBLE);
            holder.fileName.setText(imageRows.get(position).getTitle());
        }

        return convertView;
    }


    @Override
    public void onClick(View v) {

        // A panorama item opens the web viewer with its own panoramaStr and shareTitle and skips
        // the file preview.
        if (imageRows.get((int) v.getTag()).isPanorama==1) {
            context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class).putExtra("path", imageRows.get((int) v.getTag()).panoramaStr).putExtra("title",imageRows.get((int) v.getTag()).shareTitle));
        } else {
            int position = (int) v.getTag();
            // The preview list is built from every row, panoramas included, in list order, so
            // position points at the tapped item in it.
            List<FileProjectDynamic> mFileList = new ArrayList<>();
            for (int i=0;i<imageRows.size();i++){
                FileProjectDynamic entity=new FileProjectDynamic();
                entity.url=imageRows.get(i).getImg_url();
                mFileList.add(entity);

            }
            // Opens the whole set starting at the tapped index, under a fixed preview title.
            FileLoaderUtil.getInstance(context).mFindFile(mFileList,position,"详情预览");
        }
    }
}
