/*
 * Binds each worker group to a collapsible row with a nested list of its items, and turns taps in
 * that nested list into picker screens started from the host activity. The group list belongs to
 * the activity, so edits made here and results applied there act on the same objects. Each bind
 * creates a fresh CorrectWorkerItemAdapter whose callbacks capture the group position. The request
 * codes 257, 309 and 732 started here are read back in the activity's onActivityResult, using
 * group and item indexes passed as extras.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.worker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.worker.entity.CorrectWorker;
import com.mobile.cloudcubic.home.project.dynamic.node.worker.entity.CorrectWorkerItem;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CorrectWorkerAdapter extends RecyclerView.Adapter<CorrectWorkerAdapter.CorrectWorkerHolder> {

    /**
     * The same list instance the activity passes in; no copy is made, so the activity's changes
     * show here after a notify.
     */
    private List<CorrectWorker> followDetailList;// 数据列表
    private Activity context;
    private int projectId;

    public CorrectWorkerAdapter(Activity context, List<CorrectWorker> mList, int projectId) {
        this.projectId = projectId;
        followDetailList = mList;
        this.context = context;
    }

    @Override
    public CorrectWorkerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CorrectWorkerHolder h = new CorrectWorkerHolder(LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_node_worker_correctworker_item, null));
        return h;
    }

    @Override
    public void onBindViewHolder(CorrectWorkerHolder holder, int position, List<Object> payloads) {
        // Payloads are ignored, so partial updates still do a full rebind.
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(CorrectWorkerHolder holder, final int position) {
        // A new layout manager and item adapter are set on every bind, so the nested list is
        // rebuilt from the group's current items each time.
        holder.recyvPic.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        holder.recyvPic.setNestedScrollingEnabled(false);
        // The callbacks close over this bind's position; calling notifyItemChanged after a change
        // makes the next bind capture current values.
        holder.recyvPic.setAdapter(new CorrectWorkerItemAdapter(context, followDetailList.get(position).mList).setClickPic(new CorrectWorkerItemAdapter.ClickListener() {
            @Override
            public void onClickWorker(int positionChild) {//工人点击
                // Items marked isApplyFee 1 keep their worker, and the tap only shows a toast.
                if (followDetailList.get(position).mList.get(positionChild).isApplyFee == 1) {
                    ToastUtils.showShortCenterToast(context, "已申请费用，不允许修改工人");
                } else {
                    Intent intent = new Intent(context, XZPersonnelActivity.class);
                    ArrayList<CorrectWorkerItem> mChildList = followDetailList.get(position).mList;
                    String ids = "";
                    for (int i = 0; i < mChildList.size(); i++) {
                        if (ids.equals("")) {
                            ids = mChildList.get(i).workerId;
                        } else {
                            ids = ids + "," + mChildList.get(i).workerId;
                        }
                    }
                    intent.putExtra("ids", "");
                    intent.putExtra("stockerId", followDetailList.get(position).id);//工种id
                    Bundle data = new Bundle();
                    // The Bundle hands the picker the group and item indexes, and the activity
                    // reads position and positionChild from the result intent under request 257.
                    data.putInt("num", 24);
                    data.putInt("id", projectId);//项目id
                    data.putInt("position", position);//组位置
                    data.putInt("positionChild", positionChild);//子项位置
                    intent.putExtra("data", data);
                    intent.putExtra("module", 2);
                    context.startActivityForResult(intent, 257);
                }
            }

            @Override
            public void onClickNode(int positionChild) {//节点点击
                // Starts the node picker under request 309 with the group and item indexes as
                // extras.
                Intent intent = new Intent(context, SelectProgressNodeActivity.class);
                ArrayList<CorrectWorkerItem> mChildList = followDetailList.get(position).mList;
                String ids = "";
                for (int i = 0; i < mChildList.size(); i++) {
                    if (i == positionChild) {
                        String nodeId = mChildList.get(i).nodeId;
                    } else {
                        if (ids.equals("")) {
                            ids = mChildList.get(i).nodeId;
                        } else {
                            ids = ids + "," + mChildList.get(i).nodeId;
                        }
                    }
                }
                intent.putExtra("ids", "");
                intent.putExtra("selectIds", "");
                intent.putExtra("projectId", projectId);//项目id
                intent.putExtra("stockerId", followDetailList.get(position).id);//工种id
                intent.putExtra("position", position);//组位置
                intent.putExtra("positionChild", positionChild);//子项位置
                context.startActivityForResult(intent, 309);
            }

            @Override
            public void add(int positionChild) {//添加工人
                // Starts the multi-select person picker under request 732. ids joins every current
                // workerId of the group with commas; for example, workers 4 and 9 give "4,9".
                Intent intent = new Intent(context, SelectCorrectWorkerPersonActivity.class);
                intent.putExtra("stockerId", followDetailList.get(position).id);//工种id
                ArrayList<CorrectWorkerItem> mChildList = followDetailList.get(position).mList;
                String ids = "";
                for (int i = 0; i < mChildList.size(); i++) {
                    if (ids.equals("")) {
                        ids = mChildList.get(i).workerId;
                    } else {
                        ids = ids + "," + mChildList.get(i).workerId;
                    }
                }
                intent.putExtra("ids", ids);
                intent.putExtra("position", position);//组位置
                Bundle data = new Bundle();
                data.putInt("num", 1);
                data.putInt("projectId", projectId);//项目id
                data.putInt("type", 2);
                intent.putExtra("data", data);
                context.startActivityForResult(intent, 732);
            }

            @Override
            public void delete(int positionChild) {//删除工人
                // Removes the item straight from the shared group list and rebinds only that
                // group; no server call is made.
                followDetailList.get(position).mList.remove(positionChild);
                notifyItemChanged(position);
                ToastUtils.showShortCenterToast(context, "删除成功");
            }
        }));
        holder.standardTv.setText(followDetailList.get(position).title);
        holder.line_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips isExpanded on the group object and rebinds it, which rotates the arrow and
                // shows or hides the nested list below.
                CorrectWorker entity = followDetailList.get(position);
                if (followDetailList.get(position).isExpanded) {
                    entity.isExpanded = false;
                } else {
                    entity.isExpanded = true;
                }
                followDetailList.set(position, entity);
                notifyItemChanged(position);
            }
        });
        // Expanded groups show the arrow at 0 degrees with the half border; collapsed groups turn
        // it 180 degrees and hide the items.
        if (followDetailList.get(position).isExpanded) {
            holder.arrowIcon.setRotation(0);
            holder.line_standard.setBackgroundResource(R.drawable.shape_acceptance_border_tran_blue_half);
            holder.recyvPic.setVisibility(View.VISIBLE);
        } else {
            holder.arrowIcon.setRotation(180);
            holder.recyvPic.setVisibility(View.GONE);
            holder.line_standard.setBackgroundResource(R.drawable.shape_acceptance_border_tran_blue);
        }
    }

    public List<CorrectWorker> getList() {
        return followDetailList;
    }

    @Override
    public int getItemCount() {
        return followDetailList.size();
    }

    /**
     * Holds the header row, title, arrow and nested item list found in the group layout.
     */
    public class CorrectWorkerHolder extends RecyclerView.ViewHolder {
        RecyclerView recyvPic;
        TextView standardTv;
        View arrowIcon;
        LinearLayout line_standard;

        public CorrectWorkerHolder(View view) {
            super(view);
            recyvPic = view.findViewById(R.id.recyv);
            standardTv = view.findViewById(R.id.tv_standard);
            arrowIcon = view.findViewById(R.id.id_arrows_icon);
            line_standard = view.findViewById(R.id.line_standard);
        }
    }

}
