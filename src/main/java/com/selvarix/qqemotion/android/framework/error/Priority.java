/*
 * Error priority levels, each bound to a fixed integer weight.
 */
package com.selvarix.qqemotion.android.framework.error;

/**
 * 错误优先级枚举
 */
public enum Priority {
    frontEnd(10), backEnd(5), debug(1);

    Priority(int priority) {
        this.priority = priority;
    }
    public int priority;
}
