/* Stand-in for Snap Login Kit's MeData: display name, external id and Bitmoji of the signed-in user (null where not asked for). */
package com.snapchat.kit.sdk.login.models;

/**
 * Immutable holder of a user's display name, external id and Bitmoji record; each getter returns
 * the value given to the constructor unchanged.
 */
public class MeData {
    private final String displayName;
    private final String externalId;
    private final Bitmoji bitmoji;

    public MeData(String displayName, String externalId, Bitmoji bitmoji) {
        this.displayName = displayName;
        this.externalId = externalId;
        this.bitmoji = bitmoji;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getExternalId() {
        return externalId;
    }

    public Bitmoji getBitmojiData() {
        return bitmoji;
    }

    public static class Bitmoji {
        private final String avatar;
        private final String id;
        private final String packsJson;

        public Bitmoji(String avatar, String id, String packsJson) {
            this.avatar = avatar;
            this.id = id;
            this.packsJson = packsJson;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getId() {
            return id;
        }

        public String getPacksJson() {
            return packsJson;
        }
    }
}
