/* Stand-in for the Kwai OpenSDK's PostShareMediaInfo: media files, tag and extra text of a post. */
package com.kwai.opensdk.sdk.model.postshare;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class PostShareMediaInfo {
    public ArrayList<String> mMultiMediaAssets;
    public String mTag;
    public String mExtraInfo;
    public boolean mDisableFallback;

    /** An intent with the first media file, or null when there is none on disk. */
    Intent toIntent(String mimeType) {
        File f = mMultiMediaAssets == null || mMultiMediaAssets.isEmpty() ? null : new File(mMultiMediaAssets.get(0));
        if (f == null || !f.isFile()) {
            return null;
        }
        return new Intent(Intent.ACTION_SEND).setType(mimeType).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f))
                .putExtra(Intent.EXTRA_SUBJECT, mTag).putExtra(Intent.EXTRA_TEXT, mExtraInfo);
    }
}
