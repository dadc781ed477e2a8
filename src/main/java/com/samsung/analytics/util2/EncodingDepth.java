package com.samsung.analytics.util2;

/**
 * The separators MapFormatter joins with: ONE_DEPTH for a whole log, TWO_DEPTH for a map that
 * travels as one value inside it.
 */
public enum EncodingDepth {
    ONE_DEPTH("&", "="),
    TWO_DEPTH("|", ":");

    EncodingDepth(String entrySeparator, String keyValueSeparator) {
        this.entrySeparator = entrySeparator;
        this.keyValueSeparator = keyValueSeparator;
    }

    public final String entrySeparator;

    public final String keyValueSeparator;
}
