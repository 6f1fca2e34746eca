// Stand-in for Umeng's FeedbackAgent: no network. sync() has nothing to fetch;
// startFeedbackActivity() has no feedback screen to open and does nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public void sync() {
    }

    public void startFeedbackActivity() {
    }
}
