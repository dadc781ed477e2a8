package lanrelia.control.core.note.action;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicInteger;

import lanrelia.a.log.Logger;

/** PDF 문서에서 특정 페이지를 그림으로 렌더링하므로서 발생되는 Action에 대해 결과를 통지하기 위한 클래스. */
public abstract class TaskRunnable implements Runnable {
    /** 메인 스레드에서 결과 메시지를 받기 위한 핸들러. */
    static TaskResultHandler handler = new TaskResultHandler();

    /** 비동기 타입의 작업 요청에 대한 결과 저장 공간. */
    static final SparseArray<NoteActionHolder> pendingResults = new SparseArray<NoteActionHolder>();

    /** SparseArray에 pendingResults 보관을 위한 시리얼 고유 번호값. */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    /** 결과를 전달받을 콜백. */
    protected TaskCallback callback;

    /** 취소 가능한 여부. */
    boolean cancelable;

    /**
     * Recreates the handler if the field was nulled, under the class lock shared with the result
     * store.
     */
    private static Handler getHandler() {
        synchronized (TaskRunnable.class) {
            if (TaskRunnable.handler == null) {
                TaskRunnable.handler = new TaskResultHandler();
            }
            return TaskRunnable.handler;
        }
    }

    public TaskRunnable(TaskCallback callback, boolean cancelable) {
        this.callback = callback;
        this.cancelable = cancelable;
    }

    /** @param payload NoteActionHolder 객체가 들고 있는 임시 결과 객체.
     * @return 메시지 전송 성공 여부. */
    protected final boolean sendResult(TaskResult payload) {
        Message msg;
        // Cancelable tasks park the result in pendingResults and send only its key, so a replacing
        // submit can drop it before the main thread sees it; other results ride in msg.obj with
        // what 0.
        if (this.cancelable) {
            int key = storeResult(new NoteActionHolder(this.callback, payload));
            msg = getHandler().obtainMessage(key);
        } else {
            msg = getHandler().obtainMessage(0, new NoteActionHolder(this.callback, payload));
        }

        boolean result = true;
        // sendMessage returns false when the main looper is quitting; a stored result then stays
        // in pendingResults until cleared.
        if (!getHandler().sendMessage(msg)) {
            Logger.logDebug("TaskRunnable", "sendResultOnMainThread failed to send msg");
            result = false;
        }

        return result;
    }

    /** @param holder 저장하고자 하는 결과 객체.
     * @return 저장된 결과의 식별자 값. */
    private static int storeResult(NoteActionHolder holder) {
        // Key 0 is reserved for results carried in msg.obj, so it is skipped when the counter
        // wraps past Integer.MAX_VALUE through the negatives back to 0.
        int newKey = TaskRunnable.nextId.getAndIncrement();
        if (newKey == 0) {
            newKey = TaskRunnable.nextId.getAndIncrement();
        }

        synchronized (TaskRunnable.class) {
            TaskRunnable.pendingResults.append(newKey, holder);
        }

        return newKey;
    }

    /** @param key 식별자 값.
     * @return 결과를 포함하는 payload 객체. */
    protected static NoteActionHolder pollResult(int key) {
        // Removes the entry so each result is delivered at most once; a missing key is logged,
        // e.g. after a replacing submit emptied the store.
        synchronized (TaskRunnable.class) {
            try {
                NoteActionHolder result = TaskRunnable.pendingResults.get(key);
                if (result != null) {
                    TaskRunnable.pendingResults.remove(key);
                    return (NoteActionHolder) result.clone();
                }
                Logger.logWarning("TaskRunnable","pollTaskResult - no key[%d]", key);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
