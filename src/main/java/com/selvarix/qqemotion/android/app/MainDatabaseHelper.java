/*
 * Opens the main "qqemot.db" database at schema version 19 and spreads creation and upgrade work
 * over a fixed set of DAO objects. SQLiteOpenHelper calls onCreate when the file is new and
 * onUpgrade when the stored version is lower; each hook passes the database to every DAO in its
 * array, in array order. The static database field is filled in by EmotionApplication and shared
 * by the rest of the app.
 */
package com.selvarix.qqemotion.android.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvarix.qqemotion.android.classify.db.ClassifyDao;
import com.selvarix.qqemotion.android.recent.db.RecentEmotDao;
import com.selvarix.qqemotion.android.star.data.StarDbStore;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.DaoUpgrade;
import com.selvarix.qqemotion.db.dao.EmotionDao;
import com.selvarix.qqemotion.db.dao.HeBBSDao;
import com.selvarix.qqemotion.db.dao.HeClassifyDao;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.db.dao.PackageInfoDao;
import com.selvarix.qqemotion.db.dao.StatisticDao;

public class MainDatabaseHelper extends SQLiteOpenHelper
{
	public static SQLiteDatabase database;

	public static final DaoCreator[] daoCreators = new DaoCreator[]{new PackageInfoDao(), new HePackageDao(), new HeClassifyDao(), new HeBBSDao(), new ClassifyDao(), new RecentEmotDao(), new StarDbStore(), new StatisticDao(), new EmotionDao()};
	/**
	 * PackageInfoDao appears only in daoCreators, so it creates its tables but is never called on
	 * an upgrade.
	 */
	public static final DaoUpgrade[] daoUpgrades = new DaoUpgrade[]{new HePackageDao(), new HeClassifyDao(), new HeBBSDao(), new ClassifyDao(), new RecentEmotDao(), new StarDbStore(), new StatisticDao(), new EmotionDao()};


	public MainDatabaseHelper(Context context)
	{
		// Raising this number makes the next open run onUpgrade with the old stored version.
		super(context, "qqemot.db", null, 19);
	}

	public MainDatabaseHelper(Context context, String name)
	{
		super(context, name, null, 19);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		for (DaoCreator creator : daoCreators)
		{
			creator.onCreate(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Every upgrader receives the same old and new versions and must itself skip steps that
		// don't apply to that range.
		for (DaoUpgrade upgrade : daoUpgrades)
		{
			upgrade.onUpgrade(db, oldVersion, newVersion);
		}
	}
}
