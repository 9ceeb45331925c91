/*
 * Binds a list of FileProjectDynamic items to a RecyclerView grid, where each cell shows a square
 * thumbnail, a file name and, when isPanorama is 1, a panorama badge. Each holder works out its
 * cell size from the screen width and dimension resources, so that four thumbnails fit across the
 * row. On each bind the position is stored in the thumbnail's tag. The adapter's single click
 * listener reads that tag back and either opens the panorama web view with the item's panoramaStr
 * and shareTitle, or hands the whole list and the position to FileLoaderUtil.
 */
package com.mobile.cloudcubic.home.project.rectification.adapter;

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
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.List;

public class DynamicImgItemAdapter extends RecyclerView.Adapter<DynamicImgItemAdapter.ViewHolder> implements View.OnClickListener {

    private Activity context;
    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so its size is the item count and positions index into it
     * directly. Any change to it must be followed by a RecyclerView notify call.
     */
    private List<FileProjectDynamic> mList;

    public DynamicImgItemAdapter(Activity context, List<FileProjectDynamic> list) {
        mList = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout_width and layout_height are
        // not applied. The ViewHolder then sets the thumbnail size explicitly.
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //设置tag
        holder.imageView.setTag(position);
        // The tag is rewritten on every bind, so a recycled view always reports its current
        // position to onClick. The adapter itself is the one listener for all cells.
        holder.imageView.setOnClickListener(this);
        ImageFileIconUtils.mImageViewMainIcon(context, mList.get(position).url, holder.imageView, R.drawable.defaultproject);//呈现主图

        // Both branches set visibility, so a recycled cell that last showed a panorama item does
        // not keep the badge.
        if (mList.get(position).isPanorama == 1) {
            holder.panoramaView.setVisibility(View.VISIBLE);
            holder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
        } else {
            holder.panoramaView.setVisibility(View.GONE);
        }
        holder.fileName.setText(mList.get(position).fileName);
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
        // The tag is the boxed Integer stored in onBindViewHolder. Non-panorama items pass the
        // full list plus the index to the file loader, not the single item.
        if (mList.get(((int) v.getTag())).isPanorama == 1) {//全景
            context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class)
                    .putExtra("path", mList.get(((int) v.getTag())).panoramaStr)
                    .putExtra("title", mList.get(((int) v.getTag())).shareTitle));
        } else {
            int position = (int) v.getTag();
            FileLoaderUtil.getInstance(context).mFindFile(mList, position, "详情预览");
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public View panoramaView;//是否全景
        public ImageView imageView;//单个照片
        public TextView fileName;//文件名

        /**
         * Reads context from the enclosing adapter, so holders can only be created after the
         * adapter's constructor has set it.
         */
        public ViewHolder(View convertView) {
            super(convertView);
            panoramaView = convertView.findViewById(R.id.panorama_view);
            imageView = (ImageView) convertView.findViewById(R.id.indiv_img);
            fileName = (TextView) convertView.findViewById(R.id.file_name);

            //动态设置图片布局，跟随宽度缩放
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int mleft = (int) context.getResources().getDimension(R.dimen.grid_left);
            int mright = (int) context.getResources().getDimension(R.dimen.grid_right);
            int mHorizontal = (int) context.getResources().getDimension(R.dimen.grid_h);
            int mWidth = (int) context.getResources().getDimension(R.dimen.follow_up_w);
            // Four cells share the screen width left after subtracting follow_up_w, both grid
            // margins and two horizontal gaps. For example, width 1080, follow_up_w 100, grid_left
            // 20, grid_right 20 and grid_h 10 give (1080-100-20-20-20)/4 = 230 px per side, and
            // integer division drops any remainder.
            int mImg = (width - mWidth - mleft - mright - 2 * mHorizontal) / 4;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mImg, mImg);//单个显示照片
            params.rightMargin = mleft;
            params.bottomMargin = mleft;
            imageView.setLayoutParams(params);

            // Reuses the inflated params cast to RelativeLayout params, which requires
            // panorama_view's parent in the layout to be a RelativeLayout. The badge gets the same
            // grid_left right and bottom margins as the image.
            RelativeLayout.LayoutParams paramsView = (RelativeLayout.LayoutParams) panoramaView.getLayoutParams();
            paramsView.rightMargin = mleft;
            paramsView.bottomMargin = mleft;
            panoramaView.setLayoutParams(paramsView);
        }
    }
}
