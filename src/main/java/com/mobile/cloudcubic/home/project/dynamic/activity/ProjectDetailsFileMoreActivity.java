/*
 * Lists project files passed in through the intent extra mFileList and opens a preview when one is
 * tapped. Nothing is fetched here. Both pull directions only end the refresh, so the list stays as
 * received. A tap turns every file path into a full URL and hands the whole list, with the tapped
 * position, to FileLoaderUtil.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FileAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class ProjectDetailsFileMoreActivity  extends BaseActivity implements  AdapterView.OnItemClickListener{

	private PullToRefreshScrollView mScrollView;
	private ListViewScroll mProejctFilelv;
	private FileAdapter mFileAdapter;
	private List<ProjectFile> mFileList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// If the extra is missing, an empty list is used, so the adapter and the click handler
		// never see null.
		mFileList =(List<ProjectFile>) getIntent().getSerializableExtra("mFileList");
		if(mFileList ==null)
			mFileList = new ArrayList<ProjectFile>();
		
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		mProejctFilelv = (ListViewScroll) findViewById(R.id.gencenter_list);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		ScrollConstants.setListViewEmpty(mProejctFilelv,this);
		// There is no data source to reload, so each pull just ends the refresh.
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
			}
		});
		// The adapter shares mFileList, so list positions match the indexes used in onItemClick.
		mFileAdapter = new FileAdapter(this, mFileList, R.layout.home_project_dynamic_file_item);
		mProejctFilelv.setAdapter(mFileAdapter); 
		mProejctFilelv.setOnItemClickListener(this);
	}
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mine_myhander_main);
	}

	@Override
	protected String setTitleString() {
		return "项目文件";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}
	@Override
	protected void onIntentClick(View v) {
		
	}
	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Only code 355 is inspected, and a status of 200 leads to no change.
		switch (code) {
			case 355:
				JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
				if (jsonIsTrue.getIntValue("status") == 200) {
				}

				break;
			
			default:
				break;
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Any failure ends the loading state and the refresh before reporting the error.
		Config.setRequestFailure(this,obj);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The preview list is rebuilt on every tap in the same order as mFileList, so position
		// still points at the tapped file.
		ArrayList<FileProjectDynamic> mList = new ArrayList<>();
		for (int i = 0;i<mFileList.size();i++){
			FileProjectDynamic entity = new FileProjectDynamic();
			entity.url = Utils.getImageFileUrl(mFileList.get(i).filePath);
			mList.add(entity);
		}
		
		FileLoaderUtil.getInstance(this).mFindFile(mList, position, "文件预览");
	}
}
