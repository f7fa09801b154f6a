/* Stand-in for MobTools' BitmapHelper: downloads an image into the app's cache and gives its path. */
package com.mob.tools.utils;

import android.content.Context;

import com.mob.tools.network.NetworkHelper;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

public class BitmapHelper {
    /** Path of the cached copy of url; downloaded on the first call. */
    public static String downloadBitmap(Context context, String url) throws Throwable {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        String name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
        File file = new File(dir, name);
        if (!file.isFile()) {
            File part = new File(dir, name + ".part");
            new NetworkHelper().download(url, part);
            if (!part.renameTo(file)) {
                throw new IOException("cannot save " + file);
            }
        }
        return file.getAbsolutePath();
    }
}
