/*
 * Provides the man-hours tab under its own class name; all list behaviour comes from the parent
 * fragment.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.news.fragment;

import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.ManHourMainFragment;

/** The man-hours tab of the newer node details screen: the same list as ManHourMainFragment. */
public class SinglePlanManHourMainFragment extends ManHourMainFragment {

    /**
     * Built through the parent's withArgs with the same cspId and projectId, as the parent's own
     * instances are.
     */
    public static SinglePlanManHourMainFragment newInstance(int cspId, int projectId) {
        return withArgs(new SinglePlanManHourMainFragment(), cspId, projectId);
    }
}
