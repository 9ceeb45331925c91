/*
 * Keeps a current folder, its listed entries and a map of picked files. After each change it
 * redraws the path, the empty text, the list and the 确定(n) count. onCreate starts at the storage
 * root, asking for the read permission first where needed. A tap on a folder calls show, a tap on
 * a file toggles it in picked within the selectSize limit, and back walks up through goBack.
 * onIntentClick turns the picks into FileInfo objects and returns them.
 */
package com.mobile.cloudcubic.chose_file;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.imkit.model.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * 选择文件: browses the device's shared storage and picks files to attach.
 * <p>
 * Intent: "selectSize", how many files may be picked (0 or less: none more).
 * <p>
 * Starts at the root of the shared storage (Environment.getExternalStorageDirectory()); folders
 * come first, then files, each by name, hidden ones left out. Tapping a folder opens it, back goes
 * up a level (and leaves from the root); tapping a file ticks or unticks it. Below API 33 it asks
 * for READ_EXTERNAL_STORAGE when that is missing.
 * <p>
 * "确定" hands back RESULT_OK with "sendSelectedFiles": a HashSet of io.rong.imkit.model.FileInfo,
 * one per picked file (file path, name, size). Leaving without it gives RESULT_CANCELED.
 */
public class CloudFileManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code matched in onRequestPermissionsResult to tell this request's answer from
     * others.
     */
    private static final int REQUEST_STORAGE = 0x1c2;

    private int selectSize;
    private File root;
    private File current;
    private final ArrayList<File> entries = new ArrayList<>();
    /** Picked files by path, in the order picked. */
    private final LinkedHashMap<String, File> picked = new LinkedHashMap<>();

    private TextView pathTx;
    private TextView emptyTx;
    private FileAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Without the extra, up to 9 files may be picked.
        selectSize = getIntent().getIntExtra("selectSize", 9);
        pathTx = (TextView) findViewById(R.id.cloudfile_path_tx);
        emptyTx = (TextView) findViewById(R.id.cloudfile_empty_tx);
        ListView listView = (ListView) findViewById(R.id.cloudfile_list);
        adapter = new FileAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // root stays fixed as the level where back leaves the screen; current moves with each
        // folder opened.
        root = Environment.getExternalStorageDirectory();
        current = root;
        updateOperation();
        // From API 33 (TIRAMISU) this permission is not asked for and the list is shown at once.
        // Below that, the list stays empty until the user answers.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pathTx.setText("需要读取存储的权限");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        } else {
            show(current);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_STORAGE) {
            return;
        }
        // Only a grant lists the root. A refusal leaves the list empty under the message, and back
        // still leaves the screen since current is the root.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            show(current);
        } else {
            pathTx.setText("没有读取存储的权限，无法列出文件");
        }
    }

    /** Lists the folder: folders first, then files, by name; hidden entries are left out. */
    private void show(File folder) {
        current = folder;
        entries.clear();
        // listFiles() returns null for something it cannot list, which gives an empty list with
        // the empty text rather than an error.
        File[] files = folder == null ? null : folder.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            // Hidden entries are dropped after sorting, so entries keeps the sorted order and
            // matches the list positions.
            for (File file : files) {
                if (!file.getName().startsWith(".")) {
                    entries.add(file);
                }
            }
        }
        pathTx.setText(folder == null ? "" : folder.getAbsolutePath());
        emptyTx.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void updateOperation() {
        setOperationContent("确定(" + picked.size() + ")");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = entries.get(position);
        if (file.isDirectory()) {
            show(file);
            return;
        }
        // Picks are keyed by absolute path, so they stay when moving between folders. Tapping a
        // picked file again removes it, even when the limit is reached.
        String path = file.getAbsolutePath();
        if (picked.containsKey(path)) {
            picked.remove(path);
        } else if (picked.size() >= selectSize) {
            ToastUtils.showShortCenterToast(this, "最多只能选择" + Math.max(selectSize, 0) + "个文件");
            return;
        } else {
            picked.put(path, file);
        }
        updateOperation();
        adapter.notifyDataSetChanged();
    }

    /** Goes up a level, or leaves (RESULT_CANCELED) from the root. */
    private void goBack() {
        // A folder below root opens its parent. At root, or at a folder with no parent, the screen
        // closes as cancelled.
        if (current != null && root != null && !current.equals(root) && current.getParentFile() != null) {
            show(current.getParentFile());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.chose_file_cloudfilemanager_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择文件";
    }

    @Override
    protected void onBackClick(View view) {
        goBack();
    }

    @Override
    protected void onIntentClick(View view) {
        // Nothing is returned while nothing is picked; the screen stays open.
        if (picked.isEmpty()) {
            ToastUtils.showShortCenterToast(this, "请选择文件");
            return;
        }
        // A HashSet keeps no order, so the pick order held in picked is not carried into the
        // result.
        HashSet<FileInfo> selected = new HashSet<>();
        for (File file : picked.values()) {
            FileInfo info = new FileInfo();
            info.setFilePath(file.getAbsolutePath());
            info.setFileName(file.getName());
            info.setFileSize(file.length());
            info.setDirectory(false);
            selected.add(info);
        }
        Intent data = new Intent();
        data.putExtra("sendSelectedFiles", selected);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * This screen sends no requests, so both callbacks have nothing to do.
     */
    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }

    /** The rows: name, "文件夹" or the size, and the tick of a picked file. */
    private class FileAdapter extends BaseAdapter {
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
            // Rows are recycled, so the sub line's visibility, the check box's visibility and its
            // ticked state are set on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_coordination_workplan_addcopy_item, parent, false);
            }
            File file = entries.get(position);
            ((TextView) convertView.findViewById(R.id.item_name_tx)).setText(file.getName());
            TextView sub = (TextView) convertView.findViewById(R.id.item_sub_tx);
            sub.setVisibility(View.VISIBLE);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.item_check);
            if (file.isDirectory()) {
                sub.setText("文件夹");
                check.setVisibility(View.GONE);
            } else {
                sub.setText(Formatter.formatFileSize(parent.getContext(), file.length()));
                check.setVisibility(View.VISIBLE);
                check.setChecked(picked.containsKey(file.getAbsolutePath()));
            }
            return convertView;
        }
    }
}
