/*
 * Reacts to a pen change made in the pen setting UI. It pushes the new pen info to the surface
 * view, then compares it with the pen the setting view currently holds. When a compared field
 * differs, the setting view adopts the new info and the tooltip is enabled. After that, the
 * owner's setting listener, if set, gets one callback per changed field, and gets a reset when the
 * canvas is not in pen mode.
 */
package lanrelia.control.core.note.canvas;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingUIPenInfo;
import com.samsung.android.sdk.pen.settingui.pencommon.PenInfoChangedListener;

import lanrelia.a.log.Logger;

final class PenInfoChangedHandler implements PenInfoChangedListener {
    final CanvasHelper owner;

    PenInfoChangedHandler(CanvasHelper o) { this.owner = o; }

    @Override
    public final void onPenInfoChanged(SpenSettingUIPenInfo penInfo) {
        // Without a setting view nothing happens, not even the surface update. When the setting
        // view reports no current pen, nothing past the surface update happens.
        if (owner.settingView != null) {
            owner.surfaceView.setPenSettingInfo(penInfo);
            SpenSettingPenInfo curPenInfo = owner.settingView.getCurrentAppPenInfo();
            if (curPenInfo != null) {
                Logger.logDebug("CanvasHelper", "current app pen info : " + curPenInfo.name + " " + curPenInfo.size);
                Logger.logDebug("CanvasHelper", "current pen info : " + penInfo.name + " " + penInfo.size);

                // For the Beautify pen the advanced setting string also counts as a change. For
                // every other pen only color, curvability, name and size are compared.
                if (penInfo.name.equalsIgnoreCase("com.samsung.android.sdk.pen.pen.preload.Beautify")) {
                    if (penInfo.color != curPenInfo.color
                            || penInfo.isCurvable != curPenInfo.isCurvable
                            || !penInfo.name.equals(curPenInfo.name)
                            || penInfo.size != curPenInfo.size
                            || !penInfo.advancedSetting.equals(curPenInfo.advancedSetting)) {
                        owner.settingView.applyPenInfo(penInfo);
                        owner.setToolTipEnabled(true);
                    }
                } else if (penInfo.color != curPenInfo.color
                        || penInfo.isCurvable != curPenInfo.isCurvable
                        || !penInfo.name.equals(curPenInfo.name)
                        || penInfo.size != curPenInfo.size) {
                    owner.settingView.applyPenInfo(penInfo);
                    owner.setToolTipEnabled(true);
                }

                // All change notifications compare against curPenInfo as read before applyPenInfo
                // was called.
                if (owner.settingListener != null) {
                    CanvasHelper.markPenModeActive(owner, true);

                    // A name change reports the new name and then its color, so a pen switch that
                    // also changes color reports the color twice.
                    if (!penInfo.name.equals(curPenInfo.name)) {
                        owner.settingListener.onNameChanged(penInfo.name);
                        owner.settingListener.onValueChanged(penInfo.color);
                    }
                    if (penInfo.color != curPenInfo.color) {
                        owner.settingListener.onValueChanged(penInfo.color);
                    }
                    if (penInfo.size != curPenInfo.size) {
                        owner.settingListener.onSizeChanged(penInfo.size);
                    }
                    if (penInfo.sizeLevel != curPenInfo.sizeLevel) {
                        owner.settingListener.onLevelChanged(penInfo.sizeLevel);
                    }

                    if (owner.canvasMode != CanvasMode.CANVAS_MODE_PEN) {
                        owner.settingListener.onReset();
                    }
                }
            }
        }
    }
}
