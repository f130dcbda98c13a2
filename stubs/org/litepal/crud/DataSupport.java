// Stand-in for LitePal 1.x's org.litepal.crud.DataSupport: the base of the app's table models.
// One table per model class (named like the class, see org.litepal.LitePal), one column per
// stored field, plus the row id "id" (copied into the model's own int/long "id" field if it has
// one). Values always go in as SQL parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {

    private transient long baseObjId;

    /** Inserts this object (and takes the new row id), or updates its row when already saved. */
    public synchronized boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = getClass().getSimpleName();
        ContentValues values = values(false);
        if (baseObjId > 0 && db.update(table, values, "id = ?",
                new String[] { String.valueOf(baseObjId) }) > 0) {
            return true;
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        setRowId(this, id);
        return true;
    }

    /**
     * Updates row id with the fields of this object that do not hold their default value
     * (null, 0, false), as LitePal does. Returns the number of rows changed.
     */
    public synchronized int update(long id) {
        ContentValues values = values(true);
        if (values.size() == 0) {
            return 0;
        }
        return LitePal.getDatabase().update(getClass().getSimpleName(), values, "id = ?",
                new String[] { String.valueOf(id) });
    }

    /** All rows, or the rows with the given ids, in id order. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        String selection = null;
        String[] args = null;
        if (ids != null && ids.length > 0) {
            char[] marks = new char[ids.length * 2 - 1];
            Arrays.fill(marks, ',');
            for (int i = 0; i < marks.length; i += 2) {
                marks[i] = '?';
            }
            selection = "id IN (" + new String(marks) + ")";
            args = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                args[i] = String.valueOf(ids[i]);
            }
        }
        return query(modelClass, selection, args, null);
    }

    /** The row with the smallest id, or null when the table is empty. */
    public static <T> T findFirst(Class<T> modelClass) {
        List<T> rows = query(modelClass, null, null, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Deletes all rows, or those matching conditions[0] (a where clause with ? marks) with
     * conditions[1..] as its arguments. Returns the number of rows deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
        String[] args = where == null ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        return LitePal.getDatabase().delete(modelClass.getSimpleName(), where, args);
    }

    private ContentValues values(boolean skipDefaults) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : LitePal.getColumnFields(getClass())) {
                if (LitePal.isIdField(f)) {
                    continue;
                }
                Object v = f.get(this);
                if (skipDefaults && (v == null || Boolean.FALSE.equals(v)
                        || (v instanceof Number && ((Number) v).doubleValue() == 0))) {
                    continue;
                }
                String name = f.getName();
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof String) {
                    values.put(name, (String) v);
                } else if (v instanceof Boolean) {
                    values.put(name, (Boolean) v ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(name, ((Number) v).doubleValue());
                } else {
                    values.put(name, ((Number) v).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static <T> List<T> query(Class<T> modelClass, String selection, String[] args,
            String limit) {
        List<T> rows = new ArrayList<T>();
        Cursor c = LitePal.getDatabase().query(modelClass.getSimpleName(), null, selection, args,
                null, null, "id ASC", limit);
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = LitePal.getColumnFields(modelClass);
            while (c.moveToNext()) {
                T row = constructor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (LitePal.isIdField(f) || i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == String.class) {
                        f.set(row, c.getString(i));
                    } else if (t == int.class || t == Integer.class) {
                        f.set(row, c.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(row, c.getLong(i));
                    } else if (t == short.class || t == Short.class) {
                        f.set(row, c.getShort(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(row, c.getInt(i) != 0);
                    } else if (t == float.class || t == Float.class) {
                        f.set(row, c.getFloat(i));
                    } else {
                        f.set(row, c.getDouble(i));
                    }
                }
                setRowId(row, c.getLong(c.getColumnIndexOrThrow("id")));
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + modelClass.getName(), e);
        } finally {
            c.close();
        }
        return rows;
    }

    private static void setRowId(Object model, long id) {
        ((DataSupport) model).baseObjId = id;
        try {
            for (Field f : LitePal.getColumnFields(model.getClass())) {
                if (LitePal.isIdField(f)) {
                    Class<?> t = f.getType();
                    f.set(model, t == int.class || t == Integer.class ? (Object) (int) id : (Object) id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
