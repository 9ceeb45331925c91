/*
 * Binds a list of Insurance beans to recycled list rows, one policy per row. getView fills the
 * texts from the bean and adds up to two click actions. When insurancePhone is present, the phone
 * line passes the number, the callback and projectId to DialPhoneConstants. When insuranceFileUrl
 * is present, the file line wraps the resolved URL in a one-item file list for FileLoaderUtil. The
 * list, project id and callback are fixed at construction, and the caller keeps the list and calls
 * notifyDataSetChanged after changing it.
 */
package com.mobile.cloudcubic.home.project.dynamic.insurance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a project's insurance policies: company, status, policy number, period and premiums.
 * The phone line dials the insurer (the call is recorded on the project, reported to the given
 * callback), and the file line opens the policy file.
 */
public class InsuranceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied; a null list shows as empty because getCount returns 0.
     */
    private List<Insurance> mList;
    private int projectId;
    private HttpManagerIn callback;

    public InsuranceAdapter(Context context, List<Insurance> list, int projectId, HttpManagerIn callback) {
        this.context = context;
        this.mList = list;
        this.projectId = projectId;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws for a position outside the list; the ListView only asks for positions below
        // getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a policy when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the visibility of the phone and file lines is set on both branches
        // below: a reused row may have had either line hidden or shown.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_insurance_item, parent, false);
        }
        // Final so the click listeners below can capture this row's bean; each bind installs new
        // listeners, replacing those left by the row's previous policy.
        final Insurance bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.name);
        TextView status = (TextView) convertView.findViewById(R.id.order_status);
        status.setText(bean.statusStr);
        // Color.parseColor throws on null or a malformed string; catching it lets the row still
        // bind, and the status text keeps the colour the view already had.
        try {
            status.setTextColor(Color.parseColor(bean.statusFontColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) convertView.findViewById(R.id.tv_order_number)).setText("保单号：" + bean.certificate);
        ((TextView) convertView.findViewById(R.id.tv_order_date)).setText("保险期间：" + bean.period);
        ((TextView) convertView.findViewById(R.id.tv_order_amount)).setText("责任险：" + bean.premium + "    安装工程险：" + bean.works);
        ((TextView) convertView.findViewById(R.id.money_tx)).setText("总保费：" + bean.total);
        TextView phone = (TextView) convertView.findViewById(R.id.tv_content);
        // TextUtils.isEmpty treats null and "" alike, so a policy without a number hides the line
        // instead of showing a bare label.
        if (TextUtils.isEmpty(bean.insurancePhone)) {
            phone.setVisibility(View.GONE);
        } else {
            phone.setVisibility(View.VISIBLE);
            phone.setText("保险公司电话：" + bean.insurancePhone);
            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read from the captured bean at tap time.
                    DialPhoneConstants.getInstance().setDial(context, bean.insurancePhone, callback, projectId);
                }
            });
        }
        TextView file = (TextView) convertView.findViewById(R.id.file_name);
        if (TextUtils.isEmpty(bean.insuranceFileUrl)) {
            file.setVisibility(View.GONE);
        } else {
            file.setVisibility(View.VISIBLE);
            file.setText("查看保单");
            file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previewer takes a list and a start index, so the single policy file is
                    // wrapped as a one-element list opened at index 0.
                    ArrayList<FileProjectDynamic> files = new ArrayList<>();
                    FileProjectDynamic entity = new FileProjectDynamic();
                    // The stored value goes through Utils.getImageFileUrl first rather than to the
                    // previewer as it is.
                    entity.url = Utils.getImageFileUrl(bean.insuranceFileUrl);
                    files.add(entity);
                    FileLoaderUtil.getInstance(context).mFindFile(files, 0, "保单预览");
                }
            });
        }
        return convertView;
    }
}
