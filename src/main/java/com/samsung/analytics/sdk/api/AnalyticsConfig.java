/*
 * Plain holder of public settings passed to Analytics at configuration; its fields are read by
 * other classes, and none are checked here.
 */
package com.samsung.analytics.sdk.api;

import com.samsung.analytics.util2.Logger;

public final class AnalyticsConfig {
	public boolean enableDebug;
	public String userId;
	public String deviceId;
	public boolean enableEncryption;
	public String appId;
	public String appVersion;
	public String extraInfo;
	public String serviceName;
	private boolean initialized;
	public boolean sendImmediately;
	public Logger logger;
	/**
	 * Both default to -1 rather than 0.
	 */
	public int sendInterval = -1;
	public int maxStorage = -1;
	public DatabaseProvider dbProvider;
	public boolean useBroadcast;
	public int retryCount;
	public int sendCount;
}
