/*
 * Common base for template ads that wrap a native ad and its ad slot. It prices the ad through
 * AdPriceHelper, reports bidding wins and losses through BiddingReporter, holds one interaction
 * listener, and exposes the native ad's extra info. Subclasses supply rendering, showing and
 * destruction. The native ad passed to the constructor feeds the pricing, reporting and extra-info
 * calls.
 */
package com.talnobex.insightvision.openadsdk.common;

import android.content.Context;
import android.view.ViewGroup;

import com.talnobex.insightvision.openadsdk.api.AdSlot;
import com.talnobex.insightvision.openadsdk.api.FanTiBidLossCode;
import com.talnobex.insightvision.openadsdk.api.IExpressAd;
import com.talnobex.insightvision.openadsdk.api.INativeAd;
import com.talnobex.insightvision.openadsdk.api.listener.ITemplateInteractionListener;

import java.util.Map;

import adhelper.AdPriceHelper;
import adhelper.BiddingReporter;

public abstract class BaseExpressAd<T extends INativeAd, L extends ITemplateInteractionListener> implements IExpressAd<T, L> {

    // 当前广告对象
    public T mNativeAd;

    public  L listener;

    // 当前的广告位对象
    public  AdSlot mAdSlot;

    public BaseExpressAd(AdSlot adSlot,T nativeAd) {

        this.mNativeAd = nativeAd;
        this.mAdSlot = adSlot;

    }

    /**
     * No null check here, so the helper receives whatever native ad was given, even null.
     */
    public  double getPrice() {
        return  AdPriceHelper.getPrice(mNativeAd);
    }

    @Override
    public  void win(Double secondPrice) {
        // The reported amount is this ad's own price from getPrice.
        BiddingReporter.getInstance().reportWin(mNativeAd,getPrice());
    }

    @Override
    public  void loss(Double winPrice, FanTiBidLossCode lossReason) {
        // Passes the numeric value of the loss code, so a null lossReason throws
        // NullPointerException before anything is reported.
        BiddingReporter.getInstance().reportLoss(mNativeAd,lossReason.value(), winPrice);
    }

    @Override
    public  void setInteractionListener(L callback) {

        // Only one listener is kept; each call replaces the previous one.
        listener = callback;
    }

    @Override
    public abstract void destroy();

    @Override
    public abstract void startRender();

    @Override
    public abstract void showAd(ViewGroup container, Context context);

    @Override
    public Map<String, Object> getExtInfo() {
        // With no native ad this returns null rather than an empty map, so callers must handle
        // null.
        if (mNativeAd != null) {

            return mNativeAd.getExtraInfo();
        }
        return null;
    }
}
