/*
 * What the host app asks of an ad slot: start muted, download at once on the landing page.
 */
package com.norvabex.sspsdk;

public class QyAdSlot {
    private final boolean mute;
    private final boolean autoDownloadInLandingPage;

    public QyAdSlot(boolean mute, boolean autoDownloadInLandingPage) {
        this.mute = mute;
        this.autoDownloadInLandingPage = autoDownloadInLandingPage;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isAutoDownloadInLandingPage() {
        return autoDownloadInLandingPage;
    }
}
