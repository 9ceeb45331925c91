/*
 * Shows a node's process text in a single view, falling back to a fixed placeholder when the
 * caller passes none. The base activity drives the lifecycle hooks; the network callbacks and the
 * header's right-hand click are left empty because this screen sends no requests.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;

/** The construction process (工艺) text of a node, as the node's more tab passes it (extra gyContent). */
public class GyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra may be missing, which gives null, or it may be blank; both show the 暂无工艺说明
        // placeholder instead of an empty page.
        String content = getIntent().getStringExtra("gyContent");
        ((TextView) findViewById(R.id.text_conten)).setText(TextUtils.isEmpty(content) ? "暂无工艺说明" : content);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout must contain text_conten, because onCreate looks that view up right after
        // super.onCreate returns.
        setContentView(R.layout.home_project_dynamic_node_gy_activity);
    }

    @Override
    protected String setTitleString() {
        return "工艺";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }
}
