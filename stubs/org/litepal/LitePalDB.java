/*
 * Stand-in for LitePal 3.x (org.litepal.guolindev:core, not served on Maven Central):
 * the database behind LitePal and LitePalSupport. It reads assets/litepal.xml (dbname, version,
 * mapping classes), makes one table per mapped class (named after the class, column "id" integer
 * primary key autoincrement, one column per declared field of type int/long/short/byte/float/
 * double/boolean/String and their boxes, named after the field), and turns rows into objects and
 * objects into rows by reflection. Objects are made with the no-argument constructor if there is
 * one, else with the constructor of fewest parameters given zeros, false and "" (Kotlin data
 * classes), and then every field is set from the row. Not part of LitePal's public API.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps one lazily opened SQLiteDatabase for each LitePal initialize. init records the application
 * context, bumps the generation counter and closes any old helper, and the next db() call then
 * builds a Helper from assets/litepal.xml. columns() decides which fields are stored, and
 * toValues, read, cell, zero and newInstance use that same list to map objects to rows and back.
 * Helper.makeTables uses the list to create tables and to add columns missing from an existing
 * table. db() throws IllegalStateException until init has run.
 */
public final class LitePalDB {

    private static Context appContext;
    private static Helper helper;
    private static volatile int generation;

    private LitePalDB() {
    }

    static synchronized void init(Context context) {
        // async work started before a new initialize (a new Application) is dropped
        generation++;
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (helper != null) {
            helper.close();
        }
        helper = null;
    }

    /** Counts initialize calls; async work of an earlier one is not delivered. */
    public static int generation() {
        return generation;
    }

    /** The open database, made (or upgraded) from assets/litepal.xml on first use. */
    public static synchronized SQLiteDatabase db() {
        if (appContext == null) {
            throw new IllegalStateException("LitePal.initialize(context) has not been called");
        }
        if (helper == null) {
            helper = readConfig(appContext);
        }
        return helper.getWritableDatabase();
    }

    private static Helper readConfig(Context context) {
        String name = null;
        int version = 1;
        List<String> classes = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String value = parser.getAttributeValue(null, "value");
                if ("dbname".equals(parser.getName())) {
                    name = value;
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(value.trim());
                } else if ("mapping".equals(parser.getName())) {
                    classes.add(parser.getAttributeValue(null, "class").trim());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalStateException("litepal.xml has no dbname");
        }
        name = name.trim();
        if (!name.endsWith(".db")) {
            name = name + ".db";
        }
        return new Helper(context, name, version, classes);
    }

    /** Table name of an entity class. */
    public static String table(Class<?> cls) {
        return cls.getSimpleName();
    }

    /** The stored fields of an entity: its own and its superclasses' up to LitePalSupport. */
    public static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Class<?> c = cls; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || sqlType(f.getType()) == null || "id".equalsIgnoreCase(f.getName())
                        || !names.add(f.getName().toLowerCase())) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "integer";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "real";
        }
        if (t == String.class) {
            return "text";
        }
        return null;
    }

    /** The object's stored fields as a row (without id). */
    public static ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(entity.getClass())) {
                Object v = f.get(entity);
                String key = f.getName();
                if (v == null) {
                    values.putNull(key);
                } else if (v instanceof Boolean) {
                    values.put(key, (Boolean) v ? 1 : 0);
                } else if (v instanceof Integer) {
                    values.put(key, (Integer) v);
                } else if (v instanceof Long) {
                    values.put(key, (Long) v);
                } else if (v instanceof Short) {
                    values.put(key, (Short) v);
                } else if (v instanceof Byte) {
                    values.put(key, (Byte) v);
                } else if (v instanceof Float) {
                    values.put(key, (Float) v);
                } else if (v instanceof Double) {
                    values.put(key, (Double) v);
                } else {
                    values.put(key, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Reads every row of the cursor into new objects of the class. */
    public static <T> List<T> read(Cursor cursor, Class<T> cls) {
        List<T> list = new ArrayList<>();
        List<Field> fields = columns(cls);
        try {
            while (cursor.moveToNext()) {
                T obj = newInstance(cls);
                for (Field f : fields) {
                    int index = cursor.getColumnIndex(f.getName());
                    if (index < 0) {
                        continue;
                    }
                    f.set(obj, cell(cursor, index, f.getType()));
                }
                int idIndex = cursor.getColumnIndex("id");
                if (idIndex >= 0 && obj instanceof LitePalSupport) {
                    ((LitePalSupport) obj).assignId(cursor.getLong(idIndex));
                }
                list.add(obj);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static Object cell(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) {
            return t.isPrimitive() ? zero(t) : null;
        }
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        return c.getString(i);
    }

    private static Object zero(Class<?> t) {
        if (t == boolean.class) return false;
        if (t == int.class) return 0;
        if (t == long.class) return 0L;
        if (t == short.class) return (short) 0;
        if (t == byte.class) return (byte) 0;
        if (t == float.class) return 0f;
        if (t == double.class) return 0d;
        if (t == char.class) return (char) 0;
        return null;
    }

    private static <T> T newInstance(Class<T> cls) {
        Constructor<?> best = null;
        for (Constructor<?> c : cls.getDeclaredConstructors()) {
            if (c.isSynthetic()) {
                continue;
            }
            if (best == null || c.getParameterTypes().length < best.getParameterTypes().length) {
                best = c;
            }
        }
        if (best == null) {
            throw new IllegalStateException("no constructor in " + cls.getName());
        }
        Class<?>[] types = best.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = types[i] == String.class ? "" : zero(types[i]);
        }
        try {
            best.setAccessible(true);
            return cls.cast(best.newInstance(args));
        } catch (Exception e) {
            throw new IllegalStateException("cannot make a " + cls.getName(), e);
        }
    }

    private static final class Helper extends SQLiteOpenHelper {
        private final List<String> classes;

        Helper(Context context, String name, int version, List<String> classes) {
            super(context, name, null, version);
            this.classes = classes;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            makeTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            makeTables(db);
        }

        /** Creates missing tables and adds missing columns. */
        private void makeTables(SQLiteDatabase db) {
            for (String name : classes) {
                Class<?> cls;
                try {
                    cls = Class.forName(name);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("litepal.xml maps a missing class " + name, e);
                }
                String table = table(cls);
                StringBuilder sql = new StringBuilder("create table if not exists ").append(table)
                        .append(" (id integer primary key autoincrement");
                for (Field f : columns(cls)) {
                    sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
                }
                db.execSQL(sql.append(')').toString());
                Set<String> have = new HashSet<>();
                try (Cursor c = db.rawQuery("pragma table_info(" + table + ")", null)) {
                    int nameIndex = c.getColumnIndex("name");
                    while (c.moveToNext()) {
                        have.add(c.getString(nameIndex).toLowerCase());
                    }
                }
                for (Field f : columns(cls)) {
                    if (!have.contains(f.getName().toLowerCase())) {
                        db.execSQL("alter table " + table + " add column \"" + f.getName() + "\" " + sqlType(f.getType()));
                    }
                }
            }
        }
    }
}
