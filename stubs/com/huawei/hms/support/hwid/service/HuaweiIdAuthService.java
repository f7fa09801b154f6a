/* Stand-in for HMS account kit's HuaweiIdAuthService: gives the intent of the Huawei ID sign-in page. */
package com.huawei.hms.support.hwid.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.support.hwid.HuaweiIdSignInActivity;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;

public class HuaweiIdAuthService {
    private final Activity activity;
    private final HuaweiIdAuthParams params;

    public HuaweiIdAuthService(Activity activity, HuaweiIdAuthParams params) {
        this.activity = activity;
        this.params = params;
    }

    public Intent getSignInIntent() {
        // This intent opens a local page that finishes at once with an account Bundle, not the HMS
        // Core sign-in screen.
        return new Intent(activity, HuaweiIdSignInActivity.class)
                .putExtra(HuaweiIdSignInActivity.EXTRA_ID_TOKEN, params.idToken)
                .putExtra(HuaweiIdSignInActivity.EXTRA_ACCESS_TOKEN, params.accessToken);
    }
}
