/*
 * Wraps fastjson to move data between JSON text, Maps, Lists and bean classes. Most methods are
 * single calls into JSONObject or JSONArray. map2param, toHashMap, json2list and json2array
 * instead walk their input and build a new String, HashMap or List entry by entry.
 */
package com.galtalio.weilaixi.wlx.utils;

import com.galtalio.weilaixi.wlx.http.bean.JsonResult;
import com.galtalio.weilaixi.wlx.http.bean.base.HttpResult;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsonUtil {
    /**
     * Map转化为Json 字符串
     * @param map
     * @return
     */
    public static String map2json(Map map){
        return JSONObject.toJSONString(map);
    }
    /**
     * Json字符串 转化为Map 对象
     * @param jsonString
     * @return
     */
    public static Map json2map(String jsonString){
        return JSONObject.parseObject(jsonString, Map.class);
    }
    /**
     * 将MAP拼接成参数字符串
     * @param params
     * @return
     */
    public static String map2param(LinkedHashMap<String,String> params){
        String value = "";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            value += entry.getValue() + ",";
        }
        // Removes the trailing comma; an empty map gives "".
        if (!params.isEmpty()) {
            value = value.substring(0, value.length()-1);
        }
        return value;
    }

    /**
     * Json字符串 转化为json 对象
     * @param jsonString
     * @return
     */
    public static JsonResult json2bean(String jsonString){
        return JSONObject.parseObject(jsonString, JsonResult.class);
    }

    /**
     * Json字符串 转化为对应的bean 对象
     * @param jsonString
     * @return
     */
    public static HttpResult json2HttpResult(String jsonString){
        return JSONObject.parseObject(jsonString, HttpResult.class);
    }

    /**
     * Generic form of json2bean; the target type comes from cls instead of being fixed to
     * JsonResult.
     */
    public static <T> T json2bean(String jsonString,Class<T> cls)
    {
        return JSONObject.parseObject(jsonString, cls);
    }

    public static HashMap<String, Object> toHashMap(JSONObject object) {
        HashMap<String, Object> data = new HashMap<String, Object>();

        // Copies only the top level; each value is put as get returns it, so nested objects and
        // arrays are not converted here.
        Iterator it = object.keySet().iterator();

        // 遍历jsonObject数据，添加到Map对象
        while (it.hasNext()) {
            String key = String.valueOf(it.next());
            Object value = object.get(key);
            data.put(key, value);
        }
        return data;

    }

    /**
     * json列表格式转List
     *
     * @param json
     * @return
     */
    public static List<Map<String, Object>> json2list(String json) {
        List<Map<String, Object>> jsonLst = new ArrayList<Map<String, Object>>();
        JSONArray array = JSONArray.parseArray(json);
        for (Object obj : array) {
            // Each element is turned back into JSON text and parsed again, so every entry becomes
            // its own Map.
            Map<String, Object> mapData = JSONObject.parseObject(obj.toString(), Map.class);
            jsonLst.add(mapData);
        }

        return jsonLst;
    }

    public static List<String> json2array(String json) {
        List<String> jsonLst = new ArrayList<String>();
        JSONArray array = JSONArray.parseArray(json);
        for (Object obj : array) {
            // Elements are kept as text: [1,"a",{"k":2}] gives "1", "a" and "{"k":2}".
            jsonLst.add(obj.toString());
        }

        return jsonLst;
    }

    /**
     * 将List转化为Json 字符串
     * @param list
     * @return
     */
    public static String list2json(List<Map<String,Object>> list){
        return JSONArray.toJSONString(list);
    }
}
