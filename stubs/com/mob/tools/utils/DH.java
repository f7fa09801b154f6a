/*
 * Stand-in for MobTools' DH (device helper): a requester gathers device queries (network type,
 * package info) in call order and request() hands the answers to a DHResponder; SyncMtd answers at
 * once.
 */
package com.mob.tools.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

public class DH {
    public static Requester requester(Context context) {
        return new Requester(context);
    }

    public interface DHResponder {
        void onResponse(DHResponse response);
    }

    public static class Requester {
        private final Context context;
        private final DHResponse response = new DHResponse();

        Requester(Context context) {
            this.context = context;
        }

        public Requester getNetworkTypeForStatic() {
            response.networkType = networkType(false);
            return this;
        }

        public Requester getDetailNetworkTypeForStatic() {
            response.detailNetworkType = networkType(true);
            return this;
        }

        /** Package info of pkg, or null when not installed; nothing is cached, so force changes nothing. */
        public Requester getPInfoForce(boolean force, String pkg, int flags) {
            PackageInfo info = null;
            try {
                info = context.getPackageManager().getPackageInfo(pkg, flags);
            } catch (Exception e) {
                // not installed
            }
            response.pInfos.add(info);
            return this;
        }

        public void request(DHResponder responder) {
            responder.onResponse(response);
        }

        /** "none", or the network's type ("wifi", "mobile"); the detail names a mobile network's kind ("lte"). */
        private String networkType(boolean detail) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
            if (ni == null || !ni.isConnected()) {
                return "none";
            }
            String name = detail && ni.getType() == ConnectivityManager.TYPE_MOBILE
                    && !TextUtils.isEmpty(ni.getSubtypeName()) ? ni.getSubtypeName() : ni.getTypeName();
            return name == null ? (ni.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile") : name.toLowerCase(Locale.ROOT);
        }
    }

    public static class DHResponse {
        private String networkType;
        private String detailNetworkType;
        private final ArrayList<PackageInfo> pInfos = new ArrayList<PackageInfo>();

        public String getNetworkTypeForStatic() {
            return networkType;
        }

        public String getDetailNetworkTypeForStatic() {
            return detailNetworkType;
        }

        /** The answer of the index-th getPInfoForce query. */
        public PackageInfo getPInfoForce(int index) {
            return index < pInfos.size() ? pInfos.get(index) : null;
        }
    }

    public static class SyncMtd {
        public static String getBrand() {
            return Build.BRAND;
        }
    }
}
