/*
 * Runs on a pool thread chosen by EmotionApplication, logs the error together with the current
 * thread's name, and posts error.createResult() to the default EventBus.
 */
package com.selvarix.qqemotion.android.app;

import com.selvarix.qqemotion.android.framework.error.BaseError;

import de.greenrobot.event.EventBus;

class EventPostRunnable implements Runnable
{
	final EmotionApplication application;
	final BaseError event;

	EventPostRunnable(EmotionApplication application, BaseError event)
	{
		this.application = application;
		this.event = event;
	}

	@Override
	public void run()
	{
		application.logger.debug("发送请求:" + event.toString() + " at:" + Thread.currentThread().getName());
		EventBus.getDefault().post(event.createResult());
	}
}
