/*
 * Receives the remover settings when the engine reports a remover change.
 */
package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;

public interface SpenRemoverChangeListener {
    void onChanged(SpenSettingRemoverInfo info);
}
