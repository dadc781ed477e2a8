package com.samsung.android.sdk.composer.document;

import java.util.ArrayList;

/**
 * @brief 이 인터페이스는 SDoc 내 컨텐츠가 변경될 때마다 호출되는 리스너를 정의합니다.
 */
public interface SpenSDoc$ContentEventListener {
    /**
     * @brief content의 데이터가 업데이트될 때 호출
     *
     * @param sdoc 이 메소드를 호출하는 {@link SpenSDoc}
     * @param infos 변경된 content의 정보를 담은 {@link SpenSDoc$UpdateInfo} 목록
     */
    void onContentChanged(SpenSDoc sdoc, ArrayList<SpenSDoc$UpdateInfo> infos);

    /**
     * @brief content가 추가될 때 호출
     *
     * @param sdoc 이 메소드를 호출하는 {@link SpenSDoc}
     * @param contents 추가된 content 인스턴스 목록
     * @param indexes 추가된 content의 인덱스 목록
     */
    void onContentAdded(SpenSDoc sdoc, ArrayList<SpenContentBase> contents, ArrayList<Integer> indexes);

    /**
     * @brief content가 삭제될 때 호출
     *
     * @param sdoc 이 메소드를 호출하는 {@link SpenSDoc}
     * @param contents 삭제된 content 인스턴스 목록
     * @param indexes 삭제된 content의 인덱스 목록
     */
    void onContentRemoved(SpenSDoc sdoc, ArrayList<SpenContentBase> contents, ArrayList<Integer> indexes);

    /**
     * @brief 썸네일 추가 가능 여부를 알려줄 때 호출
     *
     * @param sdoc 이 메소드를 호출하는 {@link SpenSDoc}
     * @param addable 썸네일을 추가할 수 있는지 여부
     */
    void onThumbnailAddable(SpenSDoc sdoc, boolean addable);

    /**
     * @brief content 변경 타입 정보
     */
    static final int CHANGED_CONTENT = 0;

    /**
     * @brief task 변경 타입 정보
     */
    static final int CHANGED_TASK = 1;

    /**
     * @brief text 변경 타입 정보
     */
    static final int CHANGED_TEXT = 2;

    /**
     * @brief span 변경 타입 정보
     */
    static final int CHANGED_SPAN = 3;
}
