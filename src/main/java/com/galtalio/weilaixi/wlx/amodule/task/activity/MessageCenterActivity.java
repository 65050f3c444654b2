/*
 * Loads the url extra in a WebView with JavaScript enabled and shows each page's own title in the
 * title bar. The back arrow and system back both step through the WebView history before they
 * leave the screen.
 */
package com.galtalio.weilaixi.wlx.amodule.task.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;

/**
 * 首页轮播图的链接页面（url），在WebView中打开
 */
public class MessageCenterActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        if (isImmerse()) {
            View titleLay = findViewById(R.id.title_lay);
            // The height is changed on the existing LayoutParams object, which takes effect
            // because this runs before the first layout pass.
            titleLay.getLayoutParams().height = (int) (getResources().getDimension(R.dimen.y36) + DisplayUtil.getStatusBarHeight(this));
        }
        final TextView title = findViewById(R.id.title_text);
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the arrow also steps back in the web history
                // first.
                onBackPressed();
            }
        });
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                // Each loaded page's title replaces the title bar text.
                title.setText(text);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Goes back one page while history exists; only on the first page does back close the
        // activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
