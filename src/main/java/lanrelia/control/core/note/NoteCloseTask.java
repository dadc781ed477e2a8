/*
 * Tears down a note's background resources in a fixed order. It stops the PDF task executors,
 * drains and recycles the page bitmap cache, flushes and archives the PDF cache directory, then
 * closes the PDF engine and drops its page maps. Each resource is optional: a null field skips
 * only its own step, so the task can be built with any subset. The cache step warns when it runs
 * on the main thread. It also reads cacheInfo without a null check, so cacheInfo must be set
 * whenever cacheManager is.
 */
package lanrelia.control.core.note;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.FileUtils;
import lanrelia.control.core.note.action.PdfTaskManager;
import lanrelia.control.core.note.cache.BitmapEntry;
import lanrelia.control.core.note.cache.PageBitmapCache;
import lanrelia.control.core.note.cache.PdfCacheInfo;
import lanrelia.control.core.note.cache.PdfCacheManager;
import lanrelia.control.core.note.cache.PdfLibWrapper;

final class NoteCloseTask implements Runnable {
    final PdfHelper owner;
    final PdfTaskManager taskManager;
    final PageBitmapCache bitmapCache;
    final PdfCacheManager cacheManager;
    final PdfCacheInfo cacheInfo;
    final PdfLibWrapper pdfLib;

    NoteCloseTask(PdfHelper owner, PdfTaskManager taskManager, PageBitmapCache bitmapCache, PdfCacheManager cacheManager, PdfCacheInfo cacheInfo, PdfLibWrapper pdfLib) {
        this.owner = owner;
        this.taskManager = taskManager;
        this.bitmapCache = bitmapCache;
        this.cacheManager = cacheManager;
        this.cacheInfo = cacheInfo;
        this.pdfLib = pdfLib;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int startTimer;
        if (this.taskManager != null) {
            PdfTaskManager taskManager = this.taskManager;
            int closeTimer = Logger.startTimer(-1);
            // Executor 0 has its tasks cleared (passing true) and is then shut down and given up
            // to 2000 ms to finish. A timeout or an interrupt is only logged or printed, and
            // teardown continues.
            taskManager.clearTasks(0, true);
            taskManager.executors[0].shutdown();
            try {
                if (taskManager.executors[0].awaitTermination(2000L, TimeUnit.MILLISECONDS)) {
                    Logger.logDebug("PdfTaskManager", "closeTaskManager - pdf image executor is terminated");
                } else {
                    Logger.logDebug("PdfTaskManager", "closeTaskManager - pdf image executor time out");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Executor 1 gets a shorter 1000 ms wait, and clearTasks for it runs only after that
            // wait.
            taskManager.executors[1].shutdown();
            try {
                if (taskManager.executors[1].awaitTermination(1000L, TimeUnit.MILLISECONDS)) {
                    Logger.logDebug("PdfTaskManager", "closeTaskManager - save image executor is terminated");
                } else {
                    Logger.logDebug("PdfTaskManager", "closeTaskManager - save image executor time out");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            taskManager.clearTasks(1, false);
            // The executor and pending-future slots are set to null, so any later use of this task
            // manager's executors finds null.
            taskManager.executors[1] = null;
            taskManager.executors[0] = null;
            taskManager.pendingFutures[1] = null;
            taskManager.pendingFutures[0] = null;
            Logger.logElapsedTime(closeTimer, "PdfTaskManager", "closeTaskManager", new Object[0]);
        }
        if (this.bitmapCache != null) {
            PageBitmapCache bitmapCache = this.bitmapCache;
            // Entries are polled and recycled one at a time, each under the cache's lock, so other
            // threads can take the lock between entries. Once the queue is empty it is cleared and
            // set to null, which ends the loop.
            while (true) {
                synchronized (bitmapCache) {
                    BitmapEntry poll = bitmapCache.entries.poll();
                    if (poll == null) {
                        bitmapCache.entries.clear();
                        bitmapCache.entries = null;
                        break;
                    }
                    PageBitmapCache.recycleEntry(poll);
                }
            }
        }
        if (this.cacheManager != null) {
            PdfCacheManager pdfCacheManager = this.cacheManager;
            PdfCacheInfo pdfCacheInfo = this.cacheInfo;
            int finalizeTimer = Logger.startTimer(-1);
            // This check only logs; finalizing still goes ahead on the main thread.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                Logger.logWarning("PdfCacheManager", "finalizeManager was invoked from main thread.");
            }
            // Changed cache info is written back, through updateCacheData when cached data is
            // loaded and through saveOnFinalize otherwise. Unchanged info is not written.
            if (pdfCacheInfo.changed) {
                if (pdfCacheManager.cachedData != null) {
                    pdfCacheManager.updateCacheData(pdfCacheInfo);
                    startTimer = finalizeTimer;
                } else {
                    startTimer = finalizeTimer;
                    pdfCacheManager.saveOnFinalize(pdfCacheInfo);
                }
            } else {
                startTimer = finalizeTimer;
            }
            // A failure to create the archive directory is only logged, and the steps below still
            // run.
            if (pdfCacheManager.archiveDir != null) {
                if (!pdfCacheManager.archiveDir.exists()) {
                    if (!pdfCacheManager.archiveDir.mkdirs()) {
                        Logger.logError("PdfCacheManager", "finalizeManager failed to create a dir [%s]", pdfCacheManager.archiveDir.getAbsolutePath());
                    }
                }
            }
            // The current cache directory is moved into the archive under its own name. An older
            // archive entry with that name is deleted first, so the rename has a free target. The
            // moved directory then gets a touched status.dat before arrangeCacheDirs runs.
            if (!(pdfCacheManager.archiveDir == null || pdfCacheManager.currentDir == null)) {
                File archiveDir = new File(pdfCacheManager.archiveDir, pdfCacheManager.currentDir.getName() + File.separator);
                if (archiveDir.exists()) {
                    PdfCacheManager.deleteRecursively(archiveDir);
                }
                if (!pdfCacheManager.currentDir.renameTo(archiveDir)) {
                    Logger.logError("PdfCacheManager", "finalizeManager failed to move a cur dir to [%s]", archiveDir);
                }
                FileUtils.touchFile(new File(archiveDir, "status.dat"));
                pdfCacheManager.arrangeCacheDirs(pdfCacheManager.archiveDir, archiveDir);
            }
            // All paths, the digest and the cached data are dropped whether or not the move
            // succeeded.
            pdfCacheManager.currentDir = null;
            pdfCacheManager.rootDir = null;
            pdfCacheManager.archiveDir = null;
            pdfCacheManager.statusFile = null;
            pdfCacheManager.digest = null;
            if (pdfCacheManager.cachedData != null) {
                for (int i = 0; i < pdfCacheManager.cachedData.length; i++) {
                    pdfCacheManager.cachedData[i] = null;
                }
                pdfCacheManager.cachedData = null;
            }
            Logger.logElapsedTime(startTimer, "PdfCacheManager", "[PERFORMANCE] finalizeManager", new Object[0]);
        }
        if (this.pdfLib != null) {
            PdfLibWrapper pdfLibWrapper = this.pdfLib;
            // The PDF engine is closed first. Only then are the page maps cleared and the file,
            // URI, password and context references dropped.
            pdfLibWrapper.closePdfEngine(false);
            if (pdfLibWrapper.pageInfos != null) {
                pdfLibWrapper.pageInfos.clear();
                pdfLibWrapper.pageInfos = null;
            }
            if (pdfLibWrapper.pageFlags != null) {
                pdfLibWrapper.pageFlags.clear();
                pdfLibWrapper.pageFlags = null;
            }
            if (pdfLibWrapper.pageStates != null) {
                pdfLibWrapper.pageStates.clear();
                pdfLibWrapper.pageStates = null;
            }
            pdfLibWrapper.imageDir = null;
            pdfLibWrapper.pageInfos = null;
            pdfLibWrapper.pdfFile = null;
            pdfLibWrapper.pdfUri = null;
            pdfLibWrapper.password = null;
            pdfLibWrapper.context = null;
        }
    }
}
