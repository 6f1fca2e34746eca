/*
 * Sets up process-wide state at startup: an image-loading placeholder, an EventBus subscription,
 * the statistics service, the version string and two shared SQLite databases. BaseError events
 * arrive on the bus and go to one of three cached thread pools chosen by the error's priority, and
 * each pool runs an EventPostRunnable that posts the error's result back onto the bus.
 * StatisticInfo events are held in a list until a StartupEvent arrives, and are then posted again
 * in the order they came.
 */
package com.selvarix.qqemotion.android.app;

import android.content.Intent;

import com.umeng.fb.FeedbackAgent;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.framework.error.BaseError;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.android.statistics.info.StatisticInfo;
import com.selvarix.qqemotion.android.statistics.service.StartupEvent;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.base.BaseApplication;
import com.selvarix.qqemotion.utils.device.DeviceInfo;

import net.tsz.afinal.FinalBitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;
import org.slf4j.Logger;

public class EmotionApplication extends BaseApplication
{
	protected Logger logger = LoggerFactory.getLogger("EmotionApplication");

	/**
	 * Cached pools reuse idle threads and create new ones on demand, so each factory sets the name
	 * and priority of every thread its pool adds: maximum for front-end, normal for back-end,
	 * minimum for debug.
	 */
	private ExecutorService frontEndExecutor = Executors.newCachedThreadPool(new FrontendThreadFactory(this));
	private ExecutorService backEndExecutor = Executors.newCachedThreadPool(new BackgroundThreadFactory(this));
	private ExecutorService debugExecutor = Executors.newCachedThreadPool(new DebugThreadFactory(this));

	public static String version;

	// statistic events held back until StatisticService reports that it has started
	private List pendingEvents;
	/**
	 * Starts true, so statistics are buffered from launch; only the StartupEvent handler turns it
	 * off, and nothing turns it back on.
	 */
	private boolean cachingEnabled = true;

	/**
	 * The result depends on onCreate having set version first; with version "2.1" it returns
	 * "software facelib/2.1;android", and before that it contains "null".
	 */
	public static String userAgent()
	{
		return "software facelib/" + version + ";android";
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		FinalBitmap.create(this).configLoadingImage(R.drawable.bg);

		// Registering before the service is started means this object is already subscribed to the
		// bus when the service begins.
		EventBus.getDefault().register(this);

		startService(new Intent(this, StatisticService.class));

		version = DeviceInfo.getVersionName(this);

		// Both static handles are opened together, and only while the main one is still null;
		// getWritableDatabase triggers each helper's onCreate or onUpgrade when needed.
		if (MainDatabaseHelper.database == null)
		{
			MainDatabaseHelper.database = new MainDatabaseHelper(this.getApplicationContext()).getWritableDatabase();
			SearchDictionaryHelper.database = new SearchDictionaryHelper(this.getApplicationContext()).getWritableDatabase();
		}

		sendBroadcast(new Intent("com.selvarix.qqemotion.Intent.MAIN_ACTIVITY_CREATE"));
		FeedbackAgent f = new FeedbackAgent(this);
		f.sync();
	}

	@SuppressWarnings("unused")
	public void onEventAsync(BaseError error)
	{
		ExecutorService service;

		// Switching on a null priority throws; any value not listed falls to the debug pool.
		switch (error.priority)
		{
			case frontEnd:
				service = frontEndExecutor;
				break;
			case backEnd:
				service = backEndExecutor;
				break;
			case debug:
				service = debugExecutor;
				break;
			default:
				service = debugExecutor;
				break;
		}

		service.execute(new EventPostRunnable(this,error));
	}

	@SuppressWarnings("unused")
	public void onEventBackgroundThread(StatisticInfo info)
	{
		// Once caching is off, incoming info is ignored here, which is what keeps the replayed
		// events below from being stored a second time.
		if (cachingEnabled)
		{
			if (pendingEvents == null)
				pendingEvents = new ArrayList();

			logger.debug("暂时保存上报事件:"+info.toJson());
			pendingEvents.add(info);
		}
	}

	@SuppressWarnings("unused")
	public void onEventBackgroundThread(StartupEvent event)
	{
		// The flag is cleared before replay so that each reposted StatisticInfo passes through the
		// handler above without being added back to the list being iterated.
		cachingEnabled = false;

		if (pendingEvents != null)
		{
			EventBus eventBus = EventBus.getDefault();

			for(Object eventInfo:pendingEvents)
			{
				eventBus.post(eventInfo);
			}

			logger.debug("StatisticService启动完毕，发送暂存的上报请求："+pendingEvents.size());
			// The list is emptied and dropped, so a later StartupEvent finds nothing to replay.
			pendingEvents.clear();
			pendingEvents = null;
		}
	}
}
