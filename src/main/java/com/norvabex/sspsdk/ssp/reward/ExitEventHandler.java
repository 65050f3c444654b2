package com.norvabex.sspsdk.ssp.reward;

import com.norvabex.sspsdk.internal.event.AdClickInfo;

/**
 * Handles the taps on a QYExitDialog; clickInfo is set for conversion taps only.
 */
public interface ExitEventHandler extends QYExitDialog.ExitDialogListener {
    void onDialogClick(QYExitDialog dialog, QYExitDialog.ClickEvent event, AdClickInfo clickInfo);
}
