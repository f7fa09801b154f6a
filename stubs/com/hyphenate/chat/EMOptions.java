// Stand-in for the Easemob IM SDK's EMOptions: client settings (the in-memory server acts on none of them).
package com.hyphenate.chat;

import com.hyphenate.push.EMPushConfig;

public class EMOptions {

    public void setRequireAck(boolean requireAck) {
    }

    public void setRequireDeliveryAck(boolean requireDeliveryAck) {
    }

    public void setAcceptInvitationAlways(boolean acceptInvitationAlways) {
    }

    public void setPushConfig(EMPushConfig pushConfig) {
    }
}
