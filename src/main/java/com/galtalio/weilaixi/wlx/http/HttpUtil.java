/*
 * Wraps the xUtils HTTP client: each overload turns a URL and a map of strings or files into
 * RequestParams, then funnels into one get or post. That get or post calls onStart on an
 * HttpStringResponse callback before dispatch. The map-based post adds the stored token unless the
 * URL contains 'login'. The time-stamped post adds version, time, package and device headers, plus
 * an RSA-encrypted, Base64 copy of them. Upload methods send files as octet-stream body parts or
 * as a UTF-8 multipart body, and errors from the sync get and the header post are printed and
 * swallowed.
 */
package com.galtalio.weilaixi.wlx.http;

import android.util.Log;

import com.galtalio.weilaixi.wlx.utils.Base64Utils;
import com.galtalio.weilaixi.wlx.utils.CommonUtil;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.RSAUtils;
import com.galtalio.weilaixi.wlx.utils.SPUtil;
import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

/**
 * 网络请求工具类
 */
public class HttpUtil {

    /**
     * @param url      get请求地址
     * @param callback 回调
     */
    public static void get(String url, Callback.CommonCallback<?> callback) {
        get(new RequestParams(url), callback);
    }

    /**
     * @param url       get请求地址
     * @param bodyParam 请求体中的参数
     * @param callback  回调
     */
    public static void get(String url, Map<String, String> bodyParam, Callback.CommonCallback<?> callback) {
        // Map entries become body parameters in the map's iteration order; a null map throws
        // before any request is built.
        RequestParams params = new RequestParams(url);
        Iterator<Map.Entry<String, String>> iterator = bodyParam.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> item = iterator.next();
            params.addBodyParameter(item.getKey(), item.getValue());
        }
        get(params, callback);
    }

    /**
     * get请求
     *
     * @param params
     * @param callback
     */
    public static void get(RequestParams params, Callback.CommonCallback<?> callback) {
        // The onStart hook runs on the caller's thread before xUtils starts the request, so it
        // fires even if the request later fails.
        if (callback != null && callback instanceof HttpStringResponse) {
            ((HttpStringResponse) callback).onStart();
        }
        x.http().get(params, callback);
    }

    /**
     * 同步get请求
     *
     * @param params 请求地址
     * @return 请求返回结果
     */
    public static Map getSync(RequestParams params) {
        Map map = null;
        try {
            // Blocks the calling thread until the response is parsed into a Map. Any failure,
            // including a network error, leaves map null, so callers must check for null.
            map = x.http().getSync(params, Map.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return map;

    }

    /**
     * @param url      post请求地址
     * @param callback 回调
     */
    public static void post(String url, Callback.CommonCallback<?> callback) {
        post(new RequestParams(url), callback);
    }

    /**
     * @param url      post请求地址
     * @param bodyMap 请求参数
     * @param callback 回调
     */
    public static void post(String url, Map<String, String> bodyMap, Callback.CommonCallback<?> callback) {

        // Logged before the token is added, so the log shows only the caller's own parameters.
        Log.i("参数", JsonUtil.map2json(bodyMap));
        // Any URL containing 'login', such as user/login or user/loginOut, skips the token, and a
        // missing token is sent as an empty string. The token is written into the caller's own
        // map, so it is still there after the call returns.
        if (!url.contains("login")) {
            bodyMap.put("token", SPUtil.getInstance().getString("token", ""));
        }

        RequestParams params = new RequestParams(url);
        Iterator<Map.Entry<String, String>> iterator = bodyMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> item = iterator.next();
            params.addBodyParameter(item.getKey(), item.getValue());
        }
        post(params, callback);
    }

    /**
     * post请求
     *
     * @param params
     * @param callback
     */
    public static void post(RequestParams params, Callback.CommonCallback<?> callback) {
        if (null != callback && callback instanceof HttpStringResponse) {
            ((HttpStringResponse) callback).onStart();
        }
        x.http().post(params, callback);
    }

    /**
     * @param url      post请求地址
     * @param bodyMap 请求参数
     * @param callback 回调
     */
    public static void post(String url, String time, Map<String, ?> bodyMap, Callback.CommonCallback<?> callback) {
        // Any exception from building or encrypting the headers is printed and swallowed. In that
        // case the request is not sent and the callback gets no result.
        try {
            Log.i("参数", JsonUtil.map2json(bodyMap));
            Map headerPrams = new HashMap();
            Map header = new HashMap();
            header.put("paramscode", CommonUtil.getAppVersionName());
            header.put("paramstime", time);
            header.put("paramspackage", "com.galtalio.weilaixi.wlx");
            header.put("devicetype", "android");

            // The four values are serialized to JSON, RSA-encrypted with HttpUrl.PUBLIC_KEY and
            // Base64-encoded into the single 'headers' value. The same four values are also sent
            // again in plain form.
            String headers = JSON.toJSONString(header);
            headers = Base64Utils.encode(RSAUtils.encryptByPublicKey(headers.getBytes(), HttpUrl.PUBLIC_KEY));
            headerPrams.put("headers", headers);
            headerPrams.put("paramscode", CommonUtil.getAppVersionName());
            headerPrams.put("paramstime", time);
            headerPrams.put("paramspackage", "com.galtalio.weilaixi.wlx");
            headerPrams.put("devicetype", "android");

            RequestParams params = new RequestParams(url);
            Iterator<? extends Map.Entry<String, ?>> iterator = bodyMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ?> item = iterator.next();
                // Values are sent as their toString() text, and a null value is passed on as a
                // null parameter rather than skipped.
                params.addBodyParameter(item.getKey(), item.getValue() == null ? null : item.getValue().toString());
            }
            Iterator<Map.Entry<String, String>> iteratorHead = headerPrams.entrySet().iterator();
            while (iteratorHead.hasNext()) {
                Map.Entry<String, String> item = iteratorHead.next();
                params.addHeader(item.getKey(), item.getValue());
            }
            post(params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交文件表单
     *
     * @param url      请求地址
     * @param bodyMap 请求参数
     * @param fileKey  文件名称键
     * @param file     文件
     * @param callback 回调
     */
    public static void uploadFile(String url, Map<String, String> bodyMap, String fileKey, File file, Callback.CommonCallback<?> callback) {
        RequestParams params = new RequestParams(url);
        Iterator<Map.Entry<String, String>> iterator = bodyMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> item = iterator.next();
            params.addBodyParameter(item.getKey(), item.getValue());
        }
        // The file part is added after the plain fields and labelled application/octet-stream
        // whatever its real type.
        params.addBodyParameter(fileKey, file, "application/octet-stream");
        post(params, callback);
    }

    /**
     * 提交文件表单
     *
     * @param url
     * @param bodyMap
     * @param fileMap
     * @param callback
     */
    public static void uploadNewFile(String url, Map<String, String> bodyMap, Map<String, File> fileMap, Callback.CommonCallback<?> callback) {
        RequestParams params = new RequestParams(url);
        // Multipart is set explicitly here; the map-based uploadFile does not set it.
        params.setMultipart(true);
        Iterator<Map.Entry<String, String>> iterator = bodyMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> item = iterator.next();
            params.addBodyParameter(item.getKey(), item.getValue());
        }
        // Each file map entry becomes one part, named by its key.
        Iterator<Map.Entry<String, File>> fileItor = fileMap.entrySet().iterator();
        while (fileItor.hasNext()) {
            Map.Entry<String, File> item = fileItor.next();
            params.addBodyParameter(item.getKey(), item.getValue(), "application/octet-stream");
        }
        post(params, callback);
    }

    /**
     * 提交文件表单
     *
     * @param url
     * @param fileKey
     * @param file
     * @param callback
     */
    public static void uploadFile(String url, String fileKey, File file, Callback.CommonCallback<?> callback) {
        RequestParams params = new RequestParams(url);
        List<KeyValue> fileKeyValuePairs = new ArrayList<KeyValue>();
        fileKeyValuePairs.add(new KeyValue(fileKey, file));
        // The single file part is wrapped in a UTF-8 MultipartBody and set directly as the request
        // body, instead of being added as a body parameter.
        MultipartBody body = new MultipartBody(fileKeyValuePairs, "UTF-8");
        params.setRequestBody(body);
        params.setMultipart(true);
        post(params, callback);
    }

    /**
     * 公共请求头
     *
     * @param url
     * @return
     */
    public RequestParams getConstHeader(String url) {
        // Instance method that returns bare params with no headers added; unlike the static
        // helpers, callers need an HttpUtil instance to use it.
        return new RequestParams(url);
    }

    /**
     * 公共请求头
     *
     * @param params
     */
    public RequestParams getConstHeader(RequestParams params) {
        // Returns the same object unchanged.
        return params;
    }

}
