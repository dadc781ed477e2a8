package com.samsung.android.sdk.pen.settingui.pencommon;

import com.samsung.android.sdk.pen.SpenSettingUIPenInfo;

/**
 * Interface definition for a callback to be invoked when the pen chosen in the pen settings
 * changes (its name, colour or size).
 */
public interface PenInfoChangedListener {
    void onPenInfoChanged(SpenSettingUIPenInfo penInfo);
}
