/*
 * Builds and submits a tracking log entry, or a reply to one, for the client given by projectId.
 * The entry carries free text, up to nine images, people to notify, a tracking state and a
 * validity choice. onCreate loads common phrases (request 355) and phrase types (732); tapping a
 * phrase appends it to the text. Submit uploads the selected images (20840), and that upload's
 * result string feeds setloadpath, which posts the form (357). The typetrue flag blocks repeat
 * submits until a response or failure arrives. When adding (logType 1), the text is restored from
 * a local draft on create and saved back on destroy.
 */
package com.mobile.cloudcubic.home.customer.bid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.customer.entity.DiscussBean;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FollowUpWordAdapter;
import com.mobile.cloudcubic.home.project.dynamic.common_words.MoreCommonWordsActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWordsType;
import com.mobile.cloudcubic.home.project.rectification.NotifyPartyActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DraftLocalFile;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投标跟单日志添加Activity
 */
@SuppressLint("HandlerLeak")
public class BidTrackingLogAddActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Phrase list backed by mWordlist; phrases are appended to the text when tapped.
     */
    private ListViewScroll mList;
    private LinearLayout mLanguageLinear, mRemindPersonnelLinear, mDocumentlogLinear, mEffectiveLinear;
    private TextView screenTx, mRemindPersonnelTx, mDocumentlogTx, mEffectiveTx;
    private EditText adddepobeizhu_ed;
    private Button submit_btn;
    /**
     * logType comes from the intent: 1 means add a log, 2 means reply. No other value sets a title
     * or posts anything in setloadpath.
     */
    private int projectId, logType;
    /**
     * Submit guard: true while a submit may start. onClick clears it, and a 357 response, a
     * failure or an empty-text check sets it back.
     */
    private boolean typetrue = true;
    private ImageSelectView mSelectView;
    /**
     * Filled by the 355 response and shared with mAdapter, so notifyDataSetChanged is enough after
     * a refill.
     */
    private ArrayList<FollowUpWords> mWordlist = new ArrayList<>();
    /**
     * Phrase categories from the 732 response; read only when the screen_tx sheet is built, so it
     * is empty until that request succeeds.
     */
    private ArrayList<FollowUpWordsType> typelist = new ArrayList<>();
    private FollowUpWordAdapter mAdapter;
    /**
     * Recipients picked last time, sent back to NotifyPartyActivity so the earlier selection shows
     * again.
     */
    private ArrayList<Plan> isPlans = new ArrayList<>();
    //推送人的Id
    private String pushuserid = "";
    /**
     * Scratch list shared by both bindTrackingstatelist overloads; each clears it before
     * refilling, so it only ever holds the options of the sheet last shown.
     */
    private List<DiscussBean> mlist = new ArrayList<>();
    /**
     * Both stay 0 until the user picks from a sheet, and they are sent as query parameters either
     * way.
     */
    private int trackingstate, validstate;

    /**
     * Read from the intent only when logType is 2, so it stays 0 when adding.
     */
    private int replyId;//跟单日志ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration is needed for onEventMainThread to receive messages and is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        logType = getIntent().getIntExtra("logType", 0);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        adddepobeizhu_ed = (EditText) findViewById(R.id.adddepobeizhu_ed);
        mRemindPersonnelLinear = (LinearLayout) findViewById(R.id.remind_personnel_linear);
        mRemindPersonnelLinear.setOnClickListener(this);
        mRemindPersonnelTx = (TextView) findViewById(R.id.remind_personnel);
        //跟单日志
        mDocumentlogLinear = (LinearLayout) findViewById(R.id.documentlog_linear);
        mDocumentlogLinear.setOnClickListener(this);
        mDocumentlogTx = (TextView) findViewById(R.id.documentlog_tx);
        //有效性
        mEffectiveLinear = (LinearLayout) findViewById(R.id.effective_linear);
        mEffectiveLinear.setOnClickListener(this);
        mEffectiveTx = (TextView) findViewById(R.id.effective_tx);

        initView();

        // The 355 and 732 handlers hide this dialog; onFailure hides it if a request fails.
        setLoadingDiaLog(true);
        // pageSize 1000 fetches the whole phrase list as one page.
        _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000", 355, this);
        // Code 732 here is a network request code, handled in onSuccess. The image picker reuses
        // 732 as an activity request code, which arrives in onActivityResult instead, so the two
        // do not clash.
        _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplatetype", 732, this);

        if (logType == 1) {//添加跟单日志
            setTitleContent("添加跟单日志");

            // Only the add screen restores a draft, matching onDestroy, which saves one only for
            // logType 1.
            if (!TextUtils.isEmpty(DraftLocalFile.getDraftload(this, DraftLocalFile.Constants.mOrderTrackingLogFollow))) {
                adddepobeizhu_ed.setText(DraftLocalFile.getDraftload(this, DraftLocalFile.Constants.mOrderTrackingLogFollow));
                // Puts the cursor after the restored text so typing continues at the end.
                Utils.setEditCursorLast(adddepobeizhu_ed);
            }

        } else if (logType == 2) {//回复
            setTitleContent("回复");
            replyId = getIntent().getIntExtra("replyId", 0);
        }


        submit_btn.setOnClickListener(this);

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        // The camera tile opens the watermark picker and passes in the current selection, so the
        // user edits the existing set instead of starting over. The result comes back with request
        // code 732.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(BidTrackingLogAddActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        // For IME_NULL the keyboard is toggled. Returning true for an Enter key event marks the
        // action as handled; every other case returns false so default handling goes on.
        adddepobeizhu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL) {
                    //切换软键盘
                    ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mLanguageLinear = (LinearLayout) findViewById(R.id.language_linear);
        screenTx = (TextView) findViewById(R.id.screen_tx);

        mList = (ListViewScroll) findViewById(R.id.the_words_list);
        mAdapter = new FollowUpWordAdapter(this, mWordlist);
        mList.setAdapter(mAdapter);//设置常用语列表适配器
        // Same append-and-move-cursor behaviour as onItemClick, for taps that the adapter's own
        // views catch.
        mAdapter.setOnFollowCliok(new FollowUpWordAdapter.OnFollowCliok() {
            @Override
            public void click(int position) {
                // Appends rather than replaces, so several phrases can be chained into one entry.
                adddepobeizhu_ed.setText(adddepobeizhu_ed.getText().toString() + mWordlist.get(position).remark);
                Editable extext = adddepobeizhu_ed.getText();
                // Moves the cursor to the end; setText alone would leave it at the start.
                Selection.setSelection(extext, extext.length());
            }
        });
        mList.setOnItemClickListener(this);
        screenTx.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adddepobeizhu_ed.setText(adddepobeizhu_ed.getText().toString() + mWordlist.get(position).remark);
        Editable extext = adddepobeizhu_ed.getText();
        Selection.setSelection(extext, extext.length());
    }

    /**
     * Posted through EventBus. Only the "Follow" message reloads the phrase list, so edits made
     * elsewhere show up here; any other string is ignored.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(String message) {
        if (message.equals("Follow")) {
            _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000", 355, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // After a successful add the text was cleared, so an empty string is saved here, which the
        // isEmpty check in onCreate will not restore.
        if (logType == 1) {
            DraftLocalFile.setDraftSave(this, DraftLocalFile.Constants.mOrderTrackingLogFollow, adddepobeizhu_ed.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // The flag is cleared before validation so a double tap cannot start two uploads.
                if (typetrue) {
                    typetrue = false;
                    // Only length is checked, so text of only spaces passes. An empty field
                    // re-enables submit and stops here.
                    if (adddepobeizhu_ed.getText().toString().length() == 0) {
                        typetrue = true;
                        DialogBox.alert(this, "内容不能为空");
                        return;
                    }
                    // Changes the loading label only when there are images to upload; otherwise
                    // the default text stays.
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // The upload runs even with an empty image list, so every submit goes through
                    // onSuccess 20840 and then setloadpath.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
            case R.id.remind_personnel_linear:
                Intent inten = new Intent(this, NotifyPartyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 6);
                bundle.putInt("projectId", 0);
                inten.putExtra("data", bundle);
                inten.putExtra("plans", isPlans);
                // The result is handled in onActivityResult only when resultCode is 256.
                startActivityForResult(inten, 10003);
                break;
            case R.id.documentlog_linear:

                // Hides the keyboard so the state sheet that opens after the 295 response is not
                // covered.
                InputMethodManager manager2 = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                manager2.hideSoftInputFromWindow(adddepobeizhu_ed.getWindowToken(), 0);

                //获取跟单状态列表
                _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=configlist&type=8&projectid=" + projectId, 295, this);
                break;
            case R.id.screen_tx:
                ActionSheetDialog action = new ActionSheetDialog(this);
                action.builder();
                action.setCancelable(true);
                action.setCanceledOnTouchOutside(true);
                // One sheet item per phrase type; position is copied to a final local so each
                // listener keeps its own index.
                for (int i = 0; i < typelist.size(); i++) {
                    final int position = i;
                    action.addSheetItem(typelist.get(i).name, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(BidTrackingLogAddActivity.this, MoreCommonWordsActivity.class);
                            intent.putExtra("typeId", typelist.get(position).id);
                            // MoreCommonWordsActivity is expected to return resultCode 293 with a
                            // "name" extra, which is then appended to the text.
                            startActivityForResult(intent, 291);
                        }
                    });
                }
                action.show();
                break;
            //有效性
            case R.id.effective_linear:
                // Validity uses two fixed local options, so it needs no request.
                bindTrackingstatelist();
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Not chained with else, but the codes differ, so at most one branch runs. The upload
        // response becomes the path parameter of the post.
        if (code == 20840) {
            setloadpath(result);
        }
        // Any 357 reply re-enables submit, whether it reports success or not.
        if (code == 357) {//投标跟单日志添加
            setLoadingDiaLog(false);
            typetrue = true;
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Utils.ISDISCIP = 1;
                if (logType == 1) {
                    // Clearing the text also means onDestroy saves an empty draft after a
                    // successful add.
                    adddepobeizhu_ed.setText("");
                }
                DialogBox.alertFins(this, josnobj.getString("msg"));
            } else {
                typetrue = true;
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (code == 355) {//获取模板列表
            setLoadingDiaLog(false);
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // Cleared before refilling, so the reload from onEventMainThread replaces the list
                // rather than adding duplicates.
                mWordlist.clear();
                // "data" holds an object whose "rows" string is itself a JSON array, so it is
                // parsed twice. A null or empty array leaves the list empty.
                JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonIsTrue.getString("data")).getString("rows"));
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
                        if (jsonObject != null) {
                            FollowUpWords type = new FollowUpWords();
                            type.id = jsonObject.getIntValue("id");
                            type.remark = jsonObject.getString("remark");
                            type.isDel = jsonObject.getIntValue("isDel");
                            mWordlist.add(type);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }

        } else if (code == 732) {
            setLoadingDiaLog(false);
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // Cleared first for the same reason as mWordlist; this list has no adapter, so
                // nothing needs to be notified.
                typelist.clear();
                JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonIsTrue.getString("data")).getString("rows"));
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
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

        } else if (code == 295) {//选择跟单状态
            // No loading dialog was shown for 295, so none is hidden here; the sheet is built
            // straight from the response.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                bindTrackingstatelist(jsonobj);
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Every failure closes the dialog and re-enables submit, so the user can retry. Both
        // branches do the same thing.
        setLoadingDiaLog(false);
        typetrue = true;
        if (code == 20840) {
            Config.setRequestFailure(this, obj);
        } else {
            Config.setRequestFailure(this, obj);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidtrackinglogadd_activity);
    }

    @Override
    protected String setTitleString() {
        // Returns null because onCreate sets the title itself through setTitleContent, depending
        // on logType.
        return null;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Called with the raw upload response, which is sent unchanged as "path". The text, the
     * recipient ids and the two states are read at this moment, not when submit was pressed.
     */
    public void setloadpath(String avatars) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        if (logType == 1) {//添加跟单日志
            Map<String, String> params = new HashMap<>();
            params.put("remarks", adddepobeizhu_ed.getText().toString());
            params.put("path", avatars);
            params.put("userlist", pushuserid);
            // The client id is projectId from the intent, and trackingstate and validstate are 0
            // if never picked.
            _Volley().volleyStringRequest_POST("/mobilehandle/tender/tenderClient.ashx?action=tracklogadd&clientId=" + projectId + "&trackingstate=" + trackingstate + "&validstate=" + validstate, 357, params, this);
        } else if (logType == 2) {//回复
            Map<String, String> params = new HashMap<>();
            params.put("remarks", adddepobeizhu_ed.getText().toString());
            params.put("path", avatars);
            params.put("userlist", pushuserid);
            // Same post as an add, plus replyId; both responses are handled as 357.
            _Volley().volleyStringRequest_POST("/mobilehandle/tender/tenderClient.ashx?action=tracklogadd&clientId=" + projectId + "&trackingstate=" + trackingstate + "&validstate=" + validstate + "&replyId=" + replyId, 357, params, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replaces the whole image selection with the picker's result; a cancel keeps the current
        // images.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 291 && resultCode == 293) {
            // Appends the phrase chosen on the more-phrases screen and moves the cursor to the
            // end, as the inline list does.
            adddepobeizhu_ed.setText(adddepobeizhu_ed.getText().toString() + data.getStringExtra("name"));
            Editable extext = adddepobeizhu_ed.getText();
            Selection.setSelection(extext, extext.length());
        } else if (requestCode == 10003 && resultCode == 256) {
            // Keeps the full recipient objects so the picker can be reopened with them, while
            // partyId supplies the ids that are posted as "userlist".
            ArrayList<Plan> Plans = (ArrayList<Plan>) data.getSerializableExtra("plans");
            isPlans.clear();
            isPlans.addAll(Plans);
            //推送人的Id
            pushuserid = data.getStringExtra("partyId");
            mRemindPersonnelTx.setText(data.getStringExtra("partyName"));
        }
    }

    /**
     * Builds the tracking-state sheet from the "rows" array of a 295 response. Each item shows its
     * "name"; choosing one stores its "id" in trackingstate and shows the name in the label.
     */
    private void bindTrackingstatelist(JSONObject jsonobj) {
        mlist.clear();
        //解读json
        JSONArray array = JSON.parseArray(jsonobj.getJSONObject("data").getString("rows"));
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            DiscussBean bean = new DiscussBean();
            bean.id = object.getIntValue("id");
            bean.value = object.getString("name");
            mlist.add(bean);
        }
        String[] values = new String[mlist.size()];
        for (int j = 0; j < mlist.size(); j++) {
            values[j] = mlist.get(j).value;
        }
        ActionSheetDialog action = new ActionSheetDialog(this);
        action.builder();
        action.setTitle("请选择");
        action.setCancelable(true);
        action.setCanceledOnTouchOutside(true);
        // Each listener captures its own bean, so the tapped row's id is used whatever the which
        // argument holds.
        for (int i = 0; i < mlist.size(); i++) {
            final DiscussBean bill = mlist.get(i);
            action.addSheetItem(bill.value, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            trackingstate = bill.id;
                            mDocumentlogTx.setText(bill.value);
                        }
                    });
        }
        action.show();
    }

    /**
     * Validity sheet with two fixed options, ids 1 and 2; choosing one sets validstate and its
     * label. It reuses mlist, so it overwrites the states loaded by the other overload.
     */
    private void bindTrackingstatelist() {
        mlist.clear();
        DiscussBean bean = new DiscussBean();
        bean.id = 1;
        bean.value = "通过";
        mlist.add(bean);
        DiscussBean bean1 = new DiscussBean();
        bean1.id = 2;
        bean1.value = "不通过";
        mlist.add(bean1);
        ActionSheetDialog action = new ActionSheetDialog(this);
        action.builder();
        action.setTitle("请选择");
        action.setCancelable(true);
        action.setCanceledOnTouchOutside(true);
        for (int i = 0; i < mlist.size(); i++) {
            final DiscussBean bill = mlist.get(i);
            action.addSheetItem(bill.value, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            validstate = bill.id;
                            mEffectiveTx.setText(bill.value);
                        }
                    });
        }
        action.show();
    }
}
