/*
 * Builds and immediately shows a platform AlertDialog with one or two buttons and forwards button
 * presses to an optional callback. Each button dismisses the dialog before the callback runs. The
 * cancel flag decides whether back or an outside tap may close the dialog; such a close reaches
 * neither callback method, since no cancel listener is set.
 */
package com.prisato.game.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SystemAlertDialog {

   /**
    * The positive button calls ok and the negative button calls cancel; with a null callback a
    * press only dismisses.
    */
   public static void showDialog(Context mcontext, boolean cancel, String title, String msg, String ok,
                                 String cancelText, DialogClickCallBack dialogClickCallBack) {
        new AlertDialog.Builder(mcontext)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancel)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (dialogClickCallBack != null) {
                            dialogClickCallBack.ok(dialog);
                        }
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (dialogClickCallBack != null) {
                            dialogClickCallBack.cancel(dialog);
                        }
                    }
                })
                .show();
    }
    /**
     * Single-button variant: cancel is never called, though implementers must still provide it.
     */
    public static void showDialog(Context mcontext, boolean cancel, String title, String msg, String ok,
                                   DialogClickCallBack dialogClickCallBack) {
        new AlertDialog.Builder(mcontext)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancel)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (dialogClickCallBack != null) {
                            dialogClickCallBack.ok(dialog);
                        }
                    }
                })
                .show();
    }

    /**
     * Receives the same dialog whose button was pressed, already dismissed.
     */
    public interface DialogClickCallBack {
        void ok(DialogInterface dialog);

        void cancel(DialogInterface dialog);
    }


}
