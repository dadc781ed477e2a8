/*
 * Reads and writes the binary end tag, a metadata trailer that either sits at the end of a
 * document container file or is kept as a standalone file in a cache directory. The trailer holds
 * the revision, times, title, favorite flag, encryption parameters, document type, reminders and
 * title spans, and ends with a backward size int followed by a fixed 25-character identifier.
 * Readers find the trailer by locating that identifier and stepping back by the size. Setters
 * update fields and mark the inherited change flag. writeFile, writeBytes and update all serialize
 * through the private writeBytes(RandomAccessFile) at mStartPosition, the offset that parse and
 * resetStartPosition record for later in-place updates.
 */
package com.samsung.android.sdk.composer.document.util;

import android.util.Log;

import com.samsung.android.sdk.composer.document.exception.SpenSDocUnsupportedFileException;
import com.samsung.android.sdk.composer.document.exception.SpenSDocUnsupportedVersionException;
import com.samsung.android.sdk.composer.document.textspan.SpenTextSpan;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * reads and writes the end tag block of a document file
 */
public class EndTagUtil extends ComponentUtil {

    // Property Flags
    private static final int PROPERTY_FLAG_LOCK     = 0x1;
    private static final int PROPERTY_FLAG_FAVORITE = 0x2;
    // Field Flags
    private static final int FIELD_FLAG_ENCRYPTION_INFO = 0x01;
    private static final int FIELD_FLAG_DOCUMENT_TYPE   = 0x02;
    private static final int FIELD_FLAG_REMINDER_DATA   = 0x04;
    private static final int FIELD_FLAG_TITLE_SPAN_INVALID = 0x08;
    private static final int FIELD_FLAG_TITLE_SPAN      = 0x10;
    // Minimum Format Version
    private static final int MINIMUM_FORMAT_VERSION = 19;
    // OS type
    private static final int OS_TYPE_WIN32 = 0;
    private static final int OS_TYPE_ANDROID = 1;
    private static final int OS_TYPE_UWP = 2;

    /**
     * Path of the standalone trailer file, built as the cache directory plus "/endtag.dat";
     * readFile reads it directly, while writeFile writes to the same path with ".bak" appended.
     */
    private String mFilePath = null;
    /**
     * Set by the matching setter and cleared by the next write, so an explicitly set time is
     * written once; on later writes the modified times fall back to the current clock.
     */
    private boolean mSetModifiedTime = false;
    private boolean mSetCreatedTime = false;
    private boolean mSetFileModifiedTime = false;
    /**
     * Absolute file offset of the trailer's first byte in the file currently being read or
     * written; update truncates the container here before rewriting, so a stale value would cut or
     * leave behind the wrong bytes.
     */
    private long    mStartPosition = 0;
    // grouped property
    private boolean mFavoriteFlag = false;
    // fields of binary data
    private int     mSizeOfEndTag = 0;
    private int     mPropertyFlag = 0;
    private int     mFieldCheckFlag = 0;
    private int     mFileRevision = 0;
    private long    mModifiedTime = 0;
    private int     mMinimumFormatVersion = 0;
    private long    mCreatedTime = 0;
    private long    mUncompressedSize = 0;
    private String  mTitle = null;
    private long    mFileCreatedTime = 0;
    private long    mFileModifiedTime = 0;
    private int     mMadeOsType = OS_TYPE_ANDROID;
    private int     mTitleAlignment = 4;

    // encryption info
    private int     mEncryptionSize = 0;
    private byte[]  mEncryptionIv = null;
    private byte[]  mEncryptionSalt = null;
    private byte[]  mEncryptionKey = null;

    private int     mDocumentType = 0;

    private ArrayList<ReminderDataUtil> mReminderDataSet = null;

    private ArrayList<SpenTextSpan> mTitleSpanList = null;

    private static final String TAG = "SDocEndTag";

    // String constants
    public static final String  DATA_FILE_NAME_END_TAG = "endtag.dat";

    /**
     * Rebuilds the property int from scratch on each call, and only the favorite bit is ever set
     * here; a lock bit seen by parse is turned into document type 1 instead of being kept.
     */
    private int getPropertyFlag() {
        mPropertyFlag = 0;
        if (mFavoriteFlag == true)
        {
            mPropertyFlag |= PROPERTY_FLAG_FAVORITE;
        }

        return mPropertyFlag;
    }

    /**
     * Rebuilds the presence bits so they match the optional fields writeBytes emits: encryption
     * when all three arrays exist, document type when nonzero, reminders and title spans when
     * their lists are non-empty.
     */
    private int getFieldCheckFlag() {
        mFieldCheckFlag = 0;
        if(mEncryptionIv != null && mEncryptionSalt != null && mEncryptionKey != null){
            mFieldCheckFlag |= FIELD_FLAG_ENCRYPTION_INFO;
        }
        if(mDocumentType != 0){
            mFieldCheckFlag |= FIELD_FLAG_DOCUMENT_TYPE;
        }
        if(mReminderDataSet != null && mReminderDataSet.size() > 0){
            mFieldCheckFlag |= FIELD_FLAG_REMINDER_DATA;
        }
        if(mTitleSpanList != null && mTitleSpanList.size() > 0){
            mFieldCheckFlag |= FIELD_FLAG_TITLE_SPAN;
        }
        return mFieldCheckFlag;
    }

    /**
     * Constructor of EndTagUtil
     * @param strTempDirPath File path
     */
    public EndTagUtil(String strTempDirPath)
    {
        // The trailer always lives under the given directory with the fixed file name, for example
        // "/cache/doc" gives "/cache/doc/endtag.dat".
        mFilePath = strTempDirPath + "/" + DATA_FILE_NAME_END_TAG;
    }

    /***
     * get the current file revision
     */
    public int getFileRevision() {
        return mFileRevision;
    }

    /***
     * reset the current file revision
     */
    public void resetFileRevision() {
        mFileRevision = 0;
        mIsChanged = true;
    }

    /***
     * set the modified time(in java)
     */
    public void setModifiedTime(long time) {
        // Negative times are ignored without marking a change; a valid time also sets the one-shot
        // flag so the next write keeps it instead of stamping the current clock.
        if (time < 0){
            return;
        }
        mSetModifiedTime = true;
        mModifiedTime = time;
        mIsChanged = true;
    }

    /***
     * get the modified time(in java)
     */
    public long getModifiedTime() {
        return mModifiedTime;
    }

    /***
     * set the created time(in java)
     */
    public void setCreatedTime(long time) {
        if(time < 0){
            return;
        }
        mSetCreatedTime = true;
        mCreatedTime = time;
        mIsChanged = true;
    }

    /***
     * get the created time(in java)
     */
    public long getCreatedTime() {
        return mCreatedTime;
    }

    /***
     * get the file created time(in java)
     */
    public long getFileCreatedTime() {
        return mFileCreatedTime;
    }

    /***
     * set the file modified time(in java)
     */
    public void setFileModifiedTime(long time) {
        if(time < 0){
            return;
        }
        mSetFileModifiedTime = true;
        mFileModifiedTime = time;
        mIsChanged = true;
    }

    /***
     * get the file modified time(in java)
     */
    public long getFileModifiedTime() {
        return mFileModifiedTime;
    }

    /***
     * increase the number of file revision
     */
    public void increaseFileRevision() {
        mFileRevision++;
        mIsChanged = true;
    }

    /***
     * set encryption info
     */
    public void setEncryptionInfo(int size, byte[] salt, byte[] iv, byte[] key) {
        // The arrays are stored by reference, and they are written only when size is positive and
        // all three are non-null.
        mEncryptionSize = size;
        mEncryptionSalt = salt;
        mEncryptionIv = iv;
        mEncryptionKey = key;
        mIsChanged = true;
    }

    /***
     * remove encryption info
     */
    public void removeEncryptionInfo() {
        // Zeroing the size makes isEncrypted return false and keeps the encryption block out of
        // the next write.
        mEncryptionSize = 0;
        mEncryptionSalt = null;
        mEncryptionIv = null;
        mEncryptionKey = null;
    }

    @Override
    public void writeFile() throws IOException {
        Log.d(TAG, "writeFile() start");

        // The trailer is written from offset 0 of the ".bak" file, so the standalone file holds
        // only the trailer.
        String filePath = mFilePath + ".bak";
        RandomAccessFile raf = new RandomAccessFile(filePath, "rw");
        mStartPosition = 0;
        try {
            this.writeBytes(raf);
        } finally {
            raf.close();
        }
        Log.d(TAG, "writeFile() end");
    }

    /***
     * get the size of the end tag
     */
    public int getSize() {
        return mSizeOfEndTag;
    }

    /***
     * get existence of encryption mode
     * @return true if encryption mode is on
     */
    public boolean isEncrypted() {
        // Both a positive block size and a key are required; salt and IV are not checked here.
        if(mEncryptionSize <= 0 || mEncryptionKey == null){
            return false;
        }
        return true;
    }

    /***
     * get the size of encryption block
     */
    public int getEncryptionSize() {
        return mEncryptionSize;
    }

    /***
     * get the iv of encryption
     */
    public byte[] getEncryptionIv() {
        return mEncryptionIv;
    }

    /***
     * get the salt of encryption
     */
    public byte[] getEncryptionSalt() {
        return mEncryptionSalt;
    }

    /***
     * get the key of encryption
     */
    public byte[] getEncryptionKey() {
        return mEncryptionKey;
    }

    /***
     * get the minimum support version
     * @return 0 if not parsed
     */
    public int getMinimumFormatVersion(){
        return mMinimumFormatVersion;
    }

    /**
     * set extra length(uncompressed size) of last inserted media file
     * @param size
     */
    public void setUncompressedSize(long size){
        mUncompressedSize = size;
    }

    /**
     * get extra length(uncompressed size) of last inserted media file
     * @return the stored length size
     */
    public long getUncompressedSize(){
        return mUncompressedSize;
    }

    public void setDocumentType(int type){
        mDocumentType = type;
        mIsChanged = true;
    }

    public int getDocumentType(){
        return mDocumentType;
    }

    public void setTitle(String title){
        Log.d(TAG, "setTitle() start!");
        mTitle = title;
        mIsChanged = true;
    }

    public String getTitle(){
        return mTitle;
    }

    public boolean setTitleSpan(ArrayList<SpenTextSpan> span){

        // A null list drops any stored spans and marks a change only if spans were stored.
        if(span == null){
            if(mTitleSpanList != null){
                mTitleSpanList.clear();
                mTitleSpanList = null;
                mIsChanged = true;
            }
        }else{
            if(mTitleSpanList == null){
                mTitleSpanList = new ArrayList<>();
            }else{
                // Stops at the first incoming span that matches no stored span; i reaching
                // span.size() means every incoming span was found.
                int i = 0;
                for(i=0;i<span.size();i++){
                    if(!isSameSpanInList(span.get(i))){
                        break;
                    }
                }

                // Returns early, without marking a change, when the counts match and every incoming
                // span equals some stored span.
                if(i == span.size() && span.size() == mTitleSpanList.size()){
                    return true;
                }

                mTitleSpanList.clear();
            }

            // Each non-null span is copied into a new object, so later edits to the caller's spans
            // do not affect the stored list; null entries are skipped.
            for(int i=0;i<span.size();i++){
                SpenTextSpan text = span.get(i);
                if(text == null){
                    continue;
                }
                SpenTextSpan textSpan = new SpenTextSpan(text.getType());
                textSpan.copy(text);
                mTitleSpanList.add(textSpan);
            }
            mIsChanged = true;
        }

        return true;
    }

    public ArrayList<SpenTextSpan> getTitleSpan(){
        return mTitleSpanList;
    }

    public void setTitleAlignment(int alignment) {
        mTitleAlignment = alignment;
    }

    public int getTitleAlignment() {
        return mTitleAlignment;
    }

    /**
     * Linear search with SpenTextSpan.isSame; returns false for a null span or when no list
     * exists, and skips null entries in the stored list.
     */
    private boolean isSameSpanInList(SpenTextSpan span){
        if(span == null || mTitleSpanList == null){
            return false;
        }

        for(int i=0;i<mTitleSpanList.size();i++){
            SpenTextSpan textSpan = mTitleSpanList.get(i);
            if(textSpan == null){
                continue;
            }

            if(textSpan.isSame(span)){
                return true;
            }

        }

        return false;
    }

    /**
     * set 'Favorite' Mark in EndTag.dat, which identifies a special document
     * @param flag true : favorite, false : not favorite(cancel)
     */
    public void setFavorite(boolean flag) {
        // A change is marked only when the value actually flips, so repeated calls with the same
        // flag do not force a rewrite.
        if(mFavoriteFlag != flag){
            mFavoriteFlag = flag;
            mIsChanged = true;
        }
    }

    /**
     * check 'Favorite' Mark in EndTag.dat, which identifies a special document
     * @return true : favorite, false : not favorite(cancel)
     */
    public boolean isFavorite() {
        return mFavoriteFlag;
    }

    public void setReminderData(ArrayList<ReminderDataUtil> reminderData){
        Log.d(TAG, "setReminderData() start! " + getCurrentFormatVersion());
        mReminderDataSet = reminderData;
        mIsChanged = true;
    }

    public ArrayList<ReminderDataUtil> getReminderData(){
        Log.d(TAG, "getReminderData() start! " + getCurrentFormatVersion());
        return mReminderDataSet;
    }

    /**
     * writes EndTag file into zip file
     * @param strSrcZipPath Zip file path
     */
    public void writeBytes(String strSrcZipPath, boolean isPush) throws IOException
    {
        Log.d(TAG, "writeBytes() start");
        RandomAccessFile raf = new RandomAccessFile(strSrcZipPath, "rw");
        // With isPush the trailer is appended after the current end of the file; otherwise it
        // overwrites from offset 0.
        if(isPush) {
            mStartPosition = raf.length();
        }else{
            mStartPosition = 0;
        }
        try {
            writeBytes(raf);
        } finally {
            raf.close();
        }
        Log.d(TAG, "writeBytes() end");
    }

    /**
     * Re-set start position of endtag
     * 
     * @throws IOException
     */
    public void resetStartPosition(String strSrcZipPath) throws SpenSDocUnsupportedFileException, IOException
    {
        Log.d(TAG, "resetStartPosition() start");

        RandomAccessFile raf = new RandomAccessFile(strSrcZipPath, "r");

        try {
            long endPosition =0;
            String strCheckIdentifier = "Document for SAMSUNG Note";
            // change location to end position - Identifier Length
            raf.seek(raf.length() - 25);

            // check identifier
            StringBuilder strBlock = new StringBuilder();
            for (int i=0; i< 25; i++)
                strBlock.append((char)raf.readByte());

            String strTmp = strBlock.toString();
            if(!strTmp.equals(strCheckIdentifier)){
                // If trailing bytes follow the identifier, a backward block search finds its last
                // occurrence instead.
                endPosition = searchStringOfFile(raf, strCheckIdentifier);
                if(endPosition < 0){
                    throw new SpenSDocUnsupportedFileException("Fail to load sdoc file. It is invalid file type.");
                }
            }else{
                endPosition = raf.length() - 25;
            }

            // The int just before the identifier is the distance from the trailer start to the
            // identifier, so subtracting it gives the start. For example, an identifier at 1104
            // with a stored 104 gives a start of 1000.
            raf.seek(endPosition - 4);
            int byteSize = raf.readInt();
            raf.seek(endPosition - byteSize);
            mStartPosition = raf.getFilePointer();
        } finally {
            raf.close();
        }

        Log.d(TAG, "resetStartPosition() end");
    }

    public void update(String strSrcZipPath) throws IOException {
        Log.d(TAG, "update() start");

        RandomAccessFile raf = new RandomAccessFile(strSrcZipPath, "rw");

        // Cutting the file at the recorded start removes the old trailer before the new one is
        // written at the same offset; at 0 nothing is cut and the write overwrites from the
        // beginning.
        if(mStartPosition != 0){
            raf.setLength(mStartPosition);
        }

        try {
            this.writeBytes(raf);
        } finally {
            raf.close();
        }
        Log.d(TAG, "update() end");
    }

    /**
     * writes EndTag File bytes
     * @param raf the RandomAccessFile
     * @throws IOException
     */
    private void writeBytes(RandomAccessFile raf) throws IOException {
        // Three placeholder ints (total size, format version, field offset) are written first and
        // filled in at the end, once the sizes are known.
        raf.seek(mStartPosition);
        raf.writeInt(0);
        raf.writeInt(0);
        raf.writeInt(0);

        raf.writeInt(getPropertyFlag());
        raf.writeInt(getFieldCheckFlag());
        raf.writeInt(mFileRevision);
        // One clock reading is shared so every time stamped by this write gets the same value.
        long curTime = System.currentTimeMillis();
        if(mSetModifiedTime){
            mSetModifiedTime = false;
        }else {
            // Without an explicit set, the modified time is always the moment of writing.
            mModifiedTime = curTime;
        }
        raf.writeLong(mModifiedTime);
        // The minimum reader version is always written as the constant 19, whatever the stored
        // value parsed from a file was.
        raf.writeInt(MINIMUM_FORMAT_VERSION);
        if(mSetCreatedTime){
            mSetCreatedTime = false;
        }else if(mCreatedTime <=0){
            mCreatedTime = curTime;
        }
        raf.writeLong(mCreatedTime);

        raf.writeLong(mUncompressedSize);
        this.writeString(raf, mTitle);

        if(mFileCreatedTime <= 0){
            mFileCreatedTime = curTime;
        }
        raf.writeLong(mFileCreatedTime);
        if(mSetFileModifiedTime){
            mSetFileModifiedTime = false;
        }else {
            mFileModifiedTime = curTime;
        }
        raf.writeLong(mFileModifiedTime);
        raf.writeInt(mMadeOsType);
        raf.writeInt(mTitleAlignment);

        // dataOffset is the size of the fixed header; parse seeks to start plus this offset, so
        // header members added later can be skipped by readers that do not know them.
        long fieldsStartPosition = raf.getFilePointer();
        long dataOffset = fieldsStartPosition - mStartPosition;

        // Layout: block size, then salt, IV and key, each preceded by its length int.
        if(mEncryptionSize > 0 && mEncryptionIv != null && mEncryptionSalt != null && mEncryptionKey != null){
            raf.writeInt(mEncryptionSize);

            raf.writeInt(mEncryptionSalt.length);
            raf.write(mEncryptionSalt);

            raf.writeInt(mEncryptionIv.length);
            raf.write(mEncryptionIv);

            raf.writeInt(mEncryptionKey.length);
            raf.write(mEncryptionKey);
        }
        if(mDocumentType != 0){
            raf.writeInt(mDocumentType);
        }
        // Each reminder is written as a length-prefixed block; the length counts its own 4-byte
        // int, so parse can jump to the next block even if one holds extra data.
        if(mReminderDataSet != null && mReminderDataSet.size() > 0){
            raf.writeInt(mReminderDataSet.size());
            for(ReminderDataUtil data : mReminderDataSet){
                long currentPosition = raf.getFilePointer();
                raf.writeInt(0); // block Size
                this.writeString(raf, data.reminderUuid);
                raf.writeLong(data.time);

                long nextPosition = raf.getFilePointer();
                raf.seek(currentPosition);
                raf.writeInt((int)(nextPosition - currentPosition));

                raf.seek(nextPosition);
            }
        }

        // The span count is backfilled after the loop, because skipped spans make it smaller than
        // the list size.
        if(mTitleSpanList != null && mTitleSpanList.size() > 0){

            long currentPosition = raf.getFilePointer();
            raf.writeInt(0); // span count, filled in below

            int spanSize = 0;

            Log.d(TAG, "writeFile() titleSpanSize : " + mTitleSpanList.size());

            for(SpenTextSpan textSpan : mTitleSpanList){

                // Spans of type 17 or 18 and spans reporting a binary size of zero or less are not
                // written.
                if(textSpan.getType() == 18 || textSpan.getType() == 17){
                    continue;
                }

                int byteSize = textSpan.getBinarySize();
                if(byteSize <= 0){
                    continue;
                }

                raf.writeInt(byteSize);

                textSpan.writeBinary(raf);

                spanSize += 1;
            }

            long nextPosition = raf.getFilePointer();
            raf.seek(currentPosition);
            raf.writeInt(spanSize);
            raf.seek(nextPosition);
        }

        // The value is the distance from the trailer start to the first identifier byte: the 4
        // added bytes are this int itself. For example, start 1000 and pointer 1100 give 104, and
        // the identifier then begins at 1104.
        int fieldsTotalSize = (int)(raf.getFilePointer() - mStartPosition) + 4;
        raf.writeInt(fieldsTotalSize);
        raf.writeBytes("Document for SAMSUNG Note");

        // The total size is taken from the file length, so it covers everything from
        // mStartPosition to the end of the file, identifier included.
        raf.seek(mStartPosition);
        mSizeOfEndTag = (int)(raf.length() - mStartPosition);
        raf.writeInt(mSizeOfEndTag);
        // This second slot is read back by parse as the format version, and 30 is the newest
        // version parse understands.
        raf.writeInt(30);
        raf.writeInt((int)dataOffset);
    }

    /**
     * reads EndTag File bytes
     * 
     * @throws IOException
     */
    @Override
    public void readFile() throws SpenSDocUnsupportedFileException, SpenSDocUnsupportedVersionException, IOException {
        Log.d(TAG, "readFile() start");
        String strCheckIdentifier = "Document for SAMSUNG Note";

        RandomAccessFile raf = new RandomAccessFile(mFilePath, "r");


        try {
            // The standalone file must end exactly with the identifier; unlike the container
            // readers, there is no search for it here.
            raf.seek(raf.length() - 25);

            // check identifier
            StringBuilder strBlock = new StringBuilder();
            for (int i=0; i< 25; i++)
                strBlock.append((char)raf.readByte());

            String strTmp = strBlock.toString() ;
            if(!strTmp.equals(strCheckIdentifier)){
                throw new IOException("Fail to load end tag data file. It is invalid.");
            }
            // The standalone file starts with the trailer, so parsing begins at offset 0 with the
            // version check on.
            raf.seek(0);
            this.parse(raf, true);

        } finally {
            raf.close();
        }
    }

    @Override
    public String[] getFileNames() {
        String fileName[] = {mFilePath} ;
        return fileName;
    }

    /**
     * makes an end tag file from the end of a byte array
     * @param fileBytes byte array data that ends with the end tag
     * @param fileLength number of valid bytes in fileBytes
     * @param fileName output file path that to be made
     */
    public static void makeFile(byte[] fileBytes, int fileLength, String fileName) throws SpenSDocUnsupportedFileException, IOException {
        String strCheckIdentifier = "Document for SAMSUNG Note";
        // The input must hold at least the 25 identifier bytes and cannot claim more valid bytes
        // than the array has.
        if(fileBytes == null || fileLength < 25 || fileLength > fileBytes.length){
            throw new SpenSDocUnsupportedFileException("Fail to load sdoc file. It is invalid file type.");
        }
        int endPosition = fileLength - 25;
        StringBuilder strBlock = new StringBuilder();
        for (int i=endPosition; i< fileLength; i++)
            strBlock.append((char)fileBytes[i]);

        String strTmp = strBlock.toString() ;
        if(!strTmp.equals(strCheckIdentifier)){
            final int bufferSize = 1024;
            // Search backward in blocks of up to 1024 bytes. For fileLength 600 the start would be
            // -424, so the block is shortened to 600 bytes starting at 0.
            int blockStartPosition = fileLength - bufferSize;
            int blockLength = bufferSize;
            if(blockStartPosition < 0){
                blockLength += blockStartPosition;
                blockStartPosition = 0;
            }

            while(blockStartPosition >= 0){
                String sampleString = new String(fileBytes, blockStartPosition, blockLength, StandardCharsets.US_ASCII);
                int index = sampleString.lastIndexOf(strCheckIdentifier);
                if(index != -1){
                    endPosition = blockStartPosition + index;
                    break;
                }

                if(blockStartPosition == 0){
                    endPosition = -1;
                    break;
                }

                // Blocks step back by less than their full length, so consecutive blocks overlap
                // and an identifier across a block border is found.
                blockStartPosition -= (blockLength - strCheckIdentifier.length() + 1);
                if(blockStartPosition < 0){
                    blockLength += blockStartPosition;
                    blockStartPosition = 0;
                }
            }

            if(endPosition < 0){
                throw new SpenSDocUnsupportedFileException("Fail to load sdoc file. It is invalid file type.");
            }
        }

        // The four bytes before the identifier are decoded big-endian, the byte order
        // RandomAccessFile.writeInt uses.
        int index = endPosition - 4;
        if(index < 0){
            throw new SpenSDocUnsupportedFileException("Fail to load sdoc file. It is invalid file type.");
        }
        int value =
                (((fileBytes[index + 0] & 0xff) << 24)
                        |((fileBytes[index + 1] & 0xff) << 16)
                        |((fileBytes[index + 2] & 0xff) <<  8)
                        |((fileBytes[index + 3] & 0xff) <<  0));

        // The start must land within the array and not after the identifier; a negative size or a
        // start before 0 means the data is not a trailer.
        int startPosition = endPosition - value;
        if(value < 0 || startPosition < 0 || startPosition > endPosition){
            throw new SpenSDocUnsupportedFileException("Fail to load sdoc file. It is invalid file type.");
        }

        FileOutputStream dest = new FileOutputStream(fileName);
        try {
            // Everything from the trailer start to fileLength is copied, including the identifier
            // and any bytes after it.
            dest.write(fileBytes, startPosition, fileLength - startPosition);
        } finally {
            dest.close();
        }
    }

    public void parse(String strSrcZipPath, boolean isCheckVersion) throws SpenSDocUnsupportedFileException, SpenSDocUnsupportedVersionException, IOException {
        String strCheckIdentifier = "Document for SAMSUNG Note";
        RandomAccessFile raf = new RandomAccessFile(strSrcZipPath, "r");
        
        try {
            long endPosition =0;
            // change location to end position - Identifier Length
            raf.seek(raf.length() - 25);

            // check identifier
            StringBuilder strBlock = new StringBuilder();
            for (int i=0; i< 25; i++)
                strBlock.append((char)raf.readByte());

            String strTmp = strBlock.toString() ;
            if(!strTmp.equals(strCheckIdentifier)){
                endPosition = searchStringOfFile(raf, strCheckIdentifier);
                if(endPosition < 0){
                    throw new SpenSDocUnsupportedFileException("Fail to load sdoc file. It is invalid file type.");
                }
            }else{
                endPosition = raf.length() - 25;
            }

            // Same backward step as in resetStartPosition; the pointer is left at the trailer
            // start, which the private parse records as mStartPosition.
            raf.seek(endPosition - 4);
            int byteSize = raf.readInt();
            raf.seek(endPosition - byteSize);
            this.parse(raf, isCheckVersion);

        } finally {
            raf.close();
        }
    }

    /**
     * parse the binary of End Tag file
     * @param raf zip file by RandomAccessFile
     * @throws IOException
     */
    private void parse(RandomAccessFile raf, boolean isCheckVersion) throws SpenSDocUnsupportedFileException, SpenSDocUnsupportedVersionException, IOException {
        Log.d(TAG, "parse() - check [" + isCheckVersion + "]");
        // Reminders are reset on every parse, so a file without the reminder bit yields an empty
        // list, not null.
        mReminderDataSet = new ArrayList<>();

        mStartPosition = raf.getFilePointer();

        mSizeOfEndTag = raf.readInt();
        mCurrentFormatVersion = raf.readInt();
        // Format versions below 6 are rejected before any other field is read.
        if(mCurrentFormatVersion < 6){
            throw new SpenSDocUnsupportedFileException("Unsupported format version["+mCurrentFormatVersion +"]!!");
        }
        // Offset from the trailer start to the optional fields, used after the header to skip
        // header members this code does not read.
        int offSet = raf.readInt();
        mPropertyFlag = raf.readInt();
        // The lock bit sets document type 1; a document-type field read later overrides it.
        if ((mPropertyFlag & PROPERTY_FLAG_LOCK) != 0){
            mDocumentType = 1;
        }

        if ((mPropertyFlag & PROPERTY_FLAG_FAVORITE) != 0)
            mFavoriteFlag = true;
        else
            mFavoriteFlag = false;

        mFieldCheckFlag = raf.readInt();
        mFileRevision = raf.readInt();
        mModifiedTime = raf.readLong();
        mMinimumFormatVersion = raf.readInt();
        // The version check compares the file's minimum reader version with 30 and is skipped when
        // isCheckVersion is false.
        if(isCheckVersion && 30 < mMinimumFormatVersion) {
            throw new SpenSDocUnsupportedVersionException("current code version[30] can not support this file["
                    + mMinimumFormatVersion
                    + "].");
        }
        // Header members were added over format versions, so each is read only when the file's
        // version includes it; older files keep the defaults for the rest.
        if(mCurrentFormatVersion >= 8){
            mCreatedTime = raf.readLong();
        }
        if(mCurrentFormatVersion >= 9){
            mUncompressedSize = raf.readLong();
        }

        if(mCurrentFormatVersion >= 11){
            mTitle = this.readString(raf);
        }

        if(mCurrentFormatVersion >= 24){
            mFileCreatedTime = raf.readLong();
        }

        if(mCurrentFormatVersion >= 24){
            mFileModifiedTime = raf.readLong();
        }

        if(mCurrentFormatVersion >= 26){
            mMadeOsType = raf.readInt();
        }

        if(mCurrentFormatVersion >= 30){
            mTitleAlignment = raf.readInt();
        }

        // Jumping to start plus offset lands on the optional fields even when the header holds
        // members unknown here.
        raf.seek(mStartPosition + offSet);
        if((mFieldCheckFlag & FIELD_FLAG_ENCRYPTION_INFO) != 0){
            mEncryptionSize = raf.readInt();

            int saltSize = raf.readInt();
            // Each length is checked against the remaining bytes before an array is allocated, so
            // a corrupt length throws instead of allocating too much.
            checkSize(raf, saltSize);
            mEncryptionSalt = new byte[saltSize];
            int saltRead = raf.read(mEncryptionSalt);
            // A short read is only logged; the array keeps its full declared length, with the
            // unread bytes left as zeros.
            if(saltRead != saltSize){
                Log.d(TAG, "readFile() - E1 read fail. expected ["+saltSize+"], actually ["+saltRead+"]");
            }

            int ivSize = raf.readInt();
            checkSize(raf, ivSize);
            mEncryptionIv = new byte[ivSize];
            int ivRead = raf.read(mEncryptionIv);
            if(ivRead != ivSize) {
                Log.d(TAG, "readFile() - E2 read fail. expected ["+ivSize+"], actually ["+ivRead+"]");
            }

            int keySize = raf.readInt();
            checkSize(raf, keySize);
            mEncryptionKey = new byte[keySize];
            int keyRead = raf.read(mEncryptionKey);
            if(keyRead != keySize){
                Log.d(TAG, "readFile() - E3 read fail. expected ["+keySize+"], actually ["+keyRead+"]");
            }
        }
        if((mFieldCheckFlag & FIELD_FLAG_DOCUMENT_TYPE) != 0){
            mDocumentType = raf.readInt();

            // Files before version 12 stored the type one lower, so it is shifted up by one.
            if(mCurrentFormatVersion < 12){
                mDocumentType += 1;
            }
        }

        if((mFieldCheckFlag & FIELD_FLAG_REMINDER_DATA) == FIELD_FLAG_REMINDER_DATA){
            int reminerSize = raf.readInt();
            checkSize(raf, reminerSize);
            for(int i=0;i<reminerSize;i++){
                ReminderDataUtil data = new ReminderDataUtil();
                long currentPosition = raf.getFilePointer();
                int blockSize = raf.readInt();
                // The block size counts its own 4-byte int, so the 4 bytes already read are
                // subtracted before checking against the remaining bytes.
                checkSize(raf, blockSize - 4);
                data.reminderUuid = this.readString(raf);
                data.time = raf.readLong();
                mReminderDataSet.add(data);

                // Seeking by the stored block size skips any reminder data beyond the UUID and
                // time.
                raf.seek(currentPosition+blockSize);
            }
        }

        if((mFieldCheckFlag & FIELD_FLAG_TITLE_SPAN) == FIELD_FLAG_TITLE_SPAN){
            if(mTitleSpanList == null) mTitleSpanList = new ArrayList<>();
            mTitleSpanList.clear();

            int titleSpanSize = raf.readInt();
            Log.d(TAG, "readFile() titleSpan count : " + titleSpanSize);
            checkSize(raf, titleSpanSize);
            for(int i=0;i<titleSpanSize;i++){
                // The per-span size is read and ignored; SpenTextSpan.readBinary decides how many
                // bytes it consumes after the type int.
                raf.readInt(); // block size
                int spanType = raf.readInt();

                Log.d(TAG, "readFile() titleSpan type : " + spanType);

                SpenTextSpan textSpan = new SpenTextSpan(spanType);
                textSpan.readBinary(raf);

                mTitleSpanList.add(textSpan);
            }
        }

        Log.d(TAG, "readFile() end");
    }

    private static void checkSize(RandomAccessFile raf, int size) throws SpenSDocUnsupportedFileException, IOException {
        // Rejects negative sizes and sizes beyond the bytes left after the pointer; for example,
        // with 100 bytes left a size of 101 throws.
        if(size < 0 || size > raf.length() - raf.getFilePointer()){
            throw new SpenSDocUnsupportedFileException("Fail to load end tag data. Invalid size[" + size + "].");
        }
    }

    private long searchStringOfFile(RandomAccessFile raf, String subString){
        try {
            // read last 1024
            long endPosition = -1;

            int lengthOfString = subString.length();
            final int blockSize = 1024;
            byte[] mBlockBytes = new byte[blockSize];
            // Scans 1024-byte blocks from the end of the file backward and returns the absolute
            // offset of the last occurrence found, or -1.
            long blockStartPosition = raf.length() - blockSize;
            if(blockStartPosition < 0){
                blockStartPosition = 0;
            }
            raf.seek(blockStartPosition);

            while(raf.read(mBlockBytes, 0, blockSize) >= 0){
                int index = new String(mBlockBytes, StandardCharsets.US_ASCII).lastIndexOf(subString);
                if(index != -1){
                    // The match index is relative to the block, so the block start is added to
                    // give a file offset.
                    endPosition = blockStartPosition >= 0 ? blockStartPosition : 0;
                    endPosition += index;
                    break;
                }else{
                    if(blockStartPosition <= 0){
                        endPosition = -1;
                        break;
                    }

                    // step back, overlapping so an identifier across block borders is found
                    blockStartPosition -= (blockSize - lengthOfString + 1);

                    if(blockStartPosition < 0){
                        blockStartPosition = 0;
                    }

                    raf.seek(blockStartPosition);
                }
            }

            return endPosition;
        } catch (Exception e){
            Log.e(TAG, "searchStringofFile()" + e.toString());
        }

        return -1;
    }

    @Override
    public void changeCacheDir(String cacheDirPath)
    {
        // A null directory is logged and leaves the current path unchanged.
        if(cacheDirPath == null)
        {
            Log.i(TAG, "changeCacheDir() - newPath is null");
            return;
        }
        mFilePath = cacheDirPath + "/" + DATA_FILE_NAME_END_TAG;
    }
}
