/*
 * Declares the Retrofit POST endpoints that the client calls against a shared base URL. Most take
 * a route that is already encoded, so Retrofit leaves slashes in {url} as they are. They send
 * either form fields from a map or a JSON or raw string body. Results return as Observables of a
 * string, a JsonElement or an HttpResponse.
 */
package com.veltedor.filetransfer.net;

import com.google.gson.JsonElement;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface Api {

    @POST("{url}")
    Observable<String> requestString(@Path(value = "url", encoded = true) String urlPath, @Body String body);

    @FormUrlEncoded
    @POST("{url}")
    Observable<HttpResponse> request(@Path(value = "url", encoded = true) String urlPath, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{url}")
    Observable<JsonElement> requestCompat(@Path(value = "url", encoded = true) String urlPath, @FieldMap Map<String, String> map);

    @POST("{url}")
    Observable<HttpResponse> request(@Path(value = "url", encoded = true) String urlPath, @Body JsonElement j);

    @POST("{url}")
    Observable<JsonElement> requestCompat(@Path(value = "url", encoded = true) String urlPath, @Body JsonElement j);

    /**
     * The one fixed route, where the whole payload travels in a single form field named postdata.
     */
    @FormUrlEncoded
    @POST("vpoker/service.php")
    Observable<HttpResponse> request(@Field("postdata") String data);
}
