/*
 * A ChangeNewFragment with its own type and a factory that stores the project id.
 */
package com.mobile.cloudcubic.home.project.change;

import android.os.Bundle;

import com.mobile.cloudcubic.home.project.dynamic.fragment.ChangeNewFragment;

/**
 * The project change tab of the older project summary: the project's change list with its add
 * and details actions, as {@link ChangeNewFragment} shows it.
 */
public class ProjectChangeOldFragment extends ChangeNewFragment {

    /**
     * The id goes into the arguments under "projectId". setArguments must run before the fragment
     * is added.
     */
    public static ProjectChangeOldFragment newInstance(int projectId) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        ProjectChangeOldFragment fragment = new ProjectChangeOldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
