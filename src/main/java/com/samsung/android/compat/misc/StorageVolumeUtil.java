/*
 * Copies the storage manager's volume array into a new list in array order, with no availability
 * check; a null manager gives null rather than an empty list.
 */
package com.samsung.android.compat.misc;

import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.util.ArrayList;
import java.util.List;

public final class StorageVolumeUtil {

	public static List<StorageVolume> getVolumes(final StorageManager instance) {
		List<StorageVolume> volumesList = null;

		if (instance != null) {
			volumesList = new ArrayList<StorageVolume>();
			final StorageVolume[] volumes = instance.getVolumeList();
			for (int iCnt = 0; iCnt < volumes.length; iCnt++) {
				// iCnt always equals the list's size here, so each add appends in array order.
				volumesList.add(iCnt, volumes[iCnt]);
			}
		}

		return volumesList;
	}
}
