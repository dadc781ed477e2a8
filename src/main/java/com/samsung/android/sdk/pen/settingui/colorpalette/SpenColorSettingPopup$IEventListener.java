package com.samsung.android.sdk.pen.settingui.colorpalette;

import java.util.List;

/**
 * Interface definition for a callback to be invoked when the user confirms the palettes to show.
 */
public interface SpenColorSettingPopup$IEventListener {
    void onChangeSelected(List<Integer> list);
}
