/*
 * Observes one download's stream on the main thread and turns it into listener callbacks: each
 * emitted task is marked "download", a normal end "over", and an error either "error" or "pause".
 * The task field keeps the last emitted task, which onError and onComplete report, since those
 * callbacks carry no task of their own.
 */
package com.veltedor.filetransfer.download;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.CancellationException;

public class DownloadSubscriber implements Observer<DownloadTask> {
    public Disposable subscription;
    public DownloadTask task;

    @Override
    public void onNext(DownloadTask downloadTask) {
        // Called once before the request starts and again after every buffer is written, so
        // listeners see progress on each read.
        notifyDownloading(downloadTask);
    }

    @Override
    public void onSubscribe(Disposable subscription) {
        this.subscription = subscription;
    }


    public void notifyDownloading(DownloadTask downloadTask) {

        // The emitter sends the same task object each time, so this reference and any the
        // listeners keep all see later status changes.
        task = downloadTask;
        if (task != null) {
            task.setStatus("download");
            DownloadListener listener = DownloadManager.getInstance().getListener();
            GlobalDownloadListener globalDownloadListener = DownloadManager.getInstance().getGlobalListener();
            if (listener != null) listener.onTaskUpdate(task);
            if (globalDownloadListener != null) globalDownloadListener.onTaskUpdate(task);
        }


    }

    @Override
    public void onError(Throwable e) {
        try {

            // If no task has been emitted yet there is nothing to report, and the error is
            // dropped.
            if (task != null && task.getInfo() != null) {
                // A call that is still registered failed by itself: cancel it to free its slot and
                // report "error". Otherwise it was cancelled first, so report "pause"; a cancelled
                // call's key may already belong to the same file started again.
                if (!(e instanceof CancellationException) && DownloadManager.getInstance().isDownloading(task.getInfo())) {
                    // This removes the entry and starts the next queued file, so the failed
                    // download no longer holds a slot.
                    DownloadManager.getInstance().cancelDownload(task.getInfo());
                    task.setStatus("error");
                    DownloadListener listener = DownloadManager.getInstance().getListener();
                    if (listener != null) listener.onTaskUpdate(task);
                    GlobalDownloadListener globalDownloadListener = DownloadManager.getInstance().getGlobalListener();
                    if (globalDownloadListener != null) globalDownloadListener.onTaskUpdate(task);

                } else {
                    task.setStatus("pause");//修改任务状态为暂停
                    DownloadListener listener = DownloadManager.getInstance().getListener();
                    if (listener != null) listener.onTaskUpdate(task);
                    GlobalDownloadListener globalDownloadListener = DownloadManager.getInstance().getGlobalListener();
                    if (globalDownloadListener != null) globalDownloadListener.onTaskUpdate(task);
                }


            }
        } catch (Exception ex) {
            // Reached if a listener or the manager throws; this path notifies only
            // DownloadListener, not the global one.
            ex.printStackTrace();
            if (task != null && task.getUrl() != null) {
                task.setStatus("error");
                DownloadListener listener = DownloadManager.getInstance().getListener();
                if (listener != null) listener.onTaskUpdate(task);
            }
        }
    }


    @Override
    public void onComplete() {
        // The emitter has already freed the slot and started the next file before completing, so
        // only the status is left to report.
        if (task != null) {
            task.setStatus("over");
            DownloadListener listener = DownloadManager.getInstance().getListener();
            if (listener != null) listener.onTaskUpdate(task);
            GlobalDownloadListener globalDownloadListener = DownloadManager.getInstance().getGlobalListener();
            if (globalDownloadListener != null) globalDownloadListener.onTaskUpdate(task);
        }


    }
}
