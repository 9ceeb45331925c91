/*
 * Lets the user edit the labour items of a consumption bill in place, one reused row per item.
 * getView binds each row and tags every clickable view and the quantity field with the row
 * position. onClick and CountWatcher read that tag back to tell the SubcribeCount listener which
 * row acted. Plus and minus change entity.count in the shared list and redraw at once, while typed
 * quantities are reported only as text, leaving parsing and storing to the listener. Before
 * setPurchaseCountListener is called, plus and minus still change the count but nothing is
 * reported.
 */
package com.mobile.cloudcubic.home.material.consume.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * 描述:编辑消耗单劳务清单适配器
 * One row a labour item (工料机) of a consumption bill being written: name, spec, unit price and
 * tax rate (tap: inputMoney), worker (tap: checkWork), the amount with tax, and the quantity with
 * minus and plus buttons and a field to type it. Every change goes to SubcribeCount.
 */
@SuppressLint("InflateParams")
public class EditConsumptionListAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<MachineInfo> mList;
    /**
     * Null until setPurchaseCountListener is called; every callback checks it first.
     */
    private SubcribeCount icallBack;

    public EditConsumptionListAdapter(Context mContext, List<MachineInfo> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The list must not be null; there is no empty guard.
        return mList.size();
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
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        if (convertview == null) {
            // The layout comes from getItemLayout so a subclass can swap it, but it must still
            // contain every id looked up below.
            convertview = mInflater.inflate(getItemLayout(), null);
            holder = new ViewHolder();
            holder.itemLinear = convertview.findViewById(R.id.materials_list_item_relative);
            holder.title = (TextView) convertview.findViewById(R.id.material_title);
            holder.spec = (TextView) convertview.findViewById(R.id.material_Specifications);
            holder.price = (TextView) convertview.findViewById(R.id.material_price);
            holder.worker = (TextView) convertview.findViewById(R.id.tv_worker);
            holder.amount = (TextView) convertview.findViewById(R.id.tv_price_amount);
            holder.delete = (TextView) convertview.findViewById(R.id.delete_btn);
            holder.reduce = (TextView) convertview.findViewById(R.id.material_count_reduce);
            holder.number = (EditText) convertview.findViewById(R.id.material_number);
            holder.add = (TextView) convertview.findViewById(R.id.material_count_add);
            // The row's root is itemLinear, whose plain tag holds the row position for onClick,
            // so the holder is kept under a key of its own.
            convertview.setTag(R.id.materials_list_item_relative, holder);
            // The watcher and the focus listener are added once per row view, not on every bind,
            // so a recycled row never gets a second watcher; the watcher finds its row through the
            // field's tag, never a captured position.
            holder.number.addTextChangedListener(new CountWatcher(holder));
            holder.number.setOnFocusChangeListener(this);
        } else {
            holder = (ViewHolder) convertview.getTag(R.id.materials_list_item_relative);
        }
        MachineInfo entity = mList.get(position);
        // The tag is set before setText so the watcher reports to this row.
        holder.number.setTag(position);
        holder.title.setText(entity.machineName);
        holder.spec.setText("规格：" + Utils.setEmpty(entity.spec) + "  单位：" + Utils.setEmpty(entity.unit));
        holder.price.setText(priceText(entity));
        holder.worker.setText(workerText(entity));
        // The amount field shows machinePrice as it stands; this adapter does not work it out from
        // count and price.
        holder.amount.setText(Utils.setEmpty(entity.machinePrice));
        // This setText fires the watcher, so input and end are reported for this row on every bind
        // as well, carrying the count text shown here.
        holder.number.setText(count(entity.count));
        // All clickable views share one listener; onClick tells them apart by id and finds the row
        // by this tag.
        holder.itemLinear.setTag(position);
        holder.itemLinear.setOnClickListener(this);
        holder.price.setTag(position);
        holder.price.setOnClickListener(this);
        holder.worker.setTag(position);
        holder.worker.setOnClickListener(this);
        holder.delete.setTag(position);
        holder.delete.setOnClickListener(this);
        holder.reduce.setTag(position);
        holder.reduce.setOnClickListener(this);
        holder.add.setTag(position);
        holder.add.setOnClickListener(this);
        return convertview;
    }

    /** The row's layout. */
    protected int getItemLayout() {
        return R.layout.home_material_consume_editconsumptionlist_item;
    }

    /** The price line (tap: inputMoney): unit price and tax rate. */
    protected String priceText(MachineInfo entity) {
        return "单价：¥" + Utils.setEmpty(entity.unitPrice) + "  税率：" + Utils.setEmpty(entity.taxrate).replace("%", "") + "%";
    }

    /** The line that taps to checkWork: the worker, or 请选择 while none is chosen. */
    protected String workerText(MachineInfo entity) {
        return "工人：" + (TextUtils.isEmpty(entity.workName) ? "请选择" : entity.workName);
    }

    /** Whole numbers are shown without the decimal part: 2.0 shows "2", 2.5 shows "2.5". */
    private static String count(double count) {
        // Infinity passes the floor test, so it is excluded to keep it from being cast to a long;
        // NaN fails the equality and prints as NaN.
        return count == Math.floor(count) && !Double.isInfinite(count) ? String.valueOf((long) count) : String.valueOf(count);
    }

    @Override
    public void onClick(View v) {
        // The bounds check drops taps on a row whose item has since left the list.
        int position = (int) v.getTag();
        if (position >= mList.size()) {
            return;
        }
        MachineInfo entity = mList.get(position);
        switch (v.getId()) {
            case R.id.materials_list_item_relative:
                // A tap on the row itself.
                if (icallBack != null) icallBack.itemIntent(position);
                break;
            case R.id.material_price:
                // A tap on the price line.
                if (icallBack != null) icallBack.inputMoney(position);
                break;
            case R.id.tv_worker:
                // A tap on the worker line.
                if (icallBack != null) icallBack.checkWork(position);
                break;
            case R.id.delete_btn:
                // The listener removes the item; this adapter leaves the list alone.
                if (icallBack != null) icallBack.delete(position);
                break;
            case R.id.material_count_reduce:
                // The quantity never goes below 0.
                entity.count = Math.max(0, DoubleArithUtil.sub(entity.count, 1.0));
                // The redraw rewrites the quantity field, which again reports input and end for
                // the row.
                notifyDataSetChanged();
                // The listener is told only after the count in the list has already changed.
                if (icallBack != null) icallBack.subtract(position);
                break;
            case R.id.material_count_add:
                // Plus has no upper bound.
                entity.count = DoubleArithUtil.add(entity.count, 1.0);
                notifyDataSetChanged();
                if (icallBack != null) icallBack.operation(position);
                break;
            default:
                break;
        }
    }

    /**
     * Focus on the quantity field reports edit(1) (the screen hides its bottom bar while typing);
     * leaving it reports edit(2) (the screen totals again).
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (icallBack == null) {
            return;
        }
        icallBack.edit(hasFocus ? 1 : 2);
    }

    /** Reports the typed quantity: input while it changes, end once the change is done. */
    private class CountWatcher implements TextWatcher {
        /**
         * The holder is kept instead of a position, because the row view and its field are reused
         * for other positions.
         */
        private ViewHolder holder;

        CountWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Nothing is reported while the field has no position tag yet.
            if (icallBack != null && holder.number.getTag() != null) {
                icallBack.input((int) holder.number.getTag(), s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (icallBack != null && holder.number.getTag() != null) {
                // afterTextChanged runs after each edit, so end follows input once per keystroke,
                // not only when typing stops.
                icallBack.end((int) holder.number.getTag(), s.toString());
            }
        }
    }

    /**
     * Holds the row's views; itemLinear is the row root that takes the item tap.
     */
    class ViewHolder {
        View itemLinear;
        TextView title, spec, price, worker, amount, delete, reduce, add;
        EditText number;
    }

    /**
     * Replaces any earlier listener; null turns reporting off again.
     */
    public void setPurchaseCountListener(SubcribeCount iBack) {
        this.icallBack = iBack;
    }

    /**
     * What a row reports. input and end carry the row position and the quantity text; edit gets 1
     * when the quantity field takes focus and 2 when it leaves it.
     */
    public interface SubcribeCount {
        void operation(int position);// 自增加1

        void subtract(int position);// 自减少1

        /**
         * The row was tapped outside its buttons.
         */
        void itemIntent(int position);

        /**
         * The price line was tapped.
         */
        void inputMoney(int position);

        /**
         * The worker line was tapped.
         */
        void checkWork(int position);

        void input(int position, String str);

        void end(int position, String str);

        void edit(int i);

        /**
         * Carries the row position of the tapped delete button.
         */
        void delete(int i);
    }
}
