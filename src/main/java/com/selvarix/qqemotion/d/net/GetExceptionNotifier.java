/*
 * Runs on the request's handler and passes the caught exception to the callback's onFailure, with
 * code 0 and a fixed message.
 */
package com.selvarix.qqemotion.d.net;

class GetExceptionNotifier implements Runnable {
    final AsyncGetTask task;
    final Exception exception;

    GetExceptionNotifier(AsyncGetTask task, Exception exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.callback.onFailure(exception, 0, "数据错误");
    }
}
