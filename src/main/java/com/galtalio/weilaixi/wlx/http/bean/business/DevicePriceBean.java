/*
 * Carries one quick-use device option: its run type code and name, a device type code, an image
 * location, the current unit price and a run time to show. It holds no logic. Values go in and out
 * only through the paired getters and setters. It is Serializable, so it can be passed whole
 * between components.
 */
package com.galtalio.weilaixi.wlx.http.bean.business;

import java.io.Serializable;

/**
* DevicePriceBean<br/>
* 快捷设备使用与价格bean<br/>
*/
public class DevicePriceBean implements Serializable
{
    private static final long serialversionUID = 12345678911L;
    private String deviceRunType;//使用类型
    private String deviceRunTypeName;//使用类型名称
	/**
	 *	烘衣烘鞋 -- 1
	 *	消毒模式 -- 2
	 *	加香模式-- 3
	 */
    private String deviceType;
    private String imageRul;
    private double nowPrice;//当前单价
    private int runTime;//显示运行时间

    public String getDeviceRunType() {
        return deviceRunType;
    }

    public void setDeviceRunType(String deviceRunType) {
        this.deviceRunType = deviceRunType;
    }

    public String getDeviceRunTypeName() {
        return deviceRunTypeName;
    }

    public void setDeviceRunTypeName(String deviceRunTypeName) {
        this.deviceRunTypeName = deviceRunTypeName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getImageRul() {
        return imageRul;
    }

    public void setImageRul(String imageRul) {
        this.imageRul = imageRul;
    }

    public double getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(double nowPrice) {
        this.nowPrice = nowPrice;
    }

    public int getRunTime() {
        return runTime;
    }

    public void setRunTime(int runTime) {
        this.runTime = runTime;
    }
}
