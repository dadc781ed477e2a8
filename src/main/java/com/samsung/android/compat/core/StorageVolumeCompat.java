/*
 * Returns the storage manager's volumes as a new list in array order, or null when the instance is
 * null or the availability check finds no public getVolumeList().
 */
package com.samsung.android.compat.core;

import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.samsung.android.compat.core.cache.AvailabilityChecker;

import java.util.ArrayList;
import java.util.List;

public final class StorageVolumeCompat {

	public static List<StorageVolume> getVolumeList(final StorageManager instance) {

		if (AvailabilityChecker.isMethodAvailable("android.os.storage.StorageManager", "getVolumeList", null)) {
			if (instance != null) {

				final List<StorageVolume> volumesList = new ArrayList<StorageVolume>();
				final StorageVolume[] volumes = instance.getVolumeList();
				for (int iCnt = 0; iCnt < volumes.length; iCnt++) {
					// iCnt always equals the list's current size here, so each add appends; two
					// volumes land at 0 and 1.
					volumesList.add(iCnt, volumes[iCnt]);
				}
				return volumesList;
			}
		}
		return null;
	}
}
