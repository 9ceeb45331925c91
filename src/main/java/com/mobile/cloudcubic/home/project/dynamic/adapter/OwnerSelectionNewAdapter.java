/*
 * Binds OwnerSelectionEntity rows through the RecycleAdapter base and serves as the one click
 * listener for every row. Each clickable view carries its bound position as its tag. onClick reads
 * that tag and the view id to choose which OwnerStatusListens call to make. A delete first goes
 * through a confirmation dialog, and only its positive button passes the position on. Each bind
 * hands the row's pictures to a fresh ImgGridAdapter.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.entity.OwnerSelectionEntity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 业主选材列表
 * Each row shows the selection's subject, status, maker, time and attached pictures. Rows the user
 * may change (isOperate 1) also offer edit and delete. A row tap, an edit and a confirmed delete
 * are reported through OwnerStatusListens: onItemClick(position), onClick(1, position) and
 * onClick(2, position).
 */
public class OwnerSelectionNewAdapter extends RecycleAdapter implements View.OnClickListener {

    private Context mContext;
    private List<OwnerSelectionEntity> mList;
    /**
     * Set through setFollowListens. While it is null every tap is dropped, and the delete dialog
     * is not shown.
     */
    private OwnerStatusListens listens;

    public OwnerSelectionNewAdapter(Context context, List<OwnerSelectionEntity> list) {
        super(context, list);
        this.mContext = context;
        this.mList = list;
    }

    public void setFollowListens(OwnerStatusListens listens) {
        this.listens = listens;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_dynamic_owner_selection_new_adapter_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        ViewHolder holder = (ViewHolder) viewHolder;
        OwnerSelectionEntity entity = mList.get(position);
        holder.nameTx.setText(entity.name);
        holder.statusTx.setText(entity.statusStr);
        // The colour may come with or without its '#'; an unreadable one keeps the default.
        if (!TextUtils.isEmpty(entity.color)) {
            try {
                holder.statusTx.setTextColor(Color.parseColor(entity.color.startsWith("#") ? entity.color : "#" + entity.color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null creator still shows the label, with nothing after it.
        holder.userTx.setText("创建人：" + (entity.createUserName == null ? "" : entity.createUserName));
        holder.timeTx.setText(entity.createTime);

        if (entity.pics != null && entity.pics.size() > 0) {
            holder.annexView.setVisibility(View.VISIBLE);
            // A positive attachCount takes priority. With attachCount 0 and four pictures it shows
            // "共 4 张"; with 9 and four pictures it shows "共 9 张", while the grid still holds only
            // the four.
            holder.annexCountTx.setText("共 " + (entity.attachCount > 0 ? entity.attachCount : entity.pics.size()) + " 张");
            // The grid gets its own ArrayList holding the same picture objects, not the entity's
            // list itself.
            holder.gridView.setAdapter(new ImgGridAdapter(mContext, new ArrayList<PicsItems>(entity.pics)));
        } else {
            holder.annexView.setVisibility(View.GONE);
        }

        // Only isOperate 1 shows edit and delete; any other value hides them. A hidden button
        // keeps its old listener but cannot be tapped.
        if (entity.isOperate == 1) {
            holder.operateView.setVisibility(View.VISIBLE);
            holder.editTx.setTag(position);
            holder.editTx.setOnClickListener(this);
            holder.deleteTx.setTag(position);
            holder.deleteTx.setOnClickListener(this);
        } else {
            holder.operateView.setVisibility(View.GONE);
        }
        // The row tap is wired on every bind, whatever isOperate is.
        holder.clickItem.setTag(position);
        holder.clickItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every view given this listener got an Integer position tag in onBindViewHolder, so the
        // cast holds; the value is the position at bind time.
        final int position = (int) v.getTag();
        if (listens == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.click_item:
                listens.onItemClick(position);
                break;
            case R.id.edit_tx:
                listens.onClick(1, position);
                break;
            case R.id.delete_tx:
                // The dialog cannot be dismissed outside its buttons. Cancel does nothing, and
                // confirm reports type 2 with the position captured when delete was tapped.
                new AlertDialog(mContext).builder()
                        .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                        .setMsg("确定删除该选材单？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listens.onClick(2, position);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * onClick type 1 is edit and 2 is a confirmed delete; onItemClick is a tap on the row.
     */
    public interface OwnerStatusListens {
        void onClick(int type, int position);

        void onItemClick(int position);
    }

    /**
     * Looks every view up once when the row is created; binding only sets content, visibility and
     * listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View clickItem, annexView, operateView;
        TextView nameTx, statusTx, userTx, timeTx, annexCountTx, editTx, deleteTx;
        MyGridView gridView;

        public ViewHolder(View convertView) {
            super(convertView);
            clickItem = convertView.findViewById(R.id.click_item);
            nameTx = (TextView) convertView.findViewById(R.id.selection_name_tx);
            statusTx = (TextView) convertView.findViewById(R.id.selection_status_tx);
            userTx = (TextView) convertView.findViewById(R.id.selection_user_tx);
            timeTx = (TextView) convertView.findViewById(R.id.selection_time_tx);
            annexView = convertView.findViewById(R.id.annex_linear);
            annexCountTx = (TextView) convertView.findViewById(R.id.annex_size_tx);
            gridView = (MyGridView) convertView.findViewById(R.id.gridview_selection_pic);
            operateView = convertView.findViewById(R.id.operate_linear);
            editTx = (TextView) convertView.findViewById(R.id.edit_tx);
            deleteTx = (TextView) convertView.findViewById(R.id.delete_tx);
        }
    }
}
