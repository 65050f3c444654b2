/*
 * Holds the data for one card of the top-up grid. The three-argument constructor leaves imageUrl
 * null. The values are passed in as strings but stored as Object.
 */
package com.galtalio.weilaixi.wlx.amodule.person;

/**
 * 充值档位卡片的数据：type 1001为价格卡片，1002为输入行
 */
public class ItemModel {
    public int type;
    public Object price;
    public Object sellPrice;
    public Object imageUrl;

    public ItemModel(int type, String price, String sellPrice, String imageUrl) {
        this.type = type;
        this.price = price;
        this.sellPrice = sellPrice;
        this.imageUrl = imageUrl;
    }

    public ItemModel(int type, String price, String sellPrice) {
        this(type, price, sellPrice, null);
    }
}
