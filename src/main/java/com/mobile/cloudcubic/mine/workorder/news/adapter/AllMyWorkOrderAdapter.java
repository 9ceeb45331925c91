/*
 * Fills a list of work orders into rows and routes each row's action buttons to other screens. A
 * row is inflated once and reused, with its child views kept in a holder stored as the row's tag.
 * Each bind sets a group-dispatch marker, an optional reminder badge colored from the entry, the
 * status text in the entry's color, and up to four buttons whose visibility comes from per-entry
 * flags. The adapter itself handles clicks on all four buttons; each button carries its row
 * position as a tag, so onClick can read the entry and start the matching activity with the
 * entry's ids as extras.
 */
package com.mobile.cloudcubic.mine.workorder.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.mine.workorder.news.AddEvaluateActivity;
import com.mobile.cloudcubic.mine.workorder.news.AddReminderOrStatementActivity;
import com.mobile.cloudcubic.mine.workorder.news.DevelopmentProgressDetailsFindActivity;
import com.mobile.cloudcubic.mine.workorder.news.WorkOrderDetailsActivity;
import com.mobile.cloudcubic.mine.workorder.news.entity.WorkOrderList;

import java.util.List;

/**
 * 作用：全部工单adapter
 */

public class AllMyWorkOrderAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<WorkOrderList> datas;
    /**
     * When 1, every row shows the dispatch marker and the entry's own isAssignment picks the
     * selected or unchecked icon; any other value hides the marker on every row.
     */
    private int isAssignment;//是否需要显示群派

    public AllMyWorkOrderAdapter(Context mContext, List<WorkOrderList> datas, int isAssignment) {
        this.mContext = mContext;
        this.datas = datas;
        this.isAssignment = isAssignment;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, and getItemId always 0, so callers must read entries from the list passed
        // to the constructor, which is held by reference, not copied.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            // Inflating with a null parent means the root's layout_* attributes are not applied
            // against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_workorder_allmyworkorderlist_new_item, null);
            mHolder = new ViewHolder();
            mHolder.assignmentView = convertView.findViewById(R.id.empty_distribution_view);
            mHolder.device_info = (TextView) convertView.findViewById(R.id.order_info);
            mHolder.name = (TextView) convertView.findViewById(R.id.order_name);
            mHolder.status = (TextView) convertView.findViewById(R.id.order_status);
            mHolder.title = (TextView) convertView.findViewById(R.id.order_title);
            mHolder.type = (TextView) convertView.findViewById(R.id.order_type);
            mHolder.company_layout = (LinearLayout) convertView.findViewById(R.id.company_layout);
            mHolder.brand = (TextView) convertView.findViewById(R.id.order_company);
            mHolder.time = (TextView) convertView.findViewById(R.id.order_time);
            mHolder.bottom_layout = (LinearLayout) convertView.findViewById(R.id.bottom_layout);
            mHolder.mBtn1 = (TextView) convertView.findViewById(R.id.btn_1);
            mHolder.mBtn2 = (TextView) convertView.findViewById(R.id.btn_2);
            mHolder.mBtn3 = (TextView) convertView.findViewById(R.id.btn_3);
            mHolder.mBtn4 = (TextView) convertView.findViewById(R.id.btn_4);
            // Keeping the holder in the tag lets recycled rows skip the findViewById lookups
            // above.
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Every visibility check below sets both states, because a recycled row still carries the
        // previous entry's state and would show it otherwise.
        if (isAssignment == 1) {
            mHolder.assignmentView.setVisibility(View.VISIBLE);
            if (datas.get(position).isAssignment == 1) {
                mHolder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            } else {
                mHolder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            }
        } else {
            mHolder.assignmentView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(datas.get(position).reminderStr)) {
            mHolder.device_info.setVisibility(View.GONE);
        } else {
            mHolder.device_info.setVisibility(View.VISIBLE);
            // The background is reset before mutate() so this row gets its own drawable state;
            // without mutate, recoloring could change other views sharing the same shape resource.
            mHolder.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
            try {
                GradientDrawable myGrad = (GradientDrawable) mHolder.device_info.getBackground().mutate();
                // Colors work with or without a leading '#', e.g. "FF6600" becomes "#FF6600"; a
                // null or unparsable value is caught here, leaving the badge in its default colors
                // while the text below is still set.
                if (datas.get(position).statusStrbgcolor.contains("#")) {
                    myGrad.setColor(Color.parseColor(datas.get(position).statusStrbgcolor));// 改变背景颜色
                } else {
                    myGrad.setColor(Color.parseColor("#" + datas.get(position).statusStrbgcolor));// 改变背景颜色
                }
                // A stroke width of 0 removes any outline from the shape.
                myGrad.setStroke(0, 0);//变回默认色
                if (datas.get(position).statusStrcolor.contains("#")) {
                    mHolder.device_info.setTextColor(Color.parseColor(datas.get(position).statusStrcolor));
                } else {
                    mHolder.device_info.setTextColor(Color.parseColor("#" + datas.get(position).statusStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Padding spaces on both sides keep the text off the edges of the rounded badge.
            mHolder.device_info.setText(" " + datas.get(position).reminderStr + " ");
        }
        mHolder.status.setText(datas.get(position).statusStr);
        // Unlike the badge colors, this value is neither given a '#' nor wrapped in try, so it
        // must already be a full color string that Color.parseColor accepts.
        mHolder.status.setTextColor(Color.parseColor(datas.get(position).color));
        mHolder.name.setText(datas.get(position).title);
        mHolder.title.setText(datas.get(position).code);
        mHolder.type.setText(datas.get(position).categoryname);
        mHolder.brand.setText(datas.get(position).companyName);
        mHolder.time.setText(datas.get(position).add_time);
        // Positions are re-tagged on every bind because a recycled button may have belonged to
        // another row.
        mHolder.mBtn1.setTag(position);
        mHolder.mBtn1.setOnClickListener(this);
        mHolder.mBtn2.setTag(position);
        mHolder.mBtn2.setOnClickListener(this);
        mHolder.mBtn3.setTag(position);
        mHolder.mBtn3.setOnClickListener(this);
        mHolder.mBtn4.setTag(position);
        mHolder.mBtn4.setOnClickListener(this);

        if (TextUtils.isEmpty(datas.get(position).companyName)) {
            mHolder.company_layout.setVisibility(View.GONE);
        } else {
            mHolder.company_layout.setVisibility(View.VISIBLE);
        }
        // The bar is hidden only when all four flags are 0; e.g. cspId 0, reminderbtnShow 0,
        // feedbackbtnShow 1, evaluatebtnShow 0 keeps the bar with only btn_3 shown.
        if (datas.get(position).cspId == 0 && datas.get(position).reminderbtnShow == 0 && datas.get(position).feedbackbtnShow == 0 && datas.get(position).evaluatebtnShow == 0) {
            mHolder.bottom_layout.setVisibility(View.GONE);
        } else {
            mHolder.bottom_layout.setVisibility(View.VISIBLE);
        }
        // btn_1 (overall progress) needs a positive cspId, which onClick also passes on.
        if (datas.get(position).cspId > 0) {
            mHolder.mBtn1.setVisibility(View.VISIBLE);
        } else {
            mHolder.mBtn1.setVisibility(View.GONE);
        }
        if (datas.get(position).reminderbtnShow > 0) {
            mHolder.mBtn2.setVisibility(View.VISIBLE);
        } else {
            mHolder.mBtn2.setVisibility(View.GONE);
        }
        if (datas.get(position).feedbackbtnShow > 0) {
            mHolder.mBtn3.setVisibility(View.VISIBLE);
        } else {
            mHolder.mBtn3.setVisibility(View.GONE);
        }
        if (datas.get(position).evaluatebtnShow > 0) {
            mHolder.mBtn4.setVisibility(View.VISIBLE);
        } else {
            mHolder.mBtn4.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    private class ViewHolder {
        View assignmentView;
        TextView device_info;   //设备信息
        TextView name;
        TextView status;
        TextView title;
        TextView type;
        TextView brand;
        TextView time;
        LinearLayout bottom_layout;
        TextView mBtn1, mBtn2, mBtn3, mBtn4;
        LinearLayout company_layout;
    }

    @Override
    public void onClick(View v) {
        // Each button's tag is the row position, boxed as Integer, and is cast back to index the
        // list.
        switch (v.getId()) {
            case R.id.btn_1://查看总进度
                // schedulebtnShow 1 opens the plan/node progress screen with projectId and cspId,
                // 2 opens the development progress screen with cspId only; any other value makes a
                // visible btn_1 do nothing.
                if (datas.get((int) v.getTag()).schedulebtnShow == 1) {
                    Intent intent2 = new Intent(mContext, SinglePlanOrNodeProgressDetailsActivity.class);
                    intent2.putExtra("projectId", datas.get((int) v.getTag()).projectId);
                    intent2.putExtra("cspId", datas.get((int) v.getTag()).cspId);
                    mContext.startActivity(intent2);
                } else if (datas.get((int) v.getTag()).schedulebtnShow == 2) {
                    mContext.startActivity(new Intent(mContext, DevelopmentProgressDetailsFindActivity.class)
                            .putExtra("cspId", datas.get((int) v.getTag()).cspId));
                }
                break;
            case R.id.btn_2://提醒/申明
                // typeId is always 1 from this list.
                mContext.startActivity(new Intent(mContext, AddReminderOrStatementActivity.class)
                        .putExtra("id", datas.get((int) v.getTag()).id).putExtra("typeId", 1));
                break;
            case R.id.btn_3://填写回访
                Intent mFeedback = new Intent(mContext, WorkOrderDetailsActivity.class);
                mFeedback.putExtra("id", datas.get((int) v.getTag()).id);
                // isFeedBack 1 tells the details screen to open for filling in a follow-up visit.
                mFeedback.putExtra("isFeedBack", 1);
                mContext.startActivity(mFeedback);
                break;
            case R.id.btn_4://评价
                mContext.startActivity(new Intent(mContext, AddEvaluateActivity.class)
                        .putExtra("id", datas.get((int) v.getTag()).id));
                break;
        }
    }
}
