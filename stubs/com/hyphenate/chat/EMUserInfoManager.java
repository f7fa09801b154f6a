// Stand-in for the Easemob IM SDK's EMUserInfoManager: user profiles kept by the in-memory ChatServer.
package com.hyphenate.chat;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMUserInfoManager {
    private final ChatServer server = ChatServer.get();

    /** Known profiles keyed by the requested ids; ids without a profile are left out. */
    public void fetchUserInfoByUserId(String[] userIds, EMValueCallBack<Map<String, EMUserInfo>> callback) {
        // Profiles come straight from memory and the callback runs on the caller's thread, while
        // the SDK fetches them over the network and calls back from a background thread.
        Map<String, EMUserInfo> result = new HashMap<>();
        synchronized (server) {
            for (String id : userIds) {
                EMUserInfo info = server.userInfos.get(id);
                if (info != null) {
                    result.put(id, info);
                }
            }
        }
        callback.onSuccess(result);
    }

    /** Stores the logged-in user's profile; the value is its JSON. */
    public void updateOwnInfo(EMUserInfo userInfo, EMValueCallBack<String> callback) {
        String json;
        try {
            synchronized (server) {
                String me = server.me();
                userInfo.setUserId(me);
                server.userInfos.put(me, userInfo);
                json = userInfo.toString();
            }
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getMessage());
            return;
        }
        callback.onSuccess(json);
    }

    public void updateOwnInfoByAttribute(EMUserInfo.EMUserInfoType type, String value, EMValueCallBack<String> callback) {
        String json;
        try {
            synchronized (server) {
                String me = server.me();
                EMUserInfo info = server.userInfos.get(me);
                if (info == null) {
                    info = new EMUserInfo();
                    info.setUserId(me);
                    server.userInfos.put(me, info);
                }
                if (type == EMUserInfo.EMUserInfoType.AVATAR_URL) {
                    info.setAvatarUrl(value);
                }
                json = info.toString();
            }
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getMessage());
            return;
        }
        callback.onSuccess(json);
    }
}
