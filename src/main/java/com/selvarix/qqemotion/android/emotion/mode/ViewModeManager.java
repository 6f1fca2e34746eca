/*
 * Holds one process-wide display mode for emotion views. getMode reads the mode lazily from
 * ActivityHelper.prefersListMode on its first call. toggleMode flips the mode, then tells
 * registered listeners and sends a mode-change broadcast. reset clears the mode, so the next
 * getMode reads the preference again.
 */
package com.selvarix.qqemotion.android.emotion.mode;

import android.content.Context;
import android.content.Intent;

import com.selvarix.qqemotion.util.ActivityHelper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 视图显示模式
 */
public class ViewModeManager {

    private static ViewModeManager instance;

    private ViewMode mode;

    /**
     * Created on the first addListener and never set back to null; as a HashSet it keeps one entry
     * when the same listener is added twice.
     */
    private Set listeners;

    private ViewModeManager() {
    }

    public static ViewModeManager getInstance() {
        if (instance == null) {
            synchronized (ViewModeManager.class) {
                if (instance == null) {
                    instance = new ViewModeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Needs getMode to have run first: while mode is null, as after reset, neither branch matches,
     * the mode stays null and listeners receive null.
     */
    public void toggleMode(Context ctx) {
        // 如果当前为网格模式，则切换到列表模式
        if (mode == ViewMode.grid) {
            mode = ViewMode.list;
            // 如果当前是列表模式，则切换到网格模式
        } else if (mode == ViewMode.list) {
            mode = ViewMode.grid;
        }

        // 发送通知
        if (listeners != null) {
            // Both the listener calls and the broadcast sit inside the null check, so the
            // broadcast goes out only once addListener has created the set, even if removeListener
            // has since emptied it.
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ViewModeListener listener = (ViewModeListener) it.next();
                listener.onViewModeChanged(mode);
            }

            // 发送广播
            ctx.sendBroadcast(new Intent("com.selvarix.qqemotion.EMOTION_MODE_CHANGE"));
        }
    }

    public void addListener(ViewModeListener listener) {
        if (listeners == null) {
            listeners = new HashSet();
        }
        listeners.add(listener);
    }

    public ViewMode getMode(Context context) {
        if (mode == null) {
            // 采用列表模式
            if (ActivityHelper.prefersListMode(context)) {
                mode = ViewMode.list;
                // 否则采用网格模式
            } else {
                mode = ViewMode.grid;
            }
        }
        return mode;
    }

    public void reset() {
        mode = null;
    }

    public void removeListener(ViewModeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }
}
