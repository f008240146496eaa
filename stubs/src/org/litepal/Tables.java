// Part of the LitePal stand-in (org.litepal): one app database, a table per model class named after it, with a
// column per field (String as TEXT, int and long as INTEGER) and id as the row key.
package org.litepal;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.crud.LitePalSupport;

public final class Tables {

    private static SQLiteDatabase database;
    private static Application owner;

    private Tables() {
    }

    /** The app's database, with the model's table made if missing. */
    public static synchronized SQLiteDatabase open(Class<?> modelClass) {
        Application app = ActivityThread.currentApplication();
        if (owner != app) {
            if (database != null) {
                database.close();
            }
            database = app.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            owner = app;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name(modelClass))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(modelClass)) {
            if (!field.getName().equals("id")) {
                sql.append(", ").append(field.getName()).append(field.getType() == String.class ? " TEXT" : " INTEGER");
            }
        }
        database.execSQL(sql.append(')').toString());
        return database;
    }

    public static String name(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** The model's instance fields, up to LitePalSupport. */
    public static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    public static String clause(String[] conditions) {
        return conditions.length == 0 ? null : conditions[0];
    }

    public static String[] args(String[] conditions) {
        return conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
