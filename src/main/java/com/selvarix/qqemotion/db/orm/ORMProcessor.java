package com.selvarix.qqemotion.db.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.db.DBUtils;
import com.selvarix.qqemotion.util.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.a.b_2;

/**
 * Maps classes annotated with Table to SQLite tables by reflection. Only fields declared on the
 * class itself are read, so inherited Column fields are ignored.
 */
public class ORMProcessor {

    protected static b_2 logger = LoggerFactory.getLogger(ORMProcessor.class);

    /**
     * Writes every model inside one transaction. An exception from any model skips
     * setTransactionSuccessful, so endTransaction rolls all of them back.
     */
    public static final void bulkUpdate(List models,Class clazz){
        SQLiteDatabase db = MainDatabaseHelper.database;
        try{
            db.beginTransaction();
            for(Object model:models){
                Object existModel = null;
                long id;
                // With CONFLICT_FAIL a clash leaves the stored row untouched. id is -1 only when
                // no matching row could be found either.
                id = insertOnConflict(model, SQLiteDatabase.CONFLICT_FAIL);
                if (id == -1 && updateOnConflict(model, SQLiteDatabase.CONFLICT_IGNORE) > 0) {
                    existModel = queryByModelLimitOne(model);
                }
                Field idField = ORMProcessor$StructUtils.getPrimaryKeyField(model);
                if (idField != null) {
                    if (existModel != null) {
                        model = existModel;
                    }
                    try {
                        // The key field must accept a long. An int key makes setLong throw
                        // IllegalArgumentException, which is not caught here and aborts the
                        // transaction.
                        idField.setLong(model, id);
                    } catch (IllegalAccessException e) {
                        logger.error("", e);
                    }
                }
            }
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
    }
    /**
     * Runs "create table if not exists", so calling it on an existing table changes nothing. A
     * class without Table is only logged.
     */
    public static void create(SQLiteDatabase database, Class clazz) {
        Table t = (Table) clazz.getAnnotation(Table.class);
        if (t == null) {
            logger.warn("did not found Table.class annotation");
        } else {
            String tableName = t.value();
            String uniqueCol = "";
            // Table-level constraint: a later row with the same combination replaces the earlier
            // one. Example: UniqueJoin {"a","b"} gives unique (a,b) on conflict replace.
            if(t.UniqueJoin().length != 0){
                uniqueCol = String.format("unique (%s) on conflict replace",StringUtil.join(Arrays.asList(t.UniqueJoin()),","));
            }
            List<String> colList = new ArrayList<String>();
            Field[] fs = clazz.getDeclaredFields();
            for (int i = 0; i < fs.length; i++) {
                Field f = fs[i];
                Column c = f.getAnnotation(Column.class);
                if (c != null) {
                    ORMProcessor$StructUtils$ColumnAttribute attr = null;
                    if (Column$DEFAULT.class.equals(c.ForeignKey())) {
                        attr = ORMProcessor$StructUtils.readColumnAttribute(f, c);
                    } else {
                        attr = ORMProcessor$StructUtils.readColumnAttributeForeignKey(f, c);
                    }
                    String colStr = String.format("%s %s %s %s %s %s %s", attr.columnName, attr.columnType, attr.primaryKey, attr.autoIncrement, attr.notNull, attr._default, attr.unique);
                    // Autoincrement columns are moved to the front of the column list.
                    if(c.AutoIncrement()){
                        colList.add(0,colStr);
                    }else{
                        colList.add(colStr);
                    }
                }
            }
            // SQLite requires table constraints after all column definitions, so this goes last.
            if(uniqueCol != null && uniqueCol.length() > 0){
                colList.add(uniqueCol);
            }
            String fieldSchema = StringUtil.join(colList, ",");
            String sql = String.format("create table if not exists %s (%s)", tableName, fieldSchema);
            logger.debug(sql);
            database.execSQL(sql);
        }
    }

    /**
     * Deletes every row but keeps the table; a class without Table is only logged.
     */
    public static void deleteAll(Class clazz) {
        String tableName = null;
        try {
            tableName = ORMProcessor$StructUtils.getTableName(clazz);
        } catch (IllegalAccessException e) {
            logger.warn(e.getMessage());
            return;
        }
        SQLiteDatabase database = MainDatabaseHelper.database;
        database.delete(tableName, null, null);
    }

    public static void drop(SQLiteDatabase database, Class clazz) {
        Table t = (Table) clazz.getAnnotation(Table.class);
        if (t == null) {
            logger.warn("did not found Table.class annotation");
        } else {
            String sql = String.format("drop table if exists %s", t.value());
            database.execSQL(sql);
        }
    }

    /**
     * On a conflict nothing is written, but the id of the row already stored is still looked up
     * and returned.
     */
    public static long insert(Object obj) {
        return insertOnConflict(obj,SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Inserts obj with the given conflict algorithm and writes the row id into its primary key
     * field. Returns the new id, or the matching stored row's id when the insert was skipped.
     * Returns -1 when neither is available or the class lacks Table.
     */
    public static long insertOnConflict(Object obj,int algorithm){
        String tableName = null;
        try {
            tableName = ORMProcessor$StructUtils.getTableName(obj.getClass());
        } catch (IllegalAccessException e) {
            logger.warn(e.getMessage());
            return -1L;
        }
        ContentValues v = new ContentValues();
        Field[] fs = obj.getClass().getDeclaredFields();
        Field primaryField = null;
        for (int i = 0; i < fs.length; i++) {
            Field f = fs[i];
            Column c = f.getAnnotation(Column.class);
            if (c != null) {
                // Recorded before the autoincrement skip, so an autoincrement key still receives
                // the new row id.
                if(c.PrimaryKey()){
                    primaryField = f;
                }
                if (c.AutoIncrement()) {
                    continue;
                }
                String colName = ORMProcessor$StructUtils.getColumnName(f, c);
                try {
                    if (boolean.class.equals(f.getType()) || Boolean.class.equals(f.getType())) {
                        v.put(colName, f.getBoolean(obj));
                    } else if (byte.class.equals(f.getType()) || Byte.class.equals(f.getType())) {
                        v.put(colName, f.getByte(obj));
                    } else if (double.class.equals(f.getType()) || Double.class.equals(f.getType())) {
                        v.put(colName, f.getDouble(obj));
                    } else if (float.class.equals(f.getType()) || Float.class.equals(f.getType())) {
                        v.put(colName, f.getFloat(obj));
                    } else if (int.class.equals(f.getType()) || Integer.class.equals(f.getType())) {
                        v.put(colName, f.getInt(obj));
                    } else if (long.class.equals(f.getType()) || Long.class.equals(f.getType())) {
                        v.put(colName, f.getLong(obj));
                    } else if (short.class.equals(f.getType()) || Short.class.equals(f.getType())) {
                        v.put(colName, f.getShort(obj));
                    } else if (String.class.equals(f.getType())) {
                        v.put(colName, (String) f.get(obj));
                    } else {
                        // Any other type is a nested model. It is inserted first and its row id
                        // goes into this column, so the nested value must not be null.
                        v.put(colName, insert(f.get(obj)));
                    }
                } catch (IllegalAccessException e) {
                    logger.error("", e);
                }
            }
        }
        SQLiteDatabase db = MainDatabaseHelper.database;
        long rowId = db.insertWithOnConflict(tableName, null, v,algorithm);
        if (primaryField != null) {
            if(rowId != -1L){
                try {
                    primaryField.setLong(obj, rowId);
                } catch (IllegalAccessException e) {
                    logger.error("", e);
                }
            }else{
                // Looks up a row whose non-zero fields equal obj's and takes over its key.
                Object isExistObj = queryByModelLimitOne(obj);
                if(isExistObj != null){
                    try {
                        Field primaryExistObjField = ORMProcessor$StructUtils.getPrimaryKeyField(isExistObj);
                        if(primaryExistObjField != null){
                            rowId = primaryExistObjField.getLong(isExistObj);
                        }
                        if(rowId != -1L){
                            primaryField.setLong(obj,rowId);
                        }
                    } catch (IllegalAccessException e) {
                        logger.error("", e);
                    }
                }

            }
        }
        return rowId;
    }
    @SuppressWarnings("all")
    public static List query(Class clazz, String selection, String[] selectArgs, String sortings, String limits) {
        String tableName = null;
        try {
            tableName = ORMProcessor$StructUtils.getTableName(clazz);
        } catch (IllegalAccessException e) {
            logger.warn(e.getMessage());
            return null;
        }
        SQLiteDatabase db = MainDatabaseHelper.database;
        Cursor c = db.query(false, tableName, null, selection, selectArgs, null, null, sortings, limits);
        List lst = new ArrayList();
        try {
            while (c.moveToNext()) {
                Object obj = null;
                try {
                    obj = clazz.newInstance();
                } catch (InstantiationException e) {
                    logger.error("", e);
                    return null;
                } catch (IllegalAccessException e) {
                    logger.error("", e);
                    return null;
                }
                Field[] fs = obj.getClass().getDeclaredFields();
                for (int i = 0; i < fs.length; i++) {
                    Field f = fs[i];
                    Column col = f.getAnnotation(Column.class);
                    if (col != null) {
                        String colName = ORMProcessor$StructUtils.getColumnName(f, col);
                        try {
                            if (boolean.class.equals(f.getType()) || Boolean.class.equals(f.getType())) {
                                f.setBoolean(obj, (Boolean) DBUtils.getValueFromCursor(c, colName, Boolean.class));
                            } else if (byte.class.equals(f.getType()) || Byte.class.equals(f.getType())) {
                                f.setByte(obj, (Byte) DBUtils.getValueFromCursor(c, colName, Byte.class));
                            } else if (double.class.equals(f.getType()) || Double.class.equals(f.getType())) {
                                f.setDouble(obj, (Double) DBUtils.getValueFromCursor(c, colName, Double.class));
                            } else if (float.class.equals(f.getType()) || Float.class.equals(f.getType())) {
                                f.setFloat(obj, (Float) DBUtils.getValueFromCursor(c, colName, Float.class));
                            } else if (int.class.equals(f.getType()) || Integer.class.equals(f.getType())) {
                                f.setInt(obj, (Integer) DBUtils.getValueFromCursor(c, colName, Integer.class));
                            } else if (long.class.equals(f.getType()) || Long.class.equals(f.getType())) {
                                f.setLong(obj, (Long) DBUtils.getValueFromCursor(c, colName, Long.class));
                            } else if (short.class.equals(f.getType()) || Short.class.equals(f.getType())) {
                                f.setShort(obj, (Short) DBUtils.getValueFromCursor(c, colName, Short.class));
                            } else if (String.class.equals(f.getType())) {
                                f.set(obj, DBUtils.getValueFromCursor(c, colName, String.class));
                            } else {
                                // Any other field type holds a foreign row id. The referenced
                                // object is loaded by a second query, or set to null when that row
                                // is gone. The lookup uses the target's primary key field name as
                                // the column name.
                                long foreignKey = (Long) DBUtils.getValueFromCursor(c, colName, Long.class);
                                List fklst = query(f.getType(), ORMProcessor$StructUtils.getPrimaryKeyName(f.getType()) + "=?", new String[]{foreignKey + ""}, null, "1");
                                if (fklst.size() > 0) {
                                    f.set(obj, fklst.get(0));
                                } else {
                                    f.set(obj, null);
                                }
                            }
                        } catch (IllegalAccessException e) {
                            logger.error("", e);
                        }
                    }
                }
                lst.add(obj);
            }
            return lst;
        } catch (Exception e) {
            return lst;
        } finally {
            c.close();
        }
    }

    public static List queryAll(Class clazz, String sortings) {
        return query(clazz, null, null, sortings, null);
    }

    /**
     * Builds an equality WHERE clause from primitive and String fields. Zero numbers and null
     * Strings count as unset and are left out, and boxed fields are never used. limit must not be
     * null.
     */
    public static List queryByModel(Object model, String order, Long limit) {
        List selections = new ArrayList();
        List params = new ArrayList();
        Field[] fs = model.getClass().getDeclaredFields();
        for (Field f : fs) {
            Object val = null;
            Class type = f.getType();
            try {
                if (int.class.equals(type)) {
                    val = f.getInt(model);
                } else if (boolean.class.equals(type)) {
                    val = f.getBoolean(model);
                } else if(double.class.equals(type)){
                    val = f.getDouble(model);
                } else if(float.class.equals(type)){
                    val = f.getFloat(model);
                } else if (long.class.equals(type)) {
                    val = f.getLong(model);
                } else if(short.class.equals(type)){
                    val = f.getShort(model);
                } else if(String.class.equals(type)){
                    val = f.get(model);
                }
            } catch (IllegalAccessException e) {
                logger.warn("", e);
                continue;
            }
            // A boolean value is a Boolean, not a Number, so false is still added as a condition.
            if (val != null && !(val instanceof Number && ((Number) val).doubleValue() == 0)) {
                selections.add(ORMProcessor$StructUtils.getColumnName(f, f.getAnnotation(Column.class)) + "=?");
                params.add(String.valueOf(val));
            }
        }
        String selectionStr = StringUtil.join(selections, " and ");
        logger.debug(selectionStr);
        logger.debug(params.toString());
        List ret = query(model.getClass(), selectionStr,
                (String[]) params.toArray(new String[0]),
                order, limit.toString());

        return ret;
    }

    /**
     * Returns the first match, or null when nothing matched or the query failed.
     */
    public static Object queryByModelLimitOne(Object model){
        List result = queryByModel(model,null,1L);
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }
    public static int updateOnConflict(Object obj,int algorithm){
        return 0;
    }
}
