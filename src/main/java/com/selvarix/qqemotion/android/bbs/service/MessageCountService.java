package com.selvarix.qqemotion.android.bbs.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selvarix.qqemotion.android.framework.log.LoggerFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * Polls the unread forum message count while the main screen runs: MessageCountTask at once and
 * then every POLL_MINUTES, on one background thread. The main screen starts and stops it.
 */
public class MessageCountService extends Service {

    private static final long POLL_MINUTES = 5;

    final Logger logger = LoggerFactory.getLogger("MessageCountService");

    private ScheduledExecutorService executor;

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleWithFixedDelay(new MessageCountTask(this), 0, POLL_MINUTES, TimeUnit.MINUTES);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdownNow();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
