// Stand-in for xUtils 2 (not served by Maven Central): stores plain objects in SQLite, one table per
// class, one column per field (numbers, booleans, strings, or a type with a registered
// ColumnConverter); the long/int field "id" is the generated key. Values go in as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

    private static DbUtils instance;

    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized DbUtils create(Context context) {
        if (instance == null) {
            instance = new DbUtils(context.getApplicationContext()
                    .openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
        }
        return instance;
    }

    /**
     * Only the entity type is taken from the selector: its where clauses, order and limit are
     * ignored, and rows come back in id order. A missing table is created here and gives an empty
     * list, whereas the library's findAll gives null.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        List<T> result = new ArrayList<T>();
        try {
            ensureTable(type);
            Cursor cursor = db.query(table(type), null, null, null, null, null, "id");
            try {
                while (cursor.moveToNext()) {
                    Object entity = type.getDeclaredConstructor().newInstance();
                    for (Field f : columns(type)) {
                        int index = cursor.getColumnIndex(f.getName());
                        if (index >= 0 && !cursor.isNull(index)) {
                            f.set(entity, read(cursor, index, f.getType()));
                        }
                    }
                    result.add((T) entity);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    /** Inserts the entity and sets its id field to the new row's key. */
    public void saveBindingId(Object entity) throws DbException {
        try {
            ensureTable(entity.getClass());
            // Unlike the library's saveBindingId, which returns whether the row was saved, this
            // returns nothing and signals a failed insert only by throwing DbException.
            long id = db.insertOrThrow(table(entity.getClass()), null, values(entity));
            Field idField = idField(entity.getClass());
            if (idField.getType() == int.class || idField.getType() == Integer.class) {
                idField.set(entity, (int) id);
            } else {
                idField.set(entity, id);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            ensureTable(entity.getClass());
            long id = ((Number) idField(entity.getClass()).get(entity)).longValue();
            if (id == 0 || db.update(table(entity.getClass()), values(entity), "id=?",
                    new String[]{String.valueOf(id)}) == 0) {
                saveBindingId(entity);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        try {
            ensureTable(entity.getClass());
            Object id = idField(entity.getClass()).get(entity);
            db.delete(table(entity.getClass()), "id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    private static Field idField(Class<?> type) throws NoSuchFieldException {
        Field f = type.getDeclaredField("id");
        f.setAccessible(true);
        return f;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
                        && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == short.class || t == byte.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class) {
            return "TEXT";
        }
        ColumnConverter<?> converter = ColumnConverterFactory.getColumnConverter(t);
        return converter == null ? null : converter.getColumnDbType().name();
    }

    private synchronized void ensureTable(Class<?> type) {
        if (tables.contains(type)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(type)).append("\" (");
        boolean first = true;
        for (Field f : columns(type)) {
            sql.append(first ? "" : ", ").append('"').append(f.getName()).append("\" ");
            sql.append("id".equals(f.getName()) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f.getType()));
            first = false;
        }
        db.execSQL(sql.append(')').toString());
        tables.add(type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : columns(entity.getClass())) {
            if ("id".equals(f.getName())) {
                continue;
            }
            Object v = f.get(entity);
            ColumnConverter converter = ColumnConverterFactory.getColumnConverter(f.getType());
            if (v != null && converter != null) {
                v = converter.fieldValue2ColumnValue(v);
            }
            String name = f.getName();
            if (v == null) {
                values.putNull(name);
            } else if (v instanceof Boolean) {
                values.put(name, (Boolean) v ? 1 : 0);
            } else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
                values.put(name, ((Number) v).longValue());
            } else if (v instanceof Number) {
                values.put(name, ((Number) v).doubleValue());
            } else if (v instanceof byte[]) {
                values.put(name, (byte[]) v);
            } else {
                values.put(name, v.toString());
            }
        }
        return values;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return c.getLong(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) != 0;
        } else if (t == short.class) {
            return c.getShort(i);
        } else if (t == byte.class) {
            return (byte) c.getInt(i);
        } else if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        } else if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        } else if (t == String.class) {
            return c.getString(i);
        }
        return ColumnConverterFactory.getColumnConverter(t).getFieldValue(c, i);
    }
}
