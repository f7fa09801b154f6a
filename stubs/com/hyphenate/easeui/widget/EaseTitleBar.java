// Stand-in for EaseIMKit's EaseTitleBar: only its listener interfaces (the app uses no title bar view).
package com.hyphenate.easeui.widget;

import android.view.View;

public class EaseTitleBar {

    public interface OnBackPressListener {
        void onBackPress(View view);
    }

    public interface OnRightClickListener {
        void onRightClick(View view);
    }
}
