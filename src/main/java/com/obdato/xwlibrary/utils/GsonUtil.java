package com.obdato.xwlibrary.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson 工具类
 */
public class GsonUtil {

    /**
     * One shared instance, since Gson objects are thread-safe.
     */
    private static Gson gson = new Gson();

    /**
     * json 转对象
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * 对象 转 json
     */
    public static String ObjectToJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * json 转 List
     */
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        // Builds List<cls> at runtime; plain List.class would give maps instead of cls objects.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
