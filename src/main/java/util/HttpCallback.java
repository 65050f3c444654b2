package util;

import java.io.IOException;

/** The answer of an HttpClient call, delivered on the main thread. */
public interface HttpCallback {
    void onSuccess(String body);

    void onFailure(IOException e);
}
