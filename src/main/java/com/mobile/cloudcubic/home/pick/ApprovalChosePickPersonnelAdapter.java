/*
 * Binds personnel rows for single choice: each row shows personnelName, the account holder name,
 * the phone and, when present, the bank name and account. A letter header appears only on the
 * first row of each initial. A click reports the row's id, a combined label and its type to one
 * listener, then refreshes the list. getLetterPosition lets a side bar jump to the first row of a
 * letter, using an index map the owner fills.
 */
package com.mobile.cloudcubic.home.pick;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;

import java.util.HashMap;
import java.util.List;

public class ApprovalChosePickPersonnelAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity mContext;
    private List<Plan> mCities;// 人员对象集合
    private LayoutInflater inflater;
    /**
     * Letter-to-first-row map owned and filled by the caller; this adapter only reads it.
     */
    private HashMap<String, Integer> letterIndexes;
    private String[] sections;

    public ApprovalChosePickPersonnelAdapter(Activity mContext, List<Plan> mCities, HashMap<String, Integer> letterIndexes, String[] sections) {
        this.mContext = mContext;
        this.mCities = mCities;
        inflater = LayoutInflater.from(mContext);
        this.letterIndexes = letterIndexes;
        this.sections = sections;
    }

    /**
     * 根据分类的首字母获取其第一次出现该首字母的位置，没有则返回-1
     */
    public int getLetterPosition(String letter) {
        Integer integer = letterIndexes.get(letter);

        // Example: with the map {A:0, B:1}, B gives 1 and Z gives -1.
        return integer == null ? -1 : integer;
    }

    /**
     * 获取指定位置的分类字母
     */
    public String getLetterName(int position) {
        return sections[position];
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public Plan getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            // Rows are inflated once and their views cached in a ViewHolder tag; recycled rows
            // reuse it, so every field below is set on each call to replace the previous row's
            // values.
            convertView = inflater.inflate(R.layout.home_pick_approvalchosepersonnellist_item, parent, false);
            mHolder = new ViewHolder();
            mHolder.letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
            mHolder.name = (TextView) convertView.findViewById(R.id.name_tx);
            mHolder.supplier = (TextView) convertView.findViewById(R.id.supplier_tx);
            mHolder.username = (TextView) convertView.findViewById(R.id.usermobile_tx);
            mHolder.bankname = (TextView) convertView.findViewById(R.id.bankname_tx);
            mHolder.money = (TextView) convertView.findViewById(R.id.money_tx);
            mHolder.click_rela = convertView.findViewById(R.id.click_rela);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.name.setText(mCities.get(position).personnelName);

        // The header is worked out from the neighbouring row with getCopyLetter, not read from
        // sections, so it shows only where the letter changes. Example: letters A, A, B show
        // headers on rows 0 and 2.
        String currentLetter = PinyinUtils.getCopyLetter(mCities.get(position).getPinyin());
        String previousLetter = position >= 1 ? PinyinUtils.getCopyLetter(mCities.get(position - 1).getPinyin()) : "";
        if (!TextUtils.equals(currentLetter, previousLetter)) {
            mHolder.letter.setVisibility(View.VISIBLE);
            mHolder.letter.setText(currentLetter);
        } else {
            mHolder.letter.setVisibility(View.GONE);
        }
        mHolder.supplier.setText(mCities.get(position).getName());
        mHolder.money.setText(mCities.get(position).commonTelephone);
        // Empty bank fields hide their views, and both branches set visibility so a recycled row
        // never keeps the previous row's state.
        if (TextUtils.isEmpty(mCities.get(position).bankName)) {
            mHolder.username.setVisibility(View.GONE);
        } else {
            mHolder.username.setVisibility(View.VISIBLE);
        }
        mHolder.username.setText(mCities.get(position).bankName);
        if (TextUtils.isEmpty(mCities.get(position).bankAccount)) {
            mHolder.bankname.setVisibility(View.GONE);
        } else {
            mHolder.bankname.setVisibility(View.VISIBLE);
        }
        mHolder.bankname.setText(mCities.get(position).bankAccount);
        // The position is stored on the clickable area so one shared onClick can find the row.
        mHolder.click_rela.setTag(position);
        mHolder.click_rela.setOnClickListener(this);
        return convertView;
    }

    public static class ViewHolder {
        TextView letter;//分类字母
        public TextView name;
        public TextView supplier;
        public TextView username; //开户行
        public TextView bankname; //开户账号
        public TextView money; //电话
        public RelativeLayout click_rela;
    }

    public interface OnCopyClickListener {
        void onCopyClick(String Id, String plan, String type);
    }

    private OnCopyClickListener onCityClickListener;

    public void setOnCityClickListener(OnCopyClickListener listener) {
        this.onCityClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        Integer tag = (Integer) view.getTag();
        if (onCityClickListener != null) {
            // Example: personnelName X and name Y give the label "X,开户姓名：Y".
            onCityClickListener.onCopyClick(String.valueOf(mCities.get(tag).getId()), mCities.get(tag).personnelName + ",开户姓名：" + mCities.get(tag).getName(), mCities.get(tag).getType());
        }
        // The refresh runs even when no listener is set.
        notifyDataSetChanged();
    }
}
