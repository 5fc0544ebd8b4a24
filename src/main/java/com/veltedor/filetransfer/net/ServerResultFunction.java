/*
 * Turns an HttpResponse into the JSON text of its data. When isSuccess is false it throws
 * ServerException with the response code instead, so failures reach the Rx error path.
 */
package com.veltedor.filetransfer.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.rxjava3.functions.Function;

public class ServerResultFunction implements Function<HttpResponse, Object> {
    @Override
    public Object apply(HttpResponse httpResponse) throws Exception {
        showLog(httpResponse);
        if (!httpResponse.isSuccess()) {
            // A primitive data value, such as a plain message, is used as it is rather than as
            // quoted JSON.
            String msg = httpResponse.getData().isJsonPrimitive() ? httpResponse.getData().getAsString() : new Gson().toJson(httpResponse.getData());
            throw new ServerException(httpResponse.getCode(),msg);
        } else {
            return new GsonBuilder().disableHtmlEscaping().create().toJson(httpResponse.getData());
        }

    }

    private void showLog(HttpResponse httpResponse) {
    }
}
