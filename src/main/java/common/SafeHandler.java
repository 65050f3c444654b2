package common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its callback weakly, so pending messages keep no screen alive.
 */
public class SafeHandler extends Handler {
    private final WeakReference<MessageCallback> callback;

    public interface MessageCallback {
        void handleMessage(Message message);
    }

    public SafeHandler(MessageCallback callback) {
        super(Looper.getMainLooper());
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message message) {
        MessageCallback target = callback.get();
        if (target != null) {
            target.handleMessage(message);
        }
    }
}
