// Stand-in for Umeng's UmengUpdateAgent: no network, so no update is ever found or offered.
package com.umeng.update;

import android.content.Context;

public final class UmengUpdateAgent {

    private UmengUpdateAgent() {
    }

    public static void update(Context context) {
    }
}
