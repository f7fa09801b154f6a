/*
 * Runs Huawei ID sign-in as a FakeActivity page and reports the result through an
 * AuthorizeListener. onCreate sets a blank layout and calls auth, which requests an ID token and
 * access token and launches the sign-in intent with a fixed request code. onActivityResult matches
 * that code and unpacks the account into a Bundle whose keys HWAccount reads, or turns the failure
 * into a Throwable. It then finishes the page, and exceptions during launch or result handling
 * also go to onError followed by finish.
 */
package cn.sharesdk.hwaccount;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.utils.SSDKLog;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.mob.tools.FakeActivity;

/**
 * 描述说明：华为授权类
 */
public class HWOfficialAuth extends FakeActivity {
    /**
     * Receives the Bundle on success or a Throwable on failure; the error paths check it for null
     * before calling.
     */
    private AuthorizeListener actionListener;
    private static final int REQUEST_SIGN_IN_LOGIN = 1002;
    /**
     * Created in auth from the current activity and used only to obtain the sign-in intent.
     */
    private HuaweiIdAuthService mAuthManager;

    public HWOfficialAuth(AuthorizeListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onCreate() {
        SSDKLog.b().a("HWOfficialAuth onCreate ");
        try {
            // A layout failure is only logged, so the sign-in below still runs.
            LinearLayout ll = new LinearLayout(activity);
            ll.setOrientation(LinearLayout.VERTICAL);
            activity.setContentView(ll);
        } catch (Exception e) {
            SSDKLog.b().a(e);
            SSDKLog.b().a("HWOfficialAuth onCreate exception " + e.getMessage());
        }
        // If auth throws, no result will ever arrive, so the error goes to the listener and the
        // page closes right away.
        try {
            //华为授权流程
            auth();
        } catch (Throwable e) {
            if (actionListener != null) {
                actionListener.onError(e);
            }
            SSDKLog.b().a("HWOfficialAuth onCreate catch: " + e);
            finish();
        }
    }

    /**
     * Needs activity to be set, since both the service and the launch use it. The result comes
     * back through onActivityResult with REQUEST_SIGN_IN_LOGIN.
     */
    private void auth() {
        SSDKLog.b().a("HWOfficialAuth auth");
        //配置华为授权参数：idToken、accessToken
        HuaweiIdAuthParams param = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setIdToken()
                .setAccessToken()
                .createParams();
        mAuthManager = HuaweiIdAuthManager.getService(activity, param);
        startActivityForResult(mAuthManager.getSignInIntent(), REQUEST_SIGN_IN_LOGIN);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SSDKLog.b().a("HWOfficialAuth onActivityResult");
        // Results for other request codes are ignored and leave the page open.
        if (requestCode == REQUEST_SIGN_IN_LOGIN) {
            try {
                Task<AuthHuaweiId> task = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
                // On success each account field is copied into the Bundle under the names
                // HWAccount's onComplete looks up, with status and gender stored as ints.
                if (task.isSuccessful()) {
                    AuthHuaweiId huaweiAccount = task.getResult();
                    String openId = huaweiAccount.getOpenId();
                    String huaweiID = huaweiAccount.getUid();
                    String displayName = huaweiAccount.getDisplayName();
                    String photoUrl = huaweiAccount.getAvatarUriString();
                    String accessToken = huaweiAccount.getAccessToken();
                    int status = huaweiAccount.getStatus();
                    int gender = huaweiAccount.getGender();
                    String serviceCountryCode = huaweiAccount.getServiceCountryCode();
                    String countryCode = huaweiAccount.getCountryCode();
                    String unionId = huaweiAccount.getUnionId();
                    String serverAuthCode = huaweiAccount.getAuthorizationCode();

                    Bundle resultBundle = new Bundle();
                    resultBundle.putString("openId", openId);
                    resultBundle.putString("uid", huaweiID);
                    resultBundle.putString("displayName", displayName);
                    resultBundle.putString("photoUrl", photoUrl);
                    resultBundle.putString("accessToken", accessToken);
                    resultBundle.putInt("status", status);
                    resultBundle.putInt("gender", gender);
                    resultBundle.putString("serviceCountryCode", serviceCountryCode);
                    resultBundle.putString("countryCode", countryCode);
                    resultBundle.putString("unionId", unionId);
                    resultBundle.putString("serverAuthCode", serverAuthCode);
                    actionListener.onComplete(resultBundle);
                } else if (actionListener != null) {
                    // The failure exception is cast to ApiException. If it is of another type, the
                    // cast throws and the outer catch reports that exception instead.
                    int errorCode = ((ApiException) task.getException()).getStatusCode();
                    ApiException apiException = ((ApiException) task.getException());
                    Throwable t = new Throwable("errorCode: " + errorCode + " errorMsg: " + apiException);
                    actionListener.onError(t);
                }
                // Finishing after both success and failure returns control to the caller's screen
                // once the sign-in result is handled.
                finish();
            } catch (Throwable t) {
                SSDKLog.b().a("hw auht onActivityResult error" + t);
                if (actionListener != null) {
                    actionListener.onError(t);
                }
                finish();
            }
        }
    }

    /**
     * These lifecycle overrides only add a log line after delegating to FakeActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        SSDKLog.b().a("HWOfficialAuth onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        SSDKLog.b().a("HWOfficialAuth onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        SSDKLog.b().a("HWOfficialAuth onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SSDKLog.b().a("HWOfficialAuth onDestroy");
    }
}
