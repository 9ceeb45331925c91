/*
 * Records a new follow-up against a standard template and posts it. onCreate fetches the template
 * rows for the cspid and typeid from the intent, and onSuccess turns them into FollowDetailInfo
 * items shown by AddFollowItemAdapter. The user fills in the items and attaches pictures, which
 * arrive through onActivityResult. Tapping the submit action uploads pictures item by item,
 * starting at the first item that has any, and stores each upload response in that item's
 * stringsPath; submit then joins all items into one "mark" string and posts it. Responses arrive
 * in onSuccess, told apart by request code: 732 for the template, 20840 for an upload and 20872
 * for the submit.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.AddFollowItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetailInfo;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：新增跟进
 */
public class AddFollowActivity extends BaseActivity {

    public final String TAG = AddFollowActivity.class.getSimpleName();

    private RecyclerView recyv;

    private AddFollowItemAdapter addFollowAdapter;

    /**
     * Rows shown by the adapter. onIntentClick and onActivityResult reassign it to the adapter's
     * own list, so edits made in the item views are what gets uploaded and submitted.
     */
    private List<FollowDetailInfo> followDetailInfoList;

    /**
     * postPicItem is the index of the item whose pictures are being uploaded. It advances after
     * each upload response and goes back to 0 once submit is reached.
     */
    private int cspid, typeid, postPicItem = 0;

    // 1：先上传图片再提交  2：直接提交
    private int isUploadValue;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_add_flollows);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Both ids default to 0 when the caller omits them, and both are sent with the template
        // request and with the submit request.
        cspid = getIntent().getIntExtra("cspid", 0);
        typeid = getIntent().getIntExtra("typeid", 0);

        initViews();

        // 获取标准跟进
        _Volley().volleyRequest_GET("/mobilehandle/myproject/newconstructionschedule.ashx?action=gettrackingtemplatev1&cspid=" + cspid + "&typeid=" + typeid, 732, this);
        // Closed again by onSuccess or onFailure once the template request returns.
        setLoadingDiaLog(true);
    }

    private void initViews() {
        setOperationContent("提交");
        recyv = (RecyclerView) findViewById(R.id.recyv);

        followDetailInfoList = new ArrayList<>();

        addFollowAdapter = new AddFollowItemAdapter(this, followDetailInfoList);
        // Uses the non-scrolling layout manager defined at the end of this class.
        recyv.setLayoutManager(new MyLayouManager(this, OrientationHelper.VERTICAL, false));
        recyv.setAdapter(addFollowAdapter);
    }

    @Override
    public void onSuccess(String result, int code) {
        // Upload response: either the first check skips straight to submit, or the result is the
        // uploaded path for the item at postPicItem.
        if (code == 20840) {
            // In this branch the response is not stored in any item's stringsPath, and no further
            // uploads are chained.
            if (isUploadValue == 0 && UploadPicsUtils.getIsUploadValue() == 2) {
                setLoadingDiaLog(false);
                postPicItem = 0;
                submit();
            } else {
                Log.e(TAG, "onSuccess: " + result);
                // Example: with three items and postPicItem 0, this response fills item 0,
                // postPicItem becomes 1 and item 1 is uploaded. After item 2's response
                // postPicItem reaches 3, which equals the size, so submit runs.
                FollowDetailInfo f = followDetailInfoList.get(postPicItem);
                f.stringsPath = result;
                followDetailInfoList.set(postPicItem, f);
                postPicItem++;
                if (postPicItem < followDetailInfoList.size()) {
                    postPic(postPicItem);
                } else {
                    setLoadingDiaLog(false);
                    postPicItem = 0;
                    submit();
                }
            }
        } else {
            setLoadingDiaLog(false);

            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            // A non-200 status from the template or submit request only shows the server message;
            // the list is left as it was and the screen stays open.
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alert(AddFollowActivity.this, jsonIsTrue.getString("msg"));
            } else if (code == 732) {
                // Template rows replace the whole list. picList keeps plain URLs and addPics keeps
                // PicsItems for the same images, with isPanorama 1 when isVR is non-empty.
                followDetailInfoList.clear();
                JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject j1 = jsonArray.getJSONObject(i);

                    JSONArray imageArray = j1.getJSONArray("imageRows");
                    ArrayList<String> picList = new ArrayList<>();
                    for (int i1 = 0; i1 < imageArray.size(); i1++) {
                        picList.add(Utils.getImageFileUrl(imageArray.getJSONObject(i1).getString("path")));
                    }

                    FollowDetailInfo f = new FollowDetailInfo();

                    for (int i1 = 0; i1 < imageArray.size(); i1++) {
                        JSONObject picObj = imageArray.getJSONObject(i1);
                        PicsItems item = new PicsItems();
                        item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR")) ? 0 : 1;
                        item.panoramaStr = picObj.getString("isVR");
                        item.shareTitle = picObj.getString("title");
                        item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
                        item.setTitle(picObj.getString("title"));
                        f.addPics.add(item);
                    }

                    f.id = j1.getIntValue("id");
                    f.remark = j1.getString("remark");
                    f.picList = picList;

                    followDetailInfoList.add(f);
                }
                addFollowAdapter.notifyDataSetChanged();
            } else if (code == 20872) {
                if (jsonIsTrue.getIntValue("status") == 200) {
                    try {
                        JSONArray jsonArray = jsonIsTrue.getJSONArray("rows");
                        // If the counts differ, no pictures are handed over, yet the toast, the
                        // broadcast and finish below still run.
                        if (jsonArray.size() == followDetailInfoList.size()){
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject o = jsonArray.getJSONObject(i);
                                ArrayList<String> filePath = new ArrayList<>();
                                List<String> picString = followDetailInfoList.get(i).addPicList;
                                for (int k = 0; k < picString.size(); k++) {
                                    filePath.add(picString.get(k));
                                }
                                if (filePath.size() > 0) {
                                    UploadPicsUtils.setImageTerm(this, filePath, o.getString("addUrl"), "标准跟进", o.getString("name"));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception while handing over pictures is only printed, so the screen
                        // still closes.
                        e.printStackTrace();
                    }
                }
                ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
                BRConstants.sendBroadcastActivity(this, new String[] {"SinglePlanOrNodeDetailsActivity"}, true);
                finish();
            }
        }
    }

    /**
     * 提交
     */
    private void submit() {
        String str = "/mobilehandle/myproject/newconstructionschedule.ashx?action=addmarknewv1&cspid=" + cspid + "&typeid=" + typeid;
        Map<String, String> map = new HashMap<>();

        // One entry per item, joined by '^', each entry being
        // id|checkStatus|explainStr|stringsPath|reality, with an empty reality sent as 0. Example:
        // items (5, 1, ok, a.jpg, "") and (6, 0, bad, b.jpg, 12) give
        // 5|1|ok|a.jpg|0^6|0|bad|b.jpg|12.
        String contentStr = "";
        for (int i = 0; i < followDetailInfoList.size(); i++) {
            FollowDetailInfo f = followDetailInfoList.get(i);
            // A checkStatus of -1 on any single item stops the whole submit before a request is
            // sent. Both callers have already closed the loading dialog.
            if (f.checkStatus == -1) {
                DialogBox.alert(AddFollowActivity.this, "请选择是否合格");
                return;
            }
            if (contentStr.equals("")) {
                contentStr = f.id + "|" + f.checkStatus + "|" + f.explainStr + "|" + f.stringsPath + "|" + (f.reality.equals("") ? 0 : f.reality);
            } else {
                contentStr += "^" + f.id + "|" + f.checkStatus + "|" + f.explainStr + "|" + f.stringsPath + "|" + (f.reality.equals("") ? 0 : f.reality);
            }
        }
        Log.e(TAG, "onIntentClick: " + contentStr);
        map.put("mark", contentStr);

        setLoadingDiaLog(true);
        // The response returns to onSuccess with code 20872.
        _Volley().volleyStringRequest_POST(str, 20872, map, this);
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(AddFollowActivity.this, obj);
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
        // Takes the adapter's current list so that answers typed into the item views are included.
        followDetailInfoList = addFollowAdapter.getList();

        setLoadingDiaLog(true);
        setLoadingContent("上传图片中");
        ArrayList<String> filePath = new ArrayList<>();
        // Stops at the first item that has picked pictures, so filePath holds only that item's
        // paths and postPicItem holds its index. If no item has pictures, filePath stays empty and
        // postPicItem keeps its previous value.
        for (int i = 0; i < followDetailInfoList.size(); i++) {
            List<String> picString = followDetailInfoList.get(i).addPicList;
            for (int k = 0; k < picString.size(); k++) {
                filePath.add(picString.get(k));
            }
            if (filePath.size() > 0) {
                postPicItem = i;
                break;
            }
        }
        // getIsWifi decides from the collected paths. A result of 1 starts the upload chain at
        // that item and 2 submits without uploading; for any other value nothing is sent and the
        // loading dialog stays shown.
        isUploadValue = UploadPicsUtils.getIsWifi(this, filePath);
        if (isUploadValue == 1) {
            postPic(postPicItem);
        } else if (isUploadValue == 2) {
            setLoadingDiaLog(false);
            submit();
        }
    }

    /**
     * 上传图片
     */
    private void postPic(int position) {
        // Uploads all pictures of one item in a single request, and the response returns to
        // onSuccess with code 20840. An item with no pictures still sends an upload with an empty
        // list.
        ArrayList<String> filePath = new ArrayList<>();
        if (followDetailInfoList.size() > 0) {
            List<String> picString = followDetailInfoList.get(position).addPicList;
            for (int i = 0; i < picString.size(); i++) {
                filePath.add(picString.get(i));
            }
        }
        _Volley().volleyUpload(filePath, 20840, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK carries the picks for one item, the adapter's current position, and only that
        // row is redrawn, with payload 100.
        if (resultCode == RESULT_OK) {
            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
            assert mResults != null;

            int position = addFollowAdapter.getCurrentPosition();
            followDetailInfoList = addFollowAdapter.getList();
            FollowDetailInfo followDetailInfo = followDetailInfoList.get(position);
            followDetailInfo.addPicList = mResults;
            followDetailInfoList.set(position, followDetailInfo);

            addFollowAdapter.notifyItemChanged(position, 100);
        } else if (resultCode == 5411) {
            ArrayList<ArrayList<String>> mResults = (ArrayList<ArrayList<String>>) data.getSerializableExtra("selector_results");
            assert mResults != null;
            followDetailInfoList = addFollowAdapter.getList();
            for (int i = 0; i < followDetailInfoList.size(); i++) {
                FollowDetailInfo followDetailInfo = followDetailInfoList.get(i);
                followDetailInfo.addPicList = mResults.get(i);
                followDetailInfoList.set(i, followDetailInfo);
            }
            addFollowAdapter.notifyDataSetChanged();
        }
    }

    /**
     * LayoutManager禁止滑动
     */
    private class MyLayouManager extends LinearLayoutManager {

        public MyLayouManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean canScrollVertically() {
            // Returning false keeps the list from scrolling on its own.
            return false;
        }
    }
}
