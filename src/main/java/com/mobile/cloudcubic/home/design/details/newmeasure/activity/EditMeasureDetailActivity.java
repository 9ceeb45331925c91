/*
 * Edits an existing measurement record. It loads the record's detail and lets the user change the
 * actual time, the type, the opinion, the record's pictures and a list of measurement areas that
 * each have their own pictures. Loading runs from getData to onSuccess with code 357, which fills
 * the views and builds one area block per region through addArea. Saving runs from onClick to
 * postViewsPic, then postPosition uploads each area's local files one area at a time, and postPic
 * uploads the record's own files. That last upload answers on code 20840 and calls submit, whose
 * POST answers on code 20872. Picker and panorama results come back to onActivityResult, which
 * reads isViewTag and selectTag (set just before each launch) to pick the record's picture view or
 * one area's view as the target.
 */
package com.mobile.cloudcubic.home.design.details.newmeasure.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.chose_file.CloudFileManagerActivity;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.PeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.home.design.details.newmeasure.bean.ImageListBean;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.SelectPurchaseOrderSupplierActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.mine.panorama.Make720PanoramaActivity;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The activity is its own network listener for the detail request, the record upload and the edit
 * request, and onSuccess tells them apart by request code.
 */
public class EditMeasureDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout linear_design_classify;
    /**
     * projectId, topayforId (the measurement id), type and module come from the launching Intent
     * and default to 0; they go into every request URL or the panorama launch.
     */
    private int projectId, topayforId, type, module;
    private TextView titleTv, timeTv, typeTv, responNameTv, designClassTv, managerNametv, createDateTv, planDateTv,
            saveTv, copyCountTv, saveAndSubmitTv;
    private ImageView responIv, managerIv;
    private EditText remarkEt, opinionEt;
    private ImageSelectView720Panorama mSelectView;
    private RecyclerView remarkPicRecyv;
    private ConstraintLayout addViewCon;
    private LinearLayout contentViewLine;
    private BroadCast mBroadReceiver;
    /**
     * typeId is the measurement type code that submit sends as measuretype; it is set from the
     * detail response and replaced when the type picker returns result 293.
     */
    private int typeId;
    /**
     * views holds each inflated area block in screen order; its indexes match the children of
     * contentViewLine, and delete relies on this when it removes both at one position.
     */
    private ArrayList<View> views = new ArrayList<View>();
    /**
     * infos holds the copy recipients read from the detail response, for the people screen.
     */
    private ArrayList<CopyPeople> infos = new ArrayList<CopyPeople>();
    /**
     * viewTag is the tag given to the next area block; it starts at 1 and restarts from 0 only
     * when views is empty. selectTag records which area launched the current picker and is matched
     * against each block title's tag.
     */
    private int viewTag, selectTag;
    /**
     * isViewTag is true when the pending picker or panorama result belongs to an area, and false
     * when it belongs to the record's own picture view.
     */
    private boolean isViewTag;
    /**
     * Sent as submittype: 0 for save only, 1 for save and submit.
     */
    private int submitStatus;
    /**
     * gallPics keeps the record view's entries accepted by Utils.mIncluteDomainUrl while a camera
     * or gallery picker is open, so the result can be rebuilt as those entries followed by the new
     * picks.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    /**
     * Index in views of the area whose files are uploading. It is reset to 0 after the edit reply
     * or any failure, so the next save starts again at the first area.
     */
    private int postIndex;
    /**
     * One ImageListBean is added per addArea call; the area tagged n uses entry n - 1, whose
     * picList holds that area's entries to keep while its picker is open.
     */
    private ArrayList<ImageListBean> listBeanArrayList = new ArrayList<ImageListBean>();
    /**
     * Carry the views index and server id of the area awaiting delete confirmation into
     * showHintDialog.
     */
    private int deletePosition, deletteId;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_edit_measure);
    }

    /**
     * The record identifiers are read before initView because getData, called at its end, puts
     * them into the request URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getIntent().getIntExtra("projectId", 0);//项目id
        topayforId = getIntent().getIntExtra("id", 0);//测量id
        type = getIntent().getIntExtra("type", 0);
        module = getIntent().getIntExtra("module", 0);
        SysApplication.getInstance().addActivity(this);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        linear_design_classify = (LinearLayout) findViewById(R.id.linear_design_classify);// 专业
        // Pack type 13 hides the design-classify row; the detail response still fills its text.
        if (ProjectDisUtils.getAppPackType() == 13) {
            linear_design_classify.setVisibility(View.GONE);
        }
        addViewCon = (ConstraintLayout) findViewById(R.id.const_add_view);
        contentViewLine = (LinearLayout) findViewById(R.id.line_content_view);
        //测量图片
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // At most nine pictures; each picker below is capped at 9 minus the entries already kept.
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        // Before launching, the current entries are split. Those accepted by
        // Utils.mIncluteDomainUrl are counted and kept in gallPics, and the rest become the
        // picker's initial selection, so the picker returns the full set of those files. With 4
        // accepted entries the picker may return at most 5.
        mSelectView.setOnContinuityCamerClick(new ImageSelectView720Panorama.onContinuityCamre() {
            @Override
            public void clickContinuityCamre() {
                isViewTag = false;
                int choiseSize = 0;
                gallPics.clear();
                ArrayList<String> filePath = new ArrayList<>();
                for (int j = 0; j < mSelectView.getResults().size(); j++) {
                    if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(j))) {
                        choiseSize++;
                        gallPics.add(mSelectView.getResults().get(j));
                    } else {
                        filePath.add(mSelectView.getResults().get(j));
                    }
                }
                Intent intent = new Intent(EditMeasureDetailActivity.this, ContinuityCameraNewActivity.class);
                intent.putExtra("selector_max_image_number", 9 - choiseSize);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                intent.putExtra("isWaterMark", 1);   //1:有水印
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickContinuityFile() {
                isViewTag = false;
                Intent intent = new Intent(EditMeasureDetailActivity.this, CloudFileManagerActivity.class);
                // This limit counts every current entry, and the result is appended to the current
                // list in onActivityResult rather than rebuilt from gallPics.
                intent.putExtra("selectSize", 9 - mSelectView.getResults().size());
                startActivityForResult(intent, 1);
            }
        });
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                isViewTag = false;
                int choiseSize = 0;
                gallPics.clear();
                ArrayList<String> filePath = new ArrayList<>();
                for (int j = 0; j < mSelectView.getResults().size(); j++) {
                    if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(j))) {
                        choiseSize++;
                        gallPics.add(mSelectView.getResults().get(j));
                    } else {
                        filePath.add(mSelectView.getResults().get(j));
                    }
                }
                // isphoto comes from the detail response: 1 opens the continuity camera with
                // watermarking, and any other value opens the watermarking image selector. Both
                // answer on request 732.
                if (isphoto == 1) {
                    Intent intent = new Intent(EditMeasureDetailActivity.this, ContinuityCameraNewActivity.class);
                    intent.putExtra("selector_max_image_number", 9 - choiseSize);
                    intent.putExtra("selector_min_image_size", 100000);
                    intent.putExtra("selector_show_camera", true);
                    intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                    intent.putExtra("isWaterMark", 1);   //1:有水印
                    startActivityForResult(intent, 732);
                } else {
                    Intent intent = new Intent(EditMeasureDetailActivity.this, WaterMarkImagesSelectorActivity.class);
                    intent.putExtra("selector_max_image_number", 9 - choiseSize);
                    intent.putExtra("selector_min_image_size", 100000);
                    intent.putExtra("selector_show_camera", true);
                    intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                    startActivityForResult(intent, 732);
                }
            }

            @Override
            public void clickPanorama() {
                isViewTag = false;
                // The panorama maker answers on request 4691 with result 5682; the record passes
                // the Intent's module, while areas pass 9016.
                startActivityForResult(new Intent(EditMeasureDetailActivity.this, Make720PanoramaActivity.class).putExtra("cspId", topayforId).putExtra("projectId", projectId).putExtra("module", module).putExtra("makeType", 2), 4691);
            }
        });
        mSelectView.setPanoramaStr("制作720°全景");
        remarkPicRecyv = (RecyclerView) findViewById(R.id.recyv_remark_pic);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);
        managerIv = (ImageView) findViewById(R.id.iv_head_manager);
        responIv = (ImageView) findViewById(R.id.iv_head_respon);
        copyCountTv = (TextView) findViewById(R.id.tv_copy_count);
        remarkEt = (EditText) findViewById(R.id.et_remark);
        opinionEt = (EditText) findViewById(R.id.et_opinion);
        timeTv = (TextView) findViewById(R.id.tv_time);
        typeTv = (TextView) findViewById(R.id.tv_type);
        titleTv = (TextView) findViewById(R.id.tv_title);
        saveTv = (TextView) findViewById(R.id.tv_save);
        createDateTv = (TextView) findViewById(R.id.tv_create_date);
        planDateTv = (TextView) findViewById(R.id.tv_plan_date);
        designClassTv = (TextView) findViewById(R.id.tv_design_classify);
        managerNametv = (TextView) findViewById(R.id.tv_manager_name);
        responNameTv = (TextView) findViewById(R.id.tv_respon_names);
        saveTv = (TextView) findViewById(R.id.tv_save);
        saveAndSubmitTv = (TextView) findViewById(R.id.tv_save_and_submit);
        copyCountTv.setOnClickListener(this);
        addViewCon.setOnClickListener(this);
        timeTv.setOnClickListener(this);
        typeTv.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        saveAndSubmitTv.setOnClickListener(this);
        // The receiver closes this screen when a design_measure broadcast carries isRefresh true;
        // onDestroy unregisters it.
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("design_measure");
        BRConstants.registerReceiver(this, mBroadReceiver, filter);
        // Loading starts only after every view and listener exists, because the response handler
        // writes into all of them.
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, which is where mBroadReceiver is assigned.
        unregisterReceiver(mBroadReceiver);
    }

    /**
     * Requests the record detail with the loading dialog shown. The reply reaches onSuccess with
     * code 357, which hides the dialog, or reaches onFailure.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=detailv1&id=" + topayforId + "&projectId=" + projectId + "&type=" + type,
                357, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // 20840 is the reply to the record upload started in postPic; its body is passed to submit
        // as imagePath and joined into the record's path field.
        if (code == 20840) {//上传附件
            submit(result);
        } else if (code == 357) {//数据
            setLoadingDiaLog(false);
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            // Any status other than 200 shows the server message and fills nothing.
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            } else {
                JSONObject jsonData = jsonIsTrue.getJSONObject("data");
                titleTv.setText(jsonData.getString("name"));
                createDateTv.setText(jsonData.getString("createTime"));
                planDateTv.setText(jsonData.getString("projectDate"));
                typeId = jsonData.getIntValue("measuretype");
                typeTv.setText(jsonData.getString("measuretypeStr"));
                designClassTv.setText(jsonData.getString("designTypeName"));
                managerNametv.setText(jsonData.getString("jlUserName"));
                responNameTv.setText(jsonData.getString("dutyUserName"));
                isphoto = jsonData.getIntValue("isphoto");
                // The picture view gets the same isphoto choice that the launchers use.
                mSelectView.setChoiseType(isphoto);
                String memo = jsonData.getString("memo");
                // An empty memo hides the memo field instead of showing it blank.
                if (TextUtils.isEmpty(memo)) {
                    remarkEt.setVisibility(View.GONE);
                } else {
                    remarkEt.setVisibility(View.VISIBLE);
                    remarkEt.setText(memo);
                }
                opinionEt.setText(jsonData.getString("remark"));
                timeTv.setText(jsonData.getString("readlDate"));
                // Both avatars fall back to the default head drawable.
                ImagerLoaderUtil.getInstance(this).displayMyImage(jsonData.getString("jlAvatars"), managerIv, R.drawable.userhead_portrait);
                ImagerLoaderUtil.getInstance(this).displayMyImage(jsonData.getString("avatars"), responIv, R.drawable.userhead_portrait);
                //抄送人列表
                JSONArray userArr = jsonData.getJSONArray("copyUserRows");
                // A missing copy-user array leaves infos and the count text unchanged; three users
                // show as 3人.
                if (userArr != null) {
                    infos.clear();
                    copyCountTv.setText(userArr.size() + "人");
                    for (int i = 0; i < userArr.size(); i++) {
                        JSONObject jsonObj = userArr.getJSONObject(i);
                        CopyPeople user = new CopyPeople();
                        user.headUrl = jsonObj.getString("avatars");
                        user.name = jsonObj.getString("userName");
                        infos.add(user);
                    }
                }
                //文字附件
                JSONArray attachArr = jsonData.getJSONArray("celiangAttachRows");
                if (attachArr != null) {
                    ArrayList<String> textAttachs = new ArrayList<>();
                    for (int i = 0; i < attachArr.size(); i++) {
                        JSONObject jsonObj = attachArr.getJSONObject(i);
                        textAttachs.add(jsonObj.getString("path"));
                    }
                    // Text attachments are shown in a three-column grid; nested scrolling is off
                    // so the grid moves with the page.
                    remarkPicRecyv.setNestedScrollingEnabled(false);
                    remarkPicRecyv.setLayoutManager(new GridLayoutManager(this, 3));
                    remarkPicRecyv.setAdapter(new PictureAdapter(this, textAttachs));
                }
                //测量图片
                JSONArray pathArr = jsonData.getJSONArray("pingMianAttachRows");
                if (pathArr != null) {
                    //定义特定字母或字幅或特定字符串替换
                    ArrayList<String> mResults = new ArrayList<String>();
                    for (int i = 0; i < pathArr.size(); i++) {
                        JSONObject jsonObj = pathArr.getJSONObject(i);

                        // Any non-empty isVR marks a panorama. A panorama becomes one string of
                        // four fields joined by the |p|a|n|o|r|a| separator: marker, image url, VR
                        // value and title. It is inserted at index 0, so panoramas come before
                        // plain pictures: rows plain A, panorama P, plain B give P, A, B.
                        int isPanorama = TextUtils.isEmpty(jsonObj.getString("isVR")) ? 0 : 1;
                        if (isPanorama == 1) {
                            mResults.add(0, "isPanorama" + "|p|a|n|o|r|a|" + Utils.getImageFileUrl(jsonObj.getString("path")) + "|p|a|n|o|r|a|" + jsonObj.getString("isVR") + "|p|a|n|o|r|a|" + jsonObj.getString("title"));
                        } else {
                            mResults.add(Utils.getImageFileUrl(jsonObj.getString("path")));
                        }
                    }
                    mSelectView.setResults(mResults);
                }
                //动态添加测量区域
                JSONArray viewArr = jsonData.getJSONArray("regionDataRows");
                if (viewArr != null) {
                    // The container is emptied before the regions are added back.
                    contentViewLine.removeAllViews();
                    for (int i = 0; i < viewArr.size(); i++) {
                        // viewTag restarts at 0 when views is empty, so the first area on a fresh
                        // screen is tagged 1 and titled 测量区域(1).
                        if (views.size() == 0) {
                            viewTag = 0;
                        }
                        viewTag = viewTag + 1;
                        JSONObject jsonObj = viewArr.getJSONObject(i);
                        String title = jsonObj.getString("name");
                        String remark = jsonObj.getString("memo");
                        int id = jsonObj.getIntValue("id");
                        ArrayList<String> childResult = new ArrayList<>();
                        JSONArray childArray = jsonObj.getJSONArray("regionAttachRows");
                        if (childArray != null) {
                            for (int j = 0; j < childArray.size(); j++) {
                                JSONObject childJson = childArray.getJSONObject(j);
                                int isPanorama = TextUtils.isEmpty(childJson.getString("isVR")) ? 0 : 1;
                                if (isPanorama == 1) {
                                    childResult.add(0, "isPanorama" + "|p|a|n|o|r|a|" + Utils.getImageFileUrl(childJson.getString("path")) + "|p|a|n|o|r|a|" + childJson.getString("isVR") + "|p|a|n|o|r|a|" + childJson.getString("title"));
                                } else {
                                    childResult.add(Utils.getImageFileUrl(childJson.getString("path")));
                                }
                            }
                        }
                        // id is the region's server id and is kept as the name field's tag. submit
                        // sends it back, and delete uses id > 0 to decide whether a server call is
                        // needed.
                        addArea(title, remark, childResult, id);
                    }
                }
            }
        } else if (code == 20872) {//提交修改
            // postIndex returns to 0 whatever the status, so a retried save uploads from the first
            // area again.
            postIndex = 0;
            setLoadingDiaLog(false);
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
                return;
            }
            //发送广播
            BRConstants.sendBroadcastActivity(this, new String[]{"design_measure"}, true);
            ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
            finish();
        }
    }

    /**
     * Inflates one area block and wires its picture view like the record's view. Each launcher
     * first stores this block's tag in selectTag and sets isViewTag, so onActivityResult routes
     * the result back here. The caller must set viewTag first; it becomes the tag of the title,
     * the delete view and the block, and the number in the title. An id of 0 marks an area not yet
     * on the server, and childResult may be null for an empty area.
     */
    private void addArea(String title, String remark, ArrayList<String> childResult, int id) {
        View contentV = LayoutInflater.from(this).inflate(R.layout.home_design_details_add_measure_view, null);
        View deleteV = contentV.findViewById(R.id.delete_view);
        TextView titleTv = (TextView) contentV.findViewById(R.id.tv_title);
        EditText nameEt = (EditText) contentV.findViewById(R.id.et_name);
        EditText remarkEt = (EditText) contentV.findViewById(R.id.et_remark);
        nameEt.setText(title);
        remarkEt.setText(remark);
        nameEt.setTag(id);
        final ImageSelectView720Panorama childSelectView = (ImageSelectView720Panorama) contentV.findViewById(R.id.imgage_select_view);
        if (childResult != null) {
            childSelectView.setResults(childResult);
        }
        titleTv.setTag(viewTag);
        childSelectView.setGridNum(9);
        childSelectView.setWaterMark(1);
        childSelectView.setOnContinuityCamerClick(new ImageSelectView720Panorama.onContinuityCamre() {
            @Override
            public void clickContinuityCamre() {
                // The tag is read at click time. Entries accepted by Utils.mIncluteDomainUrl are
                // copied into this area's picList entry; any exception while doing so is swallowed
                // and the picker still opens.
                selectTag = (Integer) titleTv.getTag();
                isViewTag = true;
                int choiseSize = 0;
                ArrayList<String> filePath = new ArrayList<>();
                try {
                    listBeanArrayList.get(selectTag - 1).picList.clear();
                    for (int j = 0; j < childSelectView.getResults().size(); j++) {
                        if (Utils.mIncluteDomainUrl(childSelectView.getResults().get(j))) {
                            choiseSize++;
                            listBeanArrayList.get(selectTag - 1).picList.add(childSelectView.getResults().get(j));
                        } else {
                            filePath.add(childSelectView.getResults().get(j));
                        }
                    }
                } catch (Exception e) {

                }
                Intent intent = new Intent(EditMeasureDetailActivity.this, ContinuityCameraNewActivity.class);
                intent.putExtra("selector_max_image_number", 9 - choiseSize);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                intent.putExtra("isWaterMark", 1);   //1:有水印
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickContinuityFile() {
                selectTag = (Integer) titleTv.getTag();
                isViewTag = true;
                // Unlike the camera path, every current entry counts toward the limit and goes
                // into picList, so the returned files are added after the whole current list.
                int choiseSize = 0;
                try {
                    listBeanArrayList.get(selectTag - 1).picList.clear();
                    for (int j = 0; j < childSelectView.getResults().size(); j++) {
                        choiseSize++;
                        listBeanArrayList.get(selectTag - 1).picList.add(childSelectView.getResults().get(j));
                    }
                } catch (Exception e) {

                }
                Intent intent = new Intent(EditMeasureDetailActivity.this, CloudFileManagerActivity.class);
                intent.putExtra("selectSize", 9 - choiseSize);
                startActivityForResult(intent, 1);
            }
        });
        childSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                selectTag = (Integer) titleTv.getTag();
                isViewTag = true;
                int choiseSize = 0;
                ArrayList<String> filePath = new ArrayList<>();
                try {
                    listBeanArrayList.get(selectTag - 1).picList.clear();
                    for (int j = 0; j < childSelectView.getResults().size(); j++) {
                        if (Utils.mIncluteDomainUrl(childSelectView.getResults().get(j))) {
                            choiseSize++;
                            listBeanArrayList.get(selectTag - 1).picList.add(childSelectView.getResults().get(j));
                        } else {
                            filePath.add(childSelectView.getResults().get(j));
                        }
                    }
                } catch (Exception e) {

                }
                // Same isphoto choice as the record's camera button.
                if (isphoto == 1) {
                    Intent intent = new Intent(EditMeasureDetailActivity.this, ContinuityCameraNewActivity.class);
                    intent.putExtra("selector_max_image_number", 9 - choiseSize);
                    intent.putExtra("selector_min_image_size", 100000);
                    intent.putExtra("selector_show_camera", true);
                    intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                    intent.putExtra("isWaterMark", 1);   //1:有水印
                    startActivityForResult(intent, 732);
                } else {
                    Intent intent = new Intent(EditMeasureDetailActivity.this, WaterMarkImagesSelectorActivity.class);
                    intent.putExtra("selector_max_image_number", 9 - choiseSize);
                    intent.putExtra("selector_min_image_size", 100000);
                    intent.putExtra("selector_show_camera", true);
                    intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                    startActivityForResult(intent, 732);
                }
            }

            @Override
            public void clickPanorama() {
                selectTag = (Integer) titleTv.getTag();
                isViewTag = true;
                try {
                    // picList keeps every current entry, remote and local.
                    // onActivityResult rebuilds the area list as the new panorama followed by
                    // picList.
                    listBeanArrayList.get(selectTag - 1).picList.clear();
                    for (int j = 0; j < childSelectView.getResults().size(); j++) {
                        listBeanArrayList.get(selectTag - 1).picList.add(childSelectView.getResults().get(j));
                    }
                } catch (Exception e) {

                }
                // Area panoramas are made with module 9016 rather than the Intent's module.
                startActivityForResult(new Intent(EditMeasureDetailActivity.this, Make720PanoramaActivity.class).putExtra("cspId", topayforId).putExtra("projectId", projectId).putExtra("module", 9016).putExtra("makeType", 2), 4691);
            }
        });
        childSelectView.setPanoramaStr("制作720°全景");
        childSelectView.clearMargin();
        childSelectView.clearStyle(R.color.trans);
        // The title shows the tag number, for example 测量区域(2) for the second area added since
        // views was last empty.
        titleTv.setText("测量区域(" + viewTag + ")");
        // Taps go to this activity's onClick, which finds the block by matching this tag.
        deleteV.setOnClickListener(this);
        contentV.setTag(viewTag);
        deleteV.setTag(viewTag);
        views.add(contentV);
        // Adding the bean here keeps the tag-minus-one lookup in step as areas are added.
        listBeanArrayList.add(new ImageListBean());
        contentViewLine.addView(contentV);
    }

    /**
     * Handles failures of the detail, record upload and edit requests that name this activity as
     * listener; postIndex is reset so the next save restarts at the first area.
     */
    @Override
    public void onFailure(Object obj, int code) {
        postIndex = 0;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected String setTitleString() {
        return "编辑测量";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * 提示框
     */
    private void showHintDialog() {
        // Confirms deleting the saved area picked in onClick. On confirm it calls deleteregionv1
        // with deletteId, and on that request's success callback it removes the block at
        // deletePosition from the container and from views, whatever the reply's status.
        final AlertDialog dialog = new AlertDialog.Builder(EditMeasureDetailActivity.this, R.style.DialogStyle).create();//创建AlertDialog对象
        View v = LayoutInflater.from(EditMeasureDetailActivity.this).inflate(R.layout.home_edittext_save_dialog, null);
        TextView text1 = (TextView) v.findViewById(R.id.tv_text1);
        TextView cancelTv = (TextView) v.findViewById(R.id.tv_cancel);
        TextView checkTv = (TextView) v.findViewById(R.id.tv_check);
        text1.setText("是否删除测量区域？");
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        checkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                //删除数据
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=deleteregionv1&id=" + deletteId + "&projectId=" + projectId + "&type=" + type, 732, new HttpManagerIn() {
                    @Override
                    public void onSuccess(String result, int code) {
                        setLoadingDiaLog(false);
                        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
                        ToastUtils.showShortToast(EditMeasureDetailActivity.this, jsonIsTrue.getString("msg"));
                        // Container children and views share indexes, so one position removes
                        // both.
                        contentViewLine.removeViewAt(deletePosition);
                        views.remove(deletePosition);
                    }

                    @Override
                    public void onFailure(Object obj, int code) {
                        setLoadingDiaLog(false);
                        ToastUtils.showShortToast(EditMeasureDetailActivity.this, Config.RequestFailure);
                    }
                });
            }
        });
        // The custom layout is set after show so it replaces the dialog's content once its window
        // exists.
        dialog.setCanceledOnTouchOutside(true); // 设置点击屏幕关闭对话框
        dialog.show();
        dialog.setContentView(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_view:
                // The tapped view's tag is the area's tag, and the loop finds the block whose
                // delete view carries it. A saved area (id > 0) needs a confirmed server delete;
                // an unsaved one is dropped from the screen and from views at once.
                final int deleteIndex = (int) v.getTag();
                for (int i = 0; i < views.size(); i++) {
                    View contentV = views.get(i);
                    View deleteV = contentV.findViewById(R.id.delete_view);
                    EditText nameEt = (EditText) contentV.findViewById(R.id.et_name);
                    int id = (int) nameEt.getTag();
                    int k = (int) deleteV.getTag();
                    if (deleteIndex == k) {
                        if (id > 0) {
                            deletePosition = i;
                            deletteId = id;
                            showHintDialog();
                        } else {
                            contentViewLine.removeViewAt(i);
                            views.remove(i);
                        }
                    }
                }
                break;
            case R.id.tv_save://保存
                // Save only: submittype 0, and the time is not checked.
                submitStatus = 0;
                postViewsPic();
                break;
            case R.id.tv_time://实际测量时间
                new DateTimeDialog(EditMeasureDetailActivity.this)
                        .setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                            @Override
                            public void getDateTime(String time) {
                                timeTv.setText(time);
                            }
                        }).show();
                break;
            case R.id.tv_type://方式
                // The type picker is reused with type 2 and answers on 357 with result 293.
                startActivityForResult(new Intent(this, SelectPurchaseOrderSupplierActivity.class).putExtra("type", 2), 357);
                break;
            case R.id.tv_copy_count:
                // Nothing opens when there are no copy users. Otherwise the list goes to the
                // people screen as a sticky EventBus event rather than in the Intent.
                if (infos.size() > 0) {
                    Intent readIntent = new Intent(this, PeopleActivity.class);
                    readIntent.putExtra("className", "抄送人");
                    EventBus.getDefault().postSticky(infos);
                    startActivity(readIntent);
                }
                break;
            case R.id.const_add_view:
                // viewTag restarts at 0 once every area is gone, so a new first area is numbered 1
                // again.
                if (views.size() == 0) {
                    viewTag = 0;
                }
                viewTag = viewTag + 1;
                addArea("", "", null, 0);
                break;
            case R.id.tv_save_and_submit:
                // Submitting needs an actual measurement time; saving does not.
                if (TextUtils.isEmpty(timeTv.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请先填写实际测量时间");
                } else {
                    submitStatus = 1;
                    postViewsPic();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch builds a new picture list and sets it on the target view. For area results
        // the target is the block whose title tag equals selectTag, and the method returns once
        // that block is updated.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // Camera and gallery results (732) become the kept entries, picList for an area or
                // gallPics for the record, followed by the returned files. Kept [a, b] and
                // returned [x, y] give [a, b, x, y]. Other result codes leave the view unchanged.
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                if (isViewTag) {
                    assert mResults != null;
                    for (int i = 0; i < views.size(); i++) {
                        View contentV = views.get(i);
                        TextView titleTv = (TextView) contentV.findViewById(R.id.tv_title);
                        ImageSelectView720Panorama childSelectView = (ImageSelectView720Panorama) contentV.findViewById(R.id.imgage_select_view);
                        int select = (int) titleTv.getTag();
                        if (selectTag == select) {
                            ArrayList<String> mResultsFile = new ArrayList<String>();
                            for (int j = 0; j < listBeanArrayList.get(selectTag - 1).picList.size(); j++) {
                                mResultsFile.add(listBeanArrayList.get(selectTag - 1).picList.get(j));
                            }
                            for (int j = 0; j < mResults.size(); j++) {
                                mResultsFile.add(mResults.get(j));
                            }
                            childSelectView.setResults(mResultsFile);
                            return;
                        }
                    }
                } else {
                    assert mResults != null;
                    ArrayList<String> mResultsFile = new ArrayList<String>();
                    for (int i = 0; i < gallPics.size(); i++) {
                        mResultsFile.add(gallPics.get(i));
                    }
                    for (int k = 0; k < mResults.size(); k++) {
                        mResultsFile.add(mResults.get(k));
                    }
                    mSelectView.setResults(mResultsFile);
                }
            }
        } else if (requestCode == 4691) {
            // A new panorama (result 5682) is encoded in the same four-field form as loaded ones
            // and placed first. It goes ahead of the area's picList, or ahead of the record view's
            // current list.
            if (resultCode == 5682) {
                if (isViewTag) {
                    for (int i = 0; i < views.size(); i++) {
                        View contentV = views.get(i);
                        TextView titleTv = (TextView) contentV.findViewById(R.id.tv_title);
                        ImageSelectView720Panorama childSelectView = (ImageSelectView720Panorama) contentV.findViewById(R.id.imgage_select_view);
                        int select = (int) titleTv.getTag();
                        if (selectTag == select) {
                            ArrayList<String> mResultsFile = new ArrayList<String>();
                            mResultsFile.add(0, "isPanorama" + "|p|a|n|o|r|a|" + data.getStringExtra("_thumPath") + "|p|a|n|o|r|a|" + data.getStringExtra("_VRPath") + "|p|a|n|o|r|a|" + data.getStringExtra("panoramaName"));
                            for (int j = 0; j < listBeanArrayList.get(selectTag - 1).picList.size(); j++) {
                                mResultsFile.add(listBeanArrayList.get(selectTag - 1).picList.get(j));
                            }
                            childSelectView.setResults(mResultsFile);
                            return;
                        }
                    }
                } else {
                    ArrayList<String> mResults = new ArrayList<String>();
                    mResults.add(0, "isPanorama" + "|p|a|n|o|r|a|" + data.getStringExtra("_thumPath") + "|p|a|n|o|r|a|" + data.getStringExtra("_VRPath") + "|p|a|n|o|r|a|" + data.getStringExtra("panoramaName"));
                    for (int i = 0; i < mSelectView.getResults().size(); i++) {
                        mResults.add(mSelectView.getResults().get(i));
                    }
                    mSelectView.setResults(mResults);
                }
            }
        } else if (requestCode == 357) {
            // Only result 293 carries a chosen type; any other result keeps the current type.
            if (resultCode == 293) {
                typeId = data.getIntExtra("projectNameId", 0);
                typeTv.setText(data.getStringExtra("projectName"));
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            @SuppressWarnings("unchecked")
            HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> fileInfoIterator = selectedFileInfos.iterator();
            if (isViewTag) {
                ArrayList<String> mResults = new ArrayList<>();
                while (fileInfoIterator.hasNext()) {
                    FileInfo fileInfo = fileInfoIterator.next();
                    Uri sourceUri = Uri.parse("file://" + fileInfo.getFilePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mResults.add(AboutUsActivity.getPath(this, sourceUri));
                    } else {
                        mResults.add(sourceUri.getPath());
                    }
                }
                for (int i = 0; i < views.size(); i++) {
                    View contentV = views.get(i);
                    TextView titleTv = (TextView) contentV.findViewById(R.id.tv_title);
                    ImageSelectView720Panorama childSelectView = (ImageSelectView720Panorama) contentV.findViewById(R.id.imgage_select_view);
                    int select = (int) titleTv.getTag();
                    // For an area, picList, which held every entry at launch, is followed by the
                    // new files.
                    if (selectTag == select) {
                        ArrayList<String> mResultsFile = new ArrayList<String>();
                        for (int j = 0; j < listBeanArrayList.get(selectTag - 1).picList.size(); j++) {
                            mResultsFile.add(listBeanArrayList.get(selectTag - 1).picList.get(j));
                        }
                        for (int j = 0; j < mResults.size(); j++) {
                            mResultsFile.add(mResults.get(j));
                        }
                        childSelectView.setResults(mResultsFile);
                        return;
                    }
                }
            } else {
                // For the record view, the new files are appended to its current list.
                ArrayList<String> mResults = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    mResults.add(mSelectView.getResults().get(i));
                }
                while (fileInfoIterator.hasNext()) {
                    FileInfo fileInfo = fileInfoIterator.next();
                    Uri sourceUri = Uri.parse("file://" + fileInfo.getFilePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mResults.add(AboutUsActivity.getPath(this, sourceUri));
                    } else {
                        mResults.add(sourceUri.getPath());
                    }
                }
                mSelectView.setResults(mResults);
            }
        }
    }

    private int isphoto;//isphoto 是否拍照对图片加水印，默认不是给水印 1：是

    /**
     * Builds the edit form and posts editv1 with submitStatus; the reply arrives on code 20872.
     * imagePath is the record upload's reply, and each area's upload reply is read back from its
     * picture view's tag, so this must run after postPosition and postPic finish.
     */
    private void submit(String imagePath) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("remark", opinionEt.getText().toString());
        map.put("realdate", timeTv.getText().toString());
        map.put("measuretype", typeId + "");
        //vr数据
        JSONArray jsonArrayVr = new JSONArray();
        try {
            for (int j = 0; j < mSelectView.getResults().size(); j++) {
                if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(j))) {
                    if (mSelectView.getResults().get(j).contains("isPanorama")) {
                        //定义特定字母或字幅或特定字符串替换
                        String[] urllist = mSelectView.getResults().get(j).split("[|]p[|]a[|]n[|]o[|]r[|]a[|]");
                        if (urllist.length == 4) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("ImgPath", Utils.getImageFileUrl(urllist[1].replace("_thum", "")));
                            jsonObject.put("VrPath", Base64.encodeToString(urllist[2].getBytes(), Base64.DEFAULT));
                            jsonObject.put("Title", urllist[3]);
                            jsonArrayVr.add(jsonObject);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("vrenccode", jsonArrayVr.toString());
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < views.size(); i++) {
            View contentV = views.get(i);
            EditText remarkEt = (EditText) contentV.findViewById(R.id.et_remark);
            EditText nameEt = (EditText) contentV.findViewById(R.id.et_name);
            ImageSelectView720Panorama childSelectView = (ImageSelectView720Panorama) contentV.findViewById(R.id.imgage_select_view);
            JSONObject object = new JSONObject();
            // The name field's tag is the server id, 0 for areas added on this screen.
            int id = (int) nameEt.getTag();
            object.put("id", id + "");
            object.put("name", nameEt.getText().toString());
            object.put("remark", remarkEt.getText().toString());
            JSONArray jsonArrayNodeVr = new JSONArray();
            try {
                for (int j = 0; j < childSelectView.getResults().size(); j++) {
                    if (Utils.mIncluteDomainUrl(childSelectView.getResults().get(j))) {
                        if (childSelectView.getResults().get(j).contains("isPanorama")) {
                            //定义特定字母或字幅或特定字符串替换
                            String[] urllist = childSelectView.getResults().get(j).split("[|]p[|]a[|]n[|]o[|]r[|]a[|]");
                            if (urllist.length == 4) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("ImgPath", Utils.getImageFileUrl(urllist[1].replace("_thum", "")));
                                // Area VR values are sent as they are, not Base64-encoded like the
                                // record's.
                                jsonObject.put("VrPath", urllist[2]);
                                jsonObject.put("Title", urllist[3]);
                                jsonArrayNodeVr.add(jsonObject);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            object.put("vrdata", jsonArrayNodeVr);

            // The tag holds this area's upload reply from postPosition and is placed after the
            // kept plain pictures. Kept pictures are entries accepted by Utils.mIncluteDomainUrl
            // without the panorama marker, with Utils.getHost() removed, joined by commas. Kept p1
            // and p2 with tag u give p1,p2,u, and no tag gives p1,p2.
            String path = (String) childSelectView.getTag();
            String bitmapUrl = "";
            for (int j = 0; j < childSelectView.getResults().size(); j++) {
                if (Utils.mIncluteDomainUrl(childSelectView.getResults().get(j))) {
                    if (!childSelectView.getResults().get(j).contains("isPanorama")) {
                        if (bitmapUrl.equals("")) {
                            bitmapUrl += childSelectView.getResults().get(j).replace(Utils.getHost(), "");
                        } else {
                            bitmapUrl += "," + childSelectView.getResults().get(j).replace(Utils.getHost(), "");
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(path)) {
                path = bitmapUrl;
            } else {
                path = bitmapUrl + "," + path;
            }
            object.put("path", path);
            jsonArray.add(object);
        }
        // All areas go as one JSON array string in the json field.
        map.put("json", jsonArray.toJSONString());
        // The record's own path field is built the same way, with imagePath from the 20840 reply
        // in place of the tag; an empty imagePath leaves only the kept pictures.
        String bitmapUrl = "";
        for (int j = 0; j < mSelectView.getResults().size(); j++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(j))) {
                if (!mSelectView.getResults().get(j).contains("isPanorama")) {
                    if (bitmapUrl.equals("")) {
                        bitmapUrl += mSelectView.getResults().get(j).replace(Utils.getHost(), "");
                    } else {
                        bitmapUrl += "," + mSelectView.getResults().get(j).replace(Utils.getHost(), "");
                    }
                }
            }
        }
        if (imagePath.equals("")) {
            map.put("path", bitmapUrl);
        } else {
            map.put("path", bitmapUrl + "," + imagePath);
        }
        _Volley().volleyStringRequest_POST("/mobileHandle/designphase/measurementHandle.ashx?action=editv1&id=" + topayforId + "&submittype=" + submitStatus + "&type=" + type + "&projectId=" + projectId, 20872, map, this);
    }

    private void postViewsPic() {
        setLoadingDiaLog(true);
        // Starts the upload chain. With no areas it goes straight to the record upload; otherwise
        // the areas upload first, one request each.
        if (views.size() == 0) {
            postPic();
        } else {
            setLoadingContent("上传图片中");
            postPosition();
        }
    }

    private void postPosition() {
        // Uploads the files of views[postIndex] that Utils.mIncluteDomainUrl rejects, possibly
        // none. Each success stores the reply in that picture view's tag for submit and advances
        // postIndex. It then moves to the next area, or to postPic after the last one: with three
        // areas the order is area 0, 1, 2, then the record. A failure stops the chain and resets
        // postIndex.
        final ImageSelectView720Panorama childSelectView = (ImageSelectView720Panorama) views.get(postIndex).findViewById(R.id.imgage_select_view);
        ArrayList<String> filePath = new ArrayList<>();
        for (int i = 0; i < childSelectView.getResults().size(); i++) {
            if (!Utils.mIncluteDomainUrl(childSelectView.getResults().get(i))) {
                String path = childSelectView.getResults().get(i);
                filePath.add(path);
            }
        }
        _Volley().volleyUpload(filePath, 20840, new HttpManagerIn() {

            @Override
            public void onSuccess(String result, int code) {
                childSelectView.setTag(result);
                postIndex++;
                if (postIndex < views.size()) {
                    postPosition();
                } else {
                    postPic();
                }
            }

            @Override
            public void onFailure(Object obj, int code) {
                postIndex = 0;
                setLoadingDiaLog(false);
                ToastUtils.showShortToast(EditMeasureDetailActivity.this, Config.RequestFailure);
            }
        });
    }

    private void postPic() {
        // Uploads the record view's files that Utils.mIncluteDomainUrl rejects. The activity is
        // the listener, so the reply reaches onSuccess as 20840 and triggers submit, or reaches
        // onFailure. The request is sent even with no files; only the loading text depends on
        // there being some.
        ArrayList<String> filePath = new ArrayList<>();
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                String path = mSelectView.getResults().get(i);
                filePath.add(path);
            }
        }
        if (filePath.size() > 0) {
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);
        _Volley().volleyUpload(filePath, 20840, this);
    }

    /**
     * Finishes this screen when a design_measure broadcast has isRefresh true; all other
     * broadcasts are ignored.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("design_measure")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {//销毁当前界面
                    finish();
                }
            }
        }
    }
}
