/*
 * Holds one decoded response. WXEntryActivity compares code with C10000 and parses data into a
 * bean only on that match, but shows message either way.
 */
package com.galtalio.weilaixi.wlx.http.bean.base;

/**
 * 接口返回的数据：{code, message, data, sysdata}，data和sysdata为JSON文本
 */
public class HttpResult<T> {

    private String code;
    private String message;
    /**
     * Kept as raw JSON text, which the caller later parses into whatever type it expects.
     */
    private String data;
    private String sysdata;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSysdata() {
        return sysdata;
    }

    public void setSysdata(String sysdata) {
        this.sysdata = sysdata;
    }
}
