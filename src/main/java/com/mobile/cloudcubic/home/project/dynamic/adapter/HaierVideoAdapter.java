/*
 * ListView adapter for a list of Equipment devices, using a row layout chosen by the caller. Each
 * row shows the device image, its name, its project name and, when positive, a pending-live count.
 * Some views change with the isonline status code. The project name is greyed out when the device
 * has no project.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.videocamera.entity.Equipment;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

public class HaierVideoAdapter extends BaseAdapter {
    private Context mContext;
    private List<Equipment> lists;
    private LayoutInflater inflater;
    /**
     * The caller's layout must contain every view ID looked up in getView.
     */
    private int resourceId;
    private int id;

    class ViewHolder {
        ImageActi mDeviceImg;
        View mDeviceOnlineView, mDviceView;
        TextView mDeviceNameTx;
        TextView mProjectNameTx, mOverTimeTx;
    }

    public HaierVideoAdapter(Context con, List<Equipment> speed, int generalpurposeItem, int id) {
        super();
        mContext = con;
        lists = speed;
        this.id = id;
        resourceId = generalpurposeItem;
        // The inflater is fetched once here and reused for every row.
        inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItem are never asked for a position.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.mDeviceImg = (ImageActi) convertView.findViewById(R.id.icon_device_img);
            holder.mDeviceOnlineView = convertView.findViewById(R.id.icon_device_online_view);
            holder.mDviceView = convertView.findViewById(R.id.icon_device_view);
            holder.mDeviceNameTx = (TextView) convertView.findViewById(R.id.device_name_tx);
            holder.mProjectNameTx = (TextView) convertView.findViewById(R.id.project_name_tx);
            holder.mOverTimeTx = (TextView) convertView.findViewById(R.id.loading_count_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The live-state mipmap stands in while the image loads or when it fails.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(lists.get(position).imgUrl, holder.mDeviceImg, R.mipmap.icon_project_video_live_state);
        holder.mDeviceNameTx.setText(lists.get(position).name);
        holder.mProjectNameTx.setText(lists.get(position).projectName);
        // Example: videoCount 3 shows the label with 3 after it. Zero or less hides the label, and
        // the hiding has to be explicit because a recycled view may have shown it.
        if (lists.get(position).videoCount > 0) {
            holder.mOverTimeTx.setVisibility(View.VISIBLE);
            holder.mOverTimeTx.setText("待直播：" + lists.get(position).videoCount);
        } else {
            holder.mOverTimeTx.setVisibility(View.GONE);
        }
        // Codes 1 and 2 show mDviceView and give the badge a different background each, 0 hides
        // mDviceView, and any other value leaves both views as the recycled row had them.
        if (lists.get(position).isonline == 1) {
            holder.mDviceView.setVisibility(View.VISIBLE);
            holder.mDeviceOnlineView.setBackgroundResource(R.mipmap.icon_project_video_live_cache);
        } else if (lists.get(position).isonline == 2) {
            holder.mDeviceOnlineView.setBackgroundResource(R.mipmap.icon_project_video_live_live);
            holder.mDviceView.setVisibility(View.VISIBLE);
        } else if (lists.get(position).isonline == 0) {
            holder.mDviceView.setVisibility(View.GONE);
        }
        // Whatever branch ran above, the badge is hidden here, so only its background changes.
        holder.mDeviceOnlineView.setVisibility(View.GONE);
        // projectid 0 marks a device with no project, and its project name is drawn in the grey
        // hint color rather than black.
        if (lists.get(position).projectid == 0) {
            holder.mProjectNameTx.setTextColor(mContext.getResources().getColor(R.color.Light_Grey_Hint_Label_Prompt));
        } else {
            holder.mProjectNameTx.setTextColor(mContext.getResources().getColor(R.color.Black_Important_text_title));
        }
        return convertView;
    }

}
