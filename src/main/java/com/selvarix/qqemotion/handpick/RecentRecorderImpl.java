/*
 * Records an id in the recent list through a RecentDao created with the instance. The Context is
 * ignored, and ids of zero or below are rejected with IllegalArgumentException.
 */
package com.selvarix.qqemotion.handpick;

import android.content.Context;

import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.RecentDao;

/**
 * no more used
 */

@Deprecated
public class RecentRecorderImpl implements RecentRecorder {

	private RecentDao recentDao = DaoFactory.createRecentDao();

	RecentRecorderImpl(Context context) {
	}

	@Override
	public void addRecent(long bid) {
		if (bid > 0) {
			recentDao.addToRecent(bid);
		} else {
			throw new IllegalArgumentException();
		}
	}

}
