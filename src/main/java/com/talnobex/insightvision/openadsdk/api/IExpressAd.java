package com.talnobex.insightvision.openadsdk.api;

import android.content.Context;
import android.view.ViewGroup;

import com.talnobex.insightvision.openadsdk.api.listener.ITemplateInteractionListener;

import java.util.Map;

/**
 * A template (express) ad: rendered by the SDK, shown in the host's container, with bidding results.
 */
public interface IExpressAd<T extends INativeAd, L extends ITemplateInteractionListener> extends INotConfused {
    void win(Double secondPrice);

    void loss(Double winPrice, FanTiBidLossCode lossReason);

    void setInteractionListener(L listener);

    void destroy();

    void startRender();

    void showAd(ViewGroup container, Context context);

    Map<String, Object> getExtInfo();
}
