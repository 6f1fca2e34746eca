/*
 * Collects package, forum and share IDs sent through start intents and hands them to
 * WatchNumUploader, which a single scheduled thread runs every 10 seconds after a 10-second delay.
 * onStartCommand runs on the main thread while the uploader reads and drains the same three lists
 * on the executor thread, so each list is wrapped with Collections.synchronizedList. The executor
 * exists from onCreate until onDestroy shuts it down.
 */
package com.selvarix.qqemotion.frontend2_0.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

import com.selvarix.qqemotion.android.framework.log.LoggerFactory;

public class WatchNumService extends Service {

    static final Logger LOG = LoggerFactory.getLogger("WatchNumService");

    public WatchNumService() {
    }

    private ScheduledExecutorService executor;

    /**
     * Each list holds boxed Integer IDs that are waiting to be uploaded, and duplicates are kept.
     */
    List packageIds = Collections.synchronizedList(new ArrayList());

    List bbsIds = Collections.synchronizedList(new ArrayList());

    List momentIds = Collections.synchronizedList(new ArrayList());

    /**
     * intentType picks the list in onStartCommand: 0 for packageIds, 1 for bbsIds and 2 for
     * momentIds.
     */
    public static Intent createIntent(Context context, int intentType ,int[] keyIds) {
        Intent intent = new Intent(context, WatchNumService.class);
        intent.putExtra("intentType",intentType);
        intent.putExtra("intentKeyIds", keyIds);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newScheduledThreadPool(1);
        executor.scheduleAtFixedRate(new WatchNumUploader(this), 10, 10, TimeUnit.SECONDS);
    }

    @Override
    public void onDestroy() {
        // The ticks stop with the service.
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing ID array adds nothing, and an intentType other than 0, 1 or 2
        // is ignored as well.
        if (intent != null) {
            int[] keyIds = intent.getIntArrayExtra("intentKeyIds");
            int intentType = intent.getIntExtra("intentType", 0);
            if (keyIds != null) {
                int size = keyIds.length;
                switch (intentType) {
                    case 0: {
                        for (int i = 0; i < size; i++) {
                            packageIds.add(keyIds[i]);
                        }
                        break;
                    }
                    case 1: {
                        for (int i = 0; i < size; i++) {
                            bbsIds.add(keyIds[i]);
                        }
                        break;
                    }
                    case 2: {
                        for (int i = 0; i < size; i++) {
                            momentIds.add(keyIds[i]);
                        }
                        break;
                    }
                }
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }


}
