/*
 * Stand-in for RongCloud IMKit (io.rong.imkit.RongContext): the kit's user and group info caches,
 * filled by RongIM.refreshUserInfoCache / refreshGroupInfoCache and by the info providers.
 * A plain stand-in: nothing is fetched from anywhere.
 */
package io.rong.imkit;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongContext {

    private static final RongContext INSTANCE = new RongContext();

    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Map<String, Group> groupInfoCache = new HashMap<>();

    public static RongContext getInstance() {
        return INSTANCE;
    }

    /** The cached info of a user, or null when none is cached. */
    public synchronized UserInfo getUserInfoFromCache(String userId) {
        return userInfoCache.get(userId);
    }

    /** The cached info of a group, or null when none is cached. */
    public synchronized Group getGroupInfoFromCache(String groupId) {
        return groupInfoCache.get(groupId);
    }

    synchronized void putUserInfo(UserInfo info) {
        if (info != null && info.getUserId() != null) {
            userInfoCache.put(info.getUserId(), info);
        }
    }

    synchronized void putGroupInfo(Group group) {
        if (group != null && group.getId() != null) {
            groupInfoCache.put(group.getId(), group);
        }
    }
}
