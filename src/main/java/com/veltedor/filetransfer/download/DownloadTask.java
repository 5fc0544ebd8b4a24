/*
 * Mutable state of one download, shared by reference between the emitter, the subscriber and the
 * listeners: its URL, bytes written, status word and file record.
 */
package com.veltedor.filetransfer.download;

import com.veltedor.filetransfer.FileBean;

public class DownloadTask {


    /**
     * 下载路径
     */
    private String url;
    /**
     * Bytes written so far; the emitter adds each read's length to it.
     */
    private long progress;
    private String status;
    private FileBean info;

    public DownloadTask(String url) {
        this.url = url;
    }

    public DownloadTask(String url, String status) {
        this.url = url;
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public FileBean getInfo() {
        return info;
    }

    public void setInfo(FileBean info) {
        this.info = info;
    }
}
