// Stand-in for LitePal's LitePalSupport (org.litepal.crud): a model that saves itself into its table.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

import org.litepal.Tables;

public class LitePalSupport {

    /**
     * Updates the rows matching the conditions (a where clause with ? marks, then its values) with this
     * model's fields; when none matches, inserts it and fills its id.
     */
    public boolean saveOrUpdate(String... conditions) {
        SQLiteDatabase db = Tables.open(getClass());
        ContentValues values = new ContentValues();
        Field id = null;
        try {
            for (Field field : Tables.fields(getClass())) {
                if (field.getName().equals("id")) {
                    id = field;
                } else {
                    values.putObject(field.getName(), field.get(this));
                }
            }
            String table = Tables.name(getClass());
            if (conditions.length > 0 && db.update(table, values, Tables.clause(conditions), Tables.args(conditions)) > 0) {
                return true;
            }
            long row = db.insert(table, null, values);
            if (id != null && row != -1) {
                id.setLong(this, row);
            }
            return row != -1;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
