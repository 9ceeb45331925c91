/*
 * Binds a list of Material.MaterialList entries to rows that show a picture, name, model, spec,
 * brand, price and a quantity area, and turns taps on a row into edits of those same entries. For
 * each row, getView uses isGenerateSubscription, isPackageIn, isExcess, status and state to choose
 * between the editable quantity adjuster and the fixed requested count, and to choose how the
 * selection icon looks. onClick steps count up or down or toggles isSelect on the entry itself,
 * then calls notifyDataSetChanged so every visible row rebinds. The quantity EditText reports
 * typing through the OwnerCount listener. Its focus handler resets the text from count and uses
 * isSoftShowing, which calls hasNavigationBar before checkDeviceHasNavigationBar because the first
 * stores the real screen height that the second reads.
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
 * @Description:材料备料清单adapter（标配）
 */
@SuppressLint("InflateParams")
public class StandardMarkingListAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * The caller's list, held by reference; clicks write count and isSelect straight into its
     * entries, so the caller sees those edits without any copy step.
     */
    private List<Material.MaterialList> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Real full-display height in pixels, set only as a side effect of hasNavigationBar; it stays
     * 0 until that method runs, and at 0 checkDeviceHasNavigationBar returns false.
     */
    private int creenRealHeight;
    /**
     * Adapter-wide flag used only by getItemViewType; getView instead reads each entry's own
     * isPackageIn field.
     */
    private int isPackageIn;

    /**
     * 采购数量接口
     */
    public interface OwnerCount {
        /**
         * 编辑状态
         */
        public void edit(int ischange);

        /**
         * 输入框改变时
         */
        public void input(int position, String number);

        /**
         * 输入框改变后
         */
        public void end(int position, String number);

        /**
         * 选择货品
         *
         * @param position
         */
        public void select(int position);

        /**
         * 再申购点击时
         *
         * @param position
         */
        public void clickItem(int position);
    }

    /**
     * Optional listener; every call site checks it for null first. The edit() codes sent from
     * onFocusChange are 1 when focus is gained with the keyboard up, 2 when focus is gained
     * without it or lost, and 3 when the field's position tag is past the end of the list.
     */
    private OwnerCount iCallBack = null;

    //设置采购数量接口监听器
    public StandardMarkingListAdapter setPurchaseCountListener(OwnerCount iBack) {
        // Returns this so construction and listener setup can be chained in one expression.
        iCallBack = iBack;
        return this;
    }

    public StandardMarkingListAdapter(Context context, List<Material.MaterialList> list, int isPackageIn) {
        super();
        this.mContext = context;
        this.isPackageIn = isPackageIn;
        this.mList = list;
        // The inflater is created once here and reused for every new row in getView.
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Row count follows the live list size, so the caller must call notifyDataSetChanged after
        // adding or removing entries.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return, here 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With the adapter flag at 0, over-limit entries (isExcess 1) get type 0. Otherwise,
        // entries with any state above 0 get type 0. getView inflates the same layout for both
        // types, so the type only keeps recycled rows apart.
        if (isPackageIn == 0) {
            return mList.get(position).isExcess == 1 ? 0 : 1;
        } else {
            return mList.get(position).state > 0 ? 0 : 1;
        }
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its views looked up only once; later binds reuse the holder stored
        // in the view's tag.
        if (convertview == null) {
            convertview = mInflater.inflate(R.layout.home_material_owner_meal_new_standardmarking_fragment_item, null);
            holder = new ViewHolder();
            holder.img = (ImageActi) convertview.findViewById(R.id.img_material_list_item);// 图标
            holder.title = (TextView) convertview.findViewById(R.id.material_title);// 标题
            holder.manumber = (TextView) convertview.findViewById(R.id.material_j_number);// 型号
            holder.specifications = (TextView) convertview.findViewById(R.id.material_Specifications);// 规格
            holder.model = (TextView) convertview.findViewById(R.id.material_model);// 品牌
            holder.otherSpec = (TextView) convertview.findViewById(R.id.material_other_spec);// 其他规格
            holder.price = (TextView) convertview.findViewById(R.id.material_price);// 单价
            holder.numberTx = (TextView) convertview.findViewById(R.id.material_number_tx);// 数量
            holder.standardDosage = (TextView) convertview.findViewById(R.id.standard_dosage_tx);// 标准用量
            holder.status = (TextView) convertview.findViewById(R.id.material_status);
            holder.status1 = (TextView) convertview.findViewById(R.id.material_status1);
            holder.arrowIcon = convertview.findViewById(R.id.id_arrows_icon);
            holder.count_linear = (LinearLayout) convertview.findViewById(R.id.count_linear);//数量显示布局
            holder.item_linear = (LinearLayout) convertview.findViewById(R.id.item_linear);//点击item布局
            holder.reduce = (TextView) convertview.findViewById(R.id.material_count_reduce);// 减号
            holder.number = (EditText) convertview.findViewById(R.id.material_number);// 数量
            holder.add = (TextView) convertview.findViewById(R.id.material_count_add);// 加号
            convertview.setTag(holder);
            // Each watcher is attached once per inflated row and reads the position tag at call
            // time, so after recycling it reports the row currently bound rather than the one it
            // was created for.
            holder.number.addTextChangedListener(new AttTextWatcher(holder));
            holder.number.setOnFocusChangeListener(this);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        // Every clickable view is tagged with its position here because onClick and onFocusChange
        // read the tag back to find the entry.
        holder.number.setTag(position);
        holder.item_linear.setTag(position);
        holder.item_linear.setOnClickListener(this);
        // These defaults are reset on every bind because a recycled row keeps whatever visibility
        // its last entry left. The branches below and the state checks further down then override
        // them.
        holder.numberTx.setVisibility(View.GONE);
        holder.count_linear.setVisibility(View.VISIBLE);
        // isGenerateSubscription 1 hides the selection icon, and 2 shows it as checked or
        // unchecked from isSelect. Any other value falls through to the isPackageIn and status
        // rules.
        if (mList.get(position).isGenerateSubscription == 1) {//已生成订阅单的标配
            holder.arrowIcon.setVisibility(View.GONE);
        } else if (mList.get(position).isGenerateSubscription == 2) {//未生成订阅单的标配
            holder.arrowIcon.setVisibility(View.VISIBLE);
            if (mList.get(position).isSelect == 1) {
                holder.arrowIcon.setBackgroundResource(R.drawable.selected_work);
            } else {
                holder.arrowIcon.setBackgroundResource(R.drawable.uncheck_work);
            }
        } else {
            // Outside a package, an over-limit entry or one with a nonzero status shows only the
            // fixed count. The adjuster stays editable only when isExcess is not 1 and status is
            // 0.
            if (mList.get(position).isPackageIn == 0) {
                if (mList.get(position).isExcess == 1) {//显示申购量
                    holder.count_linear.setVisibility(View.GONE);
                    holder.numberTx.setVisibility(View.VISIBLE);
                } else {
                    if (mList.get(position).status == 0) {//显示调整量
                        holder.count_linear.setVisibility(View.VISIBLE);
                    } else {//显示申购量
                        holder.count_linear.setVisibility(View.GONE);
                        holder.numberTx.setVisibility(View.VISIBLE);
                    }
                }
                holder.arrowIcon.setVisibility(View.GONE);
            } else {
                holder.arrowIcon.setVisibility(View.VISIBLE);
                if (mList.get(position).status == 0) {//显示调整量
                    holder.count_linear.setVisibility(View.VISIBLE);
                } else {//显示申购量
                    holder.count_linear.setVisibility(View.GONE);
                    holder.numberTx.setVisibility(View.VISIBLE);
                }
                // Inside a package, only state 0 entries show the toggle icon. Any later state
                // shows a fixed selected icon and cannot be toggled from onClick's general branch.
                if (mList.get(position).state == 0) {
                    if (mList.get(position).isSelect == 1) {
                        holder.arrowIcon.setBackgroundResource(R.drawable.selected_work);
                    } else {
                        holder.arrowIcon.setBackgroundResource(R.drawable.uncheck_work);
                    }
                } else {
                    holder.arrowIcon.setBackgroundResource(R.drawable.icon_selected_work);
                }
            }
        }
        // amout must parse as a number: null or non-numeric text throws here and stops the bind. A
        // parsed zero displays as unlimited, for example "0" or "0.00" both show the infinity
        // sign.
        if (Double.parseDouble(mList.get(position).amout) == 0) {
            holder.standardDosage.setText("标配量：∞");
        } else {
            holder.standardDosage.setText("标配量：" + mList.get(position).amout);
        }
        // The standard amount line appears only for entries inside a package, and the unit price
        // only for those outside one, so a row shows one or the other.
        if (mList.get(position).isPackageIn == 0) {
            holder.standardDosage.setVisibility(View.GONE);
        } else {
            holder.standardDosage.setVisibility(View.VISIBLE);
        }
        holder.arrowIcon.setTag(position);
        holder.arrowIcon.setOnClickListener(this);
        holder.img.setTag(position);
        holder.img.setOnClickListener(this);
        ImagerLoaderUtil.getInstance(mContext).
                displayMyImage(mList.get(position).HeadImage, holder.img, R.mipmap.icon_material_img);
        holder.title.setText(mList.get(position).name);
        holder.manumber.setText("型号：" + mList.get(position).j_Number);
        holder.specifications.setText("规格：" + mList.get(position).Specifications + "（单位：" + mList.get(position).unitname + "）");
        holder.model.setText("品牌：" + mList.get(position).model);
        if (TextUtils.isEmpty(mList.get(position).otherSpec)) {//无数据显示
            holder.otherSpec.setVisibility(View.GONE);
        } else {//有数据显示
            holder.otherSpec.setVisibility(View.VISIBLE);
            holder.otherSpec.setText("其他规格：" + mList.get(position).otherSpec);
        }
        if (mList.get(position).isPackageIn == 0) {
            holder.price.setText("¥" + mList.get(position).ptprice);
            holder.price.setVisibility(View.VISIBLE);
        } else {
            holder.price.setText("");
            holder.price.setVisibility(View.GONE);
        }
        holder.numberTx.setText("×" + mList.get(position).number);//申购量
        // setText fires the row's TextWatcher, so binding a row also sends input and end callbacks
        // for that position with the stored count as text.
        holder.number.setText(mList.get(position).count + "");//调整量
        holder.reduce.setTag(position);//调整量减号按钮
        holder.reduce.setOnClickListener(this);
        holder.add.setTag(position);//调整量加号按钮
        holder.add.setOnClickListener(this);
        // The state checks run last so they win over the earlier visibility choices. Any state
        // from 1 to 3 shows a status label and the fixed count, and hides the adjuster.
        if (mList.get(position).state == 0) {
            if (mList.get(position).isExcess == 1) {//超量
                holder.status.setText("超量");
                holder.status.setTextColor(mContext.getResources().getColor(R.color.wuse39));
            } else {
                holder.status.setText("");
            }
            if (mList.get(position).isUpgrade == 1) {//已更换
                holder.status1.setText("已更换");
                holder.status1.setTextColor(Color.rgb(253, 130, 0));
            } else {
                holder.status1.setText("");
            }

            //ownerState为0且isLimit为1时只显示申购量
            if (mList.get(position).ownerState == 0 && mList.get(position).isLimit == 1) {
                holder.numberTx.setVisibility(View.VISIBLE);
                holder.count_linear.setVisibility(View.GONE);
            }
        } else if (mList.get(position).state == 1) {//已退料
            holder.status.setText("已退料");
            holder.status.setTextColor(Color.rgb(246, 86, 77));
            holder.numberTx.setVisibility(View.VISIBLE);
            holder.count_linear.setVisibility(View.GONE);
        } else if (mList.get(position).state == 2) {//判断已更换
            holder.status.setText("已更换");
            holder.status.setTextColor(Color.rgb(253, 130, 0));
            holder.numberTx.setVisibility(View.VISIBLE);
            holder.count_linear.setVisibility(View.GONE);
        } else if (mList.get(position).state == 3) {//判断已确认
            holder.status.setText("已确认");
            holder.status.setTextColor(mContext.getResources().getColor(R.color.wuse37));
            holder.numberTx.setVisibility(View.VISIBLE);
            holder.count_linear.setVisibility(View.GONE);
        }
        return convertview;
    }

    class ViewHolder {
        public ImageActi img;
        public TextView title;// 名字
        public TextView manumber;// 型号
        public TextView specifications;// 规格
        public TextView model;// 品牌
        public TextView otherSpec;// 其他规格
        public TextView price;// 单价
        public TextView numberTx;// 申购量(已提交申购)
        public TextView standardDosage;// 标准用量（标配）
        public TextView status;// 状态（超量 已退料 已更换 已确认）
        public TextView status1;//状态（已更换）
        private View arrowIcon;//选择图标
        public LinearLayout count_linear;//调整数量的布局
        public LinearLayout item_linear;//item的布局
        public TextView reduce;// 减号
        public EditText number;// 数量
        public TextView add;// 加号
    }

    @Override
    public void onClick(View view) {
        // Every view registered with this listener carries an Integer position tag from getView,
        // so the cast and lookup depend on getView having tagged it.
        int position = (Integer) view.getTag();
        Material.MaterialList entity = mList.get(position);
        switch (view.getId()) {
            case R.id.material_count_reduce://采购调整减少，跳过0
                // Stepping down from 1 jumps straight to -1, so 0 is never reached by the minus
                // button. For example 3 goes to 2, then 1, then -1, then -2. DoubleArithUtil does
                // the subtraction on the stored value.
                if (entity.count == 1) {
                    entity.count = DoubleArithUtil.sub(entity.count, 2);
                    mList.set((int) view.getTag(), entity);
                    notifyDataSetChanged();
                } else {
                    if (DoubleArithUtil.sub(entity.count, 1) < 0.1) {
                        entity.count = DoubleArithUtil.sub(entity.count, 1);
                        mList.set((int) view.getTag(), entity);
                        notifyDataSetChanged();
                    } else {
                        entity.count = DoubleArithUtil.sub(entity.count, 1);
                        mList.set((int) view.getTag(), entity);
                        notifyDataSetChanged();
                    }
                }
                break;
            case R.id.material_count_add://采购调整添加，跳过0
                // The mirror of the minus rule: -1 jumps to 1, and any other value just gains 1.
                // For example -2 goes to -1, then 1, then 2.
                if (entity.count == -1) {
                    entity.count = DoubleArithUtil.add(entity.count, 2);
                    mList.set((int) view.getTag(), entity);
                    notifyDataSetChanged();
                } else {
                    entity.count = DoubleArithUtil.add(entity.count, 1);
                    mList.set((int) view.getTag(), entity);
                    notifyDataSetChanged();
                }
                break;
            case R.id.id_arrows_icon:
                // For a package entry still awaiting a subscription, states 0 and 1 are refused
                // with a toast and every other state toggles. In the else branch only state 0
                // toggles, and other states are ignored without feedback.
                if (entity.isGenerateSubscription == 2 && entity.isPackageIn == 1) {
                    if (entity.state == 0 || entity.state == 1) {//state为0或1时不可选
                        ToastUtils.showShortCenterToast(mContext,
                                "请选择已确认、已审核、可申购并且未申购完的材料");
                    } else {//其余正常选择
                        if (entity.isSelect == 0) {//未选择 点击选择
                            entity.isSelect = 1;
                            mList.set(position, entity);
                            notifyDataSetChanged();
                        } else {//已选择  点击取消
                            entity.isSelect = 0;
                            mList.set(position, entity);
                            notifyDataSetChanged();
                        }
                        // select is sent after the toggle and redraw, so the listener reads the
                        // new isSelect value from the shared list.
                        if (iCallBack != null) {
                            iCallBack.select(position);
                        }
                    }
                } else {
                    if (mList.get(position).state == 0) {
                        if (entity.isSelect == 0) {//未选择 点击选择
                            entity.isSelect = 1;
                            mList.set(position, entity);
                            notifyDataSetChanged();
                        } else {//已选择  点击取消
                            entity.isSelect = 0;
                            mList.set(position, entity);
                            notifyDataSetChanged();
                        }
                        if (iCallBack != null) {
                            iCallBack.select(position);
                        }
                    }
                }
                break;
            case R.id.img_material_list_item:
                // Tapping the picture uses the same selection rules as tapping the icon, so a
                // change to one of these cases should be made in both.
                if (entity.isGenerateSubscription == 2 && entity.isPackageIn == 1) {
                    if (entity.state == 0 || entity.state == 1) {//state为0或1时不可选
                        ToastUtils.showShortCenterToast(mContext, "请选择已确认、已审核、可申购并且未申购完的材料");
                    } else {//其余正常选择
                        if (entity.isSelect == 0) {//未选择 点击选择
                            entity.isSelect = 1;
                            mList.set(position, entity);
                            notifyDataSetChanged();
                        } else {//已选择  点击取消
                            entity.isSelect = 0;
                            mList.set(position, entity);
                            notifyDataSetChanged();
                        }
                        if (iCallBack != null) {
                            iCallBack.select(position);
                        }
                    }
                } else {
                    if (mList.get(position).state == 0) {
                        if (entity.isSelect == 0) {//未选择 点击选择
                            entity.isSelect = 1;
                            mList.set(position, entity);
                            notifyDataSetChanged();
                        } else {//已选择  点击取消
                            entity.isSelect = 0;
                            mList.set(position, entity);
                            notifyDataSetChanged();
                        }
                        if (iCallBack != null) {
                            iCallBack.select(position);
                        }
                    }
                }
                break;
            // A tap anywhere on the row body skips the selection rules and only hands the position
            // to clickItem.
            case R.id.item_linear://点击item 再申购的弹窗
                if (iCallBack != null) {
                    iCallBack.clickItem(position);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.material_number) {
            // An empty list means there is no entry to restore, so focus changes are ignored.
            if (mList.size() == 0) return;
            EditText met = (EditText) v;
            String number = met.getText().toString();
            int position = (int) met.getTag();
            // A tag past the end of the list, for example after entries were removed without a
            // rebind, reports code 3 and touches nothing else.
            if (mList.size() <= position) {
                if (iCallBack != null) {
                    iCallBack.edit(3);
                }
            } else {
                if (hasFocus) {
                    if (isSoftShowing()) {
                        try {
                            // When the keyboard is up and the value is 1 or less the field is
                            // cleared so the user can type fresh. A larger value is restored from
                            // count and fully selected. Text that does not parse, such as an empty
                            // field, throws NumberFormatException, which is caught so edit(1)
                            // still fires.
                            if ((Double.valueOf(number)) <= 1) {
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
                        // Without the keyboard, gaining focus only restores the stored count.
                        met.setText(mList.get(position).count + "");
                        if (iCallBack != null) {
                            iCallBack.edit(2);
                        }
                    }
                } else {
                    try {
                        // Losing focus always puts the stored count back in the field, so a typed
                        // number survives only if the listener wrote it into count from input or
                        // end.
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
     * Bridges the row's EditText to the listener. Both the before and on phases send input, and
     * the after phase sends end, so one keystroke produces two input calls and one end call.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder = null;

        public AttTextWatcher(ViewHolder holder) {
            super();
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (iCallBack != null) {
                int position = (Integer) holder.number.getTag();
                iCallBack.input(position, s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (iCallBack != null) {
                int position = (Integer) holder.number.getTag();
                iCallBack.input(position, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (iCallBack != null) {
                int position = (Integer) holder.number.getTag();
                iCallBack.end(position, s.toString());
            }
        }
    }

    /**
     * 判断软键盘是否显示
     *
     * @return
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // The window height minus the visible frame bottom is the space hidden at the bottom. When
        // a navigation bar exists and is shown, its height is subtracted first. For example 2340 -
        // 2214 - 126 = 0 means no keyboard, while 2340 - 1400 - 126 = 814 means it is showing. The
        // && order matters because hasNavigationBar sets creenRealHeight, which
        // checkDeviceHasNavigationBar reads. mContext must be an Activity or the casts throw
        // ClassCastException.
        if (hasNavigationBar((Activity) mContext) && checkDeviceHasNavigationBar(((Activity) mContext).getWindowManager())) {
            return screenHeight - rect.bottom - getBottomStatusHeight((Activity) mContext) > 0;
        } else {
            // With no navigation bar taken into account, any nonzero gap at the bottom counts as
            // the keyboard.
            return screenHeight - rect.bottom != 0;
        }
    }

    /**
     * 判断是否存在虚拟按键栏
     *
     * @param activity
     * @return
     */
    public boolean hasNavigationBar(Activity activity) {
        // The display metrics give the height apps can use; the real metrics below give the whole
        // panel, including any system bar.
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        //屏幕内容宽高
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;
        float mDensity = dm.density;
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // getRealMetrics is called directly from API 17 and through reflection on older releases.
        // If that fails, the metrics are reset to defaults, so the stored real height comes from
        // those defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(realDisplayMetrics);
        } else {
            //通过反射获取屏幕的完整高度
            try {
                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, realDisplayMetrics);
            } catch (Exception e) {
                realDisplayMetrics.setToDefaults();
                e.printStackTrace();
            }
        }
        // This is stored before the property lookup, which may return early, so the field is set
        // on every call.
        creenRealHeight = realDisplayMetrics.heightPixels;
        int screenRealWidth = realDisplayMetrics.widthPixels;
        //获取屏幕对角线的长度，单位：英寸
        float diagonalInch = (float) (Math.sqrt(Math.pow(mScreenWidth, 2) + Math.pow(mScreenHeight, 2))
                / (160 * mDensity * 1.0f));
        Resources rs = activity.getResources();
        // The framework's own boolean resource says whether the device shows an on-screen bar. If
        // it is not found, the answer starts as false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBarFun = false;
        if (id > 0)
            hasNavBarFun = rs.getBoolean(id);
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The qemu.hw.mainkeys system property overrides the resource: "1" means hardware
            // keys, so no bar, and "0" forces a bar. Any other value keeps the resource result,
            // and a reflection failure returns false.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride))
                hasNavBarFun = false;
            else if ("0".equals(navBarOverride))
                hasNavBarFun = true;
        } catch (Exception e) {
            return false;
        }
        return hasNavBarFun;
    }

    /**
     * 判断设备是否显示虚拟按键栏
     *
     * @return
     */
    public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        // A real height taller than the usable height means part of the screen is taken by a
        // system bar. For example real 2340 and usable 2214 give true. The answer is only
        // meaningful after hasNavigationBar has set creenRealHeight.
        return creenRealHeight - heightPixels > 0;
    }

    /**
     * 获得虚拟按键栏高度
     *
     * @return
     */
    public int getBottomStatusHeight(Context context) {
        // Real height minus usable height gives the bar height, for example 2340 - 2214 = 126
        // pixels. If getDpi fails it returns 0 and the result comes out negative.
        int totalHeight = getDpi(context);
        int contentHeight = getScreenHeight(context);
        return totalHeight - contentHeight;
    }

    /**
     * Despite its name this returns the real display height in pixels, read through a reflective
     * getRealMetrics call, or 0 when that call fails.
     */
    public int getDpi(Context context) {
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

    public int getScreenHeight(Context context) {
        // Height of the area apps can use, which excludes any on-screen navigation bar, in pixels.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
}
