package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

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
 */
@SuppressLint("InflateParams")
public class BudgetEditPurchaseMaterialListAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Material.AuxiliaryPurchaseMaterialList> mList;
    private PurchaseCount icallBack = null;

    public BudgetEditPurchaseMaterialListAdapter(Context mContext, List<Material.AuxiliaryPurchaseMaterialList> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        if (convertview == null) {
            convertview = mInflater.inflate(R.layout.home_material_purchase_budget_editmateriallist_item, null);
            holder = new ViewHolder();
            holder.check = (CheckBox) convertview.findViewById(R.id.check_material);
            holder.mMaterialsListItemRelative = convertview.findViewById(R.id.materials_list_item_relative);
            holder.img = (ImageActi) convertview.findViewById(R.id.img_material_list_item);
            holder.title = (TextView) convertview.findViewById(R.id.material_title);
            holder.manumber = (TextView) convertview.findViewById(R.id.material_j_number);
            holder.specifications = (TextView) convertview.findViewById(R.id.material_Specifications);
            holder.model = (TextView) convertview.findViewById(R.id.material_model);
            holder.stock = (TextView) convertview.findViewById(R.id.material_stock);
            holder.amount = (TextView) convertview.findViewById(R.id.material_amount);
            holder.price = (TextView) convertview.findViewById(R.id.material_price);
            holder.reduce = (TextView) convertview.findViewById(R.id.material_count_reduce);
            holder.number = (EditText) convertview.findViewById(R.id.material_number);
            holder.add = (TextView) convertview.findViewById(R.id.material_count_add);
            holder.delete = (TextView) convertview.findViewById(R.id.material_delete_tx);
            convertview.setTag(holder);
            holder.number.addTextChangedListener(new AttTextWatcher(holder));
            holder.number.setOnFocusChangeListener(this);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        // Set before setText below: the watcher reads the row from this tag.
        holder.number.setTag(position);

        Material.AuxiliaryPurchaseMaterialList entity = mList.get(position);
        String imgPath = entity.imgPath == null ? "" : entity.imgPath;
        Object tagImg = holder.img.getTag() == null ? "" : holder.img.getTag();
        if (!imgPath.equals(tagImg)) {
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.imgPath, holder.img, R.mipmap.icon_material_img);
            holder.img.setTag(imgPath);
        }
        holder.title.setText(entity.name);
        if (TextUtils.isEmpty(entity.j_number)) {
            holder.manumber.setVisibility(View.GONE);
        } else {
            holder.manumber.setVisibility(View.VISIBLE);
            holder.manumber.setText("编号：" + entity.j_number);
        }
        holder.specifications.setText("规格：" + nullToEmpty(entity.spec));
        holder.model.setText("型号：" + nullToEmpty(entity.barCode));
        holder.stock.setText("库存：" + (TextUtils.isEmpty(entity.stock) ? "0" : entity.stock));
        if (TextUtils.isEmpty(entity.amount) || "null".equals(entity.amount)) {
            holder.amount.setVisibility(View.GONE);
        } else {
            holder.amount.setVisibility(View.VISIBLE);
            holder.amount.setText("预算量：" + entity.amount);
        }
        holder.price.setText("￥" + nullToEmpty(entity.j_salePrice) + (TextUtils.isEmpty(entity.unit) ? "" : "/" + entity.unit));
        holder.number.setText("" + entity.count);

        // The listener is replaced before setChecked, so a check box whose state changes on
        // binding (select all, or a recycled row) reports this row, and the screen's totals follow.
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Material.AuxiliaryPurchaseMaterialList item = mList.get(position);
                item.isChoise = isChecked ? 1 : 0;
                if (icallBack != null) {
                    if (isChecked) {
                        icallBack.setAdd(String.valueOf(item.id));
                    } else {
                        icallBack.setRemove(String.valueOf(item.id));
                    }
                }
            }
        });
        holder.check.setChecked(entity.isChoise == 1);

        holder.reduce.setTag(position);
        holder.reduce.setOnClickListener(this);
        holder.add.setTag(position);
        holder.add.setOnClickListener(this);
        holder.delete.setTag(position);
        holder.delete.setOnClickListener(this);
        holder.mMaterialsListItemRelative.setTag(position);
        holder.mMaterialsListItemRelative.setOnClickListener(this);
        return convertview;
    }

    class ViewHolder {
        public CheckBox check;
        public View mMaterialsListItemRelative;
        public ImageActi img;
        public TextView title, manumber, specifications, model, stock, amount, price, reduce, add, delete;
        public EditText number;
    }

    public void setPurchaseCountListener(PurchaseCount iback) {
        this.icallBack = iback;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        if (position >= mList.size()) {
            return;
        }
        Material.AuxiliaryPurchaseMaterialList entity = mList.get(position);
        switch (v.getId()) {
            case R.id.materials_list_item_relative:
                if (icallBack != null) {
                    icallBack.itemIntent(position);
                }
                break;
            case R.id.material_delete_tx:
                if (icallBack != null) {
                    icallBack.delete(position);
                }
                break;
            case R.id.material_count_reduce:
                if (DoubleArithUtil.sub(entity.count, 1) < 0) {
                    ToastUtils.showShortCenterToast(mContext, "申购数不允许小于0");
                } else {
                    entity.count = DoubleArithUtil.sub(entity.count, 1);
                    mList.set(position, entity);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.subtract(position);
                    }
                }
                break;
            case R.id.material_count_add:
                entity.count = DoubleArithUtil.add(entity.count, 1);
                mList.set(position, entity);
                notifyDataSetChanged();
                if (icallBack != null) {
                    icallBack.operation(position);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gaining focus with the keyboard up selects the count and reports edit(1); otherwise, and on
     * losing focus, the field shows the stored count again and edit(2) is reported. A row that no
     * longer exists reports edit(3).
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() != R.id.material_number || mList.size() == 0) {
            return;
        }
        EditText met = (EditText) v;
        int position = (Integer) met.getTag();
        if (mList.size() <= position) {
            if (icallBack != null) {
                icallBack.edit(3);
            }
            return;
        }
        if (hasFocus && isSoftShowing()) {
            met.setSelectAllOnFocus(true);
            met.selectAll();
            if (icallBack != null) {
                icallBack.edit(1);
            }
        } else {
            met.setText("" + mList.get(position).count);
            if (icallBack != null) {
                icallBack.edit(2);
            }
        }
    }

    private class AttTextWatcher implements TextWatcher {
        private ViewHolder holder;

        AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (icallBack != null) {
                icallBack.input((Integer) holder.number.getTag(), s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (icallBack != null) {
                icallBack.end((Integer) holder.number.getTag(), s.toString());
            }
        }
    }

    private String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * edit() receives 1 when focus arrives with the keyboard showing, 2 when focus arrives without
     * it or is lost, and 3 when the position is stale. setAdd/setRemove receive the material id of
     * a row that was checked or unchecked, after its isChoise is set.
     */
    public interface PurchaseCount {
        void operation(int position);// 自增加1

        void subtract(int position);// 自减少1

        void input(int position, String num);// 输入操作

        void end(int position, String num);// 输入操作结束

        void edit(int type);// 编辑监听器

        void itemIntent(int position);// 物料列表item跳转功能

        void delete(int position);// 删除物料列表

        void setAdd(String id);// 选中材料

        void setRemove(String id);// 取消选中材料
    }

    /** The keyboard is up when the window's visible frame ends above the bottom of its root view. */
    private boolean isSoftShowing() {
        View decor = ((Activity) mContext).getWindow().getDecorView();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        return decor.getHeight() - rect.bottom > decor.getHeight() / 4;
    }
}
