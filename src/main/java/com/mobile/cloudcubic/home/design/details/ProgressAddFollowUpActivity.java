/*
 * Adds a follow-up (typeId 1) or a reply (typeId 2) to a design item, with text that can @-mention
 * people and an image grid of up to 9 photos or 720° panoramas. On submit,
 * UploadPicsUtils.getIsWifi decides the path: result 1 uploads images under flag 0x5168 and feeds
 * the response into uploadData, result 2 calls uploadData with an empty path. uploadData builds
 * the mention string and a panorama JSON array, then posts the tracking action under flag 0x5188,
 * whose success posts two EventBus events, a broadcast and an image record call. onActivityResult
 * merges people from the picker and images from the selector or panorama maker back into the text
 * field and grid.
 */
package com.mobile.cloudcubic.home.design.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.mine.panorama.Make720PanoramaActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.MessageEditText;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加跟进
 */
public class ProgressAddFollowUpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * typeId comes from the intent; for any value other than 1 or 2 no title is set and uploadData
     * posts nothing. moduleid is read only for replies.
     */
    private int typeId, id,moduleid, projectId;//typeId :1添加跟进 2回复,moduleid回复列表的Id
    private MessageEditText remarkTv;
    private TextView mAiteTx;//@
    /**
     * Guards the no-upload path so repeated taps post only once until a failure or non-200
     * response sets it back to true.
     */
    private boolean sumbittype = true;

    private ImageSelectView720Panorama mSelectView;//图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("提交");
        init();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_progress_addfollowup_activity);
    }

    @Override
    protected String setTitleString() {
        // The real title is set in init once typeId is known.
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        if (TextUtils.isEmpty(remarkTv.getText().toString().trim())) {
            ToastUtils.showShortToast(ProgressAddFollowUpActivity.this, "请先填写内容信息");
            return;
        }
        setLoadingDiaLog(true);
        setLoadingContent("图片上传中");
        // Results other than 1 and 2 start no request.
        int isWifi = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
        if (isWifi == 1) {
            _Volley().volleyUpload(mSelectView.getResults(), 0x5168, this);
        } else if (isWifi == 2) {
            if (sumbittype) {
                sumbittype = false;
                uploadData("");
            }
        }
    }

    private void init() {
        remarkTv = (MessageEditText) findViewById(R.id.remark_added_follow_up);
        mAiteTx = (TextView) findViewById(R.id.aite_tx);
        mAiteTx.setOnClickListener(this);
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.id_photo_view);
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ProgressAddFollowUpActivity.this, ImagesSelectorActivity.class);
                // The selector allows 9 images, shows the camera, and is given the current grid
                // list so those images start out selected.
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 0x2dc);
            }

            @Override
            public void clickPanorama() {
                // Launches the panorama maker with this item's id as cspId; its result comes back
                // under request 0x1253 with result code 0x1632.
                startActivityForResult(new Intent(ProgressAddFollowUpActivity.this, Make720PanoramaActivity.class)
                        .putExtra("cspId",id).putExtra("projectId",projectId).putExtra("makeType",1),0x1253);
            }
        });
        mSelectView.clearMargin();
        mSelectView.setPanoramaStr("制作720°全景");
        mSelectView.clearStyle(R.color.white);
        // These extras are read before any click can fire, so the panorama intent above sees the
        // loaded id and projectId.
        typeId = getIntent().getIntExtra("typeId", 0);
        id = getIntent().getIntExtra("id", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        if (typeId == 1) {
            setTitleContent("添加跟进");
            remarkTv.setHint("请输入跟进图文");
        } else if (typeId == 2) {
            setTitleContent("回复");
            remarkTv.setHint("请输入回复图文");
            moduleid = getIntent().getIntExtra("moduleid", 0);//回复列表的Id
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aite_tx://@
                Intent inten = new Intent(ProgressAddFollowUpActivity.this, XZPersonnelActivity.class);
                Bundle b = new Bundle();
                // num 1 is passed to the person picker, whose reply arrives under request 10001
                // with result code 256.
                b.putInt("num", 1);
                inten.putExtra("data", b);
                startActivityForResult(inten, 10001);
                break;
            default:
                break;
        }
    }

    private void uploadData(String imgPaths) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        String remark = remarkTv.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("remark", remark);
        map.put("path", imgPaths);
        //添加人员
        String str = "";
        // Joins each person's "key" with commas; keys are stored as type|id, so entries "1|5" and
        // "null|7" give "1|5,null|7", which the replace below turns into "1|5,N|7".
        List<Map<String, Object>> personList = remarkTv.getPersons();
        for (int i = 0; i < personList.size(); i++) {
            String string = (String) personList.get(i).get("key");
            if (i < personList.size() - 1) {
                str = str + string + ",";
            } else {
                str = str + string;
            }
        }
        map.put("personstr", str.replace("null", "N"));

        // Only grid entries for which Utils.mIncluteDomainUrl is true and that split on the
        // literal "|p|a|n|o|r|a|" into exactly four parts (marker, thumbnail, VR path, name)
        // become objects; others are skipped, and an exception stops the loop, keeping the entries
        // built so far.
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                String filePath = mSelectView.getResults().get(i);
                if (Utils.mIncluteDomainUrl(filePath)) {
                    String[] Urllist = filePath.split("[|]p[|]a[|]n[|]o[|]r[|]a[|]");
                    if (Urllist.length == 4) {

                        JSONObject jsonObject = new JSONObject();
                        // The thumbnail path loses its "_thum" suffix and the VR path is
                        // Base64-encoded before sending.
                        jsonObject.put("ImgPath", Utils.getImageFileUrl(Urllist[1].replace("_thum",
                                "")));
                        jsonObject.put("VrPath", Base64.encodeToString(Urllist[2].getBytes(),
                                Base64.DEFAULT));
                        jsonObject.put("Title", Urllist[3]);
                        jsonArray.add(jsonObject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("vrenccode", jsonArray.toString());

        
        if (typeId == 1) {//添加跟进
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=tracking&id="
                    + id, 0x5188, map, this);
        } else if (typeId == 2) {//回复
            // Replies use the same action as follow-ups plus replyid, the id of the entry being
            // replied to.
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=tracking&id="
                    + id + "&replyid=" + moduleid, 0x5188, map, this);
        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        if (flag == 0x5168) {
            // The upload response is used directly as the path field.
            uploadData(result);
        } else if (flag == 0x5188) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject json = JSON.parseObject(result);
                EventBus.getDefault().post("ProgressDetails");
                EventBus.getDefault().post("ProgressTranslateFollowUp");
                BRConstants.sendBroadcastActivity(ProgressAddFollowUpActivity.this, new String[]{"refreshDesignDynamic"}, true);
                // addUrl and projectName come from the post response and go with the uploaded
                // image list to UploadPicsUtils.
                UploadPicsUtils.setImageTerm(ProgressAddFollowUpActivity.this, mSelectView.getResults(), json.getString("addUrl"), json.getString("projectName"), "设计进度添加跟进");
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                sumbittype = true;
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The person is added only when the two timestamps differ by under 500 ms, then the thread
        // sleeps for the rest of that window; timestamps 3 ms apart give a 497 ms sleep.
        if (requestCode == 10001) {
            if (resultCode == 256) {
                //得到新Activity 关闭后返回的数据
                long ads = System.currentTimeMillis();
                String addName = data.getStringExtra("addName");
                String addtype = data.getStringExtra("type");
                String addId = data.getStringExtra("addId");
                long adc = System.currentTimeMillis();
                if (adc - ads < 500) {
                    try {
                        // The key is type|id, which uploadData later joins into personstr, and the
                        // shown text is "@name ".
                        remarkTv.addPersion(addtype + "|" + addId, "@" + addName + " ");
                        Thread.sleep(500 - (adc - ads));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == 0x1253 && resultCode == 0x1632) {
            ArrayList<String> mResults = new ArrayList<>();
            // The new panorama goes first in the grid, encoded in the same
            // "|p|a|n|o|r|a|"-separated form that uploadData splits, with the existing entries
            // kept after it.
            mResults.add(0, "isPanorama|p|a|n|o|r|a|" + data.getStringExtra("_thumPath") + "|p|a|n|o|r|a|" + data.getStringExtra("_VRPath") + "|p|a|n|o|r|a|" + data.getStringExtra("panoramaName"));
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                mResults.add(mSelectView.getResults().get(i));
            }
            mSelectView.setResults(mResults);
        } else if (requestCode == 0x2dc) {
            if (resultCode == RESULT_OK) {
                // The selector returns the full selection, so it replaces the grid list instead of
                // appending.
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Request code 1 with RESULT_OK is handed to the image view to process.
            mSelectView.onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
