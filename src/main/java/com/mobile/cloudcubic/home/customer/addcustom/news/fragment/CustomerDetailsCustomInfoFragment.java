/*
 * Renders a read-only list of title/value rows for client and project custom fields, built from a
 * JSON string taken first from the fragment arguments and later from broadcasts. onCreate reads
 * the arguments, registers a receiver for "project_customer_custom_info", then calls initView and
 * setContent in that order, because setContent writes into detailsLinear. The receiver replaces
 * the stored result and re-runs setContent. onDestroy unregisters the receiver from the same
 * activity it was registered on.
 */
package com.mobile.cloudcubic.home.customer.addcustom.news.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * @description 客户/项目配置详情-客户信息
 */
@SuppressLint("HandlerLeak")
public class CustomerDetailsCustomInfoFragment extends SingleBaseFragment {
	private View v;
	private int id;				//外部传值
	/**
	 * Raw JSON text behind the rows. It starts as the "result" argument and is replaced wholesale
	 * by each matching broadcast, so the screen always reflects the latest string received.
	 */
	private String result;		//填充数据
	private LinearLayout detailsLinear;
	//创建广播
	private MyAcceptanceBroad broad;
	//----------------------------------内部方法类-----------------------------------------
	/**
	 * 创建视图
	 * */
	@Override
	protected View onCreate(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_customer_addcustom_news_definedetails_custom_info_fragment,container, false);
		//加载参数
		Bundle bundle = getArguments();
		// Without arguments, id stays 0 and result stays null; what setContent then shows depends
		// on how Utils.jsonIsTrue handles null.
		if(bundle!=null) {
			id = bundle.getInt("id");
			result = bundle.getString("result");
		}
		broad = new MyAcceptanceBroad();
		// 过滤器
		IntentFilter intentFilter = new IntentFilter("project_customer_custom_info");
		// The three-argument registerReceiver that takes a flags value is only called on API 33
		// and up; older releases use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			//Context.RECEIVER_NOT_EXPORTED
			getActivity().registerReceiver(broad, intentFilter, 0x4);
		} else {
			getActivity().registerReceiver(broad, intentFilter);
		}
		//加载视图
		v = view;
		// initView must run before setContent, which adds children to detailsLinear.
		initView(view);
		setContent();
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView(View v) {
		detailsLinear = v.findViewById(R.id.details_linear);
	}

	/**
	 * 重置数据
	 */
	private void setContent() {
		JSONObject json = Utils.jsonIsTrue(result);
		// Rows are rebuilt only when status is exactly 200; any other status leaves the rows from
		// the previous render on screen.
		if(json.getIntValue("status") == 200) {
			JSONObject data = json.getJSONObject("data");
			//客户信息
			JSONArray clientCustoms = data.getJSONArray("clientCustomSystemSort");
			// Clearing once here, before both loops, puts client rows and then project rows in one
			// list, and makes a broadcast refresh replace the whole list rather than add to it.
			detailsLinear.removeAllViews();
			if(clientCustoms!=null){
				for (int i=0;i<clientCustoms.size();i++){
					JSONObject objs=clientCustoms.getJSONObject(i);
					// Null array entries are skipped without adding a row or a spacer.
					if (objs!=null) {
						// Each field adds two children: a title/value row and an 8dp spacer. So 3
						// client fields and 2 project fields give 10 children. A missing title is
						// joined by Java string concatenation as "null：".
						detailsLinear.addView(getDetailsGroup(getActivity(),objs.getString("title")+"：",objs.getString("value")));
						detailsLinear.addView(getLinesView(getActivity(),8));
					}
				}
			}
			//项目信息
			JSONArray projectCustoms = data.getJSONArray("projectCustomSystemSort");
			if(projectCustoms!=null){
				for (int i=0;i<projectCustoms.size();i++){
					JSONObject objs=projectCustoms.getJSONObject(i);
					if (objs!=null) {
						detailsLinear.addView(getDetailsGroup(getActivity(),objs.getString("title")+"：",objs.getString("value")));
						detailsLinear.addView(getLinesView(getActivity(),8));
					}
				}
			}
		}
	}

	//----------------------------------网络请求---------------------------------------
	@Override
	protected void executeLoad() {
	}

	@Override
	public void onSuccess(String result,int tag) {
		// Only hides the loading dialog; the response body is not read, since content arrives
		// through the arguments and broadcasts.
		setLoadingDiaLog(false);
	}

	@Override
	public void onFailure(Object result,int tag) {
		setLoadingDiaLog(false);
		// Shows the shared request-failure text whatever the failure object holds.
		ToastUtils.showShortToast(getActivity(),Config.RequestFailure);
	}

	//----------------------------------业务逻辑---------------------------------------

	/**
	 * 对外提供传递值的方法
	 * */
	//该方法提供外部实例化
	public static CustomerDetailsCustomInfoFragment newInstance(int id,String result) {
		// id and result travel in the arguments Bundle so onCreate can read them back through
		// getArguments before the first render.
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putString("result", result);
		CustomerDetailsCustomInfoFragment fragment = new CustomerDetailsCustomInfoFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/*
	 * 广播接收
	 * */
	class MyAcceptanceBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("project_customer_custom_info")){
				//部分公式化数据动态刷新
				result = intent.getStringExtra("result");
				// A receiver registered without a Handler runs onReceive on the main thread, so
				// setContent can rebuild the views directly here.
				setContent();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters through getActivity(), the same context used to register. The fragment must
		// still be attached to its activity here.
		getActivity().unregisterReceiver(broad);
	}

	/**
	 * 创建一个集合控件（包含标题+内容）
	 */
	private RelativeLayout getDetailsGroup(Activity mContext,String titles,String content){
		//根布局
		RelativeLayout relative = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,mContext.getResources().getColor(R.color.white));
		relative.setBackgroundResource(R.drawable.all_bg_tran);
		//标题
		RelativeLayout.LayoutParams titlesParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The title uses the muted grey colour. The number 100000003 passed here is the same one
		// named in the content's RIGHT_OF rule, which places the value beside the title.
		relative.addView(ViewUtils.getHintTextView(mContext,100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,titles), titlesParams);
		//内容
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.RIGHT_OF,100000003);
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView posiText = ViewUtils.getTextView(mContext,10000005, mContext.getResources().getColor(R.color.purpose_important_color_212121), 14,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,content);
		posiText.setText(content);
		// Marks long values to be cut at the end instead of wrapping past the row.
		posiText.setEllipsize(TextUtils.TruncateAt.END);
		relative.addView(posiText, contentParams);

		// The host activity must implement View.OnClickListener; otherwise this cast throws
		// ClassCastException as soon as a row is built.
		relative.setOnClickListener((View.OnClickListener)mContext);
		return relative;
	}

	/*
	 * 创建细线
	 * */
	private View getLinesView(Activity mContext,int heights) {
		View vi = new View(mContext);
		// The height is given in dp and converted to pixels, so the 8 passed by setContent gives
		// the same visual gap on every screen density; the width fills the parent.
		LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Utils.dip2px(mContext, heights));
		vi.setLayoutParams(linesParams);
		return vi;
	}
}
