/*
 * Retrofit converter factory that serializes request bodies with fastjson as UTF-8 JSON and parses
 * response bodies into the method's declared return type.
 */
package com.chen.library.json;

import com.alibaba.fastjson.JSON;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * FastJsonConverterFactory:用fastjson转换请求体和返回体
 */
public class FastJsonConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return body -> {
            try {
                String json = body.string();
                // A String return type gets the raw body text unparsed; any other type, including
                // a generic Result<T>, is parsed with the full Type, so type arguments are kept.
                return type == String.class ? json : JSON.parseObject(json, type);
            } finally {
                // Closed in finally so the body's stream is released even when reading or parsing
                // throws.
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Every request body goes out as JSON bytes with the one fixed media type, whatever the
        // parameter type.
        return value -> RequestBody.create(MEDIA_TYPE, JSON.toJSONBytes(value));
    }
}
