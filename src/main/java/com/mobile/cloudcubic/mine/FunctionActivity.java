/*
 * Shows the details of one published version, fetched by the id it is launched with. onCreate
 * reads the "id" extra, posts a versiondetail request to the update host with this activity as the
 * callback, and binds a numbered-text adapter to the list. onSuccess fills the name, publish date
 * and HTML description, and stores imagePath. onClick reads that same imagePath, so a tap on the
 * more-details view before the response arrives gets the no-details toast. When a response carries
 * no image path, that view is hidden.
 */
package com.mobile.cloudcubic.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 版本的专展
 */
public class FunctionActivity extends BaseActivity implements View.OnClickListener {
    private ListViewScroll gencenter_list;
    /**
     * Version id from the launching intent; 0 when the extra is missing. It is sent as the id
     * query parameter.
     */
    private int id;
    private TextView vercode_tx;
    private TextView time_tx;
    private TextView update_more_tx;
    private TextView update_content_tx;

    /**
     * Set only in onSuccess and null until then. onClick treats null and "" alike as no image.
     */
    private String imagePath;
    /**
     * The same list instance is handed to CoherentAdapter, so the adapter reads whatever this list
     * holds.
     */
    private List<String> funCtion;

    public FunctionActivity() {
        funCtion = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);

        vercode_tx = findViewById(R.id.vercode_tx);
        time_tx = findViewById(R.id.time_tx);

        update_more_tx = findViewById(R.id.update_more_tx);
        update_more_tx.setOnClickListener(this);
        update_content_tx = findViewById(R.id.update_content_tx);
        gencenter_list = findViewById(R.id.gencenter_list);

        setLoadingDiaLog(true);
        // The reply goes to this activity's onSuccess or onFailure. onSuccess here parses it
        // without checking the request code.
        _Volley().volleyStringRequest_POST("/mobileHandle/users/version.ashx?action=versiondetail&id=" + id, 355,
                ProjectDisUtils.getUpdateUrl(), this);

        // Rewrites each entry in place with a 1-based index and a trailing semicolon, so "abc" at
        // index 0 becomes "1.abc;".
        for (int i = 0; i < funCtion.size(); i++) {
            funCtion.set(i, i + 1 + "." + funCtion.get(i) + ";");
        }
        gencenter_list.setAdapter(new CoherentAdapter(this, funCtion, R.layout.mine_function_text_item));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_more_tx:
                // TextUtils.isEmpty covers both the null before any response and an empty path
                // from the server.
                if (TextUtils.isEmpty(imagePath)) {
                    //暂时没有图片
                    ToastUtils.showShortCenterToast(this, "当前版本暂无详情介绍");
                } else {
                    // The previewer takes a list and a start index, so the single path is wrapped
                    // in a one-element list and opened at index 0.
                    List<FileProjectDynamic> mFileList = new ArrayList<>();
                    FileProjectDynamic entity = new FileProjectDynamic();
                    entity.url = imagePath;
                    mFileList.add(entity);
                    //显示
                    FileLoaderUtil.getInstance(this).mFindFile(mFileList, 0, "文件预览");
                }
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_function_main);
    }

    @Override
    protected String setTitleString() {
        return "功能介绍";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        // Only status 200 fills the views. Any other status shows the server's msg through
        // DialogBox.alertFins.
        if (jsonobj.getIntValue("status") == 200) {
            // Any exception is printed and stops the remaining steps. A null description, for
            // example, throws on replace after the name and date are already set, and then
            // imagePath keeps its old value.
            try {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                vercode_tx.setText(data.getString("name"));
                time_tx.setText(data.getString("publishDate"));
                // The description arrives with escaped angle brackets, so they are restored before
                // Html.fromHtml parses tags: "&lt;b&gt;" becomes "<b>". Every "amp;" is stripped,
                // so "&amp;" becomes "&".
                update_content_tx.setText(Html.fromHtml(data.getString("description").replace("&lt;", "<").replace("&gt;", ">").replace("amp;", "")));
                imagePath = data.getString("imagePath");
                if (TextUtils.isEmpty(imagePath)) {
                    // Only hides the view. Nothing in this activity makes it visible again.
                    update_more_tx.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DialogBox.alertFins(FunctionActivity.this, jsonobj.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Clears the loading dialog before Config reports the failure, the same order as in
        // onSuccess.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    /**
     * 内容适配器
     *
     */
    private class CoherentAdapter extends BaseAdapter {
        private List<String> cohe;
        private int resourceId;
        private LayoutInflater inflater;

        /**
         * Keeps a reference to the caller's list rather than a copy, and inflates rows from the
         * given layout id.
         */
        public CoherentAdapter(Context context, List<String> cohe, int walletItem) {
            super();
            this.cohe = cohe;
            resourceId = walletItem;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return cohe.size();
        }

        @Override
        public Object getItem(int position) {
            return cohe.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cohetitle_tx;
            // A row view is inflated only when none is recycled. Its TextView is cached in a
            // ViewHolder tag, so reused rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                cohetitle_tx = (TextView) convertView.findViewById(R.id.func_tx);
                convertView.setTag(new ViewHolder(cohetitle_tx));
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                cohetitle_tx = holder.cohetitle_tx;
            }
            // String concatenation turns a null entry into the text "null" instead of throwing.
            cohetitle_tx.setText("" + getItem(position));
            return convertView;
        }

        class ViewHolder {
            TextView cohetitle_tx;

            public ViewHolder(TextView cohetitle_tx) {
                super();
                this.cohetitle_tx = cohetitle_tx;
            }
        }
    }
}
