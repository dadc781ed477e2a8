package lanrelia.control.core.note.listener;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.settingui.SpenSettingTextLayout;

/**
 * The canvas side of the text setting panel: the panel builds its layout through it and turns the
 * tool tips back on when it closes.
 */
public interface TextContextListener {
    void setToolTipEnabled(boolean enabled);

    void initTextLayout(SpenSettingTextLayout textLayout, SpenSettingTextInfo textInfo);
}
