/*
 * A ListView adapter for camera rows that reuses inflated rows through a tag-held ViewHolder. Each
 * bind refills every view, because recycled rows keep the previous camera's state. The playback
 * and share buttons carry their row position as a view tag and share this adapter as click
 * listener; onClick turns a tap into an IntentFace call. The service line comes from serviceText,
 * which decides between expired and remaining days from lastday.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.videocamera.entity.Equipment;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * The cameras of the monitoring lists: picture, name, project, whether the camera is on line,
 * how long its service lasts, and two buttons, playback and share (share only where the camera
 * may be shared). The buttons report the row through {@link IntentFace}; a tap on the row itself
 * is the list's item click (live view).
 */
public class MonitoringCenterAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private List<Equipment> mList;
    private LayoutInflater inflater;
    private IntentFace intentFace;

    public MonitoringCenterAdapter(Context context, List<Equipment> list) {
        this.mContext = context;
        this.mList = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setInterface(IntentFace intentFace) {
        this.intentFace = intentFace;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        // Inflates and caches the views only for a new row; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_coordination_videocamera_monitoring_item, parent, false);
            holder = new ViewHolder();
            holder.deviceImg = (ImageView) convertView.findViewById(R.id.device_img);
            holder.nameTx = (TextView) convertView.findViewById(R.id.device_name_tx);
            holder.projectTx = (TextView) convertView.findViewById(R.id.device_project_tx);
            holder.onlineView = convertView.findViewById(R.id.device_online_view);
            holder.onlineTx = (TextView) convertView.findViewById(R.id.device_online_tx);
            holder.timeTx = (TextView) convertView.findViewById(R.id.device_time_tx);
            holder.vodTx = (TextView) convertView.findViewById(R.id.device_vod_tx);
            holder.shareTx = (TextView) convertView.findViewById(R.id.device_share_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Equipment entity = mList.get(position);
        // The loading drawable is shown until the camera picture arrives.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.imgUrl, holder.deviceImg, R.drawable.misc_image_loading);
        holder.nameTx.setText(entity.name);
        // An empty or null project name shows "未绑定项目" instead of a blank.
        holder.projectTx.setText(TextUtils.isEmpty(entity.projectName) ? "未绑定项目" : entity.projectName);
        // Only isonline == 1 counts as online; any other value, 0 included, is shown as offline.
        if (entity.isonline == 1) {
            holder.onlineView.setBackgroundResource(R.drawable.misc_device_online);
            holder.onlineTx.setText("在线");
            holder.onlineTx.setTextColor(mContext.getResources().getColor(R.color.misc_green));
        } else {
            holder.onlineView.setBackgroundResource(R.drawable.misc_device_offline);
            holder.onlineTx.setText("离线");
            holder.onlineTx.setTextColor(mContext.getResources().getColor(R.color.misc_text_gray));
        }
        holder.timeTx.setText(serviceText(entity));
        // Red marks an expired camera, which is the same "0" test serviceText uses. Any other
        // lastday, including null, stays gray.
        holder.timeTx.setTextColor(mContext.getResources().getColor(
                "0".equals(entity.lastday) ? R.color.misc_red : R.color.misc_text_gray));
        // The share button appears only when isShare is 1.
        holder.shareTx.setVisibility(entity.isShare == 1 ? View.VISIBLE : View.GONE);
        // The position is stored on every bind, because a recycled button would otherwise report
        // the row it showed before.
        holder.vodTx.setTag(position);
        holder.vodTx.setOnClickListener(this);
        holder.shareTx.setTag(position);
        holder.shareTx.setOnClickListener(this);
        return convertView;
    }

    /**
     * "已到期" when no day of service is left, otherwise the end date and the days left.
     */
    static String serviceText(Equipment entity) {
        // "0" wins over everything else: even with a deadline set, the text is just "已到期".
        if ("0".equals(entity.lastday)) {
            return "已到期";
        }
        // Each part is added only when present, and two spaces separate them. A deadline D with
        // lastday "12" gives "到期：D  剩余12天". Only lastday "12" gives "剩余12天". Both empty gives "".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(entity.deadline)) {
            sb.append("到期：").append(entity.deadline);
        }
        if (!TextUtils.isEmpty(entity.lastday)) {
            if (sb.length() > 0) {
                sb.append("  ");
            }
            sb.append("剩余").append(entity.lastday).append("天");
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // With no IntentFace set, taps on the buttons do nothing.
        if (intentFace == null) {
            return;
        }
        // The tag is the Integer set in getView; the view id decides which callback gets it.
        int position = (Integer) v.getTag();
        if (v.getId() == R.id.device_vod_tx) {
            intentFace.onVodClick(position);
        } else if (v.getId() == R.id.device_share_tx) {
            intentFace.onShareClick(position);
        }
    }

    /**
     * The buttons of a camera row.
     */
    public interface IntentFace {
        /** Share the camera's live view. */
        void onShareClick(int position);

        /** Open the camera's recordings. */
        void onVodClick(int position);
    }

    /**
     * Holds the row's views, so findViewById runs once per inflated row.
     */
    class ViewHolder {
        ImageView deviceImg;
        TextView nameTx, projectTx, onlineTx, timeTx, vodTx, shareTx;
        View onlineView;
    }
}
