/*
 * Plain data holder for one device: its identifiers, type code, address, favourite flag and price
 * list, all strings apart from the list. Being Serializable lets it be put into Intent extras or a
 * Bundle.
 */
package com.galtalio.weilaixi.wlx.http.bean.business;

import java.io.Serializable;
import java.util.List;

/**
 * 扫码或选择得到的设备及其工作模式
 */
public class DeviceDataBean implements Serializable {

    private String id;
    private String deviceNo;
    private String deviceType;//设备型号（0：洗衣机；1吹风机；2烘干机；3洗鞋机）
    private String address;
    private String isCommon;//是否收藏 0:没收藏，1:收藏
    /**
     * Java serialization of this bean succeeds only if the list and each DevicePriceBean element
     * in it are serializable too.
     */
    private List<DevicePriceBean> prices;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIsCommon() {
        return isCommon;
    }

    public void setIsCommon(String isCommon) {
        this.isCommon = isCommon;
    }

    public List<DevicePriceBean> getPrices() {
        return prices;
    }

    public void setPrices(List<DevicePriceBean> prices) {
        this.prices = prices;
    }
}
