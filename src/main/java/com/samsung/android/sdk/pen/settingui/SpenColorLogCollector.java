package com.samsung.android.sdk.pen.settingui;

/**
 * Holds the logging listener that SpenSettingPenInfoSelector.setLoggingListener hands to the
 * colour control.
 */
class SpenColorLogCollector {
    private SpenColorSAListener mListener;

    void setColorLogListener(SpenColorSAListener listener) {
        mListener = listener;
    }
}
