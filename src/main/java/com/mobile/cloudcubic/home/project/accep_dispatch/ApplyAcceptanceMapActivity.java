/*
 * Shows project locations as markers on an AMap 2D map and tracks the device position through the
 * map's location layer. With a positive "id" extra, onCreate requests the project detail; Bind
 * turns its rows into markerlist, appends the current project with isChose 1, and draws them.
 * Without an id, markerlist is read from the Intent and drawn at once. Each marker's title holds
 * its markerlist index, which render uses to fill the info window, so the list order must not
 * change while those markers are shown. Fixes arrive through activate/deactivate and
 * onLocationChanged, which keep the last position for recentering and route intents.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.SignHistoryPeopleInfo;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.adapter.SignHistoryMapAdapter;
import com.mobile.cloudcubic.home.project.accep_dispatch.entity.AdditionalPatrolProject;
import com.mobile.cloudcubic.home.push.decoration.utils.AMapUtil;
import com.mobile.cloudcubic.home.push.decoration.utils.AmapConstants;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 附加巡检地图显示
 *
 * */
@SuppressLint({ "SimpleDateFormat", "InflateParams", "HandlerLeak" })
public class ApplyAcceptanceMapActivity extends BaseActivity implements AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener,
		AMap.OnMapLoadedListener, View.OnClickListener, AMap.InfoWindowAdapter,LocationSource,AMap.OnMapClickListener,
		AMapLocationListener, AMap.OnCameraChangeListener ,SignHistoryMapAdapter.RecyClick{

	// Detail header views; Bind fills them from the server reply.
	private TextView node_name_tx,acceptance_time_tx;
	// Button that restarts location and recenters the camera on the last fix.
	private Button loint;
	private TextView project_address_tx;

	private AMap aMap;
	private MapView mapView;

	/**
	 * 项目id
	 */
	private int id;
	// Relative request path built from id in onCreate and sent with pageIndex to the paging GET.
	private String url;
	// Page number sent with the request; Bind clears map overlays only when it is 1.
	private int pageIndex = 1;
	// Destination coordinates for the route intents, overwritten by render and layoutView with the
	// entry they last handled.
	private double latitude;//纬度
	private double longitude;//经度

	// Set true after a successful fix; the locate button resets it to false before restarting the
	// client.
	private boolean isLocation;//一次定位
	// Set by marker clicks and finished camera moves, cleared by map clicks and by
	// addMarkersToMap.
	private boolean isChange;//选中了
	// Last tapped marker that has a title, kept so a map click can hide its info window.
	private Marker markerReset;//选中的位置

	// Last successful fix as a LatLonPoint; null until the first fix arrives.
	private LatLonPoint mPoint;//当前位置
	// Longitude of the last fix; mY holds its latitude, and comBaiduRoute reads them in that
	// swapped order.
	private double mX;
	private double mY;
	private AMapLocation mLocation;
	private UiSettings mUiSettings;

	// Listener the map passes to activate; null after deactivate, which makes onLocationChanged
	// drop fixes.
	private LocationSource.OnLocationChangedListener mListener;//地图定位
	private AMapLocationClient mlocationClient;//地图定位
	private AMapLocationClientOption mLocationOption;//地图定位

	// Entries to draw; the entry at index i becomes the marker titled i.
	private ArrayList<AdditionalPatrolProject> markerlist = new ArrayList<AdditionalPatrolProject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the application-wide activity list.
		SysApplication.getInstance().addActivity(this);

		mapView = (MapView)findViewById(R.id.map);
		// MapView must receive onCreate with the saved state before getMap is called in init.
		mapView.onCreate(savedInstanceState);

		// A missing extra yields 0, which selects the branch that uses the Intent's list.
		id = getIntent().getIntExtra("id", 0);
		url = "/newmobilehandle/applyAccept.ashx?action=detail&v=1.0&id=" + id;

		// init must run before either branch, since both draw on aMap.
		init();

		if (id > 0) {
			setLoadingDiaLog(true);
			// Flag 357 is what onSuccess matches to send the reply to Bind.
			HttpClientManager.getInstance().volleyStringRequest_GET_PAGE(url, pageIndex, 50,357, this);
		} else {
			LinearLayout details_linear = (LinearLayout)findViewById(R.id.details_linear);
			// No server detail exists in this branch, so the header panel is hidden.
			details_linear.setVisibility(View.GONE);

			// The caller must supply this extra; addMarkersToMap and onMapLoaded call size() and
			// isEmpty() on markerlist directly.
			markerlist = (ArrayList<AdditionalPatrolProject>)getIntent().getSerializableExtra("markerlist");
			//绘制附件的巡检项目
			addMarkersToMap();
		}
	}
	private void init() {
		node_name_tx = (TextView)findViewById(R.id.node_name_tx);
		project_address_tx = (TextView)findViewById(R.id.project_address_tx);
		acceptance_time_tx = (TextView)findViewById(R.id.acceptance_time_tx);

		loint= (Button)findViewById(R.id.position_loc);
		loint.setOnClickListener(this);

		// Fetches and configures the map only once per activity instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();//实例化UiSettings类
			setUpMap();
		}
	}
	/**
	 *
	 * @功能描述 :配置地图信息与监听
	 *
	 * @return void
	 */
	private void setUpMap() {
		mUiSettings.setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
		mUiSettings.setZoomControlsEnabled(false);// 是否显示放大缩小按钮

		//自定义定位小蓝点的样式
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// A transparent icon, fill and zero-width stroke keep the location layer active while
		// drawing no visible dot or accuracy circle.
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(convertResToBm(R.drawable.transparent)));//设置小蓝点的图标
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置圆形的填充颜色
		myLocationStyle.strokeColor(getResources().getColor(R.color.not_background));
		myLocationStyle.strokeWidth(0f);//设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationEnabled(true);// 可触发定位并显示定位层
		// Initial zoom level; onMapLoaded may replace it with a fit to the markers.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(13));

		// With this class as location source, the map calls activate to start fixes and deactivate
		// to stop them.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);

		// 监听地图点击事件和标记移动事件
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerDragListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnInfoWindowClickListener(this);

		// 定义 Marker InfoWindow
		aMap.setInfoWindowAdapter(this);

		// Only onCameraChangeFinish does anything; it sets isChange.
		aMap.setOnCameraChangeListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each MapView lifecycle step is forwarded so the map pauses, resumes, saves and releases
		// along with the activity.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_accep_dispatch_applyacceptancemap_activity);
	}

	@Override
	protected String setTitleString() {
		return "项目地图";
	}
	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}
	/**
	 *
	 * @功能描述 :绘制计划
	 * @return void
	 */
	private void addMarkersToMap(){
		// Title and snippet carry the index i; render parses the title back with Integer.valueOf.
		for(int i=0;i<markerlist.size();i++){
			AdditionalPatrolProject entity = markerlist.get(i);
			// Bind gives the current project isChose 1, so it gets the acceptance icon; every
			// other entry gets the inspection icon.
			if(entity.isChose==1){
				//绘制到地址的marker
				aMap.addMarker(new MarkerOptions()
						.anchor(0.5f, 0.5f)
						.position(new LatLng(entity.lat,entity.lon))
						.title(i + "")
						.icon(BitmapDescriptorFactory.fromBitmap(convertResToBm(R.mipmap.icon_apply_acceptance)))
						.snippet(i + "").draggable(false));
			}else {
				aMap.addMarker(new MarkerOptions()
						.anchor(0.5f, 0.5f)
						.position(new LatLng(entity.lat,entity.lon))
						.title(i + "")
						.icon(BitmapDescriptorFactory.fromBitmap(convertResToBm(R.mipmap.icon_apply_inspection)))
						.snippet(i + "").draggable(false));
			}
		}
		//标志此刻自己所在的位置
		if(mLocation!=null&&mListener !=null){
			try{
				mListener.onLocationChanged(mLocation);// 显示系统小蓝点
			}catch (Exception e){}
		}
		isChange =false;
	}

	/**
	 * 用这个方法来设置marker 中的内容 而不是用图片
	 * @param activity
	 * @param index
	 */
	public void measureSize(Activity activity,int index){
		// 使用View的inflate 去渲染这个xml生成View
		View view = LayoutInflater.from(activity).inflate(R.layout.home_coordination_attendance_gofield_fragment_signhistorymap_markers_window, null);
		// Uses the full screen size as the bounds for measuring the marker view.
		WindowManager windowManager = activity.getWindowManager();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		// 以屏幕的宽度和高度作为布局大小
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		layoutView(view,width, height,index);
	}

	public void layoutView(View view,int width, int height,int index) {
		//计算一下它的宽度和高度
		view.layout(0, 0, width, height);
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
		// 给这个View 设置大小
		view.measure(widthMeasureSpec, heightMeasureSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		//设置自定义View中控件内容，当前项目与巡检项目显示不同文字
		LinearLayout marwindowinfo = (LinearLayout)view.findViewById(R.id.routemarwindowinfo_size);
		ImageView img = (ImageView)view.findViewById(R.id.iv_head);
		TextView statustx = (TextView)view.findViewById(R.id.name_tx);

		AdditionalPatrolProject itd = markerlist.get(index);
		// Both branches set the same background; only the label text differs between the current
		// project and patrol entries.
		if(itd.isChose==1){
			marwindowinfo.setBackgroundResource(R.mipmap.icon_bth_address_distribution_light_n);
			statustx.setText("验");
		}else{
			marwindowinfo.setBackgroundResource(R.mipmap.icon_bth_address_distribution_light_n);
			statustx.setText("检");
		}

		// Records this entry as the route destination.
		latitude = itd.lat;
		longitude = itd.lon;

		viewSaveToImage(view,index);
	}
	/**
	 * view转为图片并作为marker添加到地图
	 */
	private void viewSaveToImage(View view,int index) {
		// Drawing-cache settings; the bitmap itself is produced by viewConversionBitmap drawing
		// onto a canvas.
		view.setDrawingCacheEnabled(true);
		view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		view.setDrawingCacheBackgroundColor(Color.WHITE);
		Bitmap cachebmp = viewConversionBitmap(view);

		try {
			AdditionalPatrolProject entity = markerlist.get(index);
			aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.5f)
					.position(new LatLng(entity.lat,entity.lon))
					.title(index + "")
					.icon(BitmapDescriptorFactory.fromBitmap(cachebmp))
					.snippet(index + "").draggable(false));
			cachebmp.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		view.destroyDrawingCache();
	}
	/**
	 * view转换为bitmap
	 * @param v
	 * @return
	 */
	public Bitmap viewConversionBitmap(View v) {
		// These come from the last layout, so the view must be laid out first; Bitmap.createBitmap
		// rejects a zero width or height.
		int w = v.getWidth();
		int h = v.getHeight();
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		v.layout(0, 0, w, h);
		v.draw(c);
		return bmp;
	}
	/**
	 * 图片的缩放方法
	 * @param resId      ：资源id
	 * @return
	 */
	private Bitmap convertResToBm(int resId) {
		// Decodes at half width and half height, then ThumbnailUtils scales and center-crops to a
		// square of 10% of the dynamic width; for a width of 1080 that is 108×108 px.
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inSampleSize = 2; //宽度、高度设为原来的1/2
		option.inJustDecodeBounds = false;//inJustDecodeBounds=true,不加载到内存，不占用内存空间
		Bitmap bm = BitmapFactory.decodeResource(getResources(), resId, option);
		return ThumbnailUtils.extractThumbnail(bm,(int)(DynamicView.dynamicWidth(this)*0.1f),(int)(DynamicView.dynamicWidth(this)*0.1f));
	}
	/**
	 * 图片的缩放方法
	 * @param resId      ：资源id
	 * @return
	 */
	private Bitmap convertResToBmMarke(int resId) {
		// Same decoding, but the square is 13.5% of the dynamic width; 1080 gives 145.8, truncated
		// to 145 px.
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inSampleSize = 2; //宽度、高度设为原来的1/2
		option.inJustDecodeBounds = false;//inJustDecodeBounds=true,不加载到内存，不占用内存空间
		Bitmap bm = BitmapFactory.decodeResource(getResources(), resId, option);
		return ThumbnailUtils.extractThumbnail(bm,(int)(DynamicView.dynamicWidth(this)*0.135f),(int)(DynamicView.dynamicWidth(this)*0.135f));
	}
	@Override
	public boolean onMarkerClick(Marker marker) {

		// Returning false leaves the map's default marker-click handling in place, which shows the
		// info window.
		isChange =true;
		// Only titled markers are remembered, so only those are hidden by onMapClick.
		if(marker.getTitle()!=null){
			markerReset = marker;
		}
		return false;
	}
	// marker跳动动画
	public void jumpPoint(final Marker marker) {
		// Bounce animation: the start point is the target's screen position raised 100 px, and
		// every 16 ms the marker moves between start and target using BounceInterpolator over 1500
		// ms.
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		Projection proj = aMap.getProjection();
		Point startPoint = proj.toScreenLocation(AmapConstants.SHENZHEN9);
		startPoint.offset(0, -100);
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final long duration = 1500;
		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				// At 750 ms elapsed the interpolator input is 0.5; t of 0 places the marker at the
				// start and t of 1 at the target.
				float t = interpolator.getInterpolation((float) elapsed
						/ duration);
				double lng = t * AmapConstants.SHENZHEN9.longitude + (1 - t) * startLatLng.longitude;
				double lat = t * AmapConstants.SHENZHEN9.latitude + (1 - t) * startLatLng.latitude;
				marker.setPosition(new LatLng(lat, lng));
				aMap.invalidate();//刷新地图
				// Schedules the next frame only while t is below 1.
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}
	/**
	 * 监听amap地图加载成功事件回调
	 */
	@Override
	public void onMapLoaded() {
		// 设置所有maker显示在View中
		if (markerlist.isEmpty()) {
			return;
		}
		// The bounds include every entry in markerlist; if the list is still empty when loading
		// ends, the camera keeps zoom 13.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (AdditionalPatrolProject entity : markerlist) {
			builder.include(new LatLng(entity.lat, entity.lon));
		}
		LatLngBounds bounds = builder.build();
		// The camera fits the positions of the drawn markers, with 13 px of padding around
		// them.
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 13));
	}
	/**
	 * 对marker标注点点击响应事件
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	/**
	 * 监听拖动marker时事件回调
	 */
	@Override
	public void onMarkerDrag(Marker marker) {

	}

	/**
	 * 监听拖动marker结束事件回调
	 */
	@Override
	public void onMarkerDragEnd(Marker marker) {

	}

	/**
	 * 监听开始拖动marker事件回调
	 */
	@Override
	public void onMarkerDragStart(Marker marker) {

	}
	/**
	 * 选中时触发
	 */
	@Override
	public View getInfoContents(Marker marker) {

		// Both adapter methods inflate the same layout and fill it through render.
		View infoContent = getLayoutInflater().inflate(R.layout.home_project_accep_dispatch_applyacceptancemap_markers_window,null);
		render(marker, infoContent);
		return infoContent;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(R.layout.home_project_accep_dispatch_applyacceptancemap_markers_window,null);
		render(marker, infoWindow);
		return infoWindow;
	}
	/**
	 * 自定义infowinfow窗口
	 */
	public void render(Marker marker, View view) {

		// The title must be a markerlist index, as set by addMarkersToMap or viewSaveToImage;
		// title "2" reads the third entry.
		String title = marker.getTitle();
		TextView node_name_tx = (TextView)view.findViewById(R.id.node_name_tx);
		TextView project_address_tx = (TextView)view.findViewById(R.id.project_address_tx);

		AdditionalPatrolProject bean = markerlist.get(Integer.valueOf(title));
		node_name_tx.setText(bean.projectName);
		project_address_tx.setText(bean.projectAddress);

		//用来获取app到地图
		latitude = bean.lat;
		longitude = bean.lon;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.position_loc:// 定位当前位置
				ToastUtils.showShortCenterToast(this,"定位成功");
				if (mlocationClient != null) {
					// Resets the first-fix flag and asks the client for new fixes.
					isLocation=false;
					mlocationClient.startLocation();// 开启定位
				}
				// Fits bounds around the single point mPoint with 15 px padding, which centers on
				// the last fix; any exception from this is only logged.
				try{
					LatLngBounds bounds = new LatLngBounds.Builder()
							.include(AMapUtil.convertToLatLng(mPoint)).build();
					aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 15));
				}catch (Exception e){
					Log.e("InstalledMapActivity", e.toString());
				}
				break;
			// Closes the screen.
			case R.id.marker_button:
				finish();
				break;
			default:
				break;
		}
	}
	/**
	 *
	 * @方法功能描述 :调用amap地图app
	 * @param t 出行方式
	 * @return void
	 */
	private void comMinimapRoute(String t) {

		try {
			// Builds a route URI for the AMap app with empty start coordinates and travel mode t;
			// a malformed URI raises URISyntaxException, which is logged.
			Intent intent = Intent.getIntent("amapuri://route/plan/?sid=BGVIS1&slat=&slon=&dev=1&t="+t);
			startActivity(intent); // 启动调用
		} catch (URISyntaxException e) {
			Log.e("intent", e.getMessage());
		}
	}
	/**
	 *
	 * @方法功能描述 :调用百度地图app
	 * @param mode      出行方式
	 * @return void
	 */
	private void comBaiduRoute(String mode) {
		try {
			// Origin is the last fix (mY as latitude, mX as longitude) and destination is
			// latitude/longitude; a fix at 22.5, 114.0 gives origin=latlng:22.5,114.0.
			double sX =mY;//起点纬度
			double sY = mX;//起点经度
			double eX = latitude;//终点纬度
			double eY = longitude;//终点经度
			String mo = "&mode="+mode;
			Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:"+sX+","+sY+"|name:我的位置&destination=latlng:"+eX+","+eY+"|name:"+mo+"&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			startActivity(intent); // 启动调用
		} catch (URISyntaxException e) {
			Log.e("intent", e.getMessage());
		}
	}
	/**
	 * 检查手机上是否安装了指定的软件
	 *
	 * @param context
	 * @param packageName：应用包名
	 * @return
	 */
	public static boolean isAvilible(Context context, String packageName) {
		// Collects every installed package name, then checks whether the given name is among them.
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> packageNames = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 将包名逐一取出，加入packageNames中
		if(packageInfos != null){
			for(int i = 0; i < packageInfos.size(); i++){
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		return packageNames.contains(packageName);// 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
	}

	/**
	 * 对地图添加单击监听事件
	 */
	@Override
	public void onMapClick(LatLng point) {
		// A tap on empty map clears the selection and hides the last tapped marker's info window.
		isChange =false;
		if (markerReset != null) {
			markerReset.hideInfoWindow();
		}
	}
	/**
	 * activate
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The listener is replaced on every call, but the client is created only once, so repeated
		// activation does not start a second client.
		this.mListener = listener;
		if (this.mlocationClient == null) {
			// 初始化定位
			this.mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			// 设置定位模式为高精度模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			// 开始定位，在deactivate()中停止并销毁
			mlocationClient.startLocation();
		}
	}

	/**
	 * deactivate
	 */
	@Override
	public void deactivate() {

		// Clearing the listener first makes late callbacks a no-op; nulling the client lets the
		// next activate build a new one.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * 监听回调的 aMapLocation 是位置信息对象aMapLocation.getErrorCode()=0.表示成功；
	 * 反之失败;
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix is used only while activated; error code 0 means success.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null&&amapLocation.getErrorCode() == 0) {
				mLocation = amapLocation;
				mListener.onLocationChanged(amapLocation);	// map可触发定位监听回调
				// Stores the fix for the locate button and the route intents.
				mPoint =  new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
				mX = amapLocation.getLongitude();
				mY = amapLocation.getLatitude();

				if(!isLocation){
					isLocation =true;
				}
			} else {
				// Failures are only logged; the previous fix stays in place.
				String errText = "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}
	}

	@Override
	public void onCameraChange(CameraPosition point) {

	}
	@Override
	public void onCameraChangeFinish(CameraPosition point) {
		// Marks that a camera move has completed.
		if(!isChange){
			isChange =true;
		}
	}

	@Override
	public void onClick(int position) {
		setLoadingDiaLog(true);
	}

	@Override
	public void onClickCancel(int position) {

		// Removes every overlay and redraws whatever markerlist holds.
		markerlist.clear();
		for (int i=0;i<markerlist.size();i++){
			markerlist.add(markerlist.get(i));
		}
		aMap.clear();
		addMarkersToMap();
	}

	/**
	 * 获取数据成功后回调方法
	 *
	 * @param result 服务器回调结果
	 * @param flag   网络请求标志
	 */
	@Override
	public void onSuccess(String result, int flag) {
		// Hides the loading dialog before dispatching on the request flag.
		setLoadingDiaLog(false);
		// Flag 357 comes from the detail request in onCreate; 355 goes to getData.
		if (flag == 357) {
			Bind(result);
		} else{
			if (flag == 355) {
				getData(result);
			}
		}
	}

	/**
	 * 获取数据失败回调方法（服务器异常等）
	 *
	 * @param result 服务器返回数据
	 * @param flag   网络请求标志
	 */
	@Override
	public void onFailure(Object result, int flag) {
		setLoadingDiaLog(false);
		// Error display is delegated to Config.
		Config.setRequestFailureResponse(this, result);
	}

	public void Bind(String result) {

		JSONObject jsonobj =Utils.jsonIsTrue(result);

		// Any status other than 200 shows the server's msg and leaves the map unchanged.
		if(jsonobj.getIntValue("status")!=200){
			ToastUtils.showShortCenterToast(this,jsonobj.getString("msg"));
		}else {

			JSONObject jsonData = JSON.parseObject(jsonobj.getString("data"));
			node_name_tx.setText(jsonData.getString("cspName"));
			project_address_tx.setText(jsonData.getString("projectAddress"));
			acceptance_time_tx.setText(jsonData.getString("acceptanceDate"));

			// When rows is absent the list is not rebuilt, but the current project is still
			// appended below.
			JSONArray rows = JSON.parseArray(jsonData.getString("rows"));
			if (rows != null) {

				// Overlays are cleared only on the first page; markerlist is rebuilt from the rows
				// whatever the page.
				if (pageIndex == 1) {
					aMap.clear();//清楚所有的覆盖物
				}
				markerlist.clear();//使用全局变量为了清空list集合时每页

				for (int i = 0; i < rows.size(); i++) {

					JSONObject obj = JSON.parseObject(rows.get(i).toString());
					if (obj != null) {
						AdditionalPatrolProject entity = new AdditionalPatrolProject();
						entity.id = obj.getIntValue("id");
						entity.projectName = obj.getString("projectName");
						entity.projectAddress = obj.getString("projectAddress");
						entity.customerName = obj.getString("clientName");

						// Coordinates are set only when the field is a non-empty string; otherwise
						// the entity keeps its default.
						if (!TextUtils.isEmpty(obj.getString("lat"))) {
							entity.lat = obj.getDoubleValue("lat");
						}
						if (!TextUtils.isEmpty(obj.getString("lon"))) {
							entity.lon = obj.getDoubleValue("lon");
						}
						markerlist.add(entity);
					}
				}
			}

			//添加当前项目的数据
			AdditionalPatrolProject entity = new AdditionalPatrolProject();
			entity.id = id;
			entity.isChose = 1;
			entity.projectName = jsonData.getString("cspName");
			entity.projectAddress = jsonData.getString("projectAddress");
			entity.customerName = jsonData.getString("clientName");
			if (!TextUtils.isEmpty(jsonData.getString("lat"))) {
				entity.lat = jsonData.getDoubleValue("lat");
			}
			if (!TextUtils.isEmpty(jsonData.getString("lon"))) {
				entity.lon = jsonData.getDoubleValue("lon");
			}
			markerlist.add(entity);


			addMarkersToMap();
		}
	}

	public void getData(String result) {

		JSONObject jsonobj =Utils.jsonIsTrue(result);

		if(jsonobj.getIntValue("status")!=200){
			ToastUtils.showShortCenterToast(this,jsonobj.getString("msg"));
		}else {
			// Reads data.rows; a missing data object makes parseObject return null, so the
			// getString call throws.
			JSONArray rows = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
			if (rows != null) {
				markerlist.clear();
				for (int i = 0; i < rows.size(); i++) {

					JSONObject obj = JSON.parseObject(rows.get(i).toString());
					if (obj != null) {
						SignHistoryPeopleInfo entity = new SignHistoryPeopleInfo();

						entity.isException = obj.getIntValue("IsException");
						entity.isChose =1;
						entity.UserName = obj.getString("UserName");
						entity.Name = obj.getString("Name");
						entity.Img = obj.getString("Avatar");
						entity.Longitude = obj.getDoubleValue("Longitude");
						entity.Latitude = obj.getDoubleValue("Latitude");
					}
				}
			}

			// Removes all overlays and redraws from markerlist.
			aMap.clear();
			addMarkersToMap();
		}
	}

	// Scroll listener that calls onLoadMore once each time the list grows and its last item is
	// fully visible.
	public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

		private LinearLayoutManager layoutManager;

		private int lastItemCount;//上次触发加载时的item数量
		private int itemCount;
		private int lastPosition;


		/**
		 * 滚动监听
		 */
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

			if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
				layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				itemCount = layoutManager.getItemCount();
				//监听最后一个itemview的加载
				lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
				// 判断List是否还有数据并且最后一个itemview完全显示出来(即手机屏幕最底部触底时)。
				if (lastItemCount !=itemCount && lastPosition == itemCount - 1) {
					lastItemCount = itemCount;
					onLoadMore();
				}
			} else {
				// Layout managers other than LinearLayoutManager are only logged and never trigger
				// loading.
				Log.e(OnLoadMoreListener.class.getSimpleName(), "The OnLoadMoreListener only support LinearLayoutManager");
			}
		}


		/**
		 * Subclasses supply the loading of the next page.
		 */
		public abstract void onLoadMore();
	}
}
