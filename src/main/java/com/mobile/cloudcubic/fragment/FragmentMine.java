/*
 * Shows the cached real name and the mobile at once, lists the fixed rows, then requests the user
 * info. A 200 reply stores the new real name and avatar in preferences and redraws the header,
 * while any other status toasts its msg and keeps the cached header. ROWS and SCREENS are
 * parallel, so a tapped row opens the screen at the same index.
 */
package com.mobile.cloudcubic.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.fragment.adapter.ModuleIntents;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.zxing.ShowCodeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的 tab: the signed-in user's name and mobile (loaded like the main screen loads them), and the
 * user's own pages: my QR code, the company code, my panoramas, my work orders, inviting workers,
 * settings (where the user signs out) and about.
 */
public class FragmentMine extends StartListFragment {

    public static final String USER_INFO = "/mobileHandle/users/UsersInfo.ashx?action=getuserinfo";
    /**
     * Passed with the user info request; onSuccess does not check it, since this is the only
     * request the tab makes.
     */
    private static final int INFO_CODE = 357;

    /**
     * Must stay the same length and order as SCREENS, since onRowClick reads both by position.
     */
    static final String[] ROWS = {"我的二维码", "企业码", "我的全景", "我的工单", "邀请工人", "设置", "关于我们"};
    static final String[] SCREENS = {ShowCodeActivity.class.getName(),
            "com.mobile.cloudcubic.free.enterprise.CompanyCodeActivity",
            "com.mobile.cloudcubic.mine.panorama.MyPanoramaActivity",
            "com.mobile.cloudcubic.mine.workorder.news.AllMyWorkOrderActivity",
            "com.mobile.cloudcubic.mine.inviting_workers.ChoseCompanyNameActivity",
            "com.mobile.cloudcubic.mine.SettingActivity",
            "com.mobile.cloudcubic.mine.AboutUsActivity"};

    @Override
    protected String title() {
        return "我的";
    }

    @Override
    protected void load() {
        showUser(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "userinfoname"));
        showRows(new ArrayList<>(Arrays.asList(ROWS)));
        HttpClientManager.getInstance().volleyRequest_GET(USER_INFO, INFO_CODE, this);
    }

    private void showUser(String name) {
        String mobile = Utils.getUsername(getActivity());
        // A null or empty name gives just the mobile; otherwise the name sits on a first line
        // above it.
        showHeader((name == null || name.isEmpty() ? "" : name + "\n") + mobile);
    }

    @Override
    public void onSuccess(String result, int code) {
        if (getActivity() == null) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            ToastUtils.showShortToast(getActivity(), json.getString("msg"));
            return;
        }
        // Saved so the next load shows the new name before the request returns; the avatar is
        // stored but not shown by this tab.
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "userinfoname", json.getString("RealName"));
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "userinfoimg", json.getString("Avatars"));
        showUser(json.getString("RealName"));
    }

    @Override
    protected void onRowClick(int position) {
        Bundle extras = new Bundle();
        // Only the QR-code row (index 0) gets a nested "data" bundle with num 2; the other rows
        // start with empty extras.
        if (position == 0) {
            Bundle data = new Bundle();
            data.putInt("num", 2);
            extras.putBundle("data", data);
        }
        ModuleIntents.start(getActivity(), SCREENS[position], ROWS[position], 0, extras);
    }
}
