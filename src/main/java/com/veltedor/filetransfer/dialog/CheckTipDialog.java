/*
 * Builds its content in the constructor: a check box becomes the dialog's custom view, and its
 * state is read only when the positive button is tapped.
 */
package com.veltedor.filetransfer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

/**
 * A tip with a check box. Confirm hands on "1" when the box is ticked, else "0".
 */
public class CheckTipDialog extends AlertDialog {

    public CheckTipDialog(Context context, String message, String checkText, ClickListener listener, int style,
                          boolean showCheck, boolean showCancel) {
        super(context, style);
        CheckBox checkBox = new CheckBox(context);
        checkBox.setText(checkText);
        // With showCheck false the box is GONE and stays unchecked, so confirm hands on "0".
        checkBox.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        setMessage(message);
        setView(checkBox);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirm(checkBox.isChecked() ? "1" : "0");
            }
        });
        // Without showCancel there is no negative button, and closing the dialog with back or an
        // outside touch calls neither listener method.
        if (showCancel) {
            setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onCancel();
                }
            });
        }
    }
}
