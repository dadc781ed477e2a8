package com.samsung.android.sdk.composer.document;

/**
 * @brief 이 interface는 text 사용량이 제한을 넘었는지 알려주는 listener입니다.
 *
 * @see SpenSDoc#setContentTextChangedListener(SpenSDoc$ContentTextChangedListener)
 */
public interface SpenSDoc$ContentTextChangedListener {
    /**
     * @brief text 사용량이 text limit을 초과했는지 알릴 때 호출
     *
     * @param sdoc 이 메소드를 호출한 {@link SpenSDoc}
     * @param text 해당 {@link SpenContentText}
     * @param exceed true인 경우 text limit을 초과했음을 의미합니다.
     */
    void onExceedSDocTextLimit(SpenSDoc sdoc, SpenContentText text, boolean exceed);

    /**
     * @brief title 사용량이 title limit을 초과했는지 알릴 때 호출
     *
     * @param sdoc 이 메소드를 호출한 {@link SpenSDoc}
     * @param text 해당 {@link SpenContentText}
     * @param exceed true인 경우 title limit을 초과했음을 의미합니다.
     */
    void onExceedSDocTitleLimit(SpenSDoc sdoc, SpenContentText text, boolean exceed);
}
