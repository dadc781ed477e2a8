/*
 * Runs the task's downloadFile on its own thread and ignores the returned code.
 */
package lanrelia.control.core.drive;

class DownloadStarter implements Runnable {
    final DownloadContentTask task;

    DownloadStarter(DownloadContentTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.downloadFile();
    }
}
