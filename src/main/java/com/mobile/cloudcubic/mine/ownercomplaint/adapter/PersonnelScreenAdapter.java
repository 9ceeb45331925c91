/*
 * Binds a grid of receiver names from ChangeScreen entries and styles each cell by its state. This
 * adapter only reads state; it never changes it.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;

import java.util.List;

/**
 * The receivers of a new complaint as a grid of names; a chosen one (state 1) is shown blue.
 */
public class PersonnelScreenAdapter extends BaseAdapter {
    private Context mContext;
    private List<ChangeScreen> mList;
    private LayoutInflater mInflater;

    public PersonnelScreenAdapter(Context context, List<ChangeScreen> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mine_screen_text_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.screen_name_tx);
        ChangeScreen entity = mList.get(position);
        name.setText(entity.name);
        // Both branches set text colour and background, so a recycled cell never keeps the chosen
        // style of the name it showed before. Any state other than 1, such as 0 or 2, gets the
        // framed look.
        if (entity.state == 1) {
            name.setTextColor(mContext.getResources().getColor(R.color.white));
            name.setBackgroundColor(mContext.getResources().getColor(R.color.Blue_Btn_Tx_Stare));
        } else {
            name.setTextColor(mContext.getResources().getColor(R.color.purpose_important_color_212121));
            name.setBackgroundResource(R.drawable.shape_all_screen_button_frame);
        }
        return convertView;
    }
}
