/*
 * Copies text and pen setting values field by field from a source info object into an existing
 * destination, so callers keep their own instance and only its values change.
 */
package com.samsung.android.sdk.pen.util;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;

public class SPenSettingUtil {
    static public void setTextSettingInfo(SpenSettingTextInfo dst, SpenSettingTextInfo src) {
        // A null source leaves dst unchanged; dst itself is dereferenced directly and must not be
        // null.
        if (src != null) {
            dst.style = src.style;
            dst.color = src.color;
            dst.size = src.size;
            dst.font = src.font;
            dst.align = src.align;
            dst.lineIndent = src.lineIndent;
            dst.lineSpacing = src.lineSpacing;
            dst.lineSpacingType = src.lineSpacingType;
            dst.bulletType = src.bulletType;
            dst.isRTLmode = src.isRTLmode;
        }
    }

    static public void setPenSettingInfo(SpenSettingPenInfo dst, SpenSettingPenInfo src) {
        // There is no null check here, unlike the text copy, so both dst and src must be non-null.
        dst.name = src.name;
        dst.size = src.size;
        dst.sizeLevel = src.sizeLevel;
        dst.color = src.color;
        dst.isCurvable = src.isCurvable;
        dst.isEraserEnabled = src.isEraserEnabled;
        dst.advancedSetting = src.advancedSetting;
    }
}
