/*
 * Wraps the transfer server's device calls (listing, unbinding and deleting a device's transfer
 * files) as RxJava requests whose answers reach a DataCallback on the main thread. Each public
 * method builds a JSON body from getReqParamsJson plus the device id and hands it to post. post
 * issues the request through the Retrofit Api and unwraps the server's result with
 * ServerResultFunction. subscribe then runs it on the io scheduler and sends onNext to onSuccess
 * and errors to handleError.
 */
package com.veltedor.filetransfer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.veltedor.filetransfer.net.Api;
import com.veltedor.filetransfer.net.BaseModel;
import com.veltedor.filetransfer.net.DataCallback;
import com.veltedor.filetransfer.net.HttpResultFunction;
import com.veltedor.filetransfer.net.HttpUtils;
import com.veltedor.filetransfer.net.ServerResultFunction;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The transfer server's calls for one device. Each answers on the main thread.
 */
public class DeviceModel extends BaseModel {

    //    获取设备的传输文件列表，成功时返回List<FileBean>
    public static void getTransferFileList(String deviceId, DataCallback callback) {
        // The cast expects the unwrapped data to be a String; the anonymous TypeToken keeps the
        // element type so Gson builds FileBean objects rather than maps.
        subscribe(post("transfer/list", getDeviceParams(deviceId)).map(new Function<Object, Object>() {
            @Override
            public Object apply(Object data) {
                return new Gson().fromJson((String) data, new TypeToken<List<FileBean>>() {
                }.getType());
            }
        }), callback);
    }

    //    解除设备绑定
    public static void unbindDevice(String deviceId, DataCallback callback) {
        subscribe(post("device/unbind", getDeviceParams(deviceId)), callback);
    }

    //    删除传输文件
    public static void deleteTransferFiles(String deviceId, List<FileBean> files, DataCallback callback) {
        // Only the ids of the given files are sent, as a JSON array under fileIds; an empty list
        // sends an empty array.
        JsonObject params = getDeviceParams(deviceId);
        JsonArray fileIds = new JsonArray();
        for (FileBean file : files) {
            fileIds.add(file.getFileId());
        }
        params.add("fileIds", fileIds);
        subscribe(post("transfer/delete", params), callback);
    }

    private static JsonObject getDeviceParams(String deviceId) {
        JsonObject params = getReqParamsJson();
        params.addProperty("deviceId", deviceId);
        return params;
    }

    //    发送请求，取出服务器返回的数据
    private static Observable<Object> post(String path, JsonObject params) {
        // A service is created from HttpUtils' shared Retrofit on every call; the request is lazy
        // and runs only once subscribe attaches an observer.
        return HttpUtils.getInstance().getRetrofit().create(Api.class)
                .request(path, params)
                .map(new ServerResultFunction());
    }

    private static void subscribe(Observable<Object> observable, DataCallback callback) {
        // Errors from the request pass through HttpResultFunction first; whatever still reaches
        // onError is handed to handleError on the main thread, after observeOn.
        observable.onErrorResumeNext(new HttpResultFunction<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e, callback);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
