package com.galtalio.weilaixi.wlx.http.bean;

/**
 * EventBus 事件
 */
public class MessageEvent {

    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
