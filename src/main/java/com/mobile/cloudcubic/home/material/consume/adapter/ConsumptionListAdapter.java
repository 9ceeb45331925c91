/*
 * Binds each consumption bill to a reused row through ViewHolder and turns a tap on a row's delete
 * button into a confirmed delete request. getView tags the delete button with the row position.
 * onClick reads that tag back and looks up the bill id, and only the dialog's positive button
 * sends the GET request. The reply goes to the HttpManagerIn handed to the constructor, never to
 * this adapter. The adapter keeps a reference to the caller's list, so the caller must call
 * notifyDataSetChanged after changing that list.
 */
package com.mobile.cloudcubic.home.material.consume.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.consume.entity.ConsumptionList;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.util.List;

/**
 * 材料消耗单列表适配器
 * Each row shows the bill number, status, project, maker and date. Rows whose operateBtn is 1
 * carry a delete button; after a confirmation the delete request goes out with code 5717 to the
 * screen passed in, which reloads its list when the reply comes back.
 */
public class ConsumptionListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private List<ConsumptionList> mList;
    /**
     * Receives the delete reply; this adapter sends the request but never reads the answer.
     */
    private HttpManagerIn mHttpIn;
    private LayoutInflater mInflater;

    public ConsumptionListAdapter(Context context, List<ConsumptionList> list, HttpManagerIn httpIn) {
        this.mContext = context;
        this.mList = list;
        this.mHttpIn = httpIn;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no view to reuse; a recycled row carries its holder
        // in the view tag, so the findViewById lookups run once per row view.
        if (convertView == null) {
            // Inflated against the parent but not attached, so the item root keeps its layout
            // parameters.
            convertView = mInflater.inflate(R.layout.home_material_consumption_list_adapter_item, parent, false);
            holder = new ViewHolder();
            holder.numberTx = (TextView) convertView.findViewById(R.id.consumption_number_tx);
            holder.statusTx = (TextView) convertView.findViewById(R.id.consumption_status_tx);
            holder.projectTx = (TextView) convertView.findViewById(R.id.consumption_project_tx);
            holder.nameTx = (TextView) convertView.findViewById(R.id.consumption_name_tx);
            holder.dateTx = (TextView) convertView.findViewById(R.id.consumption_date_tx);
            holder.deleteTx = (TextView) convertView.findViewById(R.id.consumption_delete_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ConsumptionList entity = mList.get(position);
        holder.numberTx.setText(entity.numberStr);
        holder.statusTx.setText(entity.statusStr);
        // An unreadable colour keeps the layout's default status colour.
        try {
            if (!TextUtils.isEmpty(entity.fontColor)) {
                // A colour given without the hash, such as FF6600, is parsed as #FF6600.
                holder.statusTx.setTextColor(Color.parseColor(entity.fontColor.startsWith("#") ? entity.fontColor : "#" + entity.fontColor));
            } else {
                // A recycled row still has the colour of the bill it showed before, so grey is set
                // back whenever no colour is given.
                holder.statusTx.setTextColor(mContext.getResources().getColor(R.color.adapters_text_gray));
            }
        } catch (Exception e) {
            holder.statusTx.setTextColor(mContext.getResources().getColor(R.color.adapters_text_gray));
        }
        // The project line is shown only where the row carries a project name (the all-projects
        // list); inside one project the fragment leaves it empty.
        if (TextUtils.isEmpty(entity.projectName)) {
            holder.projectTx.setVisibility(View.GONE);
        } else {
            holder.projectTx.setVisibility(View.VISIBLE);
            holder.projectTx.setText("项目：" + entity.projectName);
        }
        // A null maker shows only the label, not the text null.
        holder.nameTx.setText("制单人：" + (entity.name == null ? "" : entity.name));
        holder.dateTx.setText(entity.createDate);
        // Visibility is set in both branches because a recycled row may still show the delete
        // button of an earlier bill.
        if (entity.operateBtn == 1) {
            holder.deleteTx.setVisibility(View.VISIBLE);
            holder.deleteTx.setTag(position);
            holder.deleteTx.setOnClickListener(this);
        } else {
            holder.deleteTx.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set in getView; the bounds check drops taps on a row
        // whose bill has since left the list.
        final int position = (int) v.getTag();
        if (position >= mList.size()) {
            return;
        }
        // The id is read before the dialog opens, so the request names the bill that was tapped
        // even if the list changes while the dialog is up.
        final int id = mList.get(position).id;
        // The dialog cannot be dismissed by back or an outside tap, only by its two buttons.
        new AlertDialog(mContext).builder()
                .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                .setMsg("确定删除该消耗单？")
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is not changed here; the row stays until the screen reloads.
                        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=delete&id=" + id, 5717, mHttpIn);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            // Cancel only closes the dialog and sends nothing.
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Holds the row's views so a recycled row skips the lookups.
     */
    class ViewHolder {
        TextView numberTx;
        TextView statusTx;
        TextView projectTx;
        TextView nameTx;
        TextView dateTx;
        TextView deleteTx;
    }
}
