/*
 * Stand-in for ShareSDK's PlatformDb: a platform's saved account (token, user id, expiry and other
 * key/values), kept in the SharedPreferences file of that platform.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mob.MobSDK;

public class PlatformDb {
    private final Platform platform;

    PlatformDb(Platform platform) {
        this.platform = platform;
    }

    private SharedPreferences prefs() {
        return MobSDK.getContext().getSharedPreferences("cn_sharesdk_db_" + platform.getName(), Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String get(String key) {
        return prefs().getString(key, null);
    }

    public void putToken(String token) {
        put("token", token);
    }

    public String getToken() {
        return get("token");
    }

    public void putUserId(String userId) {
        put("userID", userId);
    }

    public String getUserId() {
        return get("userID");
    }

    /** Lifetime of the token in seconds from now; 0 means it does not expire. */
    public void putExpiresIn(long seconds) {
        prefs().edit().putLong("expiresIn", seconds).putLong("expiresTime", System.currentTimeMillis() + seconds * 1000).apply();
    }

    public long getExpiresIn() {
        return prefs().getLong("expiresIn", 0);
    }

    /** A token is saved and has not expired. */
    public boolean isValid() {
        return !TextUtils.isEmpty(getToken())
                && (getExpiresIn() <= 0 || System.currentTimeMillis() < prefs().getLong("expiresTime", 0));
    }
}
