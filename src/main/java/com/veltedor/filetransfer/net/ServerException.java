package com.veltedor.filetransfer.net;

/**
 * A failure code and message answered by the server.
 */
public class ServerException extends RuntimeException {

    private final int code;

    public ServerException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
