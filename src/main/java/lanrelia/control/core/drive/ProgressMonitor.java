/*
 * Polls the task's byte counter every 80 ms while stopProgress is set and false, and publishes the
 * percentage of the Drive file size. Any change in the fraction resets the task's timeout counter
 * and marks it progressing. Reaching the full size marks the task finished.
 */
package lanrelia.control.core.drive;

class ProgressMonitor implements Runnable {
    final DownloadContentTask task;

    ProgressMonitor(DownloadContentTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        double lastPercentage = 0;
        double currentCount;
        while (task.stopProgress != null && !task.stopProgress.get()) {
            if (task.countingOutput.getCount() == task.driveFile.getSize()) {
                task.state = 3; // finished
                break;
            }
            currentCount = (double) task.countingOutput.getCount() / (double) task.driveFile.getSize();
            // Example: 512 of 1024 bytes gives 0.5 and publishes 50; an unchanged fraction leaves
            // waitCount rising toward the timeout.
            if (Math.abs(lastPercentage - currentCount) > 0.00001) {
                if (task.state == 4) // failed
                    break;
                task.waitCount = 0;
                task.state = 2; // progressing
            }
            task.reportProgress((int) (currentCount * 100));
            lastPercentage = currentCount;
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
