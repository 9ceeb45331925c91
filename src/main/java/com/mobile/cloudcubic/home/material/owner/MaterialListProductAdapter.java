/*
 * Binds a flat list of material entries to a ListView. Region header rows (isRegionItem 1 or 2)
 * fold and unfold the rows that share their regioninfo, and the other rows show one material each,
 * with a quantity stepper and input box, a selection marker and product details. Taps, long
 * presses, text edits and focus changes on the quantity box are routed to the host through a
 * single OwnerCount callback. Several taps change fields of the list's entries in place and then
 * call notifyDataSetChanged, so the host's list is the only state shared with it. The soft
 * keyboard check compares window frames, adjusted by a navigation-bar height read through
 * reflection.
 */
package com.mobile.cloudcubic.home.material.owner;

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
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for every tappable child and the focus listener for every quantity
 * box. It tells the views apart by id and reads the row from each view's tag, so each binding must
 * set those tags before any event fires.
 */
@SuppressLint("InflateParams")
public class MaterialListProductAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {

    private Context mContext;
    /**
     * Held by reference and changed in place by the click handlers; the host sees the same
     * entries, and its index is the position passed to every callback.
     */
    private List<Material.MaterialList> mList;
    private LayoutInflater mInflater;
    private HashMap<Integer, List<Material.MaterialList>> mExtendList = new HashMap<>();

    public MaterialListProductAdapter(Context context, List<Material.MaterialList> list) {
        super();
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Counts header rows and collapsed rows too; collapsed rows are still bound and are only
     * hidden by visibility.
     */
    public int getCount() {
        return mList.size();
    }

    /**
     * Returns null, so callers reach the data through mList at the positions passed to the
     * callbacks.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Every view field is set on each bind, because recycled rows keep the visibility, text and
     * drawables of their last row. Header rows also run the material binding below, but their item
     * block is hidden.
     */
    public View getView(final int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in a ViewHolder stored as the row's
        // tag.
        if (convertview == null) {
            convertview = mInflater.inflate(R.layout.home_material_material_list_product_item, null);
            holder = new ViewHolder();
            holder.item_layout_view = (LinearLayout) convertview.findViewById(R.id.item_layout_view);
            holder.positionLinear = (LinearLayout) convertview.findViewById(R.id.position_linear);
            holder.lineView = convertview.findViewById(R.id.line_view);
            holder.mPositionTx = (TextView) convertview.findViewById(R.id.checked_position_tx);
            holder.mPositionMoneyNumberTx = (TextView) convertview.findViewById(R.id.position_money_number_tx);
            holder.extendView = convertview.findViewById(R.id.extend_view);
            holder.itemLinear = (LinearLayout) convertview.findViewById(R.id.item_linear);
            holder.arrowIcon = convertview.findViewById(R.id.id_arrows_icon);
            holder.img = (ImageActi) convertview.findViewById(R.id.img_material_list_item);
            holder.title = (TextView) convertview.findViewById(R.id.material_title);
            holder.status = (TextView) convertview.findViewById(R.id.material_status);
            holder.manumber = (TextView) convertview.findViewById(R.id.material_j_number);
            holder.specifications = (TextView) convertview.findViewById(R.id.material_Specifications);
            holder.model = (TextView) convertview.findViewById(R.id.material_model);
            holder.otherSpec = (TextView) convertview.findViewById(R.id.material_other_spec);
            holder.price = (TextView) convertview.findViewById(R.id.material_price);
            holder.mNumberLinear = (LinearLayout) convertview.findViewById(R.id.material_number_linear);
            holder.reduce = (TextView) convertview.findViewById(R.id.material_count_reduce);
            holder.number = (EditText) convertview.findViewById(R.id.material_number);
            holder.add = (TextView) convertview.findViewById(R.id.material_count_add);
            holder.mCountTx = (TextView) convertview.findViewById(R.id.material_count_tx);
            holder.materialName = (TextView) convertview.findViewById(R.id.material_name);
            holder.materialCheck = (TextView) convertview.findViewById(R.id.material_check);
            holder.materialHint = (TextView) convertview.findViewById(R.id.material_hint);
            holder.product_linear = (LinearLayout) convertview.findViewById(R.id.product_linear);
            holder.materials_linear = (LinearLayout) convertview.findViewById(R.id.materials_linear);
            convertview.setTag(holder);
            // The watcher and the focus listener are attached only once per inflated view, so they
            // must not capture a position. They read it from the EditText's tag each time instead.
            holder.number.addTextChangedListener(new AttTextWatcher(holder));
            holder.number.setOnFocusChangeListener(this);
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        // Set before the setText further down, because that setText fires the watcher, and the
        // watcher must report this row's position rather than the row the view last showed.
        holder.number.setTag(position);//获取位置
        // A header row shows its region bar, name and totals, and hides the material block.
        if (mList.get(position).isRegionItem == 1 || mList.get(position).isRegionItem == 2) {//区域分类
            holder.item_layout_view.setVisibility(View.VISIBLE);
            holder.positionLinear.setVisibility(View.VISIBLE);
            // isShowPosition 0 hides the region bar, which leaves the header row with no visible
            // content.
            if (mList.get(position).isShowPosition == 0)
                holder.positionLinear.setVisibility(View.GONE);
            // The first row has no divider above it.
            if (position == 0)
                holder.lineView.setVisibility(View.GONE);
            else
                holder.lineView.setVisibility(View.VISIBLE);
            holder.itemLinear.setVisibility(View.GONE);
            holder.positionLinear.setTag(position);
            holder.positionLinear.setOnClickListener(this);
            // The header's own isExtend chooses the arrow: 0 gives the up icon, 1 the down icon.
            if (mList.get(position).isExtend == 0)
                holder.extendView.setBackgroundResource(R.mipmap.icon_screen_extend_gray_up);
            else
                holder.extendView.setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
            holder.mPositionTx.setText(mList.get(position).name);
            holder.mPositionMoneyNumberTx.setText("数量:" + mList.get(position).number + "   金额:¥" + mList.get(position).totalAmount);
        } else {//普清单类型以及区域数据
            // A material row is hidden completely while its region is collapsed (isExtend 1).
            holder.positionLinear.setVisibility(View.GONE);
            holder.itemLinear.setVisibility(View.VISIBLE);
            holder.item_layout_view.setVisibility(View.VISIBLE);
            if (mList.get(position).isExtend == 1) {
                holder.itemLinear.setVisibility(View.GONE);
                holder.item_layout_view.setVisibility(View.GONE);
            }
        }

        // Only states 0 to 3 set the label. State 0 clears the text but keeps the color the
        // recycled view last had.
        if (mList.get(position).state == 0)
            holder.status.setText("");
        else if (mList.get(position).state == 1) {
            holder.status.setText("已退料");
            holder.status.setTextColor(Color.rgb(246, 86, 77));
        } else if (mList.get(position).state == 2) {
            holder.status.setText("已更换");
            holder.status.setTextColor(Color.rgb(253, 130, 0));
        } else if (mList.get(position).state == 3) {
            holder.status.setText("已确认");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.wuse37));
        }
        // A placeholder image is passed for entries with no usable HeadImage.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).HeadImage, holder.img, R.mipmap.icon_material_img);
        holder.title.setText(mList.get(position).name);
        holder.manumber.setText("编号：" + mList.get(position).j_Number);
        holder.specifications.setText("规格：" + mList.get(position).Specifications);
        holder.model.setText("型号：" + mList.get(position).model);
        // An empty or null otherSpec hides its line, so no bare label is shown.
        if (TextUtils.isEmpty(mList.get(position).otherSpec))
            holder.otherSpec.setVisibility(View.GONE);
        else {
            holder.otherSpec.setVisibility(View.VISIBLE);
            holder.otherSpec.setText("其他规格：" + mList.get(position).otherSpec);
        }
        // Types 0 and 2 show the price behind a small yen sign. Any other type shows the package
        // name stored in preferences instead.
        if (mList.get(position).setmealType == 0) {
            holder.price.setText(Utils.isContentHtml("<small>" + "\u00A5" + "</small>" + mList.get(position).price));//HTML含修饰符处理
        } else if (mList.get(position).setmealType == 2) {
            holder.price.setText(Utils.isContentHtml("<small>" + "\u00A5" + "</small>" + mList.get(position).price));//HTML含修饰符处理
        } else {
            // The cast needs the context to be an Activity; if that or the preference read throws,
            // a fixed package label is shown.
            try {
                holder.price.setText(SharePreferencesUtils.getBasePreferencesStr((Activity) mContext, "OwnerPackageName") + "内");
            } catch (Exception e) {
                e.printStackTrace();
                holder.price.setText("套餐内");//其余
            }
        }
        //数量
        holder.mCountTx.setText(mList.get(position).count + "");
        // This also fires the watcher, so the callback's input and end run on every bind with the
        // stored count.
        holder.number.setText(mList.get(position).count + "");
        holder.reduce.setTag(position);
        holder.reduce.setOnClickListener(this);
        holder.add.setTag(position);
        holder.add.setOnClickListener(this);
        // A row with ownerState 0 and isLimit 1 only shows the count as text. Every other row gets
        // the editable stepper.
        if (mList.get(position).ownerState == 0 && mList.get(position).isLimit == 1) {//不可申购
            holder.mCountTx.setVisibility(View.VISIBLE);
            holder.mNumberLinear.setVisibility(View.GONE);
        } else {//可选择申购（业主端，选择）
            holder.mCountTx.setVisibility(View.GONE);
            holder.mNumberLinear.setVisibility(View.VISIBLE);
        }
        holder.materialName.setText(mList.get(position).productName);
        // For productType 1, a goodsId of 0 shows the hint and hides the tappable product block.
        // Other types always show the block, and the check link only when isShowTemplatename is 1.
        if (mList.get(position).productType == 1) {
            if (mList.get(position).status == 0)//0选择 1不选择
                holder.materialCheck.setVisibility(View.VISIBLE);
            else
                holder.materialCheck.setVisibility(View.GONE);
            if (mList.get(position).goodsId == 0) {//-0未领
                holder.materialHint.setVisibility(View.VISIBLE);
                holder.materials_linear.setVisibility(View.GONE);
            } else {
                holder.materialHint.setVisibility(View.GONE);
                holder.materials_linear.setVisibility(View.VISIBLE);
            }
        } else {
            if (mList.get(position).isShowTemplatename == 1 && mList.get(position).status == 0)//0选择 1不选择
                holder.materialCheck.setVisibility(View.VISIBLE);
            else
                holder.materialCheck.setVisibility(View.GONE);
            holder.materialHint.setVisibility(View.GONE);
            holder.materials_linear.setVisibility(View.VISIBLE);
        }
        // The selection marker exists only for rows whose isGenerateSubscription is 2. Its
        // drawable follows isSelect, with 1 as selected.
        if (mList.get(position).isGenerateSubscription == 2) {//是否已生成申购 1:是 2:否
            holder.arrowIcon.setVisibility(View.VISIBLE);
            if (mList.get(position).isSelect == 1)//1选中
                holder.arrowIcon.setBackgroundResource(R.drawable.selected_work);
            else
                holder.arrowIcon.setBackgroundResource(R.drawable.uncheck_work);
        } else
            holder.arrowIcon.setVisibility(View.GONE);
        holder.arrowIcon.setTag(position);
        holder.arrowIcon.setOnClickListener(this);
        holder.img.setTag(position);
        holder.img.setOnClickListener(this);
        holder.materialCheck.setTag(position);
        holder.materialCheck.setOnClickListener(this);
        holder.materials_linear.setTag(position);
        holder.materials_linear.setOnClickListener(this);
        // A new listener is made on each bind so that it captures this bind's position; it
        // consumes the long press by returning true.
        holder.materials_linear.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (iCallBack != null)
                    iCallBack.onLong(position);
                return true;
            }
        });
        return convertview;
    }

    /**
     * Forwards every edit of a quantity box to the callback, reading the row from the box's tag at
     * event time. Programmatic setText calls from getView and onFocusChange trigger it as well.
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
            // Runs before the change, so input first gets the old text here and then the new text
            // from onTextChanged.
            if (iCallBack != null) {
                int position = (int) holder.number.getTag();
                iCallBack.input(position, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // end gets the final text once per edit, after input has run for the same change.
            if (iCallBack != null) {
                int position = (int) holder.number.getTag();
                iCallBack.end(position, s.toString());
            }
        }
    }

    /**
     * Host-side hooks; edit receives 1 when editing starts with the keyboard up, 2 when editing
     * ends, and 3 when the focused box's position is outside the list.
     */
    public interface OwnerCount {
        public void onLong(int position);//长按事件
        public void input(int position, String number);//点击输入的数量
        public void end(int position, String number);//点击输入的数量
        public void click(int position);//点击事件
        public void itemClick(int position);//详情
        public void edit(int number);//编辑
        public void select(int position);//选中
    }

    /**
     * Stays null until setPurchaseCountListener is called; every call site checks for null, so
     * events are dropped silently without a host.
     */
    private OwnerCount iCallBack = null;

    /**
     * Returns the adapter so that the call can be chained after the constructor.
     */
    public MaterialListProductAdapter setPurchaseCountListener(OwnerCount iBack) {
        this.iCallBack = iBack;
        return this;
    }

    @Override
    public void onClick(View view) {//点击事件
        // Every view registered here has an Integer position tag set in getView, so the cast and
        // mList.get rely on that.
        int position = (int) view.getTag();
        Material.MaterialList entity = mList.get(position);
        switch (view.getId()) {
            case R.id.img_material_list_item:
            case R.id.id_arrows_icon://选择
                // The image and the marker both toggle selection, and only on rows that show the
                // marker. State 1 shows a toast instead and leaves isSelect unchanged.
                if (entity.isGenerateSubscription == 2) {
                    if (entity.state == 1) {
                        ToastUtils.showShortCenterToast(mContext,"请选择已确认、已审核、可申购并且未申购完的材料");
                    } else {
                        // Any isSelect other than 0 becomes 0. For example, 0 turns into 1 and 1
                        // turns into 0.
                        if (entity.isSelect == 0) {
                            entity.isSelect = 1;
                            mList.set(position, entity);
                            notifyDataSetChanged();
                        } else {
                            entity.isSelect = 0;
                            mList.set(position, entity);
                            notifyDataSetChanged();
                        }
                        // Runs after the redraw has been requested, so the host reads the already
                        // toggled isSelect.
                        if (iCallBack != null)
                            iCallBack.select(position);
                    }
                }
                break;
            case R.id.position_linear:
                // The test reads isExtend before the loop, because the loop also rewrites the
                // header itself, which shares its own regioninfo.
                if (entity.isExtend == 0) {
                    entity.isRegionItemSelect = 1;
                    // Marks every entry with an equal regioninfo as collapsed, including rows that
                    // are not next to the header. getView then hides those material rows and flips
                    // the header arrow.
                    for (int i = 0; i < mList.size(); i++) {
                        Material.MaterialList roomEntity = mList.get(i);
                        if (roomEntity.regioninfo == entity.regioninfo) {
                            roomEntity.isExtend = 1;
                            mList.set(i, roomEntity);
                        }
                    }
                    // entity is the same object as the list entry, so this set only rewrites an
                    // entry already changed in the loop.
                    mList.set(position, entity);
                    notifyDataSetChanged();
                } else {
                    entity.isRegionItemSelect = 0;
                    for (int i = 0; i < mList.size(); i++) {
                        Material.MaterialList roomEntity = mList.get(i);
                        if (roomEntity.regioninfo == entity.regioninfo) {
                            roomEntity.isExtend = 0;
                            mList.set(i, roomEntity);
                        }
                    }
                    mList.set(position, entity);
                    notifyDataSetChanged();
                }
                break;
            // Stepping down from exactly 1 passes 2 instead of 1, so a count of 1 gets a different
            // step from every other count. The add branch mirrors this at -1.
            case R.id.material_count_reduce:
                if (entity.count == 1) {
                    entity.count = DoubleArithUtil.sub(entity.count, 2);
                    mList.set(position, entity);
                    notifyDataSetChanged();
                } else {
                    if (DoubleArithUtil.sub(entity.count, 1) < 0.1) {
                        entity.count = DoubleArithUtil.sub(entity.count, 1);
                        mList.set(position, entity);
                        notifyDataSetChanged();
                    } else {
                        entity.count = DoubleArithUtil.sub(entity.count, 1);
                        mList.set(position, entity);
                        notifyDataSetChanged();
                    }
                }
                break;
            case R.id.material_count_add:
                // The check uses ==, so only an exact -1 takes the step of 2; a value such as -0.5
                // gets the normal step.
                if (entity.count == -1) {
                    entity.count = DoubleArithUtil.add(entity.count, 2);
                    mList.set(position, entity);
                    notifyDataSetChanged();
                } else {
                    entity.count = DoubleArithUtil.add(entity.count, 1);
                    mList.set(position, entity);
                    notifyDataSetChanged();
                }
                break;
            // Both links only report the position; the host decides what happens next.
            case R.id.material_check:
                if (iCallBack != null)
                    iCallBack.click(position);
                break;
            case R.id.materials_linear:
                if (iCallBack != null)
                    iCallBack.itemClick(position);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only quantity boxes register this listener, but the id check keeps any other view out.
        if (v.getId() == R.id.material_number) {
            // An empty list would make the position lookup below fail, so the callback is not told
            // anything.
            if (mList.size() == 0) return;
            EditText met = (EditText) v;
            String num = met.getText().toString();
            int position = (int) met.getTag();
            // The tag can be out of range when focus changes after the list has shrunk under a
            // recycled row; the host then gets edit code 3.
            if (mList.size() <= position) {
                if (iCallBack != null)
                    iCallBack.edit(3);//编辑(开始前)
            } else if (hasFocus) {
                // Focus gained while the keyboard is up counts as the start of an edit. Focus
                // gained without it counts as the end of an edit, and the box is reset to the
                // stored count.
                if (isSoftShowing()) {
                    try {
                        // A value of 1 or less is cleared so the user can type a new one; larger
                        // values are rewritten and selected so that typing replaces them. Text
                        // that cannot be parsed skips both and is left as it is.
                        if (Double.valueOf(num) <= 1)
                            met.setText("");
                        else {
                            met.setText(mList.get(position).count + "");
                            met.setSelectAllOnFocus(true);
                            met.selectAll();
                        }
                    } catch (Exception e) {
                    }
                    if (iCallBack != null)
                        iCallBack.edit(1);//编辑(开始)
                } else {
                    // Each of these setText calls runs the watcher, so input and end see the
                    // restored count before edit(2).
                    met.setText(mList.get(position).count + "");
                    if (iCallBack != null)
                        iCallBack.edit(2);//编辑(结束)
                }
            } else {
                // When focus is lost the box goes back to the stored count and edit(2) is sent. If
                // that fails, edit(2) is still sent from the catch.
                try {
                    met.setText(mList.get(position).count + "");
                    if (iCallBack != null)
                        iCallBack.edit(2);//编辑(结束)
                } catch (Exception e) {
                    if (iCallBack != null)
                        iCallBack.edit(2);//编辑(结束)
                }
            }
        }
    }

    /**
     * Treats a gap between the decor view's height and the bottom of the visible frame as the
     * keyboard. It needs mContext to be an Activity.
     */
    private boolean isSoftShowing() {//判断软键盘是否显示
        int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The && order matters: hasNavigationBar runs first and fills creenRealHeight, which
        // checkDeviceHasNavigationBar then reads.
        if (hasNavigationBar((Activity) mContext) && (checkDeviceHasNavigationBar(((Activity) mContext).getWindowManager()))) {
            // For example, with a decor height of 1920, a visible bottom of 1794 and a bar of 126,
            // the gap is 0, so no keyboard. If the keyboard raises the bottom to 1000, the gap
            // becomes 794, which is positive.
            int heightDifference = screenHeight - rect.bottom - getBottomStatusHeight((Activity) mContext);
            if (heightDifference > 0) {
                return true;
            } else
                return false;
        } else {
            // Without a bar to subtract, any nonzero gap, of either sign, counts as the keyboard
            // being shown.
            return screenHeight - rect.bottom != 0;
        }
    }

    /**
     * 是否包含虚拟按键栏
     *
     * @param activity 上下文
     * @return true为有，false为没有
     */
    public boolean hasNavigationBar(Activity activity) {
        // 获得屏幕的窗口
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int mScreenWidth = dm.widthPixels; // 获取屏幕分辨率宽度
        int mScreenHeight = dm.heightPixels;
        float mDensity = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // On older APIs getRealMetrics is looked up by reflection. If that fails, the metrics are
        // reset to defaults, so creenRealHeight gets the default height.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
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
        // Saved as a side effect for checkDeviceHasNavigationBar, which computes nothing of its
        // own without this call running first.
        creenRealHeight = realDisplayMetrics.heightPixels;
        int widthPixels = realDisplayMetrics.widthPixels;

        // 屏幕对角线像素及尺寸（英寸）
        float diagonalPixels = (float) Math.sqrt(Math.pow(mScreenWidth, 2) + Math.pow(mScreenHeight, 2));
        float screenInches = diagonalPixels / (160 * mDensity) * 1.0f;

        Resources rs = activity.getResources();
        // A zero id means the system resource is absent, and the flag then stays false unless the
        // property below turns it on.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBarFun = false;
        if (id > 0) {
            hasNavBarFun = rs.getBoolean(id);
        }
        // The system property overrides the resource: "1" forces no bar and "0" forces a bar,
        // while any other value keeps the resource's answer.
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
            // A failed reflective lookup returns false, even when the resource said a bar exists.
            return false;
        }
        return hasNavBarFun;
    }


    /**
     * Real display height in pixels, written by hasNavigationBar; it is 0 until that method has
     * run once.
     */
    private int creenRealHeight;

    public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
        boolean hasNavigationBar = false;
        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels; // 获取屏幕分辨率宽度
        int heightPixels = dm.heightPixels;
        // Positive whenever the saved real height is greater than the width from the current
        // metrics; it reads no other value.
        int navHeight = creenRealHeight - screenWidth;
        if (navHeight > 0) {
            hasNavigationBar = true;
        }
        return hasNavigationBar;
    }

    //获得屏幕高度
    public int getScreenHeight(Context context) {
        // Gives the height reported by getMetrics, which can be smaller than the real display
        // height when system bars are left out.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }


    //获取底部虚拟栏高
    public int getBottomStatusHeight(Context context) {
        // Subtracts the metrics height from the real height. For example, 1920 minus 1794 gives
        // 126. If getDpi fails and returns 0, the result is negative.
        int totalHeight = getDpi(context);
        int contentHeight = getScreenHeight(context);
        return totalHeight - contentHeight;
    }

    //获得屏幕物理分辨率
    public int getDpi(Context context) {
        // Stays 0 if the reflective call fails, so callers get 0 instead of an exception.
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
            // Returns the real height in pixels, read through the getRealMetrics call.
            dpi = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }


    /**
     * Caches one row's child views. Header views and material views live in the same holder,
     * because both row kinds inflate the same layout.
     */
    class ViewHolder {
        private ImageActi img;
        TextView mPositionTx, mPositionMoneyNumberTx;
        private TextView title, status, manumber, specifications, model, otherSpec, price, add, reduce, mCountTx;
        private EditText number;
        LinearLayout item_layout_view, mNumberLinear, materials_linear;
        TextView materialName, materialCheck, materialHint;

        View extendView;
        LinearLayout itemLinear, positionLinear, product_linear;
        private View arrowIcon;
        View lineView;
    }
}
