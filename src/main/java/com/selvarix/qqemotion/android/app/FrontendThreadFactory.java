/*
 * Builds the highest-priority threads for the application's front-end executor, each named
 * "frontendPriority", and logs every creation through the application's logger.
 */
package com.selvarix.qqemotion.android.app;

import java.util.concurrent.ThreadFactory;

class FrontendThreadFactory implements ThreadFactory
{
	final EmotionApplication application;

	FrontendThreadFactory(EmotionApplication application)
	{
		this.application = application;
	}

	@Override
	public Thread newThread(Runnable r)
	{
		Thread t = new Thread(r);
		t.setName("frontendPriority");
		application.logger.debug("new frontend thread");
		t.setPriority(Thread.MAX_PRIORITY);
		return t;
	}
}
