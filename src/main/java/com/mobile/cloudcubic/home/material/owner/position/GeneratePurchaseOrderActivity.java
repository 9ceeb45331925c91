/*
 * Lets the user pick regions of an owner's material selection and create a purchase request from
 * them. init wires up a pull-to-refresh list and loads the regions (request 355), turning each row
 * into an AreaMaterial with its chooseRegion id and region name. Tapping a row toggles isChonse
 * and keeps selIds in step, and the confirm button posts the selected ids (request 20872). On
 * success it posts "mBottomMarking" on the EventBus and shows a dialog carrying an intent for the
 * new order's material list. Because the activity is registered on the EventBus, a posted
 * ArrayList<AreaMaterial> replaces the list contents.
 */
package com.mobile.cloudcubic.home.material.owner.position;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.owner.entity.AreaMaterial;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneratePurchaseOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private PullToRefreshScrollView mScrollView;
	private ListViewScroll mListScroll;
	private ArrayList<AreaMaterial> materials;
	private AreaMaterialAdapter mAdapter;
	private List<String> selIds;
	private Button queryBt;
	private int projectId;
	private int stageId;
	private int ownerRegionMaterialId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Registration here is paired with unregister in onDestroy, which keeps the bus from
		// delivering to a finished activity.
		EventBus.getDefault().register(this);
		// The shared layout includes an add-material view that this screen hides.
		findViewById(R.id.added_area_material).setVisibility(View.GONE);
		
		init();
		// Must follow init, because queryBt is assigned there.
		queryBt.setText("确认申购");
		
	}
	
	/**
	 * Copies the posted list into the field's own list, which is the list the adapter created in
	 * init holds, so notifyDataSetChanged shows the new rows.
	 */
	public void onEventMainThread(ArrayList<AreaMaterial> materials){
		this.materials.clear();
		this.materials.addAll(materials);
		if(null != mAdapter){
			mAdapter.notifyDataSetChanged();
		}else{
			mAdapter = new AreaMaterialAdapter(this, materials);
			if(null != mListScroll){
				mListScroll.setAdapter(mAdapter);
			}
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	// 加载控件
	private void init(){
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_area_material);
		mListScroll = (ListViewScroll) findViewById(R.id.listviewscroll_area_material_view);
		queryBt = (Button) findViewById(R.id.query_area_material_view_bt);
		// ListView空视图
		ScrollConstants.setListViewEmpty(mListScroll, this);
		// PullToRefreshScrollView属性设置
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		// Pull-down reloads the regions. Pull-up only ends the refresh animation, because the list
		// is fetched in a single request.
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
			}
			
		});
		// item的点击事件
		mListScroll.setOnItemClickListener(this);
		queryBt.setOnClickListener(this);
		
		// The adapter shares this list object, so clearing or adding to materials and then
		// notifying the adapter updates the view without creating a new adapter.
		materials = new ArrayList<>();
		selIds = new ArrayList<>();
		mAdapter = new AreaMaterialAdapter(this, materials);
		mListScroll.setAdapter(mAdapter);
		
		projectId = getIntent().getIntExtra("projectId", 0);
		stageId = getIntent().getIntExtra("stageId", 0);
		ownerRegionMaterialId = getIntent().getIntExtra("ownerRegionMaterialId", 0);
		
		// 获取数据
		getData();
	}
	
	// 获取数据
	private void getData(){
		// Request code 355 routes the reply to the region-list branch of onSuccess.
		_Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonsedRegionListnew&stageId="+
					stageId+"&projectId="+projectId, 355, this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_material_owner_area_material_view);
	}

	@Override
	protected String setTitleString() {
		return "选择品类";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {}

	@Override
	public void onSuccess(String result, int code) {
		// Any reply whose status is not 200 shows its message and stops here, whatever the request
		// code.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
		if(jsonIsTrue.getIntValue("status") != 200){
			DialogBox.alert(this, jsonIsTrue.getString("msg"));
			mScrollView.onRefreshComplete();
			return;
		}
		// A reload empties selIds, so it refills only from taps or from rows drawn as chosen.
		if(code == 355){
			if(null != materials && materials.size() > 0){
				materials.clear();
			}
			selIds.clear();
			// Rows are read from data.rows. chooseRegion becomes the id later sent in idstr.
			JSONObject obj = JSON.parseObject(JSON.parseObject(result).getString("data"));
			JSONArray jsonArray = JSON.parseArray(obj.getString("rows"));
			if(null != jsonArray && jsonArray.size() > 0){
				JSONObject jsonObject;
				AreaMaterial material;
				for(int i = 0; i< jsonArray.size(); i++){
					jsonObject = JSON.parseObject(jsonArray.get(i).toString());
					material = new AreaMaterial();
					material.ID = jsonObject.getString("chooseRegion");
					material.areaName = jsonObject.getString("regionname");
					materials.add(material);
				}
			}
			mAdapter.notifyDataSetChanged();
			
		}else if(code == 20872){
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			ToastUtils.showShortToast(this, jsonObject.getString("msg"));
			EventBus.getDefault().post("mBottomMarking");
			
			// The new order's id comes from data.id and is passed with state 0 to the material
			// list. The intent is handed to DialogBox.alertIntent along with the reply message.
			try { // 申购成功打开材料清单页
			    JSONObject jo = JSON.parseObject(jsonObject.getString("data"));
				Intent intent = new Intent(this, PurchaseMaterialListActivity.class);
				intent.putExtra("projectId", projectId);
				intent.putExtra("orderId", jo.getIntValue("id"));
				intent.putExtra("state", 0);//  材料清单状态： 未申购已申购
				DialogBox.alertIntent(this, jsonObject.getString("msg"), intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else if(code == 732){
			ToastUtils.showShortToast(this, JSON.parseObject(result).getString("msg"));
			
			// 获取数据
			getData();
		}
		
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, obj);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.query_area_material_view_bt:// 确定申购
			
			// An empty selection shows a toast and sends nothing.
			if(selIds != null){
				if(selIds.size() <= 0){
					ToastUtils.showShortToast(GeneratePurchaseOrderActivity.this, "最少要选择一项");
					return;
				}
			}
			// Ids are wrapped in commas on both sides, for example ["12","15"] gives ",12,15,".
			String selectIds = ",";
			for (int i = 0; i < selIds.size(); i++) {
				selectIds = selectIds + selIds.get(i)+",";
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("idstr",selectIds);
			Log.i("TAG", "被选中的ID:"+selectIds);
			setLoadingDiaLog(true);
			// The query string carries the project, stage and selection ids with ispackage=0. The
			// selected region ids go in the POST body.
			_Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=createrequstorder&ispackage=0"+
					"&projectId="+projectId+"&stageid="+stageId+"&ownerRegionMaterialId="+ownerRegionMaterialId, 20872, map, this);
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Toggles the row and mirrors the change in selIds. The contains checks keep each id in
		// the list at most once.
		if(materials.get(position).isChonse == 0){
			materials.get(position).isChonse = 1;
			if(!selIds.contains(materials.get(position).ID)){
				selIds.add(materials.get(position).ID);
			}
		}else{
			materials.get(position).isChonse = 0;
			if(selIds.contains(materials.get(position).ID)){
				selIds.remove(materials.get(position).ID);
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * getItem returns null and getItemId returns 0, so onItemClick reads rows by position from
	 * materials.
	 */
	class AreaMaterialAdapter extends BaseAdapter{

		private Context mContext;
		private List<AreaMaterial> materials;
		private LayoutInflater mInflater; 
		public AreaMaterialAdapter(Context mContext,List<AreaMaterial> materials){
			super();
			this.mContext = mContext;
			this.materials = materials;
			mInflater = LayoutInflater.from(mContext);
		}
		@Override
		public int getCount() {
			return materials == null ? 0 : materials.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder mViewHolder = null;
			if(null == convertView){
				convertView = mInflater.inflate(R.layout.home_material_owner_area_material_list_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.isCheckedIv = (ImageView) convertView.findViewById(R.id.ischecked_iv_item);
				mViewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv_item);
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			mViewHolder.nameTv.setText(materials.get(position).areaName);
			// Drawing a chosen row also adds its id to selIds, so rows that arrive already marked
			// through an EventBus list are included once they are rendered.
			if(materials.get(position).isChonse == 1){
				mViewHolder.isCheckedIv.setImageResource(R.drawable.selected_work);
				if(!selIds.contains(materials.get(position).ID)){
					selIds.add(materials.get(position).ID);
				}
			}else{
				mViewHolder.isCheckedIv.setImageResource(R.drawable.uncheck_work);
			}
			return convertView;
		}

		class ViewHolder{
			private TextView nameTv;
			private ImageView isCheckedIv;
		}
	}

}
