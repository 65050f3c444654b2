package com.norvabex.sspsdk.component.webview;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * The SDK's WebViewClient; pages load in the WebView unless a subclass takes the URL.
 */
public class BaseWebViewClient extends WebViewClient {
    protected boolean chooseDialogEnabled;

    public BaseWebViewClient(Context context) {
    }

    public void setChooseDialogEnabled(boolean enabled) {
        chooseDialogEnabled = enabled;
    }
}
