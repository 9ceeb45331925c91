/*
 * Shows the details of one completion acceptance confirmation. onCreate reads the ids from the
 * intent, init binds the views and a pull-to-refresh scroll view, and getData sends a GET request
 * whose answer arrives in onSuccess or onFailure. onSuccess fills the text fields, the signature
 * image and a photo grid backed by pics. It also rebuilds one ScoreEntity in datas, which
 * AcceptanceConfirmAdapter renders in the list. Both pics and datas are cleared before each
 * successful refill, so a pull-down refresh replaces the content rather than appending to it.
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
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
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
 * 竣工验收确认详情
 * 
 */
@SuppressLint("HandlerLeak")
public class AcceptanceConfirmDeatilsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView acceptanceDateTx,acceptanceNodeTx,ownerNameTx,acceptanceResultTx,ownerAttitudeTx,acceptanceRemarkTx;
	private ListViewScroll mListView;
	private PullToRefreshScrollView mScrollView;
	/**
	 * The three ids default to 0 when the intent lacks them, and getData sends all of them as
	 * query parameters on every request.
	 */
	private int id,cspId,projectId;
    private AcceptanceConfirmAdapter mAdapter;
    private MyGridView mGridView;
    /**
     * Confirmation photos in grid order; onItemClick turns the tapped grid position into an index
     * into this list, so its order must match the grid adapter's.
     */
    public ArrayList<PicsItems> pics = new ArrayList<>();
    private LinearLayout signLinear;
    private ImageView mSignImg;
    private View tv_phonecall;
    private TextView scoreTx,callOwnerTx;
    /**
     * Backing list shared with mAdapter; after a successful load it holds exactly one ScoreEntity,
     * and before that it is empty.
     */
    private ArrayList<ScoreEntity> datas = new ArrayList<>();
    private int clientId;
    /**
     * Stays null until the first successful response, so a call tap before then hands null to the
     * dialer.
     */
    private String clientPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		id = getIntent().getIntExtra("id", 0);
		cspId = getIntent().getIntExtra("cspId", 0);
		projectId=getIntent().getIntExtra("projectId",0);
		// init ends by calling getData, so the first request starts during onCreate.
		init();
	}

	private void init() {
		mListView = (ListViewScroll) findViewById(R.id.id_list_acceptance_project_child);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		tv_phonecall = findViewById(R.id.tv_phonecall);
		callOwnerTx=findViewById(R.id.call_owner_tx);
		tv_phonecall.setOnClickListener(this);
		callOwnerTx.setOnClickListener(this);
		ownerNameTx=findViewById(R.id.owner_name_tx);
		acceptanceDateTx=findViewById(R.id.acceptance_date_tx);
		acceptanceNodeTx=findViewById(R.id.acceptance_node_tx);
		acceptanceResultTx=findViewById(R.id.acceptance_result_tx);
		ownerAttitudeTx=findViewById(R.id.owner_attitude_tx);
		acceptanceRemarkTx=(TextView) findViewById(R.id.acceptance_remark_tx);
		signLinear=findViewById(R.id.sign_linear);
		mSignImg=findViewById(R.id.sign_img);
		mSignImg.setOnClickListener(this);
		scoreTx=findViewById(R.id.score_tx);
		mGridView = (MyGridView) findViewById(R.id.gridview_comment_message);
		// Mode BOTH enables both gestures, but only pull-down reloads; pull-up just ends the
		// refresh indicator.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);

		// The adapter keeps the datas reference, so onSuccess mutates that same list in place and
		// then calls notifyDataSetChanged instead of creating a new adapter.
		mAdapter = new AcceptanceConfirmAdapter(this, datas);
		mListView.setEmptyText(this);
		mListView.setAdapter(mAdapter);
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
		// Initial load; later loads come only from pull-down refresh.
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// The tag holds the signature URL set in onSuccess; when the response has no signature
			// the container is hidden, so this tap is only reachable after the tag has been set.
			case R.id.sign_img:{
				// This local list shadows the datas field; it only carries the single signature
				// image to PhotoViewActivity at position 0.
				ArrayList<PicsItems> datas=new ArrayList<>();
				PicsItems item=new PicsItems();
				item.setImg_url((String)mSignImg.getTag());
				datas.add(item);
				Intent new_intent = new Intent();
				Bundle new_data = new Bundle();
				new_data.putInt("position", 0);
				new_data.putString("title", "查看签名");
				new_intent.putExtra("data", new_data);
				new_intent.putExtra("img_data", datas);
				new_intent.setClass(this, PhotoViewActivity.class);
				startActivity(new_intent);
			}
			break;
			case R.id.tv_phonecall:
			// Both the phone view and the call-owner text share this branch and dial the number
			// from the last successful response.
			case R.id.call_owner_tx:
			{
				DialPhoneConstants.getInstance().setDial(this,clientPhone,this,projectId);
			}
			break;
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_acceptance_confirm_activity);
	}

	@Override
	protected String setTitleString() {
		return "确认详情";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}
	/**
	 * The loading dialog opened here is closed in both onSuccess and onFailure; 357 is the request
	 * code handed back to those callbacks.
	 */
	private void getData() {
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=confirmdetail&id="
				+ id+"&cspId="+cspId+"&projectId="+projectId, 357,
				this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		// Runs on every response, so a pull-down refresh always stops spinning, even when the
		// status is not 200.
		mScrollView.onRefreshComplete();
		JSONObject jsonIsTrue= Utils.jsonIsTrue(result);
		// On a non-200 status only the message alert is shown, and the views and lists keep the
		// previous load's content.
		if (jsonIsTrue.getIntValue("status") != 200) {
			DialogBox.alertFins(AcceptanceConfirmDeatilsActivity.this, jsonIsTrue.getString("msg"));
		} else {
			// The whole result is parsed again, and its "data" field is read as a string and
			// parsed a second time into an object.
			JSONObject jsonStr = JSON.parseObject(result);
			JSONObject jsonData=JSON.parseObject(jsonStr.getString("data"));
			clientId=jsonData.getIntValue("clientId");
			clientPhone=jsonData.getString("clientPhone");
			acceptanceDateTx.setText(jsonData.getString("confirmDate"));
			acceptanceNodeTx.setText(jsonData.getString("cspName"));
			ownerNameTx.setText(jsonData.getString("clientName"));
			acceptanceResultTx.setText(jsonData.getString("stateStr"));
			ownerAttitudeTx.setText(jsonData.getString("confirmState"));
			acceptanceRemarkTx.setText(jsonData.getString("confirmRemark"));
			scoreTx.setText(jsonData.getString("evaluation"));
			// A null or empty writestr hides the whole signature row; otherwise the URL goes into
			// the tag for the click handler and is loaded with a transparent placeholder.
			if(TextUtils.isEmpty(jsonData.getString("writestr"))){
				signLinear.setVisibility(View.GONE);
			}else{
				mSignImg.setTag(jsonData.getString("writestr"));
				ImagerLoaderUtil.getInstance(this).displayMyImage(jsonData.getString("writestr"), mSignImg,R.drawable.transparent);
				signLinear.setVisibility(View.VISIBLE);
			}


			// Clearing first makes a refresh replace the grid photos rather than append to them.
			pics.clear();
			// When confirmImages is absent the array is null, the loop is skipped, pics stays
			// empty and the grid is hidden below.
			JSONArray confirmImages=JSON.parseArray(jsonData.getString("confirmImages"));
			if(confirmImages!=null){
				for (int i = 0; i < confirmImages.size(); i++) {
					JSONObject jsondetail = confirmImages.getJSONObject(i);
					if(jsondetail!=null){
						PicsItems item=new PicsItems();
						// A photo counts as panoramic when isVR is non-empty: "" or a missing key
						// gives 0, and any text gives 1, with the text kept in panoramaStr.
						item.isPanorama=TextUtils.isEmpty(jsondetail.getString("isVR"))?0:1;
						item.panoramaStr=jsondetail.getString("isVR");
						item.shareTitle=jsondetail.getString("title");
						// The path is trimmed of surrounding whitespace and then passed through
						// Utils.getImageFileUrl before it is stored as the image URL.
						String img = jsondetail.getString("path").trim();
						img=Utils.getImageFileUrl(img);
						item.setImg_url(img);
						pics.add(item);
					}
				}
			}
			// pics is never null here, so only emptiness decides visibility; each load also
			// installs a fresh ImgGridAdapter over the refilled list.
			if (pics != null && pics.size() > 0) {
				mGridView.setVisibility(View.VISIBLE);
				mGridView.setAdapter( new ImgGridAdapter(this, pics,1));
				mGridView.setOnItemClickListener(this);
			} else {
				mGridView.setVisibility(View.GONE);
			}
			// All score data goes into one bean: the two score strings, the remark, two image
			// lists, the labels and the evaluation photos.
			datas.clear();
			ScoreEntity bean = new ScoreEntity();
			bean.constructionScoreStr=jsonData.getString("constructionScoreStr");
			bean.serviceScoreStr=jsonData.getString("serviceScoreStr");
			bean.evalRemark=jsonData.getString("evalRemark");
			JSONArray constructionImage=JSON.parseArray(jsonData.getString("constructionImage"));
			if(constructionImage!=null) {
				for (int j=0;j<constructionImage.size();j++) {
					// Each element is serialized and parsed again into a JSONObject before its
					// path and text are read.
					JSONObject objj = JSON.parseObject(constructionImage.get(j).toString());
					if(objj!=null){
						String path  = objj.getString("path");
						String text = objj.getString("text");
						ImagePath img = new ImagePath(path, text);
						bean.constructionServicesList.add(img);
					}
				}
			}

			JSONArray serviceScoreImage=JSON.parseArray(jsonData.getString("serviceScoreImage"));
			if(serviceScoreImage!=null) {
				for (int j=0;j<serviceScoreImage.size();j++) {
					JSONObject objj = JSON.parseObject(serviceScoreImage.get(j).toString());
					if(objj!=null){
						String path  = objj.getString("path");
						String text = objj.getString("text");
						ImagePath img = new ImagePath(path, text);
						bean.serviceAttitudeList.add(img);
					}
				}
			}



			// Labels carry no image, so each ImagePath gets an empty path with the label as its
			// text.
			JSONArray laberRows=JSON.parseArray(jsonData.getString("laberRows"));
			if(laberRows!=null) {
				for (int j=0;j<laberRows.size();j++) {
					JSONObject objj = JSON.parseObject(laberRows.get(j).toString());
					if(objj!=null){
					    String label = objj.getString("label");
						ImagePath img = new ImagePath("", label);
						bean.laberRows.add(img);
					}
				}
			}
			// Evaluation photos are built the same way as confirmation photos, but they go into
			// the bean for the adapter rather than into the grid.
			JSONArray evalImages=JSON.parseArray(jsonData.getString("evalImages"));
			if(evalImages!=null) {
				for (int i = 0; i < evalImages.size(); i++) {
					JSONObject jsondetail = evalImages.getJSONObject(i);
					if(jsondetail!=null){
						PicsItems item=new PicsItems();
						item.isPanorama=TextUtils.isEmpty(jsondetail.getString("isVR"))?0:1;
						item.panoramaStr=jsondetail.getString("isVR");
						item.shareTitle=jsondetail.getString("title");
						String img = jsondetail.getString("path").trim();
						img=Utils.getImageFileUrl(img);
						item.setImg_url(img);
						bean.evalImages.add(item);
					}
				}
			}
			// Adding the bean and then notifying makes the list render exactly one score entry per
			// successful load.
			datas.add(bean);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFailure(Object error, int code) {
		setLoadingDiaLog(false);
		// On failure the refresh indicator is also stopped and the previous content stays on
		// screen.
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(AcceptanceConfirmDeatilsActivity.this, error);
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The preview list is rebuilt on each tap from pics in grid order, so position points to
        // the tapped photo; e.g. tapping the third cell opens index 2 of all the confirmation
        // photos.
        List<FileProjectDynamic> mFileList = new ArrayList<>();
        for (int i=0;i<pics.size();i++){
            FileProjectDynamic entity= new FileProjectDynamic();
            entity.url=pics.get(i).getImg_url();
            mFileList.add(entity);
        }
        FileLoaderUtil.getInstance(AcceptanceConfirmDeatilsActivity.this).mFindFile(mFileList,position,"详情预览");
    }
}
