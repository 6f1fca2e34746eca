/*
 * Runs on the request's handler and gives the body fetched after re-login to the callback's
 * onSuccess.
 */
package com.selvarix.qqemotion.d.net;

class GetRetryNotifier implements Runnable {
    final String result;
    final AsyncGetTask task;

    GetRetryNotifier(AsyncGetTask task, String result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        task.callback.onSuccess(result);
    }
}
