/*
 * Builds SQLite table definitions, ContentValues and model objects by reflection over a model
 * class's public instance fields. createSql and toValues go from class or object to the database,
 * read and first go from a cursor back to new model instances, and all of them use columns() and
 * numeric() so a column's name and type match its field.
 */
package com.huawei.mcs.base.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps the SDK's row models to tables: one column per public field (text, or integer for
 * int/long/boolean fields), plus an _id key.
 */
public final class DbModel
{
    private DbModel()
    {
    }

    private static List<Field> columns(Class<?> c)
    {
        List<Field> list = new ArrayList<Field>();
        // getFields returns public fields, inherited ones included; static fields are skipped so
        // constants do not become columns.
        for (Field f : c.getFields())
        {
            if (!Modifier.isStatic(f.getModifiers()))
            {
                list.add(f);
            }
        }
        return list;
    }

    private static boolean numeric(Class<?> t)
    {
        return t == int.class || t == long.class || t == boolean.class;
    }

    public static String createSql(String table, Class<?> c)
    {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
            .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(c))
        {
            // Example: public String name and public long size give CREATE TABLE IF NOT EXISTS t
            // (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, size INTEGER).
            sb.append(", ").append(f.getName()).append(numeric(f.getType()) ? " INTEGER" : " TEXT");
        }
        return sb.append(')').toString();
    }

    public static ContentValues toValues(Object model)
    {
        // No _id is put, so an insert gets a new key from the AUTOINCREMENT column.
        ContentValues values = new ContentValues();
        try
        {
            for (Field f : columns(model.getClass()))
            {
                Object v = f.get(model);
                Class<?> t = f.getType();
                if (t == int.class)
                {
                    values.put(f.getName(), (Integer) v);
                }
                else if (t == long.class)
                {
                    values.put(f.getName(), (Long) v);
                }
                else if (t == boolean.class)
                {
                    // Booleans are stored as 1 or 0, which read() turns back with != 0.
                    values.put(f.getName(), ((Boolean) v) ? 1 : 0);
                }
                else
                {
                    // Every other field, wrapper types such as Integer included, is stored as its
                    // String.valueOf text, or as SQL NULL when the field is null.
                    values.put(f.getName(), v == null ? null : String.valueOf(v));
                }
            }
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * Reads every row of the cursor into a model and closes it (a null cursor gives an empty list).
     */
    public static <T> List<T> read(Cursor cursor, Class<T> c)
    {
        List<T> list = new ArrayList<T>();
        if (cursor == null)
        {
            return list;
        }
        try
        {
            List<Field> fields = columns(c);
            while (cursor.moveToNext())
            {
                // newInstance needs an accessible no-argument constructor; a failure is rethrown
                // as IllegalStateException.
                T model = c.newInstance();
                for (Field f : fields)
                {
                    int index = cursor.getColumnIndex(f.getName());
                    // A missing or NULL column leaves the field at the value the constructor gave
                    // it.
                    if (index < 0 || cursor.isNull(index))
                    {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == int.class)
                    {
                        f.setInt(model, cursor.getInt(index));
                    }
                    else if (t == long.class)
                    {
                        f.setLong(model, cursor.getLong(index));
                    }
                    else if (t == boolean.class)
                    {
                        f.setBoolean(model, cursor.getInt(index) != 0);
                    }
                    else
                    {
                        f.set(model, cursor.getString(index));
                    }
                }
                list.add(model);
            }
        }
        catch (InstantiationException | IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
        finally
        {
            cursor.close();
        }
        return list;
    }

    public static <T> T first(Cursor cursor, Class<T> c)
    {
        List<T> list = read(cursor, c);
        // All rows are read and the cursor closed; null is returned when there were none.
        return list.isEmpty() ? null : list.get(0);
    }
}
