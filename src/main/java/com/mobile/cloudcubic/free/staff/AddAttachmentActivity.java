/*
 * Edits the pictures of each kind of attachment and hands the rows back to the caller. Rows come
 * in under "attachments" and are shown by BidAttachmentAdapter. When the adapter's picker returns
 * with request code 732, the pictures replace those of the row at the adapter's current position.
 * Saving returns the adapter's list, so any edits the adapter made are included.
 */
package com.mobile.cloudcubic.free.staff;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.AttachmentEntity;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidAttachmentAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加附件: one row per kind of attachment, each with up to 9 pictures.
 * <p>
 * Extras: "attachments" (a List of AttachmentEntity; none gives an empty screen), "isEdit" (1 hides
 * the kinds that have no pictures). A row's camera button opens a picker through
 * BidAttachmentAdapter with request code 732; the pictures it hands back ("selector_results")
 * become that row's pictures. "保存" hands the rows back under "attachments" with RESULT_OK.
 */
public class AddAttachmentActivity extends BaseActivity {

    /**
     * The list given to BidAttachmentAdapter; onActivityResult edits its rows by the adapter's
     * current position.
     */
    private List<AttachmentEntity> mList = new ArrayList<>();
    private BidAttachmentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // An unchecked cast of the extra; when it is missing the list stays empty.
        List<AttachmentEntity> list = (List<AttachmentEntity>) getIntent().getSerializableExtra("attachments");
        if (list != null) {
            mList.addAll(list);
        }
        setOperationContent("保存");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.attachment_recy);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // isEdit defaults to 0 when the caller does not pass it.
        mAdapter = new BidAttachmentAdapter(this, mList, getIntent().getIntExtra("isEdit", 0));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_addattachment_activity);
    }

    @Override
    protected String setTitleString() {
        return "添加附件";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        Intent intent = new Intent();
        // The rows are sent back as the adapter's list, so they include changes made inside the
        // adapter.
        intent.putExtra("attachments", (Serializable) mAdapter.getList());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's own successful result counts; a cancel or any other request code
        // leaves every row unchanged.
        if (requestCode == 732 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra("selector_results");
            if (results == null) {
                return;
            }
            // The adapter records which row opened the picker. A position outside the list, such
            // as -1 or one past the end, is ignored rather than indexed.
            int position = mAdapter.getCurrentPosition();
            if (position < 0 || position >= mList.size()) {
                return;
            }
            AttachmentEntity entity = mList.get(position);
            // The new selection replaces the row's pictures rather than adding to them.
            entity.imageRows = results;
            mList.set(position, entity);
            // With a payload the row only refreshes its pictures.
            mAdapter.notifyItemChanged(position, "images");
        }
    }

    /**
     * This screen sends no requests, so the network callbacks do nothing.
     */
    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }
}
