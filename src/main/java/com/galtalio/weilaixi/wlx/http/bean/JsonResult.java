/*
 * Plain bean of three fields with getters and setters. data is kept as a raw string rather than a
 * typed object.
 */
package com.galtalio.weilaixi.wlx.http.bean;

/**
 * 旧接口返回的数据：{errorCode, errorMsg, data}，errorCode为0表示成功
 */
public class JsonResult {

    private int errorCode;
    private String errorMsg;
    private String data;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
