/*
 * Shows a five-star rating screen where the user picks a score, writes remarks (optionally
 * appending stored common phrases) and attaches up to nine photos, then posts the comment.
 * onCreate reads id and priid from the "data" bundle, wires the views and fires two GET requests
 * whose replies arrive in onSuccess by request code: 355 fills the phrase list and 732 fills the
 * phrase types offered by the screen_tx action sheet. Submitting goes through onClick, which
 * either uploads photos first (reply code 20840) or goes straight to setloadpath, whose POST
 * replies with code 20872. The typetrue flag blocks repeat submits until a failure or rejected
 * submit resets it.
 */
package com.mobile.cloudcubic.home.project;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FollowUpWordAdapter;
import com.mobile.cloudcubic.home.project.dynamic.common_words.MoreCommonWordsActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWordsType;
import com.mobile.cloudcubic.mine.adapter.RathingAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MessageEditText;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ImeCommentActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
    private Button update_stop;
    private GridView construction;
    private TextView fen_num_tx;
    private MessageEditText depobeizhu_ed;
    private ImageSelectView mSelectView;
    private ListViewScroll mList;
    private FollowUpWordAdapter mAdapter;

    /**
     * Current star count, starting at 5; the star grid click sets it to position + 1 and
     * setloadpath sends it as the "score" parameter.
     */
    private int score = 5;
    /**
     * Submit guard: onClick clears it before sending, and only onFailure or a non-200 submit reply
     * set it back to true, so a successful submit leaves the button inert.
     */
    private boolean typetrue = true;
    /**
     * Common phrases shown in mList; rebuilt in place on each 355 reply so the adapter built in
     * initView keeps pointing at the same list.
     */
    private ArrayList<FollowUpWords> mWordlist = new ArrayList<>();
	/**
	 * Phrase categories from the 732 reply; read only when the screen_tx action sheet is built.
	 */
	private ArrayList<FollowUpWordsType> typelist = new ArrayList<>();
	private TextView screenTx;
	private int id;
	private int projectId;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Registration lets onEventMainThread receive "Follow" posts; onDestroy unregisters it.
		EventBus.getDefault().register(this);

		// The caller must supply a "data" bundle; id and priid are read from it and later reused
		// in the submit URL and the bundle passed to ScoreListActivity.
		Bundle data = getIntent().getBundleExtra("data");
		id = data.getInt("id");
		projectId = data.getInt("priid");
		if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
			setTitleContent(getIntent().getStringExtra("title"));
		}
		update_stop = (Button) findViewById(R.id.update_stop);
		construction = (GridView) findViewById(R.id.construction_rat);
		fen_num_tx = (TextView) findViewById(R.id.fen_num_tx);

		depobeizhu_ed = (MessageEditText) findViewById(R.id.depobeizhu_ed);

		update_stop.setOnClickListener(this);
		mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
		mSelectView.setGridNum(9);
		mSelectView.clearMargin();
		mSelectView.clearStyle(R.color.transparent);
		mSelectView.setWaterMark(1);
		// The camera tile opens the watermark image selector, seeded with the currently chosen
		// paths so earlier picks stay selected; its reply comes back in onActivityResult under
		// 732.
		mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {

			@Override
			public void click() {
				Intent intent = new Intent(ImeCommentActivity.this,
						WaterMarkImagesSelectorActivity.class);
				// max number of images to be selected
				intent.putExtra("selector_max_image_number", 9);
				// min size of image which will be shown;
				// filter the image which is too small
				intent.putExtra("selector_min_image_size",
						100000);
				// whether show camera
				intent.putExtra("selector_show_camera", true);
				// image path which is temp list as selected
				intent.putStringArrayListExtra("selector_initial_selected_list",
						mSelectView.getResults());
				// Activity request code 732 is separate from the 732 network request code; the two
				// arrive through different callbacks.
				startActivityForResult(intent, 732);
			}
		});
		// The grid is redrawn by building a new adapter from israting, so the star images always
		// match score.
		construction.setAdapter(new RathingAdapter(ImeCommentActivity.this,
				israting(score), R.layout.all_rathingbig_item));
		construction.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long rowId) {
						// Position is zero-based, so tapping the third star gives position 2 and
						// score 3, label "三星", with the first three stars selected.
						score = position + 1;
						fen_num_tx.setText(getStr(score) + "星");
						construction.setAdapter(new RathingAdapter(ImeCommentActivity.this,
								israting(score), R.layout.all_rathingbig_item));
					}
				});

		initView();
		setLoadingDiaLog(true);
		// For pack type 13 the phrase list comes from a different endpoint filtered by id, and a
		// label is retitled; both branches reply with code 355.
		if (ProjectDisUtils.getAppPackType() == 13) {
            ((TextView)findViewById(R.id.pig)).setText("我的评价");
			_Volley().volleyRequest_GET(
					"/haier/work_site.ashx?action=remarktemplate&pageIndex=1&pageSize=1000&cspId=" + id, 355, this);
		} else {
			_Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000", 355, this);
		}
		_Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplatetype", 732, this);
	}
	
	private void initView() {
		screenTx = (TextView) findViewById(R.id.screen_tx);

		mList = (ListViewScroll) findViewById(R.id.the_words_list);
		mAdapter = new FollowUpWordAdapter(ImeCommentActivity.this, mWordlist, depobeizhu_ed);
		mList.setAdapter(mAdapter);

		mList.setOnItemClickListener(this);
		screenTx.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Appends the tapped phrase's remark to whatever is already typed, then moves the cursor
		// to the end so typing continues after it.
		depobeizhu_ed.setText(depobeizhu_ed.getText().toString() + mWordlist.get(position).remark);

		Editable extext = depobeizhu_ed.getText();
		Selection.setSelection(extext, extext.length());
	}

	/**
	 * A "Follow" event re-requests the phrase list with the same pack-type choice as onCreate, so
	 * phrases changed elsewhere show up here.
	 */
	public void onEventMainThread(String str){
		if (str.equals("Follow")) {
			if (ProjectDisUtils.getAppPackType() == 13) {
				_Volley().volleyRequest_GET(
						"/haier/work_site.ashx?action=remarktemplate&pageIndex=1&pageSize=1000&cspId=" + id, 355, this);
			} else {
				_Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000", 355, this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_imecomment_main);
	}

	@Override
	protected String setTitleString() {
		return "评分";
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
		// 20840 is the photo upload reply; its raw result string is passed on as the photoUrl
		// value of the comment POST.
		if (code == 20840) {//图片上传返回
			setloadpath(result);
		} else if(code == 20872) {//评论提交返回
			setLoadingDiaLog(false);
			JSONObject josnobj = Utils.jsonIsTrue(result);
			if (josnobj.getIntValue("status") == 200) {
				//关闭之上activity
				SysApplication.getInstance().removeActivity(ScoreListActivity.class);

				//更新工作动态
				Intent intent1 = new Intent();
				intent1.setAction("refreshProjectDynamic");
				intent1.putExtra("isRefresh", true);
				sendBroadcast(intent1);

				// The same Intent is reused: setAction swaps the action and the extra is already
				// present, so two broadcasts go out with different actions.
				intent1.setAction("refreshDynamic");
				intent1.putExtra("isRefresh", true);
				sendBroadcast(intent1);


				EventBus.getDefault().post("ScoreRefresh");
				//上传图片任务
				UploadPicsUtils.setImageTerm(this, mSelectView.getResults(),
						josnobj.getString("addUrl"), josnobj.getString("projectName"), "我来点评");

				//跳转响应的评分列表
				Intent intent5 = new Intent(this, ScoreListActivity.class);
				Bundle indata = new Bundle();
				indata.putInt("id", id);
				indata.putInt("priid", projectId);
				intent5.putExtra("data", indata);
				// The message is shown in a dialog that carries intent5, which reopens the score
				// list with the same id and priid.
				DialogBox.alertIntent(this, josnobj.getString("msg"), intent5);
			} else {
				typetrue = true;
				DialogBox.alert(this, josnobj.getString("msg"));
			}
		} else if (code == 355) {//常用语列表
			setLoadingDiaLog(false);
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status") == 200) {
				// Cleared before parsing, so an empty rows array still empties the list once
				// notifyDataSetChanged runs.
				mWordlist.clear();
				JSONObject data = JSON.parseObject(jsonIsTrue.getString("data"));
				JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
				if (jsonArray != null && jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());//将JsonArray转为JsonObject对象
						if (jsonObject != null) {
							FollowUpWords type = new FollowUpWords();
							type.id = jsonObject.getIntValue("id");
							type.remark = jsonObject.getString("remark");
							type.isDel=jsonObject.getIntValue("isDel");
							type.path = new ArrayList<>();
							// A malformed pathRows value is swallowed here; the phrase is still
							// added with whatever paths were parsed before the error.
							try {
								JSONArray jsonPath = JSON.parseArray(jsonObject.getString("pathRows"));
								if (jsonPath != null && jsonPath.size() > 0) {
									for (int k = 0; k < jsonPath.size(); k++) {
										JSONObject ob = JSON.parseObject(jsonPath.get(k).toString());//将JsonArray转为JsonObject对象
										if (ob != null) {
											type.path.add(ob.getString("path"));
										}
									}
								}
							} catch (Exception e) {
								//不处理
							}

							mWordlist.add(type);
						}
					}
				}

				mAdapter.notifyDataSetChanged();
			} else {
				DialogBox.alert(this, jsonIsTrue.getString("msg"));
			}
		} else if (code == 732) {//常用语类型列表
			setLoadingDiaLog(false);
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status") == 200) {
				// No adapter is notified; the types are only read when the action sheet is built
				// on the next screen_tx click, and an empty list gives a sheet with no items.
				typelist.clear();
				JSONObject data = JSON.parseObject(jsonIsTrue.getString("data"));
				JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
				if (jsonArray != null && jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());//将JsonArray转为JsonObject对象
						if (jsonObject != null) {
							FollowUpWordsType type = new FollowUpWordsType();
							type.id = jsonObject.getIntValue("id");
							type.name = jsonObject.getString("name");
							typelist.add(type);
						}
					}
				}
			} else {
				DialogBox.alert(this, jsonIsTrue.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object result, int code) {
		// Any failure releases the submit guard and hides the loading dialog so the user can try
		// again.
		typetrue = true;
		setLoadingDiaLog(false);
		if (code == 20840) {
			Config.setRequestFailure(this, result);
		}
		else {
			Config.setRequestFailure(this, result);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.screen_tx://点击选择常用语类型
			ActionSheetDialog action = new ActionSheetDialog(this);
			action.builder();
			action.setCancelable(true);
			action.setCanceledOnTouchOutside(true);
			// Each item captures its own index in position so the click opens
			// MoreCommonWordsActivity with that type's id; the reply returns under request code
			// 291.
			for (int i = 0; i < typelist.size(); i++) {
				final int position = i;
				action.addSheetItem(typelist.get(i).name, ActionSheetDialog.SheetItemColor.Grad,
									new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(ImeCommentActivity.this, MoreCommonWordsActivity.class);
						intent.putExtra("typeId", typelist.get(position).id);
						startActivityForResult(intent, 291);
					}
				});
			}
			action.show();
			break;
		case R.id.update_stop:
			if (typetrue == true) {
				typetrue = false;
				// The loading text depends on whether photos are attached: with photos the upload
				// runs first and setloadpath later switches the text to the submit message.
				if (mSelectView.getResults().size() > 0) {
					setLoadingContent("上传图片中");
				} else {
					setLoadingContent("数据提交中");
				}
				setLoadingDiaLog(true);
				// A value of 1 uploads the photos and waits for reply code 20840; 2 submits at
				// once with an empty photoUrl.
				int isUploadValue = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
				if (isUploadValue == 1) {
					_Volley().volleyUpload(mSelectView.getResults(), 20840, this);
				} else if (isUploadValue == 2) {
					setloadpath("");
				}
			}
			break;
		default:
			break;
		}
	}

	// 显示星星
	private int[] israting(int valuess) {
		int[] ratingBa = new int[5];
		for (int i = 0; i < 5; i++) {
			if (i < valuess) {
				ratingBa[i] = R.drawable.icon_comment_sel;
			} else {
				// 显示未选中的星星
				ratingBa[i] = R.drawable.icon_comment_nor;
			}
		}
		return ratingBa;
	}

	/**
	 * Maps 1 to 4 to their numeral characters; any other value, including 5, 0 or out-of-range
	 * input, falls back to the numeral for five.
	 */
	private String getStr(int valuess) {
		String str = "五";
		if (valuess == 1) {
			str = "一";
		} else if (valuess == 2) {
			str = "二";
		} else if (valuess == 3) {
			str = "三";
		} else if (valuess == 4) {
			str = "四";
		}
		return str;
	}
	
	/**
	 * Sends remarks, score and the uploaded-photo string in one POST to the comment endpoint keyed
	 * by id and projectId; the reply is handled under 20872.
	 */
	public void setloadpath(String avatars) {
		if (mSelectView.getResults().size() > 0) {
			setLoadingContent("数据提交中");
		}
		String remarks = depobeizhu_ed.getText().toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("remarks", remarks);
		params.put("score", "" + score);
		params.put("photoUrl", avatars);
		_Volley().volleyStringRequest_POST("/mobileHandle/myproject/myprojectcommentadd.ashx?id=" + id + "&projectId=" + projectId + "&phoneType=ios", 20872,
				params,this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 732: {
			if (resultCode == RESULT_OK) {
				// Get the result list of select image paths
				ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
				// The selector's returned list replaces the view's paths wholesale rather than
				// being merged with them.
				assert mResults != null;
				mSelectView.setResults(mResults);
			}
			break;
		}
		case 291:
			// MoreCommonWordsActivity reports a picked phrase with result code 293 and a "name"
			// extra, which is appended like a tapped list item.
			if (resultCode == 293){
				depobeizhu_ed.setText(depobeizhu_ed.getText().toString() + data.getStringExtra("name"));

				Editable extext = depobeizhu_ed.getText();
				Selection.setSelection(extext, extext.length());
			}
			break;
		default:
			break;
		}
	}
}
