/*
 * Shows a bottom dialog that lets the user open a driving route to a company address in AMap or
 * Baidu Map. builder() inflates the layout and creates the dialog. getNavigationDialog() then
 * stores the coordinates and address and starts an asynchronous forward geocode of the address. On
 * a match, the callback replaces the stored latitude and longitude with the first result and calls
 * show(). Tapping a map icon dismisses the dialog, checks that the map app's package is installed
 * and starts an Intent built from the stored coordinates and address, while the close view only
 * dismisses. builder() must run before show() or dismiss(), because both swallow every exception,
 * so calling them first shows nothing.
 */
package com.mobile.cloudcubic.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class NavigationUtils implements View.OnClickListener {
    private Context mContext;
    private Dialog dialog;
    private Display display;
    private double latitude;
    private double longitude;
    private String companyAddress;
    private GeocodeSearch geocoderSearch;
    private ImageActi routeMinNavi;
    private ImageActi routeBaiNavi;
    private double mX;
    private double mY;
    private RelativeLayout navi_rela;
    private TextView navi_view;

    /**
     * Keeps the default display so show() can stretch the dialog window to its full width.
     */
    public NavigationUtils(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Wires all three tappable views to this object's onClick, which tells them apart by view id.
     * It returns this so the call can be chained with getNavigationDialog().
     */
    public NavigationUtils builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.navigation_layout, null);

        navi_rela=(RelativeLayout) view.findViewById(R.id.navi_rela);
        navi_view=(TextView) view
                .findViewById(R.id.navi_view);
        routeMinNavi=(ImageActi) view.findViewById(R.id.img_navi_item1);
        routeBaiNavi=(ImageActi) view.findViewById(R.id.img_navi_item2);
        routeMinNavi.setOnClickListener(this);
        routeBaiNavi.setOnClickListener(this);
        navi_view.setOnClickListener(this);
        // 定义Dialog布局和参数
        dialog = new Dialog(mContext, R.style.ShareStyle);
        dialog.setContentView(view);
        return this;
    }

    /**
     * The latitude and longitude passed in are only a starting value, because a successful geocode
     * overwrites them before the dialog appears. When the search fails, the dialog is never shown
     * and only a toast appears.
     */
    public NavigationUtils getNavigationDialog(double mX1,double mY1,double  latitude1,
                                               double longitude1, String companyAddress1) {
        this.mX=mX1;
        this.mY=mY1;
        this.latitude = latitude1;
        this.longitude = longitude1;
        this.companyAddress = companyAddress1;
        geocoderSearch = new GeocodeSearch(mContext);
        geocoderSearch
                .setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                        // Any result code other than 1000 is shown to the user as its raw number
                        // in a short toast.
                        if (rCode == 1000) {
                            if (result != null && result.getRegeocodeAddress() != null
                                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                                result.getRegeocodeAddress().getCity();
                                show();

                            } else {
                                Toast.makeText(mContext,R.string.no_result,Toast.LENGTH_SHORT).show() ;
                            }
                        } else {
                            Toast.makeText(mContext,String.valueOf(rCode),Toast.LENGTH_SHORT).show() ;
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult result, int rCode) {
                        // Only the first match is used even when the address yields several. With
                        // no match, a no-result toast appears and the dialog stays hidden.
                        if (rCode == 1000) {
                            if (result != null && result.getGeocodeAddressList() != null
                                    && result.getGeocodeAddressList().size() > 0) {
                                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                                // These writes feed comMinimapRoute and comBaiduRoute, which read
                                // the fields only when a map icon is tapped.
                                latitude = address.getLatLonPoint().getLatitude();
                                longitude = address.getLatLonPoint().getLongitude();

                                show();

                            } else {
                                Toast.makeText(mContext,R.string.no_result,Toast.LENGTH_SHORT).show() ;
                            }
                        } else {
                            Toast.makeText(mContext,String.valueOf(rCode),Toast.LENGTH_SHORT).show() ;
                        }
                    }
                });
        GeocodeQuery query = new GeocodeQuery(companyAddress, "");
        // The search is asynchronous, so this method returns before the callback fires and the
        // dialog is not yet showing when the caller gets the object back.
        geocoderSearch.getFromLocationNameAsyn(query);
        return this;
    }

    /**
     * 跳转高德地图路径规划
     */
    private void comMinimapRoute(String type) {
        // Builds an amapuri route-plan URI whose destination is the stored latitude and longitude
        // labelled with companyAddress, with the travel type from the caller (onClick passes "0").
        // A URI that Intent.getIntent cannot parse is logged and no activity starts.
        try {
            String url = "amapuri://route/plan/?sid=BGVIS1&slat=&slon=&sname=我的位置&did=BGVIS2&dlat="
                    + latitude + "&dlon=" + longitude + "&dname=" + companyAddress
                    + "&dev=1&t=" + type;
            Intent intent = Intent.getIntent(url);
            mContext.startActivity(intent);
        } catch (URISyntaxException e) {
            Log.e("intent", e.getMessage());
        }
    }

    /**
     * 跳转百度地图路径规划
     */
    public void comBaiduRoute(String type) {
        // Builds an intent: URI that Intent.getIntent turns into an Intent with the scheme and
        // package given after #Intent, so it is addressed to the Baidu Map package. The mode comes
        // from the caller, and onClick passes "driving".
        try {
            String url = "intent://map/direction?origin=latlng:" + "" + "," + "" + "|name:"
                    + "我的位置" + "&destination=latlng:" + latitude + "," + longitude
                    + "|name:" + companyAddress + "&mode=" + type
                    + "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            Intent intent = Intent.getIntent(url);
            mContext.startActivity(intent);
        } catch (URISyntaxException e) {
            Log.e("intent", e.getMessage());
        }
    }

    /**
     * 判断是否安装目标应用
     * 
     * @param context
     * @param packageName
     *            目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            // Copies every installed package name into a list and then checks membership. A null
            // package list leaves the name list empty, so the result is false.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    public void show() {
        try{
            navi_rela.setVisibility(View.VISIBLE);

            dialog.show();
            // The window attributes are changed after dialog.show(). Width is set to the full
            // display width and gravity to the bottom, so the dialog sits as a full-width sheet
            // along the bottom of the screen.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = display.getWidth(); // 设置宽度
            lp.gravity = Gravity.BOTTOM;
            dialog.getWindow().setAttributes(lp);
        }catch (Exception ex){}
    }

    public void dismiss() {
        try{
            // Hides the content row before dismissing, the reverse of show(), which makes the row
            // visible again.
            navi_rela.setVisibility(View.GONE);
            dialog.dismiss();
        }catch (Exception ex){}

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_view:
                dismiss();
                break;
            case R.id.img_navi_item1:
                // Each map branch dismisses first, so the dialog is gone whether the app launches
                // or the not-installed alert appears.
                dismiss();
                //高德
                boolean minmap = isAvilible(mContext, "com.autonavi.minimap");
                if (minmap) {
                    comMinimapRoute("0");
                } else {
                    DialogBox.alert(mContext,"未安装高德地图");
                }
                break;
            case R.id.img_navi_item2:
                dismiss();
                //百度
                boolean baidu = isAvilible(mContext, "com.baidu.BaiduMap");
                if (baidu) {
                    comBaiduRoute("driving");
                } else {
                    DialogBox.alert(mContext,"未安装百度地图");
                }
                break;
            default:
                break;
        }
    }
}
