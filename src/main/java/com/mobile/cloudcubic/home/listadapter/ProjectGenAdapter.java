/*
 * Binds each ProjectGen to a row inflated from the resource id the caller passes, so one adapter
 * serves any layout that carries the five modular_* views. getView inflates a row only when none
 * is recycled, and caches its views in ViewHolder through the row's tag. Every field is then set
 * on each call, so no value from a previously shown project is left on a reused row.
 */
package com.mobile.cloudcubic.home.listadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.entity.ProjectGen;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * Project rows in the given row layout: picture, project name, client (with mobile), address and
 * company. The list is the caller's own, changed in place and followed by notifyDataSetChanged.
 */
public class ProjectGenAdapter extends BaseAdapter {

    private Context mContext;
    private List<ProjectGen> mList;
    private int mResource;

    public ProjectGenAdapter(Context context, List<ProjectGen> list, int resource) {
        this.mContext = context;
        this.mList = list;
        this.mResource = resource;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView do no check of their own and rely on
        // ListView asking only for positions below this count.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ProjectGen getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResource, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.modular_img);
            holder.name = (TextView) convertView.findViewById(R.id.modular_name_tx);
            holder.client = (TextView) convertView.findViewById(R.id.modular_client_tx);
            holder.address = (TextView) convertView.findViewById(R.id.modular_address_tx);
            holder.company = (TextView) convertView.findViewById(R.id.modular_company_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProjectGen entity = mList.get(position);
        holder.name.setText(entity.getProjectname());
        // Client name and mobile share one line, separated by two spaces. A null name with a
        // mobile gives the two spaces followed by the mobile, and an empty mobile leaves just the
        // name.
        String client = entity.getClientname() == null ? "" : entity.getClientname();
        if (!TextUtils.isEmpty(entity.getContactMobile())) {
            client = client + "  " + entity.getContactMobile();
        }
        holder.client.setText(client);
        holder.address.setText(entity.getProjectaddress());
        holder.company.setText(entity.getCompanyname());
        // The company line is hidden when empty. It must be made visible again here, because the
        // row may be recycled from one where it was hidden.
        holder.company.setVisibility(TextUtils.isEmpty(entity.getCompanyname()) ? View.GONE : View.VISIBLE);
        // For an empty path the default picture is set directly, so a recycled row never keeps the
        // previous project's image. Otherwise the path goes through Utils.getImageFileUrl, with
        // the same default as the fallback.
        if (TextUtils.isEmpty(entity.getImgPath())) {
            holder.img.setImageResource(R.drawable.defaultproject);
        } else {
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(Utils.getImageFileUrl(entity.getImgPath()), holder.img,
                    R.drawable.defaultproject);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView img;
        TextView name, client, address, company;
    }
}
