/*
 * Loads a project's design drawings from the server and shows them in a three-column grid inside a
 * pull-to-refresh scroll view. The first load, pull-down and the "project_DesignScheme" broadcast
 * send the same GET tagged 357, and onSuccess hands that reply to setContent. setContent rebuilds
 * the Sketch list and a new adapter from the reply. A tapped item opens either the panorama viewer
 * or a file viewer over every drawing's path.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.design.GeneralGalleryAdapter;
import com.mobile.cloudcubic.home.project.design.Sketch;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerOnItemListener;
import com.mobile.cloudcubic.widget.recyclerview.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

/***
 * 项目动态的起始图纸界面
 * **/
@SuppressLint("HandlerLeak")
public class DesignSchemeFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2{
	private PullToRefreshScrollView mScrollView; //下啦刷新
	private RecyclerView sketch_grid;//图纸
	private Context mContext;
	/**
	 * Rebuilt from scratch by each successful reply; the click handler reads it by position.
	 */
	private List<Sketch> setimage = new ArrayList<Sketch>();//图纸信息
	private ImageView nocontentImg;//没有内容图片
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadReceiver broad;
	private int id;

	/**
	 * mContext is captured here for the file viewer used in the click handler.
	 */
	@Override
	protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_project_dynamic_project_disign_scheme_fragment, container, false);
		Bundle bundle = getArguments();
		if (bundle != null){
			id = bundle.getInt("id");
		}
		mContext = getActivity();
		initView(view);//初始化控件
		broad = new BroadReceiver();
		IntentFilter filter = new IntentFilter("project_DesignScheme");
		BRConstants.registerReceiver(getActivity(), broad, filter);
		return view;
	}

	/**
	 * The base fragment's load hook; shows the loading dialog, unlike the pull-down path, which
	 * relies on the pull indicator.
	 */
	@Override
	protected void executeLoad() {
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobileHandle/myproject/designschemeitem.ashx?action=list&pId="+ id, 357, this);
	}
	private void initView(View view) {
		// 图纸部分
		sketch_grid = (RecyclerView) view.findViewById(R.id.sketch_grid);
		nocontentImg = (ImageView) view.findViewById(R.id.nocontent_img);
		// When the pack type is 13 the heading text is replaced.
		if (ProjectDisUtils.getAppPackType() == 13) {
			((TextView)view.findViewById(R.id.sketch_tx)).setText("三套图");
		}
		// -1 is MATCH_PARENT, so the empty-state image fills the width; its height comes from
		// Utils.getUISize with factor 0.54.
		nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(-1, Utils.getUISize(getActivity(), 0.54)));
		// Three columns, with 10 passed to SpacesItemDecoration as the item spacing.
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
		sketch_grid.setLayoutManager(layoutManager);
		// Disabling nested scrolling lets the outer pull-to-refresh scroll view do all the
		// scrolling.
		sketch_grid.setNestedScrollingEnabled(false);
		SpacesItemDecoration decoration = new SpacesItemDecoration(10);
		sketch_grid.addItemDecoration(decoration);
		RelativeLayout.LayoutParams paran = (RelativeLayout.LayoutParams) sketch_grid.getLayoutParams();
		paran.width = Utils.getUISize(getActivity(), 0.955);
		paran.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		sketch_grid.setLayoutParams(paran);

		mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
		ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(this);
	}
	/**
	 * Re-sends the list request; the reply clears and refills the grid in setContent.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		_Volley().volleyRequest_GET("/mobileHandle/myproject/designschemeitem.ashx?action=list&pId=" + id, 357, this);
	}
	/**
	 * The list has no paging, so pull-up only ends the indicator.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		mScrollView.onRefreshComplete();
	}
	/**
	 * Applies one list reply: a non-200 status shows msg and leaves the grid as it was; otherwise
	 * the list, visibility and adapter are rebuilt.
	 */
	private void setContent(String result) {
		JSONObject jsonobj = Utils.jsonIsTrue(result);
		if (jsonobj.getIntValue("status") != 200) {
			DialogBox.alert(getActivity(), jsonobj.getString("msg"));
		}  else {
			// The list is cleared here, when the reply arrives, so a pull-down, a broadcast or the
			// first load never duplicates rows.
			setimage.clear();
			JSONObject object = JSON.parseObject(jsonobj.getString("data"));
			// A reply with no data object makes object null here.
			JSONArray imageRows = JSON.parseArray(object.getString("rows"));//设计方案 rows
			if (imageRows != null) {
				for (int i = 0; i < imageRows.size(); i++) {
					JSONObject obj = JSON.parseObject(imageRows.get(i).toString());
					if (obj != null) {
						Sketch entity = new Sketch();
						entity.id = obj.getIntValue("id");
						entity.path = obj.getString("path");
						entity.title = obj.getString("title");
						// A non-empty isVR marks a panorama, and its text is kept as the viewer
						// path. Example: isVR "" gives isPanorama 0 (image viewer); any non-empty
						// value gives 1 (panorama screen).
						entity.isPanorama = TextUtils.isEmpty(obj.getString("isVR")) ? 0 : 1;
						entity.panoramaStr = obj.getString("isVR");
						entity.shareTitle = obj.getString("title");
						setimage.add(entity);
					}
				}
			}

			// Shows the empty image instead of the grid when no rows were added.
			if (setimage.size() == 0) {
				nocontentImg.setVisibility(View.VISIBLE);
				sketch_grid.setVisibility(View.GONE);
			} else {
				nocontentImg.setVisibility(View.GONE);
				sketch_grid.setVisibility(View.VISIBLE);
			}
			// Skipped if the fragment is no longer attached, so a late reply does not build an
			// adapter without a context.
			if (getActivity() != null) {
				GeneralGalleryAdapter adapter = new GeneralGalleryAdapter(getActivity(), setimage);
				sketch_grid.setAdapter(adapter);
				adapter.setOnItemClickListener(new RefreshRecyclerOnItemListener() {
					@Override
					public void onItemClick(int pos) {
						// Panorama items open the web viewer with the isVR value as path and the
						// title for sharing.
						if (setimage.get(pos).isPanorama == 1) {
							Intent intent = new Intent(getActivity(), Make720FindWebViewNewActivity.class);
							intent.putExtra("path", setimage.get(pos).panoramaStr);
							intent.putExtra("title", setimage.get(pos).shareTitle);
							startActivity(intent);
						} else {
							// Collects the path of every item, panoramas included, so pos selects
							// the same item in the viewer's list.
							ArrayList<FileProjectDynamic> mList = new ArrayList<>();
							FileProjectDynamic entity;
							for (int i = 0; i < setimage.size(); i++) {
								entity = new FileProjectDynamic();
								entity.url = setimage.get(i).path;
								mList.add(entity);
							}
							// Opens the file viewer at the tapped index, with a fixed label
							// string.
							FileLoaderUtil.getInstance(mContext).mFindFile(mList, pos, "效果图存图");
						}
					}
				});
			}
		}
	}
	public static DesignSchemeFragment newInstance(int id) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		DesignSchemeFragment fragment = new DesignSchemeFragment();
		fragment.setArguments(bundle);
		return fragment;
	}


	/**
	 * Stops both progress indicators before applying the reply; 357 is the only code handled.
	 */
	@Override
	public void onSuccess(String result, int t) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		switch (t) {
			case 357:
				setContent(result);
				break;
		}
	}
	/**
	 * Failure leaves the grid untouched and shows a toast.
	 */
	@Override
	public void onFailure(Object t, int error) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
	}
	/**注销广播**/
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(broad);

	}
	/**重新加载广播**/
	private class BroadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads with the loading dialog and passes the outer fragment as the callback, so
			// the reply reaches onSuccess.
			if (intent.getAction().equals("project_DesignScheme")) {
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/mobileHandle/myproject/designschemeitem.ashx?action=list&pId=" + id, 357, DesignSchemeFragment.this);
			}
		}
	}
}
