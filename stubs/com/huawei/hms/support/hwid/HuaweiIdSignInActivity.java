/*
 * Stand-in for the HMS Huawei ID sign-in page (the stand-in's own host activity). It signs in the
 * Huawei ID of this device for the calling app and finishes with RESULT_OK and the account as a
 * Bundle extra; the access token is minted only when the request asked for one. A page closed with
 * no result (RESULT_CANCELED, no data) reads as a failed sign-in.
 */
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

public class HuaweiIdSignInActivity extends Activity {
    static final String EXTRA_ACCOUNT = "hwid.account";
    public static final String EXTRA_ID_TOKEN = "hwid.idToken";
    public static final String EXTRA_ACCESS_TOKEN = "hwid.accessToken";
    static final int STATUS_CANCELED = 1;
    /** The Huawei ID signed in on this device. */
    private static final String UID = Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String country = Locale.getDefault().getCountry();
        Bundle account = new Bundle();
        account.putString("uid", UID);
        account.putString("openId", UUID.nameUUIDFromBytes((getPackageName() + UID).getBytes()).toString());
        account.putString("unionId", UUID.nameUUIDFromBytes(UID.getBytes()).toString());
        account.putString("displayName", "HUAWEI ID " + UID.substring(0, 4) + "****");
        account.putString("countryCode", country);
        account.putString("serviceCountryCode", country);
        if (request.getBooleanExtra(EXTRA_ACCESS_TOKEN, false)) {
            account.putString("accessToken", "hw." + Long.toHexString(new SecureRandom().nextLong()));
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, account));
        finish();
    }
}
