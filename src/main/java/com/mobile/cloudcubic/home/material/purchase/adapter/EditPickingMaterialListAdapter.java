/*
 * Binds a list of material entries for editing picked quantities, each row showing an image, name,
 * spec, bar code, price and an editable count with minus and plus buttons. Row views carry their
 * position in tags, and the shared click and focus listeners plus a per-row text watcher read it
 * back to find the entity in mList, change its count in place and report to the optional
 * PurchaseCount callback. Stock (repertoryBlance) caps increments and typed values. The focus
 * handler checks whether the soft keyboard is showing through the screen-metric helpers at the
 * end, where hasNavigationBar must run before checkDeviceHasNavigationBar because it fills
 * creenRealHeight.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 描述:组材编辑领料清单适配器
 */
@SuppressLint("InflateParams")
public class EditPickingMaterialListAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {

    private LayoutInflater mInflater;
    /**
     * Cast to Activity in getView and in the keyboard checks, so the adapter must be built with an
     * Activity.
     */
    private Context mContext;
    /**
     * The caller's list; counts are written into its entities in place, so the caller sees button
     * changes without any copy.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mList;
    /**
     * Optional; every call through it is null-checked, so events are dropped until
     * setPurchaseCountListener is called.
     */
    private PurchaseCount icallBack = null;
    /**
     * Real display height in pixels, written only by hasNavigationBar and read by
     * checkDeviceHasNavigationBar; it stays 0 until the first write.
     */
    private int creenRealHeight;

    public EditPickingMaterialListAdapter(Context mContext, List<Material.AuxiliaryPurchaseMaterialList> mList) {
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
        // Returns null, so rows cannot be fetched through getItem; code working with rows indexes
        // mList by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {

        final ViewHolder holder;
        // Listeners are attached only when a row is first inflated; recycled views keep their
        // watcher and focus listener and only get fresh position tags below.
        if (convertview == null) {
            convertview = mInflater.inflate(R.layout.home_material_purchase_editmateriallist_item, null);
            holder = new ViewHolder();
            holder.mMaterialsListItemRelative = convertview.findViewById(R.id.materials_list_item_relative);
            holder.img = (ImageActi) convertview.findViewById(R.id.img_material_list_item);
            holder.title = (TextView) convertview.findViewById(R.id.material_title);
            holder.manumber = (TextView) convertview.findViewById(R.id.material_j_number);//型号
            holder.specifications = (TextView) convertview.findViewById(R.id.material_Specifications);//规格
            holder.model = (TextView) convertview.findViewById(R.id.material_model);//厂家
            holder.price = (TextView) convertview.findViewById(R.id.material_price);
            holder.reduce = (TextView) convertview.findViewById(R.id.material_count_reduce);
            holder.number = (EditText) convertview.findViewById(R.id.material_number);
            holder.add = (TextView) convertview.findViewById(R.id.material_count_add);
            convertview.setTag(holder);
            // The watcher keeps the holder rather than a position, so it reads the current row
            // from the number field's tag on every change.
            holder.number.addTextChangedListener(new AttTextWatcher(holder));//设置值修改监听，未完全实时向列表的entity对象返回数值
            holder.number.setOnFocusChangeListener(this);

        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        // Must be set before the setText below, because setText fires the watcher, which reads
        // this tag; set later, the callbacks would get the previous row's position.
        holder.number.setTag(position);

        // Null paths and tags both count as empty strings; the image is reloaded only when the
        // path differs from the one last loaded into this view.
        if (!(mList.get(position).imgPath == null ? "" : mList.get(position).imgPath).equals(holder.img.getTag() == null ? "" : holder.img.getTag())) {
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).imgPath, holder.img, R.mipmap.icon_material_img);
            holder.img.setTag(mList.get(position).imgPath);
        }

        holder.title.setText(mList.get(position).name);
        holder.manumber.setVisibility(View.GONE);
        holder.specifications.setText("规格：" + mList.get(position).spec);//正显示规格为型号
        holder.model.setText("型号：" + mList.get(position).barCode);//正显示型号为厂家
        holder.price.setText("￥"+mList.get(position).j_salePrice);
        // Setting the text fires AttTextWatcher, so input and end callbacks run for this row on
        // every bind, not only on typing.
        holder.number.setText(mList.get(position).count + "");
        holder.reduce.setTag(position);
        holder.reduce.setOnClickListener(this);
        holder.add.setTag(position);
        holder.add.setOnClickListener(this);


        // Resizes the row container on each bind, using a width from Utils.getUISize with 0.65 and
        // a height of 78dp converted to pixels.
        DynamicView.dynamicSizeRela(Utils.getUISize((Activity) mContext, 0.65), Utils.dip2px(mContext, 78f), holder.mMaterialsListItemRelative);
        /**
         * 设置listView中条目点击事件，不用设置listView.setonclick方法
         * notifaData tag会重置问题，暂且用此方法
         */
        holder.mMaterialsListItemRelative.setTag(position);
        holder.mMaterialsListItemRelative.setOnClickListener(this);


        return convertview;
    }


    /**
     * Caches the row's subviews in the row view's tag so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        public View mMaterialsListItemRelative;
        public ImageActi img;
        public TextView title, manumber, specifications, model, price, reduce, add;
        public EditText number;
    }

    /**
     * 设置监听对象
     */
    public void setPurchaseCountListener(PurchaseCount iBack) {
        this.icallBack = iBack;
    }

    /**
     * 下单购物车增减按钮监听
     */
    public interface PurchaseCount {
        void operation(int position);// 自增加1

        void subtract(int position);// 自减少1

        void itemIntent(int position);

        void input(int count,String str);

        void end(int count,String str);
        void edit(int i);
        void delete(int i);

    }

    @Override
    public void onClick(View v) {
        // Every clickable view registered here carries its row position as an Integer tag from
        // getView; the view id picks the action.
        int posotion = (int) v.getTag();
        Material.AuxiliaryPurchaseMaterialList entity = mList.get(posotion);
        switch (v.getId()) {
            case R.id.materials_list_item_relative:// 条目的意图
                if (icallBack != null)
                    icallBack.itemIntent(posotion);
                break;

            case R.id.material_count_reduce:// 自减少1
                // Decrement skips zero: a count of exactly 1 drops by 2, so 1 becomes -1; any
                // other count drops by 1 whichever branch runs, e.g. 3.5 becomes 2.5.
                if (entity.count == 1) {
                    entity.count = DoubleArithUtil.sub(entity.count, 2.000);
                    // Stores the same, already changed object; notifyDataSetChanged then redraws
                    // so the field shows the new count.
                    mList.set(posotion, entity);
                    notifyDataSetChanged();
                    if (icallBack != null) {
                        icallBack.subtract(posotion);
                    }
                } else {
                    if (DoubleArithUtil.sub(entity.count, 1.000) < 0.1) {//以防当数值小于0.0时提交的数值为?
                        entity.count = DoubleArithUtil.sub(entity.count,1.000);
                        mList.set(posotion, entity);
                        notifyDataSetChanged();
                        if (icallBack != null) {
                            icallBack.subtract(posotion);
                        }
                    } else{
                        entity.count = DoubleArithUtil.sub(entity.count, 1.000);
                        mList.set(posotion, entity);
                        notifyDataSetChanged();
                        if (icallBack != null) {
                            icallBack.subtract(posotion);
                        }
                    }
                }
                break;

            case R.id.material_count_add:// 自增加1
                /**
                 * 数值不能超过库存
                 */
                if(entity.repertoryBlance < DoubleArithUtil.add(entity.count, 1.000)){
                    ToastUtils.showShortCenterToast(mContext, "已超出库存");
                }else{
                    //有数据递增
                    if (entity.count == -1 ) {
                        entity.count = DoubleArithUtil.add(entity.count, 2.000);
                        mList.set(posotion, entity);
                        notifyDataSetChanged();
                        if (icallBack != null) {
                            icallBack.operation(posotion);
                        }
                    } else{
                        entity.count = DoubleArithUtil.add(entity.count, 1.000);
                        mList.set(posotion, entity);
                        notifyDataSetChanged();
                        if (icallBack != null) {
                            icallBack.operation(posotion);
                        }
                    }
                }

                break;

            default:
                break;
        }

    }

    /**
     * 数量输入监听，超出库存时按库存值回调
     */
    private class AttTextWatcher implements TextWatcher {


        /**
         * One watcher per inflated row, reused across every position that row view is rebound to.
         */
        ViewHolder holder = null;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Without a listener nothing is reported and nothing is clamped.
            if (icallBack != null) {
                int position = (int) holder.number.getTag();
                // Non-empty text above repertoryBlance is clamped to it, and the callback gets the
                // stock value as text. Text that does not parse as a number is reported as typed.
                if (aboveStock(position, s.toString())) {
                    // Writing the stock value re-enters this watcher; the new text equals the
                    // stock, so aboveStock is false and the nesting stops after one level. E.g.
                    // stock 10 and typed "12" leave the field at the stock value and report it
                    // through input.
                    holder.number.setText(mList.get(position).repertoryBlance + "");
                    icallBack.input(position,mList.get(position).repertoryBlance + "");
                }else{
                    icallBack.input(position, s.toString());
                }

            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Runs with the text as it was before the edit, so input also gets the old value just
            // before the new one.
            if (icallBack != null) {
                int position = (int) holder.number.getTag();
                if (aboveStock(position, s.toString())) {
                    icallBack.input(position,mList.get(position).repertoryBlance + "");
                }else{
                    icallBack.input(position, s.toString());
                }

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (icallBack != null) {
                int position = (int) holder.number.getTag();
                // end reports the settled text after each edit, with the same clamping as
                // onTextChanged.
                if (aboveStock(position, s.toString())) {
                    holder.number.setText(mList.get(position).repertoryBlance + "");
                    icallBack.end(position,mList.get(position).repertoryBlance + "");
                }else{
                    icallBack.end(position, s.toString());
                }

            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the count field registers this listener; the id check ignores any other view.
        if (v.getId() == R.id.material_number) {
            if (mList.size() != 0) {
                EditText met = (EditText) v;
                String num = met.getText().toString();
                int position = (int) met.getTag();
                // A position tag at or past the list's end reports edit(3) and leaves the text
                // alone.
                if (mList.size() <= position) {
                    if (icallBack != null)
                        icallBack.edit(3);
                } else {

                    if (hasFocus) {
                        // With the keyboard up, a value of at most 1 is cleared so typing starts
                        // fresh, and a larger count is rewritten and fully selected so typing
                        // replaces it; empty or non-numeric text makes Double.valueOf throw, which
                        // is ignored, and edit(1) is still sent.
                        if (isSoftShowing()) {
                            try {
                                if (Double.valueOf(num) <= 1) {
                                    met.setText("");
                                } else {
                                    met.setText("" + mList.get(position).count);
                                    met.setSelectAllOnFocus(true);
                                    met.selectAll();
                                }
                            } catch (Exception e) {

                            }

                            if (icallBack != null)
                                icallBack.edit(1);
                        } else {
                            // Focus without the keyboard, like focus loss below, rewrites the
                            // field from the entity's count, dropping uncommitted text, and the
                            // rewrite fires the watcher before edit(2).
                            met.setText("" + mList.get(position).count);
                            if (icallBack != null)
                                icallBack.edit(2);
                        }
                    } else {
                        try {
                            met.setText("" + mList.get(position).count);
                            if (icallBack != null)
                                icallBack.edit(2);
                        } catch (Exception e) {
                            if (icallBack != null)
                                icallBack.edit(2);
                        }

                    }
                }
            }

        }
    }

    private boolean aboveStock(int position, String text) {
        // Empty and unparsable text count as not above stock, so the watcher passes it on as
        // typed; e.g. stock 5 with "5.5" is true and with "5" is false.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            return mList.get(position).repertoryBlance < Double.valueOf(text);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 判断软键盘是否在显示 (如果没有底部有虚拟键的情况下可判断)
     */
    private boolean isSoftShowing() {
        // The visible frame's bottom moves up when the keyboard covers the window, so the gap
        // below it against the decor view height signals the keyboard.
        int screenHeight = ((Activity) mContext).getWindow().getDecorView()
                .getHeight();
        Rect rect = new Rect();
        ((Activity) mContext).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        //判断当前机型是否存在底部虚拟导航栏
        boolean navBar = hasNavigationBar((Activity) mContext);
        // The && means checkDeviceHasNavigationBar runs only after hasNavigationBar has just
        // refreshed creenRealHeight.
        if (navBar && checkDeviceHasNavigationBar(((Activity) mContext).getWindowManager())) {
            //当存在虚拟导航栏的情况下可以用以下逻辑：
            int bottomStatusHeight = getBottomStatusHeight((Activity) mContext);
            // The navigation bar's own height is subtracted from the gap; e.g. decor 1920, bottom
            // 1800, bar 120 gives 0, no keyboard, while bottom 1100 gives 700, keyboard shown.
            return screenHeight - rect.bottom - bottomStatusHeight > 0;
        } else {
            // Without a detected navigation bar, any gap at all counts as the keyboard.
            return screenHeight - rect.bottom != 0;
        }
    }

    public boolean hasNavigationBar(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;
        float mDensity = dm.density;

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // Real metrics include system bars; below API 17 the method is reached by reflection, and
        // on failure the metrics are reset to defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(realDisplayMetrics);
        } else {
            try {
                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, realDisplayMetrics);
            } catch (Exception e) {
                realDisplayMetrics.setToDefaults();
                e.printStackTrace();
            }
        }
        // Side effect that checkDeviceHasNavigationBar depends on.
        creenRealHeight = realDisplayMetrics.heightPixels;
        int widthPixels = realDisplayMetrics.widthPixels;
        float diagonalPixels = (float) Math.sqrt(Math.pow(mScreenWidth, 2) + Math.pow(mScreenHeight, 2));
        float inch = diagonalPixels / (mDensity * 160f) * 1;

        Resources rs = activity.getResources();
        // Starts from the platform's config_showNavigationBar flag; with no such resource the
        // answer starts as false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool",
                "android");//判断是否存在底部虚拟键的资源id
        boolean hasNavBarFun = false;
        if (id > 0) {//虚拟导航键可显示
            hasNavBarFun = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The qemu.hw.mainkeys system property, read by reflection, overrides the resource
            // when it is "1" or "0"; other values keep the resource's answer.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {//1表示虚拟键隐藏
                hasNavBarFun = false;
            } else if ("0".equals(navBarOverride)) {//0表示显示虚拟键
                hasNavBarFun = true;
            }
        } catch (Exception e) {
            // A reflection failure returns false even when the resource said the bar is shown.
            return false;
        }
        return hasNavBarFun;
    }


    public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {

        boolean hasNavigationBar = false;

        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Real height minus usable height; e.g. 1920 - 1794 = 126 > 0 means a bar. Before
        // hasNavigationBar runs the field is 0, so the difference is negative and the result is
        // false.
        int heightDiff = creenRealHeight - screenHeight;
        if (heightDiff > 0) {
            hasNavigationBar = true;
        }

        return hasNavigationBar;
    }

    public int getBottomStatusHeight(Context context) {
        // Real display height minus usable height, e.g. 1920 - 1794 = 126 pixels taken by the
        // bottom bar.
        int totalHeight = getDpi(context);

        int contentHeight = getScreenHeight(context);

        return totalHeight - contentHeight;
    }

    /**
     * Returns the real display height in pixels from getRealMetrics called by reflection, or 0
     * when that call fails.
     */
    public int getDpi(Context context) {
        int dpi = 0;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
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
     * getMetrics on the default display reports the usable height, which leaves out the navigation
     * bar on devices that have one.
     */
    public int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
}
