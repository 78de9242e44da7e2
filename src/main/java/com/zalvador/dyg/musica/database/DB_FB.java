/*
 * Keeps a flag and a day number in a two-column SQLite table. insert and insertCheck each add a
 * row holding only one of the two values. update and updateCntrlValue overwrite their column in
 * every row, and getDay and getCntrlValue read the column back, skipping NULLs, while delete
 * empties the table. Each method opens the database and closes it before returning.
 */
package com.zalvador.dyg.musica.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvador.dyg.musica.Model.Day;

import java.util.LinkedList;
import java.util.List;

public class DB_FB extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade drop the table, losing both stored values.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "dbFireBase";
    private static final String TABLE = "fireBasetable";
    private static final String KEY_CONTROL = "checkValue";
    private static final String KEY_DAY = "day";




    public DB_FB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

       public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE " + TABLE + " ( "
                + KEY_CONTROL + " TEXT, " + KEY_DAY + " TEXT )";
        db.execSQL(CREATE_TABLE);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE + " ");
        onCreate(db);
    }

    public void insert(int day){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Only the day column is set, so this row's checkValue stays NULL.
        values.put(KEY_DAY, String.valueOf(day));
        db.insert(TABLE, null, values);
        db.close();
    }

    public void insertCheck(Boolean check){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // A Boolean is bound as 1 or 0, and the TEXT column keeps it as "1" or "0", which is what
        // getCntrlValue returns.
        values.put(KEY_CONTROL, check);
        db.insert(TABLE, null, values);
        db.close();
    }

    public List<Day> getDay() {
        List<Day> days = new LinkedList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        // Rows written by insertCheck have a NULL day until update sets one; they are skipped.
        Cursor cursor = db.rawQuery("SELECT " + KEY_DAY + " FROM " + TABLE , null);
        if (cursor.moveToFirst()) {
            do {
                // Inside a do-while, continue jumps to the while test, so the cursor still moves
                // to the next row.
                if (cursor.isNull(0)) continue;
                Day day = new Day();
                day.setDay(Integer.parseInt(cursor.getString(0)));
                days.add(day);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return days;
    }

    public String getCntrlValue() {
        SQLiteDatabase db = this.getWritableDatabase();
        String control=null;
        Cursor cursor = db.rawQuery("SELECT "+ KEY_CONTROL + " FROM " + TABLE , null);
        // The loop walks every row, so the value returned is the last stored flag; rows that came
        // from insert(int) hold none and are skipped. An empty table returns null.
        if (cursor.moveToFirst()) {
            do {
                if (!cursor.isNull(0)) control = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return control;
    }

    /**
     * With a null where clause every row gets the day, including rows made by insertCheck. For
     * example, the rows (1, NULL) and (NULL, "5") both become day "7" after update(7), and getDay
     * then returns two Day objects with day 7.
     */
    public int update(int day) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_DAY, String.valueOf(day));

        int i = db.update(TABLE, // table
                values, // column/value
                null, // selections
                null);

        db.close();
        return i;
    }

    /**
     * Sets the flag in every row, including rows made by insert(int), and returns the count of
     * rows changed, which is 0 on an empty table.
     */
    public int updateCntrlValue(Boolean value) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CONTROL, value);

        int i = db.update(TABLE, // table
                values, // column/value
                null, // selections
                null);

        db.close();
        return i;
    }

    public void delete() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes all rows, the flag and the day alike.
        db.delete(TABLE, null, null);
        db.close();
    }



}
