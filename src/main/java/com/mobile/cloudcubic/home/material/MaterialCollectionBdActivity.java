/*
 * Shows a paged, searchable list of materials fetched from the server, with three filter panels
 * that narrow the query: a brand tree, a category tree and a flat list of commConfig entries.
 * onCreate builds the base URL from the intent bundle and starts two requests, the material list
 * (code 355) and the filter data (code 732); onSuccess routes each response by code to Bind or
 * BindType1. The filter state lives in bid, cid, lostid and keyword, and getData reads it on every
 * call. Each filter change resets pageIndex to 1 before calling getData, so Bind replaces the list
 * instead of appending. isScreen1 to isScreen3 record which tab opened the shared filter panel, so
 * a second tap on the same tab closes it.
 */
package com.mobile.cloudcubic.home.material;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.material.purchase.AddMaterialsActivity;
import com.mobile.cloudcubic.home.material.purchase.BillSipnner;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.GeneralTab;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 材料库
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MaterialCollectionBdActivity extends BaseObjectActivity implements View.OnClickListener, AdapterView.OnItemClickListener, GeneralTab.onTabCick {
	private PullToRefreshScrollView mScrollView;
	private ListViewScroll gencenter_list;
	// pageIndex is 1-based: pull-up increments it, and every other reload sets it back to 1. num
	// and id come from the intent's "data" bundle.
	private int pageIndex = 1,num,id;
	// keyword is either empty or a complete "&keyword=..." fragment, which getData appends as it
	// stands.
	private String url,keyword="";
	private SearchView searchView;
	private MatCollectAdapter  adapter;

	// setStrat is the same list object the adapter holds, and Bind changes it in place, so it must
	// not be reassigned after the adapter is created.
	private List<MatCollect> setStrat;
	private List<BillSipnner> auxiliaryList = new ArrayList<BillSipnner>();
	
	/**筛选*/
	private ListView mChildList,mBrandList,mTypeList;
	private TreeListViewAdapter mBrandAdapter,mTypeAdapter;
	private GeneralTab tabBtn;
	private View mViewList;
	private RelativeLayout mListRela;
	//用户
	private ChangeScreenAdapter mScreenUserAdapter;
	private ArrayList<ChangeScreen> mUserList=new ArrayList<ChangeScreen>();
	// Each flag is 1 when the last tap on that tab opened the filter panel, and 0 otherwise.
	private int isScreen1;
	private int isScreen2;
	private int isScreen3;
	// An empty string means no filter. These values go into the query string as they are, so an
	// empty filter sends an empty parameter.
	private String bid="",cid="",lostid="";
	//树节点数据
	private List<FrameWork> mDatas=new ArrayList<FrameWork>();
	private List<FrameWork> mDatas1=new ArrayList<FrameWork>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		
		// A non-empty "title" extra replaces the default title returned by setTitleString.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
			setTitleContent(getIntent().getStringExtra("title"));
		}
		Bundle data=getIntent().getBundleExtra("data");
		num=data.getInt("num");
		// When num is 1, the base URL is pinned to the category id passed in, before any filter
		// parameters are added.
		if(num==1){
			id=data.getInt("id");
			url="/mobileHandle/materialapply/goodsdictionary.ashx?action=listv1&categoryId="+id;
		}else{
			url="/mobileHandle/materialapply/goodsdictionary.ashx?action=listv1";
		}
		
		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setHintImage(R.drawable.serach3);
		searchView.setOnSearchClick(new SearchView.onSearch() {

			@Override
			public void startSearch(String editcon) {
				// The old rows are cleared at once, so the previous results disappear while the
				// search request runs.
				setStrat.clear();
				setLoadingDiaLog(true);
				try {
					// Removing any literal "&keyword=" from the typed text keeps the stored
					// fragment to a single prefix.
					keyword = "&keyword=" + URLEncoder.encode(editcon.replace("&keyword=", ""), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				pageIndex = 1;
				// The search text is encoded and appended after the page index as "&keyword=". It
				// is stored in keyword so that later page loads from getData repeat the same search.
				getData();
			}
		});
		searchView.setHint("请输入编号，名称，型号等");
		
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		
		setOperationImage(R.mipmap.icon_all_add);
		
		setStrat = new ArrayList<MatCollect>();
		adapter = new MatCollectAdapter(this, setStrat);
		gencenter_list.setAdapter(adapter);
		gencenter_list.setOnItemClickListener(this);
		
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {


			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down clears only the search text. The brand, category and commConfig
				// filters in bid, cid and lostid stay applied.
				searchView.setClear();
				keyword="";
				pageIndex = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// pageIndex is above 1 here, so Bind appends the next page to the existing rows.
				pageIndex++;
				getData();
			}
		});
		
		tabBtn =(GeneralTab) findViewById(R.id.tabBtn_view);
		tabBtn.setContent("全部品牌","全部分类","材料大类");
		tabBtn.setClearStyle();
		tabBtn.setOnTabClick(this);
		
		// initScreenView must run first because it assigns mChildList, which the next lines give
		// an adapter.
		initScreenView();
		mScreenUserAdapter=new ChangeScreenAdapter(this, mUserList);
		mChildList.setAdapter(mScreenUserAdapter);
		
	
		// Both requests are in flight together, and their responses reach onSuccess separately,
		// told apart by code.
		getData();
		_Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlistbytree&isStorage=1", 732, this);
	}
	
	/**分类筛选*/
	private void initScreenView() {
		mListRela=(RelativeLayout)findViewById(R.id.material_list_rela);
		mBrandList=(ListView)findViewById(R.id.material_brand_list);
		mTypeList=(ListView)findViewById(R.id.material_type_list);
		mChildList=(ListView)findViewById(R.id.material_addrees_list);
		mViewList=findViewById(R.id.material_list_view);
		mViewList.setOnClickListener(this);
		mChildList.setOnItemClickListener(this);
	}



	// Builds the list request from the current state. Example: pageIndex 2, empty keyword, cid "5"
	// and empty bid and lostid give url + "&pageSize=" + Config.pageSize +
	// "&pageindex=2&category=5&brandInfo=&commconfigId=&categoryId=5&brandId=". cid and bid are
	// each sent under two parameter names.
	private void getData(){
		setLoadingDiaLog(true);
		//材料库
		_Volley().volleyRequest_GET(url + "&pageSize=" + Config.pageSize+"&pageindex="+pageIndex+keyword
				+"&category="+cid+"&brandInfo="+bid+"&commconfigId="+lostid+
				"&categoryId="+cid+"&brandId="+bid, 355, this);
	}

	@Override
	public void onSuccess(String result, int code) {
		// Every response, including the filter data and the permission check, hides the loading
		// dialog and ends any pull-to-refresh animation.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// A 357 response with status 200 opens AddMaterialsActivity with request code 355, which
		// onActivityResult checks when that screen returns.
		if(code==357){
			JSONObject jsonobj= Utils.jsonIsTrue(result);
			if(jsonobj.getIntValue("status")==200){
				Intent intent = new Intent(MaterialCollectionBdActivity.this, AddMaterialsActivity.class);
				startActivityForResult(intent, 355);
			}else{
				DialogBox.alert(MaterialCollectionBdActivity.this, jsonobj.getString("msg"));
			}
		}else if(code==355){
			JSONObject josnobj= Utils.jsonIsTrue(result);
			if(josnobj.getIntValue("status")==200){
				Bind(result);
			}else{
				DialogBox.alert(MaterialCollectionBdActivity.this, josnobj.getString("msg"));
			}
		}else if(code==732){
			JSONObject josnobj= Utils.jsonIsTrue(result);
			if(josnobj.getIntValue("status")==200){
				BindType1(result);
			}else{
				DialogBox.alertFins(MaterialCollectionBdActivity.this, josnobj.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Failures are handled the same way for all request codes.
		Config.setRequestFailure(MaterialCollectionBdActivity.this, obj);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_material_matercollection_main);
	}

	@Override
	protected String setTitleString() {
		return "材料库";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		setLoadingDiaLog(true);
		// The add button first asks the server for permission; onSuccess opens the add screen only
		// on status 200.
		_Volley().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkiscreategoods", 357, this);
	}

	@Override
	protected void onIntentClick1(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list reloads from the first page only when the add screen returns result code 293
		// for request 355.
		if (requestCode == 355 && resultCode == 293) {
			pageIndex = 1;
			getData();
		}
	}

	// One material row. It is built once in Bind and only read afterwards. repertoryBlance is kept
	// as the string received and is shown unchanged.
	private class MatCollect {
		private int id;
		private String goodsName;
		private String j_number;
		private String spec;
		private String categoryName;
		private String repertoryBlance;

		public int getId() {
			return id;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public String getJ_number() {
			return j_number;
		}

		public String getSpec() {
			return spec;
		}

		public String getCategoryName() {
			return categoryName;
		}
		public String getRepertoryBlance(){
			return repertoryBlance;
		}

		public MatCollect(int id, String goodsName, String j_number,
				String spec, String categoryName,String repertoryBlance) {
			super();
			this.id = id;
			this.goodsName = goodsName;
			this.j_number = j_number;
			this.spec = spec;
			this.categoryName = categoryName;
			this.repertoryBlance=repertoryBlance;
		}
	}
	
	// Reads data.rows from the response. On page 1 the rows replace the list, and on later pages
	// they are appended. If rows is missing, nothing is added, though page 1 still clears the
	// list. Null entries are skipped, and getIntValue gives 0 when "id" is absent.
	public void Bind(String json) {
		JSONArray designCaseRows = JSON.parseArray(JSON
				.parseObject(JSON.parseObject(json).getString("data"))
				.getString("rows"));
		
		if (pageIndex == 1) {
			setStrat.clear();
		}
		if (designCaseRows != null) {
			for (int i = 0; i < designCaseRows.size(); i++) {
				JSONObject obj = JSON.parseObject(designCaseRows.get(i)
						.toString());
				if (obj != null) {
					setStrat.add(new MatCollect(obj.getIntValue("id"), obj
							.getString("goodsName"), obj.getString("j_number"),
							obj.getString("spec"), obj
									.getString("categoryName"), obj.getString("repertoryBlance")));
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	
	// Reads the shared setStrat list by reference, so notifyDataSetChanged after Bind is enough to
	// refresh the view.
	private class MatCollectAdapter extends BaseAdapter {
		private List<MatCollect> matercoll;
		private Activity mContext;

		public MatCollectAdapter(Activity context, List<MatCollect> matercoll) {
			super();
			this.matercoll = matercoll;
			mContext = context;
		}

		@Override
		public int getCount() {
			return matercoll.size();
		}

		@Override
		public Object getItem(int position) {
			return matercoll.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MatCollect entity = (MatCollect) getItem(position);
			ViewHolder holder = null;
			// A layout is inflated only when no recycled view is offered. The holder is stored as
			// the view's tag so later calls skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater
						.from(parent.getContext()).inflate(
								R.layout.home_material_matecoll_item, null);
				holder.matename = (TextView) convertView
						.findViewById(R.id.matename);
				holder.matetype = (TextView) convertView
						.findViewById(R.id.matetype);
				holder.matespec = (TextView) convertView
						.findViewById(R.id.matespec);
				holder.repertoryBlance=(TextView)convertView.findViewById(R.id.repertoryBlance);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();

			// Example: j_number "A01" and goodsName "Tile" display as "( A01 )  Tile".
			holder.matename.setText("( " + entity.getJ_number() + " )  "
					+ entity.getGoodsName());
			holder.matetype.setText("类别：" + entity.getCategoryName());
			holder.matespec.setText("规格：" + entity.getSpec());
			holder.repertoryBlance.setText("库存：" + entity.getRepertoryBlance());

			return convertView;
		}

		class ViewHolder {
			TextView matename;
			TextView matetype;
			TextView matespec;
			TextView repertoryBlance;
		}
	}
	
	// Rebuilds all three filter lists from the 732 response, clearing the old entries first. Each
	// tree gets an "all" root node with id 0 and pId 0, followed by the server rows with their own
	// id and pid. initScreen then builds new tree adapters over these lists, and the commConfig
	// list is refilled with its selection state restored from lostid.
	public void BindType1(String json){
		JSONObject jsonobj = JSON.parseObject(json);
		JSONObject jsondata = JSON.parseObject(jsonobj.getString("data"));
		
		mDatas.clear();
		mDatas1.clear();
		mUserList.clear();
		
		FrameWork Frameentity=new FrameWork();
		Frameentity.setId(0);
		Frameentity.setpId(0);
		
		
		MemberInfo FrameEntityInfo=new MemberInfo();
		FrameEntityInfo.name="全部品牌";
		Frameentity.setInfo(FrameEntityInfo);
		mDatas.add(Frameentity);
		
		FrameWork Frameentity1=new FrameWork();
		Frameentity1.setId(0);
		Frameentity1.setpId(0);
		MemberInfo FrameEntityInfo1=new MemberInfo();
		FrameEntityInfo1.name="全部分类";
		Frameentity1.setInfo(FrameEntityInfo1);
		mDatas1.add(Frameentity1);
		
		JSONArray goodsbrands=JSON.parseArray(jsondata.getString("brandrows"));
		if(goodsbrands!=null){
			for(int i=0;i<goodsbrands.size();i++){
				JSONObject obj=JSON.parseObject(goodsbrands.get(i).toString());
				if(obj!=null){
					FrameWork entity=new FrameWork();
					entity.setId(obj.getIntValue("id"));
					entity.setpId(obj.getIntValue("pid"));
					
					MemberInfo entityInfo=new MemberInfo();
					entityInfo.name=obj.getString("name");
					entity.setInfo(entityInfo);
					mDatas.add(entity);
				}
			}
		}
		
		JSONArray categorys=JSON.parseArray(jsondata.getString("categoryRows"));
		if(categorys!=null){
			for(int i=0;i<categorys.size();i++){
				JSONObject obj=JSON.parseObject(categorys.get(i).toString());
				if(obj!=null){
					FrameWork entity=new FrameWork();
					entity.setId(obj.getIntValue("id"));
					entity.setpId(obj.getIntValue("pid"));
					
					MemberInfo entityInfo=new MemberInfo();
					entityInfo.name=obj.getString("name");
					entity.setInfo(entityInfo);
					mDatas1.add(entity);
				}
			}
		}
		initScreen();
		

		ChangeScreen chilEntity1=new ChangeScreen();
		chilEntity1.id=0;
		chilEntity1.name="材料大类";
		// An empty lostid means no commConfig filter, so the leading "材料大类" entry is the one
		// marked selected.
		if(lostid.equals("")){
			chilEntity1.state=1;
		}else{
			chilEntity1.state=0;
		}
		mUserList.add(chilEntity1);
		
		JSONArray localitys=JSON.parseArray(jsondata.getString("commConfigRows"));

		if(localitys!=null){
			for(int i=0;i<localitys.size();i++){
				JSONObject obj=JSON.parseObject(localitys.get(i).toString());
				if(obj!=null){
					ChangeScreen chilEntity=new ChangeScreen();
					chilEntity.id=obj.getIntValue("id");
					chilEntity.name=obj.getString("commConfigName");
					try {
						// Integer.valueOf throws on an empty lostid, and the catch then leaves the
						// entry unselected. The boxed value is unboxed before ==, so numbers are
						// compared by value. Example: lostid "7" marks only the entry whose id is
						// 7.
						if(Integer.valueOf(lostid)==chilEntity.id){
							chilEntity.state=1;
						}else{
							chilEntity.state=0;
						}
					} catch (Exception e) {
						chilEntity.state=0;
					}
					mUserList.add(chilEntity);
				}
			}
		}
		
		
		mScreenUserAdapter.notifyDataSetChanged();

	}


	// Creates new tree adapters over mDatas and mDatas1 on each filter response. Both click
	// handlers store the node id as the filter, reload from page 1, and close the panel.
	private void initScreen() {
		try {
			mBrandAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<FrameWork>(
					mBrandList, this, mDatas, 1);
			mBrandAdapter
					.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
						@Override
						public void onClick(Node node, int position) {
							// The root node's id is 0, so without the label check below, choosing
							// "全部品牌" would send brandInfo=0 instead of an empty filter.
							bid=""+node.getId();
							tabBtn.setLeft(node.getName().name);
							if(node.getName().name.equals("全部品牌")){
								bid="";
							}
							pageIndex = 1;
							getData();
							setClearNumberScreen(0, 0, 0, 0);
							mListRela.setVisibility(View.GONE);
							tabBtn.setClearStyle();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		mBrandList.setAdapter(mBrandAdapter);
		
		try {
			mTypeAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<FrameWork>(
					mTypeList, this, mDatas1, 1);
			mTypeAdapter
					.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
						@Override
						public void onClick(Node node, int position) {
							cid=""+node.getId();
							tabBtn.setCenter(node.getName().name);
							if(node.getName()!=null){
								if(node.getName().name.equals("全部分类")){
									cid="";
								}
							}else{
								cid="";
							}
							pageIndex = 1;
							getData();
							setClearNumberScreen(0, 0, 0, 0);
							mListRela.setVisibility(View.GONE);
							tabBtn.setClearStyle();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTypeList.setAdapter(mTypeAdapter);
		
	}

	// Shows only the brand tree in the panel. Example: the first tap on the left tab opens the
	// panel with flags (1,0,0), and a second tap closes it and clears the flag. Tapping the center
	// tab while the brand tree is open keeps the panel visible, because isScreen2 is 0, and
	// switches it to the category tree.
	@Override
	public void tabLeft() {
		mBrandList.setVisibility(View.VISIBLE);
		mTypeList.setVisibility(View.GONE);
		mChildList.setVisibility(View.GONE);
		
		if (isScreen1 == 0) {
			setClearNumberScreen(1, 0, 0, 0);
			mListRela.setVisibility(View.VISIBLE);
		} else {
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			isScreen1 = 0;
		}
	}

	@Override
	public void tabCenter() {
		mBrandList.setVisibility(View.GONE);
		mTypeList.setVisibility(View.VISIBLE);
		mChildList.setVisibility(View.GONE);

		
		if (isScreen2 == 0) {
			setClearNumberScreen(0, 1, 0, 0);
			mListRela.setVisibility(View.VISIBLE);
		} else {
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			isScreen2 = 0;
		}
	}

	@Override
	public void tabRight() {
		mBrandList.setVisibility(View.GONE);
		mTypeList.setVisibility(View.GONE);
		mChildList.setVisibility(View.VISIBLE);
		

		
		if (isScreen3 == 0) {
			setClearNumberScreen(0, 0, 1, 0);
			mListRela.setVisibility(View.VISIBLE);
		} else {
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			isScreen3 = 0;
		}
	}
	
	
	// Sets the three open-tab flags. Passing zeros means no tab counts as open, so the next tap on
	// any tab opens the panel.
	private void setClearNumberScreen(int screen1, int screen2, int screen3,
			int screen4) {
		this.isScreen1 = screen1;
		this.isScreen2 = screen2;
		this.isScreen3 = screen3;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Tapping the material_list_view area closes the panel without changing any filter.
		case R.id.material_list_view:
			setClearNumberScreen(0, 0, 0, 0);
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			break;

		default:
			break;
		}
	}
	
	// Opens MateScreenActivity with num 1 in a "data" bundle, the same bundle shape this activity
	// reads in onCreate.
	void isDiaAlert() {

		Intent innt=new Intent();
		Bundle data=new Bundle();
		innt.setClass(MaterialCollectionBdActivity.this, MateScreenActivity.class);
		data.putInt("num", 1);
		innt.putExtra("data", data);
		startActivity(innt);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The commConfig list and the material list share this listener, and the id of the list
		// that was tapped tells them apart.
		if(parent.getId()==R.id.material_addrees_list){
			ChangeScreen entity=mUserList.get(position);
			// The entry id becomes the filter, except the leading "材料大类" entry (id 0), which
			// clears it.
			lostid=""+entity.id;
			tabBtn.setRight(entity.name);
			if(entity.name.equals("材料大类")){
				lostid="";
			}
		
			// The selection flags are rewritten so that exactly the matching entry shows as
			// selected. With no filter, that is the first entry.
			if(lostid.equals("")){
				for(int i=0;i<mUserList.size();i++){
					ChangeScreen entity1=mUserList.get(i);
					entity1.state=0;
					mUserList.set(i, entity1);
				}
				try {
					// The try guards get(0) against an empty list, which throws
					// IndexOutOfBoundsException.
					ChangeScreen entity1=mUserList.get(0);
					entity1.state=1;
					mUserList.set(0, entity1);
				} catch (Exception e) {
				}
			}else{
				for(int i=0;i<mUserList.size();i++){
					ChangeScreen entity1=mUserList.get(i);
					try {
						if(Integer.valueOf(lostid)==entity1.id){
							entity1.state=1;
						}else{
							entity1.state=0;
						}
					} catch (Exception e) {
						entity1.state=0;
					}
					mUserList.set(i, entity1);
				}
			}
			mScreenUserAdapter.notifyDataSetChanged();
			
			setClearNumberScreen(0, 0, 0, 0);
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			pageIndex = 1;
			getData();
		}else{
			// A tap on a material row opens its details screen, with the row id in a "data"
			// bundle.
			MatCollect entity=setStrat.get(position);
			Intent innt=new Intent();
			Bundle data=new Bundle();
			innt.setClass(MaterialCollectionBdActivity.this, MateCollectionDetailsActivity.class);
			data.putInt("id", entity.getId());
			innt.putExtra("data", data);
			startActivity(innt);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the filter panel is visible, back only closes it. Back returns false even when
			// handled, and all other keys go to the superclass.
			if(mListRela.getVisibility()==View.VISIBLE){
				setClearNumberScreen(0, 0, 0, 0);
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
			}else{
				finish();
			}
		} else {
			isBack = super.onKeyDown(keyCode, event);
		}
		return isBack;
	}
	
}
