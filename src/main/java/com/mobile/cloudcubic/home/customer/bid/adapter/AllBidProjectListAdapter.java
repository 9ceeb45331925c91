/*
 * A list adapter for bid projects. Each AllCustomerList record becomes one row, built from a
 * single layout that is inflated once and then reused through a ViewHolder held in the row's tag.
 * getView writes the project name, customer, reporter, liaison, opening time and two date fields,
 * hides the views this list leaves empty, and stores the row's position on the contact view.
 * Tapping that view calls back into this adapter's onClick, which uses the stored position to pick
 * the record and opens a sheet to chat with or dial its customerMobile. getItemViewType returns
 * one of five numbers from projectType and custTypeInt, although every row uses the same layout.
 */
package com.mobile.cloudcubic.home.customer.bid.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 中标的项目列表Adapter
 */
@SuppressLint("InflateParams")
public class AllBidProjectListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Owned by the caller and kept by reference. The position tags set in getView index into it
     * when a click happens.
     */
    private List<AllCustomerList> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Zero unless the three-argument constructor supplies it, and getItemViewType then reports
     * type 2 for every row.
     */
    private int projectType;

    public AllBidProjectListAdapter(Context mContext, List<AllCustomerList> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.mInflater = LayoutInflater.from(mContext);
    }


    public AllBidProjectListAdapter(Context mContext, List<AllCustomerList> mList, int projectType) {
        this.mContext = mContext;
        this.projectType = projectType;
        this.mList = mList;
        this.mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getViewTypeCount() {
        // Must stay above the largest value getItemViewType can return, which is 4.
        return 5;  //需要统计几种类型，即layout的个数
    }

    @Override
    public int getItemViewType(int position) {
        // Traced: projectType 8 with custTypeInt 3 yields 1, with 6 yields 4, with 4 yields 3, and
        // with 0 or 5 yields 0. Any projectType other than 8 yields 2.
        return projectType == 8 ? (mList.get(position).custTypeInt == 1 || mList.get(position).custTypeInt == 2 || mList.get(position).custTypeInt == 3 ? 1 : mList.get(position).custTypeInt == 6 ? 4 : (mList.get(position).custTypeInt == 4 ? 3 : 0)) : 2;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // No record is returned here, so code needing the record must use the list and the
        // position directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The parent is null, so the root's XML layout parameters are dropped and the list
            // supplies its own.
            convertView = mInflater.inflate(R.layout.home_customer_all_bid_projectlist_item, null);
            viewHolder = new ViewHolder();
            viewHolder.projectName = (TextView) convertView.findViewById(R.id.projectName_tx);
            viewHolder.custName = (TextView) convertView.findViewById(R.id.custName_tx);
            viewHolder.slipTime = (TextView) convertView.findViewById(R.id.sliptime_tx);
            viewHolder.custTime = (TextView) convertView.findViewById(R.id.custtime_tx);
            viewHolder.business = (TextView) convertView.findViewById(R.id.business_tx);
            viewHolder.design = (TextView) convertView.findViewById(R.id.design_tx);
            viewHolder.service = (TextView) convertView.findViewById(R.id.service_tx);
            viewHolder.gc = (TextView) convertView.findViewById(R.id.gc_tx);
            viewHolder.jl = (TextView) convertView.findViewById(R.id.jl_tx);
            viewHolder.ex = (TextView) convertView.findViewById(R.id.ex_tx);
            viewHolder.positionLinear = (LinearLayout) convertView.findViewById(R.id.position_linear);
            viewHolder.roleLinear = (LinearLayout) convertView.findViewById(R.id.role_linear);
            viewHolder.lableLinear = (FlowLayout) convertView.findViewById(R.id.lable_linear);
            viewHolder.dataRecordTx = (TextView) convertView.findViewById(R.id.dataRecord_tx);
            viewHolder.time_date1_tx = (TextView) convertView.findViewById(R.id.time_date1_tx);
            viewHolder.time_date2_tx = (TextView) convertView.findViewById(R.id.time_date2_tx);
            viewHolder.mStoreView = convertView.findViewById(R.id.store_view);
            viewHolder.mContactCustomerView = convertView.findViewById(R.id.contact_customer_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AllCustomerList customerList = mList.get(position);
        // Re-applied on each bind so a reused row carries its current position instead of an old
        // one.
        viewHolder.mContactCustomerView.setOnClickListener(this);
        viewHolder.mContactCustomerView.setTag(position);
        viewHolder.projectName.setText(mList.get(position).projectName);
        viewHolder.custName.setText("客户：" + mList.get(position).customerName);
        // The block collapses only if both the reporter (createName) and the liaison (business)
        // are empty. The reporter line is written into the business view and the liaison line into
        // the design view.
        if (TextUtils.isEmpty(mList.get(position).business) && TextUtils.isEmpty(mList.get(position).createName)) {
            viewHolder.positionLinear.setVisibility(View.GONE);
        } else {
            viewHolder.positionLinear.setVisibility(View.VISIBLE);
            isTextContent("填报人：", mList.get(position).createName, viewHolder.business);
            isTextContent("外联人：", mList.get(position).business, viewHolder.design);
        }

        // The role block appears only when blanceTime has text, and gc then carries the
        // opening-time line.
        if (TextUtils.isEmpty(mList.get(position).blanceTime)) {
            viewHolder.roleLinear.setVisibility(View.GONE);
        } else {
            viewHolder.roleLinear.setVisibility(View.VISIBLE);
            isTextContent("实际开标时间：", mList.get(position).blanceTime, viewHolder.gc);
        }
        // Both date fields are set on every bind with no emptiness check, so they always show the
        // record's current values.
        viewHolder.time_date1_tx.setText(mList.get(position).time);
        viewHolder.time_date2_tx.setText(mList.get(position).letterTime);

        // Hidden on every bind because this list does not use them. Together with the role block
        // above, gc is the only role line that can appear.
        viewHolder.custTime.setVisibility(View.GONE);
        viewHolder.slipTime.setVisibility(View.GONE);
        viewHolder.service.setVisibility(View.GONE);
        viewHolder.jl.setVisibility(View.GONE);
        viewHolder.ex.setVisibility(View.GONE);
        // lables is assumed non-null. When it is empty the flow view is hidden; otherwise it is
        // filled from the list.
        if (mList.get(position).lables.size() == 0) {
            viewHolder.lableLinear.setVisibility(View.GONE);
        } else {
            viewHolder.lableLinear.setVisibility(View.VISIBLE);
            viewHolder.lableLinear.setLables(mList.get(position).lables);
        }
        // The counter is 1-based. The first row (position 0) with custSum 12 reads "1/12", because
        // the addition happens before the concatenation.
        viewHolder.dataRecordTx.setText(position + 1 + "/" + mList.get(position).custSum);
        return convertView;
    }

    class ViewHolder {
        public TextView projectName, custName, slipTime, custTime, design, business, service, gc, jl, ex, dataRecordTx, time_date1_tx, time_date2_tx;
        public LinearLayout positionLinear, roleLinear;
        public FlowLayout lableLinear;
        public View mStoreView;
        public View mContactCustomerView;
    }

    /**
     * The label prefix is added only when there is content; otherwise the text is blanked.
     * Visibility follows the content unless the label is "客服：", whose visibility is left as it
     * was.
     */
    private void isTextContent(String str, String content, TextView position) {
        if (!TextUtils.isEmpty(content)) {
            position.setText(str + content);
            if (!str.equals("客服：")) {
                position.setVisibility(View.VISIBLE);
            }
        } else {
            position.setText("");
            if (!str.equals("客服：")) {
                position.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.contact_customer_view:
                // The contact view is the only case in the switch. Cancelling is disabled on the
                // sheet.
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                actionSheetDialog.addSheetItem("发消息", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Starts a private conversation with customerMobile as the target id and
                        // customerName as the title shown.
                        RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, mList.get((int) v.getTag()).customerMobile, mList.get((int) v.getTag()).customerName);
                    }
                }).addSheetItem("打电话", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Dials through DialPhoneConstants, giving customerMobile for both
                        // parameters.
                        DialPhoneConstants.getInstance().setDial(mContext, mList.get((int) v.getTag()).customerMobile, mList.get((int) v.getTag()).customerMobile);
                    }
                }).show();
                break;
        }
    }
}
