package com.norvabex.sspsdk.component.webview;

import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

/**
 * A download that the landing page starts: shows the panel's download button and asks the user
 * before it downloads the ad's app.
 */
public class PanelDownloadListener implements DownloadListener {
    private final QyWebViewPanel panel;

    public PanelDownloadListener(QyWebViewPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        if (TextUtils.isEmpty(panel.dataBean.getAppName())) {
            panel.appName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        }
        QyWebViewPanel.showDownloadButton(panel);
        if (panel.downloadButton != null) {
            QyWebViewPanel.download(panel, 1);
        }
    }
}
