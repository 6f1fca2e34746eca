/*
 * Runs on the request's handler after a re-login failed. It reports a failure with a new
 * Exception, code 0 and a fixed message. It then sends the original reply to analytics.
 */
package com.selvarix.qqemotion.d.net;

import com.umeng.analytics.MobclickAgent;

class GetErrorNotifier implements Runnable {
    final AsyncGetTask task;
    final String result;

    GetErrorNotifier(AsyncGetTask task, String result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        task.callback.onFailure(new Exception(), 0, "登录请求返回错误");
        MobclickAgent.reportError(task.context, "url:" + task.url + ", result:" + result);
    }
}
