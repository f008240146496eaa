// Stand-in for LitePal's FluentQuery (org.litepal): a query of model rows under where conditions.
package org.litepal;

import android.database.Cursor;

import java.lang.reflect.Field;

public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** The first matching row (lowest id) as a model, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        try (Cursor cursor = Tables.open(modelClass).query(Tables.name(modelClass), null, Tables.clause(conditions),
                Tables.args(conditions), null, null, "id", "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = modelClass.getDeclaredConstructor().newInstance();
            for (Field field : Tables.fields(modelClass)) {
                int column = cursor.getColumnIndexOrThrow(field.getName());
                if (field.getType() == String.class) {
                    field.set(model, cursor.getString(column));
                } else if (field.getType() == int.class) {
                    field.setInt(model, cursor.getInt(column));
                } else {
                    // Any other type goes through setLong, so boolean, float or double fields
                    // throw here; LitePal fills such fields.
                    field.setLong(model, cursor.getLong(column));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
