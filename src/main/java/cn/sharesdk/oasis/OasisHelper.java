/*
 * Serves as the Oasis platform's helper: a lazily created singleton that builds ShareHandler
 * instances and provides no authorization web client or URL. Oasis.initDevInfo reaches it through
 * getInstance and asks it for a ShareHandler.
 */
package cn.sharesdk.oasis;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.authorize.WebAuthorizeActivity;
import cn.sharesdk.framework.e;
import cn.sharesdk.framework.network.SSDKNetworkHelper;
import cn.sharesdk.framework.utils.SSDKLog;

import com.mob.MobSDK;

public class OasisHelper extends e {
    private static OasisHelper instance;
    private cn.sharesdk.framework.utils.b utils = new cn.sharesdk.framework.utils.b();
    private SSDKNetworkHelper networkHelper = SSDKNetworkHelper.getInstance();

    /**
     * Creates the instance on the first call only; later calls ignore plat and return the helper
     * bound to the first Platform.
     */
    public static OasisHelper getInstance(Platform plat) {
        if (instance == null) {
            instance = new OasisHelper(plat);
        }
        return instance;
    }

    public ShareHandler createShareHandler(String appId) {
        SSDKLog.b().a("OasisShare", "appId==" + appId);
        // Uses the MobSDK context, which OasisConfig reduces to the application context, with
        // appId as the app key; a null appId passes through unchanged.
        OasisConfig fixParams = new OasisConfig.Builder(MobSDK.getContext()).setAppKey(appId).build();
        SSDKLog.b().a("OasisShare", "fixParam==" + fixParams.getAppKey());
        // The location is fixed at 0.0 latitude and 0.0 longitude for every share handler created
        // here.
        ChangableParam changableParams = new ChangableParam() {

            @Override
            public double getLongitude() {
                return 0.0d;
            }

            @Override
            public double getLatitude() {
                return 0.0d;
            }
        };
        return new ShareHandler(fixParams, changableParams);
    }


    public OasisHelper(Platform plat) {
        super(plat);
    }

    /**
     * Both authorization hooks return null, so no web authorization is set up.
     */
    public cn.sharesdk.framework.authorize.b getAuthorizeWebviewClient(WebAuthorizeActivity activity) {
        return null;
    }

    public String getAuthorizeUrl() {
        return null;
    }

    public String getRedirectUri() {
        return this.utils.a().e;
    }
}
