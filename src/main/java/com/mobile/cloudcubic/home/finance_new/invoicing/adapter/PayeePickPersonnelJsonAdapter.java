/*
 * Lists Plan entries for picking a payee, grouped under letter headers derived from each entry's
 * pinyin, and reports a tapped row through OnCopyClickListener. The caller supplies the
 * letter-to-position map and section names that getLetterPosition and getLetterName read. Each
 * row's position is stored as the tag of its clickable layout so that onClick can find the entry
 * again.
 */
package com.mobile.cloudcubic.home.finance_new.invoicing.adapter;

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
 * 选择收款人列表适配器
 */

public class PayeePickPersonnelJsonAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private List<Plan> mCities;
    private Activity mContext;
    private OnCopyClickListener onCityClickListener;
    /**
     * Maps a header letter to a list position, as supplied by the caller; the adapter only reads
     * it.
     */
    private HashMap<String, Integer> letterIndexes;
    private String[] sections;

    public PayeePickPersonnelJsonAdapter(Activity context, List<Plan> plan,HashMap<String, Integer> letterIndexes, String[] sections) {
        super();
        mContext = context;
        mCities = plan;
        inflater = LayoutInflater.from(context);
        this.letterIndexes = letterIndexes;
        this.sections = sections;
    }

    /**
     * Returns -1 when the letter is not a key in the map.
     */
    public int getLetterPosition(String letter) {
        Integer integer = letterIndexes.get(letter);
        return integer == null ? -1 : integer;
    }

    /**
     * Indexes sections directly, so position must lie within the caller's array.
     */
    public String getLetterName(int position) {
        return sections[position];
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.home_pick_approvalchosepersonnellist_item, parent, false);
            holder = new ViewHolder();
            holder.letter = (TextView) view.findViewById(R.id.tv_item_city_listview_letter);
            holder.name = (TextView) view.findViewById(R.id.name_tx);
            holder.supplier = (TextView) view.findViewById(R.id.supplier_tx);
            holder.username = (TextView) view.findViewById(R.id.usermobile_tx);
            holder.bankname = (TextView) view.findViewById(R.id.bankname_tx);
            holder.money = (TextView) view.findViewById(R.id.money_tx);
            holder.click_rela = view.findViewById(R.id.click_rela);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.name.setText(mCities.get(position).getName());
        // A header shows only when this row's letter differs from the row above; row 0 compares
        // against an empty string. With letters A, A, B, headers appear on the first and third
        // rows.
        String currentLetter = PinyinUtils.getCopyLetter(mCities.get(position).getPinyin());
        String previousLetter = "";
        if(position >= 1) {
            previousLetter = PinyinUtils.getCopyLetter(mCities.get(position - 1).getPinyin());
        }

        if (!TextUtils.equals(currentLetter,previousLetter)) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(currentLetter);
        } else {
            holder.letter.setVisibility(View.GONE);
        }
        // bankName fills the supplier view and commonTelephone fills the money view.
        holder.supplier.setText(mCities.get(position).bankName);
        holder.money.setText(mCities.get(position).commonTelephone);
        // The account and personnel lines are hidden when their text is empty; visibility is set
        // both ways because rows are recycled.
        if(TextUtils.isEmpty(mCities.get(position).bankAccount)){
        	holder.username.setVisibility(View.GONE);
        } else {
        	holder.username.setVisibility(View.VISIBLE);
        }
        holder.username.setText(mCities.get(position).bankAccount);
        if(TextUtils.isEmpty(mCities.get(position).personnelName)){
        	holder.bankname.setVisibility(View.GONE);
        } else {
        	holder.bankname.setVisibility(View.VISIBLE);
        }
        holder.bankname.setText(mCities.get(position).personnelName);
        // The tag is refreshed on every bind, because a recycled row may now stand for another
        // position.
        holder.click_rela.setTag(position);
        holder.click_rela.setOnClickListener(this);

        return view;
    }

    public void setOnCityClickListener(OnCopyClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    @Override
    public void onClick(View v) {
        // Reads the position stored in getView and, if a listener is set, passes it that Plan; the
        // list is redrawn either way.
        final Integer i = (Integer) v.getTag();
        if (onCityClickListener != null) {
            onCityClickListener.onCopyClick(mCities.get(i));
        }
        this.notifyDataSetChanged();
    }

    /**
     * Callback that receives the Plan of the tapped row.
     */
    public interface OnCopyClickListener {
        void onCopyClick(Plan plan);
    }

    public static class ViewHolder {

        TextView letter, username;
        public TextView name, supplier, bankname, money;
        public RelativeLayout click_rela;
    }
}
