/*
 * Collects log fields in a string map through chained setters that return the subclass type via
 * self().
 */
package com.samsung.analytics.sdk.api;

import com.samsung.analytics.sdk.api.internal.common.JsonUtils;
import com.samsung.analytics.util2.EncodingDepth;
import com.samsung.analytics.util2.MapFormatter;

import java.util.HashMap;
import java.util.Map;

public abstract class LogBuilder<T extends LogBuilder> {
    protected Map<String, String> params = new HashMap();

    /**
     * Package-private, so only subclasses in this package can be built.
     */
    LogBuilder(byte unused) {
        this();
    }

    private LogBuilder() {}

    public final T addParam(String key, String value) {
        // A repeated key overwrites the earlier value.
        this.params.put(key, value);
        return self();
    }
    
    public long getTimestamp() {
        return System.currentTimeMillis();
    }
    
    public Map<String, String> getParams() {
        // Each call stamps ts with the current time, replacing any earlier value.
        addParam("ts", String.valueOf(getTimestamp()));
        return this.params;
    }
    
    protected abstract T self();

    public final T setPackageName(String packageName) {
        addParam("pn", packageName);
        return self();
    }
    
    public final T setCustomData(Map<String, String> data) {
        // Custom data is stored under cd as one formatted string.
        addParam("cd", MapFormatter.join(JsonUtils.prepareMap(data), EncodingDepth.TWO_DEPTH));
        return self();
    }
}
