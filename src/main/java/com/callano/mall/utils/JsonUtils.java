/*
 * Converts JSON text to objects with Gson. One method maps a whole reply to a single class;
 * another walks a JSON array and maps each element to the given class.
 */
package com.callano.mall.utils;

import com.callano.mall.entity.Catallnum;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    private static Gson mGson = new Gson();


    // 不是JSON的回复(如错误页)得null
    public static <T> T stringToObject(String json , Class<T> clazz ){
        // Only JsonSyntaxException is caught, so callers must check for null; other exceptions
        // still propagate.
        try {
            return mGson.fromJson(json,clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
    public static <T> String objectToString(String json , Class<Catallnum> clazz ){
        return mGson.toJson(json);
    }
    // 传入json数据，以及泛型Class
    public static  <T> List<T> stringToList(String json, Class<T> cls) {
        Gson gson = new Gson();
        // 转成list
        List<T> list = new ArrayList<>();
        // getAsJsonArray throws IllegalStateException if the top-level value is not an array, and
        // that is not caught here.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        // for循环遍历
        for (final JsonElement elem : array) {
            list.add(gson.fromJson(elem, cls));
        }
        return list;
    }

}
