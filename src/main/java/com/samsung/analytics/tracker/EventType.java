/*
 * Event classes with short codes; DEVICE marks events tagged dl.
 */
package com.samsung.analytics.tracker;

public enum EventType {
    DEVICE("dvc"),
    UIX("uix");

    EventType(String code) {
        this.code = code;
    }

    public String code;
}
