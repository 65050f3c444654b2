/*
 * A WebChromeClient with default behavior; the context argument is not stored.
 */
package com.norvabex.sspsdk.component.webview;

import android.content.Context;
import android.webkit.WebChromeClient;

/**
 * The SDK's WebChromeClient.
 */
public class BaseWebChromeClient extends WebChromeClient {

    public BaseWebChromeClient(Context context) {
    }
}
