/*
 * Stores a list of Tab records (showid, title, url, type) in the "tabs" table of tabs.db and reads
 * them back. insertOrUpdateAll appends every tab to an empty table, or wipes the table and
 * re-inserts them, so the table mirrors the last list written. getTabs looks up showid 0 up to
 * count-1, so each slot holds the tab whose showid equals its index, or null if no row has that
 * showid. Every method closes the database when it is done.
 */
package com.ralrotro.idohome.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrotro.idohome.Util.Tab;

import java.util.List;

/**
 * Database helper class for tabs
 */
public class TabDbHelper extends SQLiteOpenHelper {
    private final String tag = this.getClass().getSimpleName();

    public TabDbHelper(Context context) {
        super(context, "tabs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // showid carries the Tab's own id and is separate from the autoincrement _id; getTab and
        // update find rows by showid.
        db.execSQL("CREATE TABLE IF NOT EXISTS tabs (_id integer primary key autoincrement,showid integer ,title TEXT, url TEXT, type integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails.
     */
    public long insert(int id, String title, String url, int type) {
        ContentValues values = new ContentValues();
        values.put("showid", id);
        values.put("title", title);
        values.put("url", url);
        values.put("type", type);
        long resultId = getWritableDatabase().insert("tabs", null, values);
        getWritableDatabase().close();
        return resultId;
    }

    /**
     * Writes all four columns to every row whose showid matches and returns how many rows changed,
     * which is 0 when no row has that showid.
     */
    public int update(int id, String title, String url, int type) {
        ContentValues values = new ContentValues();
        values.put("showid", id);
        values.put("title", title);
        values.put("url", url);
        values.put("type", type);
        int result = getWritableDatabase().update("tabs", values, "showid = " + id, null);
        getWritableDatabase().close();
        return result;
    }

    /**
     * Each tab is inserted by its own call, and each call opens and closes the database; a tab
     * whose id repeats gets a second row.
     */
    public void insertAll(List<Tab> tabs) {
        for (int i = 0; i < tabs.size(); i++) {
            insert(tabs.get(i).getId(), tabs.get(i).getTitle(), tabs.get(i).getUrl(), tabs.get(i).getType());
        }
    }

    public void updateAll(List<Tab> tabs) {
        // clean runs first, so afterwards only the given list is stored.
        clean();
        for (int i = 0; i < tabs.size(); i++) {
            insert(tabs.get(i).getId(), tabs.get(i).getTitle(), tabs.get(i).getUrl(), tabs.get(i).getType());
        }
    }

    public void insertOrUpdateAll(List<Tab> tabs) {
        if (getCount() > 0) {
            updateAll(tabs);
        } else {
            insertAll(tabs);
        }
    }

    /**
     * Returns 0 when the query returns no rows.
     */
    public int getCount() {
        Cursor cursor = getReadableDatabase().rawQuery("select * from tabs", null);
        int count = 0;
        if (cursor != null && cursor.moveToFirst()) {
            // The cursor count covers every row; moveToFirst only separates the empty case.
            count = cursor.getCount();
        }
        cursor.close();
        getWritableDatabase().close();
        return count;
    }

    public Tab getTab(int id) {
        // The Tab is built from the id argument plus the stored title, url and type of the first
        // matching row.
        Cursor cursor = getReadableDatabase().rawQuery("select * from tabs where showid = " + id, null);
        Tab tab = null;
        if (cursor != null && cursor.moveToFirst()) {
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String url = cursor.getString(cursor.getColumnIndex("url"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            tab = new Tab(id, title, url,type);
        }
        cursor.close();
        getWritableDatabase().close();
        return tab;
    }

    public Tab[] getTabs() {
        // Example: rows with showid 0, 1 and 2 fill tabs[0..2]. Rows with showid 1, 2 and 3 leave
        // tabs[0] null and tabs[1] and tabs[2] filled, and the tab with showid 3 is not read.
        // getCount runs a new query on every loop check.
        Tab[] tabs = new Tab[getCount()];
        for (int i = 0; i < getCount(); i++) {
            tabs[i] = getTab(i);
        }
        return tabs;
    }

    public void clean() {
        // Drops and recreates the table so it is empty but ready for inserts.
        getWritableDatabase().execSQL("DROP TABLE IF EXISTS tabs");
        onCreate(getWritableDatabase());
        getWritableDatabase().close();
    }
}
