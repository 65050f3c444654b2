package s2;

import android.app.Activity;
import android.app.AlertDialog;

/** Asks whether to give up the reward that is secondsLeft seconds away, or keep watching. */
public class SkipDialog extends AlertDialog {

    public SkipDialog(Activity activity, final DialogCallback callback, int secondsLeft) {
        super(activity);
        setMessage("再观看" + secondsLeft + "秒即可获得奖励，确定要放弃吗？");
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "继续观看", (dialog, which) -> callback.onContinue());
        setButton(BUTTON_NEGATIVE, "放弃奖励", (dialog, which) -> callback.onExit());
    }
}
