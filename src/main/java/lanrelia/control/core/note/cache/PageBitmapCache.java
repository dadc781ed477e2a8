/*
 * Keeps at most four page bitmaps and hands out blank ones for new pages, evicting the least
 * recently used entry. A shared counter grows on each blank-image request and on each getBitmap
 * call with toUse. Each entry stores the counter value from its last use, so the smallest value
 * marks the entry to evict. getBitmap, getMarked, setMarked and getBlankPageImage all lock on the
 * cache.
 */
package lanrelia.control.core.note.cache;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedList;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.ImageUtils;
import lanrelia.control.core.note.PdfBaseHelper;

/** 페이지 비트맵 이미지를 최대 4장까지 유지하는 pdf 이미지 캐시 클래스. */
public final class PageBitmapCache {
    static final int MAX_COUNT = 4;

    public long accessCounter = 0;

    /** 현재 유지 중인 비트맵 그림 정보 리스트. */
    public LinkedList<BitmapEntry> entries = new LinkedList<BitmapEntry>();

    /** @param pageIndex 그림을 찾는 페이지 번호.
     * @return 캐시된 비트맵 그림 반환. */
    public final Bitmap getBitmap(int pageIndex, boolean toUse) {
        synchronized (this) {
            BitmapEntry entry = findEntry(pageIndex);
            if (entry != null) {
                // With toUse false the lookup leaves recency alone, so peeking at a page does not
                // protect it from eviction.
                if(toUse) {
                    accessCounter++;
                    entry.lastAccess = accessCounter;
                }
                return entry.bitmap;
            } else {
                return null;
            }
        }
    }

    public final boolean getMarked(int pageIndex) {
        synchronized (this) {
            final BitmapEntry entry = findEntry(pageIndex);
            return (entry != null) && entry.marked;
        }
    }

    public final void setMarked(int pageIndex, boolean marked) {
        synchronized (this) {
            final BitmapEntry entry = findEntry(pageIndex);
            if (entry != null) {
                entry.marked = marked;
            }
        }
    }

    /** @param pageIndex 비트맵 그림 정보를 찾는 페이지 번호.
     * @return 페이지 번호를 소유한 비트맵 그림 정보. */
    public BitmapEntry findEntry(int pageIndex) {
        // Takes no lock, so callers must hold the cache monitor as the methods here do. It returns
        // the first matching entry in list order.
        Iterator<BitmapEntry> i = this.entries.iterator();
        while (i.hasNext()) {
            final BitmapEntry bitmapEntry = i.next();
            if (bitmapEntry.pageIndex == pageIndex) {
                return bitmapEntry;
            }
        }

        return null;
    }

    /** @param pageIndex 페이지 번호.
     * @param width 가로 사이즈.
     * @param height 세로 사이즈.
     * @return 생성된 비트맵 그림. */
    public final Bitmap getBlankPageImage(int pageIndex, int width, int height, boolean clear) {
        // Bad input is rejected before locking, so nothing is evicted because of it.
        if ((pageIndex < 0) || (width <= 0) || (height <= 0)) {
            Logger.logError("PdfImageManager", "getBlankPageImage wrong parameter");
            return null;
        }

        synchronized (this) {
            Bitmap toReuse = null;
            BitmapEntry entry;
            // Eviction starts only when the cache is full; with fewer than four entries a new
            // bitmap is always created.
            if (this.entries.size() >= MAX_COUNT) {
                if (this.entries != null) {
                    long minAccess = Long.MAX_VALUE;
                    entry = null;
                    for (BitmapEntry curEntry : this.entries) {
                        if (curEntry.lastAccess < minAccess) {
                            minAccess = curEntry.lastAccess;
                            entry = curEntry;
                        }
                    }
                } else {
                    entry = null;
                }

                if (entry != null) {
                    this.entries.remove(entry);
                }

                if (entry != null) {
                    // Reuse needs an exact width and height match. For example, with entries at
                    // lastAccess 3, 5, 7 and 9 and a matching 800x600 request, the entry at 3 is
                    // evicted and its bitmap reused; if the counter stood at 9, the new entry gets
                    // 10. A size mismatch recycles the old bitmap instead.
                    if (!entry.bitmap.isRecycled() && width == entry.width && height == entry.height) {
                        toReuse = entry.bitmap;
                        // Set to null so the detached entry no longer refers to a bitmap that the
                        // new entry now owns.
                        entry.bitmap = null;
                    } else {
                        recycleEntry(entry);
                    }
                }
            }

            this.accessCounter++;

            if (toReuse != null) {
                if (clear) {
                    // Clears the pixels to fully transparent so the previous page does not show
                    // through.
                    toReuse.eraseColor(0);
                }
                entry = new BitmapEntry(pageIndex, toReuse, true, width, height, this.accessCounter);
            } else {
                Bitmap bitmap = Bitmap.createBitmap(width, height, PdfBaseHelper.bitmapConfig);
                entry = new BitmapEntry(pageIndex, bitmap, true, width, height, this.accessCounter);
            }

            this.entries.offer(entry);
            return entry.bitmap;
        }
    }

    /** @param entry 재활용할 비트맵 정보. */
    public static void recycleEntry(BitmapEntry entry) {
        ImageUtils.recycleBitmap(entry.bitmap);
        entry.bitmap = null;
    }
}
