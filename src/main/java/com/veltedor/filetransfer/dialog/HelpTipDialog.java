/*
 * A DialogFragment whose title, message and cancel visibility are set through setters before it is
 * shown, and read when onCreateDialog builds the AlertDialog.
 */
package com.veltedor.filetransfer.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.veltedor.filetransfer.R;

/**
 * A title and a message with a confirm button, and a cancel button unless it is hidden.
 */
public class HelpTipDialog extends DialogFragment {

    private String title;
    private String message;
    private boolean hideCancel;

    /**
     * Setters take effect only if called before the fragment builds its dialog in onCreateDialog.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setHideCancel(boolean hideCancel) {
        this.hideCancel = hideCancel;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.MyLoadingDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        if (!hideCancel) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        return builder.create();
    }
}
