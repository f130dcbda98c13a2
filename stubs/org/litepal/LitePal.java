// Stand-in for LitePal 1.x's org.litepal.LitePal (not served by any registry): initialize(Context)
// keeps the context; getDatabase() opens the SQLite database named in assets/litepal.xml
// (<dbname value>, <version value>, <list><mapping class>) and creates or extends one table per
// mapped class. getColumnFields is used by the stand-in DataSupport.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LitePal {

    private static Context context;
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (context == null) {
                throw new IllegalStateException("call LitePal.initialize(Context) first");
            }
            helper = openHelper(context);
        }
        return helper.getWritableDatabase();
    }

    /**
     * The stored fields of a model class (its own and its superclasses' up to DataSupport):
     * non-static, non-transient fields of type String, int/long/short/float/double/boolean or
     * their boxes. A field named "id" (int or long) is the row id.
     */
    public static List<Field> getColumnFields(Class<?> cls) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = cls; c != null && c != DataSupport.class && c != Object.class;
                c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic()
                        && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    public static boolean isIdField(Field f) {
        if (!f.getName().equalsIgnoreCase("id") && !f.getName().equalsIgnoreCase("_id")) {
            return false;
        }
        Class<?> t = f.getType();
        if (t != int.class && t != long.class && t != Integer.class && t != Long.class) {
            throw new IllegalStateException("id field of " + f.getDeclaringClass().getName()
                    + " must be int or long");
        }
        return true;
    }

    /**
     * java.util.Date fields get no column here, while LitePal stores them too.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static SQLiteOpenHelper openHelper(Context c) {
        String name = null;
        int version = 1;
        final List<Class<?>> classes = new ArrayList<Class<?>>();
        try {
            InputStream in = c.getAssets().open("litepal.xml");
            try {
                XmlPullParser p = Xml.newPullParser();
                p.setInput(in, "UTF-8");
                for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                    if (e != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if ("dbname".equals(p.getName())) {
                        name = p.getAttributeValue(null, "value");
                    } else if ("version".equals(p.getName())) {
                        version = Integer.parseInt(p.getAttributeValue(null, "value").trim());
                    } else if ("mapping".equals(p.getName())) {
                        classes.add(Class.forName(p.getAttributeValue(null, "class").trim()));
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        if (name == null) {
            throw new IllegalStateException("assets/litepal.xml has no dbname");
        }
        if (!name.endsWith(".db")) {
            name = name + ".db";
        }
        return new SQLiteOpenHelper(c, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> cls : classes) {
                    syncTable(db, cls);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }
        };
    }

    /** Creates the class's table if missing and adds the columns it lacks (keeping the data). */
    private static void syncTable(SQLiteDatabase db, Class<?> cls) {
        String table = cls.getSimpleName();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> have = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                have.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase(Locale.US));
            }
        } finally {
            cursor.close();
        }
        for (Field f : getColumnFields(cls)) {
            if (!isIdField(f) && !have.contains(f.getName().toLowerCase(Locale.US))) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + f.getName() + " "
                        + sqlType(f.getType()));
            }
        }
    }
}
