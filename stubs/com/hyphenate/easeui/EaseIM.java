// Stand-in for EaseIMKit's EaseIM: kit entry point; init needs no native code, and the providers are not consulted (the kit draws no user views).
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.provider.EaseSettingsProvider;
import com.hyphenate.easeui.provider.EaseUserProfileProvider;

public class EaseIM {
    private static final EaseIM INSTANCE = new EaseIM();

    public static EaseIM getInstance() {
        return INSTANCE;
    }

    /** Idempotent; the in-memory chat client needs no set-up, so it always succeeds. */
    public boolean init(Context context, EMOptions options) {
        return true;
    }

    public EaseIM setUserProvider(EaseUserProfileProvider userProvider) {
        return this;
    }

    public EaseIM setSettingsProvider(EaseSettingsProvider settingsProvider) {
        return this;
    }
}
