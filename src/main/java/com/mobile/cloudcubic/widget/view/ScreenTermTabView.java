/*
 * A row of four tappable tabs, each made of a LinearLayout container holding a label TextView and
 * an indicator View, all inflated from all_screentermtab_view in init(). Tapping a container makes
 * onClick highlight that tab: its label gets the purpose_important_blue_color_1f79ff color and an
 * up arrow, and the other three get the 212121 color and a down arrow. It then notifies the
 * onScreenTabCick listener if one is set. setContent and the per-tab setters change only label
 * text, setClearStyle returns all four tabs to the unselected look, and setSettingTable hides
 * tabs. setStyle is a separate scheme that restyles the first three labels' own backgrounds.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

/**
 * tab 条件选择器
 */
public class ScreenTermTabView extends LinearLayout implements View.OnClickListener {

	/**
	 * Kept so init() can inflate the layout with it.
	 */
	private Context mContext;
	/**
	 * Null until setOnTabClick is called; onClick checks it, so tabs still restyle when no
	 * listener is set.
	 */
	private onScreenTabCick onTabClick;
	/**
	 * The containers receive the clicks, and onClick tells them apart by view id; setSettingTable
	 * hides them.
	 */
	private LinearLayout tableftLinear, tabcenterLinear, tabrightLinear, tabrightLinear1;
	private TextView tableft, tabcenter, tabright, tabright1;
	/**
	 * Indicator views whose background switches between the up-arrow and down-arrow images.
	 */
	private View tableftView, tabcenterView, tabrightView, tabrightView1;

	/**
	 * Each constructor stores the context and calls init(), so the child views exist whether the
	 * view is built in code or from XML.
	 */
	public ScreenTermTabView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ScreenTermTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ScreenTermTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		// Inflates into this view itself, so every findViewById below must come after this line or
		// it finds nothing.
		inflate(mContext, R.layout.all_screentermtab_view, this);
		tableftLinear = (LinearLayout) findViewById(R.id.tableft_linear);
		tabcenterLinear = (LinearLayout) findViewById(R.id.tabcenter_linear);
		tabrightLinear = (LinearLayout) findViewById(R.id.tabright_linear);
		tabrightLinear1 = (LinearLayout) findViewById(R.id.tabright1_linear);
		tableft = (TextView) findViewById(R.id.tableft_tx);
		tabcenter = (TextView) findViewById(R.id.tabcenter_tx);
		tabright = (TextView) findViewById(R.id.tabright_tx);
		tabright1 = (TextView) findViewById(R.id.tabright1_tx);
		tableftView = findViewById(R.id.tableft_view);
		tabcenterView = findViewById(R.id.tabcenter_view);
		tabrightView = findViewById(R.id.tabright_view);
		tabrightView1 = findViewById(R.id.tabright1_view);

		// One shared listener serves all four containers.
		tableftLinear.setOnClickListener(this);
		tabcenterLinear.setOnClickListener(this);
		tabrightLinear.setOnClickListener(this);
		tabrightLinear1.setOnClickListener(this);
	}

	/**
	 * Sets all four labels at once; colors, arrows and visibility are left as they are.
	 */
	public void setContent(String left, String center, String right, String right1) {
		tableft.setText(left);
		tabcenter.setText(center);
		tabright.setText(right);
		tabright1.setText(right1);
	}

	public void setLeft(String left) {
		tableft.setText(left);
	}

	public void setCenter(String center) {
		tabcenter.setText(center);
	}

	public void setRight(String right) {
		tabright.setText(right);
	}

	public void setRight1(String right) {
		tabright1.setText(right);
	}

	@Override
	public void onClick(View view) {
		// No selected index is stored: the colors and arrows are the only record of the last
		// tapped tab. Tapping the same tab again reapplies the same look and calls its listener
		// again.
		Resources res = getResources();
		// Each case follows one pattern: restyle all four tabs, then call the matching listener
		// method last. Clicks from any other view id match no case and do nothing.
		switch (view.getId()) {
		case R.id.tableft_linear:
			tableft.setTextColor(res.getColor(R.color.purpose_important_blue_color_1f79ff));
			tabcenter.setTextColor(res.getColor(R.color.purpose_important_color_212121));
			tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
			tabright1.setTextColor(res.getColor(R.color.purpose_important_color_212121));

			tableftView.setBackgroundResource(R.mipmap.icon_screen_extend_blue_up);
			tabcenterView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			tabrightView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			tabrightView1.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			if (onTabClick != null)
				onTabClick.tabLeft();
			break;
		case R.id.tabcenter_linear:
			tableft.setTextColor(res.getColor(R.color.purpose_important_color_212121));
			tabcenter.setTextColor(res.getColor(R.color.purpose_important_blue_color_1f79ff));
			tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
			tabright1.setTextColor(res.getColor(R.color.purpose_important_color_212121));

			tableftView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			tabcenterView.setBackgroundResource(R.mipmap.icon_screen_extend_blue_up);
			tabrightView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			tabrightView1.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			if (onTabClick != null)
				onTabClick.tabCenter();
			break;
		case R.id.tabright_linear:
			tableft.setTextColor(res.getColor(R.color.purpose_important_color_212121));
			tabcenter.setTextColor(res.getColor(R.color.purpose_important_color_212121));
			tabright.setTextColor(res.getColor(R.color.purpose_important_blue_color_1f79ff));
			tabright1.setTextColor(res.getColor(R.color.purpose_important_color_212121));

			tableftView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			tabcenterView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			tabrightView.setBackgroundResource(R.mipmap.icon_screen_extend_blue_up);
			tabrightView1.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			if (onTabClick != null)
				onTabClick.tabRight();
			break;
		case R.id.tabright1_linear:
			tableft.setTextColor(res.getColor(R.color.purpose_important_color_212121));
			tabcenter.setTextColor(res.getColor(R.color.purpose_important_color_212121));
			tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
			tabright1.setTextColor(res.getColor(R.color.purpose_important_blue_color_1f79ff));

			tableftView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			tabcenterView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			tabrightView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			tabrightView1.setBackgroundResource(R.mipmap.icon_screen_extend_blue_up);

			if (onTabClick != null)
				onTabClick.tabRight1();
			break;
		}

	}

	/**
	 * 设置选择style
	 * 
	 * @param value
	 */
	public void setStyle(int value) {
		// Values 0, 1 and 2 select the left, center or right label. The chosen label gets color2
		// and its own selected background (agenleftbk, agencenterbk or agenrightbk), and the
		// others get Blue_Btn_Tx_Stare with the hide backgrounds. For example, setStyle(1) gives
		// tabcenter agencenterbk and gives tableft and tabright agenhidebk. Any other value
		// changes nothing, and tabright1 is never touched here.
		Resources res = getResources();
		if (value == 0) {
			tableft.setTextColor(res.getColor(R.color.color2));
			tableft.setBackgroundResource(R.drawable.agenleftbk);
			tabcenter.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
			tabcenter.setBackgroundResource(R.drawable.agencenterhidebk);
			tabright.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
			tabright.setBackgroundResource(R.drawable.agenhidebk);
		} else if (value == 1) {
			tableft.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
			tableft.setBackgroundResource(R.drawable.agenhidebk);
			tabcenter.setTextColor(res.getColor(R.color.color2));
			tabcenter.setBackgroundResource(R.drawable.agencenterbk);
			tabright.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
			tabright.setBackgroundResource(R.drawable.agenhidebk);
		} else if (value == 2) {
			tableft.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
			tableft.setBackgroundResource(R.drawable.agenhidebk);
			tabcenter.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
			tabcenter.setBackgroundResource(R.drawable.agencenterhidebk);
			tabright.setTextColor(res.getColor(R.color.color2));
			tabright.setBackgroundResource(R.drawable.agenrightbk);
		}
	}

	public void setClearStyle() {
		// Applies onClick's unselected look to all four tabs at once and calls no listener.
		Resources res = getResources();
		tableft.setTextColor(res.getColor(R.color.purpose_important_color_212121));
		tabcenter.setTextColor(res.getColor(R.color.purpose_important_color_212121));
		tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
		tabright1.setTextColor(res.getColor(R.color.purpose_important_color_212121));

		tableftView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
		tabcenterView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
		tabrightView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
		tabrightView1.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
	}

	/**
	 * 根据传入值是否隐藏tab
	 */
	public void setSettingTable(int value1, int value2, int value3, int value4) {
		// A tab is hidden only when its value is 0; any other value leaves its visibility as it
		// is, so this method cannot bring back a tab hidden earlier. For example, (1, 0, 1, 0)
		// hides the center tab and the second right tab.
		if (value1 == 0)
			tableftLinear.setVisibility(View.GONE);
		if (value2 == 0)
			tabcenterLinear.setVisibility(View.GONE);
		if (value3 == 0)
			tabrightLinear.setVisibility(View.GONE);
		if (value4 == 0)
			tabrightLinear1.setVisibility(View.GONE);

	}

	/**
	 * Replaces any earlier listener; passing null stops the callbacks, while clicks still restyle
	 * the tabs.
	 */
	public void setOnTabClick(onScreenTabCick tabClick) {
		onTabClick = tabClick;
	}

	/**
	 * Tab Click
	 */
	public interface onScreenTabCick {
		/**
		 * Each method matches one container (tabLeft for tableft_linear through tabRight1 for
		 * tabright1_linear) and runs once per click, after that tab's restyling.
		 */
		void tabLeft();

		void tabCenter();

		void tabRight();

		void tabRight1();
	}
}
