/*
 * Adapts a pinyin-sorted list of Plan people into rows of name, avatar and an optional letter
 * header. getView decides the header by comparing each row's first pinyin letter with the previous
 * row's. Department mode turns headers off. getLetterPosition lets a side index jump to a letter
 * using the caller's letter map. Each row's click area holds its position in its tag, and onClick
 * uses it to report the person.
 */
package com.mobile.cloudcubic.home.project;

import android.content.Context;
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
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.HashMap;
import java.util.List;

/**
 * 单选人员列表
 * People grouped by the first letter of their pinyin, with a letter header on the first row of
 * each group. A tap on a row reports that person's id, name and type to the listener. The list and
 * the letter map are kept as passed, so the caller changes them in place and then calls
 * notifyDataSetChanged.
 */
public class XzPersonAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<Plan> mCities;
    private LayoutInflater inflater;
    private HashMap<String, Integer> letterIndexes;//存放存在的汉语拼音首字母和与之对应的列表位置
    private String[] sections;//存放存在的汉语拼音首字母
    /**
     * Department mode lists the members of one department and shows no letter headers.
     */
    private boolean isDepartment;
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnCopyClickListener onCityClickListener;

    public XzPersonAdapter(Context context, List<Plan> cities, HashMap<String, Integer> letterIndexes, String[] sections) {
        this.mContext = context;
        this.mCities = cities;
        this.inflater = LayoutInflater.from(context);
        this.letterIndexes = letterIndexes;
        this.sections = sections;
    }

    /**
     * isDepartment defaults to false in the four-argument constructor, so only this one can turn
     * letter headers off.
     */
    public XzPersonAdapter(Context context, List<Plan> cities, HashMap<String, Integer> letterIndexes, String[] sections, boolean isDepartment) {
        this(context, cities, letterIndexes, sections);
        this.isDepartment = isDepartment;
    }

    /**
     * 根据字母首字母，返回其在列表中的索引；没有该字母时返回 -1
     */
    public int getLetterPosition(String letter) {
        // For example, "B" mapped to 12 returns 12, and a letter missing from the map returns -1.
        // letterIndexes must not be null.
        Integer integer = letterIndexes.get(letter);
        return integer == null ? -1 : integer;
    }

    @Override
    public int getCount() {
        // A null list shows no rows and does not throw. getItem returns null in that case.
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
        if (convertView == null) {
            // Inflating against the parent without attaching keeps the item root's layout params.
            convertView = inflater.inflate(R.layout.home_project_xzperson_adapter_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
            viewHolder.planclick = (RelativeLayout) convertView.findViewById(R.id.planclick_rela);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
            viewHolder.userplan = (CircleImageView) convertView.findViewById(R.id.img_userplan);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Plan plan = mCities.get(position);
        viewHolder.name.setText(plan.getName());

        // A header shows only on the first row of each letter group, so the list must be sorted by
        // pinyin. Row 0 is compared against "".
        String currentLetter = PinyinUtils.getCopyLetter(plan.getPinyin());
        String previousLetter = position >= 1 ? PinyinUtils.getCopyLetter(mCities.get(position - 1).getPinyin()) : "";
        if (!isDepartment && !TextUtils.equals(currentLetter, previousLetter)) {
            viewHolder.letter.setVisibility(View.VISIBLE);
            viewHolder.letter.setText(currentLetter);
        } else {
            viewHolder.letter.setVisibility(View.GONE);
        }

        // The view's tag holds the URL last requested for it, so rebinding the same row does not
        // restart the load.
        String imagUrl = plan.getAvtars() == null ? "" : plan.getAvtars();
        // The tag starts empty. For example, a view that last loaded "a.jpg" and is bound to
        // "a.jpg" again skips the load; a view bound to "b.jpg" loads it.
        Object lastUrl = viewHolder.userplan.getTag() == null ? "" : viewHolder.userplan.getTag();
        // The load also runs when the view has no drawable, such as when an earlier load has not
        // produced one.
        if (!imagUrl.equals(lastUrl) || viewHolder.userplan.getDrawable() == null) {
            // The raw value is passed, which may be null, while the tag stores "" for a missing
            // avatar. userhead_portrait is the placeholder image.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(plan.getAvtars(), viewHolder.userplan, R.drawable.userhead_portrait);
            viewHolder.userplan.setTag(imagUrl);
        }
        // The click area's tag is set on every bind, because a recycled row must report its
        // current position.
        viewHolder.planclick.setTag(position);
        viewHolder.planclick.setOnClickListener(this);
        return convertView;
    }

    static class ViewHolder {
        TextView letter;// 首字母
        TextView name;// 姓名
        CircleImageView userplan;// 头像
        RelativeLayout planclick;//人员点击事件
    }

    public void setOnCityClickListener(OnCopyClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set in getView. The size check skips positions that no
        // longer exist if the list shrank after binding. The id is reported as text, for example
        // 42 as "42".
        Integer p = (Integer) v.getTag();
        if (onCityClickListener != null && p < mCities.size()) {
            Plan plan = mCities.get(p);
            onCityClickListener.onCopyClick(String.valueOf(plan.getId()), plan.getName(), plan.getType());
        }
    }

    public interface OnCopyClickListener {
        /**
         * Reports the tapped person's id as a string, along with their name and type as Plan
         * stores them.
         */
        void onCopyClick(String id, String name, String type);
    }
}
