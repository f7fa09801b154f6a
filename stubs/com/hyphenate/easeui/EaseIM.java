// Stand-in for EaseIMKit's EaseIM: kit entry point; init needs no native code, the providers are kept.
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.provider.EaseSettingsProvider;
import com.hyphenate.easeui.provider.EaseUserProfileProvider;

public class EaseIM {
    private static final EaseIM INSTANCE = new EaseIM();

    private EaseUserProfileProvider userProvider;
    private EaseSettingsProvider settingsProvider;

    public static EaseIM getInstance() {
        return INSTANCE;
    }

    /** Idempotent; the in-memory chat client needs no set-up, so it always succeeds. */
    public boolean init(Context context, EMOptions options) {
        return true;
    }

    public EaseIM setUserProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
        return this;
    }

    public EaseIM setSettingsProvider(EaseSettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
        return this;
    }
}
