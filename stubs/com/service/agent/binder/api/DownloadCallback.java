package com.service.agent.binder.api;

/**
 * Stand-in for the binder interface of the device's monitoring agent (an outside app that is not
 * on this machine): the two sends that DispatchTimer and its SendTask call. Nothing here
 * implements it; the agent hands it in.
 */
public interface DownloadCallback {
    int send(int consent, String appId, String applicationInfo, String userInfo);

    int send(int consent, String appId, String type, long timestamp, String data);
}
