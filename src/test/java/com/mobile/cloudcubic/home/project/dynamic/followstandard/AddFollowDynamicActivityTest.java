package com.mobile.cloudcubic.home.project.dynamic.followstandard;

import android.content.Intent;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.AddFollowDynamicActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** A follow-up added from the project dynamics: a project comes first, and an empty follow-up is refused. */
@RunWith(RobolectricTestRunner.class)
public class AddFollowDynamicActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void asksForAProjectFirstAndRefusesAnEmptyFollowUp() {
        AddFollowDynamicActivity activity = Robolectric.buildActivity(AddFollowDynamicActivity.class,
                new Intent().putExtra("index", 0)).setup().get();

        activity.findViewById(R.id.chose_node_name_linear).performClick();
        assertEquals("请先选择项目", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.complement_added_follow_up).performClick();
        assertEquals("请输入跟进信息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.server.requests().size());
    }
}
