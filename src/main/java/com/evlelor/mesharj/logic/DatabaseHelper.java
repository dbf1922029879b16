package com.evlelor.mesharj.logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the local SQLite file sharjapp.db holding three tables: orders, sharjbank and alldata.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising the version number passed to super is what makes existing installs run onUpgrade on
     * their next open.
     */
    public DatabaseHelper(Context context) {
        // calling the super class constructor this needs 4 parameters
        // first one is of the context
        // second one is the database name here it is sharjapp
        // then there is the cursor factory here it is null
        // and then finally there's the database version
        super(context, "sharjapp.db", null, 9);
    }

    /**
     * Runs only when the database file does not exist yet, so a column added here reaches existing
     * installs only through onUpgrade.
     */
    @Override
    //this is the method which is called when the database is created
    public void onCreate(SQLiteDatabase db) {
        //executing a query to create our first table orders
       db.execSQL("create table orders"+"(_id integer primary key autoincrement, tid integer DEFAULT 0, email text, phone text, price integer, chtype integer, state integer DEFAULT 0, count integer, seller integer, bank integer, productid text, datetime text, uuid text DEFAULT 'NOT_SET', operator text, billid text, billpayid text, description text);");
        //creating another table sharjbank
        db.execSQL("create table sharjbank"+"(_id integer primary key autoincrement, card_operator_name integer, card_type text, card_pin text, card_price text, date text, state integer);");
        db.execSQL("CREATE TABLE alldata(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT ,operator TEXT ,faoperator TEXT ,plangroup TEXT ,description TEXT ,code TEXT ,gheymat TEXT ,link TEXT ,day TEXT );");
    }

    /**
     * Any version change, up or down from any old version, is handled the same way, and every
     * stored row is lost.
     */
    @Override
    //this method is called when the database is upgraded
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // dropping all the tables if the version is updated
        db.execSQL("DROP TABLE IF EXISTS orders");
        db.execSQL("DROP TABLE IF EXISTS sharjbank");
        db.execSQL("DROP TABLE IF EXISTS alldata");
        //recreating the tables
        onCreate(db);
    }
}
