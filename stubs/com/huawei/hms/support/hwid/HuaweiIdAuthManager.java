/* Stand-in for HMS account kit's HuaweiIdAuthManager: makes the sign-in service and reads the sign-in page's result intent. */
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {
    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService(activity, params);
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        Bundle account = data == null ? null : data.getBundleExtra(HuaweiIdSignInActivity.EXTRA_ACCOUNT);
        if (account == null) {
            // Any intent without the account Bundle, null included, gets this one fixed status,
            // whereas HMS reports a code per failure cause.
            return new Task<AuthHuaweiId>(null, new ApiException(HuaweiIdSignInActivity.STATUS_CANCELED, "sign-in was not completed"));
        }
        return new Task<AuthHuaweiId>(new AuthHuaweiId(account), null);
    }
}
