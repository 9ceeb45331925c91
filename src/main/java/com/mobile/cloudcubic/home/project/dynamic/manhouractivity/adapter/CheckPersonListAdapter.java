/*
 * Shows pinyin-sorted workers with section letters, an avatar, a check image and an optional trade
 * or records link. Selection lives in the caller's isSelected map, keyed by position. onClick
 * flips a row in that map, sets the bean's isCheck, tells the OnCopyClickListener of the add or
 * remove by user id, and redraws. letterIndexes, also from the caller, maps a letter to its first
 * row. Because positions are the keys throughout, the list, isSelected and letterIndexes have to
 * be rebuilt together whenever the list order changes.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter;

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
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.CheckPersonBeans;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.HashMap;
import java.util.List;

/**
 * Workers grouped by the first letter of their pinyin, each with a check mark. isSelected holds
 * the marks by position (the caller fills it in place). With type 2 (add) several may be ticked;
 * otherwise a tap clears the other marks. A worker's trade shows beside the name; tapping it,
 * when the worker has service records, asks the OnMoreClickListener to show them.
 */
public class CheckPersonListAdapter extends BaseAdapter implements View.OnClickListener {
    private static final int ADD = 2;
    private Context mContext;
    private List<CheckPersonBeans> mList;
    private HashMap<String, Integer> letterIndexes;
    private String[] sections;
    /**
     * Owned by the caller and changed in place here; a position missing from the map counts as
     * unchecked.
     */
    private HashMap<Integer, Boolean> isSelected;
    private int type;
    private String[] selectedNames = new String[0];
    private OnCopyClickListener onCopyClickListener;
    private OnMoreClickListener onMoreClickListener;

    public CheckPersonListAdapter(Context context, List<CheckPersonBeans> list, HashMap<String, Integer> letterIndexes,
                                  String[] sections, HashMap<Integer, Boolean> isSelected, int type) {
        this.mContext = context;
        this.mList = list;
        this.letterIndexes = letterIndexes;
        this.sections = sections;
        this.isSelected = isSelected;
        this.type = type;
    }

    /** Position of the first worker under the letter, or -1. */
    public int getLetterPosition(String letter) {
        // letterIndexes must not be null; a letter not in the map gives -1.
        Integer integer = letterIndexes.get(letter);
        return integer == null ? -1 : integer;
    }

    /** The names picked so far. */
    public void updateLocateState(String[] names) {
        // Null is stored as an empty array, and the list is redrawn.
        this.selectedNames = names == null ? new String[0] : names;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public CheckPersonBeans getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Treats a missing key and a stored false both as unchecked, and avoids unboxing a null
     * Boolean.
     */
    private boolean rowChecked(int position) {
        Boolean b = isSelected.get(position);
        return b != null && b;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_coordination_workplan_planlist_item, parent, false);
            holder = new ViewHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
            holder.click = (RelativeLayout) convertView.findViewById(R.id.planclick_rela);
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
            holder.head = (CircleImageView) convertView.findViewById(R.id.img_userplan);
            holder.check = (ImageView) convertView.findViewById(R.id.check_img);
            holder.more = (TextView) convertView.findViewById(R.id.default_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CheckPersonBeans bean = mList.get(position);
        // A heading appears when a row's letter differs from the row above: if the letters come
        // out A, A, B, row 0 shows A, row 1 none and row 2 B. This relies on the list being sorted
        // by pinyin.
        String currentLetter = PinyinUtils.getCopyLetter(bean.pinyin);
        // Row 0 is compared with an empty string, so it gets a heading whenever its letter is not
        // empty.
        String previousLetter = position >= 1 ? PinyinUtils.getCopyLetter(mList.get(position - 1).pinyin) : "";
        if (!TextUtils.equals(currentLetter, previousLetter)) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(currentLetter);
        } else {
            holder.letter.setVisibility(View.GONE);
        }
        holder.name.setText(bean.userName);
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(bean.userAvatar, holder.head, R.drawable.userhead_portrait);
        holder.check.setImageResource(rowChecked(position) ? R.mipmap.icon_acceptance_single_select : R.mipmap.icon_acceptance_single_uncheck);
        // bean.mList must not be null. The link shows when there is a trade or at least one
        // service record, and without a trade it shows the records label instead.
        if (!TextUtils.isEmpty(bean.stockerName) || bean.mList.size() > 0) {
            holder.more.setVisibility(View.VISIBLE);
            holder.more.setText(TextUtils.isEmpty(bean.stockerName) ? "服务记录" : bean.stockerName);
            // The position is stored as the tag so the shared onClick can find the row; it is set
            // again on each bind because views are recycled.
            holder.more.setTag(position);
            holder.more.setOnClickListener(this);
        } else {
            holder.more.setVisibility(View.GONE);
        }
        holder.click.setTag(position);
        holder.click.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Both the row area and the link come here; the view id tells them apart.
        int position = (Integer) v.getTag();
        // Ignores a tag whose position is no longer in the list, as when the data shrank before
        // the tap.
        if (position >= mList.size()) return;
        if (v.getId() == R.id.default_tx) {
            // A link that shows only a trade does nothing when the worker has no records.
            if (onMoreClickListener != null && mList.get(position).mList.size() > 0) {
                onMoreClickListener.onClick(position);
            }
            return;
        }
        boolean checked = !rowChecked(position);
        // Single-pick mode: checking a row first sets every stored key to false, while unchecking
        // skips this, so at most one row stays true. For example, with row 3 ticked, tapping row 5
        // gives {3:false, 5:true}, and tapping row 5 again gives {3:false, 5:false}.
        if (checked && type != ADD) {
            // put on an existing key only replaces its value, so the keySet iteration is not
            // disturbed.
            for (Integer key : isSelected.keySet()) isSelected.put(key, false);
        }
        isSelected.put(position, checked);
        CheckPersonBeans bean = mList.get(position);
        // The bean's isCheck is kept in step with the map so callers that read the beans see the
        // same choice.
        bean.isCheck = checked;
        if (onCopyClickListener != null) {
            // Reported by user id, not position; for example userId 42 is sent as "42". Only the
            // tapped row is reported, and rows cleared by single-pick mode get no onRemoveClick.
            if (checked) onCopyClickListener.onCopyClick(String.valueOf(bean.userId), bean);
            else onCopyClickListener.onRemoveClick(String.valueOf(bean.userId));
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the listener that gets the add and remove calls from onClick.
     */
    public void setOnCityClickListener(OnCopyClickListener listener) {
        this.onCopyClickListener = listener;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.onMoreClickListener = listener;
    }

    static class ViewHolder {
        TextView letter, name, more;
        CircleImageView head;
        ImageView check;
        RelativeLayout click;
    }

    public interface OnCopyClickListener {
        void onCopyClick(String Id, CheckPersonBeans plan);

        void onRemoveClick(String Id);
    }

    public interface OnMoreClickListener {
        void onClick(int position);
    }
}
