/*
 * Flattens a map into one string, joining each key to its value with the depth's key-value
 * separator and joining entries with its entry separator.
 */
package com.samsung.analytics.util2;

import java.util.Map;

public final class MapFormatter<K,V> {
    public static String join(Map<?,?> mapData, EncodingDepth depth) {
        // Stays null for an empty map, and the method then returns that null. With separators &
        // and =, the map {a=1,b=2} gives "a=1&b=2" in the map's iteration order.
        String resultString = null;

        for (Map.Entry<?, ?> entry : mapData.entrySet()) {
            if (resultString == null) {
                resultString = entry.getKey().toString();
            } else {
                resultString += depth.entrySeparator + entry.getKey();
            }
            resultString += depth.keyValueSeparator + entry.getValue();
        }

        return resultString;
    }
}
