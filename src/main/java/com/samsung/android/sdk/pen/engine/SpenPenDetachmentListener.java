package com.samsung.android.sdk.pen.engine;

/**
 * Told when the device's pen is put in or taken out (the "penInsert" extra of the pen's
 * broadcast).
 */
public interface SpenPenDetachmentListener {
    void onDetached(boolean isInserted);
}
