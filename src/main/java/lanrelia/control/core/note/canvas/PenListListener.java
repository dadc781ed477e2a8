/*
 * Callback that receives the rebuilt pen settings list after pens are installed or removed.
 */
package lanrelia.control.core.note.canvas;

import com.samsung.android.sdk.pen.SpenSettingUIPenInfo;

import java.util.ArrayList;

/**
 * Pen list change listener interface.
 */
public interface PenListListener {
    void onPenListChanged(ArrayList<SpenSettingUIPenInfo> penInfoList);
}
