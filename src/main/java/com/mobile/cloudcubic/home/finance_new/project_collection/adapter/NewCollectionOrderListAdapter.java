/*
 * Lists the orders chosen for a new receipt. Each BillReceipt's title, receivable and real amounts
 * and project name are shown as text, alongside an editable discount and this-time amount. Leaving
 * the discount field sets the row's thisInputMoney to takeNoPrice minus the discount and calls
 * operation on the PurchaseCount callback. The this-time field reports keystrokes through
 * AttTextWatcher and focus changes through the adapter's own onFocusChange, which restores the
 * stored amount and sends edit with a code chosen by whether the soft keyboard seems open. That
 * keyboard check compares the window's visible frame with the decor view height, adjusted by a
 * navigation bar height taken from display metrics and system properties.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.SelectOrderBaseActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.utils.Utils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 新建收款时选中的订单
 *
 */
@SuppressLint("InflateParams") public class NewCollectionOrderListAdapter extends BaseAdapter implements View.OnClickListener,View.OnFocusChangeListener{
	private Activity mContext;
	private LayoutInflater mInflater;
	private List<BillReceipt> mList;
	/**
	 * Null until setPurchaseCountListener is called; each use checks it, so events raised before
	 * then are dropped.
	 */
	private PurchaseCount icallBack = null;
	
	public NewCollectionOrderListAdapter(Activity mContext,List<BillReceipt> mList){
		this.mContext = mContext;
		this.mList = mList;
		mInflater = LayoutInflater.from(this.mContext);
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
	public View getView(final int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertview == null) {
			convertview = mInflater.inflate(R.layout.home_finance_new_project_payment_activity_add_collection_order_list_item, null);
			holder = new ViewHolder();
			holder.mMaterialsListItemRelative = convertview.findViewById(R.id.materials_list_item_relative);
			holder.title = (TextView) convertview.findViewById(R.id.material_title);
			holder.manumber = (TextView) convertview.findViewById(R.id.unpaid_tv);
			holder.price = (TextView) convertview.findViewById(R.id.preparer_tv);
			holder.model = (TextView) convertview.findViewById(R.id.material_model);
			holder.money = (EditText) convertview.findViewById(R.id.discount_money);
			holder.number = (EditText) convertview.findViewById(R.id.material_number);
			convertview.setTag(holder);
			// The watcher and focus listener are attached only when a view is first inflated; on
			// later binds they find their row through the tag refreshed below.
			holder.number.addTextChangedListener(new AttTextWatcher(holder));
			holder.number.setOnFocusChangeListener(this);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		// Set on every bind and before the setText calls below, so the watcher callbacks those
		// calls fire report this row's position.
		holder.number.setTag(position);
		holder.title.setText(mList.get(position).title);
		holder.manumber.setText("¥"+mList.get(position).takeReceivablePrice);
		holder.price.setText("¥"+mList.get(position).takeRealPrice);
		holder.model.setText(mList.get(position).projectName);
		holder.money.setText(""+mList.get(position).discountPrice);
		final ViewHolder finalHolder = holder;
		holder.money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus && !TextUtils.isEmpty(finalHolder.money.getText().toString())){
					// A zero discount leaves the stored amount unchanged. Otherwise, takeNoPrice
					// 500 and discount 50 give thisInputMoney 450.0, which is written both to the
					// row and to the field; that setText also fires the watcher's input and end
					// calls.
					if(Utils.setDouble(finalHolder.money.getText().toString()) != 0){
						mList.get(position).thisInputMoney = Utils.setDouble(mList.get(position).takeNoPrice) - Utils.setDouble(finalHolder.money.getText().toString());
						finalHolder.number.setText(""+(Utils.setDouble(mList.get(position).takeNoPrice) - Utils.setDouble(finalHolder.money.getText().toString())));
						if(icallBack != null){
							icallBack.operation(position);
						}
					}
				}
			}
		});
		holder.number.setText(""+mList.get(position).thisInputMoney);
		holder.mMaterialsListItemRelative.setTag(position);
		holder.mMaterialsListItemRelative.setOnClickListener(this);
		holder.model.setTag(position);
		holder.model.setOnClickListener(this);
		return convertview;
	}
	
	class ViewHolder {
		public View mMaterialsListItemRelative;
		public TextView manumber,price,title,model;
		public EditText number,money;
	}
	
	public void setPurchaseCountListener(PurchaseCount iBack){
		icallBack = iBack;
	}
	
	/**
	 * 订单操作回调
	 */
	public interface PurchaseCount{
		//编辑状态回调
		public void edit(int position);
		//跳转订单详情
		public void itemIntent(int position);
		//减数量
		public void subtract(int position);
		public void delete(int position);
		//进行运算
		public void operation(int position);
		//输入回调
		public void input(int position, String value);
		//编辑完成后回调
		public void end(int position,String value);
	}

	@Override
	public void onClick(View view) {
		// Both registered views carry their row position as an Integer tag.
		int posotion = (Integer) view.getTag();
		BillReceipt info = mList.get(posotion);
		switch (view.getId()) {
		case R.id.materials_list_item_relative:
			if (icallBack != null) {
				icallBack.itemIntent(posotion);
			}
			break;
		case R.id.material_model:
			// Started with startActivityForResult, so the hosting activity receives the outcome in
			// onActivityResult under request code 359; the row position travels as the position
			// extra.
			mContext.startActivityForResult(new Intent(mContext,SelectOrderBaseActivity.class).putExtra("type", 5).putExtra("baseType", 1).putExtra("position",posotion), 359);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Handles focus on the this-time field only. A tag at or beyond the list size sends
		// edit(3). Gaining focus with the keyboard open sends edit(1). Gaining focus with the
		// keyboard closed, or losing focus, rewrites the field from thisInputMoney and sends
		// edit(2).
		if(v.getId() == R.id.material_number && mList.size() != 0){
			final EditText met = (EditText) v;
			String num = met.getText().toString();
			final int position = (Integer)met.getTag();
			if(mList.size() <= position){
				if(icallBack != null){
					icallBack.edit(3);
				}
			}else{
				if(hasFocus){
					if(isSoftShowing()){
						try{
							// Values of 1 or less are left as typed. Larger values are replaced by
							// the stored amount and selected, so the next keystroke overwrites
							// them. Text that does not parse is swallowed by the catch, and
							// edit(1) is still sent.
							if(Double.valueOf(num) <= 1){
							}else{
								met.setText(""+mList.get(position).thisInputMoney);
								met.setSelectAllOnFocus(true);
								met.selectAll();//显示时全选这个数字
							}
						}catch(Exception e){}
						if(icallBack != null){
							icallBack.edit(1);
						}
					}else{
						met.setText(""+mList.get(position).thisInputMoney);
						if(icallBack != null){
							icallBack.edit(2);
						}
					}
				}else{
					try {
						// Losing focus rewrites the field from the stored amount, so a typed value
						// stays only if a callback has already put it into thisInputMoney.
						met.setText(""+mList.get(position).thisInputMoney);
						if(icallBack != null){
							icallBack.edit(2);
						}
					} catch (Exception e) {
						if(icallBack != null){
							icallBack.edit(2);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Any gap between the decor view height and the bottom of the visible frame counts as the
	 * keyboard. When both navigation bar checks pass, the gap must also exceed the bar height:
	 * with decor 1920 and bar 130, a visible bottom of 1800 leaves 120 and reads as closed, while
	 * 1000 leaves 920 and reads as open. hasNavigationBar must run first because it stores
	 * creenRealHeight.
	 */
	private boolean isSoftShowing() {
		//获取当屏幕内容的高度
		int screenHeight = this.mContext.getWindow().getDecorView().getHeight();
		//获取View可见区域的bottom
		Rect rect = new Rect();
		this.mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		if(hasNavigationBar(mContext)){//有 navigation bar
			if(checkDeviceHasNavigationBar(mContext.getWindowManager())){
				if(screenHeight - rect.bottom - getBottomStatusHeight(mContext)> 0){
					return true;
				}else{
					return false;
				}
			}else{
				if(screenHeight - rect.bottom != 0){
					return true;
				}else{
					return false;
				}
			}
		}else{
			if(screenHeight - rect.bottom == 0){
				return false;
			}else{
				return true;
			}
		}
	}
	
	/**
	 * Returns the platform's config_showNavigationBar flag, overridden by the qemu.hw.mainkeys
	 * system property: 1 forces false and 0 forces true. The property is read by reflection on the
	 * hidden SystemProperties class, and any failure returns false. The method also stores the
	 * real display height that checkDeviceHasNavigationBar reads.
	 */
	public boolean hasNavigationBar(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		@SuppressWarnings("deprecation")
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		int mScreenHeight = dm.heightPixels;
		float mDensity = dm.density;
		DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		// getRealMetrics is public from API 17; older versions try it by reflection and fall back
		// to default metrics.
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
		creenRealHeight = realDisplayMetrics.heightPixels;
		int widthPixels = realDisplayMetrics.widthPixels;
		float smallestWidthDpi = 0;
		float x = (float) Math.pow(mScreenWidth, 2);
		float y = (float) Math.pow(mScreenHeight, 2);
		float screenInches = (float) Math.sqrt(x + y);
		float tempDensity = 160 * mDensity;
		float orgsw = screenInches / tempDensity;
		smallestWidthDpi = 1.0f * orgsw;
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
				return false;
			} else if ("0".equals(navBarOverride)) {
				hasNavBarFun = true;
			}
			return hasNavBarFun;
		} catch (Exception e) {
			return false;
		}
	}
	
	private int creenRealHeight;
	/**
	 * Compares the real height stored by hasNavigationBar with the default display's width; before
	 * any hasNavigationBar call the stored height is 0 and this returns false.
	 */
	public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		return creenRealHeight -screenWidth > 0;
	}
	
	/**
	 * 底部状态栏高度
	 */
	public int getBottomStatusHeight(Context context){
		// Real display height minus the height apps can use, for example 2340 - 2210 = 130. If
		// getDpi's reflection fails it returns 0, and the result is negative.
		int totalHeight = getDpi(context);
		int contentHeight = getScreenHeight(context);
		return totalHeight - contentHeight;  
	}
	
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
	
	public int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}

	/**
	 * 这是一个输入框监听器
	 */
	private class AttTextWatcher implements TextWatcher{
		/**
		 * The old text goes through input from beforeTextChanged, the new text through input from
		 * onTextChanged, and the final text through end from afterTextChanged, each keyed by the
		 * tag on the holder's number field.
		 */
		ViewHolder holder = null;
		public AttTextWatcher (ViewHolder holder){
			this.holder = holder;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(icallBack != null){
				int position =  (Integer)holder.number.getTag();
				icallBack.input(position,s.toString());
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			if(icallBack != null){
				int position =  (Integer)holder.number.getTag();
				icallBack.input(position,s.toString());
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
			if(icallBack != null){
				int position =  (Integer)holder.number.getTag();
				icallBack.end(position,s.toString());
			}
		}
	}
}
