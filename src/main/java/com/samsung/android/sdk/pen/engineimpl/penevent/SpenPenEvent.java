/*
 * Copies an Android MotionEvent into plain fields so they can be read later. The current sample
 * goes into one EventInfo, and each batched historical sample goes into its own EventInfo in
 * historicalEvent, in the order the event reports them. History, tool type, pressure and axis
 * values are read for the first pointer only.
 */
package com.samsung.android.sdk.pen.engineimpl.penevent;

import android.view.MotionEvent;

public class SpenPenEvent {
    long downTime;
    EventInfo eventInfo;
    int action;
    int actionIndex;
    int source;
    int toolType;

    int historySize;
    EventInfo[] historicalEvent;

    public SpenPenEvent(MotionEvent event) {
        this.eventInfo = new EventInfo();
        this.action = event.getActionMasked();
        // Holds the pointer count, not the index of the acting pointer.
        this.actionIndex = event.getPointerCount();
        this.source = event.getSource();
        this.toolType = event.getToolType(0);
        this.downTime = event.getDownTime();
        this.eventInfo.eventTime = event.getEventTime();
        this.eventInfo.x = event.getX();
        this.eventInfo.y = event.getY();
        // Second-pointer coordinates are read only when at least two pointers exist; otherwise x1
        // and y1 stay 0.
        if (this.actionIndex > 1) {
            this.eventInfo.x1 = event.getX(1);
            this.eventInfo.y1 = event.getY(1);
        }
        this.eventInfo.pressure = event.getPressure();
        this.eventInfo.tilt = event.getAxisValue(25);
        this.eventInfo.orientation = event.getAxisValue(8);


        this.historySize = event.getHistorySize();
        // With no batched samples, historySize is 0 and the array is empty, not null.
        this.historicalEvent = new EventInfo[this.historySize];
        for (int i = 0; i < this.historySize; i++) {
            EventInfo info = new EventInfo();
            info.eventTime = event.getHistoricalEventTime(i);
            info.x = event.getHistoricalX(i);
            info.y = event.getHistoricalY(i);
            info.pressure = event.getHistoricalPressure(i);
            info.tilt = event.getHistoricalAxisValue(25, i);
            info.orientation = event.getHistoricalAxisValue(8, i);
            this.historicalEvent[i] = info;
        }
    }

    /**
     * One sample's values; historical entries never fill x1 and y1, so these stay 0.
     */
    static class EventInfo {
        long eventTime;
        float x = 0.0f;
        float y = 0.0f;
        float x1 = 0.0f;
        float y1 = 0.0f;
        float pressure = 0.0f;
        float tilt = 0.0f;
        float orientation = 0.0f;

        public EventInfo() {
        }
    }
}
