/*
 * A composite view that shows a titled line chart with a colour legend grid, a filter tab strip,
 * and a popup with details for a tapped point. setList copies the caller's entries into mList,
 * feeds their counts to the chart and rebuilds the two-entry legend. The chart reports taps
 * through onClick, which stores the tapped index and touch point and then has isShowMenu fill the
 * shared popup from mList. Touches on this view and on the popup content keep the x/y fields
 * current, and an outside touch closes the popup. The strip's right tab calls tabRight, which
 * switches the chart between one series and two.
 */
package com.mobile.cloudcubic.home.report_form.business.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.report_form.business.adapter.DiagramExplainAdapter;
import com.mobile.cloudcubic.home.report_form.business.adapter.PopupUtils;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceChart;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceTreeBar;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 说明 客户来源分析 折线图控件
 */

public class LineCurveShapeView extends LinearLayout implements LineCurveChartView.LineCurveClick, View.OnTouchListener, ScreenChartTabView.onScreenTabCick {
	private TextView titleNameTx, hintCountTx;// 标题名称，提示数量文字
	private RecyclerView explainRecyv;// 解释器
	private LineCurveChartView curveChartView;// 折线图
	private List<DataSourceTreeBar> mList = new ArrayList<>();// 数据列表
	private List<DataSourceChart> explainList = new ArrayList<>();
	private DiagramExplainAdapter explainAdapter;// 解释器列表
	private PopupWindow window;// 弹出窗口
	private Context mContext;
	private boolean isShowWindow = false; // 是否显示弹窗
	/**
	 * Index into mList of the last tapped point. Only onClick sets it, for non-negative positions,
	 * and isShowMenu reads it, so setList must have run before the chart can be tapped.
	 */
	private int position;
	private ScreenChartTabView mSCTView;

	/**
	 * Runs whenever the popup closes, by any route, and clears the chart's selection so the chart
	 * and the popup stay in step.
	 */
	private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			curveChartView.setClear();
		}
	};


	public LineCurveShapeView(Context context) {
		super(context);
		initView(context);
	}

	public LineCurveShapeView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		setOnTouchListener(this);
		// Inflated with attach set to true, so the returned view is this layout and the lookups
		// below search its children.
		View view = LayoutInflater.from(context).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_curve_fragment, this, true);
		mSCTView = view.findViewById(R.id.tabBtn_view);
		mSCTView.setOnTabClick(this);
		titleNameTx = (TextView) view.findViewById(R.id.title_name_tx);
		hintCountTx = (TextView) view.findViewById(R.id.hint_count_tx);
		curveChartView = (LineCurveChartView) view.findViewById(R.id.curve_chart_view);
		curveChartView.setOnLineCurveClick(this);
		explainRecyv = (RecyclerView) view.findViewById(R.id.recyv_explain);
		// One popup is made here and reused; each tap gives it a new content view. Its width is
		// fixed at 190dp in pixels and its height follows the content.
		window = new PopupWindow(context, null, R.style.menuWindowStyle);
		window.setOutsideTouchable(true);
		window.setTouchable(true);
		window.setWidth(Utils.dp2px(mContext, 190));
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setOnDismissListener(mDismissListener);
		this.setTouchDelegate(new TouchDelegate(new Rect(Utils.dp2px(mContext, 10), Utils.dp2px(mContext, 10),
				Utils.dp2px(mContext, 10), Utils.dp2px(mContext, 10)), this));
	}

	//设置标题名称
	public void setTitleName(String name) {
		titleNameTx.setText(name);
	}

	//设置数据列表
	public void setList(List<DataSourceTreeBar> list) {
		// Clearing first makes repeated calls replace the data rather than append to it. The popup
		// later reads this copy, not the caller's list.
		mList.clear();
		mList.addAll(list);
		ArrayList<Integer> rateList = new ArrayList<>();
		ArrayList<String> strList = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			rateList.add((int)mList.get(i).barCount);
			strList.add("04." + (i + 10));
		}
		// The two line colours match the two legend entries below, in the same order.
		curveChartView.setLineColor("#1F79FF", "#ec784a");
		curveChartView.updateTime(rateList, strList);

		explainList.clear();
		DataSourceChart entity = new DataSourceChart();
		entity.name = "新增录入";
		entity.color = "#1F79FF";
		explainList.add(entity);

		DataSourceChart entity1 = new DataSourceChart();
		entity1.name = "定金金额";
		entity1.color = "#ec784a";
		explainList.add(entity1);

		// The legend is laid out four entries per row.
		explainRecyv.setLayoutManager(new GridLayoutManager(mContext, 4));
		// A null adapter means this is the first call. Each addItemDecoration call stacks another
		// decoration, so adding one on every call would widen the spacing each time. The adapter
		// itself is replaced on every call.
		if (explainAdapter == null) {
			explainRecyv.addItemDecoration(new RecyvItemDecoration(mContext, 14, 14, 8));
		}
		explainAdapter = new DiagramExplainAdapter(mContext, explainList);
		explainRecyv.setAdapter(explainAdapter);
	}

	/**
	 * Shows the tab strip and sets its five labels and visibilities in the order left, center,
	 * right, right1, lineLeft. Both arrays need at least five elements, or indexing throws. In
	 * integers, 0 hides a tab.
	 */
	public void setScreen(String[] value, Integer[] integers){
		mSCTView.setVisibility(VISIBLE);
		mSCTView.setContent(value[0], value[1], value[2], value[3], value[4]);
		mSCTView.setSettingTable(integers[0], integers[1], integers[2], integers[3], integers[4]);
	}

	/**
	 * Position -1 only closes the popup. Any other value is stored and the popup is rebuilt.
	 * Dismissing first also runs mDismissListener. isShowWindow is set to true before isShowMenu
	 * so that it builds the popup rather than closing it.
	 */
	@Override
	public void onClick(int position, int line, int x, int y) {
		this.x = x;
		this.y = y;
		if (position == -1){
			window.dismiss();
			isShowWindow = true;
		}else {
			this.position = position;
			window.dismiss();
			isShowWindow = true;
			isShowMenu();
		}
	}

	/**
	 * Last touch point in raw screen pixels, written by onClick and onTouch. An x of 0 makes
	 * isShowMenu use the drop-down placement.
	 */
	int x, y;
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void isShowMenu(){
		if (!isShowWindow){
			window.dismiss();
		}else {
			View view = LayoutInflater.from(mContext).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_treebar_item_window, null);
			View GradienView =  view.findViewById(R.id.view_shape);
			TextView title_name_tx = view.findViewById(R.id.title_name_tx);// 标题名称
			TextView hint_name_tx = view.findViewById(R.id.hint_name_tx);// 提示名称
			TextView count_tx = view.findViewById(R.id.count_tx);// 数量
			TextView proportion_name_tx = view.findViewById(R.id.proportion_name_tx);// 环比名称
			TextView proportion_tx = view.findViewById(R.id.proportion_tx);// 环比
			// mutate() gives this view's background its own state, so recolouring it does not
			// change other drawables loaded from the same resource.
			GradientDrawable drawable = (GradientDrawable) GradienView.getBackground().mutate();
			try {
				// A missing or malformed colour string makes parseColor throw, and the fixed
				// fallback colour is used instead.
				drawable.setColor(Color.parseColor(mList.get(position).color));
			} catch (Exception e) {
				drawable.setColor(Color.parseColor("#386fa8"));
			}
			View proportionView = view.findViewById(R.id.proportion_view);//箭头
			// An isProportion of 1 shows the down arrow; any other value shows the up arrow.
			if (mList.get(position).isProportion == 1){
				proportionView.setBackgroundResource(R.mipmap.icon_data_down);
			}else {
				proportionView.setBackgroundResource(R.mipmap.icon_data_up);
			}
			title_name_tx.setText(mList.get(position).name);
			count_tx.setText(mList.get(position).barCount + "");
			hint_name_tx.setText("来源总数");
			proportion_name_tx.setText("同期环比");
			proportion_tx.setText(mList.get(position).proportionStr);
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.setOnTouchListener(this);
			window.setContentView(view);
			// With no recorded x, the popup drops down from the chart. Otherwise PopupUtils works
			// out a position from the tap point and the chart, and the popup is shown there with
			// top-start gravity.
			if (x == 0){
				window.showAsDropDown(curveChartView,0, -90 ,(int) ((window.getHeight() + getHeight()) / 2.3));
			}else {
				int[] windowPos = PopupUtils.calculatePopWindowPos(curveChartView, view, x, y);
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				window.showAtLocation(curveChartView, Gravity.TOP | Gravity.START, windowPos[0], windowPos[1]);
			}
		}
	}

	/**
	 * Records raw coordinates for every event so the next popup uses the latest touch. An outside
	 * touch closes an open popup, resets the flag and is consumed. Other events return false, so
	 * normal handling continues.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		x = (int) event.getRawX();
		y = (int) event.getRawY();
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) { // 点击外部关闭弹窗
			if (window != null && window.isShowing()) {
				window.dismiss();
				isShowWindow = false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Compare mode flag, flipped on each tabRight call.
	 */
	private int isContrast;//0没有比较 1比较过
	@Override
	public void tabLeft() {

	}

	@Override
	public void tabCenter() {

	}

	/**
	 * From 0, draws the counts with a second series and shows all five tabs. From 1, returns to
	 * the single series, leaves right1 invisible and removes lineLeft. Labels are built the same
	 * way as in setList.
	 */
	@Override
	public void tabRight() {
		if (isContrast == 0){
			isContrast = 1;
			ArrayList<Integer> rateList = new ArrayList<>();
			ArrayList<Integer> rateList1 = new ArrayList<>();
			ArrayList<String> strList = new ArrayList<>();
			Random ra =new Random();
			for (int i = 0; i < mList.size(); i++) {
				rateList.add((int) mList.get(i).barCount);
				rateList1.add(ra.nextInt(100));
				strList.add("04." + (i + 10));
			}
			curveChartView.updateTime(rateList, rateList1,strList);
			mSCTView.setSettingTable(1,1,1,1,1);
		}else {
			isContrast = 0;
			ArrayList<Integer> rateList = new ArrayList<>();
			ArrayList<String> strList = new ArrayList<>();
			for (int i = 0; i < mList.size(); i++) {
				rateList.add((int) mList.get(i).barCount);
				strList.add("04." + (i + 10));
			}
			curveChartView.updateTime(rateList, strList);
			mSCTView.setSettingTable(1,1,1,0,0);
		}
	}

	@Override
	public void tabRight1() {

	}

	@Override
	public void lineLeft() {

	}


}
