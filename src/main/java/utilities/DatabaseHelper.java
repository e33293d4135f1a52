/*
 * Stores records in a local SQLite database with two tables. DETAILS_MAIN holds one parent row per
 * record, with a title and a sensitivity flag; DETAILS_SUB holds any number of key/value rows
 * linked to it by main_id. A DetailsMain carries its sub rows as a list. Create writes the parent
 * and then each child with the new parent id; reads rebuild the list through
 * getAllDetailsSubByMain; update deletes and re-inserts the children; delete removes the children
 * before the parent. Booleans are stored as 1 and 0.
 */
package utilities;

import Models.DetailsMain;
import Models.DetailsSub;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Logcat tag
    private static final String LOG = "DatabaseHelper";

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "contactsManager";

    // Table Names
    private static final String TABLE_DETAILS_MAIN = "DETAILS_MAIN";
    private static final String TABLE_DETAILS_SUB = "DETAILS_SUB";

    // Common column names
    private static final String KEY_ID = "id";

    // DETAILS_MAIN Table - column names
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_SENSITIVE_DATA = "sensitive_data";


    // DETAILS_SUB Table - column names
    private static final String MAIN_ID = "main_id";
    private static final String KEY = "key";
    private static final String VALUE = "value";


    // Table Create Statements
    // DETAILS_MAIN table create statement
    private static final String CREATE_TABLE_DETAILS_MAIN = "CREATE TABLE "
            + TABLE_DETAILS_MAIN + "(" + KEY_ID + " INTEGER PRIMARY KEY, " + COLUMN_TITLE + " TEXT, " + COLUMN_SENSITIVE_DATA + " BOOLEAN" + ")";

    // DETAILS_SUB table create statement
    private static final String CREATE_TABLE_DETAILS_SUB = "CREATE TABLE "
            + TABLE_DETAILS_SUB + "(" + KEY_ID + " INTEGER PRIMARY KEY," + MAIN_ID + " INTEGER,"
            + KEY + " TEXT, " + VALUE + " TEXT, "+" FOREIGN KEY(" + MAIN_ID + ") REFERENCES "+TABLE_DETAILS_MAIN+"("+KEY_ID+")"+ ")";


    /**
     * Opening is deferred: onCreate runs on the first getReadableDatabase or getWritableDatabase
     * call made while the database file does not yet exist.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // creating required tables
        db.execSQL(CREATE_TABLE_DETAILS_MAIN);
        db.execSQL(CREATE_TABLE_DETAILS_SUB);
    }

    /**
     * Runs when DATABASE_VERSION is raised above the stored version; it drops both tables with all
     * their rows and recreates them empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DETAILS_MAIN);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DETAILS_SUB);

        // create new tables
        onCreate(db);
    }

    /**
     * getReadableDatabase opens the database if needed, so this ends with the shared connection
     * closed; the next helper call opens it again.
     */
    public void closeDB(){
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

    /*
    * Creating a details main
    */
    public long createDetailsMain(DetailsMain detailsMain) {
        // Returns the new DETAILS_MAIN row id from insert, or -1 if the insert failed. That same
        // value is written as main_id on every sub row from the buffer, and any id already set on
        // detailsMain is not used.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, detailsMain.getTitle());
        values.put(COLUMN_SENSITIVE_DATA, booleanToInt(detailsMain.isSensitiveData()));

        System.out.println("DETAIL_NAME_CREATE:"+detailsMain.getTitle()+"--DETAIL_SENSITIVITY_CREATE:"+detailsMain.isSensitiveData());

        // id of details main created
        long details_main_id = db.insert(TABLE_DETAILS_MAIN, null, values);
        for (DetailsSub detailsSub : detailsMain.getDetailsBuffer()) {
            // Creating DetailsSub with MainId id

            createDetailsSub(detailsSub, details_main_id);
        }

        return details_main_id;
    }

    /*
     * Creating a details sub
     */
    public long createDetailsSub(DetailsSub detailsSub, long main_id) {
        // KEY_ID is not supplied, so SQLite assigns a new row id, and any id already on detailsSub
        // is ignored; that new id is what is returned.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MAIN_ID, main_id);
        values.put(KEY, detailsSub.getKey());
        values.put(VALUE, detailsSub.getValue());

        // insert row
        return db.insert(TABLE_DETAILS_SUB, null, values);
    }

    /*
    * get All DetailsSub By Main id
    * */
    public List<DetailsSub> getAllDetailsSubByMain(long main_id) {

        List<DetailsSub> detailsSub = new ArrayList<DetailsSub>();
        // main_id is a long, so the concatenation yields a plain numeric comparison such as WHERE
        // main_id=7.
        String selectQuery = "SELECT  * FROM " + TABLE_DETAILS_SUB + " WHERE "+MAIN_ID+"="+main_id;

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                DetailsSub ds = new DetailsSub();
                ds.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                ds.setMain_id(c.getInt(c.getColumnIndex(MAIN_ID)));
                ds.setKey(c.getString(c.getColumnIndex(KEY)));
                ds.setValue(c.getString(c.getColumnIndex(VALUE)));
                detailsSub.add(ds);
            } while (c.moveToNext());
        }
        // With no matching rows, moveToFirst is false and an empty list is returned.
        c.close();
        return detailsSub;
    }


    /**
     *
     * Gets all DetailsMain
     *
     */
    public List<DetailsMain> getAllDetailsMain() {
        // Runs one query for the parent rows and then one sub-row query per parent, so 20 records
        // cost 21 queries. No ORDER BY is given, so the order follows SQLite's scan of the table.
        List<DetailsMain> detailsMains = new ArrayList<DetailsMain>();
        String selectQuery = "SELECT  * FROM " + TABLE_DETAILS_MAIN;

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                DetailsMain detailsMain = new DetailsMain();
                detailsMain.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                detailsMain.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
                detailsMain.setSensitiveData(intToBoolean(c.getInt(c.getColumnIndex(COLUMN_SENSITIVE_DATA))));
                detailsMain.setDetailsBuffer(getAllDetailsSubByMain(detailsMain.getId()));
                detailsMains.add(detailsMain);

                System.out.println("DETAIL_NAME_ALL:"+detailsMain.getTitle()+"--DETAIL_SENSITIVITY_ALL:"+detailsMain.isSensitiveData());
            } while (c.moveToNext());
        }
        c.close();
        return detailsMains;
    }


    /*
    * getting single details_main
    */
    public DetailsMain getDetailsMainById(long id) {

        String selectQuery = "SELECT  * FROM " + TABLE_DETAILS_MAIN + " WHERE "
                + KEY_ID + "=" + id;

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // Stays null when no row has this id, and callers receive that null.
        DetailsMain detailsMain = null;

        if (c.moveToFirst()) {
            detailsMain = new DetailsMain();
            detailsMain.setId(c.getInt(c.getColumnIndex(KEY_ID)));
            detailsMain.setTitle((c.getString(c.getColumnIndex(COLUMN_TITLE))));
            detailsMain.setSensitiveData(intToBoolean(c.getInt(c.getColumnIndex(COLUMN_SENSITIVE_DATA))));
            detailsMain.setDetailsBuffer(getAllDetailsSubByMain(detailsMain.getId()));

            System.out.println("DETAIL_NAME:"+detailsMain.getTitle()+"--DETAIL_SENSITIVITY:"+detailsMain.isSensitiveData());
        }

        c.close();
        return detailsMain;
    }

    /*
    * Updating a details Main
    */
    public int updateDetailsMain(DetailsMain detailsMain) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, detailsMain.getTitle());
        values.put(COLUMN_SENSITIVE_DATA, booleanToInt(detailsMain.isSensitiveData()));

        System.out.println("DETAIL_NAME_UPDATE:"+detailsMain.getTitle()+"--DETAIL_SENSITIVITY_UPDATE:"+detailsMain.isSensitiveData());
        // Sub details are replaced: delete the old ones and recreate from the buffer
        deleteDetailsSubByMainId(detailsMain.getId());

        // Sub rows get fresh ids on every update, so sub ids read earlier for this record no
        // longer exist afterwards. The returned count covers only DETAILS_MAIN: 1 when the id
        // exists, 0 otherwise.
        long details_main_id = detailsMain.getId();
        for (DetailsSub detailsSub : detailsMain.getDetailsBuffer()) {
            // Creating DetailsSub with MainId id

            createDetailsSub(detailsSub, details_main_id);
        }


        // updating row
        return db.update(TABLE_DETAILS_MAIN, values, KEY_ID + " = ?",
                new String[] { String.valueOf(detailsMain.getId()) });
    }

    /*
     * Updating a details Sub
     */
    public int updateDetailsSub(DetailsSub detailsSub) {
        // Changes only the key and value of the row with this id, leaving main_id as stored;
        // returns the number of rows changed, which is 0 for an unknown id.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY, detailsSub.getKey());
        values.put(VALUE, detailsSub.getValue());

        // updating row
        return db.update(TABLE_DETAILS_SUB, values, KEY_ID + " = ?",
                new String[] { String.valueOf(detailsSub.getId()) });
    }

    /*
    * Deleting a DetailsSub
    */
    public void deleteDetailsSub(DetailsSub detailsSub) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_DETAILS_SUB, KEY_ID + " = ?",
                new String[] { String.valueOf(detailsSub.getId()) });
    }

    /*
    * Deleting DetailsSub by Main Id
    * */
    public void deleteDetailsSubByMainId(long main_id) {
        // Removes every sub row of one parent; updateDetailsMain calls this before re-inserting
        // the buffer.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_DETAILS_SUB, MAIN_ID + " = ?",
                new String[] { String.valueOf(main_id) });
    }

    /*
    * Deleting a Details Main
    */
    public void deleteDetailsMain(DetailsMain detailsMain) {
        // Both deletes match on the record's id, and the children go first; no foreign key cascade
        // is relied on.
        SQLiteDatabase db = this.getWritableDatabase();

        // now delete all child sub details
        db.delete(TABLE_DETAILS_SUB, MAIN_ID + " = ?",
                new String[] { String.valueOf(detailsMain.getId()) });

        // now delete the main details
        db.delete(TABLE_DETAILS_MAIN, KEY_ID + " = ?",
                new String[] { String.valueOf(detailsMain.getId()) });
    }

    /**
    * Getting all keys from Details_sub
    * returns List of String
    */
    public List<String> getAllKeyFromDetailsSub(){
        // The DISTINCT keys are read back through this alias column.
        String COL_NAME = "keys";

        List<String> keyList = new ArrayList<String>();
        // Sorted with SQLite's default binary collation, so uppercase keys come before lowercase
        // ones, for example Email, PIN, bank.
        String selectQuery = "SELECT  DISTINCT "+KEY +" AS "+COL_NAME + " FROM " + TABLE_DETAILS_SUB+" ORDER BY "+KEY;

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                String key = c.getString(c.getColumnIndex(COL_NAME));
                keyList.add(key);
            } while (c.moveToNext());
        }

        // Others is appended after the sorted keys on every call. An empty table therefore yields
        // just [Others], and a stored key named Others appears twice.
        keyList.add("Others");
        c.close();
        return keyList;
    }

    private int booleanToInt(boolean value){
        return value?1:0;
    }

    /**
     * Only 1 maps to true; 0 and any other stored number read as false.
     */
    private boolean intToBoolean(int i){
        return i == 1;
    }


}
