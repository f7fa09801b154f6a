/*
 * Shows a centered custom toast for a string or string resource, skipping empty text.
 */
package com.prisato.game.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prisato.game.R;

public class ToastUtil
{

	public static void show(Context context, int resid)
	{
		String text = context.getString(resid);
		show(context, text);
	}

	public static void show(Context context, String text)
	{
		if (!TextUtils.isEmpty(text))
		{
			// Drops this toast whenever AppUtils.isFastDoubleClick(1000) returns true.
			if (AppUtils.isFastDoubleClick(1000)) {
				return;
			}
			// Inflated without a parent, then installed with setView so the toast uses this layout
			// instead of the system one.
			View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_layout_custom, null);
			TextView toastTV = toastRoot.findViewById(R.id.toast_tv);
			toastTV.setText(text);
			Toast toast = new Toast(context);
			toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.setView(toastRoot);
			toast.show();

		}

	}

}
