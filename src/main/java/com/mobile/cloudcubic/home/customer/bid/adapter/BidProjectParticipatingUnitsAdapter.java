/*
 * Adapter for a list of bid participating units, one editable card per entry, reporting every edit
 * and tap to a single OperationCostStructure callback rather than writing into the entities
 * itself. getView binds each ParticipatingUnits entry and re-tags recycled views with the row
 * position, so the watchers and click handlers read the current row from those tags. Score fields
 * report all three scores together through endScore, and the remark field reports through end. The
 * keyboard-visibility helpers decide whether a remark change is passed on. The hasNavigationBar
 * call stores the real screen height that checkDeviceHasNavigationBar reads afterwards.
 */
package com.mobile.cloudcubic.home.customer.bid.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.customer.bid.entity.ParticipatingUnits;

import java.lang.reflect.Method;
import java.util.List;

@SuppressLint("InflateParams") public class BidProjectParticipatingUnitsAdapter extends BaseAdapter implements View.OnClickListener,View.OnFocusChangeListener{	
	
	private List<ParticipatingUnits> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Real display height in pixels, written by hasNavigationBar and read by
	 * checkDeviceHasNavigationBar, so it is 0 until hasNavigationBar has run.
	 */
	private int creenRealHeight;
	/**
	 * Single receiver for all row events; every handler checks it for null, so events are dropped
	 * until setOprationListener is called.
	 */
	private OperationCostStructure icallBack=null;
	//区别是软件盘弹起还是关闭触发的OnTextChanged
	private int isSoft=0;
	/**
	 * 1 hides the floating-rate row and blanks its field; with 0 the more-info section can show
	 * when a row is expanded.
	 */
	private int floatingRate;

	public BidProjectParticipatingUnitsAdapter(Context context, List<ParticipatingUnits> list,int floatingRate) {
		this.mContext = context;
		this.mList = list;
		this.floatingRate=floatingRate;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers read rows through mList or the callback positions, because this returns no
		// entity.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		ViewHolder holder;
		ParticipatingUnits entity=mList.get(position);
		// Listeners are attached only when a row is first inflated; a recycled row keeps its
		// watchers, and they find their row through the view tags reset below.
		if (convertview == null) {
			convertview = mInflater.inflate(R.layout.home_customer_bid_bidproject_checkparticipatingunits_item, null);
			holder = new ViewHolder();
			holder.deteleRela = (RelativeLayout) convertview.findViewById(R.id.delete_rela);
			holder.moreLinear = (LinearLayout) convertview.findViewById(R.id.more_linear);
			holder.bidderLinear = (LinearLayout) convertview.findViewById(R.id.bid_bidder_linear);
			holder.remarkLinear = (LinearLayout) convertview.findViewById(R.id.remark_linear);
			holder.rateLinear = (LinearLayout) convertview.findViewById(R.id.bid_floating_rate_linear);
			holder.delete = convertview.findViewById(R.id.delete_view);
			holder.companyName = (TextView) convertview.findViewById(R.id.company_name_tx);
			holder.costInfo = (TextView) convertview.findViewById(R.id.cost_info);
			holder.moreTx = (TextView) convertview.findViewById(R.id.more_tx);
			holder.bidder = (EditText) convertview.findViewById(R.id.bid_bidder_edit);
			holder.floatingRate = (EditText) convertview.findViewById(R.id.bid_floating_rate_edit);
			holder.totalPrice = (EditText) convertview.findViewById(R.id.bid_total_price_edit);
			holder.dayNum = (EditText) convertview.findViewById(R.id.bid_day_num_edit);
			holder.businessScore = (EditText) convertview.findViewById(R.id.business_score_edit);
			holder.creditScore = (EditText) convertview.findViewById(R.id.credit_score_edit);
			holder.technologyScore = (EditText) convertview.findViewById(R.id.technology_score_edit);
			holder.totalScore = (TextView) convertview.findViewById(R.id.total_score_edit);
			// Each score field gets its own watcher over the same holder, so a change in any one
			// of them reports all three scores.
			holder.businessScore.addTextChangedListener(new ScoreAttTextWatcher(holder));
			holder.creditScore.addTextChangedListener(new ScoreAttTextWatcher(holder));
			holder.technologyScore.addTextChangedListener(new ScoreAttTextWatcher(holder));
			// Only the technology score field triggers notifyData when it loses focus.
			holder.technologyScore.setOnFocusChangeListener(this);

			holder.remark = (EditText) convertview.findViewById(R.id.remark_edit);
			holder.remark.setTag(position);
			convertview.setTag(holder);
			holder.remark.addTextChangedListener(new AttTextWatcher(holder));
			holder.remark.setOnKeyListener(new View.OnKeyListener() {  
				@Override  
				public boolean onKey(View v, int keyCode, KeyEvent event) {  
					boolean flag = false;  
					// Consumes the back key, returning true for both key down and key up, after
					// telling the callback to clear input for this row.
					if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键 
						if (icallBack!=null) {
							icallBack.input((Integer) v.getTag(), "");
						}
						flag = true;
					}
					return flag;  
				}  
			});
		} else {
			holder = (ViewHolder) convertview.getTag();
			// Re-tagged before the remark text is set, so the remark watcher fired by that setText
			// sees the new position.
			holder.remark.setTag(position);
		}
		// The tags must change before the score texts are set, because setText fires
		// ScoreAttTextWatcher, which sends endScore for the position in businessScore's tag.
		holder.businessScore.setTag(position);
		holder.creditScore.setTag(position);
		holder.technologyScore.setTag(position);
		// Row numbers shown to the user are one-based, for example position 0 shows as unit 1.
		holder.costInfo.setText("参与单位（"+(position+1)+"）");
		holder.deteleRela.setVisibility(View.VISIBLE);
		// Only the last row offers deletion; with three entries only position 2 shows the delete
		// view.
		if (position==mList.size() - 1) {
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setTag(position);
			holder.delete.setOnClickListener(this);	
		}else {
			holder.delete.setVisibility(View.GONE);		
		}
		holder.remark.setText(mList.get(position).remark);
		holder.companyName.setText(mList.get(position).name);
		holder.bidder.setText(mList.get(position).bidder);
		holder.companyName.setTag(position);
		holder.companyName.setOnClickListener(this);
		holder.moreTx.setTag(position);
		holder.moreTx.setOnClickListener(this);
		if (floatingRate==1) {
			holder.rateLinear.setVisibility(View.GONE);
			holder.floatingRate.setText("");
		}else {
			holder.rateLinear.setVisibility(View.VISIBLE);
			holder.floatingRate.setText(entity.lowerRate);
		}
		holder.totalPrice.setText(entity.tenderPrice);
		holder.dayNum.setText(entity.tenderDuration);
		holder.businessScore.setText(entity.businessScore);
		holder.creditScore.setText(entity.creditScore);
		holder.technologyScore.setText(entity.skillScore);
		holder.totalScore.setText(entity.totalScore);
		// Total price and floating rate use the shared decimal filter, while the score fields get
		// the 1 to 100 range filter below.
		InputFilter[] filters = new InputFilter[]{new CustomViewUtils().getFilter()};
		holder.totalPrice.setFilters(filters);
		holder.totalPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		holder.floatingRate.setFilters(filters);
		holder.floatingRate.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		setEditInput(holder.businessScore);
		setEditInput(holder.creditScore);
		setEditInput(holder.technologyScore);
		// isMore is 1 for an expanded row; a collapsed row hides the bidder, remark and more-info
		// sections and blanks the toggle text.
		if (entity.isMore==1) {
			holder.moreTx.setText("更多信息");
			// With floatingRate at 0 all three sections show; any other value keeps the more-info
			// section hidden.
			if (floatingRate==0) {
				holder.moreLinear.setVisibility(View.VISIBLE);
				holder.bidderLinear.setVisibility(View.VISIBLE);
			}else {
				holder.moreLinear .setVisibility(View.GONE);			
				holder.bidderLinear.setVisibility(View.VISIBLE);
			}
			holder.remarkLinear.setVisibility(View.VISIBLE);
		}else {
			holder.moreTx.setText("");
			holder.moreLinear.setVisibility(View.GONE);
			holder.bidderLinear.setVisibility(View.GONE);
			holder.remarkLinear.setVisibility(View.GONE);
		}
		return convertview;
	}


	class ViewHolder {
		public TextView costInfo;
		public TextView companyName;
		public TextView moreTx;
		public LinearLayout moreLinear;
		public LinearLayout bidderLinear;
		public EditText bidder;
		public EditText floatingRate;
		public EditText totalPrice;
		public EditText dayNum;
		public EditText businessScore;
		public EditText creditScore;
		public EditText technologyScore;
		public TextView totalScore;
		public EditText remark;
		public View delete;
		public RelativeLayout deteleRela;
		public LinearLayout remarkLinear;
		public LinearLayout rateLinear;
	}
	//设置分数范围
	private void setEditInput(EditText inputEdit) {
		// Replaces any filters already on the field, so the range filter is the only one on score
		// inputs.
		InputFilter[] filters = new InputFilter[]{new InputFilterMinMax(1,100)};  
		inputEdit.setFilters(filters);
		inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
	

	@Override
	public void onClick(View view) {
		int position;
		// Each clickable view carries its row position as a tag, so one handler serves every row.
		switch (view.getId()) {
		case R.id.delete_view:
			if (icallBack!=null) {
				position=(Integer) view.getTag();
				icallBack.delete(position);
			}
			break;
		case R.id.company_name_tx:
			if (icallBack!=null) {
				position=(Integer) view.getTag();
				icallBack.edit(position);
			}
			break;
		case R.id.more_tx:
			if (icallBack!=null) {
				position=(Integer) view.getTag();
				icallBack.changeMore(position);
			}
			break;
		default:
			break;
		}
	}
	
	//参与单位的操作回调方法
	public interface OperationCostStructure{
		/**
		 * Called when the company name is tapped, with the row position.
		 */
		public void edit(int position);
		public void delete(int position);
		public void end(int position,String text);
		/**
		 * The second argument carries the business score text, followed by the credit and
		 * technology score texts.
		 */
		public void endScore(int position,String father,String credit,String technology);
		public void changeMore(int position);
		public void notifyData();
		public void input(int position,String text);
	}
	/**
	 * Must be called before any row events are wanted, because each handler ignores events while
	 * the callback is null.
	 */
	public void setOprationListener(OperationCostStructure icallBack){
		this.icallBack=icallBack;
	}
	
	//编辑分数处理类外部类   
	private class ScoreAttTextWatcher implements TextWatcher{
		ViewHolder holder=null;
		public ScoreAttTextWatcher(ViewHolder holder){
			this.holder=holder;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (icallBack!=null) {	
				// All three scores share one position, taken from the business score tag that
				// getView sets on every bind.
				int position=(Integer) holder.businessScore.getTag();
				// Any exception thrown by the callback is printed and swallowed, so a failing
				// listener does not stop text entry.
				try {
					icallBack.endScore(position,holder.businessScore.getText().toString(),
							holder.creditScore.getText().toString(),holder.technologyScore.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	//编辑框事件处理类外部类   
	private class AttTextWatcher implements TextWatcher{
		ViewHolder holder=null;
		public AttTextWatcher(ViewHolder holder){
			this.holder=holder;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (icallBack!=null) {
				int position=(Integer) holder.remark.getTag();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (icallBack!=null) {
				int position=(Integer) holder.remark.getTag();
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// isSoft is one adapter field shared by all remark watchers, so any row's change can
			// toggle it; the first change after a reset only sets it to 1 and is not reported.
			if (isSoft==0) {
				isSoft=1;
			}else if (isSoftShowing()) {
				isSoft=0;
			}else {
				// Only a change made with the flag set and the keyboard hidden reaches end, with
				// the full remark text.
				if (icallBack!=null) {
					int position=(Integer) holder.remark.getTag();
					icallBack.end(position,s.toString());
				}
			}
		}
	}
	
	//失去焦点时通知刷新
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only loss of focus notifies; gaining focus is ignored.
		if (!hasFocus) {
			if (icallBack!=null) {
				icallBack.notifyData();
			}
		}
	}


	/**  
	 * 判断软键盘是否打开，是返回真，否则返回假  
	 */  
	private boolean isSoftShowing() {  
		// 获取当屏幕内容的高度  
		int screenHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();  
		//获取View可见区域的bottom  
		Rect rect = new Rect();  
		((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);  
		// The && short-circuits, so hasNavigationBar runs first and fills creenRealHeight before
		// checkDeviceHasNavigationBar reads it.
		if (hasNavigationBar((Activity)mContext)&&checkDeviceHasNavigationBar(((Activity)mContext).getWindowManager())) {
			// Subtracts the navigation bar so it is not mistaken for a keyboard, for example 1920
			// minus a bottom of 1794 minus 126 gives 0, which means hidden.
			return screenHeight-rect.bottom-getBottomStatusHeight((Activity)mContext) > 0 ? true : false ;    
		}else {
			// Without a bar any gap counts, for example a decor height of 1920 against a visible
			// bottom of 1080 means the keyboard is showing; mContext must be an Activity for these
			// casts.
			return screenHeight-rect.bottom!= 0 ;
		}
	}

	/** 
	 * 检查是否存在虚拟按键栏 
	 * @param activity 
	 * @return true有，false没有 
	 */  
	public boolean hasNavigationBar(Activity activity) { 
		//获取当前屏幕的真实尺寸（有些品牌有虚拟按键栏，所以要分开处理）
		DisplayMetrics dm = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();

		display.getMetrics(dm);
		int mScreenWidth=dm.widthPixels;
		int mScreenHeight=dm.heightPixels;
		float mDensity=dm.density;


		DisplayMetrics realDisplayMetrics =new DisplayMetrics();

		// From API 17 real metrics come directly; older versions try the same method by reflection
		// and fall back to default metrics.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealMetrics(realDisplayMetrics);
		}else{
			try {
				Class c=Class.forName("android.view.Display");
				Method method=c.getMethod("getRealMetrics",DisplayMetrics.class);
				method.invoke(display,realDisplayMetrics);
			} catch (Exception e) {
				realDisplayMetrics.setToDefaults();
				e.printStackTrace();
			}
		}

		// Stored as a side effect for checkDeviceHasNavigationBar.
		creenRealHeight =realDisplayMetrics.heightPixels;
		int realWidth=realDisplayMetrics.widthPixels;

		float totalHeight= (float) Math.sqrt(Math.pow(mScreenWidth,2)+Math.pow(mScreenHeight,2));
		float totalSize=totalHeight/(160*mDensity) * 1f;

		Resources rs = activity.getResources();
		// Starts from the framework's config_showNavigationBar resource, staying false when the
		// resource is absent.
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		boolean hasNavBarFun = false;
		if (id > 0) {
			hasNavBarFun = rs.getBoolean(id);
		}
		try {
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			// The qemu.hw.mainkeys system property overrides the resource: "1" means no bar, "0"
			// means a bar, and any other value keeps the resource answer.
			if ("1".equals(navBarOverride)) {
				hasNavBarFun = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavBarFun = true;
			}
		} catch (Exception e) {
			// If SystemProperties cannot be reached by reflection, the answer is false even when
			// the resource said true.
			return false;
		}
		return hasNavBarFun;
	}

	/** 
	 * 判断手机是否具备虚拟按键栏 
	 * @return true有，false没有 
	 */  
	public boolean checkDeviceHasNavigationBar(WindowManager windowManager) {  
		//通过WindowManager获取  
		DisplayMetrics dm = new DisplayMetrics();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(dm);
		int width=dm.widthPixels;
		int height=dm.heightPixels;
		// Compares the stored real height with the current display width, so it depends on
		// hasNavigationBar having set creenRealHeight.
		return creenRealHeight - width > 0;
	}

	/**
	 * 
	 * 获取底部虚拟按钮栏高度
	 * @param context
	 * @return 底部虚拟按钮栏高度
	 */
	public int getBottomStatusHeight(Context context){
		int totalHeight = getDpi(context);
		int contentHeight = getScreenHeight(context);

		// Real height minus usable height, for example 1920 minus 1794 gives a bar of 126 pixels.
		return totalHeight - contentHeight;
	}

	/**
	 * Returns the real display height in pixels through getRealMetrics by reflection, or 0 if
	 * reflection fails.
	 */
	public int getDpi(Context context){
		int dpi = 0;
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		@SuppressWarnings("rawtypes")
		Class c;
		try {
			c = Class.forName("android.view.Display");
			@SuppressWarnings("unchecked")
			Method method = c.getMethod("getRealMetrics",DisplayMetrics.class);
			method.invoke(display, displayMetrics);
			// Only the height is used, so the result is in pixels and not a density value.
			dpi=displayMetrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dpi;
	}

	/**
	 * Height of the area the app can use, which leaves out the navigation bar, unlike the real
	 * metrics above.
	 */
	public int getScreenHeight(Context context){
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}
	
	 /** 
     * 保留两位小数 
     */  
    public class InputFilterMinMax implements InputFilter {  
        private float min;  
        private float max;  
          
        public InputFilterMinMax(float min, float max) {  
            this.min = min;  
            this.max = max;  
        }  
          
        public InputFilterMinMax(String min, String max) {  
            this.min = Float.valueOf(min);  
            this.max = Float.valueOf(max);  
        }  
  
        /**
         * Returns null to accept the typed text as is and an empty string to reject it.
         */
        @Override  
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {  
            // Starts as "", so any exception, such as text that will not parse as a number,
            // rejects the input.
            String s="";
            try {  
                // A leading point in an empty field becomes "0." and skips the range check.
                if (source.equals(".") && dest.toString().length() == 0) {  
                    return "0.";  
                }  
                
                // The part from the point onward with length 3 means two decimals are already
                // present, so any further character is rejected.
                if(dest.toString().contains(".")){
              	  int index=dest.toString().indexOf(".");
              	  String num=dest.toString().substring(index);
              	  if (num.length()==3) {
              		  return "";
              	  }
                }
                // Checks existing text followed by the new text, for example "10" then "1" gives
                // 101, which is outside 1 to 100 and rejected, while "9" then "5" gives 95 and is
                // accepted.
                float input = Float.valueOf(dest.toString() + source.toString());  
                if (isInRange(min, max, input)){
                	s= null;
                }else {  
                	s= "";
                }
            } catch (Exception nfe) {
            }
            return s;  
        }  
      
        /**
         * Accepts the bounds in either order, for example (100, 1, 50) is in range just like (1,
         * 100, 50).
         */
        private boolean isInRange(float a, float b, float c) {  
            return b > a ? c >= a && c <= b : c >= b && c <= a;  
        }  
    } 
    
}
