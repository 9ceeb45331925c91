/*
 * Fills a list view with one row per ContractList entry: name, code, amount, creation time, a
 * contract status label and an electronic-signature status label. getView reuses recycled rows
 * through a tagged ViewHolder and rebinds every field, choosing label text colour and frame
 * drawable from the numeric status codes. The amount and signature label are shown or collapsed
 * per entry by its isShowMoney and isShowesign flags.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.ContractList;

import java.util.List;

/**
 * 合同Adapter
 */
public class ContractAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null; getCount and getItem read it directly.
     */
    private List<ContractList> datas;
    private LayoutInflater mInflater;

    public ContractAdapter(Context context, List<ContractList> datas) {
        this.context = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the ContractList entry, while the id is just the position.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_design_details_fragment_contract_fragment_item, null);
            mHolder = new ViewHolder();
            mHolder.contractName = convertView.findViewById(R.id.contract_name);
            mHolder.contractCode = convertView.findViewById(R.id.contract_code);
            mHolder.contractMoney = convertView.findViewById(R.id.contract_money);
            mHolder.contractTime = convertView.findViewById(R.id.contract_createdtime);
            mHolder.contractState = convertView.findViewById(R.id.contract_info);
            mHolder.contractESign = convertView.findViewById(R.id.contractesign_info);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.contractName.setText(datas.get(position).name);
        // Each value gets a fixed caption, e.g. a code of HT001 reads 编号：HT001.
        mHolder.contractCode.setText("编号：" + datas.get(position).clientContractCode);
        mHolder.contractMoney.setText("金额：" + datas.get(position).price);
        // Visibility is set in both branches because a recycled row may still carry the state of a
        // different contract.
        if (datas.get(position).isShowMoney == 1) {
            mHolder.contractMoney.setVisibility(View.VISIBLE);
        } else {
            mHolder.contractMoney.setVisibility(View.GONE);
        }
        mHolder.contractTime.setText("创建：" + datas.get(position).createTime);
        // Status texts get one space on each side inside their framed backgrounds.
        mHolder.contractState.setText(" " + datas.get(position).statusStr + " ");
        mHolder.contractESign.setText(" " + datas.get(position).esignStatusStr + " ");
        // Status 0 uses grey text on a light grey frame; statuses 1 to 4 use white text on yellow,
        // blue, green and orange frames.
        if (datas.get(position).status == 0) {//0未签订（灰色）；1待签订（黄色）；2履行中（蓝色）；3已完成（绿色）；4无效（橙色）
            mHolder.contractState.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            mHolder.contractState.setBackgroundResource(R.drawable.munifamegray_linght);
        } else if (datas.get(position).status == 1) {
            mHolder.contractState.setTextColor(context.getResources().getColor(R.color.white));
            mHolder.contractState.setBackgroundResource(R.drawable.munifameyellow);
        } else if (datas.get(position).status == 2) {
            mHolder.contractState.setTextColor(context.getResources().getColor(R.color.white));
            mHolder.contractState.setBackgroundResource(R.drawable.munifameblue);
        } else if (datas.get(position).status == 3) {
            mHolder.contractState.setTextColor(context.getResources().getColor(R.color.white));
            mHolder.contractState.setBackgroundResource(R.drawable.munifamegreen);
        } else if (datas.get(position).status == 4) {
            mHolder.contractState.setTextColor(context.getResources().getColor(R.color.white));
            mHolder.contractState.setBackgroundResource(R.drawable.munifameorange);
        }
        // The signature label is coloured only when it will be shown; otherwise it is collapsed
        // with GONE.
        if (datas.get(position).isShowesign == 1) {
            // Signature states 0, 1 and 2 map to grey text on light grey, white on yellow and
            // white on red.
            if (datas.get(position).esignStatus == 0) {//电子签章状态 0未签署(灰色)  1签署中(黄色)  2签署完成(红色)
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
            mHolder.contractESign.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the six labels found once per inflated row.
     */
    class ViewHolder {
        TextView contractName;
        TextView contractCode;
        TextView contractMoney;
        TextView contractTime;
        TextView contractState;
        TextView contractESign;
    }

}
