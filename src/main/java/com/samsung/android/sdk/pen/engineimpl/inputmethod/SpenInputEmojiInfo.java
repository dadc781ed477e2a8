package com.samsung.android.sdk.pen.engineimpl.inputmethod;

/**
 * Class for Emoji Input info(category, emoticon String)
 */
class SpenInputEmojiInfo {
    private int mCategoryID;
    /**
     * This must be text Integer.decode accepts, such as 0x followed by hex digits, because
     * SpenInputEmojiUtil builds its pattern from it.
     */
    private String mEmoticonCode;

    /** Constructor for Emoji info
     *
     * @param categoryID Emoticon category ID
     * @param emoticonCode Emoticon String Code
     */
    public SpenInputEmojiInfo(int categoryID, String emoticonCode) {

        this.mCategoryID = categoryID;
        this.mEmoticonCode = emoticonCode;
    }

    /**
     * Get Emoticon category ID where this emoticon included
     *
     * @return category ID
     */

    public int getCategoryID() {
        return this.mCategoryID;
    }

    /**
     * Get Emoji String Code
     *
     * @return Emoji String Code where 0xXXXXX~0xXXXXX Range
     */
    public String getEmoticonCode() {
        return this.mEmoticonCode;
    }

}
