/*
 * Keeps a history of train searches (source station, destination station and date, all stored as
 * text) in one SQLite table and reads it back as a list. A caller builds the wrapper with a
 * Context and calls one of the open methods, which makes the helper and database handle that the
 * other methods share. It then inserts, lists or deletes rows and finally calls close(). The
 * helper creates the table the first time the database is opened, and any data method called
 * before an open method fails on a null field.
 */
package jad.railway.enquiry.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import jad.railway.enquiry.classes.TrainSearchHistoryData;

import java.util.ArrayList;
import java.util.List;

public class SqliteTrainInquiry {


    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "traininquiry.db";
    public static final String TRAIN_SEARCH_TABLE = "train_search";
    public static final String KEY_TRAIN_SEARCH_ROW_ID = "row_id";
    public static final String KEY_TRAIN_SEARCH_SOURCE_NAME = "source_station";
    public static final String KEY_TRAIN_SEARCH_DESTINATION_NAME = "destination_station";
    public static final String KEY_TRAIN_SEARCH_DATE = "date";
    /**
     * Run once by the helper's onCreate. SQLite does not enforce varchar lengths, so longer
     * strings are stored as given.
     */
    private static final String CREATE_TRAIN_SEARCH_TABLE = "create table " + TRAIN_SEARCH_TABLE
            + " (" + KEY_TRAIN_SEARCH_ROW_ID + " integer primary key autoincrement, "
            + KEY_TRAIN_SEARCH_SOURCE_NAME + " varchar(200), "
            + KEY_TRAIN_SEARCH_DESTINATION_NAME + " varchar(200),"
            + KEY_TRAIN_SEARCH_DATE + " varchar(50)" + ");";
    /**
     * Holds only the last row built by getTrainSearchList; each row gets a fresh object, so
     * earlier list entries are not overwritten.
     */
    TrainSearchHistoryData trains_data;
    private SQLiteHelper sqLiteHelper;
    private SQLiteDatabase sqLiteDatabase;
    private Context context;

    public SqliteTrainInquiry(Context c) {
        context = c;
    }

    /**
     * open() and openToWrite() do the same thing; each call makes a new helper and handle that
     * replace the current fields.
     */
    public SqliteTrainInquiry open() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }

    public SqliteTrainInquiry openToRead() throws android.database.SQLException {
        sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        return this;
    }

    public SqliteTrainInquiry openToWrite() throws android.database.SQLException {
        sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closing the helper closes the database it opened.
     */
    public void close() {
        sqLiteHelper.close();
    }


    /******
     * insert method start here
     *******/
    public long InsertTrainSearchData(String source, String destination, String date) {
        ContentValues initialvalues = new ContentValues();

        initialvalues.put(KEY_TRAIN_SEARCH_SOURCE_NAME, source);
        initialvalues.put(KEY_TRAIN_SEARCH_DESTINATION_NAME, destination);
        initialvalues.put(KEY_TRAIN_SEARCH_DATE, date);
        // Returns the new row_id, and throws SQLException instead of returning -1 when the insert
        // fails.
        return sqLiteDatabase.insertOrThrow(TRAIN_SEARCH_TABLE, null, initialvalues);
    }

    /******
     * get current list method start here
     *******/

    public List getTrainSearchList() {
        List list = new ArrayList();
        // Swaps the open handle for a readable one from the same helper, so open(), openToRead()
        // or openToWrite() must have run first or sqLiteHelper is null.
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        Cursor cursor;
        String Query;
        Query = "SELECT * FROM " + TRAIN_SEARCH_TABLE;
        cursor = sqLiteDatabase.rawQuery(Query, null);

        if (cursor != null) {
            // An empty table takes the else branch, logs, and the method returns an empty list.
            if ((cursor.getCount()) > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        trains_data = new TrainSearchHistoryData();
                        // Columns are looked up by name on every row; SELECT * guarantees all four
                        // are present.
                        trains_data.row_id = cursor.getInt(cursor.getColumnIndex(KEY_TRAIN_SEARCH_ROW_ID));
                        trains_data.source_station = cursor.getString(cursor.getColumnIndex(KEY_TRAIN_SEARCH_SOURCE_NAME));
                        trains_data.destination_station = cursor.getString(cursor.getColumnIndex(KEY_TRAIN_SEARCH_DESTINATION_NAME));
                        trains_data.date=cursor.getString(cursor.getColumnIndex(KEY_TRAIN_SEARCH_DATE));
                        list.add(trains_data);


                    } while (cursor.moveToNext());
                }
            } else {

                Log.e("Cursor ::", "Cursor null...");

            }
            cursor.close();
        }
        return list;
    }


    /******
     * delete data by id method method start here
     *******/
    public void deleteTrainSearchData_byID(int current_row_id) {
        // The int id is joined straight into the where clause; an id with no row deletes nothing.
        sqLiteDatabase.delete(TRAIN_SEARCH_TABLE, KEY_TRAIN_SEARCH_ROW_ID + "=" + current_row_id, null);
    }
    /******
     * delete all data  method method start here
     *******/
    public void deleteAllTrainSearchData( )
    {
        // Empties the table but keeps it; with autoincrement, new ids continue past the highest
        // one ever used.
        sqLiteDatabase.execSQL("delete from "+ TRAIN_SEARCH_TABLE);

    }

    public class SQLiteHelper extends SQLiteOpenHelper {

        public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            // The name, factory and version arguments are ignored; the class constants are always
            // used.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TRAIN_SEARCH_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

}
