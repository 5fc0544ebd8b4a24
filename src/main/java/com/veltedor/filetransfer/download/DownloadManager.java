package com.veltedor.filetransfer.download;

import com.veltedor.filetransfer.FileBean;
import com.veltedor.filetransfer.util.HttpClientHolder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CancellationException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * description：下载处理
 * 使用了RxJava实现
 */
public class DownloadManager {

    /**
     * Created lazily by getInstance; every caller shares this instance, its queue and its active
     * calls.
     */
    private static DownloadManager instance = null;

    private DownloadListener listener;//监听器
    private GlobalDownloadListener globalListener;
    private OkHttpClient client;//okhttp客户端，整个应用程序公用一个实例

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * At most two files download at once; further requests wait in pendingQueue.
     */
    private int maxConcurrent = 2;
    /**
     * Keyed by FileBean, so lookups depend on its equals and hashCode. An entry exists from
     * request start until completion or cancel. It and pendingQueue change only under the
     * manager's lock, as the main thread and the io threads both change them.
     */
    private HashMap<FileBean, Call> activeCalls = new HashMap<>();
    /**
     * Served first in, first out; isQueued rejects a second entry with the same URL.
     */
    private List<FileBean> pendingQueue = new ArrayList<>();

    public GlobalDownloadListener getGlobalListener() {
        return globalListener;
    }

    /**
     * 单例模式
     */
    private DownloadManager() {
        client = HttpClientHolder.getClient();
    }

    public static DownloadManager getInstance() {

        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public synchronized boolean isDownloading(FileBean fileBean) {
        if (activeCalls.containsKey(fileBean)) return true;
        return false;
    }

    /**
     * Matches by file URL, unlike isDownloading, which matches the FileBean key.
     */
    public boolean isQueued(FileBean fileBean) {
        for (FileBean queued : pendingQueue) {
            if (queued.getFileUrl().equals(fileBean.getFileUrl()))
                return true;
        }
        return false;
    }

    /**
     * 一个完整的下载处理流程，采用RxJava的方式
     * 本次设计分为两个阶段：下载准备阶段和下载阶段
     * 下载准备阶段是为下载做好准备工，例如创建目录文件、生成各种信息等，为真正下载做准备
     * 下载阶段就是从网络获取数据写入文件的过程
     */
    public synchronized void startDownload(FileBean fileBean) {

        File file = new File(DownloadPaths.downloadDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Already running: no second request, but a queued file may take a free slot.
        if (activeCalls.containsKey(fileBean)) {
            startNext();
            return;
        }
        // When full, the file is queued once and reported as "wait". The reported task object is
        // not the one later downloaded.
        if (activeCalls.size() >= maxConcurrent) {
            if (!isQueued(fileBean)) {
                pendingQueue.add(fileBean);
                DownloadTask downloadQueued = new DownloadTask(fileBean.getFileUrl(), "wait");
                downloadQueued.setInfo(fileBean);
                if (listener != null) {
                    listener.onTaskUpdate(downloadQueued);
                }
                if (globalListener != null) {
                    globalListener.onTaskUpdate(downloadQueued);
                }
            }
            return;
        }
        // The slot is taken now, not when the request starts on the io thread, so files started
        // in one go still download two at a time. Until then the entry holds no call.
        activeCalls.put(fileBean, null);
        DownloadTask task = createTask(fileBean);
        prepareTask(task);//做好下载的准备

        /**
         * 我们采用了一个自定义的RxJava处理流程，它有几个特点：
         * 1.可以随时通知下载进度，而不用像一般RxJava那样等数据全部处理完了才通知
         * 2.可以随时中断下载
         */

        Observable.just(task)
                .flatMap(new Function<DownloadTask, ObservableSource<DownloadTask>>() {
                    // Wraps the task in a DownloadEmitter, which performs the blocking request and
                    // emits progress.
                    @Override
                    public ObservableSource<DownloadTask> apply(DownloadTask downloadTask) throws Throwable {
                        return Observable.create(new DownloadEmitter(downloadTask));
                    }
                })
                // Errors wait behind the emitted tasks, so the subscriber has the task when a
                // quick failure arrives and reports it as "error".
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribeOn(Schedulers.io())
                .subscribe(new DownloadSubscriber());


    }


    /**
     * 用于开始下一个下载
     */
    public synchronized void startNext() {
        // The head leaves the queue before it starts, so a head that is already running is
        // dropped and the next one is tried, not the same one again and again.
        if (activeCalls.size() < maxConcurrent && pendingQueue.size() > 0) {
            startDownload(pendingQueue.remove(0));
        }
    }

    /**
     * 暂停下载
     */
    public synchronized void cancelDownload(FileBean fileBean) {
        Call call = activeCalls.get(fileBean);
        if (call != null) {
            call.cancel();
        }
        // Removed before the cancelled call fails, so the failure handler finds the file not
        // downloading and reports "pause". The freed slot then goes to the next queued file.
        activeCalls.remove(fileBean);

        startNext();
    }

    /**
     * 取消所有下载任务
     */
    public synchronized void cancelAll() {
        // The queue is emptied before the calls are cancelled, so no waiting file takes a slot
        // they free.
        if (pendingQueue != null) {
            pendingQueue.clear();
        }

        if (activeCalls != null) {
            for (Call call : activeCalls.values()) {
                if (call != null) {
                    call.cancel();
                }
            }
            activeCalls.clear();
        }

    }

    /**
     * 根据文件信息创建下载任务
     */
    private DownloadTask createTask(FileBean fileBean) {
        DownloadTask task = new DownloadTask(fileBean.getFileUrl());
        task.setInfo(fileBean);
        return task;
    }

    /**
     * 确保下载目录存在，并删除同名的旧文件
     */
    private DownloadTask prepareTask(DownloadTask task) {
        // The file id is also the file name on disk.
        String fileName = task.getInfo().getFileId();
        File dir = new File(DownloadPaths.downloadDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = resolveDownloadFile(fileName);
        // Any old file is deleted so the write starts from zero, matching a progress of 0.
        if (file != null && file.exists()) {
            file.delete();
        }
        return task;
    }

    /**
     * 解析下载目录下的目标文件，不在下载目录内时返回null
     */
    private static File resolveDownloadFile(String fileName) {
        // Returns the file only if its canonical path lies inside the download directory. Names
        // such as "../x" give null.
        File dir = new File(DownloadPaths.downloadDir);
        File file = new File(dir, fileName);
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The trailing separator keeps a sibling such as "/sdcard/Downloads/x" from matching
            // the base "/sdcard/Download".
            if (path.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    private class DownloadEmitter implements ObservableOnSubscribe<DownloadTask> {
        private DownloadTask task;


        public DownloadEmitter(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void subscribe(ObservableEmitter<DownloadTask> emitter) throws Exception {
            String url = task.getUrl();
            long downloadLength = task.getProgress();
            // The first emission reports the task before any byte is read.
            emitter.onNext(task);


            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Call call = client.newCall(request);
            // Registered before execute, so cancelDownload can abort the blocking request.
            synchronized (DownloadManager.this) {
                activeCalls.put(task.getInfo(), call);
            }

            InputStream is = null;
            FileOutputStream fos = null;
            try {
                File file = resolveDownloadFile(task.getInfo().getFileId());
                // Fails before any request is sent when the id resolves outside the download
                // directory.
                if (file == null) {
                    throw new IOException("Invalid file name: " + task.getInfo().getFileId());
                }
                Response response = call.execute();
                if (response.isSuccessful()) {
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    // Reads are 2 KiB each, and every read emits a progress update.
                    byte[] buffer = new byte[2048];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        downloadLength += len;
                        task.setProgress(downloadLength);
                        emitter.onNext(task);

                    }

                    fos.flush();
                    // The slot is freed before completion is signalled, so the next queued file
                    // can start.
                    synchronized (DownloadManager.this) {
                        activeCalls.remove(task.getInfo());
                        startNext();
                    }
                    emitter.onComplete();
                } else {
                    // On a non-success status the call stays registered. The failure handler then
                    // cancels it and reports "error".
                    response.close();
                    emitter.onError(new IOException());
                }

            } catch (Exception e) {
                // Exceptions from a cancelled call also arrive here. They go on as a cancellation,
                // as a refresh may have started the same file again under an equal key.
                emitter.onError(call.isCanceled() ? new CancellationException() : e);
            } finally {
                IoUtils.closeQuietly(is, fos);
            }

        }
    }


}
