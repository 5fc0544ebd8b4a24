/*
 * Shows OK/Cancel confirmations for deleting and unbinding in one shared style; both go through
 * showConfirmDialog and differ only in the message. The listener gets no data: onConfirm and
 * onCancel are called with empty varargs.
 */
package com.veltedor.filetransfer.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.veltedor.filetransfer.R;

public class DialogUtils {

    //    删除确认
    public static void showDeleteDialog(Context context, ClickListener listener) {
        showConfirmDialog(context, R.string.delete_confirm, listener);
    }

    //    解绑确认
    public static void showUnbindDialog(Context context, ClickListener listener) {
        showConfirmDialog(context, R.string.unbind_confirm, listener);
    }

    /**
     * The dialog is shown at once and not returned, so callers cannot dismiss it; closing it by
     * back or an outside touch calls neither listener method.
     */
    private static void showConfirmDialog(Context context, int messageId, ClickListener listener) {
        new AlertDialog.Builder(context, R.style.MyLoadingDialogStyle)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
