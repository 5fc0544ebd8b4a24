/*
 * Callback pair for async results: a varargs success payload or an integer code with a message.
 */
package com.veltedor.filetransfer.net;

public interface DataCallback {
    void onSuccess(Object... t);

    void onError(int code, String msg);
}
