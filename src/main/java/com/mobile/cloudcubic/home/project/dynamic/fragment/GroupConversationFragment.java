/*
 * Embeds RongIM's ConversationFragment for a project's group chat. onCreate reads projectId and
 * projectName from the arguments and installs a RongIM location provider that opens a map screen.
 * executeLoad sends the creategroup request (code 338); on success onSuccess attaches the
 * conversation fragment for the returned group id and requests the group's members (code 357). The
 * members are written into RongIM's user-info cache and served through a group-members provider.
 * Codes 339 and 355 handle user responses that refresh a single user's cached info.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.SignAMapProjecCustActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 项目群聊天（接入融云UI fragment）
 */
@SuppressLint("InlinedApi")
public class GroupConversationFragment extends SingleBaseFragment {
    /**
     * Conversation fragment created each time a group id arrives.
     */
    private ConversationFragment fragment = null;
    private FragmentManager fm;
    private FragmentTransaction ft;
    /**
     * Project id as a string; "0" when the argument is absent, and still "" if the bundle itself
     * is null.
     */
    private String targetId = "";
    /**
     * Project name, used as the conversation title in the URI.
     */
    private String targerName = "";

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout parameters are not applied.
        View view = inflater.inflate(R.layout.im_rongyun_groupconversation, null);


        // A null arguments bundle throws here and is caught, leaving both fields as empty strings.
        try {
            Bundle bundle = getArguments();
            targetId = bundle.getInt("projectId", 0) + "";
            targerName = bundle.getString("projectName") + "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set through a static RongIM call, so the provider is not tied to this fragment instance.
        RongIM.setLocationProvider(new RongIM.LocationProvider() {
            @Override
            public void onStartLocation(Context context, LocationCallback locationCallback) {
                // Stores RongIM's callback in Utils before opening the map activity with num=3
                // inside a nested "data" bundle.
                Utils.setLastLocationCallback(locationCallback);
                Intent intt = new Intent(context, SignAMapProjecCustActivity.class);//打开地图
                Bundle data = new Bundle();
                data.putInt("num", 3);
                intt.putExtra("data", data);
                context.startActivity(intt);

            }
        });
        return view;

    }

    private void newenterFragment(String groupId) {            //接入融云UIfragment
        fragment = new ConversationFragment();

        // Without a RongContext nothing is attached, and the new fragment stays unused.
        if (RongContext.getInstance() != null) {
            Uri uri = Uri.parse("rong://" + ProjectDisUtils.getAppPackType()).buildUpon()
                    .appendPath("conversation")
                    .appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase(Locale.US))
                    .appendQueryParameter("targetId", groupId)
                    .appendQueryParameter("title", targerName+"")
                    .build();

            fragment.setUri(uri);
            try {
                // Added to the conversation1 container through the activity's fragment manager; a
                // commit that throws, for example after state was saved, is caught and printed.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.conversation1, fragment);
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void executeLoad() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=creategroup&&projectid=" + targetId, 338, this);
    }
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code == 338) {  //获取群组ID
            JSONObject jsonObject1 = Utils.jsonIsTrue(result);
            if (jsonObject1.getIntValue("status") == 200)  //获取数据
            {
                String groupId = jsonObject1.getString("groupid");
                newenterFragment(groupId);
                // Members are requested after embedding, through HttpClientManager with
                // pageSize=999 and code 357, without a loading dialog.
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=getgroupbaseinfo&groupid=" + groupId + "&pageSize=999", 357, this);
            } else {
                ToastUtils.showShortCenterToast(getActivity(), jsonObject1.getString("msg"));
            }
        } else if (code == 339) { //获取用户信息
            JSONObject jsonObject1 = Utils.jsonIsTrue(result);
            if (jsonObject1.getIntValue("status") == 200) {
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=getfrienddetail&v=1.1&username=" + targetId, 355, this);
            } else {
                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, targetId, null);
                ToastUtils.showShortCenterToast(getActivity(), jsonObject1.getString("msg"));
            }
        } else if (code == 357) { //获取群成员
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // Assumes "data" is an object; rows may be absent, which leaves the member list
                // empty.
                JSONArray jsonArray = jsonIsTrue.getJSONObject("data").getJSONArray("rows");
                final List<UserInfo> userInfo = new ArrayList<>();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Each member produces two UserInfo objects: the provider list uses
                        // Utils.getImageFileUrl for the avatar, while the cache entry uses
                        // isAvatars.
                        userInfo.add(new UserInfo(object.getString("account"), object.getString("realName"), Uri.parse(Utils.getImageFileUrl(object.getString("avatars")))));
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(object.getString("account"), object.getString("realName"), Uri.parse(isAvatars(object.getString("avatars"), "private"))));

                    }
                }

                // The provider answers every groupId with the list captured from this response.
                RongIM.getInstance().setGroupMembersProvider(new RongIM.IGroupMembersProvider() {
                    @Override
                    public void getGroupMembers(String groupId, final RongIM.IGroupMemberCallback callback) {
                        callback.onGetGroupMembersResult(userInfo);
                    }
                });


            }

        } else if (code == 355) {   //获取用户头像
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonIsTrue.getString("data"));
                // Refreshes the cached name and avatar for targetId.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(targetId, data.getString("realname"), Uri.parse(isAvatars(data.getString("avatars"), "private"))));
            }
        }
    }
    @Override
    public void onFailure(Object obj, int code) {
        // On failure only the dialog is hidden; no message is shown.
        setLoadingDiaLog(false);
    }

    /**
     * Returns paitot unchanged when it contains "http", otherwise prefixes Utils.getHost(); both
     * type branches give the same result, so "/img/a.png" becomes host + "/img/a.png".
     */
    private String isAvatars(String paitot, String type) {

        if (paitot.contains("http")) {
            return paitot;
        } else {
            if (type.equals("public")) {    //公有路径
                return Utils.getHost() + paitot;
            } else {     //私有路径
                return Utils.getHost() + paitot;
            }
        }
    }

}
