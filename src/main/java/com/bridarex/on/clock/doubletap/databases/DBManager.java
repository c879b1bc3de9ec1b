/*
 * Stores the font list in a one-table SQLite database reached through a process-wide instance,
 * which init must create before any use. addAppInforToDb writes the whole list in one transaction.
 * getFontList reads the rows back in insertion order and builds a FontObject from each one.
 */
package com.bridarex.on.clock.doubletap.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bridarex.on.clock.doubletap.models.FontObject;

import java.util.ArrayList;

/**
 * Keeps the font list in the app's database. A font is stored once by its file name, so adding the
 * list again replaces its rows instead of repeating them.
 */
public class DBManager extends SQLiteOpenHelper {
    /**
     * Stays null until init runs; each call to init replaces it with a new helper.
     */
    public static DBManager INSTANCE;
    private static final String DB_NAME = "clock.db";
    private static final String TABLE_FONT = "font";
    private static final String NAME_DISPLAY = "name_display";
    private static final String NAME_DECLARE = "name_declare";

    private DBManager(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static void init(Context context) {
        INSTANCE = new DBManager(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The file name is the primary key, which is what lets the replace in addAppInforToDb find
        // an earlier row for the same font.
        db.execSQL("CREATE TABLE " + TABLE_FONT + " (" + NAME_DISPLAY + " TEXT, " + NAME_DECLARE + " TEXT PRIMARY KEY)");
    }

    /**
     * With the version fixed at 1, an existing database is never older than requested, so this is
     * never reached.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addAppInforToDb(ArrayList<FontObject> fontObjects) {
        SQLiteDatabase db = getWritableDatabase();
        // The transaction makes the batch all or nothing: if a put or insert throws,
        // endTransaction runs without the success mark and every row of this call is rolled back.
        db.beginTransaction();
        try {
            for (FontObject font : fontObjects) {
                ContentValues values = new ContentValues();
                values.put(NAME_DISPLAY, font.getNameDisplay());
                values.put(NAME_DECLARE, font.getNameDeclare());
                // REPLACE deletes any row with the same file name before inserting, so adding the
                // list twice still leaves one row per font (17 after two launches), and the new
                // row takes a fresh rowid.
                db.insertWithOnConflict(TABLE_FONT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Columns in the order FontObject(Cursor) reads them, rows in the order they were added.
     */
    public ArrayList<FontObject> getFontList() {
        ArrayList<FontObject> list = new ArrayList<>();
        // Ordering by rowid gives insertion order; because a replaced row is reinserted, a font
        // that is added again moves to the end.
        Cursor cursor = getReadableDatabase().query(TABLE_FONT, new String[]{NAME_DISPLAY, NAME_DECLARE}, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            list.add(new FontObject(cursor));
        }
        cursor.close();
        return list;
    }
}
