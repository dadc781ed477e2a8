/*
 * Holds remover settings per remover type in a map keyed by type, seeded with two entries at
 * construction. Readers get copies, so callers cannot change stored values through them, while
 * updateInfo and updateSize edit the stored entries in place and setInfoList replaces the whole
 * set. close empties and drops the map, after which only getInfo still returns normally, giving
 * null.
 */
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

    /**
     * Keyed by each info's type, so there is at most one entry per type.
     */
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

    public void close() {
        mDataList.clear();
        mDataList = null;
    }

    /**
     * Returns a fresh copy of type and size, or null when the type is absent or the manager has
     * been closed.
     */
    public SpenSettingRemoverInfo getInfo(int removerType) {
        SpenSettingRemoverInfo stored = null;

        if (mDataList != null) {
            stored = mDataList.get(removerType);
            if(stored != null) {
                SpenSettingRemoverInfo info = new SpenSettingRemoverInfo();
                info.type = stored.type;
                info.size = stored.size;
                return info;
            }
        }

        return null;
    }

    /**
     * The type must already be present; a missing type leaves stored null and the assignment
     * throws.
     */
    public void updateInfo(SpenSettingRemoverInfo info) {
        SpenSettingRemoverInfo stored = mDataList.get(info.type);
        stored.type = info.type;
        stored.size = info.size;
    }

    /**
     * The int cast drops the fraction before the value widens back to float, so a stored 12.7
     * returns 12.0.
     */
    float getSize(int removerType) {
        return (int)mDataList.get(removerType).size;
    }

    /**
     * Like updateInfo, this needs an existing entry for the type, and it changes the stored object
     * directly.
     */
    public void updateSize(int removerType, float value) {
        SpenSettingRemoverInfo info = mDataList.get(removerType);
        info.size = value;
    }

    /**
     * A later entry with the same type replaces an earlier one, so types 0, 1, 1 give a count of
     * 2.
     */
    public int setInfoList(SpenSettingRemoverInfo[] infoList) {
        SpenSettingRemoverInfo copy;

        if(!mDataList.isEmpty()) {
            mDataList.clear();
        }

        for (int i=0; i<infoList.length; i++) {
            copy = new SpenSettingRemoverInfo();
            copy.type = infoList[i].type;
            copy.size = infoList[i].size;
            Log.d(TAG, "##### setInfoList() type=" + copy.type + " size=" + copy.size);
            mDataList.put(copy.type, copy);
        }

        return mDataList.size();
    }

    /**
     * The array order follows HashMap iteration, not the order entries were added.
     */
    SpenSettingRemoverInfo[] getInfoList() {
        Iterator<Map.Entry<Integer, SpenSettingRemoverInfo>> iterKeyValuePairs = mDataList.entrySet().iterator();
        SpenSettingRemoverInfo[] infos = new SpenSettingRemoverInfo[mDataList.size()];

        SpenSettingRemoverInfo stored;
        for(int i=0; iterKeyValuePairs.hasNext(); i++) {
            stored = iterKeyValuePairs.next().getValue();
            infos[i] = new SpenSettingRemoverInfo();
            infos[i].type = stored.type;
            infos[i].size = stored.size;
        }

        return infos;
    }
}
