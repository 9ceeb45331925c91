/*
 * Loads a patrol inspection template for one project, lets the user mark each check item, attach
 * pictures and fill custom fields, then uploads the pictures and posts the whole result. onCreate
 * requests the template under code 732, and onSuccess turns the reply into FollowDetails groups of
 * FollowDetailInfo items, each with its Process custom fields. On submit, onClick validates the
 * items and the on-screen inputs. submitUpload and postPic then upload picture lists item by item
 * under code 20840, and submit posts the JSON under code 20872. onActivityResult and
 * clickGroupView write picker and dialog results back into followDetailList, which they first
 * reload from the adapter's getList.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol;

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
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol.adapter.PatrolInspectionStandardAddAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.AddFollowItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetailInfo;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetails;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.utils.FollowNewControlGroupUtils;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * onClick serves both the submit button registered in onCreate and any view that carries a Process
 * in tag_first, while server replies reach onSuccess and onFailure keyed by request code.
 */
public class PatrolInspectionStandardAddActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Log tag used by the Log.e calls in onSuccess and submit.
	 */
	public final String TAG = "AddFollowActivity";
	/**
	 * Adapter over followDetailList; its getList, getPosition and getCurrentPosition tell later
	 * code which group and item a picker result belongs to.
	 */
	private PatrolInspectionStandardAddAdapter addFollowAdapter;
	private RecyclerView recyv;
	/**
	 * projectId and templateTypeId come from the launching Intent with default 0, and both go out
	 * with the template request and the final submission.
	 */
	private int projectId;
	private int templateTypeId;
	/**
	 * Groups of check items: filled by the 732 reply, replaced by the adapter's list in
	 * onActivityResult and onClick, and walked by every upload and submit step.
	 */
	private List<FollowDetails> followDetailList = new ArrayList<>();
	/**
	 * Holds what UploadPicsUtils.getIsWifi returned in submitUpload: 1 starts picture uploads, 2
	 * skips to submit, and onSuccess also tests it for 0.
	 */
	private int isUploadValue;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_acceptance_patrol_add_standard_activity);
	}

	@Override
	protected String setTitleString() {
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		projectId = getIntent().getIntExtra("projectId", 0);
		templateTypeId = getIntent().getIntExtra("templateTypeId", 0);
		setTitleContent(getIntent().getStringExtra("title"));
		initViews();
		// The complement button has no tag_first, so onClick treats a tap on it as the submit
		// action.
		findViewById(R.id.complement_added_follow_up).setOnClickListener(this);
		try {
			// ProjectModule keeps this value while the screen lives and is reset to 0 in
			// onDestroy; a failed write is only printed.
			SharePreferencesUtils.setBasePreferencesInteger(this, "ProjectModule", 9325);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The loading dialog stays up until onSuccess or onFailure closes it, and code 732 routes
		// the reply to the template parsing branch.
		setLoadingDiaLog(true);
		_Volley().ok_http_netCodeRequest_GET_JSON("/api/ConstructionAccept/GetTemplateItem?templateTypeId=" + templateTypeId + "&projectId=" + projectId, 732, this);
	}

	private void initViews() {
		recyv = findViewById(R.id.recyv);
		addFollowAdapter = new PatrolInspectionStandardAddAdapter(this, followDetailList);
		/// 设置布局管理器
		recyv.setLayoutManager(new MyLayouManager(this, LinearLayoutManager.VERTICAL, false));
		//为RecyclerView设置适配器
		recyv.setAdapter(addFollowAdapter);
	}

	/**
	 * Layout manager whose only change is that the RecyclerView never scrolls vertically by
	 * itself.
	 */
	private class MyLayouManager extends LinearLayoutManager {
		public MyLayouManager(Context context, int orientation, boolean reverseLayout) {
			super(context, orientation, reverseLayout);
		}

		// 禁止RecyclerView滑动
		@Override
		public boolean canScrollVertically() {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			SharePreferencesUtils.setBasePreferencesInteger(this, "ProjectModule", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//返回按钮
	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		// 20840 is each picture upload reply from postPic; it moves a cursor over groups (postPic)
		// and items (postPicItem) until every item has been visited, then calls submit.
		if (requestCode == 20840) {
			// When getIsWifi returned 0 and UploadPicsUtils now reports 2, the reply is not
			// stored: the cursor is reset and submit runs at once.
			if (isUploadValue == 0 && UploadPicsUtils.getIsUploadValue() == 2) {
				setLoadingDiaLog(false);
				postPic = 0;
				postPicItem = 0;
				submit();
			} else {
				Log.e(TAG, "onSuccess: " + result);
				// The reply body becomes the current item's stringsPath, which submit later sends
				// as imagepath.
				FollowDetailInfo f = followDetailList.get(postPic).followDetailInfoList.get(postPicItem);
				f.stringsPath = result;
				followDetailList.get(postPic).followDetailInfoList.set(postPicItem, f);
				postPicItem++;
				// Example: a group with 3 items and the cursor at (0,2); after storing,
				// postPicItem becomes 3, equal to the size, so the cursor moves to (1,0) if a
				// second group exists, otherwise submit starts.
				if (postPicItem < followDetailList.get(postPic).followDetailInfoList.size()) {
					postPic(postPic, postPicItem);
				} else {
					if (postPic < followDetailList.size() - 1) {
						postPic++;
						postPicItem = 0;
						postPic(postPic, postPicItem);
					} else {
						// At the last item the cursor is reset to (0,0), so a later submit pass
						// starts from the beginning, and then the form is posted.
						setLoadingDiaLog(false);
						postPic = 0;
						postPicItem = 0;
						setLoadingContent("数据提交中");
						submit();
					}
				}
			}
		} else {
			// Every other request code closes the loading dialog and needs status 200; any other
			// status shows the server msg and goes no further.
			setLoadingDiaLog(false);
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status") != 200) {
				DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
			} else {
				if (requestCode == 732) {
					// The list is cleared and refilled in place, so it stays the same object that
					// initViews passed to the adapter.
					followDetailList.clear();
					JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
					JSONArray jsonArray = jsonObject.getJSONArray("rows");
					if (jsonArray != null) {
						// itemIndex counts items across all groups, unlike i, which restarts in
						// each group; it feeds controlId below.
						int itemIndex = 0;
						for (int j = 0; j < jsonArray.size(); j++) {
							JSONObject j1 = jsonArray.getJSONObject(j);
							FollowDetails entity = new FollowDetails();
							entity.id = j1.getIntValue("id");
							entity.title = j1.getString("title");
							entity.followDetailInfoList = new ArrayList<>();
							JSONArray chilRows = j1.getJSONArray("chilRows");
							if (chilRows != null) {
								for (int i = 0; i < chilRows.size(); i++) {
									JSONObject obj = chilRows.getJSONObject(i);
									JSONArray imageArray = obj.getJSONArray("imageRows");
									ArrayList<String> picList = new ArrayList<>();
									for (int i1 = 0; i1 < imageArray.size(); i1++) {
										// picList keeps only the full image URLs; the PicsItems
										// built below carry the same images plus title and
										// panorama data.
										picList.add(Utils.getImageFileUrl(imageArray.getJSONObject(i1).getString("path")));
									}
									FollowDetailInfo f = new FollowDetailInfo();
									for (int i1 = 0; i1 < imageArray.size(); i1++) {
										JSONObject picObj = imageArray.getJSONObject(i1);
										PicsItems item = new PicsItems();
										// An image counts as a panorama (1) when its isVR string
										// is non-empty, and that string is kept as panoramaStr.
										item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR")) ? 0 : 1;
										item.panoramaStr = picObj.getString("isVR");
										item.shareTitle = picObj.getString("title");
										item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
										item.setTitle(picObj.getString("title"));
										f.pics.add(item);
									}
									f.id = obj.getIntValue("id");
									f.cspId = templateTypeId;
									f.projectId = projectId;
									// These four values come from the data object, not from the
									// item, so every item shares the same required flags and input
									// hints.
									f.actureIsNull = jsonObject.getIntValue("actureIsNull");
									f.remarkIsNull = jsonObject.getIntValue("remarkIsNull");
									f.title = obj.getString("title");
									f.remark = obj.getString("remark");
									f.actualValueHint = jsonObject.getString("acturePlaceholder");
									f.remarkHint = jsonObject.getString("remarkPlaceholder");
									f.tracking = "";
									// Example: trackArray ["a b", "c"] gives tracking "ab " then a
									// line break then "c ": spaces are removed from each entry,
									// each entry ends in a space, and every entry after the first
									// starts on a new line.
									JSONArray rows = JSON.parseArray(obj.getString("trackArray"));
									for (int k = 0; k < rows.size(); k++) {
										if (k == 0)
											f.tracking = f.tracking + rows.getString(k).replace(" ", "") + " ";
										else
											f.tracking = f.tracking + "\n" + rows.getString(k).replace(" ", "") + " ";
									}
									// result becomes checkStatus: onClick and submit stop while
									// any item is -1, onClick needs a remark for 0, and
									// _GetViewContent waives required custom fields for 2.
									f.checkStatus = obj.getIntValue("result");
									// A missing actureValue becomes an empty string, so the later
									// equals and isEmpty checks on reality never see null.
									f.reality = obj.getString("actureValue") == null ? "" : obj.getString("actureValue");
									f.picList = picList;
									f.mProcess = new ArrayList<>();
									//过程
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
											// choiseId and contentStr start empty; dialogs and
											// pickers fill them, and _GetViewContent copies
											// on-screen text into contentStr.
											groupRowsProcess.choiseId = "";
											// controlId adds itemIndex and k to the server value,
											// and labelId adds j and 30032; for example, controlId
											// 500 at itemIndex 2 and k 1 gives 503, and labelId 7
											// in group 1 gives 30040. onClick, clickGroupView and
											// _GetViewContent find views and fields by these ids.
											groupRowsProcess.contentStr = "";
											//以关联图鉴对应的控件id为基础，防止同一个界面不同条图鉴内产生的id重复
											groupRowsProcess.controlId = groupRowsObj.getIntValue("controlId") + itemIndex + k;
											//与控件类型id做区分，保证labelId唯一性
											groupRowsProcess.labelId = groupRowsObj.getIntValue("labelId") + j + 30032;
											//准备添加的数据源
											ArrayList<Process.Children> groupRowsChilist = new ArrayList<>();
											// Options of a choice field, with leaveUnit stored as
											// the child's type; these lists fill the dialogs
											// opened in clickGroupView.
											JSONArray groupRowschildren = JSON.parseArray(groupRowsObj.getString("children"));
											if (groupRowschildren != null) {
												for (int t = 0; t < groupRowschildren.size(); t++) {
													JSONObject objch = JSON.parseObject(groupRowschildren.get(t).toString());
													Process.Children objchentity = new Process.Children();
													objchentity.chilId = objch.getIntValue("chilId");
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
									// itemIndex rises once per item, so each later item's
									// controlIds shift by one more.
									entity.followDetailInfoList.add(f);
									itemIndex++;
								}
							}
							followDetailList.add(entity);
						}
					}
					addFollowAdapter.notifyDataSetChanged();
				} else if (requestCode == 20872) {
					if (jsonIsTrue.getIntValue("status") == 200) {
						try {
							// For each returned row, the item whose id equals tempId has its
							// addPicList passed to UploadPicsUtils.setImageTerm with the row's
							// addUrl and name; break ends the search in that group at the first
							// match, then the next group is searched.
							JSONArray jsonArray = jsonIsTrue.getJSONArray("rows");
							if (jsonArray != null) {
								for (int i = 0; i < jsonArray.size(); i++) {
									JSONObject obj = jsonArray.getJSONObject(i);
									for (int j = 0; j < followDetailList.size(); j++) {
										for (int t = 0; t < followDetailList.get(j).followDetailInfoList.size(); t++) {
											if (obj.getIntValue("tempId") == followDetailList.get(j).followDetailInfoList.get(t).id) {
												ArrayList<String> filePath = new ArrayList<>();
												List<String> picString = followDetailList.get(j).followDetailInfoList.get(t).addPicList;
												for (int k = 0; k < picString.size(); k++) {
													filePath.add(picString.get(k));
												}
												if (filePath.size() > 0) {
													//上传图片
													UploadPicsUtils.setImageTerm(this, filePath,
															obj.getString("addUrl"), getTitleContent(),
															obj.getString("name"));
												}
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
					// After the rows are handled, this branch shows the server msg, broadcasts
					// project_acceptance, returns result 293 and closes the screen.
					ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
					BRConstants.sendBroadcastActivity(this, new String[]{"project_acceptance"}, true);
					setResult(293, new Intent());
					finish();
				}
			}
		}
	}

	@Override
	protected void onIntentClick(View v) {
	}

	/**
	 * Upload cursor: group index and item index of the picture list being uploaded, set by
	 * submitUpload and advanced in onSuccess.
	 */
	private int postPic = 0;
	private int postPicItem = 0;

	/**
	 * Starts the picture phase: finds the first item that has pictures, asks
	 * UploadPicsUtils.getIsWifi about that list, then either uploads from that item onward or
	 * submits at once.
	 */
	private void submitUpload() {
		setLoadingDiaLog(true);
		setLoadingContent("上传图片中");
		ArrayList<String> filePath = new ArrayList<>();
		// 找到第一个带图片的条目作为上传起点
		outer:
		for (int j = 0; j < followDetailList.size(); j++) {
			for (int i = 0; i < followDetailList.get(j).followDetailInfoList.size(); i++) {
				List<String> picString = followDetailList.get(j).followDetailInfoList.get(i).addPicList;
				for (int k = 0; k < picString.size(); k++) {
					filePath.add(picString.get(k));
				}
				// filePath only grows once a non-empty list is met, so at the break it holds
				// exactly that item's pictures; if no item has any, filePath stays empty and the
				// cursor keeps its earlier value.
				if (filePath.size() > 0) {
					postPic = j;
					postPicItem = i;
					break outer;
				}
			}
		}
		// For return values other than 1 or 2 this method does nothing more, and the loading
		// dialog stays open.
		isUploadValue = UploadPicsUtils.getIsWifi(this, filePath);
		if (isUploadValue == 1)
			postPic(postPic, postPicItem);
		else if (isUploadValue == 2) {
			setLoadingDiaLog(false);
			submit();
		}
	}

	/**
	 * Uploads one item's addPicList as a single request 20840; if there are no groups, or the
	 * group has no items, an empty file list is sent instead.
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

	/**
	 * Builds and posts the submission. Two passes walk every item: the first only builds a
	 * pipe-joined summary for the log, and the second builds the JSON itemList. Both stop with an
	 * alert at the first item whose checkStatus is -1.
	 */
	private void submit() {
		JSONObject map = new JSONObject();
		String contentStr = "";
		for (int j = 0; j < followDetailList.size(); j++) {
			for (int i = 0; i < followDetailList.get(j).followDetailInfoList.size(); i++) {
				FollowDetailInfo f = followDetailList.get(j).followDetailInfoList.get(i);
				if (f.checkStatus == -1) {
					DialogBox.alert(this, "请选择是否合格");
					return;
				}
				if (contentStr.equals("")) {
					// Example: item 12 with status 1, remark ok, path p.jpg and an empty reality
					// gives 12|1|ok|p.jpg|0, and each later item is joined on with ^.
					contentStr = f.id + "|" + f.checkStatus + "|" + f.explainStr + "|" + f.stringsPath + "|" + (f.reality.equals("") ? 0 : f.reality);
				} else {
					contentStr = contentStr + "^" + f.id + "|" + f.checkStatus + "|" + f.explainStr + "|" + f.stringsPath + "|" + (f.reality.equals("") ? 0 : f.reality);
				}
			}
		}
		Log.e(TAG, "onIntentClick: " + contentStr);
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
				object.put("remark", f.explainStr);
				object.put("imagepath", f.stringsPath);
				JSONArray jsonArray = new JSONArray();
				try {
					//处理环景图
					for (int k = 0; k < f.addPicList.size(); k++) {
						// Only entries accepted by Utils.mIncluteDomainUrl are split; a panorama
						// entry built in onActivityResult has four parts, namely marker,
						// thumbnail, VR path and name, separated by |p|a|n|o|r|a|.
						if (Utils.mIncluteDomainUrl(f.addPicList.get(k))) {
							String[] urllist = f.addPicList.get(k).split("[|]p[|]a[|]n[|]o[|]r[|]a[|]");
							if (urllist.length == 4) {
								JSONObject jsonObjectObj = new JSONObject();
								// The thumbnail path without _thum becomes imgPath, the VR path is
								// sent Base64-encoded, and the name becomes title; entries that do
								// not split into exactly four parts are left out.
								jsonObjectObj.put("imgPath", Utils.getImageFileUrl(urllist[1].replace("_thum", "")));
								jsonObjectObj.put("vrPath", Base64.encodeToString(urllist[2].getBytes(), Base64.DEFAULT));
								jsonObjectObj.put("title", urllist[3]);
								jsonArray.add(jsonObjectObj);
							}
						}
					}
					// If building vrencode throws, the error is printed and the item goes out
					// without that key.
					object.put("vrencode", jsonArray);
				} catch (Exception e) {
					e.printStackTrace();
				}
				JSONArray jsonArrayNodeVr = new JSONArray();
				try {
					//处理过程
					for (int k = 0; k < followDetailList.get(j).followDetailInfoList.get(i).mProcess.size(); k++) {
						Process entity = followDetailList.get(j).followDetailInfoList.get(i).mProcess.get(k);
						JSONObject jsonObject = new JSONObject();
						// Every custom field entry carries the same fixed number 14, and
						// customLableInfo carries the field id.
						jsonObject.put("number", 14);
						jsonObject.put("customLableInfo", entity.id);
						// Types 3, 5 and 11 send their chosen id, or 0 when none is chosen; every
						// other type sends 0 here.
						if (entity.type == 3 ||
								entity.type == 5 ||
								entity.type == 11) {
							//选择数据id
							jsonObject.put("customLableItemInfo", TextUtils.isEmpty(entity.choiseId) ? 0 : entity.choiseId);
						} else {
							jsonObject.put("customLableItemInfo", 0);
						}
						jsonObject.put("type", entity.type);
						jsonObject.put("title", entity.name);
						// Types 4 and 6 send choiseId as remark, and all other types send the text
						// held in contentStr.
						if (entity.type == 4 ||
								entity.type == 6) {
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
		map.put("itemList", mEntityArray);
		map.put("projectId", projectId);
		map.put("templateTypeId", templateTypeId);
		setLoadingDiaLog(true);
		// The whole map travels as the JSON text of one form value, With_array, and the reply
		// comes back as request 20872.
		_Volley().ok_http_netCodeRequest_POST_JSON("/api/ConstructionAccept/Add", 20872, mapParameter(put("With_array", map.toString())), this);
	}

	@Override
	public void onFailure(Object obj, int requestCode) {
		// Any failed request, whether an upload or a post, closes the loading dialog; the upload
		// cursor stays where it stopped.
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, obj);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 returns picked files as a HashSet of FileInfo; their paths are appended after
		// the item's existing pictures, so earlier picks are kept.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The adapter's position and currentPosition name the group and the item that launched
			// the picker.
			int position = addFollowAdapter.getPosition();
			int positionItem = addFollowAdapter.getCurrentPosition();
			followDetailList = addFollowAdapter.getList();
			FollowDetailInfo followDetailInfo = followDetailList.get(position).followDetailInfoList.get(positionItem);
			HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
			Iterator<FileInfo> fileInfoIterator = selectedFileInfos.iterator();
			ArrayList<String> mResults = new ArrayList<>();
			for (int i = 0; i < followDetailInfo.addPicList.size(); i++) {
				mResults.add(followDetailInfo.addPicList.get(i));
			}
			while (fileInfoIterator.hasNext()) {
				FileInfo fileInfo = fileInfoIterator.next();
				Uri filePath = Uri.parse("file://" + fileInfo.getFilePath());
				// From KitKat on, the file URI is resolved through AboutUsActivity.getPath; older
				// versions use the URI path directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					mResults.add(AboutUsActivity.getPath(this, filePath));
				} else {
					mResults.add(filePath.getPath());
				}
			}
			followDetailInfo.addPicList = mResults;
			followDetailList.get(position).followDetailInfoList.set(positionItem, followDetailInfo);
			// Refreshes only that group, passing payload 100 to the adapter.
			addFollowAdapter.notifyItemChanged(position, 100);
		} else if (resultCode == RESULT_OK) {
			ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
			assert mResults != null;
			int position = addFollowAdapter.getPosition();
			int positionItem = addFollowAdapter.getCurrentPosition();
			followDetailList = addFollowAdapter.getList();
			FollowDetailInfo followDetailInfo = followDetailList.get(position).followDetailInfoList.get(positionItem);
			followDetailInfo.addPicList = mResults;
			followDetailList.get(position).followDetailInfoList.set(positionItem, followDetailInfo);
			addFollowAdapter.notifyItemChanged(position, 100);
		} else if (resultCode == 5411) {
			ArrayList<Integer> resultIdList = data.getIntegerArrayListExtra("resultIdList");
			ArrayList<ArrayList<String>> mResults = (ArrayList<ArrayList<String>>) data.getSerializableExtra("selector_results");
			assert mResults != null;
			followDetailList = addFollowAdapter.getList();
			for (int t = 0; t < resultIdList.size(); t++) {
				for (int j = 0; j < followDetailList.size(); j++) {
					for (int i = 0; i < followDetailList.get(j).followDetailInfoList.size(); i++) {
						if (resultIdList.get(t) == followDetailList.get(j).followDetailInfoList.get(i).id) {
							FollowDetailInfo followDetailInfo = followDetailList.get(j).followDetailInfoList.get(i);
							followDetailInfo.addPicList = mResults.get(i);
							followDetailList.get(j).followDetailInfoList.set(i, followDetailInfo);
							break;
						}
					}
				}
			}
			addFollowAdapter.notifyDataSetChanged();
		} else if (requestCode == 4691 && resultCode
				== 5682) {
			// Panorama result: one entry goes to the front of the list, built from the thumbnail
			// path, the VR path and the name joined by the separator that submit splits on.
			int position = addFollowAdapter.getPosition();
			int positionItem = addFollowAdapter.getCurrentPosition();
			followDetailList = addFollowAdapter.getList();
			FollowDetailInfo followDetailInfo = followDetailList.get(position).followDetailInfoList.get(positionItem);
			ArrayList<String> mResults = new ArrayList<>();
			for (int i = 0; i < followDetailInfo.addPicList.size(); i++) {
				mResults.add(followDetailInfo.addPicList.get(i));
			}
			mResults.add(0, "isPanorama|p|a|n|o|r|a|" + data.getStringExtra("_thumPath")
					+ "|p|a|n|o|r|a|" + data.getStringExtra("_VRPath")
					+ "|p|a|n|o|r|a|" + data.getStringExtra("panoramaName"));
			followDetailInfo.addPicList = mResults;
			followDetailList.get(position).followDetailInfoList.set(positionItem, followDetailInfo);
			addFollowAdapter.notifyItemChanged(position, 100);
		}
		//获取图鉴人员的回传值
		if (requestCode == 1000 && resultCode
				== 10001) {
			// This check and the next run separately from the chain above. The person picker
			// returns addId and addName; the field in choseList at chosePosition whose controlId
			// equals pickId takes them, and the nested adapter stored on clickView is refreshed.
			for (int k = 0; k < choseList.get(chosePosition).mProcess.size(); k++) {
				if (pickId == choseList.get(chosePosition).mProcess.get(k).controlId) {
					Process entity = choseList.get(chosePosition).mProcess.get(k);
					entity.choiseId = data.getStringExtra("addId");
					entity.contentStr = data.getStringExtra("addName");
					choseList.get(chosePosition).mProcess.set(k, entity);
					try {
						if (clickView != null)
							((AddFollowItemAdapter) clickView.getTag(R.id.tag_second))
									.notifyItemChanged(chosePosition);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
			}
		}
		if (requestCode == 14424 && resultCode
				== 5414) {
			// Project picker: the chosen id becomes choiseId as text and projectName becomes
			// contentStr; this local projectId shadows the field, which keeps the screen's own
			// project.
			int projectId = data.getIntExtra("projectId", 0);
			for (int k = 0; k < choseList.get(chosePosition).mProcess.size(); k++) {
				if (pickId == choseList.get(chosePosition).mProcess.get(k).controlId) {
					Process entity = choseList.get(chosePosition).mProcess.get(k);
					entity.choiseId = projectId + "";
					entity.contentStr = data.getStringExtra("projectName");
					choseList.get(chosePosition).mProcess.set(k, entity);
					try {
						if (clickView != null)
							((AddFollowItemAdapter) clickView.getTag(R.id.tag_second))
									.notifyItemChanged(chosePosition);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// A view without tag_first acts as the submit button: every item is checked first, then
		// the custom fields, and then uploads begin.
		if (view.getTag(R.id.tag_first) == null) {
			followDetailList = addFollowAdapter.getList();
			for (int j = 0; j < followDetailList.size(); j++) {
				for (int i = 0; i < followDetailList.get(j).followDetailInfoList.size(); i++) {
					FollowDetailInfo f = followDetailList.get(j).followDetailInfoList.get(i);
					if (f.checkStatus == -1) {
						DialogBox.alert(this, "请选择是否合格");
						return;
					} else {
						//实测结果是否必填
						if (f.actureIsNull == 1 && TextUtils.isEmpty(f.reality)) {
							DialogBox.alert(this, "请输入" + f.actualValueHint);
							return;
						}
						if (f.checkStatus == 0 && TextUtils.isEmpty(f.explainStr)) {
							// The replace strips the prompt word from remarkHint, so the alert
							// shows it only once even when the hint already starts with it.
							DialogBox.alert(this, "请输入" + f.remarkHint.replace("请输入", ""));
							return;
						}
					}
				}
			}
			// _GetViewContent also copies the typed text into the model, so the later submit sends
			// current values.
			if (_GetViewContent()) {
				ToastUtils.showShortCenterToast(this, "必填项不能为空");
				return;
			}
			submitUpload();
		} else {
			// clickView is kept so that picker results can refresh the nested adapter stored in
			// its tag_second.
			clickView = view;
			Process entity = (Process) view.getTag(R.id.tag_first);
			// The click counts only when the view id equals the field's labelId; tag_tenth holds
			// the item position inside the nested adapter.
			if (entity != null && view.getId() == entity.labelId)
				clickGroupView(entity.type, entity,
						(AddFollowItemAdapter) view.getTag(R.id.tag_second),
						(Integer) view.getTag(R.id.tag_tenth));
		}
	}

	/**
	 * 点击事件公共方法
	 */
	private void clickGroupView(int type, Process entity, AddFollowItemAdapter addFollowAdapter, int position) {
		// Copies on-screen inputs into the Process entries, then acts on the clicked field's type:
		// 3 and 5 open a single choice dialog, 4 a multiple choice dialog, 6 a person picker, 8 a
		// date and time dialog and 11 a project picker.
		_GetViewContent();
		switch (type) {
			case 3:
				// The clicked field is found by controlId across all groups and items, and the
				// dialog receives that item, the field and its index k.
				for (int t = 0; t < followDetailList.size(); t++) {
					for (int i = 0; i < followDetailList.get(t).followDetailInfoList.size(); i++) {
						for (int k = 0; k < followDetailList.get(t).followDetailInfoList.get(i).mProcess.size(); k++) {
							//判断当前点击内容属于哪一层级
							if (entity.controlId == followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).controlId) {
								//创建弹框数据源以及需要操作的控件
								String[] chilname = new String[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
								int[] chilid = new int[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
								boolean[] chilbool = new boolean[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
								for (int j = 0; j < followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size(); j++) {
									chilname[j] = followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilName;
									chilid[j] = followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilId;
									chilbool[j] = false;
								}
								FollowNewControlGroupUtils.showSingleChoiceDialog(this,
										chilname, chilid, followDetailList.get(t).followDetailInfoList.get(i),
										followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k), k,
										addFollowAdapter, position);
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
							//判断当前点击内容属于哪一层级
							if (entity.controlId == followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).controlId) {
								//创建弹框数据源以及需要操作的控件
								String[] chilname = new String[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
								int[] chilid = new int[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
								boolean[] chilbool = new boolean[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
								for (int j = 0; j < followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size(); j++) {
									chilname[j] = followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilName;
									chilid[j] = followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilId;
									// An option is preselected when its chilId is one of the ids
									// in choiseId.
									if (Arrays.asList(entity.choiseId.split("\\D+")).contains(chilid[j] + "")) {
										chilbool[j] = true;
									} else {
										chilbool[j] = false;
									}
								}
								// Example: choiseId "12,15" splits on non-digits into 12 and 15,
								// so the option with chilId 15 starts checked; an empty choiseId
								// checks nothing.
								FollowNewControlGroupUtils.showMultiselectDialog(this,
										chilname, chilbool, chilid, followDetailList.get(t).followDetailInfoList.get(i),
										followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k), k,
										addFollowAdapter, position);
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
							//判断当前点击内容属于哪一层级
							if (entity.controlId == followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).controlId) {
								//创建弹框数据源以及需要操作的控件
								String[] chilname = new String[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
								int[] chilid = new int[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
								boolean[] chilbool = new boolean[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
								for (int j = 0; j < followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size(); j++) {
									chilname[j] = followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilName;
									chilid[j] = followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilId;
									chilbool[j] = false;
								}
								FollowNewControlGroupUtils.showSingleChoiceDialog(this,
										chilname, chilid, followDetailList.get(t).followDetailInfoList.get(i),
										followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k), k,
										addFollowAdapter, position);
								return;
							}
						}
					}
				}
				break;
			case 6:
				// The result comes back in onActivityResult, which uses pickId, chosePosition and
				// choseList to find this field again.
				pickId = entity.controlId;
				chosePosition = position;
				choseList = addFollowAdapter.getList();
				Intent intent = new Intent(this, AddCopyActivity.class);
				Bundle data = new Bundle();
				// num is 1 when nothing is chosen yet and 3 otherwise; the current ids and the
				// text of the view whose id is controlId go along with it.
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
				intent.putExtra("istitle", 1);
				startActivityForResult(intent, 1000);
				break;
			case 8:
				for (int t = 0; t < followDetailList.size(); t++) {
					for (int i = 0; i < followDetailList.get(t).followDetailInfoList.size(); i++) {
						for (int k = 0; k < followDetailList.get(t).followDetailInfoList.get(i).mProcess.size(); k++) {
							//判断当前点击内容属于哪一层级
							if (entity.controlId == followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).controlId) {
								FollowNewControlGroupUtils.showDataTimeDialog(this,
										followDetailList.get(t).followDetailInfoList.get(i),
										followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k), k,
										addFollowAdapter, position);
								return;
							}
						}
					}
				}
				break;
			case 11:
				pickId = entity.controlId;
				chosePosition = position;
				choseList = addFollowAdapter.getList();
				// The chosen project returns under request 14424 with result 5414.
				Intent projectIntent = new Intent(this, ChoseProjectActivity.class);
				projectIntent.putExtra("isSign", 1);
				startActivityForResult(projectIntent, 14424);
				break;
			// Types 1, 2, 7 and 9, and any unknown type, have no click action.
			default:
				break;
		}
	}

	/**
	 * Picker state: the controlId of the field being picked, the item position in the nested
	 * adapter, and that adapter's list.
	 */
	private int pickId, chosePosition;
	private View clickView;
	private List<FollowDetailInfo> choseList = new ArrayList<>();

	/*********************************************************获取输出框数据********************************************************/

	private boolean _GetViewContent() {
		// Walks the visible rows, copies each custom field's value into its Process entry and
		// returns true when a required field is empty. A field is required when checkNull is 1 and
		// its item's checkStatus is not 2. Once one is found, later groups are skipped, though the
		// current group is still read to its end.
		boolean isRequired = false;
		for (int position = 0; position < followDetailList.size(); position++) {
			if (isRequired)
				break;
			// Each group row is taken as a LinearLayout whose first child's second child is a
			// RelativeLayout holding the nested RecyclerView, and the child at index position is
			// used as that group's row.
			LinearLayout linearLayout = (LinearLayout) recyv.getChildAt(position);
			LinearLayout childLayout = (LinearLayout) linearLayout.getChildAt(0);
			RelativeLayout childRelaLayout = (RelativeLayout) childLayout.getChildAt(1);
			RecyclerView recyvPic = childRelaLayout.findViewById(R.id.recyv);
			for (int i = 0; i < recyvPic.getChildCount(); i++) {
				// Items are read only when the nested list shows as many rows as the group has
				// items, so that row i lines up with item i.
				if (followDetailList.get(position).followDetailInfoList.size() == recyvPic.getChildCount()) {
					LinearLayout layout = (LinearLayout) recyvPic.getChildAt(i);
					LinearLayout approvalprocess = layout.findViewById(R.id.process_lienar);
					FollowDetailInfo groupEntity = followDetailList.get(position).followDetailInfoList.get(i);
					for (int k = 0; k < groupEntity.mProcess.size(); k++) {
						Process entity = groupEntity.mProcess.get(k);
						switch (entity.type) {
							// Types 1 and 9 keep an EditText inside a RelativeLayout and type 2
							// inside a LinearLayout; both are found by labelId first, then by
							// controlId.
							case 1:
							case 9:
								RelativeLayout rela_one = approvalprocess.findViewById(entity.labelId);
								if (rela_one != null) {
									EditText edit = rela_one.findViewById(entity.controlId);
									if (edit != null) {
										entity.contentStr = edit.getText().toString();
										if (!(groupEntity.checkStatus == 2) && entity.checkNull == 1
												&& TextUtils.isEmpty(entity.contentStr)) {
											isRequired = true;
										}
									}
								}
								break;
							case 2:
								LinearLayout linear_two = approvalprocess.findViewById(entity.labelId);
								if (linear_two != null) {
									EditText edit = linear_two.findViewById(entity.controlId);
									if (edit != null) {
										entity.contentStr = edit.getText().toString();
										if (!(groupEntity.checkStatus == 2) && entity.checkNull == 1
												&& TextUtils.isEmpty(entity.contentStr)) {
											isRequired = true;
										}
									}
								}
								break;
							case 3:
							case 4:
							case 5:
								// For choice types the value lives in choiseId; when it is empty
								// and required, the case ends here, otherwise it falls through to
								// the text read below.
								if (!(groupEntity.checkStatus == 2) && entity.checkNull == 1
										&& TextUtils.isEmpty(entity.choiseId)) {
									isRequired = true;
									break;
								}
								// 未触发必填时继续读取显示文本
							case 6:
							case 7:
							case 8:
								// Types 6 to 8, and choice types that passed the check, show their
								// value in a TextView, which is read back into contentStr.
								RelativeLayout rela_two = approvalprocess.findViewById(entity.labelId);
								if (rela_two != null) {
									TextView text = rela_two.findViewById(entity.controlId);
									if (text != null) {
										entity.contentStr = text.getText().toString();
									}
								}
								break;
							default:
								break;
						}
						//这里需要重新写入，方便修改时刷新
						groupEntity.mProcess.set(k, entity);
					}
				}
			}
		}
		// True means at least one required custom field is empty; onClick then shows a toast and
		// does not submit.
		return isRequired;
	}


}
