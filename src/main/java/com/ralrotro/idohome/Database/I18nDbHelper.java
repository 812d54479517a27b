/*
 * Keeps one i18n text string in the "i18n" table of i18n.db. insertOrUpdate checks the row count
 * first. When rows exist, update drops and recreates the table and then inserts, so the table
 * holds exactly one row afterwards. When the table is empty, it inserts the first row. Every read
 * and write closes the database when it finishes, so each later call opens it again.
 */
package com.ralrotro.idohome.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper class for i18n
 */
public class I18nDbHelper extends SQLiteOpenHelper {
    private final String tag = this.getClass().getSimpleName();

    public I18nDbHelper(Context context) {
        super(context, "i18n.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // insert fills only the i18n column, so _id is assigned by autoincrement and timestamp
        // stays empty.
        db.execSQL("CREATE TABLE IF NOT EXISTS i18n (_id integer primary key autoincrement, i18n TEXT, timestamp long)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns the i18n value of the first row, or null when the table has no rows.
     */
    public String getI18n() {
        Cursor cursor = getReadableDatabase().rawQuery("select * from i18n", null);
        String i18n = null;
        if (cursor != null && cursor.moveToFirst()) {
            i18n = cursor.getString(cursor.getColumnIndex("i18n"));
        }
        cursor.close();
        getWritableDatabase().close();
        return i18n;
    }

    public int getCount() {
        Cursor cursor = getReadableDatabase().rawQuery("select * from i18n", null);
        int result = cursor.getCount();
        cursor.close();
        getWritableDatabase().close();
        return result;
    }

    public void insertOrUpdate(String string) {
        // Both branches leave a single row: an empty table gets its first row, and a filled one is
        // emptied before the insert.
        if (getCount() > 0) {
            update(string);
        } else {
            insert(string);
        }
    }

    public long insert(String string) {
        ContentValues values = new ContentValues();
        values.put("i18n", string);
        long id = getWritableDatabase().insert("i18n", null, values);
        getWritableDatabase().close();
        return id;
    }

    public long update(String string) {
        clean();
        return insert(string);
    }

    public void clean() {
        // Dropping and recreating the table empties it in one step, so no old rows are deleted one
        // by one.
        getWritableDatabase().execSQL("DROP TABLE IF EXISTS i18n");
        onCreate(getWritableDatabase());
        getWritableDatabase().close();
    }
}
