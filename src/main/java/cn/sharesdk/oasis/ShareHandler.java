/*
 * Four public entry points turn their input into an ArrayList of content URIs, and each one ends
 * in send, which builds a single intent and reports one result code. Local paths and downloaded
 * URLs pass through toUris, which drops anything that is not a readable regular file.
 * Caller-supplied URIs are copied as they are. The config supplies the context and app key. The
 * coordinates come from changableParam and are read when send runs, not when the handler is built.
 */
package cn.sharesdk.oasis;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.utils.SSDKLog;
import cn.sharesdk.framework.utils.ShareSDKFileProvider;

import com.mob.tools.utils.BitmapHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shares videos or images to the Oasis app (com.sina.oasis) with an ACTION_SEND intent carrying the
 * title, text, app key and location; files go as content URIs of ShareSDKFileProvider. The intent
 * gives no answer back, so a started share finishes with SUCCESS, and anything that stops it (no
 * client, no media, no activity to take it) with ERROR.
 */
public class ShareHandler {
    /**
     * The intent names this package explicitly, so only that app can receive it.
     */
    private static final String OASIS_PACKAGE = "com.sina.oasis";
    private final OasisConfig config;
    private final ChangableParam changableParam;

    public ShareHandler(OasisConfig config, ChangableParam changableParam) {
        this.config = config;
        this.changableParam = changableParam;
    }

    public void shareVideoUri(String title, String content, Uri uri, boolean clientValid, Callback callback) {
        // The list is copied into an ArrayList because putParcelableArrayListExtra takes only
        // ArrayList.
        send(title, content, "video/*", new ArrayList<Uri>(Collections.singletonList(uri)), clientValid, callback);
    }

    /**
     * The callback comes before clientValid here, which is the reverse of shareVideoUri.
     */
    public void shareVideoPath(String title, String content, String path, Callback callback, boolean clientValid) {
        send(title, content, "video/*", toUris(Collections.singletonList(path), false), clientValid, callback);
    }

    public void shareImageUris(String title, String content, List<Uri> uris, Callback callback, boolean clientValid) {
        send(title, content, "image/*", new ArrayList<Uri>(uris), clientValid, callback);
    }

    /** The images are downloaded first; those that fail are left out. */
    public void shareImageUrls(String title, String content, List<String> urls, Callback callback, boolean clientValid) {
        send(title, content, "image/*", toUris(urls, true), clientValid, callback);
    }

    /**
     * Each entry is downloaded first when download is true, or otherwise used as a local path.
     * Only results that are regular files are kept, and failures are logged and skipped. The
     * result can therefore be shorter than paths or empty. For example, three URLs with one failed
     * download give two URIs.
     */
    private ArrayList<Uri> toUris(List<String> paths, boolean download) {
        Context context = config.getContext();
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String path : paths) {
            try {
                File file = new File(download ? BitmapHelper.downloadBitmap(context, path) : path);
                if (file.isFile()) {
                    // The authority is the app's package name followed by a fixed suffix.
                    uris.add(ShareSDKFileProvider.a(context, context.getPackageName() + ".cn.sharesdk.ShareSDKFileProvider", file));
                }
            } catch (Throwable t) {
                // Catching Throwable stops one bad entry from ending the loop over the others.
                SSDKLog.b().a(t, "Oasis share: cannot use " + path);
            }
        }
        return uris;
    }

    private void send(String title, String content, String type, ArrayList<Uri> uris, boolean clientValid,
            Callback callback) {
        // The code stays ERROR unless startActivity returns normally, so a false clientValid or an
        // empty list reports ERROR.
        int code = Callback.ERROR;
        if (clientValid && !uris.isEmpty()) {
            // One URI gets ACTION_SEND with a single EXTRA_STREAM, while two or more get
            // ACTION_SEND_MULTIPLE with a list. NEW_TASK lets a non-activity context start the
            // activity, and the read grant lets the receiving app open the content URIs.
            Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE)
                    .setPackage(OASIS_PACKAGE).setType(type)
                    .putExtra(Intent.EXTRA_TITLE, title).putExtra(Intent.EXTRA_TEXT, content)
                    .putExtra("app_key", config.getAppKey())
                    .putExtra("latitude", changableParam.getLatitude())
                    .putExtra("longitude", changableParam.getLongitude())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (uris.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            } else {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            try {
                // If no activity matches, startActivity throws ActivityNotFoundException, a
                // RuntimeException. It is caught below, so the callback still receives ERROR.
                config.getContext().startActivity(intent);
                code = Callback.SUCCESS;
            } catch (RuntimeException e) {
                SSDKLog.b().a(e);
            }
        }
        // The callback runs once, synchronously, on the caller's thread, and a null callback is
        // allowed.
        if (callback != null) {
            callback.onFinish(code);
        }
    }
}
