/*
 * Binds a list of AllCustomerList entries to rows of one reused item layout. getView inflates a
 * row and caches its views in a ViewHolder once. Every bind then sets text, visibility and colour
 * again, because a recycled view still shows the last row's state. isTextContent shows a field
 * with its prefix or hides it when the value is empty. The position and role groups hide as a
 * whole only when all three of their fields are empty. The list is kept by reference, so the
 * caller changes it and then calls notifyDataSetChanged.
 */
package com.mobile.cloudcubic.home.project;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import java.util.List;

/**
 * 我的工地列表: one site a row (project, address time, client, the people on it, its flow labels,
 * its row number of the total). The view type tells the swipe menu what a row offers: 1 for a
 * site not yet dispatched (paiDanStatu 0: dispatch, navigate), 2 for a dispatched one (view the
 * dispatch, navigate).
 */
@SuppressLint("InflateParams")
public class MyConstructionSiteListAdapter extends BaseAdapter {

    private Activity mContext;
    private LayoutInflater mInflater;
    private List<AllCustomerList> mList;

    public MyConstructionSiteListAdapter(Activity context, List<AllCustomerList> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getItemViewType returns only 1 or 2, and ListView requires every type to be smaller than
     * this count.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // paiDanStatu 0 gives type 1; any other value, such as 1 or -1, gives type 2.
        return mList.get(position).paiDanStatu == 0 ? 1 : 2;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        if (convertview == null) {
            // Inflating with a null parent ignores the root's layout params. The class-level
            // SuppressLint covers this.
            convertview = mInflater.inflate(R.layout.home_project_workers_workmanagementlist_item, null);
            holder = new ViewHolder();
            holder.companyName = (TextView) convertview.findViewById(R.id.companyName_tx);
            holder.projectName = (TextView) convertview.findViewById(R.id.projectName_tx);
            holder.custName = (TextView) convertview.findViewById(R.id.custName_tx);
            holder.slipTime = (TextView) convertview.findViewById(R.id.sliptime_tx);
            holder.custTime = (TextView) convertview.findViewById(R.id.custtime_tx);
            // The layout's own text colours are saved once per row view, so each bind can restore
            // them before custType is applied.
            holder.custTimeColors = holder.custTime.getTextColors();
            holder.business = (TextView) convertview.findViewById(R.id.business_tx);
            holder.design = (TextView) convertview.findViewById(R.id.design_tx);
            holder.service = (TextView) convertview.findViewById(R.id.service_tx);
            holder.gc = (TextView) convertview.findViewById(R.id.gc_tx);
            holder.jl = (TextView) convertview.findViewById(R.id.jl_tx);
            holder.ex = (TextView) convertview.findViewById(R.id.ex_tx);
            holder.positionLinear = (LinearLayout) convertview.findViewById(R.id.position_linear);
            holder.roleLinear = (LinearLayout) convertview.findViewById(R.id.role_linear);
            holder.lableLinear = (FlowLayout) convertview.findViewById(R.id.lable_linear);
            holder.dataRecordTx = (TextView) convertview.findViewById(R.id.dataRecord_tx);
            holder.mStatusView = (TextView) convertview.findViewById(R.id.status_tx);
            holder.noreadView = convertview.findViewById(R.id.noread_view);
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        AllCustomerList entity = mList.get(position);
        holder.projectName.setText(entity.projectName);
        // companyName, noreadView and mStatusView are always hidden in this list, including on
        // reused views.
        holder.companyName.setVisibility(View.GONE);
        holder.custName.setText("客户姓名：" + (entity.customerName == null ? "" : entity.customerName));
        holder.noreadView.setVisibility(View.GONE);
        holder.mStatusView.setVisibility(View.GONE);

        // dayOrTime is the label (days worked / time), blanceTime its value in blanceTimeColor.
        isTextContent("", entity.dayOrTime, holder.slipTime);
        isTextContent("", entity.blanceTime, holder.custTime);
        // The saved colours are restored first, so a row without custType never keeps the colour
        // of the row bound before it.
        holder.custTime.setTextColor(holder.custTimeColors);
        if (!TextUtils.isEmpty(entity.custType)) {
            try {
                // "FF8800" becomes "#FF8800", and "#FF8800" is used as it is. A value that is not
                // a colour throws IllegalArgumentException, which is caught, and the restored
                // default colour stays.
                holder.custTime.setTextColor(Color.parseColor(entity.custType.contains("#") ? entity.custType : "#" + entity.custType));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // The whole group is hidden only when business, design and service are all empty.
        // Otherwise each field shows with its prefix, or hides on its own if empty.
        if (TextUtils.isEmpty(entity.business) && TextUtils.isEmpty(entity.design) && TextUtils.isEmpty(entity.service)) {
            holder.positionLinear.setVisibility(View.GONE);
        } else {
            holder.positionLinear.setVisibility(View.VISIBLE);
            isTextContent("业务：", entity.business, holder.business);
            isTextContent("设计：", entity.design, holder.design);
            isTextContent("客服：", entity.service, holder.service);
        }
        if (TextUtils.isEmpty(entity.gcName) && TextUtils.isEmpty(entity.jlName) && TextUtils.isEmpty(entity.exName)) {
            holder.roleLinear.setVisibility(View.GONE);
        } else {
            holder.roleLinear.setVisibility(View.VISIBLE);
            isTextContent("工长：", entity.gcName, holder.gc);
            isTextContent("监理：", entity.jlName, holder.jl);
            isTextContent("项目经理：", entity.exName, holder.ex);
        }
        // Labels are handed to the FlowLayout only when there is at least one. A null or empty
        // list hides it.
        if (entity.lables == null || entity.lables.size() == 0) {
            holder.lableLinear.setVisibility(View.GONE);
        } else {
            holder.lableLinear.setVisibility(View.VISIBLE);
            holder.lableLinear.setLables(entity.lables);
        }
        // The row number is 1-based, out of custSum. For example, position 0 with custSum 25 shows
        // "1/25".
        holder.dataRecordTx.setText((position + 1) + "/" + entity.custSum);
        return convertview;
    }

    /** Shows hint + text, or hides the view when the text is empty. */
    private void isTextContent(String hint, String text, TextView tv) {
        if (TextUtils.isEmpty(text)) {
            tv.setText("");
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(hint + text);
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Built once per inflated row view and kept in its tag. custTimeColors holds that view's
     * original text colours.
     */
    static class ViewHolder {
        TextView companyName, projectName, custName, slipTime, custTime, business, design, service, gc, jl, ex;
        LinearLayout positionLinear, roleLinear;
        FlowLayout lableLinear;
        TextView dataRecordTx, mStatusView;
        ColorStateList custTimeColors;
        View noreadView;
    }
}
