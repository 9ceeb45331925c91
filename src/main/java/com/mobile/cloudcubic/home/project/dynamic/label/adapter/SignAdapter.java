/*
 * Lists SignInfo labels with a tick image, working out each tick from the shared selectId list
 * instead of from stored state. The screen owns selectId, selectName and the confirm TextView. It
 * changes the id list when a row is picked, then calls notifyDataSetChanged, which redraws the
 * ticks and rewrites the button text from selectId.size().
 */
package com.mobile.cloudcubic.home.project.dynamic.label.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.label.bean.SignInfo;

import java.util.List;

/**
 * Labels to pick: a row per label, ticked when its id is among selectId (the list the screen edits
 * in place); each bind also shows the count on the screen's confirm button.
 */
public class SignAdapter extends BaseAdapter {
    private Context context;
    private List<SignInfo> list;
    /**
     * Held by reference, so the ticks follow whatever the caller puts in this list; it must not be
     * null, since getView and notifyDataSetChanged both read it.
     */
    private List<String> selectId;
    private List<String> selectName;
    private TextView checkTv;

    public SignAdapter(Context context, List<SignInfo> list, List<String> selectId, List<String> selectName, TextView checkTv) {
        this.context = context;
        this.list = list;
        this.selectId = selectId;
        this.selectName = selectName;
        this.checkTv = checkTv;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // For example, three picked ids give 确定(3); a null checkTv skips only the label, and the
        // rows still refresh.
        if (checkTv != null) checkTv.setText("确定(" + selectId.size() + ")");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_label_sign_item, parent, false);
        }
        SignInfo info = list.get(position);
        // isCheck is overwritten on every bind, so it always mirrors selectId; a label with a null
        // id is never ticked, and setting isCheck elsewhere does not last past the next bind.
        info.isCheck = info.id != null && selectId.contains(info.id);
        ((TextView) convertView.findViewById(R.id.name_tx)).setText(info.name);
        ((ImageView) convertView.findViewById(R.id.check_img)).setImageResource(info.isCheck
                ? R.mipmap.icon_acceptance_single_select : R.mipmap.icon_acceptance_single_uncheck);
        return convertView;
    }
}
