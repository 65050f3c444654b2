/*
 * Holds the summary figures for the user's own page: an account balance and the counts kept in
 * coupons, integrals and reminds. It is a plain Serializable bean with one getter and one setter
 * per field. Nothing is checked, so any value, negatives included, is stored as given.
 */
package com.galtalio.weilaixi.wlx.http.bean.business;

import java.io.Serializable;

/**
* MinePageBean<br/>
* 我的数据集合bean<br/>
*/
public class MinePageBean implements Serializable
{
    private static final long serialversionUID = 129348939L;

    private double accountBalance;//账户余额
    private int coupons;//优惠券(0为无)
    private int integrals;//积分(0为无)
    private int reminds;//消息（0为无）

    public double getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(double accountBalance) {
        this.accountBalance = accountBalance;
    }

    public int getCoupons() {
        return coupons;
    }

    public void setCoupons(int coupons) {
        this.coupons = coupons;
    }

    public int getIntegrals() {
        return integrals;
    }

    public void setIntegrals(int integrals) {
        this.integrals = integrals;
    }

    public int getReminds() {
        return reminds;
    }

    public void setReminds(int reminds) {
        this.reminds = reminds;
    }
}
