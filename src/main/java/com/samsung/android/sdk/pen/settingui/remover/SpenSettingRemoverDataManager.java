package com.samsung.android.sdk.pen.settingui.remover;

import android.util.Log;

import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SpenSettingRemoverDataManager {
    private static final String TAG = "SpenSettingRemoverDataManager";
    private static final int REMOVER_DEFAULT_SIZE = 1;
    private static final int REMOVER_TYPE_MAX = 2;

    private HashMap<Integer, SpenSettingRemoverInfo> mDataList = new HashMap<>(REMOVER_TYPE_MAX);

    public SpenSettingRemoverDataManager() {
        SpenSettingRemoverInfo info = new SpenSettingRemoverInfo();
        info.type = 0;
        info.size = REMOVER_DEFAULT_SIZE;
        mDataList.put(info.type, info);

        // Second entry keeps the default type and size of SpenSettingRemoverInfo
        info = new SpenSettingRemoverInfo();
        mDataList.put(info.type, info);
    }

    /**
     * Afterwards only getInfo tolerates the null map.
     */
    public void close() {
        mDataList.clear();
        mDataList = null;
    }

    /**
     * Returns a copy, or null for an unknown type or after close().
     */
    public SpenSettingRemoverInfo getInfo(int removerType) {
        SpenSettingRemoverInfo tmpInfo = null;

        if (mDataList != null) {
            tmpInfo = mDataList.get(removerType);
            if(tmpInfo != null) {
                SpenSettingRemoverInfo info = new SpenSettingRemoverInfo();
                info.type = tmpInfo.type;
                info.size = tmpInfo.size;
                return info;
            }
        }

        return null;
    }

    public void updateInfo(SpenSettingRemoverInfo info) {
        // The type must already be a key and close() must not have run, or this throws.
        SpenSettingRemoverInfo tmp = mDataList.get(info.type);
        tmp.type = info.type;
        tmp.size = info.size;
    }

    float getSize(int removerType) {
        // The int cast drops the fraction before widening back to float, so a stored size of 12.7
        // comes back as 12.0.
        return (int)mDataList.get(removerType).size;
    }

    public void updateSize(int removerType, float value) {
        // removerType must already be a key, as in updateInfo.
        SpenSettingRemoverInfo info = mDataList.get(removerType);
        info.size = value;
    }

    public int setInfoList(SpenSettingRemoverInfo[] infoList) {
        SpenSettingRemoverInfo tmpInfo;

        if(!mDataList.isEmpty()) {
            mDataList.clear();
        }

        for (int i=0; i<infoList.length; i++) {
            tmpInfo = new SpenSettingRemoverInfo();
            tmpInfo.type = infoList[i].type;
            tmpInfo.size = infoList[i].size;
            Log.d(TAG, "##### setInfoList() type=" + tmpInfo.type + " size=" + tmpInfo.size);
            // Keyed by type, so a later element with the same type replaces an earlier one; types
            // 0, 1, 1 return 2.
            mDataList.put(tmpInfo.type, tmpInfo);
        }

        return mDataList.size();
    }

    SpenSettingRemoverInfo[] getInfoList() {
        Iterator<Map.Entry<Integer, SpenSettingRemoverInfo>> iterKeyValuePairs = mDataList.entrySet().iterator();
        SpenSettingRemoverInfo[] infos = new SpenSettingRemoverInfo[mDataList.size()];

        SpenSettingRemoverInfo tmpInfo;
        // Order follows HashMap iteration, not insertion; elements are copies.
        for(int i=0; iterKeyValuePairs.hasNext(); i++) {
            tmpInfo = iterKeyValuePairs.next().getValue();
            infos[i] = new SpenSettingRemoverInfo();
            infos[i].type = tmpInfo.type;
            infos[i].size = tmpInfo.size;
        }

        return infos;
    }
}
