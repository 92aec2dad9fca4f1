package com.demo.android.TheFray;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper 
{
  private static final String DB_NAME = "MMRingTone.db";
  /**
   * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases; fresh
   * installs go only through onCreate.
   */
  private static final int DB_VERSION = 3;
  // A constant to define the name of the table
  public static final String LIST_TABLE_NAME = "song_list";

  DatabaseHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    try 
    {
      InitData(db);  
    }
    catch (SQLException e) 
    {
    }
  }

  /**
   * song_list rows are copied into a new table before the old one is dropped and the copy renamed.
   * The copy must run before the DROP, or the rows are lost. Only name and path are copied, so
   * autoincrement assigns new _id values. stored_song_list is dropped and recreated empty, while
   * an existing page_size table is kept.
   */
  @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Create a new temporary table using the new schema
		db.execSQL("CREATE TABLE ringtone"
				+ "(_id INTEGER PRIMARY KEY autoincrement, "
				+ "name TEXT not null, path TEXT not null)");
		// Insert all existing data into the temporary table since we don't
		// really want to drop the data and start again
		db.execSQL("INSERT INTO ringtone(name,path) "
				+ "SELECT name,path FROM " 
                                + LIST_TABLE_NAME);
		
		// Remove the current table since we are going to recreate it with the
		// information in the temporary table
		db.execSQL("DROP TABLE " + LIST_TABLE_NAME);
		
		// Re-create the table with the new schema
		db.execSQL("ALTER TABLE ringtone RENAME TO " + LIST_TABLE_NAME);
		
		//Create a new table to store the downloaded file list
		db.execSQL("DROP TABLE IF EXISTS stored_song_list");
		db.execSQL("CREATE TABLE IF NOT EXISTS stored_song_list (count INTEGER PRIMARY KEY autoincrement,name TEXT not null,path TEXT not null,singer_name TEXT not null, page INTEGER not null DEFAULT 1);");
		db.execSQL("CREATE TABLE IF NOT EXISTS page_size (id INTEGER PRIMARY KEY autoincrement,name TEXT not null,size INTEGER not null);");
	}
  
  /**
   * Every statement uses IF NOT EXISTS, so running this on an existing database leaves tables and
   * rows untouched. It always returns true; SQL errors surface as SQLException.
   */
  public Boolean InitData(SQLiteDatabase db)
  {
	  db.execSQL("CREATE TABLE IF NOT EXISTS " + LIST_TABLE_NAME + " ("
		      + "_id INTEGER PRIMARY KEY autoincrement," + "name text not null"
		      + "," + "path text not null" + ");");
	  db.execSQL("CREATE TABLE IF NOT EXISTS stored_song_list (count INTEGER PRIMARY KEY autoincrement,name TEXT not null,path TEXT not null,singer_name TEXT not null, page INTEGER not null DEFAULT 1);");
	  db.execSQL("CREATE TABLE IF NOT EXISTS page_size (id INTEGER PRIMARY KEY autoincrement,name TEXT not null,size INTEGER not null);");
	  
	  return true;
  }
}
