package com.chen.library.json;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JsonUtils:json转换,空串返回null
 */
public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> clazz) {
        return json == null || json.isEmpty() ? null : JSON.parseObject(json, clazz);
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> List<T> fromJsonToList(String json, Class<T> clazz) {
        return json == null || json.isEmpty() ? null : JSON.parseArray(json, clazz);
    }
}
