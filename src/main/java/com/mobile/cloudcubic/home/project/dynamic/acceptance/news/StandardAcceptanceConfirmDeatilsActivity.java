/*
 * Shows the owner's confirmation details for one standard acceptance node, loaded by a single GET
 * request. onCreate reads the ids from the intent, and init binds views and adapters before the
 * first getData call. A pull-down repeats the request. onSuccess fills the text fields, the
 * signature image, the node list, the owner's image grid and one score entry. The adapters keep
 * references to mList and datas, so each response clears and refills those same lists and then
 * notifies the adapters. The click handlers rely on clientPhone and the signature tag that
 * onSuccess sets.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.AcceptanceConfirmAdapter;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.AcceptanceStandardAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceSuccessEntity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.entity.ScoreEntity;
import com.mobile.cloudcubic.mine.entity.ImagePath;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MyGridView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准节点验收业主确认详情
 */
@SuppressLint("HandlerLeak")
public class StandardAcceptanceConfirmDeatilsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener{
	private PullToRefreshScrollView mScrollView;
	private ListViewScroll mListView,mListStandardView;
	private TextView callOwnerTx,ownerNameTx,acceptanceDateTx,acceptanceNodeTx,acceptanceConfirmTx,acceptanceRemarkTx;
	private TextView acceptanceResultTx,ownerAttitudeTx,scoreTx;
	private LinearLayout signLinear;
	private ImageView mSignImg;
	private View tv_phonecall;
	/**
	 * The three request ids come from the intent; clientId is filled from each successful
	 * response.
	 */
	private int clientId,id,cspId,projectId;
	/**
	 * Refilled on every success; onItemClick relies on its order matching the grid positions.
	 */
	public ArrayList<PicsItems> pics = new ArrayList<>();//业主提供的图片
	private String clientPhone;
	private MyGridView mGridView;
	/**
	 * After a successful load this holds exactly one ScoreEntity, which the confirm adapter
	 * renders as one evaluation block.
	 */
	private ArrayList<ScoreEntity> datas=new ArrayList<>();
	/**
	 * Backs the standard-node adapter, so this instance must be kept and refilled, never
	 * reassigned.
	 */
	private List<AcceptanceSuccessEntity> mList = new ArrayList<>();

	private AcceptanceConfirmAdapter mAdapter;
	private AcceptanceStandardAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Missing extras default to 0 and are still sent in the request as 0.
		id = getIntent().getIntExtra("id", 0);
		cspId = getIntent().getIntExtra("cspId", 0);
		projectId = getIntent().getIntExtra("projectId",0);
		init();
	}

	private void init(){
		mListView = (ListViewScroll) findViewById(R.id.id_list_acceptance_project_child);
		mListStandardView = (ListViewScroll) findViewById(R.id.id_list_acceptance_standard_child);
		mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
		tv_phonecall =  findViewById(R.id.tv_phonecall);
		callOwnerTx = (TextView) findViewById(R.id.call_owner_tx);
		tv_phonecall.setOnClickListener(this);
		callOwnerTx.setOnClickListener(this);
		ownerNameTx = (TextView) findViewById(R.id.owner_name_tx);
		acceptanceDateTx = (TextView) findViewById(R.id.acceptance_date_tx);
		acceptanceNodeTx = (TextView) findViewById(R.id.acceptance_node_tx);
		acceptanceConfirmTx = (TextView) findViewById(R.id.acceptance_confirm_tx);
		acceptanceResultTx = (TextView) findViewById(R.id.acceptance_result_tx);
		ownerAttitudeTx = (TextView) findViewById(R.id.owner_attitude_tx);
		acceptanceRemarkTx = (TextView) findViewById(R.id.acceptance_remark_tx);

		signLinear = (LinearLayout) findViewById(R.id.sign_linear);
		mSignImg = (ImageView) findViewById(R.id.sign_img);
		mSignImg.setOnClickListener(this);

		scoreTx = (TextView) findViewById(R.id.score_tx);
		mGridView = (MyGridView) findViewById(R.id.gridview_comment_message);

		// The adapter receives the mList reference itself, which is why onSuccess clears and
		// refills it instead of creating a new list.
		adapter = new AcceptanceStandardAdapter(this,mList);
		mListStandardView.setAdapter(adapter);

		// Mode BOTH enables pulling in either direction, but only a pull-down reloads data.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mAdapter = new AcceptanceConfirmAdapter(this,datas);
		mListView.setEmptyText(this);
		mListView.setAdapter(mAdapter);

		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// There is no paging, so a pull-up ends at once to stop the indicator.
				mScrollView.onRefreshComplete();
			}
		});
		// The first load runs only after every view and adapter exists, because onSuccess writes
		// to all of them.
		getData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.tv_phonecall:
			case R.id.call_owner_tx:
				// clientPhone stays null until a response has been parsed.
				DialPhoneConstants.getInstance().setDial(this, clientPhone, this, projectId);
				break;
			case R.id.sign_img:
				// These locals shadow the pics and datas fields; the viewer gets a one-item list
				// holding only the signature image.
				ArrayList<PicsItems> datas = new ArrayList<>();
				PicsItems pics = new PicsItems();
				// The tag is set in onSuccess only when writestr is non-empty; otherwise the
				// signature row is hidden.
				pics.setImg_url((String)mSignImg.getTag());
				datas.add(pics);
				Intent intent = new Intent();
				Bundle data = new Bundle();
				data.putInt("position",0);
				data.putString("title","查看签名");
				intent.putExtra("data",data);
				intent.putExtra("img_data",datas);
				intent.setClass(this,PhotoViewActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_acceptance_standardconfirm_activity);
	}

	@Override
	protected String setTitleString() {
		return "业主确认标准验收详情";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	private void getData(){
		setLoadingDiaLog(true);
		// onSuccess ignores request code 357. Both the success and failure callbacks close the
		// loading dialog.
		_Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=attanceyhConfirmDetail&id="+id+"&cspId="+cspId+"&projectId="+projectId, 357, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		// The refresh is completed before the status check, so the pull indicator stops even when
		// the server reports an error.
		mScrollView.onRefreshComplete();
		JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
		// On a non-200 status only the message dialog is shown, and the fields keep whatever the
		// previous load displayed.
		if (jsonIsTrue.getIntValue("status") != 200) {
			DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
		} else {
			JSONObject jsonObject = JSON.parseObject(result);
			// The payload is parsed twice: once for the whole result, then again for the nested
			// data string.
			JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
			clientId = jsonData.getIntValue("clientId");
			clientPhone = jsonData.getString("clientPhone");
			acceptanceDateTx.setText(jsonData.getString("confirmDate"));
			acceptanceNodeTx.setText(jsonData.getString("cspName"));
			ownerNameTx.setText(jsonData.getString("clientName"));
			acceptanceConfirmTx.setText(jsonData.getString("stateStr"));
			ownerAttitudeTx.setText(jsonData.getString("confirmState"));
			acceptanceRemarkTx.setText(jsonData.getString("confirmRemark"));

			scoreTx.setText(jsonData.getString("evaluation"));

			// A missing or empty writestr hides the whole signature row, which also prevents taps
			// on the signature image.
			if (TextUtils.isEmpty(jsonData.getString("writestr"))) {
				signLinear.setVisibility(View.GONE);
			} else {
				mSignImg.setTag(jsonData.getString("writestr"));
				ImagerLoaderUtil.getInstance(this).displayMyImage(jsonData.getString("writestr"), mSignImg, R.drawable.transparent);
				signLinear.setVisibility(View.VISIBLE);
			}

			//节点验收详情
			mList.clear();
			// If the rows array is null it is skipped, so mList stays empty and the list is hidden
			// below.
			JSONArray chilRows = JSON.parseArray(jsonData.getString("rows"));
			if(chilRows != null){
				for(int k = 0;k < chilRows.size();k++){
					JSONObject imgObj = chilRows.getJSONObject(k);
					AcceptanceSuccessEntity childEntity = new AcceptanceSuccessEntity();
					childEntity.id = imgObj.getIntValue("id");
					childEntity.name = imgObj.getString("name");
					childEntity.lable = imgObj.getString("stateStr");
					childEntity.textColor = imgObj.getString("color");
					childEntity.backColor = imgObj.getString("bgcolor");
					mList.add(childEntity);
				}
			}
			adapter.notifyDataSetChanged();
			// The list view is hidden when there are no nodes, so no empty area is left in the
			// scroll view.
			if(mList.size() == 0){
				mListStandardView.setVisibility(View.GONE);
			}else{
				mListStandardView.setVisibility(View.VISIBLE);
			}

			pics.clear();
			JSONArray confirmImages = JSON.parseArray(jsonData.getString("confirmImages"));
			if (confirmImages != null) {
				for (int k = 0; k < confirmImages.size(); k++) {
					JSONObject imgObj = confirmImages.getJSONObject(k);
					if (imgObj != null) {
						PicsItems item = new PicsItems();
						// Any non-empty isVR string marks the image as a panorama (1), while null
						// or an empty string gives 0. The raw string is kept as well.
						item.isPanorama = TextUtils.isEmpty(imgObj.getString("isVR")) ? 0 : 1;
						item.panoramaStr = imgObj.getString("isVR");
						item.shareTitle = imgObj.getString("title");
						// The path is trimmed before it is turned into a full image URL.
						item.setImg_url(Utils.getImageFileUrl(imgObj.getString("path").trim()));
						pics.add(item);
					}
				}
			}
			// pics is initialised at declaration, so the size check alone decides whether the grid
			// is shown.
			if (pics != null && pics.size() > 0) {
				mGridView.setVisibility(View.VISIBLE);
				// A new adapter is built on each success, so the grid always reflects the refilled
				// pics list.
				mGridView.setAdapter(new ImgGridAdapter(this, pics, 1));
				mGridView.setOnItemClickListener(this);
			} else {
				mGridView.setVisibility(View.GONE);
			}

			datas.clear();
			// One bean gathers the construction and service scores, their image lists, the labels,
			// the remark and the evaluation images.
			ScoreEntity bean = new ScoreEntity();
			bean.constructionScoreStr = jsonData.getString("constructionScoreStr");
			bean.serviceScoreStr = jsonData.getString("serviceScoreStr");
			bean.evalRemark = jsonData.getString("evalRemark");
			JSONArray constructionImage = JSON.parseArray(jsonData.getString("constructionImage"));
			if (constructionImage != null) {
				for (int j = 0; j < constructionImage.size(); j++) {
					// Each element is turned back into a string and parsed as an object; elements
					// that parse to null are skipped.
					JSONObject objj = JSON.parseObject(constructionImage.get(j).toString());
					if (objj != null) {
						String path = objj.getString("path");
						String text = objj.getString("text");
						ImagePath img = new ImagePath(path, text);
						bean.constructionServicesList.add(img);
					}
				}
			}
			JSONArray serviceScoreImage = JSON.parseArray(jsonData.getString("serviceScoreImage"));
			if (serviceScoreImage != null) {
				for (int j = 0; j < serviceScoreImage.size(); j++) {
					JSONObject objj = JSON.parseObject(serviceScoreImage.get(j).toString());
					if (objj != null) {
						String path = objj.getString("path");
						String text = objj.getString("text");
						ImagePath img = new ImagePath(path, text);
						bean.serviceAttitudeList.add(img);
					}
				}
			}
			JSONArray laberRows = JSON.parseArray(jsonData.getString("laberRows"));
			if (laberRows != null) {
				for (int j = 0; j < laberRows.size(); j++) {
					JSONObject objj = JSON.parseObject(laberRows.get(j).toString());
					if (objj != null) {
						// Labels reuse ImagePath with an empty path, and the label text goes into
						// the text slot.
						ImagePath img = new ImagePath("", objj.getString("label"));
						bean.laberRows.add(img);
					}
				}
			}
			JSONArray evalImages = JSON.parseArray(jsonData.getString("evalImages"));
			if (evalImages != null) {
				for (int k = 0; k < evalImages.size(); k++) {
					JSONObject imgObj = evalImages.getJSONObject(k);
					if (imgObj != null) {
						PicsItems item = new PicsItems();
						item.isPanorama = TextUtils.isEmpty(imgObj.getString("isVR")) ? 0 : 1;
						item.panoramaStr = imgObj.getString("isVR");
						item.shareTitle = imgObj.getString("title");
						item.setImg_url(Utils.getImageFileUrl(imgObj.getString("path").trim()));
						bean.evalImages.add(item);
					}
				}
			}
			// Only one bean is added, so the confirm list shows a single row per load.
			datas.add(bean);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Config reports the failure object to the user; the previous content stays on screen.
		Config.setRequestFailure(this,obj);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// The preview list is built from pics in the same order, so the tapped grid position
		// selects the same image in the file loader.
		List<FileProjectDynamic> mFileList = new ArrayList<FileProjectDynamic>();
		for (int i = 0; i < pics.size(); i++) {
			FileProjectDynamic entity = new FileProjectDynamic();
			entity.url = pics.get(i).getImg_url();
			mFileList.add(entity);
		}
		FileLoaderUtil.getInstance(this).mFindFile(mFileList,position,"详情预览");
	}
}
