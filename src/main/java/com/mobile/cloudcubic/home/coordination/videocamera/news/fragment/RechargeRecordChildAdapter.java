/*
 * Binds a list of SmsDetailBean rows to row views inflated from home_sms_detail_child_item,
 * holding each row's child views in a ViewHolder kept in the view's tag so recycled rows skip the
 * lookups. Each row shows the bean's content, its count with 次 appended and its send time, and
 * hides the details and account-type views.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.bean.SmsDetailBean;

import java.util.List;

/**
 * 充值记录子表适配器
 *
 */
public class RechargeRecordChildAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null. getCount then returns zero, so getView is never asked for a row.
     */
    private List<SmsDetailBean> beanList;

    public RechargeRecordChildAdapter(Context context,List<SmsDetailBean> beanList) {
        this.context = context;
        this.beanList=beanList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return beanList==null?0:beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no row to recycle, the child views are looked up once and kept in the tag; a
        // recycled row only reads them back.
        if (convertView==null){
            convertView=inflater.inflate(R.layout.home_sms_detail_child_item,null);
            holder=new ViewHolder();
            holder.sendTimeTv=convertView.findViewById(R.id.tv_send_time);
            holder.mDetailsTx=convertView.findViewById(R.id.details_tx);
            holder.sendCountTv=convertView.findViewById(R.id.tv_count_send);
            holder.dateTv=convertView.findViewById(R.id.tv_date);
            holder.accountTypeTv=convertView.findViewById(R.id.tv_account_type);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        SmsDetailBean bean=beanList.get(position);
        // Both views are hidden on every bind, not just at inflate, so a recycled row always shows
        // them hidden.
        holder.mDetailsTx.setVisibility(View.GONE);
        holder.accountTypeTv.setVisibility(View.GONE);
        holder.sendTimeTv.setText(bean.content);
        // A sendCount of 3 shows as "3次".
        holder.sendCountTv.setText(bean.sendCount+"次");
        holder.dateTv.setText(bean.sendTime);
        return convertView;
    }

    private class ViewHolder{
        private LinearLayout mDetailsTx;
        private TextView sendTimeTv;
        private TextView sendCountTv;
        private TextView dateTv;
        private TextView accountTypeTv;
    }
}
