/*
 * Picks the tracker type; under DMA, BaseTracker omits device fields.
 */
package com.samsung.analytics.tracker;

public enum DataCollectionType {
    DLC, DLS, DMA
}
