package common;

import android.content.Context;
import android.content.Intent;

public class AppInstaller {

    /** Launches an installed app; does nothing when it has no launcher screen. */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
