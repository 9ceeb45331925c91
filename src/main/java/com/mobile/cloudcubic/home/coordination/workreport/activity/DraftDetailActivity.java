/*
 * Shows a saved draft and lets the user delete it. onCreate reads the id and requests the details
 * under tag 732. The menu action asks for confirmation and then sends the delete under tag 357.
 * onSuccess handles both replies: the delete posts "draft", shows a toast and closes, while any
 * other successful reply fills the author, time, title, content and one inflated row per template
 * section.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

/**
 * 草稿详情: a saved draft of a report or task, as the report details load it (GET
 * /newmobilehandle/newcalenderprogramme.ashx?action=newdetail&amp;id=id&amp;isnew=1): its author,
 * when it was saved, its title and content, and each section of its template (templatesRow:
 * titleStr, remark). "删除" deletes it (action=delete&amp;id=id, as the report details do) and
 * posts "draft" so the draft list reloads.
 * <p>
 * Intent: "id", the draft's id.
 */
public class DraftDetailActivity extends BaseActivity {

    /**
     * The draft id from the intent; it is 0 when the extra is missing and is then used as is in
     * both requests.
     */
    private int id;
    private TextView nameTv;
    private TextView timeTv;
    private TextView titleTv;
    private TextView contentTv;
    private LinearLayout contentLine;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_draft_detail_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);
        nameTv = (TextView) findViewById(R.id.tv_name);
        timeTv = (TextView) findViewById(R.id.tv_time);
        titleTv = (TextView) findViewById(R.id.tv_title);
        contentTv = (TextView) findViewById(R.id.tv_content);
        contentLine = (LinearLayout) findViewById(R.id.line_content);
        // Sets the menu action's text; its tap arrives in onIntentClick.
        setOperationContent("删除");
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=newdetail&id=" + id + "&isnew=1", 732, this);
    }

    @Override
    protected void onIntentClick(View view) {
        // Nothing is sent until "确定" is pressed; "取消" sends nothing.
        new AlertDialog(this).builder().setMsg("确定删除该草稿？").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingDiaLog(true);
                // The reply returns to this activity's onSuccess under tag 357.
                _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=delete&id=" + id, 357, DraftDetailActivity.this);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // The status is checked before the tag, so a failed delete keeps the screen open and shows
        // msg.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        if (code == 357) {
            // A plain string event, which the draft list uses as its cue to reload.
            EventBus.getDefault().post("draft");
            ToastUtils.showShortToast(this, json.getString("msg"));
            finish();
            return;
        }
        // Every tag other than 357 is treated as the detail reply.
        JSONObject data = json.getJSONObject("data");
        if (data == null) {
            return;
        }
        nameTv.setText(data.getString("username"));
        timeTv.setText(data.getString("createTime"));
        titleTv.setText(data.getString("title"));
        String content = data.getString("content");
        // The content goes through Utils.isContentHtml before display, and the view is hidden when
        // there is no content.
        contentTv.setText(TextUtils.isEmpty(content) ? "" : Utils.isContentHtml(content));
        contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        // Cleared first, so a second detail reply replaces the sections rather than repeating
        // them.
        contentLine.removeAllViews();
        JSONArray templates = data.getJSONArray("templatesRow");
        if (templates != null) {
            for (int i = 0; i < templates.size(); i++) {
                JSONObject template = templates.getJSONObject(i);
                // Each row is inflated against contentLine without attaching it and then added, so
                // its layout params come from that parent.
                View v = LayoutInflater.from(this).inflate(R.layout.home_workreport_draft_detail_item, contentLine, false);
                ((TextView) v.findViewById(R.id.tv_title)).setText(template.getString("titleStr"));
                ((TextView) v.findViewById(R.id.tv_content)).setText(template.getString("remark"));
                contentLine.addView(v);
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return "草稿详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }
}
