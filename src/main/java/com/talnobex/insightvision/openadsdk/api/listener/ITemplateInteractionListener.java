package com.talnobex.insightvision.openadsdk.api.listener;

import com.talnobex.insightvision.openadsdk.api.INotConfused;

/**
 * The host's listener for the events of a template ad.
 */
public interface ITemplateInteractionListener extends INotConfused {
}
