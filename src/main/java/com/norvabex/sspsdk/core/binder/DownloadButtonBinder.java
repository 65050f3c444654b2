/*
 * Holds a button, an app name and a download URL. setAppInfo must come before bindView, because
 * bindView refreshes at once and refresh reads the URL to pick a label.
 */
package com.norvabex.sspsdk.core.binder;

import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.downloader.DownloadManager;

/**
 * Ties a download button to the download of one app URL: its text follows the download's state.
 */
public class DownloadButtonBinder {
    /**
     * Indexed by DownloadManager status 0 to 3, each label followed by the app name.
     */
    private static final String[] LABELS = {"下载 ", "正在下载 ", "安装 ", "打开 "};
    private DownloadButtonView view;
    private String appName;
    private String url;

    public DownloadButtonBinder(DownloadButtonView view) {
        this.view = view;
    }

    public void setAppInfo(String appName, String url) {
        this.appName = appName;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void bindView(DownloadButtonView view) {
        this.view = view;
        // Registering lets every status change of any task refresh this binder; the manager holds
        // it only weakly.
        DownloadManager.getInstance().addBinder(this);
        refresh();
    }

    public void refresh() {
        // Status 1 with app name "X" gives "正在下载 X"; an unknown URL gives status 0, "下载 X".
        view.setText(LABELS[DownloadManager.getInstance().getStatus(url)] + appName);
    }
}
