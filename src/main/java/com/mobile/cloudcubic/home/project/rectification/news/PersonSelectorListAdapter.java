/*
 * Shows a list of people with letter group headers, avatars and a checkbox per row, and keeps the
 * caller's position-to-selected map in step with row taps and select-all actions. The row list,
 * letter index, section names and selection map all come from the caller, and the selection map is
 * written to directly. Each change is also reported through the optional OnCopyClickListener as a
 * copy (selected) or remove (deselected) callback, and the list is redrawn afterwards. Rows carry
 * their position as a view tag, so the click handlers can find the matching Plan and map entry.
 */
package com.mobile.cloudcubic.home.project.rectification.news;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class PersonSelectorListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Rows to display; a row's index here is its key in isSelected and the tag placed on its click
     * area.
     */
    private List<Plan> mCities;
    /**
     * Letter-to-row-position lookup used only by getLetterPosition.
     */
    private HashMap<String, Integer> letterIndexes;
    private String[] sections;
    /**
     * Checked state per row position; this is the caller's own map, so puts made here are seen by
     * the caller without any callback.
     */
    private HashMap<Integer, Boolean> isSelected;//选中用户的List
    private Activity mContext;
    private LayoutInflater inflater;

    public PersonSelectorListAdapter(Activity context, List<Plan> cities, HashMap<String, Integer> letterIndexes, String[] sections, HashMap<Integer, Boolean> isSelected) {
        this.mContext = context;
        this.mCities = cities;
        inflater = LayoutInflater.from(context);
        this.letterIndexes = letterIndexes;
        this.sections = sections;
        this.isSelected = isSelected;
    }

    /**
     * When true, the letter header is hidden on every row, whatever its letter.
     */
    private boolean isDepartment;

    public PersonSelectorListAdapter(Activity context, List<Plan> cities, HashMap<String, Integer> letterIndexes, String[] sections, HashMap<Integer, Boolean> isSelected, boolean isDepartment) {
        this.mContext = context;
        this.mCities = cities;
        inflater = LayoutInflater.from(context);
        this.letterIndexes = letterIndexes;
        this.sections = sections;
        this.isSelected = isSelected;
        this.isDepartment = isDepartment;
    }

    /**
     * Last select-all state, written by setChecked and by the select-all click, and cleared when a
     * single row is deselected while a listener is set.
     */
    private boolean isChecked;

    /**
     * Marks every row selected or unselected and then redraws. When selecting, a row whose pinyin
     * is exactly "↑" is marked but not reported through onCopyClick; when deselecting, every row
     * is reported through onRemoveClick.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        if (isChecked) {
            for (int i = 0; i < mCities.size(); i++) {
                isSelected.put(i, true);
                if (onCityClickListener != null && (TextUtils.isEmpty(mCities.get(i).getPinyin()) || !mCities.get(i).getPinyin().equals("↑"))) {
                    onCityClickListener.onCopyClick(String.valueOf(mCities.get(i).getId()), mCities.get(i));
                }
            }
        } else {
            for (int i = 0; i < mCities.size(); i++) {
                isSelected.put(i, false);
                if (onCityClickListener != null) {
                    onCityClickListener.onRemoveClick(String.valueOf(mCities.get(i).getId()), mCities.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 根据字母首字母，返回其在mCities数组中的索引
     */
    public int getLetterPosition(String letter) {
        // Returns -1 for a letter with no entry, for example "Z" when no row starts with Z.
        Integer integer = letterIndexes.get(letter);
        return integer == null ? -1 : integer;

    }

    public String getLetterName(int pos) {
        // Indexes sections directly, so pos must be within the array.
        return sections[pos];
    }

    @Override
    public int getCount() {
        // A null row list counts as empty rather than failing.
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
        ViewHolder viewHolder;
        // Inflates and looks up child views only for a new row view; recycled views reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_coordination_workplan_item_plan_listview, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
            viewHolder.planclick = (RelativeLayout) convertView.findViewById(R.id.planclick_rela);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
            viewHolder.userplan = (CircleImageView) convertView.findViewById(R.id.img_userplan);
            viewHolder.check = (CheckBox) convertView.findViewById(R.id.plan_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        /**设置人员的姓名*/
        viewHolder.name.setText(mCities.get(position).getName());

        /**根据联系人的拼音首字母作为TextView的内容*/
        String currentLetter = PinyinUtils.getCopyLetter(mCities.get(position).getPinyin());
        String previousLetter;
        // A header shows only where the letter changes from the previous row. With letters A, A,
        // B, rows 0 and 2 show headers; row 0 is compared with "".
        if (position >= 1) {
            previousLetter = PinyinUtils.getCopyLetter(mCities.get(position - 1).getPinyin());
        } else {
            previousLetter = "";
        }
        /**根据当前的拼音首字母和前一个的拼音首字母进行对比，如果一样则隐藏当前TextView*/
        if (!TextUtils.equals(currentLetter, previousLetter)) {
            if (isDepartment) {
                viewHolder.letter.setVisibility(View.GONE);
            } else {
                viewHolder.letter.setVisibility(View.VISIBLE);
                viewHolder.letter.setText(currentLetter);
            }
        } else {
            viewHolder.letter.setVisibility(View.GONE);
        }
        /**人员头像的ImageView。*/
        String imagUrl_old = mCities.get(position).getAvtars() == null ? "" : mCities.get(position).getAvtars();
        // The avatar view's tag holds the URL last loaded into it. For the same URL, it reloads
        // only if no drawable is set. Otherwise it loads the new URL and records it, so a recycled
        // view is not left showing the old person's avatar.
        Object imagUrl_new = viewHolder.userplan.getTag() == null ? "" : viewHolder.userplan.getTag();
        if (imagUrl_old.equals(imagUrl_new)) {
            try {
                if (viewHolder.userplan.getDrawable() == null) {
                    ImagerLoaderUtil.getInstance(mContext).displayMyImage(mCities.get(position).getAvtars(), viewHolder.userplan, R.drawable.userhead_portrait);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(mCities.get(position).getAvtars(), viewHolder.userplan, R.drawable.userhead_portrait);
            viewHolder.userplan.setTag(mCities.get(position).getAvtars());
        }
        // Unboxes the map value, so isSelected must hold an entry for every position shown.
        viewHolder.check.setChecked(isSelected.get(position));
        // The position tag is what onClick and onLongClick cast back to an Integer.
        viewHolder.planclick.setTag(position);
        viewHolder.planclick.setOnClickListener(this);
        viewHolder.planclick.setOnLongClickListener(this);
        return convertView;
    }
    public static class ViewHolder {
        TextView letter;// 首字母
        TextView name;// 姓名
        CheckBox check;// 选中
        CircleImageView userplan;// 头像
        RelativeLayout planclick;//人员点击事件
    }

    /**
     * Optional; every callback site checks for null first.
     */
    private OnCopyClickListener onCityClickListener;

    public void setOnCityClickListener(OnCopyClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    /**
     * onCopyClick fires when a row becomes selected, onRemoveClick fires when it is deselected,
     * and onLongClick receives the row's position.
     */
    public interface OnCopyClickListener {
        void onCopyClick(String id, Plan mCities1);//复制选项的点击事件

        void onRemoveClick(String id, Plan mCities1);//移除选项的点击事件

        void onLongClick(View v, int tag);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The select-all view must carry its CheckBox as its tag. The new state is the
            // opposite of that checkbox's current state: an unchecked box selects every row. This
            // branch does not change the box itself.
            case R.id.line_all_select://全选
                CheckBox checkAllCb = (CheckBox) v.getTag();
                isChecked = !checkAllCb.isChecked();
                if (isChecked) {
                    for (int i = 0; i < mCities.size(); i++) {
                        isSelected.put(i, true);
                        if (onCityClickListener != null && (TextUtils.isEmpty(mCities.get(i).getPinyin()) || !mCities.get(i).getPinyin().equals("↑"))) {
                            onCityClickListener.onCopyClick(String.valueOf(mCities.get(i).getId()), mCities.get(i));
                        }
                    }
                } else {
                    for (int i = 0; i < mCities.size(); i++) {
                        isSelected.put(i, false);
                        if (onCityClickListener != null) {
                            onCityClickListener.onRemoveClick(String.valueOf(mCities.get(i).getId()), mCities.get(i));
                        }
                    }
                }
                break;
            case R.id.planclick_rela://单选
                // Toggles one row: a selected row is cleared and reported as removed, and an
                // unselected row is set and reported as copied.
                Integer tag = (Integer) v.getTag();
                if (isSelected.get(tag)) {
                    isSelected.put(tag, false);
                    if (onCityClickListener != null) {
                        onCityClickListener.onRemoveClick(String.valueOf(mCities.get(tag).getId()), mCities.get(tag));
                        isChecked = false;
                    }
                } else {
                    isSelected.put(tag, true);
                    if (onCityClickListener != null) {
                        onCityClickListener.onCopyClick(String.valueOf(mCities.get(tag).getId()), mCities.get(tag));
                    }
                }
                break;
        }
        // Runs after either branch so checkboxes redraw from isSelected.
        notifyDataSetChanged();
    }

    @Override
    public boolean onLongClick(View v) {
        Integer tag = (Integer) v.getTag();
        if (onCityClickListener != null) {
            onCityClickListener.onLongClick(v, tag);
        }
        // Returning false leaves the long press unconsumed after the listener has been told.
        return false;
    }
}
