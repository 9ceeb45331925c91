/*
 * The base binds the name and the tap. This subclass then fills the kind badge and the time for
 * the same entry, and only if the row layout has those views.
 */
package com.mobile.cloudcubic.customer_haier.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.mobile.cloudcubic.customer_haier.user.entity.SelfAlarmEntity;

import java.util.List;

/**
 * The exceptions of a project (a node, a delay, a change): a chip each, its kind on a badge of the kind's colour, its name and time; a tap acts on it.
 * Joined to {@link HaierSelfAlarmDetailsAdapter}: it adds the kind badge and the time.
 */
public class HaierSelfAlarmDetails2Adapter extends HaierSelfAlarmDetailsAdapter {

    public HaierSelfAlarmDetails2Adapter(Context context, int resource, List<SelfAlarmEntity> list) {
        super(context, resource, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The base must run first: it binds the name and installs the tap listener that this
        // subclass keeps.
        super.onBindViewHolder(holder, position);
        SelfAlarmEntity entity = mList.get(position);
        // The views are null when the layout passed in lacks type_tx or time_tx. The checks let
        // the same subclass run with the plain chip.
        if (holder.type != null) {
            holder.type.setText(entity.typeStr);
            if (!TextUtils.isEmpty(entity.statusbackcolor)) {
                // The colour string must be in Color.parseColor form, such as #FF6600 or
                // #80FF6600. An empty value leaves the badge's current background as it is.
                holder.type.setBackgroundColor(Color.parseColor(entity.statusbackcolor));
            }
        }
        if (holder.time != null) {
            holder.time.setText(entity.time);
        }
    }
}
