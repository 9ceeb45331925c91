/*
 * Checks a screen built on BaseActivity, ApprovalGuidelinesActivity. It shows its fixed title and
 * the text passed in the "content" extra, and the back button finishes it.
 */
package com.mobile.cloudcubic.basedata;

import android.content.Intent;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGuidelinesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void aScreenOnBaseActivityShowsItsTitleAndBackCloses() {
        Intent intent = new Intent().putExtra("content", "先填写申请，再选择审批人");
        ApprovalGuidelinesActivity activity = Robolectric.buildActivity(ApprovalGuidelinesActivity.class, intent).setup().get();

        assertEquals("审批申请指引", ((TextView) activity.findViewById(R.id.all_titlename)).getText().toString());
        assertEquals("先填写申请，再选择审批人", ((TextView) activity.findViewById(R.id.guide_tx)).getText().toString());
        // performClick runs the handler at once, so isFinishing can be asserted without idling.
        activity.findViewById(R.id.all_back_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
