// Stand-in for EaseIMKit's EaseSettingsProvider: the app's notification settings.
package com.hyphenate.easeui.provider;

import com.hyphenate.chat.EMMessage;

public interface EaseSettingsProvider {
    boolean isMsgNotifyAllowed(EMMessage message);

    boolean isMsgSoundAllowed(EMMessage message);

    boolean isMsgVibrateAllowed(EMMessage message);

    boolean isSpeakerOpened();
}
