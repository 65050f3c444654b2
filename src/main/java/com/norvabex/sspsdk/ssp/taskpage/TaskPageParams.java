package com.norvabex.sspsdk.ssp.taskpage;

/**
 * What the host hands QyTaskPageActivity through SspDataHolder: the task page to load.
 */
public class TaskPageParams {
    public final String pageEventId;

    public TaskPageParams(String pageEventId) {
        this.pageEventId = pageEventId;
    }
}
