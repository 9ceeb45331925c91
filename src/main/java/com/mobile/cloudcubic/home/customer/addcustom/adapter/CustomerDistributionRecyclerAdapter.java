/*
 * Binds one row per role in a customer's assignment list and opens a people-picking screen when a
 * row is tapped. Rows of type 2, 4 and 6 start CustomerDistributionAuxiliaryActivity directly. The
 * other listed types go through sendIntent to XZPersonnelActivity with request code 16, so the
 * host Activity receives the choice in onActivityResult. The list is held by reference and
 * returned by getList, and the context must be an Activity for sendIntent's cast.
 */
package com.mobile.cloudcubic.home.customer.addcustom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.CustomerDistributionAuxiliaryActivity;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomerDistribution;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.List;

/**
 * 客户详情-分配人员列表adapter
 */
public class CustomerDistributionRecyclerAdapter extends RecyclerView.Adapter<CustomerDistributionRecyclerAdapter.ViewHolder> implements View.OnClickListener {

    private Context context;
    private List<CustomerDistribution> list;
    private LayoutInflater inflater;
    /**
     * Passed to every screen this adapter launches.
     */
    private int projectId;

    public CustomerDistributionRecyclerAdapter(Context context, List<CustomerDistribution> list, int projectId) {
        this.context = context;
        this.list = list;
        this.projectId = projectId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.home_customer_addcustom_news_definedetails_distribution_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CustomerDistribution copyPeople = list.get(position);
        holder.nameTv.setText(copyPeople.name);
        holder.positionTv.setText(copyPeople.positionStr);
        holder.itemView.setOnClickListener(this);
        // The bound position is stored as a tag so a single shared listener can find the tapped
        // row.
        holder.itemView.setTag(position);
        // An assigned row shows the person's name and avatar with a default portrait. An
        // unassigned row hides the name and shows an add icon.
        if (copyPeople.isAssign == 1) {
            holder.nameTv.setVisibility(View.VISIBLE);
            ImagerLoaderUtil.getInstance(context).displayMyImage(copyPeople.headUrl, holder.headIv, R.drawable.userhead_portrait);
        } else {
            holder.nameTv.setVisibility(View.GONE);
            holder.headIv.setImageResource(R.mipmap.icon_customer_new_add_distribution);
        }
    }

    public List<CustomerDistribution> getList() {
        return list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onClick(View v) {
        int pos = (int) v.getTag();
        // The toast shows only when the row is neither assignable nor assigned. An assigned row
        // with canAssign 0 fails the next check and does nothing.
        if (list.get(pos).canAssign == 0 && list.get(pos).isAssign == 0) {
            ToastUtils.showShortCenterToast(context, "暂无分配权限，请联系管理员");
            return;
        }
        if (list.get(pos).canAssign != 0) {
            if (list.get(pos).type == 2) {
                // Types 2, 4 and 6 pair checkSend 9, 10 and 11 with addType 1, 2 and 3
                // respectively.
                context.startActivity(new Intent(context, CustomerDistributionAuxiliaryActivity.class)
                        .putExtra("title", list.get(pos).positionStr).putExtra("projectId", projectId).putExtra("checkSend", 9).putExtra("addType", 1));
            } else if (list.get(pos).type == 4) {
                context.startActivity(new Intent(context, CustomerDistributionAuxiliaryActivity.class)
                        .putExtra("title", list.get(pos).positionStr).putExtra("projectId", projectId).putExtra("checkSend", 10).putExtra("addType", 2));
            } else if (list.get(pos).type == 6) {
                context.startActivity(new Intent(context, CustomerDistributionAuxiliaryActivity.class)
                        .putExtra("title", list.get(pos).positionStr).putExtra("projectId", projectId).putExtra("checkSend", 11).putExtra("addType", 3));
            } else if (list.get(pos).type == 1) {
                // The type-to-category mapping is not sequential: for example 11 maps to 3, 13 to
                // 14 and 14 to 12. Types not listed here do nothing.
                sendIntent(0);
            } else if (list.get(pos).type == 3) {
                sendIntent(1);
            } else if (list.get(pos).type == 5) {
                sendIntent(2);
            } else if (list.get(pos).type == 7) {
                sendIntent(4);
            } else if (list.get(pos).type == 8) {
                sendIntent(5);
            } else if (list.get(pos).type == 9) {
                sendIntent(6);
            } else if (list.get(pos).type == 10) {
                sendIntent(7);
            } else if (list.get(pos).type == 11) {
                sendIntent(3);
            } else if (list.get(pos).type == 12) {
                sendIntent(8);
            } else if (list.get(pos).type == 13) {
                sendIntent(14);
            } else if (list.get(pos).type == 14) {
                sendIntent(12);
            }
        }
    }

    // 跳转人员选择页，checkSend为人员类别
    private void sendIntent(int checkType) {
        // The picker reads its arguments from a Bundle under "data" (num 25, the project id and
        // the category), plus an empty_distribution flag of 1.
        Intent inte = new Intent(context, XZPersonnelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("num", 25);
        bundle.putInt("id", projectId);
        bundle.putInt("checkSend", checkType);
        inte.putExtra("data", bundle);
        inte.putExtra("empty_distribution", 1);
        ((Activity) context).startActivityForResult(inte, 16);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView headIv;
        TextView nameTv;
        TextView positionTv;
        View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            headIv = (ImageView) itemView.findViewById(R.id.iv_head);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            positionTv = (TextView) itemView.findViewById(R.id.tv_position);
        }
    }
}
