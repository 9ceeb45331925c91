/*
 * Lists the pictures saved for later upload and sends the entries one at a time. upload() starts
 * the picture request, and onSuccess chains its response into the form POST. The POST response
 * either drops the entry and rewrites the saved list, or stops with the entry kept. The field
 * current holds the single entry in flight and blocks any new start while set; uploadAll makes
 * each success start the next head of the list. A failure at either step clears both, so whatever
 * is left stays saved for a later try.
 */
package com.mobile.cloudcubic.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.entity.PicsFile;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 离线图片上传: the records whose pictures were kept for later (UploadPicsUtils.setImageTerm saved
 * them for the signed-in user), each sent on request.
 * <p>
 * No extras. Lists the saved PicsFile entries (UploadPicsUtils.load for Utils.getUsername): title,
 * project, number of pictures and size. "上传" on a row, or "全部上传" for all in turn, uploads its
 * pictures (HttpClientManager.volleyUpload, 20840) and then POSTs the returned paths as "path" to
 * the record's own address (urlPath, the addUrl its save answered with). On status 200 the entry is
 * dropped from the saved list (the file is rewritten, or deleted when nothing is left); otherwise
 * msg is shown and the entry stays.
 */
public class UploadPicsActivity extends BaseActivity {

    /**
     * The rows, in saved order; the adapter reads this list directly and save() writes it back, so
     * it is the only copy the screen changes.
     */
    private final ArrayList<PicsFile> entries = new ArrayList<>();
    /**
     * Set from upload() until the POST answers or a request fails; null means nothing is in
     * flight.
     */
    private PicsFile current;
    /**
     * True only while "全部上传" is working through the list; it is cleared on the last success and on
     * any failure.
     */
    private boolean uploadAll;

    private TextView emptyTx;
    private EntryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        emptyTx = (TextView) findViewById(R.id.uploadpics_empty_tx);
        ListView listView = (ListView) findViewById(R.id.uploadpics_list);
        adapter = new EntryAdapter();
        listView.setAdapter(adapter);
        // A missing saved list comes back as null and leaves the screen empty.
        ArrayList<PicsFile> saved = UploadPicsUtils.load(this, Utils.getUsername(this));
        if (saved != null) {
            entries.addAll(saved);
        }
        refresh();
    }

    private void refresh() {
        // Shows the empty-state text and clears the title-bar action text once no entries remain.
        emptyTx.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        setOperationContent(entries.isEmpty() ? "" : "全部上传");
        adapter.notifyDataSetChanged();
    }

    /** Starts sending one entry: its pictures first. */
    private void upload(PicsFile entry) {
        // A tap on a row or on the title bar while an entry is in flight is ignored, so two
        // requests never share current.
        if (current != null) {
            return;
        }
        current = entry;
        setLoadingDiaLog(true);
        setLoadingContent("上传图片中");
        // A null picture list is sent as an empty one; the request code routes the answer to the
        // first branch of onSuccess.
        _Volley().volleyUpload(entry.filePath == null ? new ArrayList<String>() : entry.filePath, 20840, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // An answer arriving after current was cleared, for example by onFailure, only closes the
        // loading dialog.
        if (current == null) {
            setLoadingDiaLog(false);
            return;
        }
        if (code == 20840) {
            setLoadingContent("数据提交中");
            Map<String, String> params = new HashMap<>();
            // The upload's response body is passed on unchanged as "path"; a null body becomes "".
            params.put("path", result == null ? "" : result);
            _Volley().volleyStringRequest_POST(current.urlPath == null ? "" : current.urlPath, 20872, params, this);
        } else if (code == 20872) {
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // current is cleared before the next upload() below, because upload() refuses to
                // start while it is set.
                entries.remove(current);
                current = null;
                save();
                refresh();
                // With three entries and uploadAll, each success removes the head and starts the
                // new head; after the third the list is empty and this branch falls to the toast.
                if (uploadAll && !entries.isEmpty()) {
                    upload(entries.get(0));
                } else {
                    uploadAll = false;
                    ToastUtils.showShortCenterToast(this, TextUtils.isEmpty(json.getString("msg")) ? "上传成功" : json.getString("msg"));
                }
            } else {
                // The entry stays in entries and in the saved file, so it can be sent again.
                current = null;
                uploadAll = false;
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Reached from either request; the saved list is left as it was.
        setLoadingDiaLog(false);
        current = null;
        uploadAll = false;
        Config.setRequestFailure(this, obj);
    }

    /** Writes the remaining entries back where UploadPicsUtils keeps them. */
    private void save() {
        // The file name is built from the signed-in username, so each user keeps a separate list.
        String name = "clouduploadpics" + Utils.getUsername(this) + ".txt";
        // An empty list deletes the file instead of writing an empty one.
        if (entries.isEmpty()) {
            deleteFile(name);
            return;
        }
        try {
            FileOutputStream out = openFileOutput(name, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(out);
            // A copy of the list is written, not the field itself.
            oos.writeObject(new ArrayList<>(entries));
            oos.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_uploadpics_activity);
    }

    @Override
    protected String setTitleString() {
        return "离线图片上传";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Nothing starts on an empty list or while an entry is in flight.
        if (entries.isEmpty() || current != null) {
            return;
        }
        // Set before upload() so the POST answer knows to go on to the next entry.
        uploadAll = true;
        upload(entries.get(0));
    }

    /** The rows: title, project, count and size, and the row's own upload button. */
    private class EntryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused; every field and the click listener are set again below on each
                // bind.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_uploadpics_item, parent, false);
            }
            final PicsFile entry = entries.get(position);
            ((TextView) convertView.findViewById(R.id.uploadpics_name_tx)).setText(entry.nameStr);
            ((TextView) convertView.findViewById(R.id.uploadpics_project_tx)).setText(entry.projectNameStr);
            int count = entry.filePath == null ? 0 : entry.filePath.size();
            ((TextView) convertView.findViewById(R.id.uploadpics_size_tx)).setText(count + "张图片" + (TextUtils.isEmpty(entry.fileSize) ? "" : "，共" + entry.fileSize));
            // The listener is replaced on each bind and holds this row's entry, so a reused view
            // uploads the entry it currently shows.
            convertView.findViewById(R.id.uploadpics_upload_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upload(entry);
                }
            });
            return convertView;
        }
    }
}
