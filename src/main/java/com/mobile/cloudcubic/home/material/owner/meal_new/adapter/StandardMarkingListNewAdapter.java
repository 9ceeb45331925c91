/*
 * Binds a list of material rows for a package setup screen and keeps per-row selection flags and
 * quantities in the shared list. It also forwards clicks, typed quantities and edit-state changes
 * to an OwnerCount callback. getView shows either a region header row with a select-all checkbox
 * or a material row, and the flags on each entity decide which controls are visible. onClick and
 * the text watcher change the entities in place and call notifyDataSetChanged, so later binds read
 * the new values. onFocusChange rewrites the quantity field and checks whether the soft keyboard
 * is up, using window-height helpers that must run in a set order.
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
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.lang.reflect.Method;
import java.util.List;

/**
 * @说明 套餐设置标配清单适配器
 */

@SuppressLint("InflateParams")
public class StandardMarkingListNewAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * The caller's list is used directly, so entity changes made by clicks are seen by the caller,
     * and changes made by the caller appear after notifyDataSetChanged.
     */
    private List<Material.MaterialList> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Adapter-wide mode flag that only getItemViewType reads; getView instead reads the
     * isPackageIn field of each entity.
     */
    private int isPackageIn;

    /**
     * mContext must be an Activity, because isSoftShowing and the navigation-bar checks cast it to
     * one when a quantity field gains or loses focus.
     */
    public StandardMarkingListNewAdapter(Context context, List<Material.MaterialList> datas, int isPackageIn) {
        this.mContext = context;
        this.isPackageIn=isPackageIn;
        this.mList = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers cannot get entities through getItem, since it returns null; they must index
        // their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two types let ListView keep recycled views of each kind apart, although getView inflates the
     * same layout for both.
     */
    @Override
    public int getViewTypeCount() {//类型个数
        return 2;
    }

    /**
     * With the adapter flag set, a row is type 0 when its state is above 0, such as returned,
     * replaced or confirmed, and type 1 otherwise; without the flag, only isExcess == 1 gives type
     * 0.
     */
    @Override
    public int getItemViewType(int position) {
        if(isPackageIn != 0){
            return mList.get(position).state > 0 ? 0 :1;
        }else {
            return mList.get(position).isExcess==1?0:1;
        }
    }

    /**
     * Each branch sets visibility on every control it uses, because recycled views keep the
     * visibility from their last bind. Later blocks override earlier ones, so the last matching
     * rule decides whether the quantity editor or the "×n" text is shown.
     */
    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        // Listeners on the EditText are attached only when a view is first inflated; they read the
        // position from the field's tag when they fire, so they follow the row the view is
        // currently bound to.
        if (convertview == null) {
            convertview = mInflater.inflate(R.layout.home_material_owner_meal_new_standardmarking_fragment_new_item, null);
            holder = new ViewHolder();
            holder.all_chose_linear = (LinearLayout) convertview.findViewById(R.id.all_chose_linear);
            holder.checkedSelected = convertview.findViewById(R.id.checked_selected_item);  //全选
            holder.checkedSelectedTx = (TextView) convertview.findViewById(R.id.checked_selected_tx);  //全选字体
            holder.img = (ImageActi) convertview.findViewById(R.id.img_material_list_item);
            holder.title = (TextView) convertview.findViewById(R.id.material_title);
            holder.manumber = (TextView) convertview.findViewById(R.id.material_j_number);
            holder.specifications = (TextView) convertview.findViewById(R.id.material_Specifications);
            holder.model = (TextView) convertview.findViewById(R.id.material_model);
            holder.otherSpec = (TextView) convertview.findViewById(R.id.material_other_spec);
            holder.price = (TextView) convertview.findViewById(R.id.material_price);
            holder.numberTx = (TextView) convertview.findViewById(R.id.material_number_tx);
            holder.standardDosage =(TextView) convertview.findViewById(R.id.standard_dosage_tx);
            holder.status = (TextView) convertview.findViewById(R.id.material_status);
            holder.status1 = (TextView) convertview.findViewById(R.id.material_status1);
            holder.arrowIcon = convertview.findViewById(R.id.id_arrows_icon);
            holder.count_linear = (LinearLayout) convertview.findViewById(R.id.count_linear);
            holder.item_linear = (LinearLayout) convertview.findViewById(R.id.item_linear);
            holder.reduce = (TextView) convertview.findViewById(R.id.material_count_reduce);
            holder.number = (EditText) convertview.findViewById(R.id.material_number);
            holder.add = (TextView) convertview.findViewById(R.id.material_count_add);
            convertview.setTag(holder);

            holder.number.addTextChangedListener(new AttTextWatcher(holder));
            holder.number.setOnFocusChangeListener(this);

        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        // An isRegionItem value of 1 or 2 marks a region header. Only value 1 with no subscription
        // mode gets the select-all checkbox, and onClick ignores taps on headers with value 2.
        if(mList.get(position).isRegionItem == 1||mList.get(position).isRegionItem == 2){
            holder.all_chose_linear.setVisibility(View.VISIBLE);
            holder.item_linear.setVisibility(View.GONE);

            holder.all_chose_linear.setTag(position);
            holder.all_chose_linear.setOnClickListener(this);

            if(mList.get(position).isRegionItem == 1&&mList.get(position).isGenerateSubscription==0){
                holder.checkedSelected.setVisibility(View.VISIBLE);
                if (mList.get(position).isRegionItemSelect == 1) {
                    holder.checkedSelected.setBackgroundResource(R.drawable.selected_work);
                } else {
                    holder.checkedSelected.setBackgroundResource(R.drawable.uncheck_work);
                }
            }else {
                holder.checkedSelected.setVisibility(View.GONE);
            }
            holder.checkedSelectedTx.setText(mList.get(position).name);
        }else {
            holder.all_chose_linear.setVisibility(View.GONE);
            holder.item_linear.setVisibility(View.VISIBLE);

            // Every clickable child gets the row position as its tag, because onClick and the text
            // watcher cast getTag() to Integer to find the entity.
            holder.number.setTag(position);
            holder.item_linear.setTag(position);
            holder.item_linear.setOnClickListener(this);
            holder.numberTx.setVisibility(View.GONE);
            holder.count_linear.setVisibility(View.VISIBLE);
            // isGenerateSubscription picks the checkbox rule. With 1 there is no checkbox. With 2
            // the checkbox shows isSelect. Any other value falls back to the package-in rules
            // below.
            if (mList.get(position).isGenerateSubscription ==1) {
                holder.arrowIcon.setVisibility(View.GONE);
            } else if (mList.get(position).isGenerateSubscription ==2){
                holder.arrowIcon.setVisibility(View.VISIBLE);
                if (mList.get(position).isSelect == 1) {
                    holder.arrowIcon.setBackgroundResource(R.drawable.selected_work);
                }else {
                    holder.arrowIcon.setBackgroundResource(R.drawable.uncheck_work);
                }
            }else {
                // For rows outside the package, an over-quantity row or a row whose status is not
                // 0 shows the fixed "×n" text instead of the editor.
                if(mList.get(position).isPackageIn == 0){
                    if(mList.get(position).isExcess == 1){
                        holder.count_linear.setVisibility(View.GONE);
                        holder.numberTx.setVisibility(View.VISIBLE);
                    }else {
                        if (mList.get(position).status == 0) {
                            holder.count_linear.setVisibility(View.VISIBLE);
                        } else {
                            holder.count_linear.setVisibility(View.GONE);
                            holder.numberTx.setVisibility(View.VISIBLE);
                        }
                    }
                    holder.arrowIcon.setVisibility(View.GONE);
                }else {
                    holder.arrowIcon.setVisibility(View.VISIBLE);
                    if (mList.get(position).state == 0) {
                        if (mList.get(position).isSelect == 1) {
                            holder.arrowIcon.setBackgroundResource(R.drawable.selected_work);
                        } else {
                            holder.arrowIcon.setBackgroundResource(R.drawable.uncheck_work);
                        }
                    } else {
                        holder.arrowIcon.setBackgroundResource(R.drawable.icon_selected_work);
                    }
                    if (mList.get(position).status == 0) {
                        holder.count_linear.setVisibility(View.VISIBLE);
                    } else {
                        holder.count_linear.setVisibility(View.GONE);
                        holder.numberTx.setVisibility(View.VISIBLE);
                    }
                }
            }

            // An amount that parses to 0 is shown as unlimited (∞). A null or non-numeric amout
            // makes parseDouble throw while the row is being bound.
            if(Double.parseDouble(mList.get(position).amout) == 0){
                holder.standardDosage.setText("标配量：∞");
            }else {
                holder.standardDosage.setText("标配量："+mList.get(position).amout);
            }

            // The standard-dosage label is shown only for in-package rows, and the price is shown
            // only for rows outside the package.
            if(mList.get(position).isPackageIn == 0){
                holder.standardDosage.setVisibility(View.GONE);
            }else {
                holder.standardDosage.setVisibility(View.VISIBLE);
            }

            holder.arrowIcon.setTag(position);
            holder.arrowIcon.setOnClickListener(this);

            holder.img.setTag(position);
            holder.img.setOnClickListener(this);
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).HeadImage, holder.img, R.mipmap.icon_material_img);
            holder.title.setText(mList.get(position).name);
            holder.manumber.setText("型号：" + mList.get(position).j_Number);
            holder.specifications.setText("规格：" + mList.get(position).Specifications + "（单位：" + mList.get(position).unitname + "）");
            holder.model.setText("品牌：" + mList.get(position).model);
            if (TextUtils.isEmpty(mList.get(position).otherSpec)) {
                holder.otherSpec.setVisibility(View.GONE);
            } else {
                holder.otherSpec.setVisibility(View.VISIBLE);
                holder.otherSpec.setText("其他规格：" + mList.get(position).otherSpec);
            }
            if(mList.get(position).isPackageIn == 0){
                holder.price.setText("¥" + mList.get(position).ptprice);
                holder.price.setVisibility(View.VISIBLE);
            }else {
                holder.price.setText("");
                holder.price.setVisibility(View.GONE);
            }
            holder.numberTx.setText("×" + mList.get(position).number);
            // setText on the EditText fires the AttTextWatcher attached to it, so each bind also
            // reports this row's model count through input and end.
            holder.number.setText(mList.get(position).count +"");

            holder.reduce.setTag(position);
            holder.reduce.setOnClickListener(this);

            holder.add.setTag(position);
            holder.add.setOnClickListener(this);
            // State 0 is an open row. States 1, 2 and 3 show a coloured status label and lock the
            // quantity to the "×n" text. The upgrade label in status1 is set only for state 0, so
            // other states keep whatever text the recycled view had.
            if (mList.get(position).state == 0) {
                if (mList.get(position).isExcess == 1) {
                    holder.status.setText("超量");
                    holder.status.setTextColor(mContext.getResources().getColor(R.color.wuse39));
                } else {
                    holder.status.setText("");
                }
                if (mList.get(position).isUpgrade == 1) {
                    holder.status1.setText("已更换");
                    holder.status1.setTextColor(Color.rgb(253, 130, 0));
                } else {
                    holder.status1.setText("");
                }
                // When ownerState is 0, isLimit == 1 makes the quantity read-only even though the
                // state is still open.
                if(mList.get(position).ownerState == 0){
                    if(mList.get(position).isLimit == 1){ //isLimit 1 不可编辑
                        holder.numberTx.setVisibility(View.VISIBLE);
                        holder.count_linear.setVisibility(View.GONE);
                    }
                }

            } else if (mList.get(position).state == 1) {//已退料
                holder.status.setText("已退料");
                holder.status.setTextColor(Color.rgb(246, 86, 77));
                holder.numberTx.setVisibility(View.VISIBLE);
                holder.count_linear.setVisibility(View.GONE);
            } else if (mList.get(position).state == 2) {//已更换
                holder.status.setText("已更换");
                holder.status.setTextColor(Color.rgb(253, 130, 0));
                holder.numberTx.setVisibility(View.VISIBLE);
                holder.count_linear.setVisibility(View.GONE);
            }  else if (mList.get(position).state == 3) {//已确认
                holder.status.setText("已确认");
                holder.status.setTextColor(mContext.getResources().getColor(R.color.wuse37));
                holder.numberTx.setVisibility(View.VISIBLE);
                holder.count_linear.setVisibility(View.GONE);
            }
            // Subscription mode 2 comes last and forces the editor back on, overriding the
            // state-based hiding above.
            if(mList.get(position).isGenerateSubscription ==2){
                holder.numberTx.setVisibility(View.GONE);
                holder.count_linear.setVisibility(View.VISIBLE);
            }
        }
        return convertview;
    }

    /**
     * The row is found from the tag on the clicked view, so every view registered here must have
     * had setTag(position) in getView first.
     */
    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        Material.MaterialList entity = mList.get(position);
        switch (v.getId()) {
            case R.id.img_material_list_item:
            case R.id.id_arrows_icon:
                // In subscription mode 2 with the row in the package, only rows whose state is
                // neither 0 nor 1 can be toggled; other rows get a toast. Outside that mode, only
                // open rows (state 0) toggle. For example, a confirmed row (state 3) toggles in
                // subscription mode but is ignored otherwise.
                if ((entity.isGenerateSubscription ==2) && (entity.isPackageIn == 1)){
                    if (entity.state != 0 && entity.state !=1){
                        if (entity.isSelect == 0) { //选中
                            entity.isSelect = 1;
                            mList.set(position, entity);
                            notifyDataSetChanged();
                        } else {
                            entity.isSelect = 0;
                            mList.set(position, entity);
                            notifyDataSetChanged();
                        }
                        if(iCallBack != null){
                            iCallBack.select(position);
                        }
                    }else {
                        ToastUtils.showShortCenterToast(mContext,"请选择已确认、已审核、可申购并且未申购完的材料");
                    }
                }else {
                    if(mList.get(position).state ==0 ){
                        if (entity.isSelect == 0) { //选中
                            entity.isSelect = 1;
                            mList.set(position, entity);
                            notifyDataSetChanged();
                        } else {
                            entity.isSelect = 0;
                            mList.set(position, entity);
                            notifyDataSetChanged();
                        }
                        if(iCallBack != null){
                            iCallBack.select(position);
                        }
                    }
                }
                break;
            // The header toggle runs only when a callback is set. allSelect is called before
            // isRegionItemSelect is flipped, so the callback sees the previous value.
            case R.id.all_chose_linear:
                if(entity.isRegionItem !=2){
                    if(iCallBack != null){
                        iCallBack.allSelect(position);

                        if(entity.isRegionItemSelect == 0){//选中
                            entity.isRegionItemSelect = 1;
                            // Selection spreads only to non-header rows in the same region that
                            // are still open (state 0), so returned or confirmed items stay
                            // unchanged.
                            for(int i = 0; i < mList.size();i++ ){
                                Material.MaterialList child = mList.get(i);
                                if(child.regioninfo == entity.regioninfo && child.state ==0&& child.isRegionItem ==0 ){
                                    child.isSelect = 1;
                                    mList.set(i,child);
                                }
                            }
                            mList.set(position,entity);
                            notifyDataSetChanged();
                        }else {
                            entity.isRegionItemSelect = 0;
                            for(int i = 0; i < mList.size();i++ ){
                                Material.MaterialList child = mList.get(i);
                                if(child.regioninfo == entity.regioninfo && child.state ==0 && child.isRegionItem ==0){
                                    child.isSelect = 0;
                                    mList.set(i,child);
                                }
                            }
                            mList.set(position,entity);
                            notifyDataSetChanged();
                        }
                    }
                }
                break;
            // Stepping down from 1 skips 0 and goes straight to -1 (1 − 2). Any other value drops
            // by 1, e.g. 3 → 2 or 0.5 → -0.5. DoubleArithUtil is used for the decimal arithmetic.
            case R.id.material_count_reduce:
                if (entity.count == 1) {
                    entity.count = DoubleArithUtil.sub(entity.count,2.0);
                    mList.set(position, entity);
                    notifyDataSetChanged();
                } else if (DoubleArithUtil.sub(entity.count,1.0)<0.1) {
                    entity.count = DoubleArithUtil.sub(entity.count,1.0);
                    mList.set(position, entity);
                    notifyDataSetChanged();
                } else {
                    entity.count = DoubleArithUtil.sub(entity.count,1.0);
                    mList.set(position, entity);
                    notifyDataSetChanged();
                }
                break;
            // This mirrors the decrement: from -1 the count jumps by 2 to 1, skipping 0, and any
            // other value rises by 1, e.g. 2 → 3.
            case R.id.material_count_add:
                if (entity.count == -1) {
                    entity.count = DoubleArithUtil.add(entity.count,2.0);
                    mList.set(position, entity);
                    notifyDataSetChanged();
                } else {
                    entity.count =  DoubleArithUtil.add(entity.count,1.0);
                    mList.set(position, entity);
                    notifyDataSetChanged();
                }

                break;
            // A tap on the body of a material row is passed to the callback and changes no local
            // state.
            case R.id.item_linear:
                if(iCallBack != null){
                    iCallBack.clickItem(position);
                }
                break;
        }
    }

    /**
     * One watcher is created per inflated quantity field and holds that field's holder; it looks
     * up the row from the field's tag on each event instead of storing a position.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder = null;

        public AttTextWatcher(ViewHolder part) {
            this.holder = part;
        }

        /**
         * Both the before and on callbacks send the field's text through input. beforeTextChanged
         * sends the text before the edit, so input can be called twice per keystroke with
         * different strings.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (iCallBack != null) {
                int position = (Integer) holder.number.getTag();
                iCallBack.input(position, s.toString());
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (iCallBack != null) {
                int position = (Integer) holder.number.getTag();
                iCallBack.input(position, s.toString());
            }
        }

        /**
         * end receives the final text after each change, including changes made by setText in
         * getView and onFocusChange.
         */
        public void afterTextChanged(Editable s) {
            if (iCallBack != null) {
                int position = (Integer) holder.number.getTag();
                iCallBack.end(position, s.toString());
            }
        }
    }

    /**
     * Returns the adapter so it can be chained after construction; until this is called, the
     * callbacks are skipped.
     */
    public StandardMarkingListNewAdapter setPurchaseCountListener(OwnerCount iBack) {
        this.iCallBack = iBack;
        return this;
    }

    private OwnerCount iCallBack = null;

    /**
     * 数据回调类
     */
    public interface OwnerCount {
        /**
         * Receives raw quantity text as it is typed; the adapter does not parse it or write it
         * into the entity.
         */
        void input(int position, String count);

        /**
         * Flag 1 means the field gained focus with the keyboard up, 2 means the field was reset to
         * the model count, and 3 means the field's tag points past the end of the list.
         */
        void edit(int flag);

        /**
         * Receives the field text after each change, whether typed or set by the adapter.
         */
        void end(int position, String count);

        void select(int position);

        void allSelect(int position);//全选

        void clickItem(int position);//点击条目
    }

    /**
     * Caches the child views of one inflated item so recycled rows skip repeated findViewById
     * calls; it is stored as the item view's tag.
     */
    class ViewHolder {
        public LinearLayout all_chose_linear;
        private View checkedSelected;
        public TextView checkedSelectedTx;
        public ImageActi img;
        public TextView title;
        public TextView manumber;
        public TextView specifications;
        public TextView model;
        public TextView otherSpec;
        public TextView price;
        public TextView numberTx;
        public TextView standardDosage;
        public TextView status;
        public TextView status1;
        private View arrowIcon;

        public LinearLayout count_linear;
        public LinearLayout item_linear;
        public TextView reduce; //减
        public EditText number;//数
        public TextView add;//加
    }

    /**
     * Only the quantity fields are registered here. The list-size guard avoids indexing into an
     * empty list.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.material_number && mList.size() != 0) {
            EditText met = (EditText) v;
            String num = met.getText().toString();
            int position = (Integer) met.getTag();
            // A tag can point past the end of the list when the data shrank while a recycled field
            // still had focus; that case is only reported as flag 3.
            if (mList.size() <= position) {
                if (iCallBack != null) {
                    iCallBack.edit(3);
                }
            } else {
                // On focus gain with the keyboard visible, a value of 1 or less is cleared so the
                // user types a fresh number. A larger value is refilled from the model and fully
                // selected. Text that does not parse as a number is left as it is.
                if (hasFocus) {
                    if (isSoftShowing()) {
                        try {
                            if (Double.valueOf(num) <= 1) {
                                met.setText("");
                            } else {
                                met.setText(mList.get(position).count + "");
                                met.setSelectAllOnFocus(true);
                                met.selectAll();
                            }
                        } catch (Exception e) {
                        }
                        if (iCallBack != null) {
                            iCallBack.edit(1);
                        }
                    } else {
                        // Focus arrived without the keyboard, so the field is just reset to the
                        // model count, and the text watcher reports that value.
                        met.setText(mList.get(position).count + "");
                        if (iCallBack != null) {
                            iCallBack.edit(2);
                        }
                    }
                } else {
                    // Losing focus discards unsaved typed text by writing the model count back.
                    // Flag 2 is sent both on success and when setText throws.
                    try {
                        met.setText(mList.get(position).count + "");
                        if (iCallBack != null) {
                            iCallBack.edit(2);
                        }
                    } catch (Exception e) {
                        if (iCallBack != null) {
                            iCallBack.edit(2);
                        }
                    }
                }
            }
        }

    }

    /**
     * Treats the keyboard as shown when the decor view is taller than the visible frame. For
     * example, with a 2000-pixel decor, a visible bottom of 1200 and a 100-pixel nav bar, 2000 −
     * 1200 − 100 = 700 > 0. With no keyboard, the bottom is 1900 and the result is 0.
     * hasNavigationBar must run before checkDeviceHasNavigationBar because it fills
     * creenRealHeight; the && keeps that order.
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = ((Activity) mContext).getWindow().getDecorView()
                .getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        ((Activity) mContext).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);

        //考虑到虚拟导航栏的情况，有导航栏时需减去导航栏高度
        if (hasNavigationBar((Activity) mContext) && checkDeviceHasNavigationBar(((Activity) mContext).getWindowManager())) {
            // The nav-bar height is subtracted so that a bottom bar alone is not taken for the
            // keyboard. Without a detected bar, any gap at all counts as the keyboard.
            return screenHeight - rect.bottom - getBottomStatusHeight((Activity) mContext) > 0;
        } else {
            return screenHeight - rect.bottom != 0;
        }
    }

    /**
     * 判断是否有导航栏
     */
    public boolean hasNavigationBar(Activity activity) {
        // Reads the usable display metrics, then the real full-screen metrics. Before API 17,
        // getRealMetrics is called by reflection, and if that fails the real metrics fall back to
        // defaults.
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;
        float mDensity = dm.density;
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(realDisplayMetrics);
        } else {
            try {
                Class displayClass = Class.forName("android.view.Display");
                Method getRealMetricsMethod = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
                getRealMetricsMethod.invoke(display, realDisplayMetrics);
            } catch (Exception e) {
                realDisplayMetrics.setToDefaults();
                e.printStackTrace();
            }
        }
        //获取屏幕模式实际高度
        creenRealHeight = realDisplayMetrics.heightPixels;
        int widthPixels = realDisplayMetrics.widthPixels;
        float diagonalPixels = (float) Math.sqrt(Math.pow(mScreenWidth, 2) + Math.pow(mScreenHeight, 2));
        float ratio = diagonalPixels / (160 * mDensity) * 1.0f;
        Resources rs = activity.getResources();
        // The platform's config_showNavigationBar resource gives the starting answer. If the
        // resource is missing, the id is 0 and the answer stays false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBarFun = false;
        if (id > 0) {
            hasNavBarFun = rs.getBoolean(id);
        }
        // The qemu.hw.mainkeys system property, read through the hidden SystemProperties class,
        // overrides the resource: "1" means hardware keys and no bar, and "0" forces a bar. If the
        // reflection fails, the method returns false whatever the resource said.
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getPropMethod = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) getPropMethod.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavBarFun = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBarFun = true;
            }
        } catch (Exception e) {
            return false;
        }
        return hasNavBarFun;
    }

    /**
     * Real screen height written by hasNavigationBar and read by checkDeviceHasNavigationBar; it
     * is 0 until hasNavigationBar has run.
     */
    private int creenRealHeight;

    /**
     * 检测设备是否有导航栏
     */
    public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
        // A bar is assumed when the real height is larger than the usable height, e.g. 2340 − 2200
        // = 140 > 0. This depends on creenRealHeight having been set first.
        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        return creenRealHeight - heightPixels > 0;
    }

    /**
     * Description: 获取底部虚拟导航栏高度
     * Param: context
     */
    public int getBottomStatusHeight(Context context)
    {
        //实际屏幕高度
        int totalHeight = getDpi(context);
        //应用区域高度
        int contentHeight = getScreenHeight(context);

        // The bar height is the real height minus the app-usable height, e.g. 2340 − 2200 = 140
        // pixels.
        return totalHeight - contentHeight;
    }

    /*
     * Description: 获取屏幕硬件高度（实际高度）
     * Param: context
     */
    public int getDpi(Context context){
        // Uses reflection to call getRealMetrics. If the call fails, the result stays 0, which
        // makes getBottomStatusHeight negative.
        int dpi = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics",DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            dpi = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }
    /**
     * Description: 获取屏幕分辨率高度（UI高度）
     * Param: context
     */
    public int getScreenHeight(Context context) {
        // Returns the usable display height, which leaves out a bottom navigation bar, so it can
        // be smaller than getDpi's value.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

}
