/*
 * Static fastjson helpers. Null or empty input yields null instead of a parse error, and parses of
 * a raw class use a private ParserConfig.
 */
package com.chen.library.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;

import java.util.List;

/**
 * JsonUtils:json转换,空串返回null
 */
public class JsonUtils {

    /**
     * Parses of a raw class keep their own config: in the shared one fastjson 1.1 binds a generic field (Result.result)
     * to the type of the last typed parse (the Retrofit converter's), and a raw Result then fails.
     */
    private static final ParserConfig RAW_CONFIG = new ParserConfig();

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Null or empty json returns null without parsing; otherwise the class is parsed with
        // RAW_CONFIG and the default parser features.
        return json == null || json.isEmpty() ? null : JSON.<T>parseObject(json, clazz, RAW_CONFIG, JSON.DEFAULT_PARSER_FEATURE);
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> List<T> fromJsonToList(String json, Class<T> clazz) {
        // Uses fastjson's shared config, unlike fromJson.
        return json == null || json.isEmpty() ? null : JSON.parseArray(json, clazz);
    }
}
