/*
 * Maps annotated model classes to SQLite tables by reflection. create and drop build DDL from the
 * Table and Column annotations, insertOnConflict turns a model's Column fields into ContentValues,
 * and query rebuilds models from cursor rows. The row operations use the shared
 * MainDatabaseHelper.database, which must be open before they run, while create and drop take the
 * database as an argument. Column names always come from StructUtils.getColumnName, so the schema,
 * insert and query paths agree on naming. Fields that are not primitives, boxed numbers, booleans
 * or Strings are treated as nested models: insert stores the nested row id, and query loads the
 * referenced object back.
 */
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class ORMProcessor {

    protected static Logger logger = LoggerFactory.getLogger(ORMProcessor.class);

    /**
     * Writes all models inside one transaction, so a thrown exception ends it without marking it
     * successful and nothing from the batch is committed. Each model is first inserted with
     * CONFLICT_FAIL. An update is tried only when that insert returns -1, and the stored row is
     * re-read only when the update reports changed rows.
     */
    public static final void bulkUpdate(List models,Class clazz){
        SQLiteDatabase db = MainDatabaseHelper.database;
        try{
            db.beginTransaction();
            for(Object model:models){
                Object existModel = null;
                long id;
                // insertOnConflict already writes the new row id, or the id of a matching stored
                // row, into the model's primary key.
                id = insertOnConflict(model, SQLiteDatabase.CONFLICT_FAIL);
                if (id == -1 && updateOnConflict(model, SQLiteDatabase.CONFLICT_IGNORE) > 0) {
                    existModel = queryByModelLimitOne(model);
                }
                // The id from the insert step is written into the re-read row's primary key when
                // one was fetched, otherwise into the model itself.
                Field idField = StructUtils.getPrimaryKeyField(model);
                if (idField != null) {
                    if (existModel != null) {
                        model = existModel;
                    }
                    try {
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
     * Builds one "create table if not exists" statement from the class's own declared fields, so
     * Column fields inherited from a superclass get no column. Each column string joins name,
     * type, primary key, autoincrement, not null, default and unique with single spaces. Unset
     * parts are empty strings and only leave extra spaces.
     */
    public static void create(SQLiteDatabase database, Class clazz) {
        Table t = (Table) clazz.getAnnotation(Table.class);
        if (t == null) {
            logger.warn("did not found Table.class annotation");
        } else {
            String tableName = t.value();
            String uniqueCol = "";
            // UniqueJoin becomes a table constraint. For UniqueJoin {"a","b"} the names are joined
            // with commas into "unique (a,b) on conflict replace", so an insert that repeats both
            // values replaces the stored row.
            if(t.UniqueJoin().length != 0){
                uniqueCol = String.format("unique (%s) on conflict replace",StringUtil.join(Arrays.asList(t.UniqueJoin()),","));
            }
            List<String> colList = new ArrayList<String>();
            Field[] fs = clazz.getDeclaredFields();
            for (int i = 0; i < fs.length; i++) {
                Field f = fs[i];
                Column c = f.getAnnotation(Column.class);
                if (c != null) {
                    StructUtils.ColumnAttribute attr = null;
                    // When ForeignKey is set, the column type comes from the referenced class's
                    // primary key and the column is always not null.
                    if (Column.DEFAULT.class.equals(c.ForeignKey())) {
                        attr = StructUtils.readColumnAttribute(f, c);
                    } else {
                        attr = StructUtils.readColumnAttributeForeignKey(f, c);
                    }
                    String colStr = String.format("%s %s %s %s %s %s %s", attr.columnName, attr.columnType, attr.primaryKey, attr.autoIncrement, attr.notNull, attr._default, attr.unique);
                    // Autoincrement columns are moved to the front of the list; other columns keep
                    // the order that getDeclaredFields returns.
                    if(c.AutoIncrement()){
                        colList.add(0,colStr);
                    }else{
                        colList.add(colStr);
                    }
                }
            }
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
     * Deletes every row but keeps the table. A class without a Table annotation only logs a
     * warning.
     */
    public static void deleteAll(Class clazz) {
        String tableName = null;
        try {
            tableName = StructUtils.getTableName(clazz);
        } catch (IllegalAccessException e) {
            logger.warn(e.getMessage());
            return;
        }
        SQLiteDatabase database = MainDatabaseHelper.database;
        database.delete(tableName, null, null);
    }

    /**
     * Works on the database passed in, unlike the row operations, which use the shared
     * MainDatabaseHelper.database.
     */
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
     * With CONFLICT_IGNORE a clashing row is skipped and SQLite reports -1, after which
     * insertOnConflict looks up the stored row's id.
     */
    public static long insert(Object obj) {
        return insertOnConflict(obj,SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Returns the new row id, or the primary key of a matching stored row, or -1 otherwise,
     * including when the class has no Table annotation. Only the object's own declared Column
     * fields are written, and the primary key is set with setLong, so that field must accept a
     * long.
     */
    public static long insertOnConflict(Object obj,int algorithm){
        String tableName = null;
        try {
            tableName = StructUtils.getTableName(obj.getClass());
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
                // The primary key field is remembered even when it is also autoincrement, so that
                // the new id can be written back after the insert.
                if(c.PrimaryKey()){
                    primaryField = f;
                }
                // Autoincrement columns are left out of the values so that SQLite assigns them.
                if (c.AutoIncrement()) {
                    continue;
                }
                String colName = StructUtils.getColumnName(f, c);
                try {
                    // Each supported type is put through the matching ContentValues overload;
                    // Field.get boxes primitive fields first.
                    if (boolean.class.equals(f.getType()) || Boolean.class.equals(f.getType())) {
                        v.put(colName, (Boolean) f.get(obj));
                    } else if (byte.class.equals(f.getType()) || Byte.class.equals(f.getType())) {
                        v.put(colName, (Byte) f.get(obj));
                    } else if (double.class.equals(f.getType()) || Double.class.equals(f.getType())) {
                        v.put(colName, (Double) f.get(obj));
                    } else if (float.class.equals(f.getType()) || Float.class.equals(f.getType())) {
                        v.put(colName, (Float) f.get(obj));
                    } else if (int.class.equals(f.getType()) || Integer.class.equals(f.getType())) {
                        v.put(colName, (Integer) f.get(obj));
                    } else if (long.class.equals(f.getType()) || Long.class.equals(f.getType())) {
                        v.put(colName, (Long) f.get(obj));
                    } else if (short.class.equals(f.getType()) || Short.class.equals(f.getType())) {
                        v.put(colName, (Short) f.get(obj));
                    } else if (String.class.equals(f.getType())) {
                        v.put(colName, (String) f.get(obj));
                    } else {
                        // Any other type is a nested model. It is inserted first with
                        // CONFLICT_IGNORE, and its row id is stored in this column, whose name
                        // ends in _id when ForeignKey is set.
                        v.put(colName, insert(f.get(obj)));
                    }
                } catch (IllegalAccessException e) {
                    logger.error("", e);
                }
            }
        }
        SQLiteDatabase db = MainDatabaseHelper.database;
        // The algorithm is passed straight to SQLite; with CONFLICT_IGNORE a clashing insert
        // returns -1 instead of a row id.
        long rowId = db.insertWithOnConflict(tableName, null, v,algorithm);
        if (primaryField != null) {
            if(rowId != -1L){
                try {
                    primaryField.setLong(obj, rowId);
                } catch (IllegalAccessException e) {
                    logger.error("", e);
                }
            }else{
                // After -1, the stored row is looked up by the object's non-zero column values and
                // its primary key is copied into the object. For example, if a row matching name
                // "a" already has id 7, the object's key becomes 7 and 7 is returned.
                Object isExistObj = queryByModelLimitOne(obj);
                if(isExistObj != null){
                    try {
                        Field primaryExistObjField = StructUtils.getPrimaryKeyField(isExistObj);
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
    /**
     * Runs one select and builds one instance per row through the no-argument constructor, filling
     * every Column field from the column named by getColumnName. Returns null when the class has
     * no Table annotation or cannot be instantiated. Any other exception is logged, and the rows
     * built so far are returned. The finally block closes the cursor on every path.
     */
    @SuppressWarnings("all")
    public static List query(Class clazz, String selection, String[] selectArgs, String sortings, String limits) {
        String tableName = null;
        try {
            tableName = StructUtils.getTableName(clazz);
        } catch (IllegalAccessException e) {
            logger.warn(e.getMessage());
            return null;
        }
        SQLiteDatabase db = MainDatabaseHelper.database;
        // A null column list selects all columns. sortings and limits go in as raw ORDER BY and
        // LIMIT text, for example "weight desc" and "1".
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
                        String colName = StructUtils.getColumnName(f, col);
                        try {
                            if (boolean.class.equals(f.getType()) || Boolean.class.equals(f.getType())) {
                                f.set(obj, DBUtils.getValueFromCursor(c, colName, Boolean.class));
                            } else if (byte.class.equals(f.getType()) || Byte.class.equals(f.getType())) {
                                f.set(obj, DBUtils.getValueFromCursor(c, colName, Byte.class));
                            } else if (double.class.equals(f.getType()) || Double.class.equals(f.getType())) {
                                f.set(obj, DBUtils.getValueFromCursor(c, colName, Double.class));
                            } else if (float.class.equals(f.getType()) || Float.class.equals(f.getType())) {
                                f.set(obj, DBUtils.getValueFromCursor(c, colName, Float.class));
                            } else if (int.class.equals(f.getType()) || Integer.class.equals(f.getType())) {
                                f.set(obj, DBUtils.getValueFromCursor(c, colName, Integer.class));
                            } else if (long.class.equals(f.getType()) || Long.class.equals(f.getType())) {
                                f.set(obj, DBUtils.getValueFromCursor(c, colName, Long.class));
                            } else if (short.class.equals(f.getType()) || Short.class.equals(f.getType())) {
                                f.set(obj, DBUtils.getValueFromCursor(c, colName, Short.class));
                            } else if (String.class.equals(f.getType())) {
                                f.set(obj, DBUtils.getValueFromCursor(c, colName, String.class));
                            } else {
                                // Any other field type holds a foreign row id. The referenced
                                // object is loaded by a second query, or set to null when that row
                                // is gone. The lookup uses the target's primary key column
                                // name.
                                long foreignKey = DBUtils.getValueFromCursor(c, colName, Long.class);
                                // Each nested field costs one extra query per row, and that query
                                // resolves its own nested fields in turn.
                                List fklst = query(f.getType(), primaryKeyColumnName(f.getType()) + "=?", new String[]{foreignKey + ""}, null, "1");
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
            logger.error("", e);
            return lst;
        } finally {
            c.close();
        }
    }

    /**
     * Returns the column name of the first declared primary key field, or null when the class has
     * none.
     */
    private static String primaryKeyColumnName(Class clazz) {
        for (Field f : clazz.getDeclaredFields()) {
            Column col = f.getAnnotation(Column.class);
            if (col != null && col.PrimaryKey()) {
                return StructUtils.getColumnName(f, col);
            }
        }
        return null;
    }

    /**
     * Passes a null selection and limit, so every row is returned in the given order.
     */
    public static List queryAll(Class clazz, String sortings) {
        return query(clazz, null, null, sortings, null);
    }

    /**
     * Builds an AND-joined equality filter from the model's set fields and passes it to query.
     * limit must not be null, because its toString is passed on.
     */
    public static List queryByModel(Object model, String order, Long limit) {
        List selections = new ArrayList();
        List params = new ArrayList();
        Field[] fs = model.getClass().getDeclaredFields();
        for (Field f : fs) {
            Column col = f.getAnnotation(Column.class);
            if (col == null) {
                continue;
            }
            Object val = null;
            Class type = f.getType();
            try {
                // Only primitive and String fields are read; boxed and nested fields leave val
                // null and never enter the filter.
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
            // Null values and numeric zero count as unset and are skipped, while a false boolean
            // still matches as "0". For a model with name "a", weight 0 and hidden false, the
            // filter is "name=? and hidden=?" with args ["a","0"], so an unset id of 0 never
            // constrains the search.
            if (val != null && !(val instanceof Number && ((Number) val).doubleValue() == 0)) {
                selections.add(StructUtils.getColumnName(f, col) + "=?");
                params.add(val instanceof Boolean ? (((Boolean) val) ? "1" : "0") : String.valueOf(val));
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
     * Returns the first match of queryByModel with limit 1, or null when nothing matches or the
     * query returned null.
     */
    public static Object queryByModelLimitOne(Object model){
        List result = queryByModel(model,null,1L);
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }
    /**
     * Returns 0 for every input and writes nothing.
     */
    public static int updateOnConflict(Object obj,int algorithm){
        return 0;
    }

    /**
     * Reflection helpers shared by the schema, insert and query paths. TYPE_MAPPING supplies the
     * SQL type for a field whose Column leaves Type undefined.
     */
    static class StructUtils {
        private final static Map TYPE_MAPPING = new HashMap();
        static {
            // Only String gets a size, varchar(255). int and long share integer, booleans become
            // tinyint(1), and float and double become real. byte and short have no entry.
            TYPE_MAPPING.put(String.class, TypeCombination.c(Column.SQLType.varchar,255));
            TYPE_MAPPING.put(int.class,TypeCombination.c(Column.SQLType.integer));
            TYPE_MAPPING.put(Integer.class,TypeCombination.c(Column.SQLType.integer));
            TYPE_MAPPING.put(long.class,TypeCombination.c(Column.SQLType.integer));
            TYPE_MAPPING.put(Long.class,TypeCombination.c(Column.SQLType.integer));
            TYPE_MAPPING.put(boolean.class,TypeCombination.c(Column.SQLType.tinyint,1));
            TYPE_MAPPING.put(Boolean.class,TypeCombination.c(Column.SQLType.tinyint,1));
            TYPE_MAPPING.put(float.class,TypeCombination.c(Column.SQLType.real));
            TYPE_MAPPING.put(Float.class,TypeCombination.c(Column.SQLType.real));
            TYPE_MAPPING.put(double.class, TypeCombination.c(Column.SQLType.real));
            TYPE_MAPPING.put(Double.class,TypeCombination.c(Column.SQLType.real));
        }

        private StructUtils() {

        }

        /**
         * Without an explicit Name, the field name is turned from camel case into snake case. Each
         * ASCII capital is lowercased by adding 32 and, unless it is the first character, preceded
         * by an underscore, so homePkgId gives home_pkg_id. A foreign key column, whether named
         * explicitly or not, then gets _id appended, so a field group with ForeignKey set becomes
         * group_id.
         */
        public static String getColumnName(Field field, Column c) {
            String colName = "";
            if (c.Name().equals("")) {
                String name = field.getName();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < name.toCharArray().length; i++) {
                    char ch = name.toCharArray()[i];
                    if (ch >= 65 && ch <= 90) {
                        if (i != 0)
                            builder.append('_');
                        int chr = ch + 32;
                        builder.append(Character.toChars(chr));
                    } else {
                        builder.append(ch);
                    }
                }
                colName = builder.toString();
            } else {
                colName = c.Name();
            }
            if (!Column.DEFAULT.class.equals(c.ForeignKey())) {
                colName += "_id";
            }
            return colName;
        }

        /**
         * An explicit Type wins, together with its TypeParam; otherwise the field's Java type is
         * looked up in TYPE_MAPPING. A non-zero param is appended in parentheses, so a String
         * field yields varchar(255) and an int field plain integer.
         */
        private static String getColumnType(Field field, Column c) {
            String type = null;
            int param = 0;
            if (c.Type() != Column.SQLType.undefined) {
                type = c.Type().name();
                param = c.TypeParam();
            } else {
                TypeCombination coltype = (TypeCombination) TYPE_MAPPING.get(field.getType());
                type = coltype.type.name();
                param = coltype.param;
            }
            if (param != 0) {
                type += "(" + param + ")";
            }
            return type;
        }

        /**
         * The sentinel Default yields no clause. String fields get the value in single quotes, so
         * Default "abc" gives default 'abc'; other types take it as written, so "0" gives default
         * 0.
         */
        private static String getDefault(Field field, Column c) {
            String _default;
            if (Column.DEFAULT_STRING.equals(c.Default())) {
                _default = "";
            } else {
                if (field.getType().equals(String.class)) {
                    _default = "default '" + c.Default() + "'";
                } else {
                    _default = "default " + c.Default();
                }
            }
            return _default;
        }

        /**
         * Checks only the object's own declared fields and returns the first one with PrimaryKey
         * set, or null.
         */
        public static Field getPrimaryKeyField(Object obj) {
            Field[] fs = obj.getClass().getDeclaredFields();
            for (Field f : fs) {
                Column col = f.getAnnotation(Column.class);
                if (col != null && col.PrimaryKey()) {
                    return f;
                }
            }
            return null;
        }

        /**
         * Returns the Java field name, not the column name; primaryKeyColumnName applies the
         * snake-case mapping instead.
         */
        public static String getPrimaryKeyName(Class clazz){
            Field[] fs = clazz.getDeclaredFields();
            for (Field f : fs) {
                Column col = f.getAnnotation(Column.class);
                if (col != null && col.PrimaryKey()) {
                    return f.getName();
                }
            }
            return null;
        }
        /**
         * A missing Table annotation is reported as IllegalAccessException, which each caller here
         * catches in order to return early.
         */
        public static String getTableName(Class clazz) throws IllegalAccessException {
            Table t = (Table) clazz.getAnnotation(Table.class);
            if (t == null) {
                throw new IllegalAccessException("did not found Table.class annotation");
            } else {
                String tableName = t.value();
                return tableName;
            }
        }

        static ColumnAttribute readColumnAttribute(Field f, Column c) {
            ColumnAttribute attr = new ColumnAttribute();
            attr.columnName = getColumnName(f, c);
            attr.columnType = getColumnType(f, c);
            attr.notNull = c.NotNull() ? "not null" : "";
            attr._default = getDefault(f, c);
            attr.primaryKey = c.PrimaryKey() ? "primary key" : "";
            attr.autoIncrement = c.AutoIncrement() ? "autoincrement" : "";
            attr.unique = c.Unique() ? "unique" : "";
            return attr;
        }

        /**
         * Foreign key columns are always not null and take the SQL type of the referenced class's
         * first primary key field. An IllegalAccessError is thrown when that class declares no
         * primary key, and create does not catch it.
         */
        static ColumnAttribute readColumnAttributeForeignKey(Field f, Column c) {
            ColumnAttribute attr = new ColumnAttribute();
            attr.columnName = getColumnName(f, c);
            attr.notNull = "not null";
            attr._default = "";
            attr.primaryKey = "";
            attr.autoIncrement = "";
            attr.unique = "";
            boolean flg = false;
            for (Field ft : c.ForeignKey().getDeclaredFields()) {
                Column ftc = ft.getAnnotation(Column.class);
                if (ftc != null && ftc.PrimaryKey()) {
                    attr.columnType = getColumnType(ft, ftc);
                    flg = true;
                    break;
                }
            }
            if (flg) {
                return attr;
            }
            throw new IllegalAccessError("primary key is not exist");
        }

        /**
         * Each part defaults to an empty string, so create can format all seven into a column
         * definition even when a part is unset.
         */
        public static class ColumnAttribute {
            String columnName = "";
            String columnType = "";
            String notNull = "";
            String _default = "";
            String primaryKey = "";
            String autoIncrement = "";
            String unique = "";
        }

        /**
         * Pairs an SQL type with its size parameter; a param of 0 means no size is written.
         */
        static final class TypeCombination {
            Column.SQLType type;
            int param;

            private TypeCombination(Column.SQLType type, int param) {
                this.type = type;
                this.param = param;
            }

            static TypeCombination c(Column.SQLType t) {
                return new TypeCombination(t, 0);
            }

            static TypeCombination c(Column.SQLType t, int param) {
                return new TypeCombination(t, param);
            }

        }
    }
}
