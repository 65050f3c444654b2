package com.norvabex.sspsdk.ad.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvabex.sspsdk.ad.model.TaskAdItem;

/**
 * The result of loading a task page; code 1 means nothing usable came.
 */
public interface TaskCallback {
    void onSuccess(@NonNull TaskAdItem data);

    void onFailure(@Nullable TaskAdItem data, int code, @NonNull String msg);
}
