/*
 * Extends the edit list through the base's hooks. getItemLayout and newHolder pick the budget row
 * and its holder, findViews adds the check box, stock, budget and delete views after the base
 * finds its own, and bindRow fills them on each bind. The check box writes isChoise into the item
 * and reports the id through the budget listener. onClick drops stale taps and handles delete
 * before passing the rest to the base. setPurchaseCountListener stores the listener both here and
 * in the base, so it must be set through this class's method.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * 描述:预算材料申购清单适配器
 * The budget materials of a project node, before they become a purchase: each row can be checked
 * (isChoise, reported through setAdd/setRemove with the material id), shows the material (picture,
 * name, number, spec, model, stock, budget quantity, price and unit) and its count, which the
 * reduce/add buttons step by 1 (never below 0) or which is typed in, and has a delete button that
 * asks the screen to remove the row. Button changes are written into the list and reported through
 * {@link PurchaseCount}; typed text is reported through input/end, and the screen stores it.
 * mContext must be an Activity (the keyboard check reads its window).
 * Joined to {@link EditPurchaseMaterialListAdapter}: the count buttons, the typed count and the
 * focus handling are its; this list adds its own row, the check box and the delete button.
 */
@SuppressLint("InflateParams")
public class BudgetEditPurchaseMaterialListAdapter extends EditPurchaseMaterialListAdapter {

    /**
     * Null until setPurchaseCountListener is called; until then, check changes are written into
     * isChoise but not reported.
     */
    private PurchaseCount budgetCallBack = null;

    public BudgetEditPurchaseMaterialListAdapter(Context mContext, List<Material.AuxiliaryPurchaseMaterialList> mList) {
        super(mContext, mList);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.home_material_purchase_budget_editmateriallist_item;
    }

    @Override
    protected ViewHolder newHolder() {
        // The base passes this Holder to findViews and bindRow, which is why they can cast it.
        return new Holder();
    }

    @Override
    protected void findViews(View convertview, ViewHolder viewHolder) {
        // The base finds its shared views first; this adds only the budget row's own views.
        super.findViews(convertview, viewHolder);
        Holder holder = (Holder) viewHolder;
        holder.check = (CheckBox) convertview.findViewById(R.id.check_material);
        holder.stock = (TextView) convertview.findViewById(R.id.material_stock);
        holder.amount = (TextView) convertview.findViewById(R.id.material_amount);
        holder.delete = (TextView) convertview.findViewById(R.id.material_delete_tx);
    }

    @Override
    protected void bindRow(ViewHolder viewHolder, Material.AuxiliaryPurchaseMaterialList entity, final int position) {
        Holder holder = (Holder) viewHolder;
        // A missing number hides the line rather than showing an empty label.
        if (TextUtils.isEmpty(entity.j_number)) {
            holder.manumber.setVisibility(View.GONE);
        } else {
            holder.manumber.setVisibility(View.VISIBLE);
            holder.manumber.setText("编号：" + entity.j_number);
        }
        holder.stock.setText("库存：" + (TextUtils.isEmpty(entity.stock) ? "0" : entity.stock));
        // The literal text "null" is treated like an empty value and hides the line.
        if (TextUtils.isEmpty(entity.amount) || "null".equals(entity.amount)) {
            holder.amount.setVisibility(View.GONE);
        } else {
            holder.amount.setVisibility(View.VISIBLE);
            holder.amount.setText("预算量：" + entity.amount);
        }
        // This row uses the full-width ￥ sign; for example, ￥12.5/个.
        holder.price.setText("￥" + Utils.setEmpty(entity.j_salePrice) + (TextUtils.isEmpty(entity.unit) ? "" : "/" + entity.unit));

        // The listener is replaced before setChecked, so a check box whose state changes on
        // binding (select all, or a recycled row) reports this row, and the screen's totals follow.
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Material.AuxiliaryPurchaseMaterialList item = mList.get(position);
                // isChoise is set before the callback, so the screen already sees the new state
                // when it handles the id.
                item.isChoise = isChecked ? 1 : 0;
                if (budgetCallBack != null) {
                    if (isChecked) {
                        budgetCallBack.setAdd(String.valueOf(item.id));
                    } else {
                        budgetCallBack.setRemove(String.valueOf(item.id));
                    }
                }
            }
        });
        holder.check.setChecked(entity.isChoise == 1);
        // The position is kept on the button and checked again in onClick, because the list may
        // shrink before the tap.
        holder.delete.setTag(position);
        holder.delete.setOnClickListener(this);
    }

    /** The budget row's own views. */
    class Holder extends ViewHolder {
        public CheckBox check;
        public TextView stock, amount, delete;
    }

    /**
     * Both copies must be set; setting only the base's copy would leave check changes unreported.
     */
    public void setPurchaseCountListener(PurchaseCount iback) {
        this.budgetCallBack = iback;
        super.setPurchaseCountListener(iback);
    }

    /** A stale row does nothing; the delete button asks the screen to remove the row. */
    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // For example, after the last of three rows is deleted, a tap tagged 2 finds size 2 and is
        // ignored.
        if (position >= mList.size()) {
            return;
        }
        if (v.getId() == R.id.material_delete_tx) {
            if (icallBack != null) {
                // The row is not removed here; the screen receives the position and changes the
                // list itself.
                icallBack.delete(position);
            }
            return;
        }
        // Every other tagged button, such as the count steps, goes to the base.
        super.onClick(v);
    }

    /** The count is selected whole, whatever the input way. */
    @Override
    protected void selectCount(EditText met) {
        // Select-all-on-focus covers later focusing and selectAll covers a field that already has
        // focus, so typing replaces the whole count.
        met.setSelectAllOnFocus(true);
        met.selectAll();
    }

    /**
     * edit() receives 1 when focus arrives with the keyboard showing, 2 when focus arrives without
     * it or is lost, and 3 when the position is stale. setAdd/setRemove receive the material id of
     * a row that was checked or unchecked, after its isChoise is set. This list never raises
     * clickInput (its count is always typed in place).
     */
    public interface PurchaseCount extends EditPurchaseMaterialListAdapter.PurchaseCount {
        /**
         * An empty default, so listeners of this list need not implement a callback it never
         * raises.
         */
        @Override
        default void clickInput(int position) {
        }

        void setAdd(String id);// 选中材料

        void setRemove(String id);// 取消选中材料
    }
}
