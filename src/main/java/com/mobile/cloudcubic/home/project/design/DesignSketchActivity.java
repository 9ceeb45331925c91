/*
 * Shows a project's design renderings in a three-column grid inside a pull-to-refresh scroll view,
 * and opens a preview when an image is tapped. onCreate reads the project id, sets up the grid and
 * sends the first request. getData starts each load with a fresh list and a loading dialog.
 * onSuccess or onFailure closes the dialog and ends the refresh, and a response with status 200
 * goes to Bind. Bind fills the list from data.rows, switches between the grid and the empty
 * placeholder, and installs a new GeneralGalleryAdapter on every load.
 */
package com.mobile.cloudcubic.home.project.design;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.clearcache.ImageFetcher;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerOnItemListener;
import com.mobile.cloudcubic.widget.recyclerview.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

/** 设计效果图 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class DesignSketchActivity extends BaseActivity {

	private int ProjectId;
	private RecyclerView sketch_grid;
	private PullToRefreshScrollView mScrollView;
	private ImageFetcher mImageFetcher;
	private String url;
	private List<Sketch> setimage;
	private ImageView nocontentImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// The project id is the int "id" inside the "data" bundle extra.
		ProjectId = getIntent().getBundleExtra("data").getInt("id");
		sketch_grid = (RecyclerView) findViewById(R.id.sketch_grid);
		nocontentImg = (ImageView) findViewById(R.id.nocontent_img);
		nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.54)));
		GridLayoutManager manager = new GridLayoutManager(this, 3);
		sketch_grid.setLayoutManager(manager);
		SpacesItemDecoration decoration = new SpacesItemDecoration(10);
		sketch_grid.addItemDecoration(decoration);
		// Nested scrolling is off so that the outer PullToRefreshScrollView handles scrolling and
		// the refresh gestures.
		sketch_grid.setNestedScrollingEnabled(false);
		RelativeLayout.LayoutParams paran = (RelativeLayout.LayoutParams) sketch_grid.getLayoutParams();
		// The grid spans 95.5% of DynamicView's width, and its height wraps its rows.
		paran.width = (int) (DynamicView.dynamicWidth(this) * 0.955);
		paran.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		sketch_grid.setLayoutParams(paran);
		mImageFetcher = new ImageFetcher(this, 240);
		mImageFetcher.setLoadingImage(R.drawable.loadin);
		mImageFetcher.setExitTasksEarly(false);
		// The url is built once here, so every pull-down refresh repeats the same query for this
		// project.
		this.url = "/mobileHandle/myproject/designschemeitem.ashx?action=list&pId=" + ProjectId;
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		// 下拉刷新
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getData(url);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Mode BOTH allows pulling up, but nothing is paged: pull-up only ends the refresh
				// animation.
				mScrollView.onRefreshComplete();
			}
		});
		getData(url);
	}
	//获取数据
	private void getData(String url) {
		// A new list for each request, so reloaded items are not appended to the old ones; an
		// adapter bound earlier keeps its own reference.
		setimage = new ArrayList<>();
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url, 355, this);
	}

	//接口数据返回
	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// 355 is the request code passed in getData; a response with any other code only closes
		// the dialog and the refresh.
		if (code == 355) {
			JSONObject josnobj = Utils.jsonIsTrue(result);
			if (josnobj.getIntValue("status") == 200) {
				Bind(result);
			} else {
				DialogBox.alert(this, josnobj.getString("msg"));
			}
		}
	}
	//请求失败
	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, obj);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_design_designsketch_main);
	}

	@Override
	protected String setTitleString() {
		return "效果图";
	}
	@Override
	protected void onBackClick(View v) {
		finish();
	}
	@Override
	protected void onIntentClick(View v) {
	}

	// json解析
	public void Bind(String json) {
		// Expected response shape: a top-level "data" object holding a "rows" array, where each
		// row supplies id, path and title.
		JSONArray imageRows = JSON.parseArray(JSON.parseObject(JSON.parseObject(json).getString("data")).getString("rows"));
		if (imageRows != null) {
			for (int i = 0; i < imageRows.size(); i++) {
				JSONObject obj = JSON.parseObject(imageRows.get(i).toString());
				if (obj != null) {
					Sketch entity = new Sketch();
					entity.id = obj.getIntValue("id");
					entity.path = obj.getString("path");
					entity.title = obj.getString("title");
					setimage.add(entity);
				}
			}
		}
		// An empty result shows the placeholder image in place of the grid.
		if(setimage.size()==0){
			nocontentImg.setVisibility(View.VISIBLE);
			sketch_grid.setVisibility(View.GONE);
		}else{
			nocontentImg.setVisibility(View.GONE);
			sketch_grid.setVisibility(View.VISIBLE);
		}
		// The listener captures this load's list, so a tap still matches the adapter that list
		// belongs to even after a later getData replaces setimage.
		final List<Sketch> shown = setimage;
		GeneralGalleryAdapter adapter = new GeneralGalleryAdapter(this, shown);
		sketch_grid.setAdapter(adapter);
		adapter.setOnItemClickListener(new RefreshRecyclerOnItemListener(){
			@Override
			public void onItemClick(int position) {
				ArrayList<FileProjectDynamic> mList = new ArrayList<FileProjectDynamic>();
				// Every image path becomes a preview entry, so the viewer starts at the tapped
				// position and can browse the rest.
				for (int i = 0; i < shown.size();i++){
					FileProjectDynamic entity = new FileProjectDynamic();
					entity.url=shown.get(i).path;
					mList.add(entity);
				}
				FileLoaderUtil.getInstance(DesignSketchActivity.this).mFindFile(mList,position,"效果图存图");
			}
		});
	}
}
