package com.samsung.android.sdk.composer.document;

/**
 * @brief 이 클래스는 {@link SpenSDoc}에 대한 리마인더 데이터를 정의합니다.
 *
 * @see SpenSDoc#setReminderData(java.util.ArrayList)
 * @see SpenSDoc#getReminderData()
 */
public class SpenSDoc$ReminderData {
    /**
     * @brief 리마인더의 UUID
     */
    public String reminderUUID = null;

    /**
     * @brief 리마인더 시간
     */
    public long time = 0;
}
