/*
 * Builds the owner's home list once, in onCreateView, from three fixed groups and hands it to
 * HaierHomeAdapter together with the project id read from base preferences. The adapter is the
 * only holder of that id afterwards. When the tab is shown again after being hidden,
 * onHiddenChanged re-reads "ProjectId" and pushes it into the same adapter, so a project chosen
 * elsewhere meanwhile takes effect without rebuilding the list.
 */
package com.mobile.cloudcubic.fragment.haier;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.Home;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.fragment.haier.adapter.HaierHomeAdapter;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;

import java.util.ArrayList;

/**
 * 首页 tab of the Haier build (the owner's home): three module groups, 设计 (design a home), 我的家
 * (the owner's project: progress, drawings, files) and 服务; HaierHomeAdapter opens them. The
 * owner's project is the one last chosen ("ProjectId").
 */
public class FragmentHaierHome extends Fragment {

    /**
     * Kept so onHiddenChanged can update the project id; it is null until onCreateView has run,
     * which is why that callback checks it.
     */
    private HaierHomeAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.start_fragment_list, container, false);
        ((TextView) view.findViewById(R.id.start_fragment_title_tx)).setText("首页");
        ArrayList<Home> groups = new ArrayList<>();
        // Each group pairs names and icons by index, so the two arrays of a group must have the
        // same length.
        groups.add(group("设计", "设计一个家", new String[]{"设计一个家", "全屋定制"}, new String[]{"cb_icon04", "cb_icon33"}));
        groups.add(group("我的家", "我的家的进度、图纸与资料", new String[]{"工地进度", "设计图纸", "项目资料"},
                new String[]{"cb_icon06", "cb_icon05", "cb_icon38"}));
        groups.add(group("服务", "售后与报修", new String[]{"售后服务", "装修报修"}, new String[]{"cb_icon11", "cb_icon07"}));
        mAdapter = new HaierHomeAdapter(getActivity(), groups, R.layout.home_view_item,
                SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "ProjectId"));
        ((ListView) view.findViewById(R.id.start_list)).setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the showing direction updates the adapter; hiding the tab changes nothing.
        if (!hidden && mAdapter != null) {
            mAdapter.setProjectId(SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "ProjectId"));
        }
    }

    /**
     * Builds one group with a module per name: ids stay all zero and codes all null, and every
     * module's contentStr is set to the group's remark. Example: the 服务 group gives two modules,
     * each with contentStr 售后与报修.
     */
    private static Home group(String title, String remark, String[] names, String[] icons) {
        int[] ids = new int[names.length];
        String[] codes = new String[names.length];
        // ids.clone() gives the second id argument its own zero-filled array rather than the same
        // object as the first.
        Home home = new Home(title, remark, ids, ids.clone(), icons, names, codes, names.length);
        for (HomeModular m : home.modulars) {
            m.contentStr = remark;
        }
        return home;
    }
}
