package com.veltedor.filetransfer.net;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

/**
 * Every throwable goes through ExceptionEngine.handleException before being wrapped by Observable.error.
 */
public class HttpResultFunction<T> implements Function<Throwable, Observable<T>> {
    @Override
    public Observable<T> apply(Throwable throwable) throws Exception {
        //统一处理异常
        return Observable.error(ExceptionEngine.handleException(throwable));
    }
}
