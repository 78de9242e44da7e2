/*
 * Keeps saved songs in a local SQLite database opened through SQLiteOpenHelper. insert writes one
 * row per Music, getAllSngs reads every row back into new Music objects, and delete removes rows
 * by download link.
 */
package com.zalvador.dyg.musica.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvador.dyg.musica.Model.Music;

import java.util.LinkedList;
import java.util.List;

/**
 * Stores saved songs in table "playlist" as four text columns: name, listenlink, downlink and
 * sharelink.
 * There is no key, so the same song can be saved more than once.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops the table and so loses every
     * saved song.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Playlist";
    private static final String TABLE = "playlist";
    private static final String KEY_NAME = "name";
    private static final String KEY_LISTENLINK = "listenlink";
    private static final String KEY_DOWNLINK = "downlink";
    private static final String KEY_SHARELINK = "sharelink";



    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

       /**
        * Called by SQLiteOpenHelper only when the database file does not exist yet, on the first
        * getWritableDatabase call.
        */
       public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE " + TABLE + " ( "
                + KEY_NAME + " TEXT, "+ KEY_LISTENLINK + " TEXT, "+ KEY_DOWNLINK + " TEXT, "+ KEY_SHARELINK + " TEXT )";
        db.execSQL(CREATE_TABLE);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void insert(Music music){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, music.getSingername());
        values.put(KEY_LISTENLINK, music.getListenLink());
        values.put(KEY_DOWNLINK, music.getLink());
        values.put(KEY_SHARELINK, music.getShareLink());
        // SQLiteDatabase.insert returns the new row id, or -1 on failure; the result is not
        // checked here.
        db.insert(TABLE, null, values);
        db.close();
    }


    /**
     * Rows are read by column index 0 to 3, so these reads depend on the column order in the
     * CREATE statement.
     */
    public List<Music> getAllSngs() {
        List<Music> songs = new LinkedList<Music>();
        String selectQuery = "SELECT  * FROM " + TABLE;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // An empty table gives an empty list.
        if (cursor.moveToFirst()) {
            do {
                Music music = new Music();
                music.setSingername(cursor.getString(0));
                music.setListenLink(cursor.getString(1));
                music.setLink(cursor.getString(2));
                music.setShareLink(cursor.getString(3));
                songs.add(music);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return songs;
    }

    public void delete(Music music) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row whose downlink equals the song's link, so a song that was saved twice
        // loses both rows. The link is bound through the ? placeholder rather than pasted into the
        // SQL.
        db.delete(TABLE, KEY_DOWNLINK + " = ?", new String[] {music.getLink()});
        db.close();
    }



}
