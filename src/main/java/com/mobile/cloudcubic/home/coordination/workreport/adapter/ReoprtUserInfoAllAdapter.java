/*
 * Binds a list of ReportInfo entries into a ListView using two row layouts, picked for each entry
 * by its type field. getView inflates or recycles a row and fills it from the entry. It clips long
 * content to roughly four screen-width lines with a trailing ellipsis. It then measures the row
 * and stores its height, keyed by entry id, in the map that getMeasure hands out. The adapter is
 * also the click listener for type-0 avatars: onClick reads the row position from the avatar's tag
 * and opens ReportUserInfoActivity for that entry's user.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.ReportUserInfoActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportInfo;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageHeadView;
import com.mobile.cloudcubic.widget.view.ReoprtMeasureTextView;

import java.util.LinkedHashMap;
import java.util.List;

public class ReoprtUserInfoAllAdapter extends BaseAdapter implements View.OnClickListener {

    private List<ReportInfo> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Row heights in pixels keyed by ReportInfo.id, in the order rows were last bound. It is
     * filled only as getView runs, so it holds just the rows the list has drawn so far.
     */
    private LinkedHashMap<Integer, Integer> measure = new LinkedHashMap<Integer, Integer>();


    /**
     * Returns the live map rather than a copy, so callers also see heights added by later getView
     * calls.
     */
    public LinkedHashMap<Integer,Integer> getMeasure() {
        return measure;
    }

    public ReoprtUserInfoAllAdapter(Context context, List<ReportInfo> list) {
        super();
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so ListView keeps a separate recycle
        // pool per layout and never hands a daily-layout row to the mission-layout binding.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 (daily layout) is used for entries whose type is above zero, and type 1 (mission
        // layout) for type zero or below. With a null list it returns 0, though getCount then
        // reports no rows.
        return list == null ? 0 : list.get(position).type > 0 ? 0 : 1;
    }



    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }


    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // Only the holder matching the row's view type gets filled; the other stays null and is
        // not touched in that type's branch below.
        ThisHolder holder = null;
        ThisHolder1 holder1 = null;
        if (contentView == null) {
            switch (getItemViewType(position)) {
                case 0:
                    holder = new ThisHolder();
                    contentView = inflater.inflate(R.layout.home_workreport_report_daily_item, null);
                    holder.nameTv = (TextView) contentView.findViewById(R.id.tv_nickName);
                    holder.timeTv = (TextView) contentView.findViewById(R.id.tv_time);
                    holder.contentTv = (TextView) contentView.findViewById(R.id.tv_content);
                    holder.readCountTv = (TextView) contentView.findViewById(R.id.tv_read_count);
                    holder.projectname_tx = (TextView) contentView.findViewById(R.id.projectname_tx);
                    holder.classTv = (TextView) contentView.findViewById(R.id.tv_class);
                    holder.missionStatusTx = (TextView) contentView.findViewById(R.id.mission_status_tx);
                    holder.headIv = (ImageHeadView) contentView.findViewById(R.id.iv_head);
                    holder.pointView = contentView.findViewById(R.id.view_red_point);
                    contentView.setTag(holder);
                    break;
                case 1:
                    holder1 = new ThisHolder1();
                    contentView = inflater.inflate(R.layout.home_workreport_report_mission_item, null);
                    holder1.nameTv = (TextView) contentView.findViewById(R.id.tv_nickName);
                    holder1.timeTv = (TextView) contentView.findViewById(R.id.tv_time);
                    holder1.readCountTv = (TextView) contentView.findViewById(R.id.tv_read_count);
                    holder1.projectname_tx = (TextView) contentView.findViewById(R.id.projectname_tx);
                    holder1.contentTv = (ReoprtMeasureTextView) contentView.findViewById(R.id.tv_content);
                    holder1.titleTv = (TextView) contentView.findViewById(R.id.tv_title);
                    holder1.executorTx = (TextView) contentView.findViewById(R.id.tv_executor);
                    holder1.missionStatusTx = (TextView) contentView.findViewById(R.id.mission_status_tx);
                    holder1.headIv = (ImageHeadView) contentView.findViewById(R.id.iv_head);
                    holder1.pointView = contentView.findViewById(R.id.view_red_point);
                    holder1.statusView = contentView.findViewById(R.id.left_status);
                    contentView.setTag(holder1);
                    break;
            }
        } else {
            // A recycled view comes from the same type's pool, so its tag is cast to that type's
            // holder.
            switch (getItemViewType(position)) {
                case 0:
                    holder = (ThisHolder) contentView.getTag();
                    break;
                default:
                    holder1 = (ThisHolder1) contentView.getTag();
                    break;
            }
        }
        ReportInfo reportInfo = list.get(position);
        switch (getItemViewType(position)) {
            case 0:
                // Only 0 (unread: red dot, no count) and 1 (read: count shown) are handled; any
                // other value leaves both views as the recycled row last set them.
                switch (reportInfo.ifRead){
                    case 0:
                        holder.pointView.setVisibility(View.VISIBLE);
                        holder.readCountTv.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.pointView.setVisibility(View.GONE);
                        holder.readCountTv.setVisibility(View.VISIBLE);
                        holder.readCountTv.setText(reportInfo.readCount+"人已读");
                        break;
                }
                holder.classTv.setText(reportInfo.missionTitle);
                holder.nameTv.setText(reportInfo.userName);
                holder.timeTv.setText(reportInfo.time);
                if (TextUtils.isEmpty(reportInfo.projectName)) {
                    holder.projectname_tx.setVisibility(View.GONE);
                } else {
                    holder.projectname_tx.setVisibility(View.VISIBLE);
                    holder.projectname_tx.setText(reportInfo.projectName);
                }
                // Content that would need more than four lines of the available width is clipped.
                // Example: if widthPixels is 1080 and Utils.dp2px(context,28) gives 84, the line
                // width is 996, so text wider than 3984px is clipped. Characters are appended one
                // at a time until the buffer reaches 996*3.9 = 3884.4px, and then its last three
                // characters are replaced by the ellipsis. Shorter text passes through unchanged.
                String contentStr = reportInfo.content;
                Paint paint = holder.contentTv.getPaint();
                float allStrWidth = paint.measureText(contentStr);
                float contentMeasureWdith = (float)context.getResources().getDisplayMetrics().widthPixels - Utils.dp2px(context,28);
                StringBuffer contentBuffer = new StringBuffer();
                if(allStrWidth>contentMeasureWdith*4){
                    int i=0;
                    // The loop also ends when the text runs out of characters, so the substring
                    // call never reads past the end.
                    while (paint.measureText(contentBuffer.toString())<contentMeasureWdith*3.9f && contentStr.length()>i){
                        contentBuffer.append(contentStr.substring(i,i+1));
                        i++;
                    }
                    String realStr = contentBuffer.toString();
                    // A buffer of three characters or fewer, or one already ending in the
                    // ellipsis, is not replaced; contentStr then keeps the full text.
                    if(!realStr.endsWith("…") && realStr.length()>3){
                        realStr = realStr.substring(0,realStr.length()-3)+"…";
                        contentStr = realStr;
                    }
                }
                holder.contentTv.setText(contentStr);
                ImagerLoaderUtil.getInstance(context).displayMyImage(reportInfo.userHead, holder.headIv, R.drawable.userhead_portrait);
                // The tag carries the row position so onClick can look up the entry. It is set
                // again on every bind because this view may be recycled for another position.
                holder.headIv.setTag(position);
                // 点击头像
                holder.headIv.setOnClickListener(this);
                // The status badge is shown only when the entry carries a text colour; its label
                // is typeStr.
                if (!TextUtils.isEmpty(reportInfo.color)) {
                    holder.missionStatusTx.setVisibility(View.VISIBLE);
                    holder.missionStatusTx.setText(reportInfo.typeStr);

                    // mutate() gives this badge its own drawable state, so recolouring it does not
                    // change other views that share the same background. A colour string that
                    // Color.parseColor rejects, or a background that is not a GradientDrawable, is
                    // caught and ignored, leaving whatever colours were already applied.
                    try {
                        holder.missionStatusTx.setTextColor(Color.parseColor(reportInfo.color));
                        GradientDrawable myGrad = (GradientDrawable)holder.missionStatusTx.getBackground().mutate();
                        myGrad.setColor(Color.parseColor(reportInfo.backcolor));
                    }catch (Exception e){

                    }

                } else {
                    holder.missionStatusTx.setVisibility(View.GONE);
                }
                break;
            case 1:
                switch (reportInfo.ifRead){
                    case 0:
                        holder1.pointView.setVisibility(View.VISIBLE);
                        holder1.readCountTv.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder1.pointView.setVisibility(View.GONE);
                        holder1.readCountTv.setVisibility(View.VISIBLE);
                        holder1.readCountTv.setText(reportInfo.readCount+"人已读");
                        break;
                }
                holder1.nameTv.setText(reportInfo.userName);
                holder1.timeTv.setText(reportInfo.time);
                if (TextUtils.isEmpty(reportInfo.projectName)) {
                    holder1.projectname_tx.setVisibility(View.GONE);
                } else {
                    holder1.projectname_tx.setVisibility(View.VISIBLE);
                    holder1.projectname_tx.setText(reportInfo.projectName);
                }
                holder1.titleTv.setText(reportInfo.missionTitle);
                if (TextUtils.isEmpty(reportInfo.executorStr)) {
                    holder1.executorTx.setVisibility(View.GONE);
                } else {
                    holder1.executorTx.setVisibility(View.VISIBLE);
                    holder1.executorTx.setText(reportInfo.executorStr);
                }
                // Setting the background resource again on each bind discards any fill colour that
                // a previous entry applied to this recycled badge.
                holder1.missionStatusTx.setBackgroundResource(R.drawable.shape_workreport_mission_item);
                // Entries with a positive cspId get the status icon and a fixed badge text instead
                // of the colour-driven badge. A cspStatus of 0 picks the construction icon, and
                // any other value picks the completed icon.
                if (reportInfo.cspId > 0) {
                    holder1.statusView.setVisibility(View.VISIBLE);
                    holder1.missionStatusTx.setVisibility(View.VISIBLE);
                    holder1.missionStatusTx.setText("进度生成任务");
                    if(reportInfo.cspStatus == 0){
                        holder1.statusView.setBackgroundResource(R.mipmap.icon_construction_nor);
                    }else {
                        holder1.statusView.setBackgroundResource(R.mipmap.icon_completed_dis);
                    }
                } else {
                    // Both views are hidden first; the badge is shown again only if the entry has
                    // a text colour.
                    holder1.statusView.setVisibility(View.GONE);
                    holder1.missionStatusTx.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(reportInfo.color)) {
                        holder1.missionStatusTx.setVisibility(View.VISIBLE);
                        holder1.missionStatusTx.setText(reportInfo.typeStr);

                        try {
                            holder1.missionStatusTx.setTextColor(Color.parseColor(reportInfo.color));
                            GradientDrawable myGrad = (GradientDrawable)holder1.missionStatusTx.getBackground().mutate();
                            myGrad.setColor(Color.parseColor(reportInfo.backcolor));
                        }catch (Exception e){

                        }

                    }
                }
                // Applies the same four-line clipping as the daily layout, here to the text that
                // Utils.isContentHtml derives from the content.
                String contentStr1 = Utils.isContentHtml(reportInfo.content).toString();
                Paint paint1 = holder1.contentTv.getPaint();
                float allStrWidth1 = paint1.measureText(contentStr1);
                float contentMeasureWdith1 = (float)context.getResources().getDisplayMetrics().widthPixels - Utils.dp2px(context,28);
                StringBuffer contentBuffer1 = new StringBuffer();
                if(allStrWidth1>contentMeasureWdith1*4){
                    int i=0;
                    while (paint1.measureText(contentBuffer1.toString())<contentMeasureWdith1*3.9f && contentStr1.length()>i){
                        contentBuffer1.append(contentStr1.substring(i,i+1));
                        i++;
                    }
                    String realStr = contentBuffer1.toString();
                    if(!realStr.endsWith("…") && realStr.length()>3){
                        realStr = realStr.substring(0,realStr.length()-3)+"…";
                        contentStr1 = realStr;
                    }
                }
                holder1.contentTv.setText(contentStr1);
                // Type-1 avatars get no tag or click listener in this adapter, so onClick is
                // reached only from type-0 rows.
                ImagerLoaderUtil.getInstance(context).displayMyImage(reportInfo.userHead, holder1.headIv, R.drawable.userhead_portrait);

                break;
        }
        // measure(0,0) passes UNSPECIFIED constraints for both dimensions, so getMeasuredHeight is
        // the row's natural height for the content just bound.
        contentView.measure(0,0);
        // Removing the id before putting it moves it to the end of the map's insertion order; a
        // plain put on an existing key would keep the key's old position.
        measure.remove(reportInfo.id);
        measure.put(reportInfo.id,contentView.getMeasuredHeight());
        return contentView;
    }


    /**
     * Cached child views for the daily (type 0) layout.
     */
    private class ThisHolder {
        ImageHeadView headIv;
        TextView nameTv; // 汇报人姓名
        TextView timeTv; // 汇报时间
        TextView contentTv; // 汇报内容
        TextView readCountTv;
        TextView projectname_tx;
        TextView classTv; // 汇报类别
        TextView missionStatusTx;
        View pointView;
    }

    /**
     * Cached child views for the mission (type 1) layout. Its content view is a
     * ReoprtMeasureTextView, and it adds title, executor and status-icon views.
     */
    private class ThisHolder1 {

        ImageHeadView headIv;
        TextView nameTv; // 汇报人姓名
        TextView timeTv; // 汇报时间
        ReoprtMeasureTextView contentTv; // 汇报内容
        TextView projectname_tx;
        TextView readCountTv;
        TextView titleTv; // 汇报的标题
        TextView executorTx;
        TextView missionStatusTx;
        View statusView;
        View pointView;
    }


    @Override
    public void onClick(View v) {
        // Only the avatar id is handled, and the row position is the Integer tag that getView set.
        switch (v.getId()) {
            case R.id.iv_head:
                // 点击汇报人的头像
                if (list.get((int) v.getTag()).userinfoId > 0) {
                    // Reached only for a positive userinfoId. The extras carry that entry's user
                    // name as title, user id, regular flag, project id and project name.
                    Intent intent = new Intent(context, ReportUserInfoActivity.class);
                    intent.putExtra("title", list.get((int) v.getTag()).userName);
                    intent.putExtra("userId", list.get((int) v.getTag()).userinfoId);
                    intent.putExtra("isRegular", list.get((int) v.getTag()).isRegular);
                    intent.putExtra("projectId",list.get((int)v.getTag()).projectId);
                    intent.putExtra("projectName",list.get((int)v.getTag()).projectNameStr);
                    context.startActivity(intent);
                }
                break;
        }
    }

}
