package com.prisato.game.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.prisato.game.R;

/**
 * Modal loading dialog on an activity, shared by a presenter's requests. show() does nothing
 * once the activity is closing; dismiss() is safe when nothing is showing.
 */
public class LoadingDialogManager {

    private final Context context;
    private Dialog dialog;

    public LoadingDialogManager(Context context) {
        this.context = context;
    }

    public void show() {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(context, R.style.DialogNoTitleStyleTranslucentBg);
            dialog.setContentView(R.layout.dialog_loading);
            dialog.setCancelable(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing() && !((Activity) context).isDestroyed()) {
            dialog.dismiss();
        }
    }
}
