/*
 * Runs PDF tasks on two queues, each with one worker thread, and keeps the Future of every
 * submitted task per queue so that queued or running work can be cancelled later. Queue 0 supports
 * replacement: a submit with replace drops the pending main-thread results of cancelable tasks and
 * cancels that queue's futures before adding the new task. Queue 1 only prunes finished futures
 * before each submit.
 */
package lanrelia.control.core.note.action;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import lanrelia.a.log.Logger;

/** pdf 문서 관련 작업을 담당하는 클래스.
 * {@link TaskRunnable} 클래스를 작업 유형별 큐로 관리하여 처리한다. */
public final class PdfTaskManager {
    /** 작업 유형별 실행기. */
    public ExecutorService[] executors;

    /** 작업을 후속 처리에서 중단하기 위함. */
    public Vector<Future<?>>[] pendingFutures;

    /** 작업 유형별로 두 개의 실행기와 대기 목록을 만든다. */
    public PdfTaskManager() {
        // Both executors have a single thread, so tasks of one type run one at a time in submit
        // order.
        this.executors = new ExecutorService[2];
        this.executors[0] = Executors.newFixedThreadPool(1);
        this.executors[1] = Executors.newSingleThreadExecutor();
        this.pendingFutures = (Vector<Future<?>>[])new Vector[2];
        this.pendingFutures[0] = new Vector<Future<?>>();
        this.pendingFutures[1] = new Vector<Future<?>>();
    }

    /** @param type 작업 유형.
     * @param callCancel 작업 중지 플래그. */
    public void clearTasks(int type, boolean callCancel) {
        for (final Future<?> item : this.pendingFutures[type]) {
            Logger.logInfo("PdfTaskManager", "clearTasks - isDone [%s] / isCancelled [%s]", item.isDone(), item.isCancelled());
            if (callCancel && (!item.isDone() || !item.isCancelled())) {
                Logger.logInfo("PdfTaskManager", "clearTasks try to cancel all previous tasks");
                item.cancel(true);
            }
        }
        // The list is emptied whether or not callCancel is set, so these futures can no longer be
        // reached afterwards.
        this.pendingFutures[type].clear();
    }

    /** @param type 작업 유형.
     * @param task 작업을 정의한 클래스.
     * @param replace 기존에 작업이 있다면 대체할 것인가.
     * @return 항상 true. */
    public final boolean submitTask(int type, TaskRunnable task, boolean replace) {
        // An out-of-range or uninitialized type submits nothing but still returns true.
        if ((type < 0) || (type >= this.executors.length) || (this.executors[type] == null) || (this.pendingFutures[type] == null)) {
            return true;
        }

        if (type == 0) {
            if (replace) {
                if (!task.cancelable) {
                    Logger.logError("TaskRunnable","clearPendingTaskResult not cancelable ");
                } else {
                    // This takes the same class lock as storeResult and pollResult, so no result
                    // is stored or polled during the sweep. It clears the results of every
                    // cancelable task, not just those of this queue. Removed messages never
                    // arrive, and one already dispatched finds no entry and is logged as
                    // cancelled.
                    synchronized (TaskRunnable.class) {
                        final int size = TaskRunnable.pendingResults.size();
                        for (int i = 0; i < size; i++) {
                            final NoteActionHolder holder = TaskRunnable.pendingResults.valueAt(i);
                            if (holder != null) {
                                holder.callback.clear();
                            }
                            final int key = TaskRunnable.pendingResults.keyAt(i);
                            TaskRunnable.handler.removeMessages(key);
                        }
                        TaskRunnable.pendingResults.clear();
                    }
                }
                clearTasks(type, true);
            }
        } else if (type == 1) { // 완료되었거나 취소된 작업을 대기 목록에서 삭제.
            List<Future<?>> list = new ArrayList<Future<?>>();
            for (final Future<?> item : this.pendingFutures[type]) {
                Logger.logInfo("PdfTaskManager", "prepareTasks - isDone [%s] / isCancelled [%s]", item.isDone(), item.isCancelled());
                if (item.isDone() || item.isCancelled()) {
                    list.add(item);
                }
            }
            if (list.size() > 0) {
                this.pendingFutures[type].removeAll(list);
            }
        }
        this.pendingFutures[type].add(this.executors[type].submit(task));
        return true;
    }
}
