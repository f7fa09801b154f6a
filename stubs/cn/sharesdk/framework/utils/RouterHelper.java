/*
 * Stand-in for ShareSDK's router helper: hands images or a video to a component of the target app
 * (setComponent) with an ACTION_SEND intent, files as content URIs of ShareSDKFileProvider. Video
 * sends report to the listener; a failed start throws from sendImage.
 */
package cn.sharesdk.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.mob.MobSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class RouterHelper {
    private String pkg;
    private String activity;

    public void setComponent(String pkg, String activity) {
        this.pkg = pkg;
        this.activity = activity;
    }

    /** Sends the params' image array, or else its image path, with its text. */
    public void sendImage(Platform.ShareParams params, Platform platform) throws Throwable {
        String[] paths = params.getImageArray();
        if ((paths == null || paths.length == 0) && !TextUtils.isEmpty(params.getImagePath())) {
            paths = new String[] {params.getImagePath()};
        }
        if (paths == null || paths.length == 0) {
            throw new Throwable("Please set image path");
        }
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String path : paths) {
            uris.add(uriOf(path));
        }
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE).setType("image/*");
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        if (params.getText() != null) {
            intent.putExtra(Intent.EXTRA_TEXT, params.getText());
        }
        start(intent);
    }

    public void sendVideoUri(Uri uri, Platform platform, PlatformActionListener listener) {
        try {
            start(new Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, uri));
        } catch (Throwable t) {
            if (listener != null) {
                listener.onError(platform, Platform.ACTION_SHARE, t);
            }
            return;
        }
        if (listener != null) {
            HashMap<String, Object> res = new HashMap<String, Object>();
            res.put("videoUri", uri);
            listener.onComplete(platform, Platform.ACTION_SHARE, res);
        }
    }

    public void sendVideoPath(String path, Platform platform, PlatformActionListener listener) {
        Uri uri;
        try {
            uri = uriOf(path);
        } catch (Throwable t) {
            if (listener != null) {
                listener.onError(platform, Platform.ACTION_SHARE, t);
            }
            return;
        }
        sendVideoUri(uri, platform, listener);
    }

    private static Uri uriOf(String path) throws Throwable {
        File file = new File(path);
        if (!file.isFile()) {
            throw new Throwable("file not found: " + path);
        }
        return ShareSDKFileProvider.uriOf(MobSDK.getContext(), file);
    }

    private void start(Intent intent) {
        Context context = MobSDK.getContext();
        intent.setClassName(pkg, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
