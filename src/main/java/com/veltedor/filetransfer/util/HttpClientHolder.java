/*
 * Lazily builds one OkHttpClient shared app-wide, with 15-second timeouts and a pool keeping up to
 * 5 idle connections for 30 seconds.
 */
package com.veltedor.filetransfer.util;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class HttpClientHolder {
    private static volatile  OkHttpClient client;
    private HttpClientHolder(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(5, 30, TimeUnit.SECONDS))
                ;
        client = builder.build();

    }

    public  static  OkHttpClient getClient(){
        if(client == null){
            synchronized (HttpClientHolder.class){
                if(client == null){
                    // The constructor stores the client in the static field itself; the instance
                    // is thrown away.
                    new HttpClientHolder();
                }
            }
        }
        return client;

    }
}
