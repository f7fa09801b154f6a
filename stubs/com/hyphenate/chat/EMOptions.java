// Stand-in for the Easemob IM SDK's EMOptions: client settings (kept, not acted on by the in-memory server).
package com.hyphenate.chat;

import com.hyphenate.push.EMPushConfig;

public class EMOptions {
    private boolean requireAck;
    private boolean requireDeliveryAck;
    private boolean acceptInvitationAlways = true;
    private EMPushConfig pushConfig;

    public void setRequireAck(boolean requireAck) {
        this.requireAck = requireAck;
    }

    public void setRequireDeliveryAck(boolean requireDeliveryAck) {
        this.requireDeliveryAck = requireDeliveryAck;
    }

    public void setAcceptInvitationAlways(boolean acceptInvitationAlways) {
        this.acceptInvitationAlways = acceptInvitationAlways;
    }

    public void setPushConfig(EMPushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }
}
