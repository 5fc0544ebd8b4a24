/*
 * Plugs into Retrofit as a converter factory for plain JSON text. Answers of the three supported
 * types first pass through BaseModel.getRespString, then are returned as text, parsed into a
 * JsonElement, or mapped onto HttpResponse with Gson. String and JsonElement request bodies are
 * sent as their toString text with a JSON media type. Other types get null so Retrofit asks the
 * next registered factory.
 */
package com.veltedor.filetransfer.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Sends String and JsonElement bodies as JSON text, and reads String, HttpResponse and JsonElement
 * answers after BaseModel.getRespString has decoded them.
 */
public class StringConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type != String.class && type != HttpResponse.class && type != JsonElement.class) {
            return null;
        }
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                // OkHttp's string() reads the whole body and closes it, so a body can be converted
                // only once.
                String resp = BaseModel.getRespString(value.string());
                if (type == String.class) {
                    return resp;
                }
                JsonElement json = JsonParser.parseString(resp);
                // Any type reaching this line other than JsonElement is HttpResponse, because of
                // the check above.
                return type == JsonElement.class ? json : new Gson().fromJson(json, HttpResponse.class);
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type != String.class && type != JsonElement.class) {
            return null;
        }
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // A JsonObject's toString gives compact JSON text, e.g. {"deviceId":"dev1"}.
                return RequestBody.create(value.toString(), JSON);
            }
        };
    }
}
