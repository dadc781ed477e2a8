package com.samsung.android.sdk.composer.document;

import android.graphics.Rect;

import java.util.HashMap;

/**
 * @brief 이 클래스는 {@link SpenSDoc}에 대한 검색 데이터를 정의합니다.
 */
public class SpenSDoc$SearchData {
    public static final int CONTENT_TYPE = 0;
    public static final String CONTENT_TYPE_STROKE = "stroke";
    public static final String CONTENT_TYPE_TEXTBOX = "textbox";

    /**
     * hasVisualCue defaults to false, and rect, text, filePath and customData default to null, so
     * readers must check each field before use.
     */
    public boolean hasVisualCue = false;

    /**
     * @brief 검색 결과의 영역
     */
    public Rect rect = null;

    /**
     * @brief 검색 결과의 텍스트
     */
    public String text = null;

    /**
     * @brief 파일 경로
     */
    public String filePath = null;

    /**
     * @brief 페이지의 width
     */
    public int pageWidth = 0;

    /**
     * @brief custom Data
     */
    public HashMap<Integer, String> customData = null;
}
