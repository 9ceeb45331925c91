/*
 * Builds and sends a new follow-up for a project progress node in one of two modes. The user picks
 * a project (request 360) and then a node (361), which fetches template types (5717) and decides
 * between them. In ordinary mode (status 0), a remark with @mentions plus photos and panoramas
 * from mSelectView is posted to addmark (357). In standard mode (status 1), a tracking template
 * (732) is parsed into followDetailList and shown by AddFollowAdapter. Each item's pictures are
 * then uploaded one at a time (20840), walked with the postPic/postPicItem cursor, before submit
 * posts everything (20872). onSuccess routes every network reply by request code, and
 * followDetailList is replaced by the adapter's list before it is read or changed.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.SelectOrderBaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.common_words.MoreCommonWordsPagerActivity;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.AddFollowAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.AddFollowItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetailInfo;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetails;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.utils.FollowNewControlGroupUtils;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.mine.panorama.Make720PanoramaActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DraftLocalFile;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.MessageEditText;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener both for fixed views and for template controls built per item,
 * which carry a Process in tag_first, their AddFollowItemAdapter in tag_second and a position in
 * tag_tenth.
 */
public class AddFollowDynamicActivity extends BaseActivity implements View.OnClickListener {
	public final String TAG = "AddFollowActivity";

	/**
	 * cspid and projectId come from the node and project pickers, typeid is the chosen template
	 * type, and status picks ordinary (0) or standard (1) mode. postPic and postPicItem are the
	 * group and item indexes of the picture upload in progress. pickId and chosePosition record
	 * which control a picker result belongs to. isconfirm and isOnlyNbSee are 0/1 flags.
	 */
	private int index, cspid, projectId, typeid, status ,pickId, chosePosition,isOnlyNbSee,isUploadValue,postPic,postPicItem,isNodeStart,isconfirm;
	private LinearLayout line_standard_view, mNoCustomerconfirmUp, mNoCustomerVisibleUp;
	private AddFollowAdapter addFollowAdapter;
	private RecyclerView recyv;
	private View clickView, mNoCustomerconfirmView, mNoCustomerVisibleView;
	private ImageSelectView720Panorama mSelectView;
	/**
	 * Handed to AddFollowAdapter in initViews and later reassigned from
	 * addFollowAdapter.getList(), so reads after a reassignment see whatever list the adapter
	 * holds.
	 */
	private List<FollowDetails> followDetailList = new ArrayList<>();
	/**
	 * Taken from the clicked control's AddFollowItemAdapter just before a person or sign-in picker
	 * opens, so the 1000 and 14424 results change that list.
	 */
	private List<FollowDetailInfo> choseList = new ArrayList<>();
	/**
	 * Template types from the 5717 reply; with exactly one entry its id is used without asking,
	 * otherwise an action sheet lets the user choose.
	 */
	private List<AllTitleBar> typeRows = new ArrayList<>();
    private MessageEditText remarkTv;
    /**
     * noCustomerVisual is a 0/1 flag sent with both kinds of submission. It is toggled by the
     * visibility row and preset to 1 when the 5717 reply has isOnlyNbSee 1.
     */
    private int templateTypeIdTwo,disableNormalMark,noCustomerVisual;
    /**
     * Guard against sending the ordinary follow-up twice: submitFollowUpload clears it, and every
     * onSuccess or onFailure sets it back to true.
     */
    private boolean sumbittype = true;
    /**
     * Holds the copy-to people last chosen, passed back to the picker as mSelectedList so earlier
     * choices stay ticked.
     */
    private ArrayList<Plan> isPlans = new ArrayList<>();
    /**
     * partyId string from the copy-to picker, sent unchanged as shairuser in submit.
     */
    private String joinusers = "";

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		// initViews, which runs after super.onCreate, looks up its views in this layout.
		setContentView(R.layout.home_project_dynamic_add_flollows_dynamic_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// The index is appended to the "refreshProjectDynamic" broadcast action sent after a
		// successful submit. For example, index 2 gives "refreshProjectDynamic2".
		index = getIntent().getIntExtra("index", 0);
		initViews();
		try {
			// ProjectModule holds this value only while the screen is open; onDestroy writes 0
			// back.
			SharePreferencesUtils.setBasePreferencesInteger(AddFollowDynamicActivity.this, "ProjectModule", 9273);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {

		findViewById(R.id.chose_project_name_linear).setOnClickListener(this);
		findViewById(R.id.chose_node_name_linear).setOnClickListener(this);
		findViewById(R.id.pass_added_follow_up).setOnClickListener(this);
		findViewById(R.id.no_pass_added_follow_up).setOnClickListener(this);
		mNoCustomerconfirmUp = (LinearLayout) findViewById(R.id.no_customer_confirm_up);
		mNoCustomerconfirmUp.setOnClickListener(this);
		mNoCustomerVisibleUp = (LinearLayout) findViewById(R.id.no_customer_visible_up);
		mNoCustomerVisibleUp.setOnClickListener(this);
		// Without an isConfirm extra, or with 0, the no-customer-confirm toggle is hidden, so
		// isconfirm stays 0.
		if (getIntent().getIntExtra("isConfirm", 0)==0){
			mNoCustomerconfirmUp.setVisibility(View.GONE);

		}
		mNoCustomerconfirmView = findViewById(R.id.no_customer_confirm_view);
		mNoCustomerVisibleView = findViewById(R.id.no_customer_visible_view);
		findViewById(R.id.complement_added_follow_up).setOnClickListener(this);
		remarkTv = (MessageEditText) findViewById(R.id.remark_added_follow_up);
		// A saved draft of the remark is restored with every "@" removed and the cursor moved to
		// its end.
		if (!TextUtils.isEmpty(DraftLocalFile.getDraftload(this, DraftLocalFile.Constants.mProgressFollow))){
		    remarkTv.setText(DraftLocalFile.getDraftload(this,DraftLocalFile.Constants.mProgressFollow).replace("@",""));
		    Utils.setEditCursorLast(remarkTv);
        }
		mSelectView = (ImageSelectView720Panorama) findViewById(R.id.id_photo_view);
		// Config.fileMaxSize is used both as the grid size here and as the selector's maximum
		// image count below.
		mSelectView.setGridNum(Config.fileMaxSize);
		mSelectView.clearMargin();
		mSelectView.setWaterMark(1);
		mSelectView.setPanoramaStr("制作720°全景");
		mSelectView.clearStyle(R.color.transparent);
		// The camera opens the watermark image selector with the current results preselected; its
		// answer comes back to onActivityResult under request 732, which replaces the grid
		// contents.
		mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
			@Override
			public void click() {
				Intent intent = new Intent(AddFollowDynamicActivity.this, WaterMarkImagesSelectorActivity.class);
				intent.putExtra("selector_max_image_number", Config.fileMaxSize);
				intent.putExtra("selector_min_image_size", 100000);
				intent.putExtra("selector_show_camera", true);
				intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
				startActivityForResult(intent, 732);
			}

			@Override
			public void clickPanorama() {
				// The panorama maker's answer arrives as request 4691 with result 5682 and is put
				// at the front of the ordinary grid or of the current template item, depending on
				// status.
				startActivityForResult(new Intent(AddFollowDynamicActivity.this, Make720PanoramaActivity.class).putExtra("cspId", cspid)
						.putExtra("projectId", projectId).putExtra("makeType", 3), 4691);
			}
		});

		((TextView) findViewById(R.id.copy_tx)).setText("@");
		findViewById(R.id.copy_personnel_linear).setOnClickListener(this);
		findViewById(R.id.ai_te_personnel_linear).setOnClickListener(this);
		findViewById(R.id.quick_reply_linear).setOnClickListener(this);
        // Rebuilds the @ label each time the mention list changes by joining every entry's value
        // with no separator.
        remarkTv.onMessageAiTe(new MessageEditText.MessageAiTe() {
            @Override
            public void change(List<Map<String, Object>> list) {
                String addName = "";
                for (int i=0; i<list.size(); i++){
                    String names  = (String) list.get(i).get("value");
                    addName += names;
                }
                getTextView(R.id.ai_te_personnel).setText(addName);
            }
        });
		line_standard_view = (LinearLayout) findViewById(R.id.line_standard_view);
		recyv = (RecyclerView) findViewById(R.id.recyv);
		addFollowAdapter = new AddFollowAdapter(this, followDetailList);
		// MyLayouManager turns vertical scrolling off for the outer list of template groups.
		recyv.setLayoutManager(new MyLayouManager(this, LinearLayoutManager.VERTICAL, false));
		recyv.setAdapter(addFollowAdapter);

	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Undoes the ProjectModule value written in onCreate; a failure is only printed.
            SharePreferencesUtils.setBasePreferencesInteger(AddFollowDynamicActivity.this, "ProjectModule", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
	public void onSuccess(String result, int code) {
	    // Any reply re-enables the ordinary submit button, including replies to requests that are
	    // not submissions.
	    sumbittype = true;
		// Reply to the ordinary photo upload; its result string is forwarded as the photoList
		// field of the addmark post.
		if (code == 20963) {
			uploadData(result);
		} else if(code == 20840){
			// When the isUploadValue field still holds 0 and the upload utility reports 2, the
			// chain stops: the reply is not stored, the cursor is reset and submit runs at once.
			if (isUploadValue == 0 && UploadPicsUtils.getIsUploadValue() == 2) {
				setLoadingDiaLog(false);
				postPic = 0;
				postPicItem = 0;
				submit();
			} else {
				Log.e(TAG, "onSuccess: " + result);
				// The returned path is stored as the current item's stringsPath, then the cursor
				// moves to the next item in the group or to the first item of the next group. With
				// groups of 2 and 1 items, replies move it (0,0)→(0,1)→(1,0), and the third reply
				// triggers submit.
				FollowDetailInfo f = followDetailList.get(postPic).followDetailInfoList.get(postPicItem);
				f.stringsPath = result;
				followDetailList.get(postPic).followDetailInfoList.set(postPicItem, f);
				postPicItem++;
				if (postPicItem < followDetailList.get(postPic).followDetailInfoList.size()) {
					postPic(postPic, postPicItem);
				} else if (postPic < followDetailList.size() - 1) {
					postPic++;
					postPicItem = 0;
					postPic(postPic, postPicItem);
				} else {
					setLoadingDiaLog(false);
					postPic = 0;
					postPicItem = 0;
					setLoadingContent("数据提交中");
					submit();
				}
			}
		} else {
			// Every other request code shares one path: the loading dialog is hidden and a reply
			// whose status is not 200 only shows its msg.
			setLoadingDiaLog(false);
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status") != 200) {
				DialogBox.alert(this, jsonIsTrue.getString("msg"));
			} else {
				// Template reply: the list is rebuilt from scratch, each row becoming a group and
				// each chilRows entry an item. itemIndex counts items across all groups.
				if (code == 732) {
					followDetailList.clear();
					JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
					JSONArray jsonArray = jsonObject.getJSONArray("rows");
					if (jsonArray != null) {
						int itemIndex = 0;
						for (int j = 0; j < jsonArray.size(); j++) {
							JSONObject detailObj = jsonArray.getJSONObject(j);
							FollowDetails entity = new FollowDetails();
							entity.id = detailObj.getIntValue("id");
							entity.title = detailObj.getString("title");
							entity.followDetailInfoList = new ArrayList<>();
							JSONArray chilRows = detailObj.getJSONArray("chilRows");
							if (chilRows != null) {
								for (int i = 0; i < chilRows.size(); i++) {
									JSONObject obj = chilRows.getJSONObject(i);
									// Each image is kept twice, once as a full URL in picList and
									// once as a PicsItems entry in pics. isPanorama is 1 whenever
									// isVR is non-empty.
									JSONArray imageArray = obj.getJSONArray("imageRows");
									ArrayList<String> picList = new ArrayList<>();
									int picIndex = 0;
									for (picIndex = 0; picIndex < imageArray.size(); picIndex++) {
										picList.add(Utils.getImageFileUrl(imageArray.getJSONObject(picIndex).getString("path")));
									}
									FollowDetailInfo f = new FollowDetailInfo();
									for (picIndex = 0; picIndex < imageArray.size(); picIndex++) {
										JSONObject picObj = imageArray.getJSONObject(picIndex);
										PicsItems item = new PicsItems();
										item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR")) ? 0 : 1;
										item.panoramaStr = picObj.getString("isVR");
										item.shareTitle = picObj.getString("title");
										item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
										item.setTitle(picObj.getString("title"));
										f.pics.add(item);
									}
									f.id = obj.getIntValue("id");
									f.cspId = cspid;
									f.projectId = projectId;
									// The required flags and placeholders are read from the
									// top-level data object, not from the item, so every item gets
									// the same values.
									f.actureIsNull = jsonObject.getIntValue("actureIsNull");
									f.remarkIsNull = jsonObject.getIntValue("remarkIsNull");
									f.title = obj.getString("title");
									f.remark = obj.getString("remark");
									f.actualValueHint = jsonObject.getString("acturePlaceholder");
									f.remarkHint = jsonObject.getString("remarkPlaceholder");
									f.tracking = "";
									// Each trackArray entry loses its spaces and gets one trailing
									// space, and entries are joined by newlines. For example, ["a
									// b","c"] becomes "ab \nc ".
									JSONArray rows = JSON.parseArray(obj.getString("trackArray"));
									for (int k = 0; k < rows.size(); k++) {
										if (k == 0) {
											f.tracking += rows.getString(k).replace(" ", "") + " ";
										} else {
											f.tracking += "\n" + rows.getString(k).replace(" ", "") + " ";
										}
									}
									// A result of -1 means no pass/fail choice yet; both onClick
									// and submit refuse to continue while any item still holds it.
									f.checkStatus = obj.getIntValue("result");
									// A missing actual value becomes "" because submit calls
									// reality.equals and sends 0 for an empty value.
									f.reality = obj.getString("actureValue") == null ? "" : obj.getString("actureValue");
									f.picList = picList;

									f.mProcess = new ArrayList<>();
									JSONArray groupRows = JSON.parseArray(obj.getString("customLableRows"));
									if (groupRows != null) {
										for (int k = 0; k < groupRows.size(); k++) {
											JSONObject groupRowsObj = JSON.parseObject(groupRows.get(k).toString());
                                            Process groupRowsProcess = new Process();
                                            groupRowsProcess.id = groupRowsObj.getIntValue("id");
                                            groupRowsProcess.name = groupRowsObj.getString("name");
                                            groupRowsProcess.type = groupRowsObj.getIntValue("type");
                                            groupRowsProcess.checkNull = groupRowsObj.getIntValue("checkNull");
                                            groupRowsProcess.typeStr = groupRowsObj.getString("typeStr");
                                            // choiseId and contentStr start as empty strings,
                                            // which the isEmpty and split calls in
                                            // _GetViewContent, clickGroupView and submit depend
                                            // on.
                                            groupRowsProcess.choiseId = "";
                                            groupRowsProcess.contentStr = "";
                                            // controlId and labelId double as Android view ids.
                                            // _GetViewContent and clickGroupView look views up by
                                            // them, and onClick only reacts when the clicked
                                            // view's id equals labelId. The item's position across
                                            // all groups and k are added so the same template
                                            // control in different rows gets different ids. For
                                            // example, controlId 500 for the third item overall at
                                            // k=0 becomes 502, and labelId 40 at j=1 becomes
                                            // 30073.
                                            groupRowsProcess.controlId = groupRowsObj.getIntValue("controlId") + itemIndex + k;
                                            groupRowsProcess.labelId = groupRowsObj.getIntValue("labelId") + j + 30032;

											ArrayList<Process.Children> groupRowsChilist = new ArrayList<>();
											JSONArray groupRowschildren = JSON.parseArray(groupRowsObj.getString("children"));
											if (groupRowschildren != null) {
												for (int t = 0; t < groupRowschildren.size(); t++) {
													JSONObject objch = JSON.parseObject(groupRowschildren.get(t).toString());
													Process.Children objchentity = new Process.Children();
													objchentity.chilId = objch.getIntValue("chilId");
													// leaveUnit is stored in the child's type field,
													// dateConvert in dayconvert and calcType in
													// calctype.
													objchentity.type = objch.getIntValue("leaveUnit");
													objchentity.dayconvert = objch.getString("dateConvert");
													objchentity.calctype = objch.getString("calcType");
													objchentity.chilName = objch.getString("chilName");
													groupRowsChilist.add(objchentity);
												}
											}
											groupRowsProcess.children = groupRowsChilist;
											f.mProcess.add(groupRowsProcess);
										}
									}
									entity.followDetailInfoList.add(f);
									itemIndex++;
								}
							}
							followDetailList.add(entity);
						}
					}
					addFollowAdapter.notifyDataSetChanged();
				} else if (code == 20872) {
                    if (jsonIsTrue.getIntValue("status") == 200) {
                        try {
                            JSONArray jsonArray = jsonIsTrue.getJSONArray("rows");
                            if (jsonArray != null){
                                for (int i = 0; i<jsonArray.size(); i++){
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    for (int j = 0; j<followDetailList.size(); j++){
                                        for (int t = 0; t<followDetailList.get(j).followDetailInfoList.size(); t++){
                                            if (obj.getIntValue("tempId") == followDetailList.get(j).followDetailInfoList.get(t).id){
                                                ArrayList<String> filePath = new ArrayList<>();
                                                List<String> picString = followDetailList.get(j).followDetailInfoList.get(t).addPicList;
                                                for (int k = 0; k < picString.size(); k++) {
                                                    filePath.add(picString.get(k));
                                                }
                                                if (filePath.size()>0){
                                                    UploadPicsUtils.setImageTerm(this, filePath, obj.getString("addUrl"),
                                                            "标准跟进",
                                                            obj.getString("name"));
                                                }
                                                // Only the loop over the current group's items is
                                                // left here, so the same tempId is still looked for
                                                // in later groups.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The toast, the refresh broadcast and finish run whatever status came back
                    // and whether or not any pictures were queued.
                    ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
                    BRConstants.sendBroadcastActivity(this, new String[]{"refreshProjectDynamic" + index}, true);
                    finish();
                }else if (code == 357){
					JSONObject json2 =  JSON.parseObject(result);
					BRConstants.sendBroadcastActivity(this,new String[]{"refreshProjectDynamic" + index},true);
					remarkTv.setText("");
					DraftLocalFile.setDraftSave(this,DraftLocalFile.Constants.mProgressFollow,remarkTv.getText().toString());
					// The grid's pictures are handed to UploadPicsUtils against the returned
					// addUrl. A result of 2 offers to jump to the offline upload screen instead of
					// closing this one.
					if (UploadPicsUtils.setImageTerm(this,mSelectView.getResults(),json2.getString("addUrl"),
							json2.getString("projectName"),getTitleContent()) == 2) {
					    DialogBox.alertCloseIntent(this,json2.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片",
                                new Intent(this,UploadPicsActivity.class));
                    }else {
                        ToastUtils.showShortToast(this,json2.getString("msg"));
                        finish();
                    }
				}else if (code == 5717){
					JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));
					JSONArray typerows = JSON.parseArray(jsonData.getString("typeRows"));
					typeRows.clear();
					if (typerows != null) {
						for (int k = 0; k < typerows.size(); k++) {
							JSONObject mFlowobj = JSON.parseObject(typerows.get(k).toString());
							if (mFlowobj != null) {
								AllTitleBar entity = new AllTitleBar();
								entity.id = mFlowobj.getIntValue("id");
								entity.name = mFlowobj.getString("name");
								typeRows.add(entity);
							}
						}
					}
					templateTypeIdTwo = jsonData.getIntValue("templateTypeIdTwo");
					// A templateTypeIdTwo of 0 or below hides the pass/no-pass chooser and fixes
					// the screen in ordinary mode with status 0.
					if (templateTypeIdTwo > 0) {
						findViewById(R.id.acceptance_rl).setVisibility(View.VISIBLE);
					}else {
						findViewById(R.id.acceptance_rl).setVisibility(View.GONE);
						line_standard_view.setVisibility(View.GONE);
						findViewById(R.id.ordinary_follow_linear).setVisibility(View.VISIBLE);
						findViewById(R.id.copy_personnel_linear).setVisibility(View.GONE);
						findViewById(R.id.ai_te_personnel_linear).setVisibility(View.VISIBLE);
						status = 0;
					}
					disableNormalMark = jsonData.getIntValue("disableNormalMark");
					// disableNormalMark 1 overrides the step above. It forces standard mode, hides
					// the chooser and loads a template straight away, through a sheet that cannot
					// be dismissed when there are several types.
					if (disableNormalMark == 1){
						findViewById(R.id.acceptance_rl).setVisibility(View.GONE);
						line_standard_view.setVisibility(View.VISIBLE);
						findViewById(R.id.ordinary_follow_linear).setVisibility(View.GONE);
						findViewById(R.id.copy_personnel_linear).setVisibility(View.VISIBLE);
						findViewById(R.id.ai_te_personnel_linear).setVisibility(View.GONE);
						status = 1;
						if (typeRows.size() == 1) {
							typeid = typeRows.get(0).id;
							setLoadingDiaLog(true);
							_Volley().volleyRequest_GET("/mobilehandle/myproject/newconstructionschedule.ashx?action=gettrackingtemplatev2&cspid=" + cspid
									+ "&typeid=" + typeid, 732, AddFollowDynamicActivity.this);
						} else {
							ActionSheetDialog action = new ActionSheetDialog(AddFollowDynamicActivity.this);
							action.builder();
							action.setTitle("请选择标准跟进");
							action.setCancelable(false);
							action.setCanceledOnTouchOutside(false);
							for (int i = 0; i < typeRows.size(); i++) {
								final int finalI = i;
								action.addSheetItem(typeRows.get(i).name, ActionSheetDialog.SheetItemColor.Blue,
										new ActionSheetDialog.OnSheetItemClickListener() {
											@Override
											public void onClick(int which) {
												typeid = typeRows.get(finalI).id;
												setLoadingDiaLog(true);
												_Volley().volleyRequest_GET("/mobilehandle/myproject/newconstructionschedule.ashx?action=gettrackingtemplatev2&cspid=" + cspid
														+ "&typeid=" + typeid, 732, AddFollowDynamicActivity.this);
											}
										});
							}
							action.show();
						}
					}
					// Only a 1 here changes anything: it ticks "not visible to customer". A 0
					// leaves any earlier toggle as it was.
					isOnlyNbSee = jsonData.getIntValue("isOnlyNbSee");
					if (isOnlyNbSee ==1){
						noCustomerVisual = 1;
						mNoCustomerVisibleView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
					}
				}
			}
		}
	}

	/**
	 * Posts the ordinary follow-up. photoList is the reply of the photo upload, or "" when photos
	 * are uploaded after the post.
	 */
	private void uploadData(String photoList){
		setLoadingDiaLog(true);
		setLoadingContent("数据提交中");
		String remark = remarkTv.getText().toString().trim();
		JSONArray jsonArray = new JSONArray();
		try {
			// Panorama entries in the grid are split on the literal "|p|a|n|o|r|a|" marker written
			// in onActivityResult. For example,
			// "isPanorama|p|a|n|o|r|a|t_thum.jpg|p|a|n|o|r|a|v|p|a|n|o|r|a|Hall" gives 4 parts.
			// ImgPath uses part 1 with "_thum" removed, VrPath is part 2 in Base64, and Title is
			// part 3.
			for (int i = 0; i < mSelectView.getResults().size(); i++) {
				if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
					String[] urllist = mSelectView.getResults().get(i).split("[|]p[|]a[|]n[|]o[|]r[|]a[|]");
					if (urllist.length == 4) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("ImgPath", Utils.getImageFileUrl(urllist[1].replace("_thum", "")));
						jsonObject.put("VrPath", Base64.encodeToString(urllist[2].getBytes(), Base64.DEFAULT));
						jsonObject.put("Title", urllist[3]);
						jsonArray.add(jsonObject);
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<>();
		map.put("mark", remark);
		map.put("nocustomervisual",noCustomerVisual+"");
		map.put("isconfirm",isconfirm+"");
		map.put("photoList", photoList + "");
		// Mention keys, stored as "type|id" by addPersion, are joined with commas, and a null key,
		// which concatenates as "null", becomes "N". For example, keys "1|5" and null give
		// "1|5,N".
		String personStr = "";
		List<Map<String, Object>> persons2 = remarkTv.getPersons();
		for (int i = 0; i<persons2.size(); i++){
			String ids = (String) persons2.get(i).get("key");
			if (i < persons2.size()-1){
				personStr += ids + ",";
			}else {
				personStr += ids;
			}
		}
		map.put("personstr",personStr.replace("null","N"));
		map.put("vrenccode", jsonArray.toString());
		// The reply comes back under code 357, which clears the draft and hands the grid's photos
		// to UploadPicsUtils.
		_Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=addmark&projectId=" + projectId + "&id=" + cspid,
				357, map, this);
	}

	private void submit() {
		// Pack type 13 sends the same form to a different endpoint; the fields are identical
		// either way.
		String str = "/mobilehandle/myproject/newconstructionschedule.ashx?action=addmarknewv3&cspid=" + cspid + "&typeid=" + typeid;
		if (ProjectDisUtils.getAppPackType() == 13) {
			str = "/haier/work_site.ashx?action=addcspremarknew&cspid=" + cspid + "&typeid=" + typeid;
		}
		HashMap<String, String> map = new HashMap<>();
		String contentStr = "";
		for (int j = 0; j < followDetailList.size(); j++) {
			for (int i = 0; i < followDetailList.get(j).followDetailInfoList.size(); i++) {
				FollowDetailInfo f = followDetailList.get(j).followDetailInfoList.get(i);
				// Any item without a pass/fail choice stops the method before a request is made.
				if (f.checkStatus == -1) {
					DialogBox.alert(this, "请选择是否合格");
					return;
				}
				// Items are joined with "^" and fields with "|", with an empty actual value sent
				// as 0. Item 7 with status 1, explanation "ok", path "p.jpg" and no actual value
				// gives "7|1|ok|p.jpg|0", and item 8 then appends "^8|…".
				if (contentStr.equals("")) {
					contentStr = f.id + "|" + f.checkStatus + "|" + f.explainStr + "|" + f.stringsPath + "|" + (f.reality.equals("") ? 0 : f.reality);
				} else {
					contentStr += "^" + f.id + "|" + f.checkStatus + "|" + f.explainStr + "|" + f.stringsPath
							+ "|" + (f.reality.equals("") ? 0 : f.reality);
				}
			}
		}
		Log.e(TAG, "onIntentClick: " + contentStr);
		map.put("mark", contentStr);
		map.put("isconfirm",isconfirm+"");
        map.put("noCustomerVisual",noCustomerVisual+"");
		// datajson repeats the same items as JSON objects and adds each item's panorama entries
		// (vrenccode) and custom control values (custom).
		JSONArray mEntityArray = new JSONArray();
		for (int j = 0; j < followDetailList.size(); j++) {
			for (int i = 0; i < followDetailList.get(j).followDetailInfoList.size(); i++) {
				FollowDetailInfo f = followDetailList.get(j).followDetailInfoList.get(i);
                if (f.checkStatus == -1) {
					DialogBox.alert(this, "请选择是否合格");
					return;
				}
                JSONObject object = new JSONObject();
                object.put("id", f.id);
                object.put("isHG", f.checkStatus);
                object.put("actureValue", f.reality.equals("") ? 0 : f.reality);
                object.put("remark", f.explainStr);
                object.put("imagepath", f.stringsPath);
                JSONArray jsonArray = new JSONArray();
                try {
                    for (int k = 0; k < f.addPicList.size(); k++) {
                        if (Utils.mIncluteDomainUrl(f.addPicList.get(k))) {
                            String[] urllist = f.addPicList.get(k).split("[|]p[|]a[|]n[|]o[|]r[|]a[|]");
                            if (urllist.length == 4) {
                                JSONObject jsonObjectObj = new JSONObject();
                                jsonObjectObj.put("ImgPath", Utils.getImageFileUrl(urllist[1].replace("_thum", "")));
                                jsonObjectObj.put("VrPath", Base64.encodeToString(urllist[2].getBytes(), Base64.DEFAULT));
                                jsonObjectObj.put("Title", urllist[3]);
                                jsonArray.add(jsonObjectObj);
                            }
                        }
                    }
                    object.put("vrenccode", jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONArray jsonArrayNodeVr = new JSONArray();
                try {
                    for (int k = 0; k < followDetailList.get(j).followDetailInfoList.get(i).mProcess.size(); k++) {
                        Process entity = followDetailList.get(j).followDetailInfoList.get(i).mProcess.get(k);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("number", 14);
                        jsonObject.put("customLableInfo", entity.id);
                        // Choice-type controls (3, 5, 11) send choiseId as customLableItemInfo, or
                        // 0 when nothing was chosen. Types 4 and 6 send their id string as remark,
                        // and every other type sends the entered text.
                        if (entity.type == 3 || entity.type == 5 || entity.type == 11) {
                            jsonObject.put("customLableItemInfo", TextUtils.isEmpty(entity.choiseId) ? 0 : entity.choiseId);
                        } else {
                            jsonObject.put("customLableItemInfo", 0);
                        }
                        jsonObject.put("type", entity.type);
                        jsonObject.put("title", entity.name);
                        if (entity.type == 4 || entity.type == 6) {
                            jsonObject.put("remark", entity.choiseId);
                        } else {
                            jsonObject.put("remark", entity.contentStr);
                        }
                        jsonArrayNodeVr.add(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                object.put("custom", jsonArrayNodeVr);
                mEntityArray.add(object);
			}
		}
		map.put("datajson", mEntityArray.toJSONString());
		map.put("shairuser", joinusers);
		setLoadingDiaLog(true);
		// The reply arrives as 20872, which uploads each item's remaining pictures against its
		// addUrl and then closes the screen.
		_Volley().volleyStringRequest_POST(str, 20872, map, this);

	}

	@Override
	public void onFailure(Object obj, int code) {
	    // Reverses what a request set up: re-enables submitting and hides the loading dialog
	    // before the shared failure handler runs.
	    sumbittype = true;
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, obj);
	}


	@Override
	protected String setTitleString() {
		return "新增跟进";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	public void onClick(View view) {
		// A tagged template control only reacts when its own id equals the Process labelId, so
		// child views carrying the same tag are ignored.
		if (view.getTag(R.id.tag_first) != null) {
            clickView = view;
            Process entity = (Process) view.getTag(R.id.tag_first);
			if (entity != null && view.getId() == entity.labelId) {
				clickGroupView(entity.type, entity, (AddFollowItemAdapter) view.getTag(R.id.tag_second), (int) view.getTag(R.id.tag_tenth));
			}
		} else if (view.getId() == R.id.copy_personnel_linear){
			// Both people pickers need a project, since its id is passed to them.
			if (projectId == 0){
				ToastUtils.showShortCenterToast(this,"请先选择项目");
			}else {
				// isCopy is put twice, so the later value 1 replaces 2 in the extras. The current
				// isPlans list preselects people, and the answer returns as request 10001 with
				// result 256.
				startActivityForResult(new Intent(this, PersonSelectorActivity.class).putExtra("projectId", projectId).putExtra("type",7)
                        .putExtra("noCheckTab",1).putExtra("isCopy",2).putExtra("fromType",4).putExtra("isMultiple",true)
                        .putExtra("noCheckGYS",0).putExtra("isCopyUser",0).putExtra("isCopy",1).putExtra("mSelectedList",isPlans), 10001);
			}
		}else if (view.getId() == R.id.ai_te_personnel_linear){
			if (projectId == 0){
				ToastUtils.showShortCenterToast(this,"请先选择项目");
			}else {
				// Single-choice @ picker; its answer returns as request 100012 with result 256 and
				// is inserted into the remark as a mention.
				startActivityForResult(new Intent(this, PersonSelectorActivity.class).putExtra("projectId", projectId).putExtra("type",6)
                        .putExtra("noCheckTab",0).putExtra("isCopy",2).putExtra("fromType",4).putExtra("isMultiple",false)
                        .putExtra("noCheckGYS",1).putExtra("isCopyUser",0).putExtra("isCopy",1).putExtra("mSelectedList",new ArrayList<>()), 100012);
			}
		}else {
			switch (view.getId()) {
				case R.id.chose_project_name_linear:
					// Project chosen here returns under 360. It sets projectId, which the node
					// picker and both people pickers need.
					startActivityForResult(new Intent(this, SelectOrderBaseActivity.class).putExtra("type", 7), 360);
					break;
				case R.id.chose_node_name_linear:
					if (projectId == 0) {
						ToastUtils.showShortCenterToast(this, "请先选择项目");
					} else {
						startActivityForResult(new Intent(this, SelectProjectProgressNodeActivity.class).putExtra("projectId", projectId),
								361);
					}
					break;
				// Pass switches to ordinary mode: the remark area and @ row are shown and the
				// template list and copy-to row hidden.
				case R.id.pass_added_follow_up:
					findViewById(R.id.copy_personnel_linear).setVisibility(View.GONE);
					findViewById(R.id.ai_te_personnel_linear).setVisibility(View.VISIBLE);
					line_standard_view.setVisibility(View.GONE);
					findViewById(R.id.ordinary_follow_linear).setVisibility(View.VISIBLE);
					findViewById(R.id.pass_view).setBackgroundResource(R.mipmap.icon_acceptance_single_select);
					findViewById(R.id.no_pass_view).setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
					status = 0;
					break;
				// No-pass switches to standard mode and reloads the template for the chosen type.
				// Unlike the sheet opened from the 5717 reply, this one can be dismissed.
				case R.id.no_pass_added_follow_up:
					findViewById(R.id.copy_personnel_linear).setVisibility(View.VISIBLE);
					findViewById(R.id.ai_te_personnel_linear).setVisibility(View.GONE);
					line_standard_view.setVisibility(View.VISIBLE);
					findViewById(R.id.ordinary_follow_linear).setVisibility(View.GONE);
					findViewById(R.id.pass_view).setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
					findViewById(R.id.no_pass_view).setBackgroundResource(R.mipmap.icon_acceptance_single_select);
					status = 1;
					if (typeRows.size() == 1) {
						typeid = typeRows.get(0).id;
						setLoadingDiaLog(true);
						_Volley().volleyRequest_GET("/mobilehandle/myproject/newconstructionschedule.ashx?action=gettrackingtemplatev2&cspid=" + cspid
								+ "&typeid=" + typeid, 732, AddFollowDynamicActivity.this);
					} else {
						ActionSheetDialog action = new ActionSheetDialog(AddFollowDynamicActivity.this);
						action.builder();
						action.setTitle("请选择标准跟进");
						action.setCancelable(true);
						action.setCanceledOnTouchOutside(true);
						for (int i = 0; i < typeRows.size(); i++) {
							final int finalI = i;
							action.addSheetItem(typeRows.get(i).name, ActionSheetDialog.SheetItemColor.Blue,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											typeid = typeRows.get(finalI).id;
											setLoadingDiaLog(true);
											_Volley().volleyRequest_GET("/mobilehandle/myproject/newconstructionschedule.ashx?action=gettrackingtemplatev2&cspid=" + cspid
													+ "&typeid=" + typeid, 732, AddFollowDynamicActivity.this);
										}
									});
						}
						action.show();
					}
					break;
				case R.id.quick_reply_linear:
					startActivityForResult(new Intent(this, MoreCommonWordsPagerActivity.class).putExtra("module",2).putExtra("projectId",projectId), 291);
					break;
				// Both rows toggle a 0/1 flag and swap the icon; the flags go out with either kind
				// of submission.
				case R.id.no_customer_confirm_up://不给客户确认
					if (isconfirm == 0){
						isconfirm = 1;
						mNoCustomerconfirmView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
					}else {
						isconfirm = 0;
						mNoCustomerconfirmView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
					}
					break;
				case R.id.no_customer_visible_up://不给客户查看
					if (noCustomerVisual == 0){
						noCustomerVisual = 1;
						mNoCustomerVisibleView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
					}else {
						noCustomerVisual = 0;
						mNoCustomerVisibleView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
					}
					break;
				case R.id.complement_added_follow_up:
					// Ordinary mode needs non-empty remark text. When the node can be started, the
					// start request (code 20) is sent and the follow-up goes out without waiting
					// for its reply, which lands in onSuccess's shared branch.
					if (status == 0) {
						if (TextUtils.isEmpty(remarkTv.getText().toString().trim())) {
							ToastUtils.showShortToast(this, "请输入跟进信息");
						} else {
							if(isNodeStart ==1){//询问是否同时将进度启动为开工
								new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name)+ "]")
										.setMsg("是否同时将进度启动为开工？").setCancelable(false)
										.setPositiveButton("是", new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												_Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id="+cspid+"&type=0",
														20,AddFollowDynamicActivity.this);
                                                submitFollowUpload();
											}
										}).setNegativeButton("否", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
                                        submitFollowUpload();
									}
								}).show();
							}else {
                                submitFollowUpload();
							}
						}
					} else {
						// Standard mode takes the adapter's current list first, so the checks and
						// the later upload see the user's edits.
						followDetailList = addFollowAdapter.getList();
						for (int j = 0; j < followDetailList.size(); j++) {
							for (int i = 0; i < followDetailList.get(j).followDetailInfoList.size(); i++) {
								FollowDetailInfo f = followDetailList.get(j).followDetailInfoList.get(i);
								if (f.checkStatus == -1) {
									DialogBox.alert(this, "请选择是否合格");
									return;
								}
								// Checks run item by item in order: a pass/fail choice, then the
								// actual value when it is required, then an explanation when the
								// result is 0. Only the first failure is reported.
								if (f.actureIsNull == 1 && TextUtils.isEmpty(f.reality)) {
									DialogBox.alert(this, "请输入" + f.actualValueHint);
									return;
								}

								if (f.checkStatus == 0 && TextUtils.isEmpty(f.explainStr)) {
									// The hint has "请输入" removed and put back in front, so the
									// prefix appears once whether or not the hint already had it.
									DialogBox.alert(this, "请输入" + f.remarkHint.replace("请输入", ""));
									return;
								}
							}
						}
						// _GetViewContent also copies every control's current text into its
						// Process, which submit then sends.
						if (_GetViewContent()){
							ToastUtils.showShortCenterToast(this,"必填项不能为空");
						}else {
							if(isNodeStart ==1){//询问是否同时将进度启动为开工
								new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name)+ "]")
										.setMsg("是否同时将进度启动为开工？").setCancelable(false)
										.setPositiveButton("是", new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												_Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id="+cspid+"&type=0",
														20,AddFollowDynamicActivity.this);
                                                submitUpload();
											}
										}).setNegativeButton("否", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										submitUpload();
									}
								}).show();
							}else {
                                submitUpload();
							}
						}
					}
					break;
				default:
					break;
			}
		}

	}
    /**
     * Sends the ordinary follow-up at most once until a reply arrives. Above Config.fileLimitSize
     * photos the offline check decides, otherwise the Wi-Fi check does.
     */
    private void submitFollowUpload(){
        if (sumbittype){
            sumbittype = false;
            int isUploadValue ;
            if (mSelectView.getResults().size() >Config.fileLimitSize){
                isUploadValue = UploadPicsUtils.getOffLine(this, mSelectView.getResults().size());
            }else {
                isUploadValue = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
            }
            // 1 uploads the photos now and posts on the 20963 reply. 2 posts without photos,
            // leaving them for the 357 handler to queue. Any other value sends nothing.
            if (isUploadValue == 1) {
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectView.getResults(), 20963, this);
            } else if (isUploadValue == 2) {
                uploadData("");
            }
        }
    }

    private void submitUpload(){
        setLoadingDiaLog(true);
        setLoadingContent("上传图片中");

        // Only the first item that has pictures is gathered, and its indexes become the starting
        // point of the upload cursor. With no pictures anywhere, the cursor keeps its current
        // values and filePath stays empty.
        ArrayList<String> filePath = new ArrayList<>();
        // find the first item that has pictures to upload
        outer:
        for (int j = 0; j < followDetailList.size(); j++) {
            for (int i = 0; i < followDetailList.get(j).followDetailInfoList.size(); i++) {
                List<String> picString = followDetailList.get(j).followDetailInfoList.get(i).addPicList;
                for (int k = 0; k < picString.size(); k++) {
                    filePath.add(picString.get(k));
                }
                if (filePath.size() > 0) {
                    postPic = j;
                    postPicItem = i;
                    break outer;
                }
            }
        }
        // The result is kept in the field because the 20840 handler in onSuccess compares it with
        // 0.
        isUploadValue = UploadPicsUtils.getIsWifi(this, filePath);
        if (isUploadValue == 1) {
            // Starts the chain that onSuccess continues under 20840. Items before the starting one
            // keep whatever stringsPath they already had.
            postPic(postPic, postPicItem);
        } else if (isUploadValue == 2) {
            setLoadingDiaLog(false);
            // With uploading deferred, submit goes out at once and the pictures are attached after
            // the 20872 reply.
            submit();
        }
    }

	/**
	 * Uploads one item's added pictures under code 20840. An item with none still sends an empty
	 * upload, so the cursor keeps moving through every item.
	 */
	private void postPic(int position, int positionChild) {
		ArrayList<String> filePath = new ArrayList<>();
		if (followDetailList.size() > 0 && followDetailList.get(position).followDetailInfoList.size() > 0) {
			List<String> picString = followDetailList.get(position).followDetailInfoList.get(positionChild).addPicList;
			for (int i = 0; i < picString.size(); i++) {
				filePath.add(picString.get(i));
			}
		}
		_Volley().volleyUpload(filePath, 20840, this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every RESULT_OK not caught by request 1 or 732 falls into the generic branch below, so
		// any later branch must rely on a result code other than RESULT_OK.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The adapter's getPosition and getCurrentPosition give the group and item whose
			// picture button was pressed last.
			int position = this.addFollowAdapter.getPosition();
			int positionItem = this.addFollowAdapter.getCurrentPosition();
			followDetailList = addFollowAdapter.getList();
			FollowDetailInfo followDetailInfo = followDetailList.get(position).followDetailInfoList.get(positionItem);
			HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
			Iterator<FileInfo> fileIterator = selectedFileInfos.iterator();
			ArrayList<String> mResults = new ArrayList<>();
			// Files from the file picker are added after the item's existing pictures. On KitKat
			// and above each path is resolved through AboutUsActivity.getPath.
			for (int i = 0; i < followDetailInfo.addPicList.size(); i++) {
				mResults.add(followDetailInfo.addPicList.get(i));
			}
			while (fileIterator.hasNext()) {
				FileInfo fileInfo = fileIterator.next();
				Uri filePath = Uri.parse("file://" + fileInfo.getFilePath());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					mResults.add(AboutUsActivity.getPath(this, filePath));
				} else {
					mResults.add(filePath.getPath());
				}
			}
			followDetailInfo.addPicList = mResults;
			followDetailList.get(position).followDetailInfoList.set(positionItem, followDetailInfo);
			addFollowAdapter.notifyItemChanged(position,100);
		} else if (requestCode == 732) {
			if (resultCode == RESULT_OK) {
				// Get the result list of select image paths
				ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
				assert mResults != null;
				mSelectView.setResults(mResults);
			}
		} else if (resultCode == RESULT_OK) {
			// Get the result list of select image paths
			ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
			assert mResults != null;
			int position = this.addFollowAdapter.getPosition();
			int positionItem = this.addFollowAdapter.getCurrentPosition();
			followDetailList = addFollowAdapter.getList();
			FollowDetailInfo followDetailInfo = followDetailList.get(position).followDetailInfoList.get(positionItem);
			followDetailInfo.addPicList = mResults;
			followDetailList.get(position).followDetailInfoList.set(positionItem, followDetailInfo);
			addFollowAdapter.notifyItemChanged(position, 100);
		}else if (resultCode == 5411){
            ArrayList<Integer>resultIdList = data.getIntegerArrayListExtra("resultIdList");
            ArrayList<ArrayList<String>> mResults = (ArrayList<ArrayList<String>>) data.getSerializableExtra("selector_results");
            assert mResults != null;
            followDetailList = addFollowAdapter.getList();
            for (int t = 0; t<resultIdList.size(); t++){
                for (int j = 0; j < followDetailList.size(); j++) {
                    for (int i = 0; i < followDetailList.get(j).followDetailInfoList.size(); i++) {
                        if (resultIdList.get(t) == followDetailList.get(j).followDetailInfoList.get(i).id){
                            FollowDetailInfo followDetailInfo = followDetailList.get(j).followDetailInfoList.get(i);
                            followDetailInfo.addPicList = mResults.get(i);
                            followDetailList.get(j).followDetailInfoList.set(i, followDetailInfo);
                            break;
                        }
                    }
                }
            }
            addFollowAdapter.notifyDataSetChanged();
        } else if (requestCode == 4691 && resultCode == 5682 && status == 0) {
			ArrayList<String> mResults = new ArrayList<>(mSelectView.getResults());
			// The thumbnail path, VR path and name are joined with the "|p|a|n|o|r|a|" marker, the
			// 4-part form that uploadData and submit split apart again.
			mResults.add(0, "isPanorama|p|a|n|o|r|a|" + data.getStringExtra("_thumPath") + "|p|a|n|o|r|a|" + data.getStringExtra("_VRPath") + "|p|a|n|o|r|a|" + data.getStringExtra("panoramaName"));
			mSelectView.setResults(mResults);
        } else if (requestCode == 4691 && resultCode == 5682) {
			int position = this.addFollowAdapter.getPosition();
			int positionItem = this.addFollowAdapter.getCurrentPosition();
			followDetailList = addFollowAdapter.getList();
			FollowDetailInfo followDetailInfo = followDetailList.get(position).followDetailInfoList.get(positionItem);
			ArrayList<String> mResults = new ArrayList<>();
			for (int i = 0; i < followDetailInfo.addPicList.size(); i++) {
				mResults.add(followDetailInfo.addPicList.get(i));
			}
			mResults.add(0, "isPanorama|p|a|n|o|r|a|" + data.getStringExtra("_thumPath") + "|p|a|n|o|r|a|" + data.getStringExtra("_VRPath") + "|p|a|n|o|r|a|" + data.getStringExtra("panoramaName"));
			followDetailInfo.addPicList = mResults;
			followDetailList.get(position).followDetailInfoList.set(positionItem, followDetailInfo);
			addFollowAdapter.notifyItemChanged(position, 100);
		}else if (requestCode == 10001 && resultCode == 256) {//选择抄送人
            // The chosen people are kept for preselection next time; partyId is sent as shairuser
            // and partyName is shown in the copy-to row.
            ArrayList<Plan> Plans = (ArrayList<Plan>)data.getSerializableExtra("plans");
            isPlans.clear();
            isPlans.addAll(Plans);
            joinusers = data.getStringExtra("partyId");
            try {
                ((TextView)findViewById(R.id.copy_personnel)).setText(data.getStringExtra("partyName"));
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (requestCode == 1000 && resultCode == 10001) {
            // The type 6 person pick is matched to its control through pickId among
            // choseList[chosePosition]'s controls. The chosen ids and names are stored and that
            // row is redrawn through the adapter tagged on clickView.
            for (int k = 0; k < choseList.get(chosePosition).mProcess.size(); k++) {
                if (pickId == choseList.get(chosePosition).mProcess.get(k).controlId) {
                    Process entity = choseList.get(chosePosition).mProcess.get(k);
                    entity.choiseId = data.getStringExtra("addId");
                    entity.contentStr = data.getStringExtra("addName");
                    choseList.get(chosePosition).mProcess.set(k, entity);
                    try {
                        if (clickView != null) {
                            ((AddFollowItemAdapter) clickView.getTag(R.id.tag_second)).notifyItemChanged(chosePosition);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } else if (requestCode == 14424 && resultCode == 5414) {
            // This local projectId only fills the sign-in control; the activity's selected project
            // is not changed.
            int projectId = data.getIntExtra("projectId", 0);
            for (int k = 0; k < choseList.get(chosePosition).mProcess.size(); k++) {
                if (pickId == choseList.get(chosePosition).mProcess.get(k).controlId) {
                    Process entity = choseList.get(chosePosition).mProcess.get(k);
                    entity.choiseId = projectId + "";
                    entity.contentStr = data.getStringExtra("projectName");
                    choseList.get(chosePosition).mProcess.set(k, entity);
                    try {
                        if (clickView != null) {
                            ((AddFollowItemAdapter) clickView.getTag(R.id.tag_second)).notifyItemChanged(chosePosition);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }else if (requestCode == 360 && resultCode == 293) {
			projectId = data.getIntExtra("projectId", 0);
			getTextView(R.id.chose_project_name_tx).setText(data.getStringExtra("projectName"));
		}else if (requestCode == 361 && resultCode == 293) {
			cspid = data.getIntExtra("cspId", 0);
			isNodeStart = data.getIntExtra("isNodeStart",0);
			getTextView(R.id.chose_node_name_tx).setText(data.getStringExtra("nodeName"));
            setLoadingDiaLog(true);
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ConstructionSchedule/GetTemplateType", 5717,
                    mapParameter(put("cspId",cspid)), AddFollowDynamicActivity.this);
		} else if (requestCode == 291 && resultCode == 293) {
            // The chosen common phrase is passed to remarkTv.setSelection.
            remarkTv.setSelection(data.getStringExtra("name"));
		} else if (requestCode == 100012 && resultCode == 256) {//选择@人员的名字
			// Times how long reading the three extras takes. When that is under 500 ms, the
			// mention "@name " with key "type|id" is added and the thread then sleeps for the rest
			// of the 500 ms.
			long startTime = System.currentTimeMillis();
			String addName = data.getStringExtra("addName");
			String addtype = data.getStringExtra("type");
			String addId = data.getStringExtra("addId");
			long lastTime = System.currentTimeMillis();

			if (lastTime-startTime < 500){
				try {
					remarkTv.addPersion(addtype+"|"+addId,"@"+addName+" ");
					Thread.sleep(500-(lastTime-startTime));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Opens the editor for one template control. The control is found by controlId across every
	 * group and item, which depends on the id offsets added when the template was parsed.
	 */
	private void clickGroupView(int type, Process entity, AddFollowItemAdapter addFollowAdapter, int position) {
		// Copies the text of every visible input control into its Process before the dialog opens;
		// the required-field result is ignored here.
		_GetViewContent();
		switch (type) {
			// Types 3 and 5 open a single-choice dialog over the control's children, and type 4 a
			// multi-choice dialog.
			case 3:
				for (int t = 0; t < followDetailList.size(); t++) {
					for (int i = 0; i < followDetailList.get(t).followDetailInfoList.size(); i++) {
						for (int k = 0; k < followDetailList.get(t).followDetailInfoList.get(i).mProcess.size(); k++) {
							if (entity.controlId == followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).controlId) {
								String[] chilname = new String[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
								int[] chilid = new int[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
								boolean[] chilbool = new boolean[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
								for (int j = 0; j < followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size(); j++) {
									chilname[j] = followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilName;
									chilid[j] = followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilId;
									chilbool[j] = false;
								}
								FollowNewControlGroupUtils.showSingleChoiceDialog(this, chilname, chilid, followDetailList.get(t).followDetailInfoList.get(i),
										followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k), k, addFollowAdapter, position);
								return;
							}
						}
					}
				}
				break;
			case 4:
				for (int t = 0; t < followDetailList.size(); t++) {
					for (int i = 0; i < followDetailList.get(t).followDetailInfoList.size(); i++) {
						for (int k = 0; k < followDetailList.get(t).followDetailInfoList.get(i).mProcess.size(); k++) {
							if (entity.controlId == followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).controlId) {
								String[] chilname = new String[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
								int[] chilid = new int[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
								boolean[] chilbool = new boolean[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
								for (int j = 0; j < followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size(); j++) {
									chilname[j] = followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilName;
									chilid[j] = followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilId;
									// Options already chosen are preselected by looking for the
									// option id among the ids in choiseId.
									if (Arrays.asList(entity.choiseId.split("\\D+")).contains(chilid[j] + "")) {
										chilbool[j] = true;
									} else {
										chilbool[j] = false;
									}
								}
								FollowNewControlGroupUtils.showMultiselectDialog(this, chilname, chilbool, chilid, followDetailList.get(t).followDetailInfoList.get(i),
										followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k), k, addFollowAdapter, position);
								return;
							}
						}
					}
				}
				break;
			case 5:
				for (int t = 0; t < followDetailList.size(); t++) {
					for (int i = 0; i < followDetailList.get(t).followDetailInfoList.size(); i++) {
						for (int k = 0; k < followDetailList.get(t).followDetailInfoList.get(i).mProcess.size(); k++) {
							if (entity.controlId == followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).controlId) {
								String[] chilname = new String[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
								int[] chilid = new int[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
								boolean[] chilbool = new boolean[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
								for (int j = 0; j < followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size(); j++) {
									chilname[j] = followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilName;
									chilid[j] = followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilId;
									chilbool[j] = false;
								}
								FollowNewControlGroupUtils.showSingleChoiceDialog(this, chilname, chilid, followDetailList.get(t).followDetailInfoList.get(i),
										followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k), k, addFollowAdapter, position);
								return;
							}
						}
					}
				}
				break;
			// Type 6 opens the person picker. num is 1 when nothing is chosen yet and 3 otherwise,
			// and the names shown come from the TextView whose id is the controlId.
			case 6:
				pickId = entity.controlId;
				this.chosePosition = position;
				choseList = addFollowAdapter.getList();
				Intent intent = new Intent(this, AddCopyActivity.class);
				Bundle data = new Bundle();
				if (TextUtils.isEmpty(entity.choiseId)) {
					data.putInt("num", 1);
				} else {
					data.putInt("num", 3);
				}
                data.putString("addAvtar", "");
                data.putString("addId", entity.choiseId == null ? "" : entity.choiseId);
                TextView textView = findViewById(pickId);
                data.putString("addName", textView == null ? "" : textView.getText().toString());
                intent.putExtra("data", data);
                intent.putExtra("istitle",1);
                startActivityForResult(intent, 1000);
                break;
            // A date control opens FollowNewControlGroupUtils' date dialog for the matching
            // Process.
            case 8://日期
                for (int t = 0; t < followDetailList.size(); t++) {
                    for (int i = 0; i < followDetailList.get(t).followDetailInfoList.size(); i++) {
                        for (int k = 0; k < followDetailList.get(t).followDetailInfoList.get(i).mProcess.size(); k++) {
                            if (entity.controlId == followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).controlId) {
                                FollowNewControlGroupUtils.showDataTimeDialog(this, followDetailList.get(t).followDetailInfoList.get(i),
                                        followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k), k, addFollowAdapter, position);
                                return;
                            }
                        }
                    }
                }
                break;
            case 11://签到
                // pickId, chosePosition and choseList identify which control receives the 14424
                // result.
                pickId = entity.controlId;
                this.chosePosition = position;
                choseList = addFollowAdapter.getList();
                Intent projectIntent = new Intent(this, ChoseProjectActivity.class);
				projectIntent.putExtra("isSign",1);
				startActivityForResult(projectIntent, 14424);
                break;
            default:
                break;
		}
	}

	/**
	 * Returns false from canScrollVertically, so the outer list never scrolls by itself.
	 */
	private class MyLayouManager extends LinearLayoutManager {

		public MyLayouManager(Context context, int orientation, boolean reverseLayout) {
			super(context, orientation, reverseLayout);
		}

		@Override
		public boolean canScrollVertically() {
			return false;
		}
	}

    /**
     * Reads the visible input controls back into their Process entries and reports whether any
     * required control is empty. Controls are found by walking recyv's children by position, then
     * inside each child by labelId and controlId.
     */
    private boolean _GetViewContent(){
        boolean isRequired = false;
        for (int position=0; position < followDetailList.size(); position++){
            // After a group with an empty required control, no later group is read, but the rest
            // of that group still is.
            if (isRequired){
                break;
            }
            // Each group view is expected as a LinearLayout whose first child is a LinearLayout
            // whose second child is a RelativeLayout holding the items' RecyclerView.
            LinearLayout linearLayout = (LinearLayout) recyv.getChildAt(position);
            LinearLayout childLayout = (LinearLayout) linearLayout.getChildAt(0);
            RelativeLayout childRelaLayout = (RelativeLayout) childLayout.getChildAt(1);
            RecyclerView recyvPic = childRelaLayout.findViewById(R.id.recyv);
            for (int i=0; i<recyvPic.getChildCount(); i++){
                // Items are only read when the inner list shows exactly as many rows as the group
                // has items, because rows are paired with items by index.
                if (followDetailList.get(position).followDetailInfoList.size() == recyvPic.getChildCount()) {
                    LinearLayout layout = (LinearLayout) recyvPic.getChildAt(i);
                    LinearLayout approvalprocess = layout.findViewById(R.id.process_lienar);
                    FollowDetailInfo groupEntity = followDetailList.get(position).followDetailInfoList.get(i);
                    EditText inputSingle;
                    EditText inputEdit;
                    TextView text;
                    RelativeLayout inputRela;
                    LinearLayout inputLinear;
                    RelativeLayout textRela;
                    for (int k = 0; k < groupEntity.mProcess.size(); k++) {
                        Process entity = groupEntity.mProcess.get(k);
                        switch (entity.type) {
                            case 1://输入单行
                            case 9:
                                inputRela = approvalprocess.findViewById(entity.labelId);
                                if (inputRela != null) {
                                    inputSingle = inputRela.findViewById(entity.controlId);
                                    if (inputSingle != null) {
                                        entity.contentStr = inputSingle.getText().toString();
                                        // Items whose checkStatus is 2 skip the required check but
                                        // still have their text copied.
                                        if (groupEntity.checkStatus != 2 && entity.checkNull == 1 && TextUtils.isEmpty(entity.contentStr)) {
                                            isRequired = true;
                                        }
                                    }
                                }
                                break;
                            case 2://输入多行
                                inputLinear = approvalprocess.findViewById(entity.labelId);
                                if (inputLinear != null) {
                                    inputEdit = inputLinear.findViewById(entity.controlId);
                                    if (inputEdit != null) {
                                        entity.contentStr = inputEdit.getText().toString();
                                        if (groupEntity.checkStatus != 2 && entity.checkNull == 1 && TextUtils.isEmpty(entity.contentStr)) {
                                            isRequired = true;
                                        }
                                    }
                                }
                                break;
                            case 3://下拉多选/下拉单选
                            case 4:
                            case 5:
                                // Choice controls are judged by choiseId; their displayed text is
                                // only copied when the required check does not fail.
                                if (groupEntity.checkStatus != 2 && entity.checkNull == 1 && TextUtils.isEmpty(entity.choiseId)) {
                                    isRequired = true;
                                }else {
                                    textRela = approvalprocess.findViewById(entity.labelId);
                                    if (textRela != null) {
                                        text = textRela.findViewById(entity.controlId);
                                        if (text != null) {
                                            entity.contentStr = text.getText().toString();
                                        }
                                    }
                                }
                                break;
                            // Person and date controls are never required here; only their
                            // displayed text is copied.
                            case 6://选择人员
                            case 7:
                            case 8://选择日期
                                textRela = approvalprocess.findViewById(entity.labelId);
                                if (textRela != null) {
                                    text = textRela.findViewById(entity.controlId);
                                    if (text != null) {
                                        entity.contentStr = text.getText().toString();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
						// Writes the same Process object back into its slot after its fields were
						// changed.
						groupEntity.mProcess.set(k, entity);
					}
				}
            }
        }
        return isRequired;
    }
}
