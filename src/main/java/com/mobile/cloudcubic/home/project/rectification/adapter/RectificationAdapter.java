/*
 * Renders a list of ProjectAcceptanceBean records as rows showing stage name, date, type, a
 * colored state badge and an optional e-signature badge. Rows are recycled through a ViewHolder
 * stored in the view tag. getView restyles both badges from the bean's numeric newstate and
 * esignStatus codes, and the prefix of the type line depends on ProjectDisUtils.getAppPackType().
 */
package com.mobile.cloudcubic.home.project.rectification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectAcceptanceBean;
import com.mobile.cloudcubic.utils.ProjectDisUtils;

import java.util.List;

public class RectificationAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Kept by reference; getCount reads its size directly, so a null list fails on the first
     * getCount call.
     */
    private List<ProjectAcceptanceBean> datas;

    public RectificationAdapter(Context context, List<ProjectAcceptanceBean> list) {
        this.context = context;
        this.datas = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are plain positions, so an item's id changes when entries before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Views are looked up once per inflated row and cached in the tag. Recycled rows skip
        // inflation and reuse the cached references.
        if (convertView == null) {
            // With a null parent, the layout_width and layout_height set on the item root in XML
            // are not applied.
            convertView = mInflater.inflate(R.layout.home_project_dynamic_project_rectification_item, null);
            mHolder = new ViewHolder();
            mHolder.stageName = (TextView) convertView.findViewById(R.id.stage_name);//阶段名称
            mHolder.acceptanceDate = (TextView) convertView.findViewById(R.id.acceptance_date);//整改日期
            mHolder.acceptanceTime = (TextView) convertView.findViewById(R.id.acceptance_time);//整改类型
            mHolder.acceptanceState = (TextView) convertView.findViewById(R.id.acceptance_state);//整改状态
            mHolder.contractESign = (TextView) convertView.findViewById(R.id.contractesign_info);//合同标签
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.stageName.setText(datas.get(position).name);//阶段名称
        mHolder.acceptanceDate.setText(datas.get(position).markDate);//整改日期
        // Pack type 13 uses the 项目类型： prefix; any other value uses 类型：.
        if (ProjectDisUtils.getAppPackType() == 13) {
            mHolder.acceptanceTime.setText("项目类型：" + datas.get(position).typeStr);
        } else {
            mHolder.acceptanceTime.setText("类型：" + datas.get(position).typeStr);
        }
        mHolder.acceptanceState.setText(" " + datas.get(position).newstateStr + " ");//整改状态
        // Codes 0, 1, 3 and 5 give white text on blue, red, green and red backgrounds, while 2 and
        // 4 use the light gray background with different text colors. A code outside 0 to 5 sets
        // neither color nor background, so a recycled row keeps the previous row's badge style.
        if (datas.get(position).newstate == 0) {
            mHolder.acceptanceState.setTextColor(context.getResources().getColor(R.color.white));
            mHolder.acceptanceState.setBackgroundResource(R.drawable.munifameblue);
        } else if (datas.get(position).newstate == 1) {
            mHolder.acceptanceState.setTextColor(context.getResources().getColor(R.color.white));
            mHolder.acceptanceState.setBackgroundResource(R.drawable.munifamered);
        } else if (datas.get(position).newstate == 2) {
            mHolder.acceptanceState.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            mHolder.acceptanceState.setBackgroundResource(R.drawable.munifamegray_linght);
        } else if (datas.get(position).newstate == 3) {
            mHolder.acceptanceState.setTextColor(context.getResources().getColor(R.color.white));
            mHolder.acceptanceState.setBackgroundResource(R.drawable.munifamegreen);
        } else if (datas.get(position).newstate == 4) {
            mHolder.acceptanceState.setTextColor(context.getResources().getColor(R.color.wuse33));
            mHolder.acceptanceState.setBackgroundResource(R.drawable.munifamegray_linght);
        } else if (datas.get(position).newstate == 5) {
            mHolder.acceptanceState.setTextColor(context.getResources().getColor(R.color.white));
            mHolder.acceptanceState.setBackgroundResource(R.drawable.munifamered);
        }
        // The row background is set in both branches, so recycling never carries it over: code 4
        // rows get background_all and all others background_white.
        if (datas.get(position).newstate == 4) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.background_all));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.background_white));
        }

        // The e-sign text is set even when the badge ends up hidden.
        mHolder.contractESign.setText(" " + datas.get(position).esignStatusStr + " ");
        // When isShowesign is 1, the badge is shown and styled by esignStatus: 0 gray, 1 yellow, 2
        // red, with other status values keeping the recycled style. Any other isShowesign hides it
        // with INVISIBLE, which, unlike GONE, keeps its space in the row layout.
        if (datas.get(position).isShowesign == 1) {
            if (datas.get(position).esignStatus == 0) {
                mHolder.contractESign.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                mHolder.contractESign.setBackgroundResource(R.drawable.munifamegray_linght);
            } else if (datas.get(position).esignStatus == 1) {
                mHolder.contractESign.setTextColor(context.getResources().getColor(R.color.white));
                mHolder.contractESign.setBackgroundResource(R.drawable.munifameyellow);
            } else if (datas.get(position).esignStatus == 2) {
                mHolder.contractESign.setTextColor(context.getResources().getColor(R.color.white));
                mHolder.contractESign.setBackgroundResource(R.drawable.munifamered);
            }
            mHolder.contractESign.setVisibility(View.VISIBLE);
        } else {
            mHolder.contractESign.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView stageName;//阶段名称
        TextView acceptanceDate;//整改日期
        TextView acceptanceTime;//整改类型
        TextView acceptanceState;//整改状态
        TextView contractESign;//合同电子签
    }
}
