/*
 * Shows the BillReceipt rows of a payment order, each with an editable amount for this payment,
 * and reports row taps, text edits and focus changes to one PurchaseCount listener set by the
 * host. Each row's amount field carries its current position as a tag, written on every bind; the
 * one TextWatcher and focus listener attached at inflation read that tag when an event fires.
 * Tapping a row's project name starts SelectOrderBaseActivity for a result from the host Activity.
 * On focus changes the adapter estimates whether the soft keyboard is up from window, real display
 * and visible-frame heights, and writes the stored amount back into the field.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.SelectOrderBaseActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Description: 付款单列表适配器
 */
@SuppressLint("InflateParams")
public class NewPaymentOrderListAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Kept as an Activity rather than a plain Context because onClick starts an activity for a
     * result and isSoftShowing reads its window and window manager.
     */
    private Activity mContext;
    private LayoutInflater mInflater;
    private List<BillReceipt> mList;
    /**
     * Stays null until setPurchaseCountListener is called; every call site checks it, so events
     * are dropped while no listener is set.
     */
    private PurchaseCount icallBack = null;

    public NewPaymentOrderListAdapter(Activity context, List<BillReceipt> mList) {
        this.mContext = context;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        if (convertview == null) {
            // The watcher and focus listener are attached only here, once per inflated row, so
            // recycled rows never gain extra listeners; they learn the current row from the tag
            // instead.
            convertview = mInflater.inflate(R.layout.home_finance_new_project_payment_activity_add_pay_order_list_item, null);
            holder = new ViewHolder();
            holder.mMaterialsListItemRelative = convertview.findViewById(R.id.materials_list_item_relative);
            holder.title = (TextView) convertview.findViewById(R.id.material_title);
            holder.manumber = (TextView) convertview.findViewById(R.id.unpaid_tv);
            holder.price = (TextView) convertview.findViewById(R.id.preparer_tv);
            holder.model = (TextView) convertview.findViewById(R.id.material_model);
            holder.money = (EditText) convertview.findViewById(R.id.discount_money);
            holder.number = (EditText) convertview.findViewById(R.id.material_number);
            convertview.setTag(holder);

            holder.number.addTextChangedListener(new AttTextWatcher(holder));
            holder.number.setOnFocusChangeListener(this);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        //必须放在外面，保证回传的位置要么是最新的，要么是空的
        holder.number.setTag(position);
        // Because the amount field's tag is already set, the setText on it below fires the
        // watcher's input and end callbacks with this row's position, not the one the recycled
        // view showed before.
        holder.title.setText(mList.get(position).title);//标题
        holder.manumber.setText(mList.get(position).paidStr);//欠票
        holder.price.setText(mList.get(position).VATAmountStr);//含税金额
        holder.model.setText(mList.get(position).projectName);//项目名称
        holder.money.setText(mList.get(position).discountPrice + "");//优惠金额price
        holder.number.setText(mList.get(position).thisInputMoney + "");//本次付款number
        // The whole-row view and the project-name view carry the position as their tag so the
        // shared onClick can find the row.
        holder.mMaterialsListItemRelative.setTag(position);
        holder.mMaterialsListItemRelative.setOnClickListener(this);
        holder.model.setTag(position);
        holder.model.setOnClickListener(this);

        return convertview;
    }

    class ViewHolder {
        public View mMaterialsListItemRelative;
        public TextView title;//标题
        public TextView manumber;//欠票
        public TextView price;//含税金额
        public TextView model;//项目名称
        public EditText money;//优惠金额 price
        public EditText number;//本次付款number
    }

    public void setPurchaseCountListener(PurchaseCount iBack) {
        icallBack = iBack;
    }

    /**
     * Callbacks the host implements; this adapter calls itemIntent, edit, input and end, and never
     * calls subtract, delete or operation.
     */
    public interface PurchaseCount {
        void subtract(int position);

        void delete(int position);

        void operation(int position);

        void end(int position, String s);

        void input(int position, String s);

        /**
         * 判断键盘是否显示
         */
        void edit(int selection);

        void itemIntent(int position);
    }

    @Override
    public void onClick(View view) {
        int posotion = (int) view.getTag();
        BillReceipt billReceipt = mList.get(posotion);
        switch (view.getId()) {
            case R.id.materials_list_item_relative:
                if (icallBack != null) {
                    icallBack.itemIntent(posotion);
                }
                break;

            case R.id.material_model://跳转项目选择
                // Passes fixed extras type 3 and baseType 2 plus the row position; the result
                // comes back to the host Activity's onActivityResult under request code 359.
                mContext.startActivityForResult(new Intent(mContext, SelectOrderBaseActivity.class)
                                .putExtra("type", 3)
                                .putExtra("baseType", 2)
                                .putExtra("position", posotion),
                        359);
                break;
            default:
                break;
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the amount field registers this listener, and nothing is done while the list is
        // empty.
        if (v.getId() == R.id.material_number && mList.size() != 0) {
            // 如果输入框为焦点并且数据大于0
            EditText met = (EditText) v;
            String num = met.getText().toString();
            int position = (int) met.getTag();
            // A tag at or beyond the list size, e.g. 3 with 3 rows, is reported as edit(3) and the
            // text is left alone.
            if (mList.size() <= position) {
                if (icallBack != null) {
                    icallBack.edit(3);
                }
                return;
            }

            // edit codes sent below: 1 means focus was gained while the keyboard is up, 2 means
            // focus was gained without the keyboard or focus was lost.
            if (hasFocus) {// 获得焦点
                if (isSoftShowing()) {
                    try {
                        // Text greater than 1, or NaN, is replaced by the stored thisInputMoney
                        // and selected so the next keystroke overwrites it; text that does not
                        // parse, such as an empty field, throws and is ignored, leaving it as
                        // typed.
                        if (!(Double.valueOf(num) <= 1)) {
                            met.setText(mList.get(position).thisInputMoney + "");
                            met.setSelectAllOnFocus(true);
                            met.selectAll();
                        }
                    } catch (Exception e) {
                    }
                    if (icallBack != null) {
                        icallBack.edit(1);
                    }
                } else {
                    // Writing the stored value back discards what the field showed and, through
                    // the watcher, reports it again as input and end for this position.
                    met.setText(mList.get(position).thisInputMoney + "");
                    if (icallBack != null) {
                        icallBack.edit(2);
                    }
                }
                return;
            } else {// 失去焦点
                try {
                    // Losing focus also restores the stored amount; edit(2) is sent whether or not
                    // the write throws.
                    met.setText(mList.get(position).thisInputMoney + "");
                    if (icallBack != null) {
                        icallBack.edit(2);
                    }
                } catch (Exception e) {
                    if (icallBack != null) {
                        icallBack.edit(2);
                    }
                }
            }
        }
    }

    /**
     * Keeps the holder rather than a position, so each event reads the position current at that
     * moment from the amount field's tag.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder = null;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (icallBack != null) {
                int position = (int) holder.number.getTag();
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Also calls input, but with the text as it stands before the change, so each edit
            // reaches input twice: once with the old text and once with the new.
            if (icallBack != null) {
                int position = (int) holder.number.getTag();
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (icallBack != null) {
                int position = (int) holder.number.getTag();
                icallBack.end(position, s.toString());
            }
        }
    }

    /**
     * Real display height in pixels including any navigation bar; written by hasNavigationBar and
     * read by checkDeviceHasNavigationBar, so it is 0 until hasNavigationBar has run.
     */
    private int creenRealHeight; // 屏幕真实的高度

    /**
     * Estimates whether the soft keyboard is up by how far the visible frame's bottom sits above
     * the decor view's height.
     */
    private boolean isSoftShowing() {
        // 获取当的屏幕应用的高度
        int screenHeight = mContext.getWindow().getDecorView().getHeight();
        // 获取可见区域
        Rect rect = new Rect();
        mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // 虚拟按键区域面积 = 屏幕真实面积 - 当前屏幕面积 - 底部状态栏高度（不同手机底部高度不一样，可能为0）
        boolean isShowing = true;
        // The && runs hasNavigationBar first, which sets creenRealHeight before
        // checkDeviceHasNavigationBar reads it. When both report a bar, its height is subtracted
        // so the bar alone is not taken for a keyboard: decor 1920, visible bottom 1794, bar 126
        // gives 1920 - 1794 - 126 = 0, not showing; with visible bottom 1000 it gives 794,
        // showing.
        if (hasNavigationBar(mContext) && checkDeviceHasNavigationBar(mContext.getWindowManager())) {
            isShowing = (screenHeight - rect.bottom - getBottomStatusHeight(mContext) > 0);
        } else {
            isShowing = (screenHeight - rect.bottom != 0);
        }
        return isShowing;
    }

    /**
     * Takes the system config_showNavigationBar boolean, then lets the qemu.hw.mainkeys system
     * property, read by reflection, override it: "1" forces false, "0" forces true, other values
     * keep the config. Any reflection failure returns false. As a side effect it stores the real
     * display height in creenRealHeight.
     */
    public boolean hasNavigationBar(Activity activity) {

        DisplayMetrics dm = new DisplayMetrics();
        //noinspection deprecation
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);

        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;
        float mDensity = dm.density;
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();

        // getRealMetrics is public from API 17; before that it is called by reflection, and on
        // failure the metrics are reset to defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(realDisplayMetrics);
        } else {
            try {
                Class<?> displayClass = Class.forName("android.view.Display");
                Method method = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, realDisplayMetrics);
            } catch (Exception e) {
                realDisplayMetrics.setToDefaults();
                e.printStackTrace();
            }
        }

        creenRealHeight = realDisplayMetrics.heightPixels;

        int realWidth = realDisplayMetrics.widthPixels;
        // 获取屏幕的真实像素 -->end
        float screenSizeInches = (float) Math
                .sqrt(Math.pow(mScreenWidth, 2) + Math.pow(mScreenHeight, 2));
        float baseDensity = (160 * mDensity) * 1F;
        float screenSizeDp = screenSizeInches / baseDensity;

        Resources rs = activity.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBarFun = false;
        if (id > 0) {
            hasNavBarFun = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavBarFun = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBarFun = true;
            }
        } catch (Exception e) {
            hasNavBarFun = false;
        }
        return hasNavBarFun;

    }

    /**
     * @return 检查设备是否含有底部导航栏
     */
    public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
        DisplayMetrics dm = new DisplayMetrics();
        // 获取整个屏幕的高度
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int heightPixels = dm.heightPixels; // 屏幕的真实高度【不包含按键[NavigationBar]】

        // Uses the height saved by hasNavigationBar instead of measuring it, so the answer only
        // holds after that call; e.g. real 1920 minus app height 1794 leaves 126, above 0, so
        // true.
        int totalHeight = creenRealHeight; // 整个屏幕的高度【包含按键[NavigationBar]】

        return (totalHeight - heightPixels) > 0; // totalHeight - heightPixels 为底部导航栏高度
    }

    /**
     * 底部状态栏高度 。
     *
     * @return 如果没有，则为0
     */
    public int getBottomStatusHeight(Context mContext) {
        // Real height from getDpi minus usable height from getScreenHeight, e.g. 1920 - 1794 = 126
        // pixels of bottom bar.
        int totalHeight = getDpi(mContext);
        int contentHeight = getScreenHeight(mContext);

        return totalHeight - contentHeight;
    }

    /**
     * @return 所用手机的总高度
     */
    public int getDpi(Context mContext) {
        // Stays 0 when the reflective getRealMetrics call throws; the exception is only logged.
        int dpi = 0;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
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
     * @return 不包含底部导航栏的总高度
     */
    public int getScreenHeight(Context mContext) {
        // 屏幕帧：手机屏幕状态栏（最上）+ 应用界面 + 手机屏幕底部虚拟导航条（按钮）
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }


}
