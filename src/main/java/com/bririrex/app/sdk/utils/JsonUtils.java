/*
 * JSON helpers: a new Jackson mapper that ignores unknown fields, typed reading of arrays into
 * lists, org.json parsing that never throws, and lookups between string names and int codes kept
 * in parallel arrays at the same index.
 */
package com.bririrex.app.sdk.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * json工具类：Jackson映射与设备参数的取值转换
 */
public class JsonUtils {

    /**
     * 新的ObjectMapper，忽略未知字段
     */
    public static ObjectMapper getObjectMapper() {
        // A fresh mapper on each call, so no configuration is shared between callers.
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper;
    }

    /**
     * json数组转为列表
     * @param collectionClass 列表类型，例如ArrayList.class
     * @param elementClass 元素类型
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> List<T> fromJson(ObjectMapper mapper, String json, Class<? extends Collection> collectionClass,
            Class<T> elementClass) throws IOException {
        // The constructed collection type makes Jackson build elements of elementClass instead of
        // generic maps; collectionClass must be a List type for the cast to hold.
        return (List<T>) mapper.readValue(json,
                mapper.getTypeFactory().constructCollectionType(collectionClass, elementClass));
    }

    /**
     * 字符串转JSONObject，为空或格式错误时返回空对象
     */
    public static JSONObject parse(String json) {
        if (StringUtils.isEmpty(json)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            Logger.error("JsonUtils", "parse failed: " + json, e);
            return new JSONObject();
        }
    }

    /**
     * key对应的字符串是否等于value
     */
    public static boolean optEquals(JSONObject json, String key, String value) {
        return json != null && value != null && value.equals(json.optString(key));
    }

    /**
     * key对应的字符串在names中的位置映射为values中的值，找不到时返回-1
     */
    public static int getMappedValue(JSONObject json, String key, String[] names, int[] values) {
        // optString returns an empty string for a missing key, so a missing key matches only an
        // empty name. Example: names {"off","on"}, values {0,1}, stored "on" gives index 1 and
        // returns 1. An index past the end of values also gives -1.
        int index = json == null ? -1 : find(json.optString(key), names);
        return index >= 0 && index < values.length ? values[index] : -1;
    }

    /**
     * value在values中的位置映射为names中的字符串，找不到时返回null
     */
    public static String mapValue(int value, int[] values, String[] names) {
        // Walks only as far as the shorter array; the first equal value wins.
        for (int i = 0; i < values.length && i < names.length; i++) {
            if (values[i] == value) {
                return names[i];
            }
        }
        return null;
    }

    /**
     * 数值value（以字符串形式）在names中的位置，找不到时返回-1
     */
    public static int indexOf(int value, String[] names) {
        // Example: value 2 with names {"0","1","2"} gives 2.
        return find(String.valueOf(value), names);
    }

    private static int find(String value, String[] names) {
        if (value == null || names == null) {
            return -1;
        }
        for (int i = 0; i < names.length; i++) {
            // With duplicate names, the first index wins.
            if (value.equals(names[i])) {
                return i;
            }
        }
        return -1;
    }
}
