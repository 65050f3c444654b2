package com.talnobex.insightvision.openadsdk.api;

/**
 * The ad position that a template ad was requested for.
 */
public class AdSlot implements INotConfused {
}
