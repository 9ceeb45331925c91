/*
 * Reads the comment id, the optional reply id and the title from the intent in onCreate. The send
 * button reaches onIntentClick, which checks the text and posts it. The request code is passed to
 * _Volley, which returns the result to onSuccess or onFailure. The loading dialog is shown before
 * the post and hidden in both callbacks, so it never stays up after a reply arrives.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;

/**
 * 回复: writes a reply to a report's or task's comments, or to one comment of them.
 * <p>
 * Intent: "commentId" (the report's comment id), and for a reply to one comment its "replyId"
 * and "title" (the comment's author).
 * <p>
 * "发送" posts replyContent to /newmobilehandle/newcalenderprogramme.ashx?action=addReply&amp;id=
 * commentId (&amp;replyId=replyId), as the detail screens send a reply; an empty reply is refused.
 * On success the detail screens are told to reload when they show again, and this closes.
 */
public class CommentReplyActivity extends BaseActivity {

    private EditText contentEt;
    private int commentId;
    private int replyId;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout holding et_content, which onCreate looks up after super.onCreate.
        setContentView(R.layout.home_workreport_commentreply_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the screen in the application's activity list.
        SysApplication.getInstance().addActivity(this);
        commentId = getIntent().getIntExtra("commentId", 0);
        // -1 means the reply is to the report as a whole; any other value, 0 included, is sent as
        // replyId.
        replyId = getIntent().getIntExtra("replyId", -1);
        String title = getIntent().getStringExtra("title");
        contentEt = (EditText) findViewById(R.id.et_content);
        // With no title, the default title from setTitleString and the layout's hint stay.
        if (!TextUtils.isEmpty(title)) {
            setTitleContent("回复" + title);
            contentEt.setHint("回复" + title);
        }
        setOperationContent("发送");
    }

    @Override
    protected void onIntentClick(View view) {
        String content = contentEt.getText().toString();
        // Whitespace-only text is refused, but accepted text is sent untrimmed, as typed.
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtils.showShortToast(this, "回复内容不能为空！");
            return;
        }
        String url = "/newmobilehandle/newcalenderprogramme.ashx?action=addReply&id=" + commentId;
        if (replyId != -1) {
            url += "&replyId=" + replyId;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("replyContent", content);
        setLoadingDiaLog(true);
        // 20872 is the request code that comes back as the code argument of the callbacks.
        _Volley().volleyStringRequest_POST(url, 20872, map, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // On a non-200 status the server's message is shown and the screen stays open with the
        // text, so the user can send again.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        // Static flags that both detail screens read to reload on their next showing.
        ReportDeailActivity.isRefreshData = 1;
        MissionDeailActivity.isRefreshData = 1;
        ToastUtils.showShortToast(this, json.getString("msg"));
        finish();
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        // Config.setRequestFailure reports the error, and the screen stays open with the text
        // kept.
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return "回复";
    }

    @Override
    protected void onBackClick(View view) {
        // Leaves without sending, and the typed text is lost.
        finish();
    }
}
