package com.service.agent.binder.api;

/**
 * Stand-in for the binder interface of the device's monitoring agent (an outside app that is not
 * on this machine): the two sends that DispatchTimer and its SendTask call, and the Stub whose
 * asInterface TaskOwner calls. Nothing here implements it; the agent hands it in.
 */
public interface DownloadCallback {
    int send(int consent, String appId, String applicationInfo, String userInfo);

    int send(int consent, String appId, String type, long timestamp, String data);

    /**
     * The agent's Stub. asInterface gives the callback that the binder carries in this process;
     * the agent's proxy for another process is not stood in for, so there it gives null.
     */
    final class Stub {
        public static DownloadCallback asInterface(android.os.IBinder binder) {
            android.os.IInterface local = binder == null ? null : binder.queryLocalInterface(DownloadCallback.class.getName());
            return local instanceof DownloadCallback ? (DownloadCallback) local : null;
        }
    }
}
