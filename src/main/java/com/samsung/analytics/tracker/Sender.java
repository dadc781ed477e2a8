package com.samsung.analytics.tracker;

import java.util.Map;

/**
 * This interface is responsible to send event to one of receiver.
 */
public interface Sender {

    /**
     * Sending event to receiver
     *
     * @param params it is map parameter containing event parameter
     */
    int send(Map<String, String> params);
}
