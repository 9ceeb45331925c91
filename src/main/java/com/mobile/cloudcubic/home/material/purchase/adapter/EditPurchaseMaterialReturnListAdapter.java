/*
 * Shows a list of purchase-return material rows. Each row has an image, name, spec, barcode,
 * price, supplier and an editable return count, which the user changes with minus and plus buttons
 * or by typing. Button presses write the new count into the row's entity in the shared list,
 * redraw the list and report through the PurchaseCount callback. Minus refuses to go below 0 and
 * plus caps at allowQty. Typing and focus changes are only reported through that callback. Each
 * clickable view carries its row position in its tag, rewritten on every bind, and focus handling
 * checks whether the soft keyboard is up by comparing window heights, with helpers that correct
 * for a navigation bar.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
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
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Acts as the click and focus listener for every row, so one instance routes all row events by
 * view id.
 */
@SuppressLint("InflateParams")
public class EditPurchaseMaterialReturnListAdapter extends BaseAdapter implements
		View.OnClickListener, View.OnFocusChangeListener {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference: plus and minus write the new count straight into these entities, so the
	 * caller's list sees the change.
	 */
	private List<Material.AuxiliaryPurchaseMaterialList> mList;
	/**
	 * Optional; every callback site checks it for null, so the adapter still works without a
	 * listener but then reports nothing.
	 */
	private PurchaseCount icallBack = null;

	public EditPurchaseMaterialReturnListAdapter(Context mContext,
			List<Material.AuxiliaryPurchaseMaterialList> mList) {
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated once and then recycled. Listeners are attached only at creation, so
		// they read the current row from the number field's tag instead of capturing a position.
		if (convertview == null) {
			convertview = mInflater.inflate(
					R.layout.home_material_purchase_editmateriallist_item, null);
			holder = new ViewHolder();
			holder.mMaterialsListItemRelative = convertview
					.findViewById(R.id.materials_list_item_relative);
			holder.img = (ImageActi) convertview
					.findViewById(R.id.img_material_list_item);
			holder.title = (TextView) convertview
					.findViewById(R.id.material_title);
			holder.manumber = (TextView) convertview
					.findViewById(R.id.material_j_number);
			holder.specifications = (TextView) convertview
					.findViewById(R.id.material_Specifications);
			holder.model = (TextView) convertview
					.findViewById(R.id.material_model);
			holder.price = (TextView) convertview
					.findViewById(R.id.material_price);
			holder.unit = (TextView) convertview
					.findViewById(R.id.material_unit);
			holder.reduce = (TextView) convertview
					.findViewById(R.id.material_count_reduce);
			holder.number = (EditText) convertview
					.findViewById(R.id.material_number);
			holder.add = (TextView) convertview
					.findViewById(R.id.material_count_add);
			holder.materialSupplierLinear = (LinearLayout) convertview
					.findViewById(R.id.material_supplier_linear);
			holder.materialSupplierNameTx = (TextView) convertview
					.findViewById(R.id.material_supplier_name_tx);

			convertview.setTag(holder);
			// 文本改变监听器
			holder.number.addTextChangedListener(new AttTextWatcher(holder));
			// 编辑框获取焦点监听器
			holder.number.setOnFocusChangeListener(this);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}

		// Refreshed on every bind because a recycled row can show a different position; the text
		// watcher and focus listener read it back at event time.
		holder.number.setTag(position);

		// A null path counts as empty. The image is only reloaded when the path differs from the
		// one stored on the view, so a row rebound with the same path keeps its loaded bitmap.
		String imgPath = mList.get(position).imgPath == null ? "" : mList
				.get(position).imgPath;
		Object tagImg = holder.img.getTag() == null ? "" : holder.img
				.getTag();
		if (!imgPath.equals(tagImg)) {
			ImagerLoaderUtil.getInstance(mContext).displayMyImage(
					mList.get(position).imgPath, holder.img,
					R.mipmap.icon_material_img);
			holder.img.setTag(mList.get(position).imgPath);
		}
		holder.title.setText(mList.get(position).name);
		holder.manumber.setVisibility(View.GONE);
		holder.specifications.setText("规格：" + mList.get(position).spec);
		holder.model.setText("型号：" + mList.get(position).barCode);
		holder.price.setText("￥" + mList.get(position).j_salePrice);
		// The supplier line is visible only when supplierHint is set, but the supplier name is
		// written either way.
		if (TextUtils.isEmpty(mList.get(position).supplierHint)) {
			holder.materialSupplierLinear.setVisibility(View.GONE);
		} else {
			holder.materialSupplierLinear.setVisibility(View.VISIBLE);
		}
		holder.materialSupplierNameTx.setText(mList.get(position).supplierName);
		if (!TextUtils.isEmpty(mList.get(position).unit)) {
			holder.unit.setText("/" + mList.get(position).unit);
		} else {
			holder.unit.setText("");
		}
		// setText fires the attached text watcher, so every bind also sends input and end
		// callbacks carrying this row's count.
		holder.number.setText("" + mList.get(position).count);
		// 判断输入框键盘类型
		if (inputType == 2) {
			// An InputType preference of 2 turns off the soft keyboard for the field. The value is
			// only loaded by setPurchaseCountInputType or on focus, so before either runs it is 0
			// and this step does nothing.
			holder.number.setInputType(InputType.TYPE_NULL);
		}
		holder.number.setOnClickListener(this);
		holder.reduce.setTag(position);
		holder.reduce.setOnClickListener(this);
		holder.add.setTag(position);
		holder.add.setOnClickListener(this);
		// 按屏幕比例设置列表项布局的宽和高
		DynamicView.dynamicSizeRela(Utils.getUISize((Activity)mContext, 0.65), Utils.dip2px(mContext, 78),holder.mMaterialsListItemRelative);
		// mContext is cast to Activity in the sizing call above and in the keyboard helpers, so
		// this adapter needs an Activity context.
		holder.mMaterialsListItemRelative.setTag(position);
		holder.mMaterialsListItemRelative.setOnClickListener(this);
		return convertview;
	}

	class ViewHolder {
		public View mMaterialsListItemRelative;
		public ImageActi img;
		public TextView title;
		public TextView manumber;
		public TextView specifications;
		public TextView model;
		public TextView price;
		public TextView unit;
		public TextView reduce;
		public EditText number;
		public TextView add;

		public LinearLayout materialSupplierLinear;
		public TextView materialSupplierNameTx;
	}

	/** 输入法类型 **/
	private int inputType;

	/**
	 * Reads the InputType preference only while the cached value is 0. A stored 0 is therefore
	 * re-read on each call, while any other value sticks.
	 */
	public void setPurchaseCountInputType() {
		if (inputType == 0) {
			inputType = SharePreferencesUtils
					.getBasePreferencesInteger(mContext, "InputType");
		}
	}

	public void setPurchaseCountListener(PurchaseCount iback) {
		this.icallBack = iback;
	}

	@Override
	public void onClick(View v) {
		// Every view given this listener (row, number field, reduce, add) has an Integer position
		// tag set in getView.
		int posotion = (Integer) v.getTag();
		Material.AuxiliaryPurchaseMaterialList entity = mList.get(posotion);
		switch (v.getId()) {
		case R.id.materials_list_item_relative:
			if (icallBack != null) {
				icallBack.itemIntent(posotion);
			}
			break;
		case R.id.material_number:
			if (icallBack != null) {
				icallBack.clickInput(posotion);
			}
			break;
		case R.id.material_count_reduce:
			// The count may be fractional, so both checks are needed. 0 is refused outright, and
			// for example 0.5 gives 0.5 - 1 = -0.5, also refused; either way the count is left
			// unchanged.
			if (entity.count == 0) {
				ToastUtils.showShortCenterToast(mContext, "退货数不允许小于0");
				break;
			} else if (DoubleArithUtil.sub(entity.count, 1) < 0) {
				ToastUtils.showShortCenterToast(mContext, "退货数不允许小于0");
				break;
			} else {
				// The entity is changed in place, the list redrawn, and only then is subtract
				// reported.
				entity.count = DoubleArithUtil.sub(entity.count, 1);
				mList.set(posotion, entity);
				notifyDataSetChanged();
				if (icallBack != null) {
					icallBack.subtract(posotion);
				}
			}
			break;
		case R.id.material_count_add:
			// A count of -1 jumps straight to 1 (-1 + 2) without checking allowQty.
			if (entity.count == -1) {
				entity.count = DoubleArithUtil.add(entity.count, 2);
				mList.set(posotion, entity);
				notifyDataSetChanged();
				if (icallBack != null) {
					icallBack.operation(posotion);
				}
				break;
			} else if (DoubleArithUtil.add(entity.count, 1) > entity.allowQty) {
				entity.count = entity.allowQty;
				mList.set(posotion, entity);
				notifyDataSetChanged();
				if (icallBack != null) {
					icallBack.operation(posotion);
				}
				ToastUtils.showShortCenterToast(mContext, "退货数不允许超过签收数");
				break;
			} else {
				entity.count = DoubleArithUtil.add(entity.count, 1);
				mList.set(posotion, entity);
				notifyDataSetChanged();
				if (icallBack != null) {
					icallBack.operation(posotion);
				}
			}
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the number field carries this listener, and an empty list has no row to read.
		if (v.getId() == R.id.material_number) {
			if (mList.size() == 0) {
				return;
			}

			EditText met = (EditText) v;
			String num = met.getText().toString();
			int position = (Integer) met.getTag();
			// A tag past the list end, for example after rows were removed, reports edit(3) and
			// changes nothing.
			if (mList.size() <= position) {
				if (icallBack != null) {
					icallBack.edit(3);
				}
				return;
			}

			if (hasFocus) {
				// 此处为得到焦点时的处理内容
				// 这里判断软键盘是否显示，再回调监听器
				if (isSoftShowing()) {
					try {// 数量无法解析时忽略
						// A count of 1 or less is cleared for typing only when InputType is 1. A
						// larger count is rewritten and fully selected so typing replaces it. Text
						// that is not a number skips both branches but still reports edit(1).
						if (Double.valueOf(num) <= 1) {
							// 这里判断输入法类型
							if (inputType == 0) {
								inputType = SharePreferencesUtils
										.getBasePreferencesInteger(mContext,
												"InputType");
							}
							if (inputType == 1) {
								// 清空输入框
								met.setText("");
							}
						} else { // 选择文本
							met.setText("" + mList.get(position).count);
							met.setSelectAllOnFocus(true);
							met.selectAll();
						}
					} catch (Exception e) {
					}
					if (icallBack != null) {
						icallBack.edit(1);
					}
				} else {
					// With focus but no keyboard, the field is reset to the stored count and
					// edit(2) is reported.
					met.setText("" + mList.get(position).count);
					if (icallBack != null) {
						icallBack.edit(2);
					}
				}
				return;
			} else {
				// 此处为失去焦点时的处理内容
				try {
					// Losing focus always puts the stored count back in the field, so typed text
					// stays only if the callback has written it into count. edit(2) is reported
					// even if this throws.
					met.setText("" + mList.get(position).count);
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
	 * One watcher per recycled row; it reads the position from the holder's number tag at the
	 * moment each event fires.
	 */
	private class AttTextWatcher implements TextWatcher {

		ViewHolder holder = null;

		public AttTextWatcher(ViewHolder mHolder) {
			this.holder = mHolder;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (icallBack != null) {
				int position = (Integer) holder.number.getTag();
				icallBack.input(position, s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Both beforeTextChanged and onTextChanged send input, so one edit produces two input
			// calls, the first with the old text. end then follows with the final text.
			if (icallBack != null) {
				int position = (Integer) holder.number.getTag();
				icallBack.input(position, s.toString());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (icallBack != null) {
				int position = (Integer) holder.number.getTag();
				icallBack.end(position, s.toString());
			}
		}
	}

	/**
	 * Implemented by the owning screen. edit receives 1 when focus arrives with the keyboard up, 2
	 * when focus arrives without it or is lost, and 3 for a stale position. delete is not called
	 * from this adapter.
	 */
	public interface PurchaseCount {
		public void operation(int posotion);// 执行操作

		public void subtract(int posotion);// 减少操作

		public void input(int posotion, String num);// 输入操作

		public void end(int posotion, String num);// 输入操作结束

		public void clickInput(int posotion);// 点击输入操作

		public void edit(int type);// 编辑监听器

		public void itemIntent(int position);// 物料列表item跳转功能

		public void delete(int position);// 删除物料列表
	}

	/** 根据 view.getHeight() 与 getWindowVisibleDisplayFrame 的 bottom 判断软键盘是否显示 **/
	public boolean isSoftShowing() {
		// 获取当前窗口根视图的高度
		int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
		// Keyboard height is estimated as decor view height minus the bottom of the visible frame;
		// for example 2340 - 1500 = 840 means the keyboard is shown.
		Rect rect = new Rect();
		((Activity) mContext).getWindow()
				.getDecorView()
				.getWindowVisibleDisplayFrame(rect);
		// hasNavigationBar must run first, because it stores the real screen height that
		// checkDeviceHasNavigationBar compares against.
		boolean hasNavigationBar = hasNavigationBar((Activity) mContext); // 是否有桌面虚拟导航(NavigationBar)
		boolean checkDeviceHasNavigationBar = checkDeviceHasNavigationBar(((Activity) mContext)
				.getWindowManager()); // 有桌面虚拟导航的设备，是否存在虚拟导航栏

		if (hasNavigationBar && checkDeviceHasNavigationBar) {
			// screenHeight - rect.bottom 表示键盘高度 + 底部状态栏高度
			int bottomStatusHeight = getBottomStatusHeight((Activity) mContext);
			// With a navigation bar, its height is subtracted as well: 2340 - 2214 - 126 = 0
			// counts as hidden, while any larger gap counts as shown.
			return (screenHeight - rect.bottom - bottomStatusHeight) > 0 ;
		} else {
			return (screenHeight - rect.bottom) != 0;
		}
	}

	/** 判断桌面虚拟导航是否存在 **/
	public boolean hasNavigationBar(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		int mScreenHeight = dm.heightPixels;
		float mDensity = dm.density;
		DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		// getRealMetrics includes system decorations. Below API 17 it is tried by reflection, and
		// if that fails default metrics are used.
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

		// Stored for checkDeviceHasNavigationBar, which reads it instead of measuring again.
		creenRealHeight = realDisplayMetrics.heightPixels;
		int creenRealWidth = realDisplayMetrics.widthPixels;
		float diagonalPixels = (float) Math.sqrt(Math.pow(mScreenWidth, 2)
				+ Math.pow(mScreenHeight, 2)); // 屏幕对角线像素数
		float mScreenSizeOrg = (diagonalPixels / (160 * mDensity)) * 1.0f; // 屏幕对角线长度（英寸）

		Resources rs = activity.getResources();
		boolean hasNavigationBar = false;
		// The framework's config_showNavigationBar resource gives the default. The
		// qemu.hw.mainkeys system property overrides it: "1" means no bar and "0" means a bar. If
		// the property cannot be read by reflection, the method returns false.
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}
		try {
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {
			return false;
		}
		return hasNavigationBar;
	}

	/** 判断设备是否存在虚拟导航栏，针对有桌面虚拟导航系统的设备 **/
	public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
		boolean hasNavigationBar = false;
		DisplayMetrics dm = new DisplayMetrics();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// A bar is assumed when the real height exceeds the usable height. If hasNavigationBar has
		// not run yet, creenRealHeight is 0 and this is false.
		if (creenRealHeight - screenHeight > 0) {
			hasNavigationBar = true;
		}
		return hasNavigationBar;
	}

	private int creenRealHeight;

	/** 当虚拟导航存在时，底部状态栏高度 **/
	public int getBottomStatusHeight(Context context) {
		// Real height minus usable height, for example 2340 - 2214 = 126 px. If reflection fails,
		// getDpi returns 0 and the result is negative.
		int totalHeight = getDpi(context);
		int contentHeight = getScreenHeight(context);
		return totalHeight - contentHeight;
	}

	public int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics outMetrics = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(outMetrics);

		return outMetrics.heightPixels;
	}

	/**
	 * Despite its name, returns the real display height in pixels, read through reflection, or 0
	 * if reflection fails.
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

}
