/*
 * Binds a list of AllCustomerList records into recycled rows of one item layout for a ListView.
 * Each row shows names, times, position and role staff, labels, a running "n/total" counter and a
 * store badge. Each row caches its child views in a ViewHolder kept as the row's tag, so every
 * bind must set visibility and background on both branches or a recycled row keeps the previous
 * record's state. Each row's contact view carries its position as a tag, and the shared onClick
 * reads it to open a message-or-call action sheet for that record. projectType is fixed at
 * construction and only changes how rows are grouped into view types.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

@SuppressLint("InflateParams")
public class AllCustomerSignthebillListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * The caller's list itself, assigned by reference in both constructors, and read by position
     * in every method.
     */
    private List<AllCustomerList> mList;

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Stays 0 with the two-argument constructor, so getViewTypeCount returns 3 and every row is
     * type 2.
     */
    private int projectType;

    public AllCustomerSignthebillListAdapter(Context context, List<AllCustomerList> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    public AllCustomerSignthebillListAdapter(Context context, List<AllCustomerList> list, int projectType) {
        mContext = context;
        this.projectType = projectType;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getViewTypeCount() {
        // View types must fall in 0 to count-1: with projectType 8, getItemViewType returns 0, 1,
        // 3 or 4 against a count of 5; otherwise it returns 2 against a count of 3.
        if (projectType == 8) {
            return 5;
        }
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (projectType == 8) {
            // Maps custTypeInt 1, 2 or 3 to type 1, 6 to type 4, 4 to type 3, and anything else,
            // for example 5, to type 0, so a recycled row is handed back only to a record of the
            // same group. Every type still inflates the same layout.
            return mList.get(position).custTypeInt == 1 || mList.get(position).custTypeInt == 2 || mList.get(position).custTypeInt == 3 ? 1 :
                    mList.get(position).custTypeInt == 6 ? 4 :
                            mList.get(position).custTypeInt == 4 ? 3 : 0;
        } else {
            return 2;
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; row data is read from mList by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        final ViewHolder holder;
        // Only a fresh row is inflated and searched with findViewById; a recycled row gets its
        // holder back from getTag.
        if (convertview == null) {
            convertview = mInflater.inflate(R.layout.home_customer_all_signthebill_customerlist_item,
                    null);
            holder = new ViewHolder();
            holder.projectName = (TextView) convertview.findViewById(R.id.projectName_tx);
            holder.custName = (TextView) convertview.findViewById(R.id.custName_tx);
            holder.cooperationName = (TextView) convertview.findViewById(R.id.cooperationName_tx);
            holder.slipTime = (TextView) convertview.findViewById(R.id.sliptime_tx);
            holder.custTime = (TextView) convertview.findViewById(R.id.custtime_tx);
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
            holder.mStoreView = convertview.findViewById(R.id.store_view);
            holder.mContactCustomerView = convertview.findViewById(R.id.contact_customer_view);
            holder.mCheckCooperationView = convertview.findViewById(R.id.check_cooperation_view);
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        final AllCustomerList entity = mList.get(position);
        // The listener is the adapter itself; the position tag is rewritten on each bind so a
        // recycled contact view reports the record it now shows.
        holder.mContactCustomerView.setOnClickListener(this);
        holder.mContactCustomerView.setTag(position);
        holder.projectName.setText(mList.get(position).projectName);
        holder.custName.setText("客户：" + mList.get(position).customerName);
        if (TextUtils.isEmpty(mList.get(position).cooperationStr)) {
            holder.cooperationName.setVisibility(View.GONE);
        } else {
            holder.cooperationName.setVisibility(View.VISIBLE);
            holder.cooperationName.setText(mList.get(position).cooperationStr);
        }
        holder.custTime.setText(mList.get(position).time);
        holder.slipTime.setText(mList.get(position).letterTime);
        if (mList.get(position).isCooperation == 1) {
            //代表有协作申请
            holder.mCheckCooperationView.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckCooperationView.setVisibility(View.GONE);
        }
        //标签
        if (entity.custTypeInt == 1 && projectType != 8) {
            holder.lableLinear.setVisibility(View.GONE);
        }
        // A custTypeInt 1 record shows only createName, in the business slot, with the role row
        // and the design and service slots hidden; an empty createName hides the whole position
        // row.
        if (entity.custTypeInt == 1) {
            holder.roleLinear.setVisibility(View.GONE);
            if (TextUtils.isEmpty(mList.get(position).createName)) {
                holder.positionLinear.setVisibility(View.GONE);
            } else {
                holder.positionLinear.setVisibility(View.VISIBLE);
                holder.design.setVisibility(View.GONE);
                holder.service.setVisibility(View.GONE);
                isTextContent("", mList.get(position).createName, holder.business);
            }
        } else {
            // These are shown again first because a row recycled from a custTypeInt 1 record left
            // them GONE; isTextContent then hides any whose value is empty.
            holder.design.setVisibility(View.VISIBLE);
            holder.service.setVisibility(View.VISIBLE);
            // The position row disappears only when business, design and service are all empty; if
            // only design is filled, the row shows with just the design slot visible.
            if (TextUtils.isEmpty(mList.get(position).business) && TextUtils.isEmpty(mList.get(position).design)
                    && TextUtils.isEmpty(mList.get(position).service)) {
                holder.positionLinear.setVisibility(View.GONE);
            } else {
                holder.positionLinear.setVisibility(View.VISIBLE);
                isTextContent("", mList.get(position).business, holder.business);
                isTextContent("", mList.get(position).design, holder.design);
                isTextContent("", mList.get(position).service, holder.service);
            }

            // Same rule for the role row built from gcName, jlName and exName.
            if (TextUtils.isEmpty(mList.get(position).gcName) && TextUtils.isEmpty(mList.get(position).jlName)
                    && TextUtils.isEmpty(mList.get(position).exName)) {
                holder.roleLinear.setVisibility(View.GONE);

            } else {
                holder.roleLinear.setVisibility(View.VISIBLE);
                isTextContent("", mList.get(position).gcName, holder.gc);
                isTextContent("", mList.get(position).jlName, holder.jl);
                isTextContent("", mList.get(position).exName, holder.ex);
            }

        }
        // lables must be non-null; this check runs for every record after the custTypeInt checks,
        // so it decides the label area's final visibility.
        if (mList.get(position).lables.size() == 0) {
            holder.lableLinear.setVisibility(View.GONE);
        } else {
            holder.lableLinear.setVisibility(View.VISIBLE);
            holder.lableLinear.setLables(mList.get(position).lables);
        }
        //第几条/总共多少条
        holder.dataRecordTx.setText((position + 1) + "/" + mList.get(position).custSum);

        //判断是否是客户门店
        if (mList.get(position).treasureId > 0) {
            //isExpired==1代表洽谈失效期
            if (mList.get(position).isExpired == 1) {
                holder.mStoreView.setVisibility(View.VISIBLE);
                Bitmap b0 = Utils.readBitMap(mContext, R.mipmap.icon_customer_store_not_expired);
                holder.mStoreView.setBackgroundDrawable(new BitmapDrawable(b0));
            } else {
                // Checked only when isExpired is not 1, so a record with both isExpired and
                // isReach at 1 shows the expired badge.
                if (mList.get(position).isReach == 1) {
                    holder.mStoreView.setVisibility(View.VISIBLE);
                    Bitmap b0 = Utils.readBitMap(mContext, R.mipmap.icon_customer_store);
                    holder.mStoreView.setBackgroundDrawable(new BitmapDrawable(b0));
                } else {
                    // Resource 0 removes the bitmap background a recycled row may still carry
                    // before the view is hidden.
                    holder.mStoreView.setBackgroundResource(0);
                    holder.mStoreView.setVisibility(View.GONE);
                }
            }
        } else {
            holder.mStoreView.setBackgroundResource(0);
            holder.mStoreView.setVisibility(View.GONE);
        }

        return convertview;
    }

    /**
     * Holds the child views found in the single findViewById pass, so binding a recycled row does
     * no lookups.
     */
    class ViewHolder {
        public TextView projectName;
        public TextView custName;
        public TextView cooperationName;
        public TextView slipTime;
        public TextView custTime;
        public TextView business;
        public TextView design;
        public TextView service;
        public TextView gc;
        public TextView jl;
        public TextView ex;
        public LinearLayout positionLinear;
        public LinearLayout roleLinear;
        public FlowLayout lableLinear;
        public TextView dataRecordTx;
        public View mStoreView;
        public View mContactCustomerView;   //联系客户
        public View mCheckCooperationView; //查看协作
    }

    /**
     * 判断有无内容
     *
     * @param content
     * @param tx
     */
    private void isTextContent(String title, String content, TextView tx) {
        // TextUtils.isEmpty treats null and "" alike for content, but title is dereferenced by
        // equals and must not be null. Title "" with content "Li" sets the text "Li" and shows the
        // view; null content sets "" and hides it. Only the title "客服：" leaves visibility
        // untouched, and every caller in this class passes "".
        if (!TextUtils.isEmpty(content)) {
            tx.setText(title + content);
            if (!title.equals("客服：")) {
                tx.setVisibility(View.VISIBLE);
            }
        } else {
            tx.setText("");
            if (!title.equals("客服：")) {
                tx.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // getView registers this listener only on the contact view, so that id is the one case
        // handled.
        switch (v.getId()) {
            case R.id.contact_customer_view:    //联系客户
                // The two setters stop back presses and outside touches from closing the sheet.
                // Each item reads the clicked view's position tag when it is tapped and looks up
                // that record in mList.
                new ActionSheetDialog(mContext).builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("发消息", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Opens a private conversation with the customer's mobile number
                                // as target id and the customer name as title.
                                RongIM.getInstance().startConversation(mContext,
                                        Conversation.ConversationType.PRIVATE, mList.get((Integer) v.getTag()).customerMobile,
                                        mList.get((Integer) v.getTag()).customerName);
                            }
                        }).addSheetItem("打电话", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Passes customerMobile as both arguments of setDial.
                        DialPhoneConstants.getInstance().setDial(mContext, mList.get((Integer) v.getTag()).customerMobile, mList.get((Integer) v.getTag()).customerMobile);
                    }
                })
                        .show();
                break;
            default:
                break;
        }
    }
}
