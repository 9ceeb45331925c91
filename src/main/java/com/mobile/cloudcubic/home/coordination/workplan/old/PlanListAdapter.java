/*
 * Binds a caller-owned list of Plan rows to recycled row views. It shows a letter header wherever
 * a row's section letter differs from the row above it. isSelected, the Plan objects and the
 * listener are kept in step through toggle, the single place a row's mark changes. onClick finds
 * the tapped row from the position stored in the view's tag. The select-all path reuses toggle for
 * each row whose state must change, then redraws once.
 */
package com.mobile.cloudcubic.home.coordination.workplan.old;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.HashMap;
import java.util.List;

/**
 * 多选人员列表
 * People grouped by the first letter of their pinyin, each row with a check mark. isSelected holds
 * the check state by row position; the caller fills it and the list in place, then calls
 * notifyDataSetChanged. A tap on a row flips its mark and reports the person to the listener as
 * added or removed. A row whose pinyin is the top marker "↑" stands for the whole list (全选): its
 * mark is the state given by setChecked, and a tap on it ticks or clears every other row.
 */
public class PlanListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<Plan> mCities;
    private LayoutInflater inflater;
    /**
     * Given by the caller; only getLetterPosition reads it.
     */
    private HashMap<String, Integer> letterIndexes;//存放存在的汉语拼音首字母和与之对应的列表位置
    private String[] sections;//存放存在的汉语拼音首字母
    private HashMap<Integer, Boolean> isSelected;//每行是否选中
    private boolean isChecked;//是否全选
    /**
     * Only stored and returned here; updateLocateState redraws when it changes.
     */
    private String[] selectedNames = new String[0];//已选人员
    private OnCopyClickListener onCityClickListener;

    public PlanListAdapter(Context context, List<Plan> cities, HashMap<String, Integer> letterIndexes, String[] sections,
                           HashMap<Integer, Boolean> isSelected) {
        this.mContext = context;
        this.mCities = cities;
        this.inflater = LayoutInflater.from(context);
        this.letterIndexes = letterIndexes;
        this.sections = sections;
        this.isSelected = isSelected;
    }

    /**
     * 根据字母首字母，返回其在列表中的索引；没有该字母时返回 -1
     */
    public int getLetterPosition(String letter) {
        Integer integer = letterIndexes.get(letter);
        // -1 tells callers that the letter has no rows.
        return integer == null ? -1 : integer;
    }

    /**
     * 全选行的勾选状态
     */
    public void setChecked(boolean checked) {
        // Only stores the flag; the caller must call notifyDataSetChanged to redraw it.
        this.isChecked = checked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * 当前已选人员
     */
    public void updateLocateState(String[] names) {
        // null becomes an empty array, so getSelectedNames never returns null.
        this.selectedNames = names == null ? new String[0] : names;
        notifyDataSetChanged();
    }

    public String[] getSelectedNames() {
        return selectedNames;
    }

    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public Plan getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids aren't stable when the list changes.
        return position;
    }

    static boolean isAllRow(Plan plan) {
        // Both conditions are needed: a row with the top pinyin but a nonzero id is an ordinary
        // person.
        return plan != null && PinyinUtils.TOP.equals(plan.getPinyin()) && plan.getId() == 0;
    }

    boolean rowChecked(int position) {
        Boolean b = isSelected.get(position);
        // A position missing from the map counts as unchecked, so the caller needn't fill every
        // entry.
        return b != null && b;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated once, and its child views are kept in a holder in the tag for
        // reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_coordination_workplan_planlist_item, parent, false);
            holder = new ViewHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
            holder.planclick = (RelativeLayout) convertView.findViewById(R.id.planclick_rela);
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
            holder.userplan = (CircleImageView) convertView.findViewById(R.id.img_userplan);
            holder.check = (ImageView) convertView.findViewById(R.id.check_img);
            holder.isDefault = (TextView) convertView.findViewById(R.id.default_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Plan plan = mCities.get(position);
        boolean allRow = isAllRow(plan);
        String currentLetter = PinyinUtils.getCopyLetter(plan.getPinyin());
        // Headers depend on the list being sorted by letter. For example, rows lettered A, A, B
        // get headers on rows 0 and 2; row 0 is compared with "" and so is always headed unless it
        // is the select-all row.
        String previousLetter = position >= 1 ? PinyinUtils.getCopyLetter(mCities.get(position - 1).getPinyin()) : "";
        if (!allRow && !TextUtils.equals(currentLetter, previousLetter)) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(currentLetter);
        } else {
            holder.letter.setVisibility(View.GONE);
        }
        if (allRow) {
            holder.name.setText("全选");
            holder.userplan.setVisibility(View.GONE);
            holder.check.setImageResource(isChecked ? R.mipmap.icon_acceptance_single_select : R.mipmap.icon_acceptance_single_uncheck);
        } else {
            holder.name.setText(plan.getName());
            holder.userplan.setVisibility(View.VISIBLE);
            String imagUrl = plan.getAvtars() == null ? "" : plan.getAvtars();
            // The last URL bound is kept in the image's tag, so a recycled view showing the same
            // person isn't reloaded. It is reloaded if it has no drawable yet.
            Object lastUrl = holder.userplan.getTag() == null ? "" : holder.userplan.getTag();
            if (!imagUrl.equals(lastUrl) || holder.userplan.getDrawable() == null) {
                ImagerLoaderUtil.getInstance(mContext).displayMyImage(plan.getAvtars(), holder.userplan, R.drawable.userhead_portrait);
                holder.userplan.setTag(imagUrl);
            }
            holder.check.setImageResource(rowChecked(position) ? R.mipmap.icon_acceptance_single_select : R.mipmap.icon_acceptance_single_uncheck);
        }
        holder.isDefault.setVisibility(!allRow && plan.getIsdefault() == 1 ? View.VISIBLE : View.GONE);
        // The position and listener are set on every bind because a recycled view may now stand
        // for another row.
        holder.planclick.setTag(position);
        holder.planclick.setOnClickListener(this);
        return convertView;
    }

    static class ViewHolder {
        TextView letter;// 首字母
        TextView name;// 姓名
        CircleImageView userplan;// 头像
        ImageView check;// 勾选
        TextView isDefault;// 默认人员
        RelativeLayout planclick;//人员点击事件
    }

    public void setOnCityClickListener(OnCopyClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // A tag can hold a position from before the list shrank; such taps are ignored.
        if (position >= mCities.size()) {
            return;
        }
        Plan plan = mCities.get(position);
        if (isAllRow(plan)) {
            // The new select-all state is set first, then every other row is brought to it. Rows
            // already there are skipped, so the listener hears only real changes. For example,
            // with four people and one ticked, ticking select-all gives three onCopyClick calls.
            isChecked = !isChecked;
            for (int i = 0; i < mCities.size(); i++) {
                if (i != position && !isAllRow(mCities.get(i)) && rowChecked(i) != isChecked) {
                    toggle(i);
                }
            }
        } else {
            toggle(position);
        }
        // One redraw after all the toggles rather than one per row.
        notifyDataSetChanged();
    }

    private void toggle(int position) {
        Plan plan = mCities.get(position);
        // The map entry and the Plan's isCheked always change together here.
        boolean checked = !rowChecked(position);
        isSelected.put(position, checked);
        plan.setIsCheked(checked ? 1 : 0);
        // Without a listener, only the local check state changes.
        if (onCityClickListener == null) {
            return;
        }
        if (checked) {
            // The id is passed as a string; a removal passes only the id.
            onCityClickListener.onCopyClick(String.valueOf(plan.getId()), plan);
        } else {
            onCityClickListener.onRemoveClick(String.valueOf(plan.getId()));
        }
    }

    public interface OnCopyClickListener {
        void onCopyClick(String Id, Plan plan);

        void onRemoveClick(String Id);
    }
}
