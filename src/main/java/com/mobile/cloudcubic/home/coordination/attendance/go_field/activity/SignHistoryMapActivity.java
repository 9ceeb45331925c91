/*
 * Shows people's sign-in locations on an AMap map for one period, with a horizontal list of the
 * people loaded so far. onCreate builds two query URLs from the intent extras and requests the
 * first page of people (request code 357). Bind and getData turn responses into markerlist, and
 * addMarkersToMap draws one marker per entry by inflating a layout, loading the avatar, then
 * rendering the view to a bitmap. Picking a list item asks for that person's records (code 355),
 * and finished camera moves repeat that query while the isChange gate allows. The location
 * client's fixes feed the map's location layer and the mX, mY and mPoint fields that the requests
 * and the locate button read.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.activity;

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
import com.mobile.cloudcubic.home.push.decoration.utils.AMapUtil;
import com.mobile.cloudcubic.home.push.decoration.utils.AmapConstants;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 签到记录历史分布
 */
@SuppressLint({"SimpleDateFormat", "InflateParams", "HandlerLeak"})
public class SignHistoryMapActivity extends BaseActivity implements AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
        AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, View.OnClickListener, AMap.InfoWindowAdapter, LocationSource,
        AMapLocationListener, AMap.OnCameraChangeListener, SignHistoryMapAdapter.RecyClick, AMap.OnMapClickListener {
    private Button markerButton;
    private Button loint;
    private MapView mapView;
    private AMap aMap;
    private UiSettings mUiSettings;//定义一个UiSettings对象
    // Every person loaded so far, across all pages, backing the list adapter; cleared only when
    // page 1 arrives.
    private ArrayList<SignHistoryPeopleInfo> responlist = new ArrayList<>();
    // Entries currently drawn as markers; each marker's title and snippet are its index in this
    // list. Bind, getData and onClickCancel replace its contents.
    private ArrayList<SignHistoryPeopleInfo> markerlist = new ArrayList<>();

    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    // Gate for onCameraChangeFinish: while false, the next finished camera move may send a detail
    // request and sets it true. Marker clicks set it true so the move they cause does not refetch;
    // map clicks and addMarkersToMap set it back to false.
    private boolean isChange;
    // Last clicked marker that has a title, so onMapClick can hide its info window.
    private Marker markerReset;
    // pageIndex is the 1-based page sent with url; it is incremented before each load-more
    // request, and Bind reads it to decide whether to clear. intentType picks the period label
    // format and is sent as type; isProject is sent as projectid.
    private int pageIndex = 1, intentType, isProject;

    private String timeStr;
    //加载分页
    private RecyclerView responRecyv;
    private SignHistoryMapAdapter responAdapter;
    private TextView history_tx;
    //时间段
    private TextView range_tx;

    private double longitude;//经度
    private double latitude;//维度

    // url fetches the paged list of people (code 357); singleUrl fetches one person's records
    // (code 355) and gets username, x and y appended on each request.
    private String url;
    private String singleUrl;
    // Taken from the person-records response and shown in history_tx.
    private int totalCount;
    private TextView no_signrecord; //暂无签到记录
    // userMobile holds the UserName of the picked person and stays empty until a list item is
    // clicked, which keeps camera moves from querying. userName fills the header and is passed on
    // to the details screen.
    private String userMobile = "", userName = "";
    private LinearLayout sign_history_linear;//跳转

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//此方法必须重写
        SysApplication.getInstance().addActivity(this);
        mapView = (MapView) findViewById(R.id.map);
        // init() reads the map from mapView, so it has to run after mapView.onCreate.
        mapView.onCreate(savedInstanceState);//必须要写

        intentType = getIntent().getIntExtra("intentType", 0);
        timeStr = getIntent().getStringExtra("timeStr");
        isProject = getIntent().getIntExtra("isProject", 0);

        url = "/mobileHandle/myproject/Fieldcheckin.ashx?action=historical&type=" + intentType + "&time=" + timeStr
                + "&projectid=" + isProject;
        singleUrl = "/mobileHandle/myproject/Fieldcheckin.ashx?action=site&type=" + intentType + "&time=" + timeStr
                + "&projectid=" + isProject;

        init();
        // With intentType 1 or 2 the label is timeStr as given; any other value, including the
        // default 0, puts the result of DateTimeUtil.getShortWeek(timeStr) and a space before it.
        if (intentType == 1 || intentType == 2) {
            range_tx.setText(timeStr);
        } else {
            range_tx.setText(DateTimeUtil.getShortWeek(timeStr) + " " + timeStr);
        }
        // The dialog is closed again in onSuccess or onFailure, whichever the request ends in.
        setLoadingDiaLog(true);
        // Every page, including those requested in onLoadMore, asks for 50 rows.
        HttpClientManager.getInstance().volleyStringRequest_GET_PAGE(url, pageIndex, 50, 357, this);
    }

    private void init() {
        history_tx = (TextView) findViewById(R.id.history_tx);
        range_tx = (TextView) findViewById(R.id.range_tx);
        no_signrecord = (TextView) findViewById(R.id.no_signrecord);

        sign_history_linear = (LinearLayout) findViewById(R.id.sign_history_linear);
        sign_history_linear.setOnClickListener(this);

        responRecyv = (RecyclerView) findViewById(R.id.recyv_respon);
        responRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        responAdapter = new SignHistoryMapAdapter(this, responlist);
        responRecyv.setAdapter(responAdapter);
        responRecyv.addItemDecoration(new RecyvItemDecoration(this, 18, 18, 2));

        // The listener below fires when the last item is fully visible. pageIndex is incremented
        // before the request, so Bind sees a page above 1 and appends instead of clearing.
        responRecyv.setOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                setLoadingDiaLog(true);
                pageIndex++;
                HttpClientManager.getInstance().volleyStringRequest_GET_PAGE(url, pageIndex, 50, 357, SignHistoryMapActivity.this);
            }
        });
        // The adapter reports item picks to onClick(int) and cancels to onClickCancel.
        responAdapter.setRecyClick(this);
        markerButton = (Button) findViewById(R.id.marker_button);
        //定位
        loint = (Button) findViewById(R.id.position_loc);
        loint.setOnClickListener(this);
        markerButton.setOnClickListener(this);
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象 设置和显示默认控件
            setUpMap();
        }
    }

    // Hides the built-in locate and zoom controls and gives the location layer a thumbnail of a
    // transparent drawable, a fully transparent fill and a zero-width stroke, so the device
    // position is tracked without a visible dot. Registering this class as LocationSource makes
    // the map call activate(), which starts the location client. The map click, drag, load, info
    // window and camera callbacks are also routed to this activity.
    private void setUpMap() {
        mUiSettings.setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
        mUiSettings.setZoomControlsEnabled(false);

        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(convertResToBm(R.drawable.transparent)));//设置定位蓝点的Style
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeColor(getResources().getColor(R.color.not_background));
        myLocationStyle.strokeWidth(0f);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);

        // Initial zoom only; onMapLoaded later refits the camera to fixed bounds.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));

        aMap.setLocationSource(this);//设置地图使用的定位资源。
        aMap.setMyLocationEnabled(true);
        aMap.setOnMapClickListener(this);

        aMap.setOnMarkerDragListener(this);// 设置拖曳监听事件
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        //响应地图事件
        aMap.setOnCameraChangeListener(this);
    }

    //以下为了解决地图的生命周期必须跟actiivty  绑在一起

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout must contain the map and every id that onCreate and init look up.
        setContentView(R.layout.home_coordination_attendance_gofield_fragment_signhistorymap_activity);
    }

    @Override
    protected String setTitleString() {
        return "签到历史分布";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    // Starts one asynchronous marker build per markerlist entry, so markers appear as avatars
    // finish loading, in no set order. It then pushes the last good fix back to the map's listener
    // and opens the isChange gate for the next camera move.
    private void addMarkersToMap() {
        for (int i = 0; i < markerlist.size(); i++) {
            measureSize(SignHistoryMapActivity.this, i);
        }
        //移动地图
        if (mLocation != null && mListener != null) {
            try {
                mListener.onLocationChanged(mLocation);
            } catch (Exception e) {
            }
        }
        isChange = false;

    }

    //动态布局获取布局之后的大小
    public void measureSize(Activity activity, int i) {
        View viewBitmap = LayoutInflater.from(activity).inflate(R.layout.home_coordination_attendance_gofield_fragment_signhistorymap_markers_window, null);
        WindowManager wm = activity.getWindowManager();


        //2.1构造出参数
        DisplayMetrics outMetrics = new DisplayMetrics();
        //2.2给后者赋值
        wm.getDefaultDisplay().getMetrics(outMetrics);

        int width = outMetrics.widthPixels; //这样子就可以获得宽度的像素
        int height = outMetrics.heightPixels;  //这样子可以获得高度像素

        layoutView(viewBitmap, width, height, i);// 绘制不同的背景
    }

    // Measures with the width EXACTLY and the height AT_MOST; on a 1080x1920 screen the view gets
    // width 1080 and up to 1920 in height as its content needs, then is laid out at that measured
    // size so it can be drawn.
    public void layoutView(final View view, int width, int height, final int i) {
        // 整个View的大小 参数是左上角 和右下角的坐标
        view.layout(0, 0, width, height);

        final int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        final int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
        view.measure(measuredWidth, measuredHeight);
        //调用layout方法,这样子才可以真正的使作图生效,不然还是和以前一样的显示不正常
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        LinearLayout marwindowinfo = (LinearLayout) view.findViewById(R.id.routemarwindowinfo_size);
        ImageView headIv = (ImageView) view.findViewById(R.id.iv_head);
        TextView name = (TextView) view.findViewById(R.id.name_tx);
        SignHistoryPeopleInfo itd = markerlist.get(i);
        // Entries from getData have isChose 1 and are labelled with their 1-based index plus 正常
        // when isException is 1, or 异常 otherwise; for example, the third entry becomes "3(正常)".
        // Bind does not set isChose, so its entries show the person's name.
        if (itd.isChose == 1) {
            //正常签到显示明色
            if (itd.isException == 1) {
                marwindowinfo.setBackgroundResource(R.mipmap.icon_bth_address_distribution_light_n);
                name.setText((i + 1) + "(正常)");
            } else {
                marwindowinfo.setBackgroundResource(R.mipmap.icon_bth_address_distribution_red_n);
                name.setText((i + 1) + "(异常)");
            }
        } else {
            //未选中人员 显示姓名
            marwindowinfo.setBackgroundResource(R.mipmap.icon_bth_address_distribution_light_n);
            name.setText(itd.Name);
        }
        // These fields are overwritten on every call, so they end up holding the last entry laid
        // out; comBaiduRoute uses them as the destination.
        latitude = itd.Latitude;
        longitude = itd.Longitude;

        // Only onLoadingComplete is overridden, so a marker is added only after the avatar loads;
        // a failed or cancelled load adds no marker for that entry.
        SimpleImageLoadingListener imageloading = new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                viewSaveToImage(view, i);
            }

        };
        ImagerLoaderUtil.getInstance(SignHistoryMapActivity.this).displayMyImage(itd.Img, headIv, imageloading);
    }

    /**
     * 将View转换为图片并作为标记添加到地图
     */
    private void viewSaveToImage(View view, int i) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);

        Bitmap cachebmp = viewConversionBitmap(view);
        try {
            SignHistoryPeopleInfo entity = markerlist.get(i);
            aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(new LatLng(entity.Latitude, entity.Longitude))
                    .title(i + "").icon(BitmapDescriptorFactory.fromBitmap(cachebmp))
                    .snippet(i + "").draggable(false));
            cachebmp.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.destroyDrawingCache();// 释放资源，防止内存溢出
    }

    /**
     * 将传入进来的View转换为Bitmap
     *
     * @param v
     * @return
     */

    public Bitmap viewConversionBitmap(View v) {
        int w = v.getWidth();
        int h = v.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    // 把图片生产成缩略图
    private Bitmap convertResToBm(int id) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = 2;
        option.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeResource(getResources(), id, option);
        bm = ThumbnailUtils.extractThumbnail(bm, (int) (DynamicView.dynamicWidth(this) * 0.1f), (int) (DynamicView.dynamicWidth(this) * 0.1f));
        return bm;
    }

    // 把图片生产成缩略图
    private Bitmap convertResToBmMarke(int id) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = 2;
        option.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeResource(getResources(), id, option);
        bm = ThumbnailUtils.extractThumbnail(bm, (int) (DynamicView.dynamicWidth(this) * 0.135f), (int) (DynamicView.dynamicWidth(this) * 0.135f));
        return bm;
    }

    /**
     * marker点击时记录被点击的marker
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Closing the gate keeps the camera move that follows a marker click from sending a new
        // query. Returning false lets the map run its own click handling.
        isChange = true;
        //判断这个marker是否为空，在检测结果中会用到
        if (marker.getTitle() != null) {
            markerReset = marker;
        }
        return false;
    }

    /**
     * marker跳动一下
     */
    public void jumpPoint(final Marker marker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        Point startPoint = proj.toScreenLocation(AmapConstants.SHENZHEN9);
        startPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation(elapsed / 1500f);
                double lng = t * AmapConstants.SHENZHEN9.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * AmapConstants.SHENZHEN9.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                aMap.invalidate();// 刷新地图
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * 监听自定义infowindow窗口的infocontents事件回调
     */
    @Override
    public View getInfoContents(Marker marker) {
        View infoContent = getLayoutInflater().inflate(
                R.layout.home_coordination_attendance_gofield_fragment_signhistorymap_markers_window, null);
        render(marker, infoContent);
        return infoContent;
    }

    /**
     * 监听自定义infowindow窗口的infowindow事件回调
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(
                R.layout.home_coordination_attendance_gofield_fragment_signhistorymap_markers_window, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    // Hides the container that carries the marker background, so the bubble shows only what is
    // left of the inflated layout.
    public void render(Marker marker, View view) {
        // 渲染点击后弹出的气泡
        LinearLayout poplinear = (LinearLayout) view.findViewById(R.id.routemarwindowinfo_size);
        poplinear.setVisibility(View.GONE);
    }

    // 监听amap地图加载成功事件回调
    @Override
    public void onMapLoaded() {
        // 设置所有maker显示在View中
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(AmapConstants.SHENZHEN1).include(AmapConstants.SHENZHEN2)
                .include(AmapConstants.SHENZHEN3).include(AmapConstants.SHENZHEN4)
                .build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 13));
    }

    // 监听点击infowindow窗口事件回调
    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    // 监听拖动marker时事件回调
    @Override
    public void onMarkerDrag(Marker marker) {

    }

    // 监听拖动marker结束事件回调
    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    // 监听开始拖动marker事件回调
    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Restarts location with isLocation reset, then frames mPoint, the last stored fix;
            // the new fix arrives later through onLocationChanged. Any failure while framing is
            // logged and leaves the camera as it was.
            case R.id.position_loc:
                ToastUtils.showShortCenterToast(SignHistoryMapActivity.this, "定位成功");
                if (mlocationClient != null) {
                    isLocation = false;
                    mlocationClient.startLocation();
                }
                try {
                    LatLngBounds bounds = new LatLngBounds.Builder()
                            .include(AMapUtil.convertToLatLng(mPoint))
                            .build();
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 15));
                } catch (Exception e) {
                    Log.e("InstalledMapActivity", e.toString());
                }
                break;
            case R.id.marker_button:
                finish();
                break;
            // sign_history_linear is made visible in getData, so this jump opens with the picked
            // person's UserName, name and timeStr.
            case R.id.sign_history_linear://跳转
                Intent intent = new Intent(this, FieldSignStatisticsDetailsActivity.class);
                intent.putExtra("UserName", userMobile);
                intent.putExtra("name", userName);
                intent.putExtra("timeStr", timeStr);
                startActivity(intent);
                break;
        }
    }

    /**
     * @param type:
     */
    private void comMinimapRoute(String type) {
        try {
            Intent intent = Intent
                    .getIntent("amapuri://route/plan/?sid=BGVIS1&slat=&slon=&dev=1&t=" + type);
            startActivity(intent);
        } catch (URISyntaxException e) {
            Log.e("intent", e.getMessage());
        }
    }

    /**
     * @param type:
     */
    private void comBaiduRoute(String type) {
        try {
            String url = "intent://map/direction?"
                    + "origin=latlng:" + mY + "," + mX + "|name:我的位置"
                    + "&destination=latlng:" + latitude + "," + longitude + "|name:" + "&mode=" + type
                    + "&referer=Autohome|GasStation"
                    + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            Intent intent = Intent.getIntent(url);
            startActivity(intent);
        } catch (URISyntaxException e) {
            Log.e("intent", e.getMessage());
        }
    }

    /**
     * 判断手机是否安装了某应用
     *
     * @param packageName
     * @return
     */
    public static boolean isAvilible(Context context, String packageName) {
        // Collects every installed package name and checks whether the list contains packageName;
        // a null package list gives false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Reopens the camera gate and hides the info window of the last clicked marker, if there
        // is one.
        isChange = false;
        if (markerReset != null) {
            markerReset.hideInfoWindow();
        }
    }

    /**
     * 定位
     */
    private AMapLocation mLocation;
    // mLocation, mPoint, mX (longitude) and mY (latitude) all come from the last fix whose error
    // code was 0; the doubles stay 0.0 until the first such fix. isLocation becomes true on a good
    // fix and is reset by the locate button.
    private boolean isLocation;//定位成功
    private LatLonPoint mPoint;
    private double mX;
    private double mY;

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map calls this once its location layer is enabled. The client is built and started
        // only when none exists; otherwise only the listener is swapped.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);

            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops and destroys the client and drops the reference, so the next activate builds a new
        // one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 定位回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Callbacks that arrive after deactivate are ignored because mListener is then null. Error
        // code 0 means a usable fix; any other code is only logged with its info.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mLocation = amapLocation;
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                mPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                mX = amapLocation.getLongitude();
                mY = amapLocation.getLatitude();
                if (!isLocation) {
                    isLocation = true;
                }
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Closes the gate before sending, so later camera moves send nothing until addMarkersToMap
        // or onMapClick reopen it. The query sends the camera centre as x (longitude) and y
        // (latitude), and only once a person is picked.
        if (!isChange) {
            isChange = true;
            if (!TextUtils.isEmpty(userMobile)) {
                HttpClientManager.getInstance().volleyRequest_GET(singleUrl + "&username=" + userMobile + "&x=" + cameraPosition.target.longitude + "&y=" + cameraPosition.target.latitude, 355, this);
            }
        }
    }


    @Override
    public void onClick(int position) {
        setLoadingDiaLog(true);
        userMobile = responlist.get(position).UserName;
        userName = responlist.get(position).Name;

        HttpClientManager.getInstance().volleyRequest_GET(singleUrl + "&username=" + userMobile + "&x=" + mX + "&y=" + mY, 355, this);
    }

    @Override
    public void onClickCancel(int position) {
        // Shows everyone again by copying every loaded person from responlist into markerlist,
        // clearing the map and redrawing.
        markerlist.clear();
        for (int i = 0; i < responlist.size(); i++) {
            markerlist.add(responlist.get(i));
        }
        aMap.clear();
        addMarkersToMap();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Code 357 responses carry a page of people and go to Bind; code 355 responses carry one
        // person's records and go to getData. Any other code only closes the dialog.
        setLoadingDiaLog(false);
        if (requestCode == 357)
            Bind(result);
        else if (requestCode == 355)
            getData(result);
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Closes the dialog and leaves reporting the failure to Config.
        setLoadingDiaLog(false);
        Config.setRequestFailureResponse(SignHistoryMapActivity.this, error);
    }

    // Page 1 clears the list and the map; later pages append to responlist, but markerlist holds
    // only the new page and the map keeps its old markers. For example, 50 rows on page 1 give 50
    // people and 50 markers; 20 more on page 2 give 70 people and 20 new markers with indices 0 to
    // 19, added beside the first 50. A non-200 status only shows msg.
    public void Bind(String result) {

        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (jsonobj.getIntValue("status") != 200) {
            ToastUtils.showShortCenterToast(SignHistoryMapActivity.this, jsonobj.getString("msg"));
        } else {
            JSONObject jsondata = JSON.parseObject(jsonobj.getString("data"));
            JSONArray rows = JSON.parseArray(jsondata.getString("rows"));
            if (rows != null) {
                if (pageIndex == 1) {
                    responlist.clear();
                    aMap.clear();
                }
                markerlist.clear();
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    if (obj != null) {
                        SignHistoryPeopleInfo entity = new SignHistoryPeopleInfo();
                        entity.id = obj.getIntValue("id");
                        entity.UserName = obj.getString("UserName");
                        entity.Name = obj.getString("Name");
                        entity.Img = obj.getString("Img");
                        entity.Longitude = obj.getDoubleValue("Longitude");
                        entity.Latitude = obj.getDoubleValue("Latitude");
                        responlist.add(entity);
                        markerlist.add(entity);
                    }
                }
            }
            responAdapter.notifyDataSetChanged();
            // The empty hint and the list swap visibility on every successful page, even when rows
            // is null.
            if (responlist.size() == 0) {
                no_signrecord.setVisibility(View.VISIBLE);
                responRecyv.setVisibility(View.GONE);
            } else {
                no_signrecord.setVisibility(View.GONE);
                responRecyv.setVisibility(View.VISIBLE);
            }
            addMarkersToMap();
        }
    }

    // Works only with a LinearLayoutManager and calls onLoadMore when the last fully visible
    // position is the final item and the count differs from the one at the last trigger. With 50
    // items and position 49 fully visible it fires and stores 50; later scrolls to 49 do nothing
    // until the count changes, to 70 for example. A page that adds no rows leaves the count
    // unchanged, so no further load fires.
    public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

        private int lastPosition, itemCount;
        private int lastItemCount;
        private LinearLayoutManager layoutManager;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            //只是用于LinearLayoutManager
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            } else {
                Log.e("OnLoadMoreListener", "The OnLoadMoreListener only support LinearLayoutManager");
                return;
            }
            // 计算最后一个完全可见的Item
            itemCount = layoutManager.getItemCount();
            lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();

            // 什么时候进行加载更多，取决于：
            // 1、最后一个可见的ItemPosition == itemCount - 1，说明在最下面
            // 2、上一页itemCount != 下一页itemCount，防止因为itemCount没有变化重复触发加载更多
            if (lastItemCount != itemCount && lastPosition == itemCount - 1) {
                // 最后一个item
                lastItemCount = itemCount;
                onLoadMore();
            }
        }

        /**
         * 加载更多回调
         */
        public abstract void onLoadMore();
    }

    // Replaces markerlist with one person's records, each marked isChose 1 with its IsException
    // value and the Avatar field as image, so layoutView numbers them. responlist and the list
    // stay as they were. With totalCount 3 the header reads the name, a space, timeStr, then 签到3次.
    // The jump row is shown and the map is redrawn with only these points; if rows is null the
    // previous markerlist is redrawn.
    public void getData(String results) {
        JSONObject jsonobj = Utils.jsonIsTrue(results);
        if (jsonobj.getIntValue("status") != 200) {
            ToastUtils.showShortCenterToast(SignHistoryMapActivity.this, jsonobj.getString("msg"));
        } else {
            JSONObject jsondata = JSON.parseObject(jsonobj.getString("data"));
            totalCount = jsondata.getIntValue("totalCount");
            JSONArray rows = JSON.parseArray(jsondata.getString("rows"));
            if (rows != null) {
                markerlist.clear();
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    if (obj != null) {
                        SignHistoryPeopleInfo entity = new SignHistoryPeopleInfo();
                        entity.isException = obj.getIntValue("IsException");
                        entity.isChose = 1;
                        entity.UserName = obj.getString("UserName");
                        entity.Name = obj.getString("Name");
                        entity.Img = obj.getString("Avatar");
                        entity.Longitude = obj.getDoubleValue("Longitude");
                        entity.Latitude = obj.getDoubleValue("Latitude");
                        markerlist.add(entity);
                    }
                }
            }
            history_tx.setText(userName + " " + timeStr + "签到" + totalCount + "次");
            sign_history_linear.setVisibility(View.VISIBLE);
            aMap.clear();
            addMarkersToMap();
        }
    }
}
