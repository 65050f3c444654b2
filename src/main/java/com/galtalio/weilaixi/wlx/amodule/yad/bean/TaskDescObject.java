/*
 * Holds one step of an offer, built by showOffer from a DiyOffer.Step. It has no setters, and
 * because equals is not overridden, two steps with equal fields are still different objects.
 */
package com.galtalio.weilaixi.wlx.amodule.yad.bean;

/**
 * 积分墙广告的一个任务步骤：描述、积分、状态（0：未开始 1：未完成 2：已完成 3：已过期）
 */
public class TaskDescObject {

    private String desc;
    private int points;
    private int status;

    public TaskDescObject(String desc, int points, int status) {
        this.desc = desc;
        this.points = points;
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public int getPoints() {
        return points;
    }

    public int getStatus() {
        return status;
    }
}
