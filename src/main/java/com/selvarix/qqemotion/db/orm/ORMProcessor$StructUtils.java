package com.selvarix.qqemotion.db.orm;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

class ORMProcessor$StructUtils {
    /**
     * Default SQL type for each Java field type, e.g. String gives varchar(255) and boolean gives
     * tinyint(1). Other types, such as byte or short, need an explicit Type, or getColumnType
     * throws NullPointerException.
     */
    private final static Map TYPE_MAPPING = new HashMap();
    static {
        TYPE_MAPPING.put(String.class, ORMProcessor$StructUtils$TypeCombination.c(Column$SQLType.varchar,255));
        TYPE_MAPPING.put(int.class,ORMProcessor$StructUtils$TypeCombination.c(Column$SQLType.integer));
        TYPE_MAPPING.put(Integer.class,ORMProcessor$StructUtils$TypeCombination.c(Column$SQLType.integer));
        TYPE_MAPPING.put(long.class,ORMProcessor$StructUtils$TypeCombination.c(Column$SQLType.integer));
        TYPE_MAPPING.put(Long.class,ORMProcessor$StructUtils$TypeCombination.c(Column$SQLType.integer));
        TYPE_MAPPING.put(boolean.class,ORMProcessor$StructUtils$TypeCombination.c(Column$SQLType.tinyint,1));
        TYPE_MAPPING.put(Boolean.class,ORMProcessor$StructUtils$TypeCombination.c(Column$SQLType.tinyint,1));
        TYPE_MAPPING.put(float.class,ORMProcessor$StructUtils$TypeCombination.c(Column$SQLType.real));
        TYPE_MAPPING.put(Float.class,ORMProcessor$StructUtils$TypeCombination.c(Column$SQLType.real));
        TYPE_MAPPING.put(double.class, ORMProcessor$StructUtils$TypeCombination.c(Column$SQLType.real));
        TYPE_MAPPING.put(Double.class,ORMProcessor$StructUtils$TypeCombination.c(Column$SQLType.real));
    }

    private ORMProcessor$StructUtils() {

    }

    /**
     * The column name comes from the field name unless Name is set, and foreign key columns get
     * "_id" either way. Example: homePkgId gives home_pkg_id, and a foreign key field banner gives
     * banner_id.
     */
    public static String getColumnName(Field field, Column c) {
        String colName = "";
        if (c.Name().equals("")) {
            String name = field.getName();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < name.toCharArray().length; i++) {
                char c3 = name.toCharArray()[i];
                if (c3 >= 65 && c3 <= 90) {
                    // No underscore before a leading capital, so Id gives id.
                    if (i != 0)
                        builder.append('_');
                    // Adding 32 turns an ASCII capital (65–90) into its lower-case letter.
                    int chr = c3 - -32;
                    builder.append(Character.toChars(chr));
                } else {
                    builder.append(c3);
                }
            }
            colName = builder.toString();
        } else {
            colName = c.Name();
        }
        if (!Column$DEFAULT.class.equals(c.ForeignKey())) {
            colName += "_id";
        }
        return colName;
    }

    /**
     * An explicit Type wins together with its TypeParam, e.g. varchar with TypeParam 64 gives
     * varchar(64).
     */
    private static String getColumnType(Field field, Column c) {
        String type = null;
        int param = 0;
        if (c.Type() != Column$SQLType.undefined) {
            type = c.Type().name();
            param = c.TypeParam();
        } else {
            ORMProcessor$StructUtils$TypeCombination coltype = (ORMProcessor$StructUtils$TypeCombination) TYPE_MAPPING.get(field.getType());
            type = coltype.type.name();
            param = coltype.param;
        }
        if (param != 0) {
            type += "(" + param + ")";
        }
        return type;
    }

    /**
     * The marker value means no default clause. String defaults are quoted and others inserted
     * raw: "abc" gives default 'abc', and 0 gives default 0.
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
     * Returns the field's Java name, not the derived column name, or null when there is no primary
     * key.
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
     * Thrown as a checked exception, so every caller must handle a class without Table.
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

    static ORMProcessor$StructUtils$ColumnAttribute readColumnAttribute(Field f, Column c) {
        ORMProcessor$StructUtils$ColumnAttribute attr = new ORMProcessor$StructUtils$ColumnAttribute();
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
     * A foreign key column always takes the referenced class's primary key type and is not null.
     * Throws IllegalAccessError when that class has no primary key.
     */
    static ORMProcessor$StructUtils$ColumnAttribute readColumnAttributeForeignKey(Field f, Column c) {
        ORMProcessor$StructUtils$ColumnAttribute attr = new ORMProcessor$StructUtils$ColumnAttribute();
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
}
