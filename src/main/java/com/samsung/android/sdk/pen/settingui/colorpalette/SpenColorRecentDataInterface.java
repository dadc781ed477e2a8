/*
 * Contract that reads and replaces recent colors as a flat list of floats.
 */
package com.samsung.android.sdk.pen.settingui.colorpalette;

import java.util.List;

public interface SpenColorRecentDataInterface {
    List<Float> getColors();

    boolean setColors(List<Float> list);
}
