package com.veltedor.filetransfer.net;

import io.a.a.b.f;
import io.a.a.e.e;

/**
 * Every throwable goes through ExceptionEngine.handleException before being wrapped by f.b.
 */
public class HttpResultFunction<T> implements e<Throwable, f<T>> {
    @Override
    public f<T> apply(Throwable throwable) throws Exception {
        //统一处理异常
        return f.b(ExceptionEngine.handleException(throwable));
    }
}
