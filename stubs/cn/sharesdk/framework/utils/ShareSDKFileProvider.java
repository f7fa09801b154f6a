/*
 * Stand-in for ShareSDK's file provider: content URIs that let other apps read the files shared to
 * them (paths in res/xml/ssdk_file_paths.xml; authority <package>.cn.sharesdk.ShareSDKFileProvider).
 */
package cn.sharesdk.framework.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ShareSDKFileProvider extends FileProvider {
    public static Uri a(Context context, String authority, File file) {
        return getUriForFile(context, authority, file);
    }

    /** The URI of file under this app's provider. */
    static Uri uriOf(Context context, File file) {
        return a(context, context.getPackageName() + ".cn.sharesdk.ShareSDKFileProvider", file);
    }
}
