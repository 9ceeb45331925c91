/*
 * Collects a one-to-five star score and a written remark for the daily report whose id arrives in
 * the intent, then posts them to the server. onCreate starts two GET requests: request 355 loads
 * the common phrases and request 732 loads the phrase types, and onSuccess handles each reply by
 * its request code. Submitting follows one path: the button click, then an optional image upload
 * (20840), then setloadpath, then the addscore POST (20872). The typetrue flag blocks double
 * submission and is set back after a failure or a non-200 reply. Code 732 is also the image
 * selector's activity request code, but that result arrives in onActivityResult, not onSuccess.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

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
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MessageEditText;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 日报 评分和批注
 */
@SuppressLint("HandlerLeak")
public class ScoreCommentActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private Button update_stop;
    private GridView construction;
    private TextView fen_num_tx;
    private MessageEditText depobeizhu_ed;
    /**
     * Zero means no star has been chosen, and submitting is refused until a grid tap sets it to
     * 1–5.
     */
    private int score = 0;
    private int id;// 日报ID
    private int projectId;// 项目id

    /**
     * Submit guard: cleared when a submission starts, set back to true by onFailure or by a
     * non-200 addscore reply.
     */
    private boolean typetrue = true;

    /**
     * Its selected image paths are what gets uploaded and then passed to UploadPicsUtils after a
     * successful submit.
     */
    private ImageSelectView mSelectView;// 图片选择

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive the "Follow" string event; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        // Defaults to 0 when the extra is missing, and that value is still sent in the addscore
        // and template URLs.
        id = getIntent().getIntExtra("id",0);

        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }

        update_stop = (Button) findViewById(R.id.update_stop);
        construction = (GridView) findViewById(R.id.construction_rat);
        fen_num_tx = (TextView) findViewById(R.id.fen_num_tx);
        depobeizhu_ed = (MessageEditText) findViewById(R.id.depobeizhu_ed);
        depobeizhu_ed.setHint("请填写评分内容，提交后将无法二次评分");

        update_stop.setOnClickListener(this);

        mSelectView = (ImageSelectView)findViewById(R.id.imgage_select_view);
        mSelectView.setVisibility(View.GONE);
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.setWaterMark(1);
        // The picker opens with the current selection preloaded, and its result comes back to
        // onActivityResult under request code 732.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ScoreCommentActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);	// 可选图片的最大数量为9张
                intent.putExtra("selector_min_image_size", 100000);// *设置最小数据占用 100k
                // 是否显示相机
                intent.putExtra("selector_show_camera", true);
                // 最开始选定的图片数据
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });

        fen_num_tx.setText("");
        // With score still 0, israting gives five unselected icons, so the grid starts empty.
        construction.setAdapter(new RathingAdapter(ScoreCommentActivity.this, israting(score), R.layout.all_rathingbig_item));
        construction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions are zero-based, so tapping the third icon gives score 3, label
                // "三星", and a rebuilt adapter with the first three icons selected.
                score = position + 1;
                fen_num_tx.setText(getStr(score) + "星");
                construction.setAdapter(new RathingAdapter(ScoreCommentActivity.this, israting(score), R.layout.all_rathingbig_item));
            }
        });

        initView();

        // The loading dialog stays up until a template reply or a failure dismisses it.
        setLoadingDiaLog(true);

        // Pack type 13 reads templates from a different endpoint keyed by the report id, but it
        // uses the same request code 355, so one parser handles both.
        if (ProjectDisUtils.getAppPackType() == 13){
            ((TextView)findViewById(R.id.pig)).setText("我的评价");
            _Volley().volleyRequest_GET("/haier/work_site.ashx?action=remarktemplate&pageIndex=1&pageSize=1000&cspId=" + id,355, this);
        }else {
            _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000", 355, this);// 常用语
        }
        // Phrase types are always fetched; they fill typelist for the type-picker sheet.
        _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplatetype", 732, this);// 常用语类型 选择
    }

    /**
     * 常用语
     */
    private TextView screenTx;
    private ListViewScroll mList;
    private FollowUpWordAdapter mAdapter;
    private ArrayList<FollowUpWords> mWordlist = new ArrayList<>();
    private ArrayList<FollowUpWordsType> typelist = new ArrayList<>();// 常用语类型

    private void initView() {
        screenTx = (TextView) findViewById(R.id.screen_tx);
        mList = (ListViewScroll) findViewById(R.id.the_words_list);
        // The adapter also gets the remark field, so it can act on the remark text directly.
        mAdapter = new FollowUpWordAdapter(this, mWordlist, depobeizhu_ed);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        screenTx.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking a phrase appends its remark to whatever is typed, and does not replace it; the
        // cursor is then moved to the end.
        depobeizhu_ed.setText(depobeizhu_ed.getText().toString() + mWordlist.get(position).remark);
        Editable extext = depobeizhu_ed.getText();
        Selection.setSelection(extext, extext.length());
    }

    public void onEventMainThread(String str) {
        // Reloads the phrase list on the "Follow" event, using the same pack-type branch as
        // onCreate.
        if (str.equals("Follow")) {
            if (ProjectDisUtils.getAppPackType() == 13){
                _Volley().volleyRequest_GET("/haier/work_site.ashx?action=remarktemplate&pageIndex=1&pageSize=1000&cspId=" + id,355, this);
            }else {
                _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000", 355, this);// 常用语
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 注销EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.home_project_imecomment_main);
    }

    @Override
    protected String setTitleString() {
        return "评分";
    }

    @Override
    protected void onIntentClick(View view) {}

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The upload reply string is passed on unchanged as the photoUrl of the score submission.
        if (requestCode == 20840) {// 图片上传后回调
            setloadpath(result);
        } else if (requestCode == 20872) {// 添加批注和评分
            setLoadingDiaLog(false);
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // On success, listeners are notified and both detail screens are flagged to
                // refresh their data.
                EventBus.getDefault().post(true);
                ReportDeailActivity.isRefreshData = 1;
                MissionDeailActivity.isRefreshData = 1;

                // The selected images are sent to UploadPicsUtils along with the addUrl and
                // projectName from the reply.
                UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), josnobj.getString("addUrl"), josnobj.getString("projectName"), "日报评分");
                DialogBox.alertFins(this, josnobj.getString("msg"));
            } else {
                // Re-enables the submit button so the user can retry after the server rejects the
                // score.
                typetrue = true;
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (requestCode == 355) { // 常用语
            setLoadingDiaLog(false);

            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200){
                // Clearing first keeps a reload after a "Follow" event from adding duplicate
                // phrases.
                mWordlist.clear();
                // "data" is parsed as an object whose "rows" string holds the phrase array.
                JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonIsTrue.getString("data")).getString("rows"));
                if (jsonArray != null && jsonArray.size() > 0){
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
                        if (jsonObject != null){
                            FollowUpWords type = new FollowUpWords();
                            type.id = jsonObject.getIntValue("id");
                            type.remark = jsonObject.getString("remark");
                            type.isDel = jsonObject.getIntValue("isDel");
                            type.path = new ArrayList<>();
                            // If pathRows fails to parse, the error is swallowed, so the phrase is
                            // still added with the paths read so far.
                            try {
                                JSONArray jsonPath = JSON.parseArray(jsonObject.getString("pathRows"));
                                if (jsonPath != null && jsonPath.size() > 0){
                                    for (int k = 0; k < jsonPath.size(); k++) {
                                        JSONObject obj = JSON.parseObject(jsonPath.get(k).toString());
                                        if (obj != null){
                                            type.path.add(obj.getString("path"));
                                        }
                                    }
                                }
                            }catch (Exception e){}
                            mWordlist.add(type);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        } else if (requestCode == 732){ // 常用语类型
            setLoadingDiaLog(false);

            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200){
                // No adapter is notified here; typelist is only read when the type sheet is built
                // on click.
                typelist.clear();
                JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonIsTrue.getString("data")).getString("rows"));
                if (jsonArray != null && jsonArray.size() > 0){
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
                        if (jsonObject != null){
                            FollowUpWordsType type = new FollowUpWordsType();
                            type.id = jsonObject.getIntValue("id");
                            type.name = jsonObject.getString("name");
                            typelist.add(type);
                        }
                    }
                }
            }else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Any failed request, upload or otherwise, re-enables submit and dismisses the loading
        // dialog; both branches below report the error the same way.
        typetrue = true;
        setLoadingDiaLog(false);
        if (requestCode == 20840) {
            Config.setRequestFailure(this,error);
        } else {
            Config.setRequestFailure(this,error);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screen_tx: // 常用语类型
                ActionSheetDialog action = new ActionSheetDialog(this);
                action.builder();
                action.setCancelable(true);
                action.setCanceledOnTouchOutside(true);
                // Adds one sheet item for each loaded type; if typelist is still empty, the sheet
                // opens with no entries.
                for (int i = 0; i < typelist.size(); i++) {
                    // The index is copied into a final local so the anonymous listener can find
                    // the chosen type later.
                    final int position = i;
                    action.addSheetItem(typelist.get(i).name, ActionSheetDialog.SheetItemColor.Grad,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent(ScoreCommentActivity.this, MoreCommonWordsActivity.class);
                                    intent.putExtra("typeId", typelist.get(position).id);// 常用语类型ID
                                    // Request 291 expects result code 293 carrying a "name" extra,
                                    // which onActivityResult appends to the remark.
                                    startActivityForResult(intent, 291);
                                }
                            });
                }
                action.show();
                break;
            case R.id.update_stop:// 提交评分和批注
                // The empty-score check comes before the guard, so typetrue stays true and the
                // user can tap again.
                if (score == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择评分");
                    return;
                }
                if (typetrue) {
                    typetrue = false;
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    } else {
                        setLoadingContent("数据提交中");
                    }
                    setLoadingDiaLog(true);
                    // Value 1 uploads the images first and submits from the 20840 callback; value
                    // 2 submits at once with an empty photoUrl.
                    int isUploadValue = UploadPicsUtils.getIsWifi(this,mSelectView.getResults());
                    if(isUploadValue == 1){
                        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                    }else if(isUploadValue == 2){
                        setloadpath("");
                    }
                }
                break;
        }
    }

    /**
     * 设置评分
     */
    private int[] israting(int sum) {
        // Returns five icon ids whose first sum entries are selected: sum 3 gives sel, sel, sel,
        // nor, nor, and 0 gives all nor.
        int to[] = new int[5];
        for (int i = 0; i < 5; i++) {
            if (i < sum) {
                to[i] = R.drawable.icon_comment_sel;
            } else {
                to[i] = R.drawable.icon_comment_nor;
            }
        }
        return to;
    }

    private String getStr(int result) {
        // Values 1–4 map to their numerals; 5, and any other value, keeps the default "五".
        String to = "五";
        if (result == 1) {
            to = "一";
        } else if (result == 2) {
            to = "二";
        } else if (result == 3) {
            to = "三";
        } else if (result == 4) {
            to = "四";
        }
        return to;
    }

    /**
     * 上传图片回调参数
     */
    public void setloadpath(String avatars) {
        // Called either with the upload reply or with "" when no upload happens; if images were
        // uploaded, the loading text moves from uploading to submitting.
        if (mSelectView.getResults().size() > 0) {// 提交
            setLoadingContent("数据提交中");
        }

        String remarks = depobeizhu_ed.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("remark", remarks);
        // The score is sent as a decimal string, for example "4".
        params.put("score", score + "");
        params.put("photoUrl", avatars);// 上传之后回调参数

        // The report id is in the query string and the form holds remark, score and photoUrl; the
        // reply comes back to onSuccess as 20872.
        _Volley().volleyStringRequest_POST("/newmobilehandle/calenderprogrammev1.ashx?action=addscore&id=" + id, 20872, params, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selector's results replace the view's current selection rather than being merged
        // into it.
        if (requestCode == 732) {// 多选图片
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 291 && resultCode == 293) {
            // 常用语 type
            depobeizhu_ed.setText(depobeizhu_ed.getText().toString() + data.getStringExtra("name"));
            Editable extext = depobeizhu_ed.getText();
            // The cursor goes to the end so more typing follows the appended phrase.
            Selection.setSelection(extext, extext.length());
        }
    }
}
