/*
 * Daily self-alarm statistics screen: a date label, a ring pie graph, per-category count labels
 * and a list of per-project rows. onCreate builds the list adapter over sitelist, sets the
 * endpoint and calls getListData, which posts the label's text as "date" with request type 355.
 * onSuccess sends type 355 to setContent, which fills the labels, rebuilds the pie through initPie
 * and replaces sitelist's contents. The front and back views move the label one day through
 * getSpecifiedDayBefore/After and then fetch again, so the label text is the shared query state.
 * Tapping a row opens SelfAlarmDetailsActivity for that project and date.
 */
package com.mobile.cloudcubic.customer_haier.user.self_alarm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.customer_haier.user.adapter.SelfAlarmAdapter;
import com.mobile.cloudcubic.home.board.adapter.SiteStatisics;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 建设场景自报警主界面
 */
@SuppressLint("SimpleDateFormat") @SuppressWarnings("all")
public class SelfAlarmActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private TextView yearMonthTx; //年月标签
	private View frontView,backView;
	private SelfAlarmAdapter adapter; //数据显示列表适配器
	private ListViewScroll sorltlist;//数据显示列表
	private List<SiteStatisics> sitelist=new ArrayList<SiteStatisics>(); //data结果集合
	private PieGraph pieG; //饼状图
	private PieSlice pieSlice; //饼块
	/**
	 * Month offset that onClick changes and upDateView adds to month_c; jumpYear stays 0 in the
	 * shown code.
	 */
	private int jumpMonth=0,jumpYear=0; //相对当前年月的偏移
	private int year_c=0,month_c=0; //当前年份、月份
	private String mUrlData; //数据访问地址
	private ImageView nocontent_img; //暂无内容
	private String mYear,mQuarter,mMonth; //季节，年
	private String currentDate=""; //当前日期
	private TextView material_bucnumber_chart;
	private TextView yq_bucnumber_chart;
	private TextView rect_bucnumber_chart;
	private TextView change_bucnumber_chart;
	private TextView lable1_tx;
	private TextView lable2_tx;
	private TextView lable3_tx;
	private TextView lable4_tx;
	private TextView self_chart;
	
	/**
	 * Takes today's date once, when the activity object is built: currentDate feeds the first
	 * label text, and year_c/month_c come from its first two "-" separated parts.
	 */
	public SelfAlarmActivity() {
		Date date=new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		currentDate=sdf.format(date);
		year_c=Integer.parseInt(currentDate.split("-")[0]);
		month_c=Integer.parseInt(currentDate.split("-")[1]);
	}
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this); //添加Activity到程序中
		initView(); //初始化控件
		
		adapter=new SelfAlarmAdapter(this, sitelist,R.layout.haier_user_selfalarm_selfalarm_item,1);
		sorltlist.setAdapter(adapter);
		
		// Relative endpoint; getListData posts to it with request type 355, the only type
		// onSuccess handles.
		mUrlData="/haier/alarm.ashx?action=statistics";
		getListData(); //获取数据
	}
	
	/** 初始化 控件*/
	@SuppressLint("HandlerLeak") private void initView() {
		frontView=findViewById(R.id.front_view); //前一天
		backView=findViewById(R.id.back_view); //后一天
		sorltlist=(ListViewScroll)findViewById(R.id.sitelist); //站点列表
		yearMonthTx=(TextView)findViewById(R.id.yearMonth_tx); //日期标签
		pieG=(PieGraph)findViewById(R.id.total_piegraph); //饼状图
		nocontent_img=(ImageView)findViewById(R.id.nocontent_img); //暂无内容
		material_bucnumber_chart=(TextView)findViewById(R.id.material_bucnumber_chart);
		yq_bucnumber_chart=(TextView)findViewById(R.id.yq_bucnumber_chart);
		rect_bucnumber_chart=(TextView)findViewById(R.id.rect_bucnumber_chart);
		change_bucnumber_chart=(TextView)findViewById(R.id.change_bucnumber_chart);
		lable1_tx=(TextView)findViewById(R.id.lable1_tx);
		lable2_tx=(TextView)findViewById(R.id.lable2_tx);
		lable3_tx=(TextView)findViewById(R.id.lable3_tx);
		lable4_tx=(TextView)findViewById(R.id.lable4_tx);
		self_chart=(TextView)findViewById(R.id.self_chart);
		
		// The empty-content image is as wide as the screen and 0.64 times as tall, rounded by
		// adding 0.5 before the cast: a width of 1080 gives 691.2 + 0.5, which truncates to 691.
		DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(this),(int)(DynamicView.dynamicWidth(this)*0.64f+0.5f), nocontent_img); //动态设置 高度
		frontView.setOnClickListener(this);
		backView.setOnClickListener(this);
		sorltlist.setOnItemClickListener(this);
		
		yearMonthTx.setText(currentDate); //设置当前日期
		// Sets the ring thickness of the pie graph to 70.
		pieG.setThickness(70); //饼图圆环大小
	}
	
	/**
	 * @param dateAlarm 材料进场
	 * @param dateMiss 正常
	 * @param timeOutAlarm 变更报警
	 * @param miss 拖期
	 * @param recAlarm 整改
	 */
	@SuppressWarnings("deprecation") private void initPie(float dateAlarm,float dateMiss,float timeOutAlarm,float miss,float recAlarm,float total){
		// Each of the five categories gets a fresh slice with a fixed colour, and it is added only
		// if its value is positive, so zero categories leave no gap. Slices are added in the order
		// jinLiao, tuoQi, zhengGai, bianGeng, zhengChang. Each value is a percentage of total:
		// jinLiao 2 and tuoQi 3 with total 5 give slices of 40 and 60.
		pieSlice=new PieSlice();
		pieSlice.setColor(Color.parseColor("#FFE6554C")); //材料进场
		if(dateAlarm>0){
			try {
				pieSlice.setValue(((dateAlarm/total)*100));
				pieG.addSlice(pieSlice);
			} catch (Exception e) {}
		}
		
		pieSlice=new PieSlice();
		pieSlice.setColor(Color.parseColor("#FF91B123")); //拖期
		if(miss>0){
			try {
				pieSlice.setValue(((miss/total)*100));
				pieG.addSlice(pieSlice);
			} catch (Exception e) {}
		}
		
		pieSlice=new PieSlice();
		pieSlice.setColor(Color.parseColor("#FF7783AE")); //整改
		if(recAlarm>0){
			try {
				pieSlice.setValue(((recAlarm/total)*100));
				pieG.addSlice(pieSlice);
			} catch (Exception e) {}
		}
		
		pieSlice=new PieSlice();
		pieSlice.setColor(Color.parseColor("#FFE38536")); //变更
		if(timeOutAlarm>0){
			try {
				pieSlice.setValue(((timeOutAlarm/total)*100));
				pieG.addSlice(pieSlice);
			} catch (Exception e) {}
		}
		
		pieSlice=new PieSlice();
		pieSlice.setColor(Color.parseColor("#1F79FF")); //正常
		if(dateMiss>0){
			try {
				pieSlice.setValue(((dateMiss/total)*100));
				pieG.addSlice(pieSlice);
			} catch (Exception e) {}
		}
		
		// The slice click listener is empty, so tapping a slice has no effect.
		pieG.setOnSliceClickedListener(new PieGraph.OnSliceClickedListener() {
			@Override public void onClick(int index) {
				
			}
		});
	}
	

	@Override public void onSuccess(String result,int type) {
		// The loading dialog raised in getListData is closed before the result is handled.
		setLoadingDiaLog(false);
		switch (type) {
		case 355:
			setContent(result);
			break;
		}
	}

	@Override public void onFailure(Object error,int type) {
		setLoadingDiaLog(false);
		// On failure only the dialog is closed; the list and the pie keep what they showed before.
		Config.setRequestFailure(this, error);
	}

	@Override protected void onCreateView(Bundle savedInstanceState) {
		this.setContentView(R.layout.haier_user_selfalarm_selfalarm_activity);
	}

	@Override protected String setTitleString() {
		return "建设场景自报警";
	}

	@Override protected void onBackClick(View view) {
		this.finish();
	}

	@Override protected void onIntentClick(View view) {
		
	}

	@Override public void onClick(View v) {
		switch(v.getId()){
		case R.id.front_view: //前一天
			jumpMonth--;
			// Moves the label back one day and always fetches, since earlier dates are never
			// blocked.
			yearMonthTx.setText(getSpecifiedDayBefore(yearMonthTx.getText().toString()));
			getListData();
			break;
		case R.id.back_view: //后一天，不能超过当前时间
			jumpMonth++;
			yearMonthTx.setText(getSpecifiedDayAfter(yearMonthTx.getText().toString()));
			// getSpecifiedDayAfter sets this flag to false when the next day would pass the
			// current time; the label then stays as it was and no request is sent.
			if(isBoABoolean){
				getListData();
			}
			break;
		}
	}
	
	private boolean isBoABoolean=false;
	/** 按月份偏移设置年月标签*/
	private void upDateView(){
		int year = year_c +jumpYear;
		int month= month_c+jumpMonth;
		
		if (month>0) {
			if(month%12==0){
				year=year_c+(month/12)-1;
				month=12;
			}else{
				year=year_c+(month/12);
				month=month%12;
			}
		} else{
			year=(year_c-1)+(month/12);
			month = (month %12 )+ 12;
			if(month%12==0){
			}
		}
		
		String currentYear=String.valueOf(year);//年
		String currentMonth=String.valueOf(month);//月
		StringBuffer textDate=new StringBuffer();//拼日期
		
		//与当前年月相同则为本月
		int type=1;
		if(currentMonth.equals(month_c+"")&&currentYear.equals(year_c+"")){
			type=2;
		}
		//显示时间
		if(Integer.valueOf(currentMonth)<10){
			currentMonth="0"+currentMonth;
		}

		mMonth=currentYear+"-"+currentMonth;
		textDate.append(currentYear).append(" - ").append(currentMonth).append("\t");
		if(type==1){
			yearMonthTx.setText(textDate);
		}else{
			yearMonthTx.setText(textDate+"(本月)");
		}
		
		//初始化
		mYear="";
		mQuarter="";
	}
	
	/** 请求列表数据*/
	private void getListData(){
		setLoadingDiaLog(true);
        Map<String,String> map=new HashMap<>();
        // The server filters by the label text exactly as shown, which is a yyyy-MM-dd string
        // after the day buttons run.
        map.put("date",yearMonthTx.getText().toString()); //请求条件
        _Volley().volleyStringRequest_POST(mUrlData, 355,map, this);
	}
	
	/**填充内容*/
	private void setContent(String result){
		JSONObject jsonO=Utils.jsonIsTrue(result);
		// A status other than 200 only shows the server message, and the pie and list keep their
		// old content.
		if (jsonO.getIntValue("status")!=200) {
			DialogBox.alert(this, jsonO.getString("msg"));
		}else{
			JSONObject jsonobject =JSON.parseObject(jsonO.getString("data"));

			sitelist.add(new SiteStatisics(jsonobject.getIntValue("allCount")+"",jsonobject.getIntValue("allCount")+"",jsonobject.getIntValue("newAllCount")+""
					,jsonobject.getFloatValue("percent1")+"%",0));

			material_bucnumber_chart.setText("进料 " + jsonobject.getIntValue("jinLiao"));
			yq_bucnumber_chart.setText("拖期 " + jsonobject.getIntValue("tuoQi"));
			rect_bucnumber_chart.setText("整改 " + jsonobject.getIntValue("zhengGai"));
			change_bucnumber_chart.setText("变更 " + jsonobject.getIntValue("bianGeng"));
			lable1_tx.setText(""+jsonobject.getIntValue("jinLiao"));
			lable2_tx.setText(""+jsonobject.getIntValue("tuoQi"));
			lable3_tx.setText(""+jsonobject.getIntValue("zhengGai"));
			lable4_tx.setText(""+jsonobject.getIntValue("bianGeng"));

			self_chart.setText("正常 " + jsonobject.getIntValue("zhengChang"));

			//饼图设置
			pieG.removeSlices();

			//各字段值初始化
			float total=0;
			// The pie total is the sum of the five category counts, so every slice's percentage is
			// measured against all categories together.
			total=jsonobject.getFloatValue("jinLiao")+jsonobject.getFloatValue("tuoQi")+jsonobject.getFloatValue("zhengGai")+jsonobject.getFloatValue("bianGeng")+jsonobject.getFloatValue("zhengChang");


			//配置chart各字段值
			initPie(jsonobject.getFloatValue("jinLiao"), jsonobject.getFloatValue("zhengChang"),
					jsonobject.getFloatValue("bianGeng"), jsonobject.getFloatValue("tuoQi"),jsonobject.getFloatValue("zhengGai"),
					total);

			// sitelist is the list the adapter was built on, so it is cleared and refilled in
			// place and then notifyDataSetChanged redraws the rows.
			sitelist.clear();
			String rows = jsonobject.getString("rows");
			JSONArray rowsArr =JSON.parseArray(rows);
			if(rowsArr!=null){
				for(int i=0;i<rowsArr.size();i++){
					// Each element is turned into a string and parsed again; null results are
					// skipped, so the list can hold fewer rows than the array.
					JSONObject obj=JSON.parseObject(rowsArr.get(i).toString());
					if(obj!=null){
						SiteStatisics site=new SiteStatisics();
						site.id=obj.getIntValue("id");
						site.name=obj.getString("projectName");
						site.nodeCount=obj.getIntValue("nodeCount");
						site.haierlable1=obj.getIntValue("jinliao");
						site.haierlable2=obj.getIntValue("tuoqi");
						site.haierlable3=obj.getIntValue("zhenggai");
						site.haierlable4=obj.getIntValue("biangeng");
						sitelist.add(site);
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
		// position indexes sitelist directly, so it must match the adapter's row order. The
		// details screen gets the project id and the date currently on the label.
		SiteStatisics siteStatis=sitelist.get(position);
		//跳转自报警列表
		startActivity(new Intent(this, SelfAlarmDetailsActivity.class)
		.putExtra("projectId", siteStatis.id)
		.putExtra("date", yearMonthTx.getText().toString()));
	}


	//获取指定日期的前一天
	private String getSpecifiedDayBefore(String specifiedDay){
		Calendar c = Calendar.getInstance();
		Date date=null;
		try {
			// A string that fails to parse leaves date null, and that null is passed on to
			// setTime.
			date = new SimpleDateFormat("yyyy-MM-dd").parse(specifiedDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.setTime(date);
		int day=c.get(Calendar.DATE);
		// Setting DATE to day - 1 lets Calendar roll over month and year, so the 1st moves to the
		// last day of the month before.
		c.set(Calendar.DATE,day-1);

		String dayBefore=new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		return dayBefore;
	}

	//获取指定日期的后一天
	private String getSpecifiedDayAfter(String specifiedDay){
		Calendar c = Calendar.getInstance();
		Date date=null;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd").parse(specifiedDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Read before setTime, so this holds the moment of the call, not the parsed date.
		long datetime = c.getTimeInMillis(); //当前時間的毫秒数
		c.setTime(date);
		int day=c.get(Calendar.DATE);
		c.set(Calendar.DATE,day+1);
		isBoABoolean=true;
		// The next day's value (midnight, as the label has no time) is compared with now. From
		// today's label, tomorrow's midnight is later than now, so the toast shows, the date goes
		// back to the parsed day and the flag stays false. From yesterday's label, today's
		// midnight has already passed, so the label moves forward.
		if (c.getTimeInMillis()>datetime) {
			ToastUtils.showShortCenterToast(this, "不能查看未来时间");
			c.setTime(date);
			isBoABoolean=false;
		}
		String dayAfter=new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		return dayAfter;
	}
}
