package com.veltedor.filetransfer.net;

public class ExceptionEngine {

    /**
     * A server failure becomes an ApiException with the server's code and message. Anything else
     * is handed on as it is, and BaseModel.handleError reports it as a network error.
     */
    public static Throwable handleException(Throwable e) {
        if (e instanceof ServerException) {
            return new ApiException(((ServerException) e).getCode(), e.getMessage());
        }
        return e;
    }
}
