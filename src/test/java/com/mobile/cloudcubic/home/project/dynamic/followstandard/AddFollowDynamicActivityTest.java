/*
 * Checks the add-follow-up screen opened with index 0. It refuses to pick a node before a project
 * has been chosen and refuses to submit an empty follow-up, with neither attempt reaching the
 * server. It also joins a panorama returned by the panorama maker onto the ordinary follow-up
 * pictures.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard;

import android.content.Intent;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.AddFollowDynamicActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.mine.panorama.Make720PanoramaActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A follow-up added from the project dynamics: a project comes first, and an empty follow-up is refused. */
@RunWith(RobolectricTestRunner.class)
public class AddFollowDynamicActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void asksForAProjectFirstAndRefusesAnEmptyFollowUp() {
        // No project extra is passed, which is the precondition both refusals depend on.
        AddFollowDynamicActivity activity = Robolectric.buildActivity(AddFollowDynamicActivity.class,
                new Intent().putExtra("index", 0)).setup().get();

        activity.findViewById(R.id.chose_node_name_linear).performClick();
        // Choosing a node needs a project first, so the click only shows a toast.
        assertEquals("请先选择项目", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.complement_added_follow_up).performClick();
        assertEquals("请输入跟进信息", ShadowToast.getTextOfLatestToast());
        // An empty request list means that neither setup nor the refused submit posted anything.
        assertEquals(0, backend.server.requests().size());
    }

    @Test
    public void aPanoramaMadeFromTheOrdinaryFollowUpsPicturesJoinsThem() {
        AddFollowDynamicActivity activity = Robolectric.buildActivity(AddFollowDynamicActivity.class,
                new Intent().putExtra("index", 0)).setup().get();

        // Request code 4691 is the one this test relies on the activity pairing with result code
        // 5682 to treat the reply as a panorama.
        activity.startActivityForResult(new Intent(activity, Make720PanoramaActivity.class), 4691);
        // receiveResult feeds the thumbnail path, the VR path and the name back as if the maker
        // had returned them.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 5682, new Intent()
                .putExtra("_thumPath", "/upload/vr/t.jpg").putExtra("_VRPath", "/vr/1").putExtra("panoramaName", "客厅"));

        ArrayList<String> pictures = ((ImageSelectView720Panorama) activity.findViewById(R.id.id_photo_view)).getResults();
        // The first picture is a single string: the marker "isPanorama", then the thumbnail, the
        // VR path and the name, joined by "|p|a|n|o|r|a|".
        assertEquals("isPanorama|p|a|n|o|r|a|/upload/vr/t.jpg|p|a|n|o|r|a|/vr/1|p|a|n|o|r|a|客厅", pictures.get(0));
    }
}
