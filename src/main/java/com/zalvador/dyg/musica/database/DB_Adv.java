/*
 * Keeps integer values as text in a one-column SQLite table. insert adds a row, getTime parses
 * every row back into Time objects, update overwrites the value in all rows, and delete empties
 * the table. Each method opens the database and closes it before returning.
 */
package com.zalvador.dyg.musica.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvador.dyg.musica.Model.Time;

import java.util.LinkedList;
import java.util.List;

public class DB_Adv extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade drop the table, losing the stored value.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "dbAdv";
    private static final String TABLE = "advtable";
    private static final String KEY_TIME = "time";



    public DB_Adv(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

       public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE " + TABLE + " ( "
                + KEY_TIME + " TEXT )";
        db.execSQL(CREATE_TABLE);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE + " ");
        onCreate(db);
    }

    public void insert(int time){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The int goes into a TEXT column, so SQLite stores it as text: 30 is kept as "30" and
        // parsed back to 30 by getTime.
        values.put(KEY_TIME, time);
        db.insert(TABLE, null, values);
        db.close();
    }

    public List<Time> getTime() {
        List<Time> times = new LinkedList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE , null);
        if (cursor.moveToFirst()) {
            do {
                Time time = new Time();
                // The values written by insert and update all come from ints, so parseInt gets a
                // digit string.
                time.setTime(Integer.parseInt(cursor.getString(0)));

                times.add(time);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return times;
    }

    public int update(int time) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_TIME, time);

        // With a null where clause every row is changed. The result is the number of rows updated,
        // which is 0 on an empty table, so a value must be inserted before update has any effect.
        int i = db.update(TABLE, // table
                values, // column/value
                null, // selections
                null);

        db.close();
        return i;
    }

    public void delete() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes all rows.
        db.delete(TABLE, null, null);
        db.close();
    }



}
