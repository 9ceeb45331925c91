/*
 * Binds editable purchase material rows. getView reuses one ViewHolder per row view and runs
 * protected hooks (getItemLayout, newHolder, findViews, bindRow), which a subclass can replace to
 * change the layout or the fields bound for its own list. Every row's count field, buttons and row
 * body carry the row position as a tag. onClick, onFocusChange and AttTextWatcher read that tag
 * instead of keeping positions of their own. Only the add and reduce buttons change entity.count
 * here, in the caller's list, and then redraw; typing and focus changes are only passed on through
 * PurchaseCount. The input way comes from the InputType preference, read in the constructor and
 * again in setPurchaseCountInputType.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

/**
 * 描述:申购/采购清单适配器
 * The materials of a purchase (申购单) or purchase order (采购单): each row shows the material
 * (picture, name, spec, model, price and unit, its supplier when it has one) and its count, which
 * the reduce/add buttons step by 1 (never below 0: a purchase of 0 is refused when submitted) or
 * which is typed in. Button changes are written into the list and reported through
 * {@link PurchaseCount}; typed text is reported through input/end, and the screen stores it.
 * Deleting a row is the screen's swipe menu. mContext must be an Activity (the row width and the
 * keyboard check read its window).
 */
@SuppressLint("InflateParams")
public class EditPurchaseMaterialListAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * The caller's own list, not a copy: the count buttons change its entities in place, so the
     * screen reads the new counts straight from it.
     */
    protected List<Material.AuxiliaryPurchaseMaterialList> mList;
    /**
     * Optional, and every callback checks it for null first. Without a listener the buttons still
     * change counts, but nothing is reported.
     */
    protected PurchaseCount icallBack = null;
    /** 输入法类型: 2 means the count is entered through the screen's own dialog (clickInput). */
    private int inputType;

    public EditPurchaseMaterialListAdapter(Context mContext, List<Material.AuxiliaryPurchaseMaterialList> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
        // Read once here; a later change of the preference shows only after
        // setPurchaseCountInputType.
        inputType = SharePreferencesUtils.getBasePreferencesInteger(mContext, "InputType");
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
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        // The watcher and focus listener are attached only when a view is first inflated, so a
        // recycled view keeps exactly one of each. Both find their row through the position tag
        // set on every bind.
        if (convertview == null) {
            convertview = mInflater.inflate(getItemLayout(), null);
            holder = newHolder();
            findViews(convertview, holder);
            convertview.setTag(holder);
            holder.number.addTextChangedListener(new AttTextWatcher(holder.number));
            holder.number.setOnFocusChangeListener(this);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        // Set before setText below: the watcher reads the row from this tag.
        holder.number.setTag(position);

        Material.AuxiliaryPurchaseMaterialList entity = mList.get(position);
        String imgPath = entity.imgPath == null ? "" : entity.imgPath;
        // A null path and a missing tag both count as empty. The loader runs only when the path
        // differs from the one last loaded into this view, e.g. a recycled view that showed path
        // A, now bound to a row with path B.
        Object tagImg = holder.img.getTag() == null ? "" : holder.img.getTag();
        if (!imgPath.equals(tagImg)) {
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.imgPath, holder.img, R.mipmap.icon_material_img);
            holder.img.setTag(imgPath);
        }
        holder.title.setText(entity.name);
        holder.specifications.setText("规格：" + (entity.spec == null ? "" : entity.spec));
        holder.model.setText("型号：" + (entity.barCode == null ? "" : entity.barCode));
        // This setText fires AttTextWatcher, so every bind, and so every notifyDataSetChanged,
        // reports input and end for the row with its stored count.
        holder.number.setText("" + entity.count);
        // reduce, add and the row body share the adapter as click listener; onClick tells them
        // apart by view id and finds the row from the tag.
        holder.reduce.setTag(position);
        holder.reduce.setOnClickListener(this);
        holder.add.setTag(position);
        holder.add.setOnClickListener(this);
        holder.mMaterialsListItemRelative.setTag(position);
        holder.mMaterialsListItemRelative.setOnClickListener(this);
        // Runs after the shared fields are set, so an override can overwrite anything set above.
        bindRow(holder, entity, position);
        return convertview;
    }

    /** The row's layout. */
    protected int getItemLayout() {
        return R.layout.home_material_purchase_editmateriallist_item;
    }

    protected ViewHolder newHolder() {
        return new ViewHolder();
    }

    /** Looks up the row's views (those a layout lacks stay null). */
    protected void findViews(View convertview, ViewHolder holder) {
        // getView uses the row body, img, title, specifications, model, number, reduce and add
        // without null checks, so any layout needs those ids. This bindRow also needs manumber,
        // price, unit and the supplier views.
        holder.mMaterialsListItemRelative = convertview.findViewById(R.id.materials_list_item_relative);
        holder.img = (ImageActi) convertview.findViewById(R.id.img_material_list_item);
        holder.title = (TextView) convertview.findViewById(R.id.material_title);
        holder.manumber = (TextView) convertview.findViewById(R.id.material_j_number);
        holder.specifications = (TextView) convertview.findViewById(R.id.material_Specifications);
        holder.model = (TextView) convertview.findViewById(R.id.material_model);
        holder.price = (TextView) convertview.findViewById(R.id.material_price);
        holder.unit = (TextView) convertview.findViewById(R.id.material_unit);
        holder.reduce = (TextView) convertview.findViewById(R.id.material_count_reduce);
        holder.number = (EditText) convertview.findViewById(R.id.material_number);
        holder.add = (TextView) convertview.findViewById(R.id.material_count_add);
        holder.materialSupplierLinear = (LinearLayout) convertview.findViewById(R.id.material_supplier_linear);
        holder.materialSupplierNameTx = (TextView) convertview.findViewById(R.id.material_supplier_name_tx);
    }

    /**
     * Binds what is this list's own, after the picture, name, spec, model, count and the count
     * buttons: price and unit, supplier, the input way of the count, and the row width.
     */
    protected void bindRow(ViewHolder holder, Material.AuxiliaryPurchaseMaterialList entity, int position) {
        // manumber is always hidden in this list.
        holder.manumber.setVisibility(View.GONE);
        // A null price leaves the currency sign alone. With price "12" and unit "个" the row reads
        // ￥12 followed by /个.
        holder.price.setText("￥" + (entity.j_salePrice == null ? "" : entity.j_salePrice));
        if (TextUtils.isEmpty(entity.unit)) {
            holder.unit.setText("");
        } else {
            holder.unit.setText("/" + entity.unit);
        }
        if (TextUtils.isEmpty(entity.supplierName)) {
            holder.materialSupplierLinear.setVisibility(View.GONE);
        } else {
            holder.materialSupplierLinear.setVisibility(View.VISIBLE);
            holder.materialSupplierNameTx.setText(entity.supplierName);
        }
        // TYPE_NULL keeps the soft keyboard from opening on a tap, so with InputType 2 the count
        // changes only through the buttons or the screen's clickInput dialog. Any other value
        // gives a decimal number keyboard.
        holder.number.setInputType(inputType == 2 ? InputType.TYPE_NULL
                : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Set for every input way, so clickInput reaches the screen on each tap of the field, and
        // the screen chooses whether to act.
        holder.number.setOnClickListener(this);
        // Resizes the row body on every bind, to the size Utils.getUISize gives for 0.65 of the
        // activity and a height of 78dp.
        DynamicView.dynamicSizeRela(Utils.getUISize((Activity) mContext, 0.65), Utils.dip2px(mContext, 78), holder.mMaterialsListItemRelative);
    }

    class ViewHolder {
        public View mMaterialsListItemRelative;
        public ImageActi img;
        public TextView title, manumber, specifications, model, price, unit, reduce, add;
        public EditText number;
        public LinearLayout materialSupplierLinear;
        public TextView materialSupplierNameTx;
    }

    /** Reads again the input way the user chose (the screen's first-use dialog stores it). */
    public void setPurchaseCountInputType() {
        // The redraw re-runs bindRow, which applies the new input type to every visible count
        // field.
        inputType = SharePreferencesUtils.getBasePreferencesInteger(mContext, "InputType");
        notifyDataSetChanged();
    }

    public void setPurchaseCountListener(PurchaseCount iback) {
        this.icallBack = iback;
    }

    @Override
    public void onClick(View v) {
        // Every view routed here has an Integer position tag set in getView or bindRow. The entity
        // is looked up before the switch, even for row and field taps.
        int position = (Integer) v.getTag();
        Material.AuxiliaryPurchaseMaterialList entity = mList.get(position);
        switch (v.getId()) {
            case R.id.materials_list_item_relative:
                if (icallBack != null) {
                    icallBack.itemIntent(position);
                }
                break;
            case R.id.material_number:
                if (icallBack != null) {
                    icallBack.clickInput(position);
                }
                break;
            case R.id.material_count_reduce:
                // The new count is checked before it is stored. 1 goes to 0 and is kept, while 0.5
                // would give -0.5, so it shows the toast and nothing changes.
                if (DoubleArithUtil.sub(entity.count, 1) < 0) {
                    ToastUtils.showShortCenterToast(mContext, "申购数不允许小于0");
                } else {
                    entity.count = DoubleArithUtil.sub(entity.count, 1);
                    // The entity is already changed in place, and set puts the same object back.
                    // The redraw shows the new count before subtract tells the screen.
                    mList.set(position, entity);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.subtract(position);
                    }
                }
                break;
            case R.id.material_count_add:
                // There is no upper limit: 2.5 becomes 3.5. The screen is told through operation
                // after the redraw.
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
     * Gaining focus with the keyboard up reports edit(1) (a count of 1 or less is cleared first
     * when the user types counts in, InputType 1); otherwise, and on losing focus, the field shows
     * the stored count again and edit(2) is reported. A row that no longer exists reports edit(3).
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus changes on other views, or with an empty list, report nothing at all, not even
        // edit(3).
        if (v.getId() != R.id.material_number || mList.size() == 0) {
            return;
        }
        EditText met = (EditText) v;
        int position = (Integer) met.getTag();
        // The tag can point past the end when rows were removed while the field held on to it,
        // e.g. tag 5 with 5 rows left; nothing is read from the list then.
        if (mList.size() <= position) {
            if (icallBack != null) {
                icallBack.edit(3);
            }
            return;
        }
        // Focus that arrives without the keyboard up takes the else branch, as does losing focus.
        if (hasFocus && isSoftShowing()) {
            selectCount(met);
            if (icallBack != null) {
                icallBack.edit(1);
            }
        } else {
            // Text the screen has not stored yet is replaced with the stored count. This setText
            // also fires the watcher, so input and end follow with that count.
            met.setText("" + mList.get(position).count);
            if (icallBack != null) {
                icallBack.edit(2);
            }
        }
    }

    /** What the count field does when it takes focus with the keyboard up. */
    protected void selectCount(EditText met) {
        // A value of 1 or less, like 1.0, is cleared for InputType 1 so typing starts fresh. A
        // larger value such as 3 is selected whole, so typing replaces it. Empty or non-numeric
        // text throws in Double.valueOf and the field is left as is.
        try {
            if (Double.valueOf(met.getText().toString()) <= 1) {
                if (inputType == 1) {
                    met.setText("");
                }
            } else {
                // setSelectAllOnFocus stays set on the view, so later focus of this recycled field
                // selects all as well.
                met.setSelectAllOnFocus(true);
                met.selectAll();
            }
        } catch (Exception e) {
            // 数量无法解析时忽略
        }
    }

    /** Reports the typed count of the row tagged on the field: input while typed, end after. */
    protected class AttTextWatcher implements TextWatcher {
        /**
         * The field this watcher was added to. Its row is read from the field's tag at each
         * change, because the view is reused for other rows.
         */
        private EditText number;

        protected AttTextWatcher(EditText number) {
            this.number = number;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both methods fire for every change with the same text, so typing "12" after "1"
            // gives input(position, "12") and then end(position, "12").
            if (icallBack != null) {
                icallBack.input((Integer) number.getTag(), s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (icallBack != null) {
                icallBack.end((Integer) number.getTag(), s.toString());
            }
        }
    }

    /**
     * edit() receives 1 when focus arrives with the keyboard showing, 2 when focus arrives without
     * it or is lost, and 3 when the position is stale.
     * Joined to {@link EditPurchaseMaterialReturnListAdapter.PurchaseCount}: the same callbacks.
     */
    public interface PurchaseCount extends EditPurchaseMaterialReturnListAdapter.PurchaseCount {
    }

    /** The keyboard is up when the window's visible frame ends above the bottom of its root view. */
    private boolean isSoftShowing() {
        View decor = ((Activity) mContext).getWindow().getDecorView();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        // Counts the keyboard as up only when the hidden part is more than a quarter of the root
        // height. With height 2000, a visible bottom of 1200 hides 800, which is more than 500, so
        // it counts; a bottom of 1900 hides 100 and does not.
        return decor.getHeight() - rect.bottom > decor.getHeight() / 4;
    }
}
