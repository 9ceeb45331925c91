/*
 * Lets the user pick a property (楼盘) from a paged server list, or create one, and returns the
 * choice to the caller with result code 293. Request 355 loads pages of Config.pageSize: a search
 * or pull-down restarts at page 1, and pull-up fetches the next page. onSuccess clears mList only
 * when pageIndex is 1, so later pages append. Creating goes through the dialog from builder(),
 * which assigns nameEt, checkPca and detailsAddress, so the dialog's clicks in onClick depend on
 * it having run. Submitting posts request 732, either directly or after an asynchronous geocode of
 * a typed address.
 */
package com.mobile.cloudcubic.home.customer.news.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.department.ChoiseMapAddressActivity;
import com.mobile.cloudcubic.home.customer.addcustom.entity.PropertiesEntity;
import com.mobile.cloudcubic.home.customer.addcustom.utils.PCA3LevelLinkageUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择楼盘地址
 */
public class RealEstateAddressActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PCA3LevelLinkageUtils.SelectPCAI,
		GeocodeSearch.OnGeocodeSearchListener {
	private ListViewScroll gencenter_list;
	private PullToRefreshScrollView mScrollView;
	// 添加楼盘名称控件
	private EditText nameEt;
	// 选择省市区
	private TextView checkPca;

	private View mCheckAddressView;
	// 输入地址
	private EditText detailsAddress;

	private SearchView searchView;

	private PCA3LevelLinkageUtils mPCA;
	private Dialog mDialog;

	private Button mAddAddress;

	/** 为0时隐藏添加楼盘按钮 */
	private int isAddProperName;
	/** 是否手动输入了地址 */
	private boolean isInput;

	/**
	 * The same list object is handed to mAdapter, so rows added or cleared here appear once
	 * notifyDataSetChanged runs.
	 */
	private List<PropertiesEntity> mList = new ArrayList<PropertiesEntity>();
	private RealEstateAdapter mAdapter;

	/**
	 * Page sent with the next list request; while it is 1 the response replaces mList instead of
	 * appending to it.
	 */
	private int pageIndex = 1;
	/** 当前搜索关键字 */
	private String keyWord = "";
	/**
	 * Coordinates of the property being added, filled by the map picker result or by geocoding;
	 * they are returned only in the result intent, not in the add request.
	 */
	private double latitude;
	private double longitude;
	private String url;
	/** 省市区是否必填 */
	private int ismust;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		// A caller that sends no extra gets 0, which hides the add button below.
		isAddProperName = getIntent().getIntExtra("isAddProperName", 0);

		url = "/mobileHandle/client/myclientadd.ashx?action=propertyname";

		searchView = ((SearchView) findViewById(R.id.search_view));
		searchView.setHint("搜索楼盘名称");
		searchView.setHintImage(R.drawable.serach3);

		mAddAddress = ((Button) findViewById(R.id.add_address));
		if (isAddProperName == 0) {
			mAddAddress.setVisibility(View.GONE);
		}
		mAddAddress.setOnClickListener(this);
		gencenter_list = ((ListViewScroll) findViewById(R.id.gencenter_list));

		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down clears both the search box and keyWord, so the reloaded page 1 is
				// unfiltered and later pull-ups stay unfiltered too.
				searchView.setClear();
				keyWord = "";
				setLoadingDiaLog(true);
				pageIndex = 1;
				Map<String, String> params = new HashMap<String, String>();
				params.put("KeyWord", "");
				setLoadingDiaLog(true);
				_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, RealEstateAddressActivity.this);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				// Next pages send the last search term as KeyWord.
				pageIndex++;
				Map<String, String> params = new HashMap<String, String>();
				params.put("KeyWord", keyWord);
				setLoadingDiaLog(true);
				_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, RealEstateAddressActivity.this);
			}
		});
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String editcon) {
				pageIndex = 1;
				Map<String, String> params = new HashMap<String, String>();
				// The search text may carry a "&keyword=" prefix; stripping it turns
				// "&keyword=abc" into "abc". The result is kept in keyWord so pull-up pages reuse
				// the same filter.
				keyWord = editcon.replace("&keyword=", "");
				params.put("KeyWord", keyWord);
				_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, RealEstateAddressActivity.this);
			}
		});
		mAdapter = new RealEstateAdapter(this, mList);
		gencenter_list.setAdapter(mAdapter);
		gencenter_list.setOnItemClickListener(this);
		setLoadingDiaLog(true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("KeyWord", "");
		// First load: page 1 with an empty keyword, handled by the 355 branch of onSuccess.
		_Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, RealEstateAddressActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_added_area_name_dialog:
			mDialog.cancel();
			break;
		case R.id.check_pca_tx:
			setLoadingDiaLog(true);
			// The area data is requested on every tap; the 357 branch builds the picker once and
			// afterwards only reshows its dialog.
			_Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=addresslist", 357, this);
			break;
		case R.id.check_address_view:
			// 选择地址，返回地址经纬度以及经纬度转换后的地址
			startActivityForResult(new Intent(this, ChoiseMapAddressActivity.class).putExtra("inputAddress", detailsAddress.getText().toString()), 403);
			break;
		case R.id.query_added_area_name_dialog:
			// The name is checked before either submit path, so neither geocoding nor the post
			// runs without it.
			if (TextUtils.isEmpty(nameEt.getText().toString().trim())) {
				ToastUtils.showShortToast(this, "楼盘名称不能为空");
				return;
			}
			// A typed, non-empty address is geocoded first, and onGeocodeSearched then does the
			// ismust check and the post. An address chosen on the map leaves isInput false, so it
			// skips this branch and keeps the picker's coordinates.
			if (isInput && !TextUtils.isEmpty(detailsAddress.getText().toString())) {
				GeocodeSearch geocoderSearch = new GeocodeSearch(this);
				geocoderSearch.setOnGeocodeSearchListener(this);
				GeocodeQuery query = new GeocodeQuery(detailsAddress.getText().toString().trim(), "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode用于缩小地址查询的范围
				geocoderSearch.getFromLocationNameAsyn(query);
			} else {
				Map<String, String> map = new HashMap<String, String>();
				if (ismust == 1 && checkPca.getText().toString().length() == 0) {
					ToastUtils.showShortCenterToast(this, "请选择省市区");
				} else {
					// "广东/深圳/南山" splits into three parts and fills province, city and county.
					// Empty text splits into one empty part, so none of the three keys is sent.
					String[] pcc = checkPca.getText().toString().split("/");
					map.put("propertyName", nameEt.getText().toString());
					if (pcc.length == 3) {
						map.put("province", pcc[0]);
						map.put("city", pcc[1]);
						map.put("county", pcc[2]);
					}
					_Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadd.ashx?action=addproperty", 732, map, this);
				}
			}
			break;
		case R.id.add_address:
			// 添加楼盘地址
			builder();
			break;

		default:
			break;
		}

	}

	/**
	 * 初始化Dialog
	 */
	private void builder() {
		// Each call inflates fresh views and reassigns nameEt, checkPca and detailsAddress, so a
		// reopened dialog starts empty.
		View convertview = LayoutInflater.from(this).inflate(R.layout.home_customer_news_added_realestate_address_dialog, null);
		try {
			LinearLayout realestateLinear = (LinearLayout) convertview.findViewById(R.id.content_added_area_name_dialog);
			DynamicView.dynamicSizeLinear(Utils.getUISize(this, 0.85), ViewGroup.LayoutParams.WRAP_CONTENT, realestateLinear);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView closeIv = (ImageView) convertview.findViewById(R.id.close_added_area_name_dialog);
		nameEt = (EditText) convertview.findViewById(R.id.name_added_area_name_dialog);
		checkPca = (TextView) convertview.findViewById(R.id.check_pca_tx);
		// ismust comes from the latest list response; when it is 0, the required marker next to
		// the area picker is hidden.
		if (ismust == 0) {
			convertview.findViewById(R.id.ismust_tx).setVisibility(View.GONE); // 省市、区非必填
		}
		detailsAddress = (EditText) convertview.findViewById(R.id.input_details_address_edit);
		detailsAddress.addTextChangedListener(new AttTextWatcher());
		mCheckAddressView = convertview.findViewById(R.id.check_address_view);
		checkPca.setOnClickListener(this);
		mCheckAddressView.setOnClickListener(this);
		Button query = (Button) convertview.findViewById(R.id.query_added_area_name_dialog);
		mDialog = new Dialog(this, R.style.AlertDialogStyle);
		mDialog.setContentView(convertview);
		// Back presses and outside touches cannot dismiss the dialog; only the close icon or a
		// successful add cancels it.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		closeIv.setOnClickListener(this);
		query.setOnClickListener(this);
	}

	/**
	 * 经纬度转换为地址的回调
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// A result with code 1000 and a formatted address takes its coordinates from the query
		// point; otherwise the earlier latitude/longitude stay. The post that follows is sent in
		// every case and skips the ismust check.
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				latitude = result.getRegeocodeQuery().getPoint().getLatitude();
				longitude = result.getRegeocodeQuery().getPoint().getLongitude();
			}
		}
		Map<String, String> map = new HashMap<String, String>();
		String[] pcc = checkPca.getText().toString().split("/");
		map.put("propertyName", nameEt.getText().toString());
		if (pcc.length == 3) {
			map.put("province", pcc[0]);
			map.put("city", pcc[1]);
			map.put("county", pcc[2]);
		}
		_Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadd.ashx?action=addproperty", 732, map, this);
	}

	/**
	 * 地址转换为经纬度的回调
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only code 1000 with at least one match updates the coordinates, taken from the first
		// match. A failed lookup still falls through to the submit below with the previous values.
		if (rCode == 1000) {
			if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				latitude = address.getLatLonPoint().getLatitude();
				longitude = address.getLatLonPoint().getLongitude();
			}
		}
		// The required-area check is repeated here because the typed-address path reaches this
		// callback instead of the else branch in onClick.
		if (ismust == 1 && checkPca.getText().toString().length() == 0) {
			ToastUtils.showShortCenterToast(this, "请选择省市区");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			String[] pcc = checkPca.getText().toString().split("/");
			map.put("propertyName", nameEt.getText().toString());
			if (pcc.length == 3) {
				map.put("province", pcc[0]);
				map.put("city", pcc[1]);
				map.put("county", pcc[2]);
			}
			_Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadd.ashx?action=addproperty", 732, map, this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the map picker's reply (request 403, result 339) is handled; other results are
		// ignored.
		if (requestCode == 403 && resultCode == 339) {
			latitude = data.getDoubleExtra("latitude", 0);
			longitude = data.getDoubleExtra("longitude", 0);
			detailsAddress.setText(data.getStringExtra("address"));
			Utils.setEditCursorLast(detailsAddress);
			// Reset after setText, because setText fires AttTextWatcher and sets isInput true.
			// Without the reset, submitting would geocode the text and overwrite the picker's
			// coordinates.
			isInput = false;
		}
	}

	@Override
	public void selectPCA(String province, String city, String area) {
		// The "province/city/county" format written here is the one the submit paths split on "/"
		// and expect in three parts.
		checkPca.setText(new StringBuilder().append(province).append("/").append(city).append("/").append(area)
				.toString());
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_realestateaddress_activity);
	}

	@Override
	protected String setTitleString() {
		return "选择楼盘地址";
	}

	@Override
	protected void onBackClick(View v) {
		this.finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Any response from the server first stops the loading dialog and the pull refresh,
		// whatever its code.
		if (code == 355) { // 获取楼盘列表
			JSONObject jsonobj = Utils.jsonIsTrue(result);
			if (jsonobj.getIntValue("status") == 200) {
				if (pageIndex == 1) {
					mList.clear();
				}
				JSONObject data = JSON.parseObject(jsonobj.getString("data"));
				// Read on every page, so the dialog's required-area rule follows the most recent
				// list response.
				ismust = data.getIntValue("ismust");

				JSONArray row = JSON.parseArray(data.getString("rows"));
				if (row != null) {
					for (int i = 0; i < row.size(); i++) {
						JSONObject obj = JSON.parseObject(row.get(i).toString());
						if (obj != null) {
							PropertiesEntity entity = new PropertiesEntity();
							entity.id = obj.getIntValue("id");
							entity.propterName = obj.getString("propterName");
							entity.province = obj.getString("province");
							entity.city = obj.getString("city");
							entity.county = obj.getString("county");
							try {
								// A row's "y" becomes latitude and "x" longitude; an empty or
								// missing value becomes 0.
								entity.latitude = TextUtils.isEmpty(obj.getString("y")) ? 0 : obj.getDoubleValue("y");
								entity.longitude = TextUtils.isEmpty(obj.getString("x")) ? 0
										: obj.getDoubleValue("x");
							}catch (Exception e){
								e.printStackTrace();
							}
							entity.propterAddress = obj.getString("projectAddress");
							mList.add(entity);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			} else {
				DialogBox.alert(this, jsonobj.getString("msg"));
			}
		} else if (code == 732) { // 添加楼盘
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				Intent intt = new Intent();
				// The result carries the server-assigned id plus the coordinates and texts from
				// the dialog, so the caller gets the same keys as from onItemClick.
				intt.putExtra("projectNameId", jsonObject.getIntValue("id"));
				intt.putExtra("projectName", nameEt.getText().toString());
				intt.putExtra("latitude", latitude);
				intt.putExtra("longitude", longitude);
				intt.putExtra("pca", checkPca.getText().toString().trim());
				intt.putExtra("projectAddress", detailsAddress.getText().toString().trim());
				setResult(293, intt);
				if (mDialog != null) {
					mDialog.cancel();
				}
				finish();
			} else {
				ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
			}
		} else if (code == 357) { // 获取省市区数据
			try {
				// The first response builds the picker from the area data; later responses reuse
				// the existing dialog and ignore the new data.
				if (mPCA == null) {
					mPCA = new PCA3LevelLinkageUtils().showDayDialog(this,
							this, result);
				} else if (mPCA.dialog != null) {
					mPCA.dialog.show();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, obj);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intt = new Intent();
		intt.putExtra("projectNameId", mList.get(position).id);
		intt.putExtra("latitude", mList.get(position).latitude);
		intt.putExtra("longitude", mList.get(position).longitude);
		// Rebuilt in the same "province/city/county" form that selectPCA writes, so the caller
		// sees one pca format from either path.
		intt.putExtra("pca", new StringBuilder().append(mList.get(position).province)
				.append("/").append(mList.get(position).city).append("/")
				.append(mList.get(position).county).toString());
		intt.putExtra("projectName", mList.get(position).propterName);
		// A null address is returned as "", so the caller never receives null for projectAddress.
		intt.putExtra("projectAddress", TextUtils.isEmpty(mList.get(position).propterAddress) ? "" : mList.get(position).propterAddress);
		setResult(293, intt);
		finish();
	}

	private class AttTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit, including programmatic setText, marks the address as typed, and the next
			// submit will then geocode it.
			isInput = true;
		}

	}

	private class RealEstateAdapter extends BaseAdapter {

		private Activity mContext;
		private List<PropertiesEntity> mList;

		public RealEstateAdapter(Activity context, List<PropertiesEntity> mList) {
			this.mContext = context;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater
						.from(parent.getContext())
						.inflate(
								R.layout.home_project_change_projectchange_process_item,
								null);
				ViewHolder holder = new ViewHolder();
				holder.name = ((TextView) convertView.findViewById(R.id.name_tx));
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// Province, city, county and name are joined without separators. A null field appends
			// the text "null", as StringBuilder does for null strings.
			holder.name.setText(new StringBuilder().append(mList.get(position).province)
					.append(mList.get(position).city).append(mList.get(position).county)
					.append(mList.get(position).propterName).toString());
			return convertView;
		}

		class ViewHolder {
			public TextView name;
		}
	}
}
