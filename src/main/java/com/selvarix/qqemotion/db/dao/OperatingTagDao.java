/*
 * Keeps operating tags in operat_tag and links emotions to each tag through the tag_id column of
 * emotion_info. updateAll swaps in a whole tag set in one transaction, getAll lists tags by
 * weight, and getEmotions loads the emotions for one tag id. The tag ids that link the two tables
 * are the row ids returned by insert in updateAll.
 */
package com.selvarix.qqemotion.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.db.DBUtils;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.model.EmotionInfo;
import com.selvarix.qqemotion.db.model.OperatingTagInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@Deprecated
public class OperatingTagDao implements DaoCreator {

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String operatTagCreate="create table if not exists operat_tag (id integer primary key autoincrement,tag varchar(50) not null unique,weight integer not null default 0,online_id integer not null)";
        sqLiteDatabase.execSQL(operatTagCreate);
    }

    /**
     * Weights follow the map's iteration order, so the map type decides tag order. Only operat_tag
     * is emptied, so older emotion_info rows stay. i goes up even when a tag insert fails, so
     * weights can have gaps.
     */
    public void updateAll(Map<OperatingTagInfo, List<EmotionInfo>> tagInfoListMap)
    {
        int i=0;
        SQLiteDatabase db = MainDatabaseHelper.database;
        db.beginTransaction();
        try {
            db.delete("operat_tag", null, null);
            for (Map.Entry<OperatingTagInfo, List<EmotionInfo>> entry : tagInfoListMap.entrySet()) {
                OperatingTagInfo tagInfo = entry.getKey();
                ContentValues values = new ContentValues();
                values.put("tag", tagInfo.getTag());
                values.put("online_id", tagInfo.getOnlineId());
                values.put("weight", i++);
                long tagId = db.insert("operat_tag", null, values);
                // insert returns -1 instead of throwing when it fails, for example when a
                // duplicate tag hits the unique column; that tag's emotions are then skipped.
                if(tagId<0) continue;
                for (EmotionInfo emotionInfo : entry.getValue()) {
                    ContentValues cValues = new ContentValues();
                    cValues.put("uri", emotionInfo.getUri());
                    cValues.put("small_uri",emotionInfo.getSmallUri());
                    cValues.put("tag_id",tagId);
                    // INSERT OR IGNORE leaves out an emotion that clashes with a constraint on
                    // emotion_info.
                    db.insertWithOnConflict("emotion_info",null,cValues,SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }

    public List getAll()
    {
        // weight is used only for ordering and is not copied into the returned objects.
        String sql="select * from operat_tag order by weight ";
        SQLiteDatabase db = MainDatabaseHelper.database;
        Cursor cursor=db.rawQuery(sql,null);
        List tags=new ArrayList();
        while (cursor.moveToNext())
        {
            OperatingTagInfo tagInfo = new OperatingTagInfo();
            tagInfo.setId(DBUtils.getValueFromCursor(cursor, "id", Long.class));
            tagInfo.setTag(DBUtils.getValueFromCursor(cursor, "tag", String.class));
            tagInfo.setOnlineId(DBUtils.getValueFromCursor(cursor, "online_id", Long.class));
            tags.add(tagInfo);
        }
        cursor.close();
        return tags;
    }

    public List getEmotions(long tagId)
    {
        // -1 is the id Android's insert reports on failure, so this case gets an immutable empty
        // list without running a query.
        if(tagId==-1) return Collections.emptyList();
        SQLiteDatabase db = MainDatabaseHelper.database;
        Cursor cursor=db.rawQuery("select * from emotion_info where tag_id=?",new String[]{"" + tagId});
        List emotionInfoList=new ArrayList();
        while (cursor.moveToNext())
        {
            EmotionInfo emotionInfo = new EmotionInfo();
            emotionInfo.setId(DBUtils.getValueFromCursor(cursor, "id", Long.class));
            emotionInfo.setUri(DBUtils.getValueFromCursor(cursor, "uri", String.class));
            emotionInfo.setSmallUri(DBUtils.getValueFromCursor(cursor, "small_uri", String.class));
            emotionInfo.setPkgId(DBUtils.getValueFromCursor(cursor, "pkg_id", Integer.class));
            emotionInfo.setTagId(DBUtils.getValueFromCursor(cursor, "tag_id", Long.class));
            emotionInfoList.add(emotionInfo);
        }
        cursor.close();
        return emotionInfoList;
    }
}
