/*
 * Receives the selection settings when the engine reports a selection change.
 */
package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;

public interface SpenSelectionChangeListener {
    void onChanged(SpenSettingSelectionInfo info);
}
