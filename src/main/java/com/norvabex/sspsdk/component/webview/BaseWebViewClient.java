package com.norvabex.sspsdk.component.webview;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * The SDK's WebViewClient; pages load in the WebView unless a subclass takes the URL.
 */
public class BaseWebViewClient extends WebViewClient {
    protected final Context context;
    protected boolean chooseDialogEnabled;

    public BaseWebViewClient(Context context) {
        this.context = context;
    }

    public void setChooseDialogEnabled(boolean enabled) {
        chooseDialogEnabled = enabled;
    }
}
