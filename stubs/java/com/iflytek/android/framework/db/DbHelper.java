/*
 * Stand-in for the maker's app framework (com.iflytek.android.framework.db.DbHelper): a small
 * ORM over SQLiteDatabase for classes marked @Entity, whose @Column fields are the columns.
 * In a where clause, ":field" stands for that field's column. A numeric primary key left at 0
 * is given by SQLite on save and written back to the object.
 */
package com.iflytek.android.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DbHelper {

    public static final String DATABASE_NAME = "framework.db";
    private static final Pattern FIELD_REF = Pattern.compile(":(\\w+)");

    private final Context context;
    private SQLiteDatabase db;
    private final Set<Class<?>> checked = new HashSet<>();

    public DbHelper(Context context) {
        this.context = context;
    }

    /** Opens the named database; without it the first use opens DATABASE_NAME. */
    public void init(String name, int version) {
        db = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase sqLiteDatabase) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        checked.clear();
    }

    public SQLiteDatabase getDb() {
        if (db == null) {
            init(DATABASE_NAME, 1);
        }
        return db;
    }

    public void checkOrCreateTable(Class<?> clazz) {
        if (checked.contains(clazz)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(tableName(clazz)).append(" (");
        List<Field> fields = columns(clazz);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            sql.append(i == 0 ? "" : ", ").append(columnName(field)).append(' ').append(sqlType(field));
            if (field.getAnnotation(Column.class).pk()) {
                sql.append(" PRIMARY KEY");
            }
        }
        getDb().execSQL(sql.append(')').toString());
        checked.add(clazz);
    }

    public void save(Object entity) {
        checkOrCreateTable(entity.getClass());
        ContentValues values = values(entity, true);
        long rowId = getDb().insertOrThrow(tableName(entity.getClass()), null, values);
        Field pk = primaryKey(entity.getClass());
        if (pk != null && isNumeric(pk) && !values.containsKey(columnName(pk))) {
            set(pk, entity, rowId);
        }
    }

    public void update(Object entity) {
        checkOrCreateTable(entity.getClass());
        Field pk = primaryKey(entity.getClass());
        if (pk == null) {
            throw new IllegalArgumentException(entity.getClass() + " has no primary key");
        }
        getDb().update(tableName(entity.getClass()), values(entity, false),
                columnName(pk) + " = ?", new String[]{String.valueOf(get(pk, entity))});
    }

    public <T> T queryFrist(Class<T> clazz, String where, Object... args) {
        List<T> list = query(clazz, where + " LIMIT 1", args);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> queryList(Class<T> clazz, String where, Object... args) {
        return query(clazz, where, args);
    }

    private <T> List<T> query(Class<T> clazz, String where, Object... args) {
        checkOrCreateTable(clazz);
        String[] selectionArgs = new String[args == null ? 0 : args.length];
        for (int i = 0; i < selectionArgs.length; i++) {
            selectionArgs[i] = String.valueOf(args[i]);
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = getDb().rawQuery("SELECT * FROM " + tableName(clazz) + " WHERE "
                + resolveFields(clazz, where), selectionArgs);
        try {
            List<Field> fields = columns(clazz);
            while (cursor.moveToNext()) {
                T entity = clazz.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(columnName(field));
                    if (index >= 0 && !cursor.isNull(index)) {
                        set(field, entity, read(cursor, index, field.getType()));
                    }
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    private String resolveFields(Class<?> clazz, String where) {
        Matcher matcher = FIELD_REF.matcher(where);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String column = matcher.group(1);
            for (Field field : columns(clazz)) {
                if (field.getName().equals(column)) {
                    column = columnName(field);
                }
            }
            matcher.appendReplacement(out, column);
        }
        return matcher.appendTail(out).toString();
    }

    private static String tableName(Class<?> clazz) {
        Entity entity = clazz.getAnnotation(Entity.class);
        return entity != null && entity.table().length() > 0 ? entity.table() : clazz.getSimpleName();
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getAnnotation(Column.class) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : columns(clazz)) {
            if (field.getAnnotation(Column.class).pk()) {
                return field;
            }
        }
        return null;
    }

    private static String columnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.length() > 0 ? name : field.getName();
    }

    private static boolean isNumeric(Field field) {
        Class<?> type = field.getType();
        return type == int.class || type == long.class || type == Integer.class || type == Long.class;
    }

    private static String sqlType(Field field) {
        Class<?> type = field.getType();
        if (isNumeric(field) || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
            return "REAL";
        }
        return "TEXT";
    }

    private static ContentValues values(Object entity, boolean forInsert) {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Object value = get(field, entity);
            boolean pk = field.getAnnotation(Column.class).pk();
            if (pk && isNumeric(field) && forInsert && (value == null || ((Number) value).longValue() == 0)) {
                continue;
            }
            if (value == null) {
                values.putNull(columnName(field));
            } else if (value instanceof Boolean) {
                values.put(columnName(field), (Boolean) value ? 1 : 0);
            } else if (value instanceof Number) {
                if (value instanceof Double || value instanceof Float) {
                    values.put(columnName(field), ((Number) value).doubleValue());
                } else {
                    values.put(columnName(field), ((Number) value).longValue());
                }
            } else {
                values.put(columnName(field), String.valueOf(value));
            }
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        return cursor.getString(index);
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object entity, Object value) {
        try {
            if (value instanceof Long && (field.getType() == int.class || field.getType() == Integer.class)) {
                value = ((Long) value).intValue();
            }
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
