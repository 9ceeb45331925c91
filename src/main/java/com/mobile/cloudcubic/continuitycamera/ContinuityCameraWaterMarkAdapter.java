/*
 * Adapts a list of WaterMarkEntity values to a plain list view, one text row per entry showing its
 * name and content joined by a full-width colon. The list is held by reference, so the owner's
 * changes show once the owner notifies the adapter.
 */
package com.mobile.cloudcubic.continuitycamera;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.continuitycamera.utils.WaterMarkEntity;

import java.util.List;

//多条水印适配器
public class ContinuityCameraWaterMarkAdapter extends BaseAdapter {

    // 填充数据的list
    private List<WaterMarkEntity> general;
    // 上下文
    private Activity mContext;

    public ContinuityCameraWaterMarkAdapter(Activity context, List<WaterMarkEntity> general) {
        this.mContext = context;
        this.general = general;
    }

    @Override
    public int getCount() {
        return general.size();
    }

    @Override
    public Object getItem(int position) {
        return general.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an entry's id changes when entries move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A row passed back by the list view is reused with its cached TextView; only new rows are
        // inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.continuitycamera_continutitycamera_new_watermark_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null or empty name or content falls back to the placeholder for an unfilled title or
        // content, e.g. name "Site" with empty content shows "Site：内容未填写".
        holder.name.setText((TextUtils.isEmpty(general.get(position).name) ? "标题未填写" : general.get(position).name) + "：" + (TextUtils.isEmpty(general.get(position).content) ? "内容未填写" : general.get(position).content));
        return convertView;
    }

    class ViewHolder {
        public TextView name;
    }
}
