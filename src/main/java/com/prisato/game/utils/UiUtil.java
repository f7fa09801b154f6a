/*
 * Small View and unit helpers; most swallow exceptions and fall back to a default instead of
 * throwing.
 */
package com.prisato.game.utils;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 安卓界面、View控制
 */

public class UiUtil {

    /**
     * 按sp单位转成int(px)
     */
    public static int spToInt(DisplayMetrics m, int sp)
    {
        int px = 0;
        try
        {
            // Scales by the metrics' font scaling and truncates toward zero; 0 is returned if the
            // call throws.
            px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, m);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return px;
    }

    /**
     * view对象是否显示
     * @param view
     * @return
     */
    public static boolean viewIsVisible(View view){
        boolean visibleRect = true;
        try {
            // True when any part of the view is visible in its own coordinates; it stays true if
            // the call throws, for example on a null view.
            visibleRect = view.getLocalVisibleRect(new Rect());
        }catch (Exception e){
            e.printStackTrace();
        }
        return visibleRect;
    }

    public static void setLinearLayoutMargin(LinearLayout linearLayout, int left, int top, int right, int bottom){
        try {
            // The cast needs the view to sit in a LinearLayout parent; otherwise it throws, the
            // exception is printed and the margins stay unchanged.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            linearLayout.setLayoutParams(params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 获取view的高度
     * @param view
     */
    public static int getViewHeight(View view){
        // UNSPECIFIED with size 0 lets the view take its natural size regardless of parent limits;
        // measuring replaces the view's stored measured size.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredHeight();
    }

    /**
     * 获取view的宽度
     * @param view
     * @return
     */
    public static int getViewWidth(View view){
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredWidth();
    }


}
