/*
 * Holds the context and app key that a ShareHandler is built with, and is filled only through its
 * Builder.
 */
package cn.sharesdk.oasis;

import android.content.Context;

public class OasisConfig {
    /**
     * The {@link Context} to be used for this SDK.
     */
    private final Context context;

    /**
     * The app key of the platform.
     */
    private final String appKey;

    /**
     * Constructor of the {@link OasisConfig}.
     */
    public OasisConfig(Builder builder) {
        this.context = builder.context;
        this.appKey = builder.appKey;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public static final class Builder {
        /**
         * Stays null unless setAppKey is called; build does not check it.
         */
        private String appKey;
        private Context context;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            // Keeps the application context rather than the one passed in, so an Activity given
            // here is not held by the config.
            this.context = context.getApplicationContext();
        }

        public OasisConfig.Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public OasisConfig build() {
            return new OasisConfig(this);
        }
    }
}
