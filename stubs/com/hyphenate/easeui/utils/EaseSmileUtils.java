// Stand-in for EaseIMKit's EaseSmileUtils: text with emoji codes (this kit has no emoji images, so the text stays as is).
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text);
    }
}
