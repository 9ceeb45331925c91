/*
 * Shows one comment and every reply under it, read from a single detail request. onCreate wires
 * the four header text views and the reply list, then fires a GET tagged 355. onSuccess fills the
 * header, rebuilds the replies list from childList and notifies the adapter. ReplyAdapter reads
 * that same list, so replies is the one state they share, changed only in onSuccess.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ChildReply;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;

/**
 * 评论详情: a comment with all its replies (the report and approval screens show only the first
 * five and link here).
 * <p>
 * Intent: "replysId", the comment's id (int).
 * <p>
 * Loads GET /newmobilehandle/newcalenderprogramme.ashx?action=replydetail&amp;id=replysId; data is
 * the comment as the report details give it (name, createTime, content) with childList (id, name,
 * replyUserName, content). Shows the comment, then one row per reply reading
 * "name回复replyUserName:content". Hands nothing back.
 */
public class CommentReplyDetailsActivity extends BaseActivity {

    /**
     * Backing list of ReplyAdapter; it is cleared and refilled on each successful load, so a
     * repeated response replaces the rows rather than appending to them.
     */
    private final ArrayList<ChildReply> replies = new ArrayList<>();
    private TextView nameTx, timeTx, contentTx, countTx;
    private ReplyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        nameTx = (TextView) findViewById(R.id.comment_name_tx);
        timeTx = (TextView) findViewById(R.id.comment_time_tx);
        contentTx = (TextView) findViewById(R.id.comment_content_tx);
        countTx = (TextView) findViewById(R.id.comment_reply_count_tx);
        ListView listView = (ListView) findViewById(R.id.comment_reply_list);
        adapter = new ReplyAdapter();
        listView.setAdapter(adapter);
        setLoadingDiaLog(true);
        // A missing "replysId" extra reads as 0, so the request then goes out with id=0. The tag
        // 355 is what onSuccess checks before it reads the reply.
        _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=replydetail&id="
                + getIntent().getIntExtra("replysId", 0), 355, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // A response with any other tag is ignored, though the loading dialog above is still
        // closed.
        if (code != 355) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        // A non-200 status shows the server's msg and leaves the screen as it was.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        // data arrives as a string field and is parsed again; a missing data leaves both the
        // header and the list untouched.
        JSONObject data = JSON.parseObject(json.getString("data"));
        if (data == null) {
            return;
        }
        nameTx.setText(data.getString("name"));
        timeTx.setText(data.getString("createTime"));
        contentTx.setText(data.getString("content"));
        // Cleared only after the checks above, so an error reply or empty data keeps any replies
        // already shown.
        replies.clear();
        JSONArray childList = JSON.parseArray(data.getString("childList"));
        if (childList != null) {
            for (int i = 0; i < childList.size(); i++) {
                JSONObject row = childList.getJSONObject(i);
                // Null entries in childList are skipped, so the count below counts only real
                // replies.
                if (row == null) {
                    continue;
                }
                ChildReply reply = new ChildReply();
                reply.id = row.getIntValue("id");
                reply.name = row.getString("name");
                reply.replyUserName = row.getString("replyUserName");
                reply.content = row.getString("content");
                replies.add(reply);
            }
        }
        // For example, three usable rows give "回复 (3)"; a missing childList gives "回复 (0)" and an
        // empty list.
        countTx.setText("回复 (" + replies.size() + ")");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_comment_reply_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "评论详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    /** The replies, the two names coloured as in the comment lists. */
    private class ReplyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return replies.size();
        }

        @Override
        public Object getItem(int position) {
            return replies.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, since the rows carry no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_workreport_comment_reply_details_item, parent, false);
            }
            ChildReply reply = replies.get(position);
            // Null names become empty strings, so the span offsets below are measured on exactly
            // the text that is shown.
            String name = reply.name == null ? "" : reply.name;
            String replyName = reply.replyUserName == null ? "" : reply.replyUserName;
            String text = name + "回复" + replyName + ":" + (reply.content == null ? "" : reply.content);
            SpannableString span = new SpannableString(text);
            int nameColor = Color.parseColor("#FF4275AA");
            span.setSpan(new ForegroundColorSpan(nameColor), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Worked example: name "张三" and replyUserName "李四" give "张三回复李四:…". The first span
            // covers 0 to 2, replyStart is 4 and the second span covers 4 to 6. That leaves "回复"
            // and the content uncoloured.
            int replyStart = (name + "回复").length();
            span.setSpan(new ForegroundColorSpan(nameColor), replyStart, replyStart + replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) convertView.findViewById(R.id.reply_tx)).setText(span);
            return convertView;
        }
    }
}
