package com.samsung.android.sdk.composer.document;

/**
 * @brief 이 클래스는 {@link SpenSDoc} 내의 한 지점에 대한 정보를 정의합니다.
 *
 * @see SpenSDoc#selectRegion(SpenSDoc$CursorInfo, SpenSDoc$CursorInfo)
 */
public class SpenSDoc$CursorInfo {
    /**
     * @brief 지점의 content 인덱스
     */
    public int index;

    /**
     * @brief 지점의 위치
     */
    public int pos;

    /**
     * @brief 주어진 인덱스와 위치로 객체를 생성합니다.
     *
     * @param index 지점의 인덱스로 설정할 값
     * @param pos 지점의 위치로 설정할 값
     */
    public SpenSDoc$CursorInfo(int index, int pos) {
        // No range check is made here. Negative or out-of-range values reach SpenSDoc exactly as
        // given, and the no-argument constructor leaves both fields at zero.
        this.index = index;
        this.pos = pos;
    }

    /**
     * @brief CursorInfo 클래스의 객체를 생성합니다.
     */
    public SpenSDoc$CursorInfo() {
    }
}
