/*
 * Shows materials that can be swapped into a package as rows with an image, specs, standard
 * dosage, upgrade and excess prices, a status label, a selection icon and a count editor (minus
 * button, editable field, plus button). Row state lives in the shared list: click handlers change
 * count or isSelect on the list's entries in place, then call notifyDataSetChanged so getView
 * redraws from them. Every change is reported through the optional OwnerCount listener. Focus
 * changes on the count field rewrite its text from the stored count and report a mode code,
 * choosing the code by whether the soft keyboard is showing; keyboard visibility is estimated from
 * window and display metrics.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.lang.reflect.Method;
import java.util.List;

@SuppressLint("InflateParams")
public class MealMaterialsReplaceListAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Material.MaterialList> mList;
    /**
     * Stays null until setPurchaseCountListener is called; every call site checks for null, so
     * counts still change without a listener but nobody is told.
     */
    private OwnerCount iCallBack = null;
    private int isPackageIn;//1:套餐内 0：套餐外
    /**
     * Real display height in pixels, written by hasNavigationBar and read by
     * checkDeviceHasNavigationBar; it stays 0 until hasNavigationBar has run once.
     */
    private int creenRealHeight;


    /**
     * The list is kept by reference, not copied; the click handlers change its entries in place,
     * so the caller's list shows the new counts and selection.
     */
    public MealMaterialsReplaceListAdapter(Context mContext, List<Material.MaterialList> list, int isPackageIn) {
        this.mContext = mContext;
        this.isPackageIn = isPackageIn;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so callers must read rows from their own list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // Both view types inflate the same layout; the types only keep recycled rows in separate
        // pools.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Inside the package (isPackageIn non-zero) a row is type 0 when state > 0; outside it, a
        // row is type 0 when isExcess == 1. Example: isPackageIn 1 and state 3 gives type 0.
        return isPackageIn != 0 ? (mList.get(position).state > 0 ? 0 : 1) : (mList.get(position).isExcess != 1 ? 1 : 0);
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertview == null) {
            // Inflated with a null parent, so the layout's root layout params are dropped; the
            // class-level SuppressLint covers this.
            convertview = mInflater.inflate(R.layout.home_material_owner_meal_new_mealmaterialsreplace_fragment_item, null);
            holder = new ViewHolder();
            holder.img = (ImageActi) convertview.findViewById(R.id.img_material_list_item);
            holder.title = (TextView) convertview.findViewById(R.id.material_title);
            holder.manumber = (TextView) convertview.findViewById(R.id.material_j_number);
            holder.specifications = (TextView) convertview.findViewById(R.id.material_Specifications);
            holder.model = (TextView) convertview.findViewById(R.id.material_model);
            holder.otherSpec = (TextView) convertview.findViewById(R.id.material_other_spec);
            holder.price = (TextView) convertview.findViewById(R.id.material_price);
            //套餐内配货，是否超量
            holder.material_price_count = (TextView) convertview.findViewById(R.id.material_price_count);
            holder.material_excess_price = (TextView) convertview.findViewById(R.id.material_excess_price);
            holder.material_excess_price_count = (TextView) convertview.findViewById(R.id.material_excess_price_count);

            holder.numberTx = (TextView) convertview.findViewById(R.id.material_number_tx);
            holder.standardDosage = (TextView) convertview.findViewById(R.id.standard_dosage_tx);
            holder.status = (TextView) convertview.findViewById(R.id.material_status);
            holder.arrowIcon = convertview.findViewById(R.id.id_arrows_icon);
            holder.count_linear = (LinearLayout) convertview.findViewById(R.id.count_linear);
            holder.item_linear = (LinearLayout) convertview.findViewById(R.id.item_linear);

            holder.reduce = (TextView) convertview.findViewById(R.id.material_count_reduce);
            holder.number = (EditText) convertview.findViewById(R.id.material_number);
            holder.add = (TextView) convertview.findViewById(R.id.material_count_add);

            // The watcher and focus listener are attached only once per new view; they read the
            // position from the field's tag when each event fires, so a recycled row reports its
            // current position.
            convertview.setTag(holder);
            holder.number.addTextChangedListener(new AttTextWatcher(holder));
            holder.number.setOnFocusChangeListener(this);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }

        holder.item_linear.setTag(position);
        holder.item_linear.setOnClickListener(this);

        // Must be set before the setText further down, because that setText fires AttTextWatcher,
        // which reads this tag to report the row's position.
        holder.number.setTag(position);
        // Only rows with state 0 show a toggleable check icon; any other state always shows the
        // fixed selected icon.
        if (mList.get(position).state == 0) {
            if (mList.get(position).isSelect == 1)
                holder.arrowIcon.setBackgroundResource(R.drawable.selected_work);
            else
                holder.arrowIcon.setBackgroundResource(R.drawable.uncheck_work);
        } else
            holder.arrowIcon.setBackgroundResource(R.drawable.icon_selected_work);

        // amout is a numeric string, and zero means no limit. parseDouble throws on null or
        // non-numeric text, which would abort the whole row.
        if (Double.parseDouble(mList.get(position).amout) == 0)
            holder.standardDosage.setText("标配量：不限");
        else
            holder.standardDosage.setText("标配量：" + mList.get(position).amout);

        //升级价
        holder.price.setText("¥" + mList.get(position).upgradePrice);

        //超量价
        holder.material_excess_price.setText("¥" + mList.get(position).price);
        // Example: amout "5" gives "≤5件升级价" here and ">5件超量价" on the next line.
        holder.material_price_count.setText("≤" + mList.get(position).amout + "件升级价");
        holder.material_excess_price_count.setText(">" + mList.get(position).amout + "件超量价");


        holder.arrowIcon.setTag(position);
        holder.arrowIcon.setOnClickListener(this);

        holder.img.setTag(position);
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).HeadImage, holder.img, R.mipmap.icon_material_img);
        holder.title.setText(mList.get(position).name);
        holder.manumber.setText("型号：" + mList.get(position).j_Number);
        holder.specifications.setText("规格：" + mList.get(position).Specifications + "（单位：" + mList.get(position).unitname + "）");
        holder.model.setText("品牌：" + mList.get(position).model);
        // TextUtils.isEmpty treats null and "" alike, so the line is hidden in both cases.
        if (TextUtils.isEmpty(mList.get(position).otherSpec)) {
            holder.otherSpec.setVisibility(View.GONE);
        } else {
            holder.otherSpec.setVisibility(View.VISIBLE);
            holder.otherSpec.setText("其他规格：" + mList.get(position).otherSpec);
        }

        // Each bind first resets a recycled row to the editable layout; only state 3 later swaps
        // it back to the read-only "×number" text.
        holder.numberTx.setText("×" + mList.get(position).number);
        holder.numberTx.setVisibility(View.GONE);
        holder.count_linear.setVisibility(View.VISIBLE);
        holder.number.setText("" + mList.get(position).count);

        holder.reduce.setTag(position);
        holder.reduce.setOnClickListener(this);

        holder.add.setTag(position);
        holder.add.setOnClickListener(this);


        // States 0 to 3 each set the label. A state-0 row that is not excess clears the text but
        // keeps whatever colour the recycled view had.
        if (mList.get(position).state == 0) {
            if (mList.get(position).isExcess == 1) {
                holder.status.setText("超量数");
                holder.status.setTextColor(mContext.getResources().getColor(R.color.wuse39));
            } else
                holder.status.setText("");
        } else if (mList.get(position).state == 1) {
            holder.status.setText("已退货");
            holder.status.setTextColor(Color.rgb(123, 134, 182));
        } else if (mList.get(position).state == 2) {
            holder.status.setText("已更换");
            holder.status.setTextColor(Color.rgb(253, 130, 0));
        } else if (mList.get(position).state == 3) {
            holder.status.setText("已确认");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.wuse37));
            holder.numberTx.setVisibility(View.VISIBLE);
            holder.count_linear.setVisibility(View.GONE);
        }

        return convertview;
    }


    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public MealMaterialsReplaceListAdapter setPurchaseCountListener(OwnerCount iBack) {
        this.iCallBack = iBack;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Each view with this listener gets its row position as a tag in getView.
        int position = (int) view.getTag();
        Material.MaterialList entity = mList.get(position);
        switch (view.getId()) {
            case R.id.material_count_reduce:
                // At a count of exactly 1 the step is 2, so the value jumps past zero (1 − 2 =
                // −1). The add branch mirrors this at −1.
                if (entity.count == 1) {
                    entity.count = DoubleArithUtil.sub(entity.count, 2);
                    mList.set(position, entity);
                    notifyDataSetChanged();
                } else {
                    // Otherwise a step is taken only if the result stays at or above 0.1. Example:
                    // 3 becomes 2, but 1.05 (giving 0.05) and −1 (giving −2) stay unchanged.
                    if (!(DoubleArithUtil.sub(entity.count, 1) < 0.1)) {
                        entity.count = DoubleArithUtil.sub(entity.count, 1);
                        mList.set(position, entity);
                        notifyDataSetChanged();
                    }
                }
                // Runs even when no step was taken, so the listener always gets the current count
                // after a press.
                if (iCallBack != null)
                    iCallBack.end(position, "" + entity.count);
                break;
            case R.id.material_count_add:
                // −1 jumps straight to 1 (−1 + 2), skipping zero to match the reduce branch.
                if (entity.count == -1) {
                    entity.count = DoubleArithUtil.add(entity.count, 2);
                    mList.set(position, entity);
                    notifyDataSetChanged();
                } else {
                    entity.count = DoubleArithUtil.add(entity.count, 1);
                    mList.set(position, entity);
                    notifyDataSetChanged();
                }
                if (iCallBack != null)
                    iCallBack.end(position, "" + entity.count);
                break;
            case R.id.item_linear:
                if (iCallBack != null)
                    iCallBack.clickItem(position);
                break;
            case R.id.id_arrows_icon:
                // Single selection: every row is cleared first, then only the tapped row is
                // marked.
                for (int i = 0; i < mList.size(); i++) {
                    Material.MaterialList child = mList.get(i);
                    child.isSelect = 0;
                    mList.set(i, child);
                }
                entity.isSelect = 1;
                mList.set(position, entity);
                notifyDataSetChanged();
                if (iCallBack != null)
                    iCallBack.select(position);
                break;
        }
    }


    /**
     * One watcher per created row view; it keeps that view's holder and reads its current position
     * tag on every event.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder = null;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (iCallBack != null) {
                int position = (int) holder.number.getTag();
                iCallBack.input(position, s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (iCallBack != null) {
                int position = (int) holder.number.getTag();
                iCallBack.input(position, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (iCallBack != null) {
                int position = (int) holder.number.getTag();
                iCallBack.end(position, s.toString());
            }
        }
    }

    /**
     * Cached child views, stored as the row view's tag so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        public ImageActi img;
        public TextView title, manumber, specifications, model, otherSpec, price, material_price_count, material_excess_price, material_excess_price_count, numberTx, standardDosage, status;
        public EditText number;
        public TextView add, reduce;
        private View arrowIcon;
        public LinearLayout count_linear, item_linear;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the count field registers this listener; the id check guards against any other
        // view.
        if (v.getId() == R.id.material_number) {
            if (mList.size() == 0)
                return;
            EditText met = (EditText) v;
            String num = met.getText().toString();
            int position = (int) met.getTag();
            // The tag can point past the end of the list after it shrinks; the listener gets code
            // 3 and nothing else happens.
            if (mList.size() <= position) {
                if (iCallBack != null)
                    iCallBack.edit(3);
                return;
            }
            if (hasFocus) {
                // With the keyboard up, a value ≤ 1 (e.g. "1") is cleared so the user types
                // afresh, and a larger value (e.g. "3") is rewritten from the list and fully
                // selected. Empty or non-numeric text throws in valueOf and is ignored. Code 1 is
                // sent either way.
                if (isSoftShowing()) {
                    try {
                        if (Double.valueOf(num) <= 1)
                            met.setText("");
                        else {
                            met.setText("" + mList.get(position).count);
                            met.setSelectAllOnFocus(true);
                            met.selectAll();
                        }
                    } catch (Exception ex) {
                    }
                    if (iCallBack != null)
                        iCallBack.edit(1);
                } else {
                    met.setText("" + mList.get(position).count);
                    if (iCallBack != null)
                        iCallBack.edit(2);
                }
            } else {
                // On losing focus the field always shows the stored count again, discarding any
                // typed text. That setText fires the watcher, so end receives the stored value.
                // Code 2 is sent whether or not this throws.
                try {
                    met.setText("" + mList.get(position).count);
                    if (iCallBack != null) iCallBack.edit(2);
                } catch (Exception ex) {
                    if (iCallBack != null) iCallBack.edit(2);
                }
            }
        }
    }

    private boolean isSoftShowing() {
        // Compares the decor view height with the bottom of the visible frame; the keyboard
        // shrinks that frame. mContext must be an Activity or these casts throw.
        int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // hasNavigationBar runs first (&& short-circuits) and sets creenRealHeight, which
        // checkDeviceHasNavigationBar then reads. Example with a nav bar: 2000 − 1200 − 120 = 680
        // > 0, so true. Without one, any gap counts.
        if (hasNavigationBar((Activity) mContext) && checkDeviceHasNavigationBar(((Activity) mContext).getWindowManager()))
            return screenHeight - rect.bottom - getBottomStatusHeight((Activity) mContext) > 0;
        else
            return screenHeight - rect.bottom != 0;
    }

    public boolean hasNavigationBar(Activity activity) {
        int mScreenWidth = 0;
        int mScreenHeight = 0;
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        float mDensity = dm.density;

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // getRealMetrics is public from API 17; older devices reach it by reflection, and on
        // failure the metrics fall back to defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(realDisplayMetrics);
        } else {
            try {
                Class c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, realDisplayMetrics);
            } catch (Exception ex) {
                realDisplayMetrics.setToDefaults();
                ex.printStackTrace();
            }
        }
        creenRealHeight = realDisplayMetrics.heightPixels;
        int widthPixels = realDisplayMetrics.widthPixels;
        float diagonalPixels = (float) Math.sqrt(Math.pow(mScreenWidth, 2) + Math.pow(mScreenHeight, 2));
        float f = diagonalPixels / (160 * mDensity) * 1.0f;

        Resources rs = activity.getResources();
        // The system's config_showNavigationBar resource gives the default; an id of 0 means the
        // resource is absent, leaving false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBarFun = false;
        if (id > 0)
            hasNavBarFun = rs.getBoolean(id);
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The qemu.hw.mainkeys property overrides the resource: "1" forces no bar, "0" forces
            // one, and any other value leaves the resource's answer.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");

            if ("1".equals(navBarOverride)) {
                hasNavBarFun = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBarFun = true;
            }
        } catch (Exception e) {
            // Any reflection failure reports no bar, even if the resource said there is one.
            return false;
        }
        return hasNavBarFun;
    }

    public boolean checkDeviceHasNavigationBar(WindowManager
                                                       windowManager) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        // True when the stored real height exceeds the app display width. Example: 2340 − 1080 >
        // 0. Before hasNavigationBar has run the stored height is 0, so this is false.
        return (creenRealHeight - screenWidth) > 0;

    }

    /**
     * 获取底部statusBar的高度
     */
    public int getBottomStatusHeight(Context mContext) {
        // Real height minus app display height. Example: 2340 − 2208 = 132. If getDpi fails it
        // returns 0 and the result is negative.
        int totalHeight = getDpi(mContext);
        int contentHeight = getScreenHeight(mContext);
        return totalHeight - contentHeight;
    }

    /**
     * 获取屏幕原始尺寸高度，包括虚拟功能键高度
     */
    public int getDpi(Context context) {
        // getRealMetrics is called by reflection on every API level; on any failure the exception
        // is printed and 0 is returned.
        int dpi = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            dpi = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    /**
     * 获取屏幕内容高度
     */
    public int getScreenHeight(Context context) {
        // getMetrics gives the height available to the app, which getBottomStatusHeight subtracts
        // from the real height.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * edit codes: 1 means focus gained with the keyboard up, 2 means the field was reset from the
     * stored count, 3 means a stale position. end receives counts after button presses and after
     * every text change; input fires before and during each change; select and clickItem report
     * icon and row taps.
     */
    public interface OwnerCount {
        void edit(int type);

        void end(int pos, String count);

        void input(int pos, String count);

        void select(int pos);

        void clickItem(int pos);
    }
}
