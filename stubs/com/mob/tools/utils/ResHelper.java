/* Stand-in for MobTools' ResHelper: resource ids by name, number and file helpers, URL encoding. */
package com.mob.tools.utils;

import android.content.Context;

import com.mob.tools.network.KVPair;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ResHelper {
    /** The id of the app's string resource with this name, or 0. */
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static long parseLong(String s) {
        return Long.parseLong(s.trim());
    }

    public static long getFileSize(String path) throws FileNotFoundException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        return file.length();
    }

    /** name=value pairs joined by '&', UTF-8 percent-encoded (space as %20); a null value is sent empty. */
    public static String encodeUrl(ArrayList<KVPair<String>> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (KVPair<String> p : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(encode(p.name)).append('=').append(encode(p.value == null ? "" : String.valueOf(p.value)));
            }
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
