package com.talnobex.insightvision.openadsdk.api;

/**
 * Marks the SDK's public types, which keep their names when the SDK is shrunk.
 */
public interface INotConfused {
}
