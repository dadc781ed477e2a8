/*
 * Delivers task results on the main looper: what 0 carries the holder in obj, and any other what
 * is a key into the pending store.
 */
package lanrelia.control.core.note.action;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import lanrelia.a.log.Logger;

/** TaskRunnable 클래스에서 처리한 요청된 로딩 처리를 완료할 작업에 대해 메인 쓰레드에서 결과를 처리하기 위한 클래스. */
final class TaskResultHandler extends Handler {
    public TaskResultHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public final void handleMessage(Message msg) {
        NoteActionHolder holder = null;
        if (msg.what == 0) {
            holder = (NoteActionHolder)msg.obj;
            msg.obj = null;
        } else {
            // storeResult never hands out key 0. A key that a replacing submit has swept away
            // polls as null.
            holder = TaskRunnable.pollResult(msg.what);
        }

        if (holder != null) {
            Logger.logInfo("TaskRunnable", "handleMessage msg [%d]", msg.what);
            holder.note.onResult(holder.callback);
            holder.callback.clear();
        } else {
            Logger.logInfo("TaskRunnable", "handleMessage cancelled msg [%d]", msg.what);
        }
    }
}
