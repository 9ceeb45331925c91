/*
 * Shows a bottom-anchored dialog with three linked wheels for province, city and district, and
 * reports the chosen triple through a callback. showDayDialog first loads names from a JSON result
 * into a province list and two name-keyed maps. It then overrides the current names with saved
 * preferences and wires each wheel so that settling an upper level refreshes the levels below it.
 * Finally it preselects the saved entries and shows the dialog. The listeners, the preselection
 * loop and the confirm button all read and write the mCurrent* fields and isScroll. A second
 * loader builds the same list and maps from a bundled XML asset, adding suffixes to province and
 * city names.
 */
package com.mobile.cloudcubic.home.customer.addcustom.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.city.CityModel;
import com.mobile.cloudcubic.home.city.DistrictModel;
import com.mobile.cloudcubic.home.push.house.entity.ProvinceModel;
import com.mobile.cloudcubic.home.push.house.entity.XmlParserHandler;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.WheelView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class PCA3LevelLinkageUtils {
    /**
     * Recreated on each showDayDialog call and dismissed by the confirm button; public so the
     * caller can reach it through the returned instance.
     */
    public android.support.v7.app.AlertDialog dialog;
    /**
     * Province names in wheel order; each entry is also the exact key into mCitisDatasMap.
     */
    private ArrayList<String> mProvinceDatas = new ArrayList<>();
    /**
     * City name lists keyed by province name exactly as stored in mProvinceDatas, so a lookup with
     * any other spelling returns null.
     */
    private Map<String, ArrayList<String>> mCitisDatasMap = new HashMap<>();
    /**
     * District name lists keyed by city name only, so two cities with the same name share one key
     * and the later put wins.
     */
    private Map<String, ArrayList<String>> mDistrictDatasMap = new HashMap<>();
    /**
     * Zip codes keyed by raw district name; only the XML loader fills this map.
     */
    private Map<String, String> mZipcodeDatasMap = new HashMap<>();
    private String mCurrentProviceName;
    private String mCurrentCityName;
    /**
     * Starts as "" because the district wheel may have no entries, and the callback then receives
     * an empty district.
     */
    private String mCurrentDistrictName = "";
    private String mCurrentZipCode = "";
    /**
     * True while any wheel is being dragged and for 400 ms after it settles; the confirm button
     * ignores clicks while it is true.
     */
    private boolean isScroll;

    /**
     * Bound to the looper of the thread that builds this object; it runs the delayed re-enabling
     * of the confirm button.
     */
    private Handler handler = new Handler(Looper.myLooper());

    /**
     * Receives the three names when the user confirms.
     */
    public interface SelectPCAI {
        public void selectPCA(String proviceName, String cityName, String districtName);
    }


    /**
     * The context must be an Activity because it is cast for the preference read; result is the
     * JSON text that supplies the place names, and the method returns this so the caller can reach
     * dialog.
     */
    public PCA3LevelLinkageUtils showDayDialog(final Context context, final SelectPCAI timeI, String result) {
        dialog = new android.support.v7.app.AlertDialog.Builder(context, R.style.ActionSheetDialogStyle).create();
        // Data must be loaded before the wheels are given their lists below.
        initProvinceDatas(context, result);
        //填充对话框的布局
        final View v = LayoutInflater.from(context).inflate(R.layout.home_bottom_day_dialog, null);
        final WheelView wheelProvince = (WheelView) v.findViewById(R.id.wheelView_day);
        final WheelView wheelCity = (WheelView) v.findViewById(R.id.wheelView_hour);
        final WheelView wheelArea = (WheelView) v.findViewById(R.id.wheelView_time);
        final TextView confirmTv = (TextView) v.findViewById(R.id.tv_confirm);
        // Non-empty saved values replace the defaults set by the loader; empty or missing keys
        // leave those defaults in place.
        HashMap<String, String> linkage = SharePreferencesUtils.getBasePreferencesStrGroup((Activity) context, new String[]{"province", "city", "area"});
        if (!TextUtils.isEmpty(linkage.get("province"))) {
            mCurrentProviceName = linkage.get("province");
        }
        if (!TextUtils.isEmpty(linkage.get("city"))) {
            mCurrentCityName = linkage.get("city");
        }
        if (!TextUtils.isEmpty(linkage.get("area"))) {
            mCurrentDistrictName = linkage.get("area");
        }
        wheelProvince.setCyclic(false);
        wheelProvince.setData(mProvinceDatas);
        wheelProvince.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {
                isScroll = true;
                // While dragging, the confirm text is drawn in the same blue with alpha 0x50 to
                // show that it is inactive.
                confirmTv.setTextColor(Color.parseColor("#501F79FF"));
                try {
                    // Only the name changes during a drag; the lower wheels are refreshed once the
                    // drag ends.
                    mCurrentProviceName = mProvinceDatas.get(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void endSelect(int id, String text) {
                // The confirm button becomes usable again 400 ms after the wheel settles.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isScroll = false;
                        confirmTv.setTextColor(Color.parseColor("#1F79FF"));
                    }
                }, 400);
                try {
                    // Shows the chosen province's cities, or an empty list if it has none, then
                    // the first city's districts, and resets both wheels to index 0. If the
                    // province's city list is missing or empty, get(0) throws and the catch leaves
                    // the current names as they were. Example: settling on index 3 selects
                    // province 3, its city 0 and that city's district 0.
                    wheelCity.refreshData(mCitisDatasMap.get(mProvinceDatas.get(id)) == null ? new ArrayList<String>() : mCitisDatasMap.get(mProvinceDatas.get(id)));
                    wheelCity.setDefault(0);
                    wheelArea.refreshData(mDistrictDatasMap.get(mCitisDatasMap.get(mProvinceDatas.get(id)).get(0)) == null ? new ArrayList<String>() : mDistrictDatasMap.get(mCitisDatasMap.get(mProvinceDatas.get(id)).get(0)));
                    wheelArea.setDefault(0);
                    mCurrentProviceName = mProvinceDatas.get(id);
                    mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName).get(0);
                    // A city with no districts yields "" rather than throwing.
                    mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName) == null || mDistrictDatasMap.get(mCurrentCityName).isEmpty() ? "" : mDistrictDatasMap.get(mCurrentCityName).get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        wheelCity.setCyclic(false);
        wheelCity.setData(mCitisDatasMap.get(mCurrentProviceName));
        wheelCity.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {
                isScroll = true;
                confirmTv.setTextColor(Color.parseColor("#501F79FF"));
                try {
                    // Indexes into the current province's cities, so it relies on
                    // mCurrentProviceName having been updated by the province wheel.
                    mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName).get(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void endSelect(int id, String text) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isScroll = false;
                        confirmTv.setTextColor(Color.parseColor("#1F79FF"));
                    }
                }, 400);
                try {
                    // Same cascade as the province wheel, one level down: the district wheel shows
                    // the new city's districts and is reset to index 0.
                    wheelArea.refreshData(mDistrictDatasMap.get(mCitisDatasMap.get(mCurrentProviceName).get(id)) == null ? new ArrayList<String>() : mDistrictDatasMap.get(mCitisDatasMap.get(mCurrentProviceName).get(id)));
                    wheelArea.setDefault(0);
                    mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName).get(id);
                    mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName) == null || mDistrictDatasMap.get(mCurrentCityName).isEmpty() ? "" : mDistrictDatasMap.get(mCurrentCityName).get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        wheelArea.setCyclic(false);
        // The initial city and district lists come from the current names, which may be saved
        // values; the loop below replaces these lists once a saved name matches an entry.
        wheelArea.setData(mDistrictDatasMap.get(mCurrentCityName));
        wheelArea.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isScroll = false;
                        confirmTv.setTextColor(Color.parseColor("#1F79FF"));
                    }
                }, 400);
                try {
                    // An out-of-range index or a missing district list is caught, and the previous
                    // district is kept.
                    mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName).get(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void selecting(int id, String text) {
                isScroll = true;
                confirmTv.setTextColor(Color.parseColor("#501F79FF"));
                try {
                    mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName).get(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks during a drag, or within 400 ms after it, are dropped, so the callback
                // never receives names from a wheel that is still moving.
                if (!isScroll) {
                    timeI.selectPCA(mCurrentProviceName, mCurrentCityName, mCurrentDistrictName);
                    dialog.dismiss();
                }
            }
        });
        // Matching uses contains, so a saved name that is part of an entry counts as a match; for
        // example, saved "X" matches the stored "X省". The first matching entry wins, and each
        // inner level is searched only when the level above it has matched.
        for (int i = 0; i < mProvinceDatas.size(); i++) {
            if (!TextUtils.isEmpty(mCurrentProviceName) && (mProvinceDatas.get(i)).contains(mCurrentProviceName)) {//初始化时默认选中对应省份
                wheelProvince.setDefault(i);
                // Child lists are looked up with the matched entries, which replace the saved
                // names.
                mCurrentProviceName = mProvinceDatas.get(i);
                wheelCity.refreshData(mCitisDatasMap.get(mCurrentProviceName));
                // The city search assumes the matched province has an entry in mCitisDatasMap;
                // there is no null check here.
                for (int j = 0; j < mCitisDatasMap.get(mCurrentProviceName).size(); j++) {
                    if (!TextUtils.isEmpty(mCurrentCityName) && mCitisDatasMap.get(mCurrentProviceName).get(j).contains(mCurrentCityName)) {//初始化时默认选中对应市
                        wheelCity.setDefault(j);
                        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName).get(j);
                        wheelArea.refreshData(mDistrictDatasMap.get(mCurrentCityName));
                        // If no district matches, the district wheel keeps the list from
                        // refreshData and the current district is not changed.
                        for (int k = 0; k < mDistrictDatasMap.get(mCurrentCityName).size(); k++) {
                            if (!TextUtils.isEmpty(mCurrentDistrictName) && mDistrictDatasMap.get(mCurrentCityName).get(k).contains(mCurrentDistrictName)) {//初始化时默认选中对应区/县
                                wheelArea.setDefault(k);
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
        // Sets the confirm button to its active colour 400 ms after the dialog opens.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isScroll = false;
                confirmTv.setTextColor(Color.parseColor("#1F79FF"));
            }
        }, 400);
        dialog.setCanceledOnTouchOutside(true);
        // setContentView comes after show because showing the AlertDialog installs its own layout,
        // which would replace a view that was set earlier.
        dialog.show();
        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        // Pins the window to the bottom edge at full screen width, so it appears as a sheet.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        return PCA3LevelLinkageUtils.this;
    }

    /**
     * 初始化本地数据
     */
    private void initProvinceDatas(Context mContext) {
        // Parses the bundled province_base.xml with SAX and fills the same list and maps as the
        // JSON loader. Any failure, including a missing asset, is caught by the Throwable handler
        // at the end, and the collections keep whatever was added before the failure.
        AssetManager asset = mContext.getAssets();
        try {
            InputStream input = asset.open("province_base.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            List<ProvinceModel> provinceList = handler.getDataList();
            if (provinceList != null && !provinceList.isEmpty()) {
                // A province name that ends in 区 is kept as it is; the four named municipalities
                // get 市 appended, and every other name gets 省. The same rule is applied again in
                // the loop below, so the defaults match the stored keys.
                if (provinceList.get(0).getName().substring(provinceList.get(0).getName().length() - 1, provinceList.get(0).getName().length()).contains("区")) {
                    mCurrentProviceName = provinceList.get(0).getName();
                } else {
                    if (provinceList.get(0).getName().equals("北京") || provinceList.get(0).getName().equals("天津") || provinceList.get(0).getName().equals("上海") || provinceList.get(0).getName().equals("重庆")) {
                        mCurrentProviceName = provinceList.get(0).getName() + "市";
                    } else {
                        mCurrentProviceName = provinceList.get(0).getName() + "省";
                    }
                }
                List<CityModel> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    // Unlike the loop below, this default keeps a city name only when it ends in
                    // 市; a city name ending in 区 would get 市 appended here.
                    if (cityList.get(0).getName().substring(cityList.get(0).getName().length() - 1, cityList.get(0).getName().length()).contains("市")) {
                        mCurrentCityName = cityList.get(0).getName();
                    } else {
                        mCurrentCityName = cityList.get(0).getName() + "市";
                    }
                    List<DistrictModel> districtList = cityList.get(0).getDistrictList();

                    // Assumes the first city has at least one district; an empty list throws, the
                    // catch handles it, and no province is added to the list.
                    mCurrentDistrictName = districtList.get(0).getName();
                    mCurrentZipCode = districtList.get(0).getZipcode();
                }
            }
            // If the parser returned null, provinceList.size() throws here and the catch handles
            // it.
            for (int i = 0; i < provinceList.size(); i++) {
                // 遍历所有省的数据
                if (provinceList.get(i).getName().substring(provinceList.get(i).getName().length() - 1, provinceList.get(i).getName().length()).contains("区")) {
                    mProvinceDatas.add(provinceList.get(i).getName());
                } else {
                    if (provinceList.get(i).getName().equals("北京") || provinceList.get(i).getName().equals("天津") || provinceList.get(i).getName().equals("上海") || provinceList.get(i).getName().equals("重庆")) {
                        mProvinceDatas.add(provinceList.get(i).getName() + "市");
                    } else {
                        mProvinceDatas.add(provinceList.get(i).getName() + "省");
                    }
                }
                List<CityModel> cityList = provinceList.get(i).getCityList();
                ArrayList<String> cityNames = new ArrayList<>();
                for (int j = 0; j < cityList.size(); j++) {
                    // 遍历省下面的所有市的数据
                    if (cityList.get(j).getName().substring(cityList.get(j).getName().length() - 1, cityList.get(j).getName().length()).contains("市") || cityList.get(j).getName().substring(cityList.get(j).getName().length() - 1, cityList.get(j).getName().length()).contains("区")) {
                        cityNames.add(cityList.get(j).getName());
                    } else {
                        cityNames.add(cityList.get(j).getName() + "市");
                    }
                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();
                    ArrayList<String> distrinctNameArray = new ArrayList<>();
                    DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
                    for (int k = 0; k < districtList.size(); k++) {
                        // 遍历市下面所有区/县的数据
                        DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        // 区/县对于的邮编，保存到mZipcodeDatasMap
                        mZipcodeDatasMap.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        distrinctArray[k] = districtModel;
                        distrinctNameArray.add(districtModel.getName());
                    }
                    // 市-区/县的数据，保存到mDistrictDatasMap
                    mDistrictDatasMap.put(cityNames.get(j), distrinctNameArray);
                }
                // 省-市的数据，保存到mCitisDatasMap
                mCitisDatasMap.put(mProvinceDatas.get(i), cityNames);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据传入的JSON初始化数据
     */
    private void initProvinceDatas(Context mContext, String result) {
        // Expects {"status":200,"data":{"rows":[...]}} where each row is an object whose key is a
        // province name and whose value is an array of one-key city objects, each holding an array
        // of district names. Any other status leaves the collections empty, and parse errors are
        // caught at the end.
        try {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                String dataObj = jsonObject.getString("data");
                JSONArray rows = JSON.parseArray(JSON.parseObject(dataObj).getString("rows"));
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject objJson = JSON.parseObject(rows.getString(i));
                    if (objJson != null) {
                        // The name is taken from the key set's string form with the brackets
                        // removed, so a key set of [Name] gives "Name"; this works as a lookup key
                        // only when the object has a single key.
                        JSONArray objRows = objJson.getJSONArray(objJson.keySet().toString().replace("[", "").replace("]", ""));
                        if (i == 0) {//初始化第一个数据
                            // The first row supplies the default province; city and district
                            // defaults are overwritten on later iterations.
                            mCurrentProviceName = objJson.keySet().toString().replace("[", "").replace("]", "");
                        }
                        mProvinceDatas.add(objJson.keySet().toString().replace("[", "").replace("]", ""));
                        ArrayList<String> cityNames = new ArrayList<>();
                        for (int j = 0; j < objRows.size(); j++) {
                            JSONObject objJsonStr = JSON.parseObject(objRows.get(j).toString());
                            if (objJsonStr != null) {
                                JSONArray childObjRows = objJsonStr.getJSONArray(objJsonStr.keySet().toString().replace("[", "").replace("]", ""));
                                if (j == 0) {//初始化第一个数据
                                    mCurrentCityName = objJsonStr.keySet().toString().replace("[", "").replace("]", "");
                                }
                                cityNames.add(objJsonStr.keySet().toString().replace("[", "").replace("]", ""));
                                ArrayList<String> distrinctNameArray = new ArrayList<>();
                                for (int k = 0; k < childObjRows.size(); k++) {
                                    if (k == 0) {//初始化第一个数据
                                        // Each district element is stored through toString, so
                                        // non-string entries become their text form.
                                        mCurrentDistrictName = childObjRows.get(k).toString();
                                    }
                                    distrinctNameArray.add(childObjRows.get(k).toString());
                                }
                                // Indexes cityNames by j, which lines up with the JSON array only
                                // while no city object is null.
                                mDistrictDatasMap.put(cityNames.get(j), distrinctNameArray);
                            }
                        }
                        // The province name at index i is the key, so the wheel's position in
                        // mProvinceDatas maps directly to its city list.
                        mCitisDatasMap.put(mProvinceDatas.get(i), cityNames);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
