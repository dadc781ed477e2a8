package com.samsung.android.sdk.composer;

import com.samsung.android.sdk.pen.util.SpenAnalyticsUtil;

/**
* <p>
* Provides callback of events related to Composer analytics.
* </p>
*/
public abstract class SpenAnalyticsListener implements SpenAnalyticsUtil.AnalyticsListener {
}
