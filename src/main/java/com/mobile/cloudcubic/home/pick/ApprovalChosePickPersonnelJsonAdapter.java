/*
 * Shows a list of people from the caller's Plan list. Each row shows a name, the plan's bankName,
 * its commonTelephone, and a bank account and personnelName line that is hidden when empty. A
 * letter header is shown whenever a row's pinyin initial differs from the row before it. The
 * caller supplies the letter-to-position map and the section array, which only serve the two
 * lookup helpers. A row click goes through onClick, which reads the row position from the view
 * tag, passes the plan's id, name and type to the registered OnCopyClickListener, and then
 * refreshes the list.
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

/**
 * 人员信息列表
 * @包名： com.mobile.cloudcubic.home.pick
 **/
public class ApprovalChosePickPersonnelJsonAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity mContext;
    private List<Plan> mCities;
    private LayoutInflater inflater;
    private OnCopyClickListener onCityClickListener;

    private String[] sections;//存放存在的汉语拼音首字母
    private HashMap<String, Integer> letterIndexes;//存放存在的汉语拼音首字母和与之对应的列表位置

    /**
     * Stores the caller's list, map and array references as given. Row content follows whatever
     * that list holds at the time getView runs.
     */
    public ApprovalChosePickPersonnelJsonAdapter(Activity context, List<Plan> cities, HashMap<String, Integer> letterIndexes, String[] sections) {
        mContext = context;
        mCities = cities;
        inflater = LayoutInflater.from(mContext);
        this.letterIndexes = letterIndexes;
        this.sections = sections;
    }
    /**
     * Returns -1 for a letter that has no entry in the map, for example an initial that no person
     * has, so callers must check for it before scrolling.
     */
    public int getLetterPosition(String letter) {
        Integer pos = letterIndexes.get(letter);
        return pos == null ? -1 : pos;
    }
    /**
     * Indexes the array directly, so the position must lie within the sections array or the call
     * throws.
     */
    public String getLetterName(int position) {
        return sections[position];
    }
    @Override
    public int getCount() {
        // A null list is reported as zero rows, so getView is never asked for a row in that case.
        return (mCities == null) ? 0 : mCities.size();
    }

    @Override
    public Plan getItem(int position) {
        return (mCities == null) ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder vh;
        // A recycled row reuses the holder stored in its tag below, which saves repeating the
        // findViewById lookups.
        if (view != null) {
            vh = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.home_pick_approvalchosepersonnellist_item, parent, false);
            vh = new ViewHolder();
            vh.letter = (TextView) view.findViewById(R.id.tv_item_city_listview_letter);
            vh.name = (TextView) view.findViewById(R.id.name_tx);
            vh.supplier = (TextView)view.findViewById(R.id.supplier_tx);
            vh.username = (TextView)view.findViewById(R.id.usermobile_tx);
            vh.bankname = (TextView)view.findViewById(R.id.bankname_tx);
            vh.money = (TextView)view.findViewById(R.id.money_tx);
            vh.click_rela = (RelativeLayout)view.findViewById(R.id.click_rela);
            view.setTag(vh);
        }
        vh.name.setText(mCities.get(position).getName());
        // 当前item的拼音首字母
        String name = PinyinUtils.getCopyLetter(mCities.get(position).getPinyin());
        // 上一个item的拼音首字母
        String preLetter = "";
        if (position >= 1) {
            preLetter = PinyinUtils.getCopyLetter(mCities.get(position - 1).getPinyin());
        }
        // The header appears only on the first row of each run of equal initials. For example,
        // initials A, A, B show headers on rows 0 and 2, so grouping only works when equal
        // initials sit next to each other in the list.
        if (!TextUtils.equals(name, preLetter)) {
            vh.letter.setVisibility(View.VISIBLE);
            vh.letter.setText(name);
        } else {
            vh.letter.setVisibility(View.GONE);
        }
        vh.supplier.setText(mCities.get(position).bankName);
        vh.money.setText(mCities.get(position).commonTelephone);
        // Only the visibility depends on emptiness. The text is still set below, so a recycled row
        // never keeps an old account.
        if (TextUtils.isEmpty(mCities.get(position).bankAccount)){
            vh.username.setVisibility(View.GONE);
        } else {
            vh.username.setVisibility(View.VISIBLE);
        }
        vh.username.setText(mCities.get(position).bankAccount);//银行账户
        if (TextUtils.isEmpty(mCities.get(position).personnelName)){
            vh.bankname.setVisibility(View.GONE);
        } else {
            vh.bankname.setVisibility(View.VISIBLE);
        }
        vh.bankname.setText(mCities.get(position).personnelName);
        // The row position in the tag lets the single shared onClick find the clicked plan.
        vh.click_rela.setTag(position);
        vh.click_rela.setOnClickListener(this);
        return view;
    }

    /**
     * Caches a row's child views. getView creates one per inflated row and stores it in that row's
     * tag.
     */
    public static class ViewHolder {
        TextView letter; // 显示字母的文本控件
        public TextView name;// 显示名称的文本控件
        public TextView supplier;
        public TextView username;
        public TextView bankname;
        public TextView money;
        public RelativeLayout click_rela;
    }

    public void setOnCityClickListener(OnCopyClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    @Override
    public void onClick(View v) {
        // 点击选中的人员
        Integer p = (Integer) v.getTag();
        if(onCityClickListener!=null){
            onCityClickListener.onCopyClick(String.valueOf(mCities.get(p).getId()), mCities.get(p).getName(), mCities.get(p).getType());
        }
        notifyDataSetChanged();
    }

    /**
     * Receives the clicked person's id as text, with the name and type taken from the same Plan.
     */
    public interface OnCopyClickListener {
        void onCopyClick(String id, String name, String type);
    }
}
