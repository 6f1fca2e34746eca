/*
 * Runs on the request's handler and gives the first reply, whose "rt" was true, to the callback's
 * onSuccess.
 */
package com.selvarix.qqemotion.d.net;

class GetSuccessNotifier implements Runnable {
    final String result;
    final AsyncGetTask task;

    GetSuccessNotifier(AsyncGetTask task, String result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        task.callback.onSuccess(result);
    }
}
