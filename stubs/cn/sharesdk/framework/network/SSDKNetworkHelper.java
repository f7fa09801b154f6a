/*
 * Stand-in for ShareSDK's SSDKNetworkHelper: MobTools' NetworkHelper (real HTTP, NetworkHelper.redirectBase
 * applies) plus calls that record which platform's web API they call.
 */
package cn.sharesdk.framework.network;

import cn.sharesdk.framework.ShareSDK;

import com.mob.tools.network.KVPair;
import com.mob.tools.network.NetworkHelper;

import java.util.ArrayList;

public class SSDKNetworkHelper extends NetworkHelper {
    private static final SSDKNetworkHelper INSTANCE = new SSDKNetworkHelper();

    public static SSDKNetworkHelper getInstance() {
        return INSTANCE;
    }

    public String httpGet(String url, ArrayList<KVPair<String>> params, String api, int platformId) throws Throwable {
        return httpGet(url, params, null, null, api, platformId);
    }

    public String httpGet(String url, ArrayList<KVPair<String>> params, ArrayList<KVPair<String>> headers,
            NetworkTimeOut timeout, String api, int platformId) throws Throwable {
        ShareSDK.logApiEvent(api, platformId);
        return httpGet(url, params, headers, timeout);
    }

    public String httpPost(String url, ArrayList<KVPair<String>> params, String api, int platformId) throws Throwable {
        ShareSDK.logApiEvent(api, platformId);
        return httpPost(url, params, null, null);
    }
}
