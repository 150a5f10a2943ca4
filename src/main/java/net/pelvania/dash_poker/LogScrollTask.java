/*
 * Runs 50 ms after each log re-render. It writes back the scrollingDown value that TableLogTask
 * captured, then runs the activity's logUpdateCallback.
 */
package net.pelvania.dash_poker;

class LogScrollTask implements Runnable {
    final TableLogTask task;
    final Boolean wasScrolledOnBottom;

    LogScrollTask(TableLogTask task, Boolean wasScrolledOnBottom)
    {
        this.task = task;
        this.wasScrolledOnBottom = wasScrolledOnBottom;
    }

    @Override
    public void run() {

        task.socket.activity.logView.scrollingDown = wasScrolledOnBottom;
        task.socket.activity.logUpdateCallback.run();
    }
}
