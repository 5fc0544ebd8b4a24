/*
 * Receives task updates alongside DownloadListener, except on the subscriber's fallback error
 * path.
 */
package com.veltedor.filetransfer.download;

public interface GlobalDownloadListener {
    void onTaskUpdate(DownloadTask task);
}
