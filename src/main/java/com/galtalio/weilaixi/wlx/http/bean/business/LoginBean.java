/*
 * Holds the user data returned by login or registration. After a WeChat login each field is copied
 * into the cache under its own key, and the whole object is cached as well, which relies on it
 * being Serializable.
 */
package com.galtalio.weilaixi.wlx.http.bean.business;

import java.io.Serializable;

/**
 * 登录、注册返回的用户信息
 */
public class LoginBean implements Serializable {

    /**
     * Stored in both the cache and SharedPreferences, and read back from the cache when a later
     * request needs it, such as binding.
     */
    private String token;
    /**
     * Cached under the key "phone" and also used as the user id for analytics and the offers SDK.
     */
    private String userId;
    private String openId;
    /**
     * Balance and points arrive as strings and are cached unchanged, with no numeric parsing.
     */
    private String accountBalance;
    /**
     * An empty name is cached as 未填写 instead; nickName and schoolName get the same treatment.
     */
    private String fullName;
    private String nickName;
    private String headPath;
    private String integrals;
    private String sex;
    private String schoolName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getIntegrals() {
        return integrals;
    }

    public void setIntegrals(String integrals) {
        this.integrals = integrals;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
