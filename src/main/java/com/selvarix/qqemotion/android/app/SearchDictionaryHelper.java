/*
 * Opens "search_dictionary.db" at version 1, where the single search-suggestion DAO creates its
 * tables; onUpgrade does nothing, and the static handle is filled in by EmotionApplication.
 */
package com.selvarix.qqemotion.android.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvarix.qqemotion.android.search.db.SearchSuggestionDao;
import com.selvarix.qqemotion.db.DaoCreator;

public class SearchDictionaryHelper extends SQLiteOpenHelper
{
	public static SQLiteDatabase database;

	public static final DaoCreator[] daoCreators = new DaoCreator[]{new SearchSuggestionDao()};
	public SearchDictionaryHelper(Context context)
	{
		super(context, "search_dictionary.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		for(DaoCreator creator : daoCreators)
		{
			creator.onCreate(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}
}
