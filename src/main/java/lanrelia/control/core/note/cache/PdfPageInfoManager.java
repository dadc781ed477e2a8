package lanrelia.control.core.note.cache;

import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import lanrelia.a.log.Logger;

/** pdf 문서 의 페이지별 정보를 관리하는 wrapper classs */
public final class PdfPageInfoManager {
    /** 문서 페이지 번호 관리 */
    public SparseArray<PageInfo> pagesByIndex;

    /** 문서 페이지 Id 로 문서 관리 */
    public HashMap<String, PageInfo> pagesByDocId;

    /** 작업용 임시 파일 경로. */
    private File directory;

    /** 초기 세팅.
     * @param dir 작업용 임시 파일 경로. */
    public final void init(File dir) {
        // Must run before the other methods; most of them use the maps or directory without a null
        // check.
        this.directory = dir;
        this.pagesByIndex = new SparseArray<PageInfo>();
        this.pagesByDocId = new HashMap<String, PageInfo>();
    }

    /**
     * After release the manager must go through init again before reuse.
     */
    public final void release() {
        if (pagesByIndex != null) {
            pagesByIndex.clear();
            pagesByIndex = null;
        }

        if (pagesByDocId != null) {
            pagesByDocId.clear();
            pagesByDocId = null;
        }

        directory = null;
    }

    /** @param pageDocId pdf 문서 페이지 Id. */
    public final void removePageDoc(String pageDocId) {
        // Removes only the first page with a matching id and returns at once, so no index shifted
        // by the removal is visited. pageDocId must not be null.
        final int size = pagesByIndex.size();
        for (int i = 0; i < size; i++) {
            final int key = pagesByIndex.keyAt(i);
            final PageInfo pageInfo = pagesByIndex.get(key);
            if ((pageInfo != null) && pageDocId.equals(pageInfo.pageDocId)) {
                pagesByIndex.remove(key);
                Logger.logInfoDev("PdfPageInfoManager", "removePageDocFromModifiedPages removed " + pageDocId);
                return;
            }
        }
    }

    /** @param pageIndex 페이지 번호.
     * @return 페이지 고유 문서 아이디. */
    public final String getPageDocId(int pageIndex) {
        final PageInfo pageInfo = pagesByIndex.get(pageIndex);
        return (pageInfo != null) ? pageInfo.pageDocId : null;
    }

    /** @param pageDocId 페이지 Id.
     * @return 페이지 번호. */
    public final int getPageIndex(String pageDocId) {
        // Returns -1 when no page matches; SparseArray keeps keys ascending, so the lowest
        // matching index wins.
        int pageIndex = -1;
        for (int i = 0; i < pagesByIndex.size(); i++) {
            if (pageDocId.equals(pagesByIndex.valueAt(i).pageDocId)) {
                pageIndex = pagesByIndex.keyAt(i);
                break;
            }
        }
        Logger.logInfoDev("PdfPageInfoManager", "getPageIndexFromModifiedPages pageDocId[%s] pageIndex[%d]", pageDocId, pageIndex);
        return pageIndex;
    }

    /** @return 읽혀진 페이지 번호 리스트. */
    public final ArrayList<Integer> getPageIndexes() {
        // Indexes come back in ascending order, as SparseArray keeps its keys sorted.
        ArrayList<Integer> pages = new ArrayList<Integer>(this.pagesByIndex.size());
        for (int i = 0; i < this.pagesByIndex.size(); i++) {
            pages.add(this.pagesByIndex.keyAt(i));
        }
        return pages;
    }

    /** @param pageIndex 페이지 번호.
     * @param pageDocId 페이지 문서 Id. */
    public final void appendPage(int pageIndex, String pageDocId) {
        // A duplicate or negative index is logged and not added, yet the id mapping below is
        // dropped in both cases.
        if ((pagesByIndex.get(pageIndex) != null) || (pageIndex < 0)) {
            Logger.logError("PdfPageInfoManager", "appendPageInfoToModifiedPages failed to append. pageIndex[%d] / pageDocId[%s] was already appended.", pageIndex, pageDocId);
        } else {
            // append is cheap when pageIndex is above every existing key; otherwise SparseArray
            // does a sorted insert.
            pagesByIndex.append(pageIndex, new PageInfo(pageDocId, true, (byte)0));
        }
        removePageDocMapping(pageDocId);
    }

    /** @param pageIndex 확인할 페이지 번호.
     * @return 페이지내부에 존재하는지 */
    public final boolean hasPage(int pageIndex) {
        return (pagesByIndex.get(pageIndex) != null);
    }

    /** @param pageDocId 삭제할 페이지 정보의 아이디. */
    public final void removePageDocMapping(String pageDocId) {
        // Does nothing when the map is null or empty, so this also runs after release.
        if ((pagesByDocId != null) && !pagesByDocId.isEmpty()) {
            pagesByDocId.remove(pageDocId);
        }
    }

    /** @param pageIndex 확인할 페이지 정보.
     * @return 해당 페이지가 편집되었는가 */
    public final boolean isEdited(int pageIndex) {
        final PageInfo pageInfo = pagesByIndex.get(pageIndex);
        return (pageInfo != null) && pageInfo.edited;
    }

    /** @param pageIndex 페이지 번호.
     * @param edited 편집이 되었는 여부. */
    public final void setEdited(int pageIndex, boolean edited) {
        final PageInfo pageInfo = pagesByIndex.get(pageIndex);
        if (pageInfo != null) {
            pageInfo.edited = edited;
        }
    }

    /** 페이지의 중단 대상 플래그를 설정. */
    public final void setSkipSave(int pageIndex, boolean skip) {
        final PageInfo pageInfo = pagesByIndex.get(pageIndex);
        if (pageInfo != null) {
            pageInfo.cancelable = skip;
        }
    }

    /** 모든 페이지의 변경 플래그를 false 로 초기화.
     * @param skip 사용되지 않음. */
    public final void resetChanged(boolean skip) {
        final int size = pagesByIndex.size();
        for (int i = 0; i < size; i++) {
            final PageInfo pageInfo = pagesByIndex.get(pagesByIndex.keyAt(i));
            if (pageInfo != null) {
                pageInfo.changed = false;
            }
        }
    }

    /**
     * 페이지 정보가 바뀌었는지를 갱신한다.
     *
     * @param changed 페이지 정보 변경 플래그.
     */
    public final void setPageChanged(int pageIndex, boolean changed) {
        final PageInfo pageInfo = pagesByIndex.get(pageIndex);
        if (pageInfo != null) {
            pageInfo.changed = changed;
            Logger.logInfoDev("PdfPageInfoManager", "updatePageChangedAtModifiedPages pageIndex[%d] is changed to [%s]", pageIndex, changed);
        } else {
            Logger.logInfoDev("PdfPageInfoManager", "updatePageChangedAtModifiedPages failed to find pageIndex[%d]", pageIndex);
        }
    }

    /**
     * 해당 페이지의 썸네일 경로를 반환한다.
     *
     * @param pageIndex 페이지 번호.
     * @param tempFile 임시 파일로 반환할 것인가.
     * @return 썸네일 파일 경로.
     */
    public final String getThumbnailPath(int pageIndex, boolean tempFile) {
        // A cached path is reused. It is stored without the .tmp suffix, so both flags derive from
        // the same base.
        final PageInfo pageInfo = pagesByIndex.get(pageIndex);
        if ((pageInfo != null) && (pageInfo.thumbnailPath != null)) {
            return tempFile ? pageInfo.thumbnailPath + ".tmp" : pageInfo.thumbnailPath;
        }

        final StringBuilder pathBuilder = new StringBuilder();
        // Four-digit zero-padded index, e.g. page 7 gives thumbnail_0007.jpg and, for the temp
        // variant, thumbnail_0007.jpg.tmp.
        pathBuilder.append(directory.getAbsolutePath()).append(File.separator).append(String.format("thumbnail_%04d.jpg", pageIndex));

        // A page with no info still gets a path, but it is not remembered.
        if (pageInfo != null) {
            pageInfo.thumbnailPath = pathBuilder.toString();
        }
        if (tempFile) {
            pathBuilder.append(".tmp");
        }

        return pathBuilder.toString();
    }

    /**
     * 해당 페이지의 스탬프 경로를 반환한다.
     *
     * @param pageIndex 페이지 번호.
     * @param tempFile 임시 파일로 반환할 것인가.
     * @return 스탬프 파일 경로.
     */
    public final String getStampPath(int pageIndex, boolean tempFile) {
        final PageInfo pageInfo = pagesByIndex.get(pageIndex);
        if ((pageInfo != null) && (pageInfo.stampPath != null)) {
            return tempFile ? pageInfo.stampPath + ".tmp" : pageInfo.stampPath;
        }

        final StringBuilder pathBuilder = new StringBuilder();
        // Same scheme as thumbnails: page 12 gives stamp_0012.png, plus .tmp for the temp variant.
        pathBuilder.append(directory.getAbsolutePath()).append(File.separator).append(String.format("stamp_%04d.png", pageIndex));
        if (pageInfo != null) {
            pageInfo.stampPath = pathBuilder.toString();
        }

        if (tempFile) {
            pathBuilder.append(".tmp");
        }

        return pathBuilder.toString();
    }
}
