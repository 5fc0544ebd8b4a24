package com.veltedor.filetransfer.net;

import com.google.gson.JsonElement;

/**
 * An answer of the server: a code, 200 on success, and its data, or the message of a failure.
 */
public class HttpResponse {

    private int code;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public JsonElement getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 200;
    }
}
