/*
 * Receives each status or progress change of a download task.
 */
package com.veltedor.filetransfer.download;

public interface DownloadListener {
    void onTaskUpdate(DownloadTask task);
}
