/*
 * Builds the lowest-priority threads for the application's debug executor, each named
 * "debugPriority", and logs every creation through the application's logger.
 */
package com.selvarix.qqemotion.android.app;

import java.util.concurrent.ThreadFactory;

class DebugThreadFactory implements ThreadFactory
{
	final EmotionApplication application;

	DebugThreadFactory(EmotionApplication application)
	{
		this.application = application;
	}

	@Override
	public Thread newThread(Runnable r)
	{
		Thread t = new Thread(r);
		t.setPriority(Thread.MIN_PRIORITY);
		application.logger.debug("new debug thread");
		t.setName("debugPriority");
		return t;
	}
}
