/*
 * Shows acceptance items for batch creation or editing as a two-level expandable list. Each group
 * is a CreateAcceptanceBean with a title and a status badge. Each child is a CreateAcceptanceChild
 * with a sample image, standard text, a strip of actual photos, an optional signature and an
 * optional acceptance opinion. Tapping the sample image or the signature opens PhotoViewActivity,
 * passing PicsItems in the "img_data" extra and a Bundle with "position" and "title" under "data".
 * Each time a collapsed group header is drawn, the adapter calls the registered OnChoseClick with
 * that group's position.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.CreateAcceptanceBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.CreateAcceptanceChild;
import com.mobile.cloudcubic.home.project.dynamic.utils.AcceptanceUtils;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 *新建修改  批量添加验收项
 */
public class CreateBatchAcceptanceItemAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    /**
     * The caller's list is held by reference, so edits the caller makes show up after the list
     * view is refreshed.
     */
    private List<CreateAcceptanceBean> mList;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Stays null until setOnChoseClick is called; group binding checks for null before calling it.
     */
    private OnChoseClick onClick;
    private int cspId;
    private int acceptId;
    private int projectId;

    public CreateBatchAcceptanceItemAdapter(Context context, List<CreateAcceptanceBean> list, int projectId, int cspId, int acceptId) {
        this.context = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
        this.cspId = cspId;
        this.acceptId = acceptId;
        this.projectId = projectId;

    }

    public void setAcceptId(int acceptId) {
        this.acceptId = acceptId;
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as zero groups.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as zero children, but mList itself must be non-null here.
        return mList.get(groupPosition).mChild == null ? 0 : mList.get(groupPosition).mChild.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).mChild.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they change whenever items are inserted or removed and
        // cannot be reported as stable.
        return false;
    }

    class ParentViewHolder {

        private TextView mTitleTv;
        private TextView mStatus;
        private View arrowIcon;

    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        // The holder is created only when a new row is inflated and is then kept in the view's
        // tag, so recycled rows skip the findViewById lookups.
        ParentViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_create_batch_acceptance_parent_item, parent, false);
            holder = new ParentViewHolder();
            holder.mTitleTv = convertView.findViewById(R.id.id_acceptance_title);
            holder.mStatus = convertView.findViewById(R.id.id_acceptancetop_state);
            holder.arrowIcon = convertView.findViewById(R.id.id_arrows_icon);
            convertView.setTag(holder);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }

        // The callback fires on every bind of a collapsed header, including redraws and scrolling,
        // not only when the user collapses a group.
        if (isExpanded) {
            holder.arrowIcon.setBackgroundResource(R.drawable.selected_work);
        } else {
            holder.arrowIcon.setBackgroundResource(R.drawable.uncheck_work);
            if (onClick != null) {
                onClick.checkChose(groupPosition);
            }
        }

        holder.mTitleTv.setText(TextUtils.isEmpty(mList.get(groupPosition).title) ? "" : mList.get(groupPosition).title);
        // status must be non-null. "未提交" (not submitted) gets the blue badge and any other value
        // gets the grey one; both branches set colours because rows are recycled.
        if (mList.get(groupPosition).status.equals("未提交")) {
            holder.mStatus.setBackgroundResource(R.drawable.approvaldetails_btn_bulebg);
            holder.mStatus.setTextColor(context.getResources().getColor(R.color.wuse37));
        } else {
            holder.mStatus.setBackgroundResource(R.drawable.munifamegray_linght);
            holder.mStatus.setTextColor(context.getResources().getColor(R.color.wuse41));
        }
        holder.mStatus.setText(mList.get(groupPosition).status);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_create_acceptance_child_item, parent, false);
            holder = new ChildViewHolder();
            //意见
            holder.opinionLinear = convertView.findViewById(R.id.opinion_linear);
            holder.horizontalView = convertView.findViewById(R.id.id_horizontal_view);

            //标准图
            holder.childCaseDiagram = convertView.findViewById(R.id.acceptance_child_case_diagram);
            holder.idImgCount = convertView.findViewById(R.id.id_img_count);
            //标准内容
            holder.standardTv = convertView.findViewById(R.id.id_standard_content);
            holder.idTabImg = convertView.findViewById(R.id.id_tab_img);

            //意见展示
            holder.acceptanceLinear = convertView.findViewById(R.id.acceptance_linear);
            holder.acceptanceState = convertView.findViewById(R.id.acceptance_state);
            holder.createChildImgav = convertView.findViewById(R.id.create_child_imgav);
            holder.acceptanceChildName = convertView.findViewById(R.id.acceptance_child_name);
            holder.acceptanceChildTime = convertView.findViewById(R.id.acceptance_child_time);
            holder.acceptanceChildContent = convertView.findViewById(R.id.acceptance_child_content);

            holder.mSignImg = convertView.findViewById(R.id.sign_img);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        final CreateAcceptanceChild bean = mList.get(groupPosition).mChild.get(childPosition);

        //展示例图
        if (bean.templemImgs.size() > 0) {
            ImagerLoaderUtil.getInstance(context).displayMyImage(bean.templemImgs.get(0).path, holder.childCaseDiagram, R.drawable.empty_photo);
        } else {
            holder.childCaseDiagram.setImageResource(R.drawable.empty_photo);
        }

        // The URL goes into the tag so the adapter's shared onClick can read it back for this row.
        holder.mSignImg.setTag(bean.imgUrl);
        holder.mSignImg.setOnClickListener(this);

        if (TextUtils.isEmpty(bean.imgUrl)) {
            holder.mSignImg.setVisibility(View.GONE);
        } else {
            ImagerLoaderUtil.getInstance(context).displayMyImage(bean.imgUrl, holder.mSignImg, R.drawable.transparent);
            holder.mSignImg.setVisibility(View.VISIBLE);
        }

        // Sample images come first in the gallery, titled 例图1, 例图2…, followed by actual photos
        // titled 实图1…; for example, 2 sample and 3 actual images give 5 pages, opening at page 0,
        // the first sample image.
        holder.childCaseDiagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<PicsItems> thedatas = new ArrayList<>();
                for (int i = 0; i < bean.templemImgs.size(); i++) {
                    PicsItems ps = new PicsItems();
                    ps.setTitle("例图" + (i + 1));
                    ps.setImg_url(Utils.getImageFileUrl(bean.templemImgs.get(i).path));
                    thedatas.add(ps);
                }
                for (int i = 0; i < bean.mImgs.size(); i++) {
                    PicsItems ps = new PicsItems();
                    ps.setTitle("实图" + (i + 1));
                    ps.setImg_url(Utils.getImageFileUrl(bean.mImgs.get(i).path));
                    thedatas.add(ps);
                }

                Intent intent = new Intent(context, PhotoViewActivity.class);
                Bundle data = new Bundle();
                data.putInt("position", 0);
                data.putString("title", "验收详情");
                intent.putExtra("data", data);
                intent.putExtra("img_data", thedatas);
                CreateBatchAcceptanceItemAdapter.this.context.startActivity(intent);
            }
        });

        // The count comes from tImageCount as sent with the item, not from the size of either
        // image list.
        holder.idImgCount.setText("共" + bean.tImageCount + "张");

        AcceptanceUtils.initImg(holder.idTabImg, bean.templemImgs, bean.mImgs, bean.imageCount, context);

        // mImgs must be non-null. The photo strip is hidden when there are no actual photos.
        if (bean.mImgs.size() == 0) {
            holder.horizontalView.setVisibility(View.GONE);
        } else {
            holder.horizontalView.setVisibility(View.VISIBLE);
        }

        holder.standardTv.setText(TextUtils.isEmpty(bean.tRemark) ? "" : bean.tRemark);

        //展示验收意见
        if (bean.remark != null) {
            if (bean.remark.equals("")) {
                holder.acceptanceLinear.setVisibility(View.GONE);
            } else {
                holder.acceptanceLinear.setVisibility(View.VISIBLE);
                if (bean.stateStr.equals("通过")) {
                    holder.acceptanceState.setBackgroundResource(R.drawable.munifamegreen);
                } else {
                    holder.acceptanceState.setBackgroundResource(R.drawable.munifamered);
                }
                holder.acceptanceState.setText(bean.stateStr);

                ImagerLoaderUtil.getInstance(context).displayMyImage(bean.avatar, holder.createChildImgav, R.drawable.userhead_portrait);
                holder.acceptanceChildName.setText(bean.realName);
                holder.acceptanceChildTime.setText(bean.createTime);
                holder.acceptanceChildContent.setText(bean.remark);
            }
        } else {
            holder.acceptanceLinear.setVisibility(View.GONE);
        }


        // The alert appears only while the group status is "未提交"; for any other status a tap does
        // nothing.
        holder.opinionLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mList.get(groupPosition).status.equals("未提交")) {
                    DialogBox.alert(context, "不能重复创建验收");
                }
            }
        });
        return convertView;
    }

    /**
     * Only the signature image is routed here. Its tag holds the URL set in getChildView, which is
     * passed on as-is, without the Utils.getImageFileUrl conversion used for the sample gallery.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_img:
                ArrayList<PicsItems> datas = new ArrayList<>();
                PicsItems pics = new PicsItems();
                pics.setImg_url((String) v.getTag());
                datas.add(pics);
                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putInt("position", 0);
                data.putString("title", "查看签名");
                intent.putExtra("data", data);
                intent.putExtra("img_data", datas);
                intent.setClass(context, PhotoViewActivity.class);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Caches the child row's views; it is kept in the row's tag and reused on recycling.
     */
    class ChildViewHolder {
        public LinearLayout opinionLinear, idTabImg, acceptanceLinear;
        public ImageView childCaseDiagram;
        public TextView idImgCount, standardTv;
        public HorizontalScrollView horizontalView;
        public TextView acceptanceState;
        public TextView acceptanceChildName, acceptanceChildTime, acceptanceChildContent;
        public CircleImageView createChildImgav;

        public ImageView mSignImg;
    }


    /**
     * Receives the position of a collapsed group each time that group's header is bound.
     */
    public interface OnChoseClick {
        //选中
        void checkChose(int groupPosition);
    }

    public void setOnChoseClick(OnChoseClick lis) {
        onClick = lis;
    }

}
