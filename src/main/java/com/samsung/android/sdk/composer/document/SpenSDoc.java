package com.samsung.android.sdk.composer.document;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.composer.document.exception.SpenExceedImageLimitException;
import com.samsung.android.sdk.composer.document.exception.SpenExceedTextLimitException;
import com.samsung.android.sdk.composer.document.exception.SpenSDocCancelException;
import com.samsung.android.sdk.composer.document.exception.SpenSDocInvalidPasswordException;
import com.samsung.android.sdk.composer.document.exception.SpenSDocUnsupportedFileException;
import com.samsung.android.sdk.composer.document.exception.SpenSDocUnsupportedVersionException;
import com.samsung.android.sdk.composer.document.util.EndTagUtil;
import com.samsung.android.sdk.composer.document.util.LockUtil;
import com.samsung.android.sdk.composer.document.util.LogUtil;
import com.samsung.android.sdk.pen.SpenError;
import com.samsung.android.sdk.pen.document.SpenAlreadyClosedException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * @brief SDoc 문서를 열고, 저장하고, 닫으며 문서 안의 content를 다루는 클래스입니다. @n
 * 실제 처리는 native 핸들을 통해 이루어집니다.
 */
public class SpenSDoc {
    private static final String TAG = "SpenSDoc";

    /**
     * Document type values compared against EndTagUtil.getDocumentType() and
     * SDoc_getDocumentType(). Only LOCKED_SDOC triggers the lock and encryption handling in this
     * class.
     */
    private static final int UNLOCKED_SDOC = 0;
    private static final int LOCKED_SDOC = 1;
    private static final int LOCKED_SPD = 2;
    private static final int LOCKED_SNB = 3;
    private static final int LOCKED_TMEMO = 4;

    /**
     * A locked file opens only if confirmation equals this exact string. The constructor taking
     * confirmation and mode supplies it itself.
     */
    private static final String EXTRA_VALUE_LOCK_CONFIRMED = "CONFIRMED_PASSWORD";
    /**
     * Appended to the app's files directory to form mTempDirPath. checkTempDirectory uses mkdir,
     * which creates only the last level, so the parent directory must already exist.
     */
    private final String SDOC_TEMP_PATH = "/SPenSDK30/SdocTemp";

    /**
     * -1 means no native document is held. It stays -1 after a failed SDoc_init and is reset after
     * a successful close, discard or finalize. Most wrappers pass this value to native code
     * unchanged, even when it is -1.
     */
    private int mHandle = -1;

    /**
     * Path of the decrypted copy of a locked, encrypted file. It is non-null only between
     * preConstruct and postConstruct.
     */
    private String mTempFilePath = null;
    private String mTempDirPath = null;

    /**
     * @brief 지정된 context로 Spen SDoc 문서를 Open합니다.
     *
     * @param context 응용 프로그램의 Context
     * @param fileFullPath Spen SDoc 문서의 절대 경로
     * @param confirmation 잠긴 문서를 열 때의 확인 값
     * @param password 잠긴 문서의 비밀번호
     *
     * @exception SpenSDocInvalidPasswordException 잠긴 문서를 확인 없이 또는 잘못된 비밀번호로 Open하려는 경우
     * @exception SpenSDocUnsupportedFileException SDoc 파일 형식이 아닌 경우
     * @exception SpenSDocUnsupportedVersionException 지원하지 않는 SDoc 버전인 경우
     * @exception IOException 파일 입출력에 실패한 경우
     */
    public SpenSDoc(Context context, String fileFullPath, String confirmation, String password)
            throws SpenSDocInvalidPasswordException, SpenSDocUnsupportedFileException,
            SpenSDocUnsupportedVersionException, IOException {
        Log.d(TAG, "SpenSDoc2() - fileFullPath = [" + LogUtil.logPath(fileFullPath) + "], [" + (confirmation != null)
                + "]");
        init(context, fileFullPath, confirmation, password, false, 0);
    }

    /**
     * @brief 지정된 context로 Spen SDoc 문서를 Open합니다.
     *
     * @param context 응용 프로그램의 Context
     * @param fileFullPath Spen SDoc 문서의 절대 경로
     * @param confirmation 잠긴 문서를 열 때의 확인 값
     * @param password 잠긴 문서의 비밀번호
     * @param restoreUnsavedData 저장되지 않은 데이터의 복원 여부
     *
     * @exception SpenSDocInvalidPasswordException 잠긴 문서를 확인 없이 또는 잘못된 비밀번호로 Open하려는 경우
     * @exception SpenSDocUnsupportedFileException SDoc 파일 형식이 아닌 경우
     * @exception SpenSDocUnsupportedVersionException 지원하지 않는 SDoc 버전인 경우
     * @exception IOException 파일 입출력에 실패한 경우
     */
    public SpenSDoc(Context context, String fileFullPath, String confirmation, String password,
            boolean restoreUnsavedData) throws SpenSDocInvalidPasswordException, SpenSDocUnsupportedFileException,
            SpenSDocUnsupportedVersionException, IOException {
        Log.d(TAG, "SpenSDoc3() - fileFullPath = [" + LogUtil.logPath(fileFullPath) + "], [" + (confirmation != null)
                + "], restoreUnsavedData = [" + restoreUnsavedData + "]");
        init(context, fileFullPath, confirmation, password, restoreUnsavedData, 0);
    }

    /**
     * @brief 지정된 context로 Spen SDoc 문서를 주어진 모드로 Open합니다.
     *
     * @param context 응용 프로그램의 Context
     * @param fileFullPath Spen SDoc 문서의 절대 경로
     * @param confirmation 잠긴 문서를 열 때의 확인 값
     * @param password 잠긴 문서의 비밀번호
     * @param mode Open 모드
     *
     * @exception SpenSDocInvalidPasswordException 잠긴 문서를 확인 없이 또는 잘못된 비밀번호로 Open하려는 경우
     * @exception SpenSDocUnsupportedFileException SDoc 파일 형식이 아닌 경우
     * @exception SpenSDocUnsupportedVersionException 지원하지 않는 SDoc 버전인 경우
     * @exception IOException 파일 입출력에 실패한 경우
     */
    public SpenSDoc(Context context, String fileFullPath, String confirmation, String password, int mode)
            throws SpenSDocInvalidPasswordException, SpenSDocUnsupportedFileException,
            SpenSDocUnsupportedVersionException, IOException {
        Log.d(TAG, "SpenSDoc4() - fileFullPath = [" + LogUtil.logPath(fileFullPath) + "], [" + (confirmation != null)
                + "], mode = [" + mode + "]");
        init(context, fileFullPath, confirmation, password, false, mode);
    }

    /**
     * @brief 잠금 확인을 마친 것으로 보고 Spen SDoc 문서를 주어진 모드로 Open합니다.
     *
     * @param context 응용 프로그램의 Context
     * @param fileFullPath Spen SDoc 문서의 절대 경로
     * @param confirmation 잠긴 문서의 비밀번호로 사용되는 값
     * @param mode Open 모드
     *
     * @exception SpenSDocInvalidPasswordException 잠긴 문서를 잘못된 비밀번호로 Open하려는 경우
     * @exception SpenSDocUnsupportedFileException SDoc 파일 형식이 아닌 경우
     * @exception SpenSDocUnsupportedVersionException 지원하지 않는 SDoc 버전인 경우
     * @exception IOException 파일 입출력에 실패한 경우
     */
    public SpenSDoc(Context context, String fileFullPath, String confirmation, int mode)
            throws SpenSDocInvalidPasswordException, SpenSDocUnsupportedFileException,
            SpenSDocUnsupportedVersionException, IOException {
        Log.d(TAG, "SpenSDoc5() - fileFullPath = [" + LogUtil.logPath(fileFullPath) + "], mode = [" + mode + "]");
        // Confirmation is forced to the lock string here, so a locked file never fails for lack of
        // confirmation. The caller's confirmation argument becomes the password used for
        // decryption.
        init(context, fileFullPath, EXTRA_VALUE_LOCK_CONFIRMED, confirmation, false, mode);
    }

    @SuppressWarnings("unused")
    private SpenSDoc() {
    }

    @SuppressWarnings("unused")
    private SpenSDoc(Context context) {
        Log.d(TAG, "SpenSDoc1()");
    }

    /**
     * Shared open path for every public constructor. mTempDirPath must be set before preConstruct
     * because checkTempDirectory reads it. postConstruct must run before the error check, so the
     * decrypted copy is deleted whether or not the native open succeeded.
     */
    private void init(Context context, String fileFullPath, String confirmation, String password,
            boolean restoreUnsavedData, int openType) throws SpenSDocInvalidPasswordException,
            SpenSDocUnsupportedFileException, SpenSDocUnsupportedVersionException, IOException {
        Log.d(TAG, "init() - fileFullPath = [" + LogUtil.logPath(fileFullPath) + "], [" + (confirmation != null)
                + "], mode = [" + openType + "]");
        mTempDirPath = context.getFilesDir().getAbsolutePath() + SDOC_TEMP_PATH;
        preConstruct(fileFullPath, confirmation, password);
        // An encrypted file is opened from its decrypted copy. Otherwise the given path is opened
        // directly, including a path that does not exist yet.
        String file = (mTempFilePath != null) ? mTempFilePath : fileFullPath;
        mHandle = SDoc_init(context.getFilesDir().getAbsolutePath(), file, restoreUnsavedData, openType);
        postConstruct();
        // Native errors map to exceptions: 13 to unsupported file, 12 to unsupported version, 11
        // to IOException, 19 to already closed. Any other code goes to SpenError.
        if (mHandle == -1) {
            switch (SpenError.getError()) {
            case 13:
                throw new SpenSDocUnsupportedFileException("E_UNSUPPORTED_TYPE : It does not correspond to "
                        + "the SDoc file format");
            case 12:
                throw new SpenSDocUnsupportedVersionException("E_UNSUPPORTED_VERSION : It can not " + "support SDoc version");
            case 11:
                throw new IOException();
            case 19:
                throw new SpenAlreadyClosedException("SpenSDoc(" + this + ") is already closed");
            default:
                SpenError.ThrowUncheckedException(SpenError.getError());
                break;
            }
        }
    }

    /**
     * Inspects an existing file's end tag before the native open. It throws
     * SpenSDocInvalidPasswordException in four cases: a locked file without the confirmation
     * string, an encrypted one with a null or empty password, a decryption with no output file, or
     * an output that fails to parse. A missing file is treated as a new document and passes
     * without checks.
     */
    private void preConstruct(String fileFullPath, String confirmation, String password)
            throws SpenSDocInvalidPasswordException, SpenSDocUnsupportedFileException,
            SpenSDocUnsupportedVersionException, IOException {
        Log.d(TAG, "preConstruct()");
        File file = new File(fileFullPath);
        if (!file.exists()) {
            Log.d(TAG, "preConstruct() - new");
            return;
        }

        int fileType = UNLOCKED_SDOC;
        EndTagUtil endTagUtil = new EndTagUtil(null);
        endTagUtil.parse(fileFullPath, true);
        Log.d(TAG, "preConstruct() - ct = " + endTagUtil.getCreatedTime() + ", mt = " + endTagUtil.getModifiedTime());
        fileType = endTagUtil.getDocumentType();

        if (fileType == LOCKED_SDOC) {
            Log.d(TAG, "preConstruct() - Locked file [" + endTagUtil.getDocumentType() + "], ["
                    + endTagUtil.getCurrentFormatVersion() + "], [" + endTagUtil.isEncrypted() + "]");
            // A locked but unencrypted file needs only the confirmation string; no password is
            // checked for it.
            if (confirmation == null || !confirmation.equals(EXTRA_VALUE_LOCK_CONFIRMED)) {
                throw new SpenSDocInvalidPasswordException("preConstruct() - open locked file without confirmation");
            }
            if (endTagUtil.isEncrypted()) {
                if (password == null || password.isEmpty()) {
                    throw new SpenSDocInvalidPasswordException("preConstruct() - open locked file with no password");
                }
                checkTempDirectory();

                // 복호화한 문서는 임시 디렉터리에 따로 만들어 연다
                int nameStart = fileFullPath.lastIndexOf("/");
                int nameEnd = fileFullPath.lastIndexOf(".");
                if (nameEnd <= nameStart) {
                    nameEnd = fileFullPath.length();
                }
                mTempFilePath = mTempDirPath
                        + fileFullPath.substring(nameStart, nameEnd)
                        + "_" + System.currentTimeMillis() + ".tmp";
                // mTempFilePath keeps the source's base name. For /x/note.sdoc at a clock of 1234
                // it is mTempDirPath + "/note_1234.tmp": the substring keeps the leading slash and
                // drops the extension.
                LockUtil.decrypt(fileFullPath, mTempFilePath, password);
                file = new File(mTempFilePath);
                // A wrong password shows up only afterward, either as a missing output file here
                // or as output that fails to parse below.
                if (!file.exists()) {
                    throw new SpenSDocInvalidPasswordException("preConstruct() - fail to unlock file");
                }

                EndTagUtil decryptedTagUtil = new EndTagUtil(null);
                try {
                    decryptedTagUtil.parse(mTempFilePath, true);
                } catch (SpenSDocUnsupportedFileException e) {
                    if (!file.delete()) {
                        Log.d(TAG, "preConstruct() - fail to delete temporary file.");
                    }
                    throw new SpenSDocInvalidPasswordException("preConstruct() - decrypt fail. ["
                            + endTagUtil.getCurrentFormatVersion() + "]");
                } catch (Exception e) {
                    postConstruct();
                    throw e;
                }
            }
        } else {
            Log.d(TAG, "preConstruct() - normal");
        }
    }

    /**
     * Deletes the decrypted copy once SDoc_init has read it and clears the path, so the copy does
     * not outlive the open call. A failed delete is only logged.
     */
    private void postConstruct() {
        if (mTempFilePath != null) {
            File file = new File(mTempFilePath);
            if (file.exists()) {
                if (!file.delete()) {
                    Log.d(TAG, "load() - fail to delete temporary file.");
                }
            }
            mTempFilePath = null;
        }
    }

    /**
     * Synchronized on this instance. Creates mTempDirPath if it is absent and throws IOException
     * if that fails.
     */
    private synchronized void checkTempDirectory() throws IOException {
        File tempDir = new File(mTempDirPath);
        if (!tempDir.exists() && !tempDir.mkdir()) {
            Log.e(TAG, "Fail to create temp directory.");
            throw new IOException("Fail to create temp directory.");
        }
    }

    /**
     * Releases the native document only if it was never closed or discarded. mHandle is reset
     * after super.finalize returns.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if (mHandle != -1) {
                SDoc_finalize(mHandle);
            }
        } finally {
            super.finalize();
        }
        mHandle = -1;
    }

    /**
     * @brief Open 된 Spen SDoc 문서를 저장하지 않고 Close합니다.
     *
     * @exception IOException 파일 입출력에 실패한 경우
     * @exception SpenAlreadyClosedException 문서가 이미 Close된 경우
     */
    public void close() throws IOException {
        // An instance whose handle is already -1 returns without error. On native failure the
        // exception is thrown before mHandle is reset, so the handle is kept.
        if (mHandle != -1) {
            if (!SDoc_close(mHandle, false)) {
                switch (SpenError.getError()) {
                case 11:
                    throw new IOException();
                case 19:
                    throw new SpenAlreadyClosedException("SpenSDoc(" + this + ") is already closed.");
                default:
                    SpenError.ThrowUncheckedException(SpenError.getError());
                }
            }
            mHandle = -1;
        }
    }

    /**
     * @brief Spen SDoc 문서를 Close합니다. saveChanges가 true이면 닫기 전에 변경사항을 저장합니다.
     *
     * @param saveChanges 변경사항을 저장하려면 true, 그렇지 않으면 false
     * @exception IOException 파일 입출력에 실패한 경우
     * @exception SpenAlreadyClosedException 문서가 이미 Close된 경우
     */
    public void close(boolean saveChanges) throws IOException {
        // Same as close() but passes saveChanges to SDoc_close. Error 19 is mapped by
        // throwUncheckedException rather than by this switch.
        if (mHandle != -1) {
            if (!SDoc_close(mHandle, saveChanges)) {
                int error = SpenError.getError();
                switch (error) {
                case 11:
                    throw new IOException();
                default:
                    throwUncheckedException(error);
                }
            }
            mHandle = -1;
        }
    }

    /**
     * @brief SDoc 문서가 닫혀있는지 확인합니다.
     *
     * @return 닫혀 있으면 true, 그렇지 않으면 false
     */
    public boolean isClosed() {
        // The handle is passed even when it is -1, and the native side decides what that returns.
        return SDoc_isClosed(mHandle);
    }

    /**
     * @brief 지정된 Spen SDoc 문서를 저장하지 않고 파기합니다.
     *
     * @exception IOException 파일 입출력에 실패한 경우
     */
    public void discard() throws IOException {
        // The handle is cleared only after the native discard succeeds. A handle of -1 makes this
        // a no-op.
        if (mHandle != -1) {
            if (!SDoc_discard(mHandle)) {
                int error = SpenError.getError();
                switch (error) {
                case 11:
                    throw new IOException();
                default:
                    throwUncheckedException(error);
                }
            }
            mHandle = -1;
        }
    }

    /**
     * @brief 문서의 파기를 예약하거나 예약을 해제합니다.
     *
     * @param isReserve 파기를 예약하려면 true, 해제하려면 false
     */
    public void reserveDiscard(boolean isReserve) {
        // Unlike close and discard, this does not check mHandle first. Any native failure is
        // reported through throwUncheckedException.
        if (!SDoc_reserveDiscard(mHandle, isReserve)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief Spen SDoc 문서를 다시 읽습니다.
     *
     * @exception IOException 파일 입출력에 실패한 경우
     */
    public void reload() throws IOException {
        if (!SDoc_reload(mHandle)) {
            int error = SpenError.getError();
            switch (error) {
            case 11:
                throw new IOException();
            default:
                throwUncheckedException(error);
            }
        }
    }

    /**
     * @brief 문서의 제목을 반환합니다.
     *
     * @return 제목을 담은 {@link SpenContentText}
     */
    public SpenContentText getTitle() {
        return SDoc_getTitle(mHandle);
    }

    /**
     * @brief SDoc의 즐겨찾기를 설정합니다.
     *
     * @param favorite true이면 즐겨찾기로 표시하고 false이면 표시를 해제합니다.
     */
    public void setFavorite(boolean favorite) {
        if (!SDoc_setFavorite(mHandle, favorite)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief SDoc에 즐겨찾기가 설정되어 있는지를 확인합니다.
     *
     * @return 즐겨찾기가 설정되어 있으면 true
     */
    public boolean isFavorite() {
        return SDoc_isFavorite(mHandle);
    }

    /**
     * @brief SDoc 문서의 선택 범위를 설정합니다.
     *
     * @param start 선택 범위의 시작 지점
     * @param end 선택 범위의 마지막 지점
     */
    public void selectRegion(SpenSDoc$CursorInfo start, SpenSDoc$CursorInfo end) {
        // Both ends are required. SpenError code 7 is raised for a null end before the native
        // call.
        if (start == null || end == null) {
            SpenError.ThrowUncheckedException(7);
        }
        if (!SDoc_SelectRegion(mHandle, start, end)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief SDoc 문서 내에서 선택된 범위의 시작 지점을 가져옵니다.
     *
     * @return 선택 범위의 시작 지점
     */
    public SpenSDoc$CursorInfo getSelectedRegionBegin() {
        return SDoc_getSelectedRegionBegin(mHandle);
    }

    /**
     * @brief SDoc 문서 내에서 선택된 범위의 끝 지점을 가져옵니다.
     *
     * @return 선택 범위의 끝 지점
     */
    public SpenSDoc$CursorInfo getSelectedRegionEnd() {
        return SDoc_getSelectedRegionEnd(mHandle);
    }

    /**
     * @brief SDoc 문서 내에서 선택된 범위가 있는지 확인합니다.
     *
     * @return 선택된 범위가 있다면 true, 그렇지 않다면 false
     */
    public boolean isSelected() {
        return SDoc_isSelected(mHandle);
    }

    /**
     * @brief 문서 내에서 커서 정보를 설정합니다.
     *
     * @param info 커서에 설정할 {@link SpenSDoc$CursorInfo}
     */
    public void setCursorPosition(SpenSDoc$CursorInfo info) {
        if (!SDoc_setCursorPosition(mHandle, info)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief 커서를 clear합니다.
     */
    public void clearCursorPosition() {
        if (!SDoc_clearCursorInfo(mHandle)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief selection을 clear합니다.
     */
    public void clearSelection() {
        if (!SDoc_clearSelection(mHandle)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief 문서 내에서의 커서 정보를 가져옵니다.
     *
     * @return 현재 커서 정보
     */
    public SpenSDoc$CursorInfo getCursorPosition() {
        return SDoc_getCursorPosition(mHandle);
    }

    /**
     * @brief SDoc의 캐시 경로를 가져옵니다.
     *
     * @return 캐시 경로
     */
    public String getCachePath() {
        return SDoc_getCachePath(mHandle);
    }

    /**
     * @brief SDoc 파일의 수정시간을 가져옵니다.
     *
     * @return 수정시간
     */
    public long getModifiedTime() {
        return SDoc_getModifiedTime(mHandle);
    }

    /**
     * @brief SDoc 파일의 생성시간을 가져옵니다.
     *
     * @return 생성시간
     */
    public long getCreatedTime() {
        return SDoc_getCreatedTime(mHandle);
    }

    private void addExtraZipFileList(ArrayList<String> list) {
    }

    private void clearExtraZipFileList() {
    }

    /**
     * @brief 문서의 타입을 설정합니다.
     *
     * @param type 설정할 문서 타입 값
     */
    public void setDocumentType(int type) {
        if (!SDoc_setDocumentType(mHandle, type)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief 문서 타입을 가져옵니다.
     *
     * @return 문서의 타입 값
     */
    public int getDocumentType() {
        return SDoc_getDocumentType(mHandle);
    }

    /**
     * @brief locking 상태인지 확인합니다.
     *
     * @return locking 상태이면 true
     */
    public boolean isLocked() {
        Log.d(TAG, "isLocked");
        return SDoc_isLocked(mHandle);
    }

    /**
     * @brief 문서의 locking을 설정합니다.
     */
    public void lock() {
        Log.d(TAG, "lock");
        if (!SDoc_lock(mHandle)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief 문서의 lock을 해제합니다.
     */
    public void unlock() {
        Log.d(TAG, "unlock");
        if (!SDoc_unlock(mHandle)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief SDoc의 끝에 content를 추가합니다.
     *
     * @param content SDoc에 추가될 content
     *
     * @throws SpenExceedImageLimitException Image 개수 제한을 초과한 경우
     * @throws SpenExceedTextLimitException Text 길이 제한을 초과한 경우
     */
    public void appendContent(SpenContentBase content) throws SpenExceedImageLimitException,
            SpenExceedTextLimitException {
        // Native error 20 becomes SpenExceedImageLimitException and 21 becomes
        // SpenExceedTextLimitException. Other codes, including 19, go through
        // throwUncheckedException.
        if (!SDoc_appendContent(mHandle, content)) {
            int err = SpenError.getError();
            if (err == 20) {
                throw new SpenExceedImageLimitException("Exceed image limit");
            } else if (err == 21) {
                throw new SpenExceedTextLimitException("Exceed text limit");
            } else {
                throwUncheckedException(SpenError.getError());
            }
        }
    }

    /**
     * @brief 원하는 위치에 content를 삽입합니다.
     *
     * @param content SDoc에 삽입될 {@link SpenContentBase}의 인스턴스
     * @param to 삽입될 위치의 인덱스
     *
     * @throws SpenExceedImageLimitException Image 개수 제한을 초과한 경우
     * @throws SpenExceedTextLimitException Text 길이 제한을 초과한 경우
     */
    public void insertContent(SpenContentBase content, int to) throws SpenExceedImageLimitException,
            SpenExceedTextLimitException {
        // Same error mapping as appendContent. The target index is passed on without a range check
        // here.
        if (!SDoc_insertContent(mHandle, content, to)) {
            int err = SpenError.getError();
            if (err == 20) {
                throw new SpenExceedImageLimitException("Exceed image limit");
            } else if (err == 21) {
                throw new SpenExceedTextLimitException("Exceed text limit");
            } else {
                throwUncheckedException(SpenError.getError());
            }
        }
    }

    /**
     * @brief SDoc에서 content를 삭제합니다.
     *
     * @param content SDoc에서 제거할 {@link SpenContentBase}의 인스턴스
     */
    public void removeContent(SpenContentBase content) {
        if (!SDoc_removeContent(mHandle, content)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief SDoc에서 모든 content를 제거합니다.
     */
    public void removeAllContent() {
        if (!SDoc_removeAllContent(mHandle)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief SDoc의 content 개수를 가져옵니다.
     *
     * @return content 개수
     */
    public int getContentCount() {
        return SDoc_getContentCount(mHandle);
    }

    /**
     * @brief index번째 content를 가져옵니다.
     *
     * @param index content의 인덱스
     * @return index번째 content
     */
    public SpenContentBase getContent(int index) {
        // A null result is always treated as failure and reported from SpenError's last error, so
        // callers never receive null.
        SpenContentBase tmp = SDoc_getContent(mHandle, index);
        if (tmp == null) {
            throwUncheckedException(SpenError.getError());
        }
        return tmp;
    }

    /**
     * @brief SDoc의 content 목록을 가져옵니다.
     *
     * @return content 목록
     */
    public ArrayList<SpenContentBase> getContentList() {
        // Only a null list counts as failure; an empty list is returned as is.
        ArrayList<SpenContentBase> tmp = SDoc_getContentList(mHandle);
        if (tmp == null) {
            throwUncheckedException(SpenError.getError());
        }
        return tmp;
    }

    /**
     * @brief content 이벤트 리스너를 등록합니다.
     *
     * @param requiredEventType 이벤트 타입
     * @param listener {@link SpenSDoc$ContentEventListener} 인스턴스
     */
    public void registContentListener(int requiredEventType, SpenSDoc$ContentEventListener listener) {
        if (!SDoc_registContentEventListener(mHandle, requiredEventType, listener)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief 지정된 이벤트 타입의 content 이벤트 리스너 등록을 해제합니다.
     *
     * @param eventType 해제할 이벤트 타입
     */
    public void unregistContentListener(int eventType) {
        if (!SDoc_unregistContentEventListener(mHandle, eventType)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief ContentTextChangedListener를 설정합니다.
     *
     * @param listener {@link SpenSDoc$ContentTextChangedListener} 인스턴스
     */
    public void setContentTextChangedListener(SpenSDoc$ContentTextChangedListener listener) {
        if (!SDoc_setContentTextChangedListener(mHandle, listener)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief content의 인덱스를 반환합니다.
     *
     * @param content 인덱스를 얻고자 하는 content
     * @return content의 인덱스 (content가 null이면 -2)
     */
    public int getContentIndex(SpenContentBase content) {
        // -2 marks a null argument and is returned without a native call.
        int result = -2;
        if (content == null) {
            Log.i(TAG, "content is null");
        } else {
            result = SDoc_getContentIndex(mHandle, content);
        }
        return result;
    }

    /**
     * @brief content가 변경되었는지 반환합니다.
     *
     * @return 변경된 내용이 있으면 true
     */
    public boolean isContentChanged() {
        return SDoc_isContentChanged(mHandle);
    }

    /**
     * @brief 응용 프로그램에 의해 content가 변경되었는지 반환합니다.
     *
     * @return 변경된 내용이 있으면 true
     */
    public boolean isContentChangedByApp() {
        return SDoc_isContentChangedByApp(mHandle);
    }

    /**
     * @brief 변경 여부 플래그를 초기화합니다.
     *
     * @return 초기화에 성공하면 true
     */
    public boolean clearChangedFlag() {
        // Returns the native result directly; failure is not turned into an exception.
        return SDoc_clearChangedFlag(mHandle);
    }

    /**
     * @brief SDoc에 삽입될 thumbnail의 최대 개수를 설정합니다.
     *
     * @param maxcount thumbnail의 최대 개수
     */
    public void setThumbnailMaxCount(int maxcount) {
        if (!SDoc_setThumbnailMaxCount(mHandle, maxcount)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief SDoc에 삽입될 thumbnail의 최대 개수를 가져옵니다.
     */
    public int getThumbnailMaxCount() {
        return SDoc_getThumbnailMaxCount(mHandle);
    }

    /**
     * @brief SDoc에 등록된 thumbnail의 개수를 가져옵니다.
     *
     * @return thumbnail 개수
     */
    public int getThumbnailCount() {
        return SDoc_getThumbnailCount(mHandle);
    }

    /**
     * @brief SDoc에 삽입될 최대 text 개수를 설정합니다.
     *
     * @param maxcount 최대 text 개수
     */
    public void setTextMaxCount(int maxcount) {
        if (!SDoc_setTextMaxCount(mHandle, maxcount)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief SDoc에 설정된 최대 text 개수를 반환합니다.
     *
     * @return 최대 text 개수
     */
    public int getTextMaxCount() {
        return SDoc_getTextMaxCount(mHandle);
    }

    /**
     * @brief 문서를 연 Open 모드를 반환합니다.
     *
     * @return Open 모드
     */
    public int getMode() {
        return SDoc_getMode(mHandle);
    }

    /**
     * A native result of -1 means failure, with error 11 becoming IOException. Any other value,
     * including 0, is returned to the caller.
     */
    public int bindFile(String file) throws IOException {
        int result = SDoc_bindFile1(mHandle, file);
        boolean tmp = result == -1 ? true : false;
        if (tmp) {
            int error = SpenError.getError();
            switch (error) {
            case 11:
                throw new IOException();
            default:
                throwUncheckedException(error);
            }
        }
        return result;
    }

    /**
     * This overload declares no checked exception, so every failure, error 11 included, goes
     * through throwUncheckedException.
     */
    public int bindFile(int fd) {
        int result = SDoc_bindFile2(mHandle, fd);
        if (result == -1) {
            throwUncheckedException(SpenError.getError());
        }
        return result;
    }

    public void releaseFile(String file) throws IOException {
        if (!SDoc_releaseFile1(mHandle, file)) {
            int error = SpenError.getError();
            switch (error) {
            case 11:
                throw new IOException();
            default:
                throwUncheckedException(error);
            }
        }
    }

    public void releaseFile(int fd) {
        if (!SDoc_releaseFile2(mHandle, fd)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public void clearAllBoundFiles() {
        if (!SDoc_clearAllBoundFiles(mHandle)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * A null path is treated as failure, so callers never receive null.
     */
    public String getBoundFilePath(int fd) {
        String result = SDoc_getBoundFilePath(mHandle, fd);
        if (result == null) {
            throwUncheckedException(SpenError.getError());
        }
        return result;
    }

    public long getBoundFilesSize() {
        return SDoc_getBoundFilesSize(mHandle);
    }

    /**
     * @brief 문서를 열었던 경로에 저장합니다.
     *
     * @exception IOException 파일 입출력에 실패한 경우
     */
    public void quickSave() throws IOException {
        if (!SDoc_quickSave(mHandle)) {
            int error = SpenError.getError();
            switch (error) {
            case 11:
                throw new IOException();
            default:
                throwUncheckedException(error);
            }
        }
    }

    /**
     * @brief SDoc을 지정한 경로에 저장합니다. 잠긴 문서는 password로 암호화하여 저장합니다.
     *
     * @param fileFullPath 저장할 SDoc 파일의 Full 경로
     * @param password 잠긴 문서를 암호화할 비밀번호
     * @exception IOException 파일 입출력에 실패한 경우
     */
    public void save(String fileFullPath, String password) throws IOException {
        save(fileFullPath, password, false);
    }

    /**
     * @brief SDoc을 지정한 경로에 저장합니다. 잠긴 문서는 password로 암호화하여 저장합니다.
     *
     * @param fileFullPath 저장할 SDoc 파일의 Full 경로
     * @param password 잠긴 문서를 암호화할 비밀번호
     * @param saveUnsavedData 저장되지 않은 데이터의 저장 여부
     * @exception IOException 파일 입출력에 실패한 경우
     * @exception IllegalArgumentException 잠긴 문서인데 password가 null인 경우
     */
    public void save(String fileFullPath, String password, boolean saveUnsavedData) throws IOException {
        Log.d(TAG, "save2() - [" + LogUtil.logPath(fileFullPath) + "]");
        // Locked documents are saved to a temporary file beside the target, encrypted there, then
        // moved over the target. The target is therefore replaced only after encryption succeeds.
        if (SDoc_getDocumentType(mHandle) == LOCKED_SDOC) {
            // Only null is rejected; an empty password still reaches LockUtil.encrypt.
            if (password == null) {
                throw new IllegalArgumentException("save2() - invalid argument");
            }

            // The temp directory must exist or be creatable even though tempFile is not placed in
            // it.
            checkTempDirectory();

            // For /x/note.sdoc at a clock of 1234 this is /x/note.sdoc_1234.tmp, in the target's
            // own directory.
            String tempFile = fileFullPath + "_" + System.currentTimeMillis() + ".tmp";
            if (!SDoc_save2(mHandle, tempFile, saveUnsavedData)) {
                int error = SpenError.getError();
                switch (error) {
                case 11:
                    throw new IOException();
                default:
                    throwUncheckedException(error);
                }
            }
            // Any exception from encryption, checked or unchecked, becomes IOException after the
            // temporary file is removed.
            try {
                LockUtil.encrypt(tempFile, password);
            } catch (Exception e) {
                File file = new File(tempFile);
                if (file.exists()) {
                    deleteFile(file);
                }
                throw new IOException("save2() - Fail to lock file");
            }
            // The target is replaced only now. An existing target is moved aside first and deleted
            // afterwards.
            forceRenameTo(tempFile, fileFullPath);
        } else {
            // Unlocked documents are written straight to the target path with no temporary file.
            if (!SDoc_save2(mHandle, fileFullPath, saveUnsavedData)) {
                int error = SpenError.getError();
                switch (error) {
                case 11:
                    throw new IOException();
                default:
                    throwUncheckedException(error);
                }
            }
        }
    }

    /**
     * @brief 생성 시간과 수정 시간을 지정하여 SDoc을 저장합니다.
     *
     * @param fileFullPath 저장할 SDoc 파일의 Full 경로
     * @param password 잠긴 문서를 암호화할 비밀번호
     * @param createdTimesec 생성 시간
     * @param modifiedTimesec 수정 시간
     * @exception IOException 파일 입출력에 실패한 경우
     */
    public void save(String fileFullPath, String password, long createdTimesec, long modifiedTimesec)
            throws IOException {
        save(fileFullPath, password, false, createdTimesec, modifiedTimesec);
    }

    /**
     * @brief 생성 시간과 수정 시간을 지정하여 SDoc을 저장합니다. 잠긴 문서는 password로 암호화하여 저장합니다.
     *
     * @param fileFullPath 저장할 SDoc 파일의 Full 경로
     * @param password 잠긴 문서를 암호화할 비밀번호
     * @param saveUnsavedData 저장되지 않은 데이터의 저장 여부
     * @param createdTimesec 생성 시간
     * @param modifiedTimesec 수정 시간
     * @exception IOException 파일 입출력에 실패한 경우
     * @exception IllegalArgumentException 잠긴 문서인데 password가 null인 경우
     */
    public void save(String fileFullPath, String password, boolean saveUnsavedData, long createdTimesec,
            long modifiedTimesec) throws IOException {
        Log.d(TAG, "save4() - [" + LogUtil.logPath(fileFullPath) + "]");
        // Same flow as the three-argument save, with the given created and modified times passed
        // to SDoc_save4.
        if (SDoc_getDocumentType(mHandle) == LOCKED_SDOC) {
            if (password == null) {
                throw new IllegalArgumentException("save4() - invalid argument");
            }

            checkTempDirectory();

            String tempFile = fileFullPath + "_" + System.currentTimeMillis() + ".tmp";
            if (!SDoc_save4(mHandle, tempFile, saveUnsavedData, createdTimesec, modifiedTimesec)) {
                int error = SpenError.getError();
                switch (error) {
                case 11:
                    throw new IOException();
                default:
                    throwUncheckedException(error);
                }
            }
            try {
                LockUtil.encrypt(tempFile, password);
            } catch (Exception e) {
                File file = new File(tempFile);
                if (file.exists()) {
                    deleteFile(file);
                }
                throw new IOException("save4() - Fail to lock file");
            }
            forceRenameTo(tempFile, fileFullPath);
        } else {
            if (!SDoc_save4(mHandle, fileFullPath, saveUnsavedData, createdTimesec, modifiedTimesec)) {
                int error = SpenError.getError();
                switch (error) {
                case 11:
                    throw new IOException();
                default:
                    throwUncheckedException(error);
                }
            }
        }
    }

    /**
     * @brief 생성 시간과 수정 시간을 지정하여 SDoc을 저장합니다. 저장이 취소되면 예외를 던집니다.
     *
     * @param fileFullPath 저장할 SDoc 파일의 Full 경로
     * @param password 잠긴 문서를 암호화할 비밀번호
     * @param saveUnsavedData 저장되지 않은 데이터의 저장 여부
     * @param createdTimesec 생성 시간
     * @param modifiedTimesec 수정 시간
     * @exception SpenSDocCancelException 저장이 취소된 경우
     * @exception IOException 파일 입출력에 실패한 경우
     */
    public void saveEx(String fileFullPath, String password, boolean saveUnsavedData, long createdTimesec,
            long modifiedTimesec) throws SpenSDocCancelException, IOException {
        Log.d(TAG, "saveEx() - [" + LogUtil.logPath(fileFullPath) + "]");
        // Same flow as save with times, but password is not checked for null here. Native error 22
        // becomes SpenSDocCancelException in both branches.
        if (SDoc_getDocumentType(mHandle) == LOCKED_SDOC) {
            checkTempDirectory();

            String tempFile = fileFullPath + "_" + System.currentTimeMillis() + ".tmp";
            if (!SDoc_save4(mHandle, tempFile, saveUnsavedData, createdTimesec, modifiedTimesec)) {
                int error = SpenError.getError();
                switch (error) {
                case 11:
                    throw new IOException();
                case 22:
                    throw new SpenSDocCancelException("Save cancel.");
                default:
                    throwUncheckedException(error);
                }
            }
            try {
                LockUtil.encrypt(tempFile, password);
            } catch (Exception e) {
                File file = new File(tempFile);
                if (file.exists()) {
                    deleteFile(file);
                }
                throw new IOException("saveEx() - Fail to lock file");
            }
            forceRenameTo(tempFile, fileFullPath);
        } else {
            if (!SDoc_save4(mHandle, fileFullPath, saveUnsavedData, createdTimesec, modifiedTimesec)) {
                int error = SpenError.getError();
                switch (error) {
                case 11:
                    throw new IOException();
                case 22:
                    throw new SpenSDocCancelException("Save cancel.");
                default:
                    throwUncheckedException(error);
                }
            }
        }
    }

    /**
     * @brief 진행 중인 저장을 중단합니다.
     */
    public void stopSave() {
        if (!SDoc_stopSave(mHandle)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public void backupContentList(ArrayList<SpenContentBase> contentList, String filePath) throws IOException {
        // Native error 11 becomes IOException; every other failure goes through
        // throwUncheckedException.
        if (!SDoc_backupContentList(mHandle, contentList, filePath)) {
            int error = SpenError.getError();
            switch (error) {
            case 11:
                throw new IOException();
            default:
                throwUncheckedException(error);
            }
        }
    }

    public ArrayList<SpenContentBase> restoreContentList(String filePath) throws IOException {
        ArrayList<SpenContentBase> contentList = SDoc_restoreContentList(mHandle, filePath);
        // A null list is treated as failure, so a successful restore never returns null.
        if (contentList == null) {
            int error = SpenError.getError();
            switch (error) {
            case 11:
                throw new IOException();
            default:
                throwUncheckedException(error);
            }
        }
        return contentList;
    }

    /**
     * @brief extradata에 integer값을 설정함. @param key extradata의 이름 @param value extradata에 저장 될 값
     *
     */
    public void setExtraDataInt(String key, int value) {
        if (!SDoc_setExtraDataInt(mHandle, key, value)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief extradata에 String값을 설정함. @param key extradata의 이름 @param value extradata에 저장 될 값
     *
     */
    public void setExtraDataString(String key, String value) {
        if (!SDoc_setExtraDataString(mHandle, key, value)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief extradata에 byte array값을 설정함. @param key extradata의 이름 @param value extradata에 저장 될 값
     *
     */
    public void setExtraDataByteArray(String key, byte[] value) {
        // A null value is passed with length 0; otherwise the full array length is sent.
        if (value != null) {
            if (!SDoc_setExtraDataByteArray(mHandle, key, value, value.length)) {
                throwUncheckedException(SpenError.getError());
            }
        } else {
            if (!SDoc_setExtraDataByteArray(mHandle, key, value, 0)) {
                throwUncheckedException(SpenError.getError());
            }
        }
    }

    /**
     * @brief extradata의 integer값을 가져옴. @param key extradata의 이름 @return extradata의 integer값
     *
     */
    public int getExtraDataInt(String key) {
        return SDoc_getExtraDataInt(mHandle, key);
    }

    /**
     * @brief extradata의 String값을 가져옴. @param key extradata의 이름 @return extradata의 String값
     *
     */
    public String getExtraDataString(String key) {
        return SDoc_getExtraDataString(mHandle, key);
    }

    /**
     * @brief extradata의 byte array값을 가져옴. @param key extradata의 이름 @return extradata의 byte array값
     *
     */
    public byte[] getExtraDataByteArray(String key) {
        return SDoc_getExtraDataByteArray(mHandle, key);
    }

    /**
     * @brief 일치하는 extradata가 있는지 여부를 검사함. @param key extradata의 이름 @return extradata에 key가 있는지 여부
     *
     */
    public boolean hasExtraDataInt(String key) {
        return SDoc_hasExtraDataInt(mHandle, key);
    }

    /**
     * @brief 일치하는 extradata가 있는지 여부를 검사함. @param key extradata의 이름 @return extradata에 key가 있는지 여부
     *
     */
    public boolean hasExtraDataString(String key) {
        return SDoc_hasExtraDataString(mHandle, key);
    }

    /**
     * @brief 일치하는 extradata가 있는지 여부를 검사함. @param key extradata의 이름 @return extradata에 key가 있는지 여부
     *
     */
    public boolean hasExtraDataByteArray(String key) {
        return SDoc_hasExtraDataByteArray(mHandle, key);
    }

    /**
     * @brief extradata의 integer값을 지움. @param key extradata의 이름
     *
     */
    public void removeExtraDataInt(String key) {
        if (!SDoc_removeExtraDataInt(mHandle, key)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief extradata의 String값을 지움. @param key extradata의 이름
     *
     */
    public void removeExtraDataString(String key) {
        if (!SDoc_removeExtraDataString(mHandle, key)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief extradata의 byte array값을 지움. @param key extradata의 이름
     *
     */
    public void removeExtraDataByteArray(String key) {
        if (!SDoc_removeExtraDataByteArray(mHandle, key)) {
            throwUncheckedException(SpenError.getError());
        }

    }

    /**
     * @brief sdoc에 searchData를 설정합니다.
     *
     * @param metaDatas 설정할 searchData 목록
     */
    public void setSearchData(ArrayList<SpenSDoc$SearchData> metaDatas) {
        if (!SDoc_setSearchData(mHandle, metaDatas)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief sdoc의 searchData를 가져옵니다. @return ArrayList<SearchData>
     */
    public ArrayList<SpenSDoc$SearchData> getSearchData() {
        return SDoc_getSearchData(mHandle);
    }

    /**
     * @brief 지정한 경로에 대한 searchData를 설정합니다.
     *
     * @param filePath searchData를 설정할 경로
     * @param metaDatas 설정할 searchData 목록
     */
    public void setSearchData(String filePath, ArrayList<SpenSDoc$SearchData> metaDatas) {
        if (!SDoc_setSearchData2(mHandle, filePath, metaDatas)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief 지정한 경로에 대한 searchData를 가져옵니다. @return ArrayList<SearchData>
     */
    public ArrayList<SpenSDoc$SearchData> getSearchData(String filePath) {
        return SDoc_getSearchData2(mHandle, filePath);
    }

    /**
     * @brief sdoc에 ReminderData를 설정합니다. @param metaDatas ArrayList<ReminderData>
     */
    public void setReminderData(ArrayList<SpenSDoc$ReminderData> metaDatas) {
        if (!SDoc_setReminderData(mHandle, metaDatas)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @brief sdoc의 ReminderData를 가져옵니다. @return ArrayList<ReminderData>
     */
    public ArrayList<SpenSDoc$ReminderData> getReminderData() {
        return SDoc_getReminderData(mHandle);
    }

    /**
     * @brief 현재 SDoc 안에서 다른 Voice와 겹치지 않는 새로운 Voice 이름을 반환합니다.
     *
     * @param filename 기준이 되는 파일명
     *
     * @return 새로운 Voice 이름
     */
    public String getNewVoiceName(String filename) {
        // A null name is always treated as failure, so callers never receive null.
        String voicename = SDoc_getNewVoiceName(mHandle, filename);
        if (voicename == null) {
            throwUncheckedException(SpenError.getError());
        }
        return voicename;
    }

    public boolean findVoiceName(String filename) {
        return SDoc_findVoiceName(mHandle, filename);
    }

    public int getTextLength() {
        return SDoc_getTextLength(mHandle);
    }

    public boolean isTransaction() {
        return SDoc_isTransaction(mHandle);
    }

    /**
     * The transaction calls return the native result directly and never throw here.
     */
    public boolean beginTransaction() {
        return SDoc_beginTransaction(mHandle);
    }

    public boolean endTransaction() {
        return SDoc_endTransaction(mHandle);
    }

    public boolean isSaving() {
        return SDoc_isSaving(mHandle);
    }

    public void removeEmptyContentHandwriting() {
        if (!SDoc_removeEmptyContentHandwriting(mHandle)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Returns -1 when no native document is held.
     */
    public int getHandle() {
        return mHandle;
    }

    /**
     * Error 19 is mapped here so the exception message names this instance. All other codes are
     * raised by SpenError.
     */
    private void throwUncheckedException(int err) {
        if (err == 19) {
            throw new SpenAlreadyClosedException("SpenSDoc(" + this + ") is already closed");
        } else {
            SpenError.ThrowUncheckedException(err);
        }
    }

    /**
     * Deletes a file or directory tree depth-first, because File.delete fails on a non-empty
     * directory. A null listFiles result skips the children, and the later delete then throws. Any
     * failed delete throws IOException naming the path.
     */
    private static void deleteFile(File file) throws IOException {
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles != null) {
                for (File child : childFiles) {
                    deleteFile(child);
                }
            }
        }
        if (!file.delete()) {
            throw new IOException("Fail to delete [" + LogUtil.logPath(file.getPath()) + "]");
        }
    }

    /**
     * Moves srcPath onto destPath, replacing any existing file. Null arguments are logged and
     * ignored without an exception, and equal paths do nothing.
     */
    private static void forceRenameTo(String srcPath, String destPath) throws IOException {
        if (srcPath == null || destPath == null) {
            Log.e(TAG, "forceRenameTo() - Invalid argument.");
            return;
        }

        if (srcPath.equals(destPath)) {
            Log.i(TAG, "forceRenameTo() - cur path is same as new path. [" + LogUtil.logPath(srcPath) + "]");
            return;
        }

        File src = new File(srcPath);
        if (!src.exists()) {
            throw new IOException("forceRenameTo() - Fail to get current path File. [" + LogUtil.logPath(srcPath) + "]");
        }

        // 기존 대상 파일은 임시 이름으로 옮겨 두었다가 교체가 끝나면 지운다
        String tempFileName = destPath + "_" + System.currentTimeMillis() + ".tmp";
        File temp = new File(tempFileName);

        File dest = new File(destPath);
        // The old target is moved aside first because File.renameTo may fail when the destination
        // already exists.
        if (dest.exists()) {
            if (!dest.renameTo(temp)) {
                throw new IOException("forceRenameTo() - Cannot rename origin dest file [" + LogUtil.logPath(destPath)
                        + "] to [" + LogUtil.logPath(tempFileName) + "]");
            }
        }

        if (!src.renameTo(dest)) {
            throw new IOException("forceRenameTo() - Cannot rename temp file [" + LogUtil.logPath(srcPath) + "] to ["
                    + LogUtil.logPath(destPath) + "]");
        }

        // The old target is deleted only after the new file is in place at destPath.
        if (temp.exists()) {
            deleteFile(temp);
        }
    }

    /**
     * Returns a native handle, or -1 on failure with the cause read through SpenError.getError().
     * isForceOpen receives restoreUnsavedData.
     */
    private native int SDoc_init(String dataDir, String mFilePath, boolean isForceOpen, int openType);

    private native void SDoc_finalize(int sdocHandle);

    /**
     * 문서를 닫습니다. isSave가 true이면 닫기 전에 저장합니다.
     */
    private native boolean SDoc_close(int sdocHandle, boolean isSave);

    private native boolean SDoc_isClosed(int sdocHandle);

    /**
     * discard the sdoc
     */
    private native boolean SDoc_discard(int sdocHandle);

    private native boolean SDoc_reserveDiscard(int sdocHandle, boolean isReserve);

    /**
     * reload the sdoc
     */
    private native boolean SDoc_reload(int sdocHandle);

    /**
     * 제목 얻다
     */
    private native SpenContentText SDoc_getTitle(int sdocHandle);

    /**
     * get sdoc cache file path
     */
    private native String SDoc_getCachePath(int sdocHandle);

    /**
     * regionStart, regionEnd 값으로 선택된 범위를 설정합니다.
     */
    private native boolean SDoc_SelectRegion(int sdocHandle, SpenSDoc$CursorInfo regionStart,
            SpenSDoc$CursorInfo regionEnd);

    /**
     * sdoc의 즐겨찾기 설정 함수
     */
    private native boolean SDoc_setFavorite(int sdocHandle, boolean isFavorite);

    /**
     * sdoc의 즐겨찾기 설정 여부를 가져옵니다.
     */
    private native boolean SDoc_isFavorite(int sdocHandle);

    /**
     * 선택된 영역의 시작 지점을 가져옵니다.
     */
    private native SpenSDoc$CursorInfo SDoc_getSelectedRegionBegin(int sdocHandle);

    /**
     * 선택된 영역의 끝 지점을 가져옵니다.
     */
    private native SpenSDoc$CursorInfo SDoc_getSelectedRegionEnd(int sdocHandle);

    /**
     * 선택된 영역의 여부를 확인합니다.
     */
    private native boolean SDoc_isSelected(int sdocHandle);

    /**
     * 문서 내에서 커서 정보를 설정합니다.
     */
    private native boolean SDoc_setCursorPosition(int sdocHandle, SpenSDoc$CursorInfo cursor);

    /**
     * 커서 정보를 clear합니다.
     */
    private native boolean SDoc_clearCursorInfo(int sdocHandle);

    /**
     * selection을 clear합니다.
     */
    private native boolean SDoc_clearSelection(int sdocHandle);

    /**
     * 문서 내 커서의 정보를 받음
     */
    private native SpenSDoc$CursorInfo SDoc_getCursorPosition(int sdocHandle);

    /**
     * 수정시간을 return 합니다.
     */
    private native long SDoc_getModifiedTime(int sdocHandle);

    /**
     * 생성 시간 값을 return 받습니다.
     */
    private native long SDoc_getCreatedTime(int sdocHandle);

    /**
     * Document_type을 설정합니다.
     */
    private native boolean SDoc_setDocumentType(int sdocHandle, int type);

    /**
     * document type을 return 받습니다.
     */
    private native int SDoc_getDocumentType(int sdocHandle);

    /**
     * locking 여부를 반환합니다.
     */
    private native boolean SDoc_isLocked(int sdocHandle);

    /**
     * locks the document
     */
    private native boolean SDoc_lock(int sdocHandle);

    /**
     * unlocks the document
     */
    private native boolean SDoc_unlock(int sdocHandle);

    private native boolean SDoc_save1(int sdocHandle, String fileFullPath);

    /**
     * isForceSave receives saveUnsavedData from save.
     */
    private native boolean SDoc_save2(int sdocHandle, String fileFullPath, boolean isForceSave);

    private native boolean SDoc_save3(int sdocHandle, String fileFullPath, long createdTime, long modifiedTime);

    private native boolean SDoc_save4(int sdocHandle, String fileFullPath, boolean isForceSave, long createdTime,
            long modifiedTime);

    private native boolean SDoc_quickSave(int sdocHandle);

    /**
     * stop save
     */
    private native boolean SDoc_stopSave(int sdocHandle);

    private native boolean SDoc_backupContentList(int sdocHandle, ArrayList<SpenContentBase> contentList,
            String filePath);

    /**
     * load the content backup
     */
    private native ArrayList<SpenContentBase> SDoc_restoreContentList(int sdocHandle, String filePath);

    /**
     * Returns -1 on failure, which bindFile checks.
     */
    private native int SDoc_bindFile1(int sdocHandle, String path);

    private native int SDoc_bindFile2(int sdocHandle, int fd);

    private native boolean SDoc_releaseFile1(int sdocHandle, String path);

    private native boolean SDoc_releaseFile2(int sdocHandle, int fd);

    private native boolean SDoc_clearAllBoundFiles(int sdocHandle);

    private native String SDoc_getBoundFilePath(int sdocHandle, int index);

    private native long SDoc_getBoundFilesSize(int sdocHandle);

    /**
     * 설정contentlistener
     */
    private native boolean SDoc_registContentEventListener(int sdocHandle, int eventType,
            SpenSDoc$ContentEventListener listener);

    /**
     * 해제contentlistener
     */
    private native boolean SDoc_unregistContentEventListener(int sdocHandle, int eventType);

    /**
     * ContentTextChangedListener 설정.
     */
    private native boolean SDoc_setContentTextChangedListener(int sdocHandle,
            SpenSDoc$ContentTextChangedListener textChangeListener);

    /**
     * sdoc에 content를 삽입함.
     */
    private native boolean SDoc_appendContent(int sdocHandle, SpenContentBase content);

    /**
     * sdoc의 지정한 위치에 content를 삽입함.
     */
    private native boolean SDoc_insertContent(int sdocHandle, SpenContentBase content, int x);

    /**
     * sdoc에서 content를 삭제함.
     */
    private native boolean SDoc_removeContent(int sdocHandle, SpenContentBase content);

    /**
     * sdoc의 모든 content를 삭제함.
     */
    private native boolean SDoc_removeAllContent(int sdocHandle);

    /**
     * sdoc의 컨텐츠 갯수를 가져옴
     */
    private native int SDoc_getContentCount(int sdocHandle);

    /**
     * i번째 ContentBase 하나를 얻어옴
     */
    private native SpenContentBase SDoc_getContent(int sdocHandle, int idx);

    /**
     * sdoc의 contentbase list를 가져옴
     */
    private native ArrayList<SpenContentBase> SDoc_getContentList(int sdocHandle);

    /**
     * get the content index for input contentbase
     */
    private native int SDoc_getContentIndex(int sdocHandle, SpenContentBase contentbase);

    /**
     * content가 변경되었는지를 반환
     */
    private native boolean SDoc_isContentChanged(int sdocHandle);

    private native boolean SDoc_isContentChangedByApp(int sdocHandle);

    /**
     * content 변경 여부를 초기화함.
     */
    private native boolean SDoc_clearChangedFlag(int sdocHandle);

    /**
     * set the thumbnail max count
     */
    private native boolean SDoc_setThumbnailMaxCount(int sdocHandle, int x);

    /**
     * get the thumbnail max count
     */
    private native int SDoc_getThumbnailMaxCount(int sdocHandle);

    /**
     * 현재 sdoc에 등록된 thumbnail 개수를 가져옴
     */
    private native int SDoc_getThumbnailCount(int sdocHandle);

    /**
     * set the text max count
     */
    private native boolean SDoc_setTextMaxCount(int sdocHandle, int x);

    /**
     * get the text max count
     */
    private native int SDoc_getTextMaxCount(int sdocHandle);

    /**
     * get the open mode.
     */
    private native int SDoc_getMode(int sdocHandle);

    /**
     * sdoc의 extra data중 key에 대응되는 int 값을 return한다.
     */
    private native int SDoc_getExtraDataInt(int sdocHandle, String key);

    /**
     * sdoc의 extra data중 key에 대응되는 String 값을 return한다.
     */
    private native String SDoc_getExtraDataString(int sdocHandle, String key);

    /**
     * sdoc의 extra data중 key에 대응되는 byte array 값을 return한다.
     */
    private native byte[] SDoc_getExtraDataByteArray(int sdocHandle, String key);

    /**
     * sdoc의 extra data중 key에 대응되는 int를 set한다.
     */
    private native boolean SDoc_setExtraDataInt(int sdocHandle, String key, int val);

    /**
     * sdoc의 extra data중 key에 대응되는 string를 set한다.
     */
    private native boolean SDoc_setExtraDataString(int sdocHandle, String key, String val);

    /**
     * sdoc의 extra data중 key에 대응되는 byte array를 set한다.
     */
    private native boolean SDoc_setExtraDataByteArray(int sdocHandle, String key, byte[] val, int len);

    /**
     * sdoc의 extra data중 key에 대응되는 int가 있는지 여부를 반환한다.
     */
    private native boolean SDoc_hasExtraDataInt(int sdocHandle, String key);

    /**
     * sdoc의 extra data중 key에 대응되는 string 있는지 여부를 반환한다.
     */
    private native boolean SDoc_hasExtraDataString(int sdocHandle, String key);

    /**
     * sdoc의 extra data중 key에 대응되는 bytearray가 있는지 여부를 반환한다.
     */
    private native boolean SDoc_hasExtraDataByteArray(int sdocHandle, String key);

    /**
     * sdoc의 extra data중 key에 대응되는 int 값이 있다면, 삭제한다.
     */
    private native boolean SDoc_removeExtraDataInt(int sdocHandle, String key);

    /**
     * sdoc의 extra data중 key에 대응되는 String 값이 있다면, 삭제한다.
     */
    private native boolean SDoc_removeExtraDataString(int sdocHandle, String key);

    /**
     * sdoc의 extra data중 key에 대응되는 byte array 값이 있다면, 삭제한다.
     */
    private native boolean SDoc_removeExtraDataByteArray(int sdocHandle, String key);

    /**
     * sdoc에 searchdata set
     */
    private native boolean SDoc_setSearchData(int sdocHandle, ArrayList<SpenSDoc$SearchData> searchData);

    /**
     * sdoc의 searchdata get
     */
    private native ArrayList<SpenSDoc$SearchData> SDoc_getSearchData(int sdocHandle);

    /**
     * 지정한 경로에 대한 searchdata set
     */
    private native boolean SDoc_setSearchData2(int sdocHandle, String filePath,
            ArrayList<SpenSDoc$SearchData> searchData);

    /**
     * 지정한 경로에 대한 searchdata get
     */
    private native ArrayList<SpenSDoc$SearchData> SDoc_getSearchData2(int sdocHandle, String filePath);

    /**
     * sdoc에 reminder data set
     */
    private native boolean SDoc_setReminderData(int sdocHandle, ArrayList<SpenSDoc$ReminderData> reminderData);

    /**
     * sdoc의 reminder data get
     */
    private native ArrayList<SpenSDoc$ReminderData> SDoc_getReminderData(int sdocHandle);

    private native boolean SDoc_findVoiceName(int sdocHandle, String filename);

    /**
     * 기존에 SDoc 이 가진 voice 와 겹치지 않는 filename 을 return 합니다.
     */
    private native String SDoc_getNewVoiceName(int sdocHandle, String filename);

    private native int SDoc_getTextLength(int sdocHandle);

    private native boolean SDoc_isTransaction(int sdocHandle);

    private native boolean SDoc_beginTransaction(int sdocHandle);

    private native boolean SDoc_endTransaction(int sdocHandle);

    /**
     * SDoc이 저장 중인지 반환합니다.
     */
    private native boolean SDoc_isSaving(int sdocHandle);

    private native boolean SDoc_removeEmptyContentHandwriting(int sdocHandle);
}
