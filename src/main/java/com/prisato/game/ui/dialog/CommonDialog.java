/*
 * A Dialog whose constructors inflate a given layout under a given theme, then size and place its
 * window. The three-argument form gives a centred window five sixths of the screen wide. The
 * boolean form gives a full-width window at the bottom. The String form places the window at the
 * top or bottom over a translucent background. The first two forms also block dismissal by the
 * back key or by a touch outside.
 */
package com.prisato.game.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.prisato.game.R;
import com.prisato.game.utils.AppUtils;

public class CommonDialog extends Dialog {

    public CommonDialog(@NonNull Context context, int themeResId, int layoutId) {
        super(context, themeResId);
        setContentView(layoutId);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Multiplying before dividing keeps integer precision: a 1080-pixel screen gives 1080*5/6
        // = 900.
        lp.width = AppUtils.getDeviceWidth(context) * 5 / 6;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Same setup as the centred form, but full width and anchored to the bottom edge.
     */
    public CommonDialog(@NonNull Context context, int themeResId, int layoutId, boolean iscomment) {
        super(context, themeResId);
        setContentView(layoutId);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = AppUtils.getDeviceWidth(context);
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Unlike the other two constructors, this one leaves the cancel settings at the Dialog
     * defaults.
     */
    public CommonDialog(@NonNull Context context, int themeResId, int layoutId, String top_or_bottom) {
        super(context, themeResId);
        setContentView(layoutId);
        //设置window属性
        WindowManager.LayoutParams layoutParams;
        Window dialogWindow = getWindow();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#80000000"));
        dialogWindow.setBackgroundDrawable(colorDrawable);
        layoutParams = dialogWindow.getAttributes();
        // Only the exact string "top" anchors to the top; anything else, null included, anchors to
        // the bottom.
        if ("top".equals(top_or_bottom)) {
            layoutParams.gravity = Gravity.TOP;
        } else {
            layoutParams.gravity = Gravity.BOTTOM;
        }
        // location is never filled, so x is 0 and y is just the dp_20 pixel size, an offset from
        // the anchored edge.
        int[] location = new int[2];
        layoutParams.x = location[0];
        layoutParams.y = location[1]+context.getResources().getDimensionPixelSize(R.dimen.dp_20);
        dialogWindow.setAttributes(layoutParams);
    }

}
