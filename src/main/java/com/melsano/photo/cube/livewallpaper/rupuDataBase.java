/*
 * SQLite store for the theme list: one table of name, link and local image path rows, opened for
 * writing as soon as the helper is built. rupuMainActivity clears and refills it while downloading
 * and reads it back when offline, while rupucustomlist looks up image paths from it for each row.
 */
package com.melsano.photo.cube.livewallpaper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class rupuDataBase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "Photo Cube";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "moretheme";
    /**
     * Initialized right after the super constructor runs, so the database is opened (and its table
     * created on first use) during construction; every query method below uses this one handle.
     */
    SQLiteDatabase sqldb = getWritableDatabase();
    Context context;

    public rupuDataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "create table " + TABLE_NAME + "(appname text,link text,path text)";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table with all cached rows and rebuilds it empty.
        db.execSQL("drop table if exists " + TABLE_NAME);
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * True when at least one row has this appname.
     */
    public boolean checktheme(String appname) {
        boolean found = true;
        Cursor rupucursor = sqldb.rawQuery("select * from moretheme where appname=?", new String[]{appname});
        if (rupucursor.getCount() < 1) {
            found = false;
        }
        rupucursor.close();
        return found;
    }

    /**
     * No uniqueness check: inserting the same appname twice gives two rows, and getthemepath then
     * returns whichever the query yields first.
     */
    public void insertmoretheme(String appname, String link, String path) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("appname", appname);
        contentValues.put("link", link);
        contentValues.put("path", path);
        sqldb.insert(TABLE_NAME, null, contentValues);

    }

    public String getthemepath(String appname) {
        String path = "";
        Cursor rupucursor = sqldb.rawQuery("select path from moretheme where appname=?", new String[]{appname});
        try {
            // With no matching row the cursor is past the end, getString throws, and the caught
            // exception leaves path as the empty string.
            rupucursor.moveToNext();
            path = rupucursor.getString(0);
        } catch (Exception e) {
        }
        rupucursor.close();
        return path;
    }

    /**
     * Columns come back in table order (appname, link, path); the caller owns the cursor and must
     * close it.
     */
    public Cursor alltheme() {
        return sqldb.rawQuery("select * from moretheme", null);
    }

    public void deletetheme(String appname) {
        sqldb.delete(TABLE_NAME, "appname=?", new String[]{appname});
    }

    public void clear() {
        sqldb.delete(TABLE_NAME, null, null);
    }
}
