/*
 * Builds the normal-priority threads for the application's back-end executor, each named
 * "backgroundPriority", and logs every creation through the application's logger.
 */
package com.selvarix.qqemotion.android.app;

import java.util.concurrent.ThreadFactory;

class BackgroundThreadFactory implements ThreadFactory
{
	final EmotionApplication application;

	BackgroundThreadFactory(EmotionApplication application)
	{
		this.application = application;
	}

	@Override
	public Thread newThread(Runnable r)
	{
		Thread t = new Thread(r);
		t.setPriority(Thread.NORM_PRIORITY);
		application.logger.debug("new background thread");
		t.setName("backgroundPriority");
		return t;
	}
}
