/* Stand-in for ShareSDK's title bar of its pages: back button, title, and a right-hand button as last child. */
package cn.sharesdk.framework;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleLayout extends LinearLayout {
    private final ImageView btnBack;
    private final TextView tvTitle;

    public TitleLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        btnBack = new ImageView(context);
        btnBack.setImageResource(android.R.drawable.ic_menu_revert);
        addView(btnBack, new LayoutParams(size, size));
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(18);
        addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageView more = new ImageView(context);
        more.setImageResource(android.R.drawable.ic_menu_more);
        addView(more, new LayoutParams(size, size));
    }

    public ImageView getBtnBack() {
        return btnBack;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }
}
