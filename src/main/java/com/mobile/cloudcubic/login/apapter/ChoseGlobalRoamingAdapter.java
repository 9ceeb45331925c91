/*
 * Feeds a list of regions, each row showing the region's name and its code. A header letter
 * appears only on the first row of each run of rows that share the same letter, which is taken
 * from PinyinUtils.getCopyLetter2. getLetterPosition looks up a map from letter to row index that
 * the caller supplies, so a letter index beside the list can jump to a group. Rows are recycled
 * through a ViewHolder stored in each view's tag.
 */
package com.mobile.cloudcubic.login.apapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.login.utils.GlobalRoaming;

import java.util.HashMap;
import java.util.List;

/**
 * @说明: 选择全球区域
 */
public class ChoseGlobalRoamingAdapter extends BaseAdapter {
    private LayoutInflater inflater;//界面赋值类
    private List<GlobalRoaming> mCities;// 区域列表
    private Activity mContext;
    /**
     * Supplied by the caller and only read here, so its positions must match the order of mCities.
     */
    private HashMap<String, Integer> letterIndexes;//记录索引位置

    public ChoseGlobalRoamingAdapter(Activity context, List<GlobalRoaming> cityList, HashMap<String, Integer> letterIndexes) {
        this.mContext = context;
        this.mCities = cityList;
        inflater = LayoutInflater.from(context);
        this.letterIndexes = letterIndexes;
    }

    /**
     * Returns the stored row index for the letter, or -1 when the map has no entry for it.
     */
    public int getLetterPosition(String letter) {//根据首字母位置，判断位置索引
        Integer integer = letterIndexes.get(letter);
        return integer == null ? -1 : integer;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list means the list never calls getView, which reads mCities
        // without a null check.
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public GlobalRoaming getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.login_decorate_choseglobalroaming_item, parent, false);
            holder = new ViewHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
            holder.global = (TextView) convertView.findViewById(R.id.plan_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(mCities.get(position).zh);
        String str1 = PinyinUtils.getCopyLetter2(mCities.get(position).pinyin, mCities.get(position).zh);// 当前首字母
        // The first row is compared against an empty string, so it shows its header whenever its
        // own letter is not empty.
        String str2 = position >= 1 ? PinyinUtils.getCopyLetter2(mCities.get(position - 1).pinyin, mCities.get(position - 1).zh) : "";//前一个首字母
        if (!TextUtils.equals(str1, str2)) {// 当首字母与前一个不相等时，显示首字母
            holder.letter.setVisibility(View.VISIBLE);
            // Any letter value containing "常" gets the fixed header "常用" instead of the raw value.
            if (str1.contains("常")) {
                holder.letter.setText("常用");
            } else {
                holder.letter.setText(str1);
            }
        } else {
            // Must be set explicitly because a recycled view may still show the header of the row
            // it held before.
            holder.letter.setVisibility(View.GONE);
        }
        // Stores the row position on the name view so it can be read back from that view later.
        holder.name.setTag(position);
        holder.global.setText(mCities.get(position).code);
        return convertView;
    }

    public static class ViewHolder {
        TextView letter;
        TextView name;
        TextView global;
    }
}
