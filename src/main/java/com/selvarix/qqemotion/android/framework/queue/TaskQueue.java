/*
 * A blocking deque whose overridden removal and inspection methods work at the tail, so elements
 * added with add, offer or put come out last in, first out. Methods not overridden here, such as
 * element, still read the head.
 */
package com.selvarix.qqemotion.android.framework.queue;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * 任务队列<br>
 * 后加入的元素先被弹出
 */
public class TaskQueue extends LinkedBlockingDeque<Runnable> {
    @Override
    public Runnable remove() {
        return super.removeLast();
    }

    @Override
    public Runnable take() throws InterruptedException {
        return super.takeLast();
    }

    @Override
    public Runnable poll() {
        return super.pollLast();
    }

    @Override
    public Runnable poll(long timeout, TimeUnit unit) throws InterruptedException {
        return super.pollLast(timeout, unit);
    }

    @Override
    public Runnable peek() {
        return super.peekLast();
    }
}
