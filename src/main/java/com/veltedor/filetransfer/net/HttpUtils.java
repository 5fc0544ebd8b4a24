package com.veltedor.filetransfer.net;

import com.veltedor.config.ServerConfigLoader;
import com.veltedor.filetransfer.util.Logger;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

public class HttpUtils {


    /**
     * Created on the first getInstance call; the synchronized method stops two threads from each
     * making an instance.
     */
    private static HttpUtils mHttpUtils;
    /**
     * Built once, on first use in getRetrofit(String), and shared by every Retrofit made there.
     */
    private OkHttpClient mOkHttpClient;

    private HttpUtils() {
    }

    public synchronized static HttpUtils getInstance() {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        return mHttpUtils;
    }

    /**
     * 获取OkHttpClient 公用对象
     *
     * @return OkHttpClient
     */
    public OkHttpClient okHttpClient() {
        //日志显示级别
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        //新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Logger.logDebug(message);
            }
        });
        // BODY level logs the headers and full bodies of each request and response through
        // Logger.logDebug.
        loggingInterceptor.setLevel(level);


        // Application interceptors run in the order they are added, so the lang header is already
        // on the request when the logging interceptor prints it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(HttpConfig.CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(HttpConfig.WRITE_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(HttpConfig.READ_TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Read on every request, so a locale change applies from the next call
                        // without rebuilding the client. The value is only the language code, for
                        // example en or zh.
                        String lang = Locale.getDefault().getLanguage();
                        Logger.logDebug("header lang:"+lang);
                        Request request = chain.request()
                                .newBuilder()
                                .addHeader("lang", lang)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .addInterceptor(loggingInterceptor)
                ;
        return builder.build();
    }


    /**
     * As a network interceptor it runs once for each actual network request, including each
     * redirect hop. A new client is built every time this is called.
     */
    public OkHttpClient getDownloadClient(Interceptor networkInterceptor) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(HttpConfig.CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(HttpConfig.WRITE_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(HttpConfig.READ_TIME_OUT, TimeUnit.SECONDS)
                .addNetworkInterceptor(networkInterceptor);

        return builder.build();
    }

    /**
     * Only the shared timeouts; no lang header and no logging.
     */
    public OkHttpClient getDownloadClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(HttpConfig.CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(HttpConfig.WRITE_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(HttpConfig.READ_TIME_OUT, TimeUnit.SECONDS);

        return builder.build();
    }

    /**
     * Retrofit for the default base URL; getRetrofit() checks it against a newly built URL before
     * returning it.
     */
    private Retrofit mRetrofit;

    public Retrofit getRetrofit() {
        String url = getUrl(8081);
        if (mRetrofit == null) {
            mRetrofit = getRetrofit(url);
        }
        if (!url.equals(mRetrofit.baseUrl())) {
            mRetrofit = getRetrofit(url);
        }
        return mRetrofit;
    }

    public static String getUrl(int port) {
        String ip = ServerConfigLoader.loadServerConfig().getHost("user");
        return "http://"+ip + ":"+port;
    }

    /**
     * Converts with StringConverterFactory and wraps calls as RxJava 3 Observables. Each call
     * builds a new Retrofit.
     */
    public Retrofit getRetrofit(String baseUrl, OkHttpClient okHttpClient) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(StringConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * Every Retrofit built here shares the one API client, including its interceptors and
     * connection pool.
     */
    public Retrofit getRetrofit(String baseUrl) {
        if (mOkHttpClient == null) {
            mOkHttpClient = okHttpClient();
        }
        return getRetrofit(baseUrl, mOkHttpClient);
    }
}
