/*
 * Carries a message string fixed at construction, with no setter, plus an optional map that stays
 * null until setMap is called.
 */
package com.galtalio.weilaixi.wlx.http.bean;

import java.util.Map;

/**
 * EventBus 事件
 */
public class MessageEvent {

    private String message;
    private Map<String, Object> map;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
