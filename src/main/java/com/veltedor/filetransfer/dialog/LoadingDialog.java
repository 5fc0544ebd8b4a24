package com.veltedor.filetransfer.dialog;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.veltedor.filetransfer.R;

/**
 * A spinner with a message, shown while a request runs.
 */
public class LoadingDialog extends AlertDialog {

    public LoadingDialog(Context context, String message) {
        super(context, R.style.MyLoadingDialogStyle);
        setMessage(message);
        setView(new ProgressBar(context));
        setCancelable(false);
    }
}
