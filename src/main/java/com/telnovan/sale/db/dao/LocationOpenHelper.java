/*
 * Creates the app's local SQLite schema. The helper opens or creates the database named by the
 * caller, and onCreate runs the five stored CREATE TABLE statements one after another. onUpgrade
 * has no body, so a later version number leaves the existing tables as they are.
 */
package com.telnovan.sale.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocationOpenHelper extends SQLiteOpenHelper {
    /**
     * Each string is a complete CREATE TABLE statement, and every table gets an autoincrement
     * integer id, so inserts elsewhere need to supply only the text columns.
     */
    private String Store = "create table Store(id integer primary key autoincrement,vkburName varchar(80),kunnrName varchar(100),kunnr varchar(100))";
    private String StoreType = "create table StoreType(id integer primary key autoincrement,storeType varchar(80),storeTypeName varchar(100),storeTypeNameZ varchar(100))";
    private String Img = "create table Img(id integer primary key autoincrement,ImgCd varchar(80),ImgName varchar(100),ImgNameZ varchar(100))";
    private String Kunnr = "create table Kunnr(id integer primary key autoincrement,Kunnr varchar(80),KunnrName varchar(100),KunnrType varchar(100),KunnrZ varchar(100))";
    private String News = "create table News(id integer primary key autoincrement,yid varchar(80),yname varchar(80),mname varchar(80),mid varchar(100),time varchar(100),detail varchar(500),type varchar(100))";
    public LocationOpenHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
        // SQLiteOpenHelper uses the name and version given here to pick the database file and to
        // decide whether onCreate or onUpgrade runs on first access.
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These statements run only when the database has no schema yet, and they run in this
        // order.
        db.execSQL(Store);
        db.execSQL(StoreType);
        db.execSQL(Img);
        db.execSQL(Kunnr);
        db.execSQL(News);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
