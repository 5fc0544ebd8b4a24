package com.veltedor.filetransfer.dialog;

/**
 * Answer of a dialog: confirm or cancel, with what the dialog hands on.
 */
public interface ClickListener {
    void onConfirm(String... data);

    void onCancel(String... data);
}
