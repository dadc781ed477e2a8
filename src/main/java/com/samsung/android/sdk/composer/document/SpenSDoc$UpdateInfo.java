package com.samsung.android.sdk.composer.document;

/**
 * @brief 이 클래스는 SDoc에 업데이트된 정보를 정의합니다.
 *
 * @see SpenSDoc$ContentEventListener#onContentChanged(SpenSDoc, java.util.ArrayList)
 */
public class SpenSDoc$UpdateInfo {
    /**
     * @brief 변경 전 개수
     */
    public int before;

    /**
     * @brief 업데이트된 content
     */
    public SpenContentBase content;

    /**
     * @brief 변경 후 개수
     */
    public int count;

    /**
     * @brief 업데이트된 content의 인덱스
     *
     * @see SpenSDoc#getContentIndex(SpenContentBase)
     */
    public int index;

    /**
     * @brief 변경 시작 위치
     */
    public int start;

    /**
     * @brief Update된 타입
     */
    public int type;
}
