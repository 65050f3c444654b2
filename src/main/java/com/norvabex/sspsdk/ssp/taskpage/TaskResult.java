/*
 * The ad service's answer to a finished task: code 0 for success, the page's new progress, the
 * task's type (1 the timed mission), whether the final reward can be redeemed, and the speed-up
 * percent that the task earned.
 */
package com.norvabex.sspsdk.ssp.taskpage;

import org.json.JSONObject;

public class TaskResult {
    public int code;
    public int progress;
    public int taskType;
    public int redeem;
    public int speedUp;

    TaskResult(JSONObject json) {
        code = json.optInt("code", 1);
        progress = json.optInt("progress");
        taskType = json.optInt("taskType");
        redeem = json.optInt("redeem");
        speedUp = json.optInt("speedUp");
    }

    @Override
    public String toString() {
        return "TaskResult{code=" + code + ", progress=" + progress + ", taskType=" + taskType
                + ", redeem=" + redeem + ", speedUp=" + speedUp + "}";
    }
}
