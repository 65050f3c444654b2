package com.norvabex.sspsdk.component.webview;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * The SDK's WebViewClient; pages load in the WebView unless a subclass takes the URL. It offers no
 * choose dialog, so the choose-dialog mode is not kept.
 */
public class BaseWebViewClient extends WebViewClient {

    public BaseWebViewClient(Context context) {
    }

    public void setChooseDialogEnabled(boolean enabled) {
    }
}
