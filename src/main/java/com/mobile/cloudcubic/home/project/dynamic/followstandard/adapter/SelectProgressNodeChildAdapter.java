/*
 * Shows a project's child progress nodes as a RecyclerView list inside a selection Activity, with
 * each row's name, child count, status icons, video badge and exception text. Each bind stores the
 * row's position as a tag on two clickable views, and onClick reads that tag back to find the
 * node. Tapping the row returns the node's id and name to the caller and closes the Activity.
 * Tapping the child-count area opens SelectProjectProgressNodeActivity one level deeper, with this
 * node as the parent. Either tap then reports the position to an optional ItemClickListener.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.SelectProjectProgressNodeActivity;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.List;

public class SelectProgressNodeChildAdapter extends RecycleAdapter implements View.OnClickListener {

    /**
     * Kept as an Activity rather than a plain Context because onClick calls setResult, finish and
     * startActivityForResult on it.
     */
    private Activity context;
    /**
     * The same list handed to the base class; bind positions and click tags both index into it.
     */
    private List<ChildNode> lists;
    /**
     * Passed unchanged to the nested selection screen so it loads nodes of the same project.
     */
    private int projectId;

    public SelectProgressNodeChildAdapter(Activity context, List<ChildNode> list, int projectId) {
        super(context, list);
        this.context = context;
        this.lists = list;
        this.projectId = projectId;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_dynamic_add_flollows_select_progress_node_child_item, parent);
        ViewHolder itemViewHolder = new ViewHolder(view);
        return itemViewHolder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        ViewHolder holder = (ViewHolder) viewHolder;
        ChildNode bean = null;
        // Guards the get on an empty list; in that case bean stays null.
        if (lists.size() > 0) {
            bean = lists.get(position);
        }
        assert bean != null;
        holder.progressName.setText(bean.name == null ? "" : bean.name);
        // String concatenation turns the int count into text, e.g. 3 becomes "3".
        holder.numberTv.setText(bean.chilCount+"");
        // Status values 1 to 5 each pick their own icon; any other value, such as 0, falls through
        // to a default icon whose choice depends on whether the app pack type is 13.
        if (bean.status == 1) {
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_completed_dis);
        } else if (bean.status == 2) {
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_construction_nor);
        } else if (bean.status == 5) {
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_rectification);
        } else if (bean.status == 4) {
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_stop);
        } else if (bean.status == 3) {
            holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_tardiness);
        } else {
            if (ProjectDisUtils.getAppPackType() == 13) {
                holder.progressStatus.setBackgroundResource(R.mipmap.icon_progress_video_not);
            } else {
                holder.progressStatus.setBackgroundResource(R.mipmap.icon_not_started_nor);
            }
        }

        // Both icons are made visible again on every bind because holders are reused, and the
        // branches below hide them again per row.
        holder.progressStatus.setVisibility(View.VISIBLE);
        holder.progressConstructionStatus.setVisibility(View.VISIBLE);
        // otherStatus 3 shows the delay icon beside the status icon, 4 shows its own icon and
        // hides the status icon, and any other value hides the construction icon.
        if (bean.otherStatus == 3) {
            holder.progressConstructionStatus.setBackgroundResource(R.mipmap.icon_progress_delay);
        } else if (bean.otherStatus == 4) {
            holder.progressConstructionStatus.setBackgroundResource(R.mipmap.icon_progress_video_stop);
            holder.progressStatus.setVisibility(View.GONE);
        } else {
            holder.progressConstructionStatus.setVisibility(View.GONE);
        }

        // videoStutus 0 hides the badge; 1 and 2 show it with different icons.
        if (bean.videoStutus == 0) {
            holder.videoView.setVisibility(View.GONE);
        } else if (bean.videoStutus == 1) {
            holder.videoView.setVisibility(View.VISIBLE);
            holder.videoView.setBackgroundResource(R.mipmap.icon_progress_video_live_in);
        } else if (bean.videoStutus == 2) {
            holder.videoView.setVisibility(View.VISIBLE);
            holder.videoView.setBackgroundResource(R.mipmap.icon_progress_video_live);
        }

        if (!TextUtils.isEmpty(bean.exception)) {
            holder.progressTx.setText(bean.exception);
        } else {
            holder.progressTx.setText(bean.exception);
        }

        // The drill-down area only appears when the node has children, so the node_item click path
        // can only start from such rows.
        if (bean.chilCount>0){
            holder.nodeItem.setVisibility(View.VISIBLE);
        }else {
            holder.nodeItem.setVisibility(View.GONE);
        }

        // Color.parseColor throws IllegalArgumentException for text it cannot parse; a value such
        // as "#FF0000" parses.
        if (!TextUtils.isEmpty(bean.exceptionColor)) {
            holder.progressTx.setTextColor(Color.parseColor(bean.exceptionColor));
        }

        int delta = (int) context.getResources().getDimension(R.dimen.expand_menu_size);//定义触摸控件延伸长度
        holder.itemView.setTouchDelegate(new TouchDelegate(new Rect(delta, delta, delta, delta), holder.itemView));

        // The position stored here is the one onClick uses to index lists.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);

        holder.nodeItem.setTag(position);
        holder.nodeItem.setOnClickListener(this);
    }

    /**
     * Caches the child view lookups once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View nodeItem;
        View itemView;
        TextView progressName;
        TextView numberTv;
        View progressStatus;
        View progressConstructionStatus;
        View videoView;
        TextView progressTx;

        public ViewHolder(View convertView) {
            super(convertView);
            nodeItem = convertView.findViewById(R.id.node_item);
            // This field hides RecyclerView.ViewHolder.itemView and points at the inner
            // item_progress_child view, not the row root.
            itemView = convertView.findViewById(R.id.item_progress_child);
            progressName = (TextView) convertView.findViewById(R.id.progress_name);
            numberTv = (TextView) convertView.findViewById(R.id.progress_number);
            progressStatus = convertView.findViewById(R.id.progress_status);
            progressConstructionStatus = convertView.findViewById(R.id.progress_construction_status);
            videoView = convertView.findViewById(R.id.progress_video);
            progressTx = (TextView) convertView.findViewById(R.id.progress_status_tx);
        }
    }

    @Override
    public void onClick(View v) {

        // Both clickable views get an Integer tag during binding, so the cast holds for clicks
        // coming from this adapter.
        int groupPos = (Integer) v.getTag();
        switch ((v.getId())) {
            case R.id.content_click_ll:
            case R.id.item_progress_child:
                Intent intent = new Intent();
                // Status 1 or 2 sends isNodeStart 0; every other status sends 1.
                if (lists.get(groupPos).status == 1) {
                    intent.putExtra("isNodeStart", 0);
                } else if (lists.get(groupPos).status == 2) {
                    intent.putExtra("isNodeStart", 0);
                } else {
                    intent.putExtra("isNodeStart", 1);
                }
                intent.putExtra("cspId", lists.get(groupPos).id);
                intent.putExtra("nodeName", lists.get(groupPos).name);
                // Result code 293 carries the chosen node back to the calling screen before this
                // Activity closes.
                context.setResult(293, intent);
                context.finish();
                break;
            case R.id.node_item:
                // Opens the same selection screen for this node's children, passing its id as
                // "parendId"; request code 361 lets the caller's onActivityResult recognise the
                // reply.
                context.startActivityForResult(new Intent(context,SelectProjectProgressNodeActivity.class).putExtra("projectId",projectId)
                    .putExtra("parendId",lists.get(groupPos).id), 361);
                break;
        }
        // Runs after either branch, including after finish has been requested.
        if (mListener != null) {
            mListener.onItemClick((Integer) v.getTag());
        }
    }

    //自定义接口
    public interface ItemClickListener {
        public void onItemClick(int pos);
    }

    /**
     * Stays null until setOnItemClickListener is called, which is why onClick checks it.
     */
    private ItemClickListener mListener;

    //设置监听方法
    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }
}
