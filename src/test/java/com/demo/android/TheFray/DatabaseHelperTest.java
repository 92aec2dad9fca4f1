/*
 * Opens DatabaseHelper's database under Robolectric's SQLite and checks its schema in two cases.
 * On a fresh install it must reach version 3 with all three tables present and empty. A hand-made
 * version-2 file must be upgraded so that song_list keeps its rows and the other two tables take
 * their new form.
 */
package com.demo.android.TheFray;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	private static long count(SQLiteDatabase db, String table) {
		return DatabaseUtils.queryNumEntries(db, table);
	}

	@Test
	public void newInstallCreatesTheTables() {
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		assertEquals(3, db.getVersion());
		// queryNumEntries fails on a missing table, so a sum of 0 shows that all three tables
		// exist and none holds rows.
		assertEquals(0, count(db, "song_list") + count(db, "stored_song_list") + count(db, "page_size"));
		db.close();
	}

	@Test
	public void upgradeFromVersion2KeepsSongListAndMakesTheOtherTables() {
		Context context = RuntimeEnvironment.getApplication();
		// This is the helper's own file name, so the helper opens this file rather than creating a
		// new one.
		File file = context.getDatabasePath("MMRingTone.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE song_list (_id INTEGER PRIMARY KEY autoincrement, name text not null, path text not null)");
		old.execSQL("INSERT INTO song_list (name, path) VALUES (?, ?)", new Object[] {"Hound Dog", "/sdcard/a.mp3"});
		old.execSQL("INSERT INTO song_list (name, path) VALUES (?, ?)", new Object[] {"Too Much", "/sdcard/b.mp3"});
		old.execSQL("CREATE TABLE stored_song_list (name TEXT, path TEXT)");
		old.execSQL("INSERT INTO stored_song_list (name, path) VALUES (?, ?)", new Object[] {"Old", "/sdcard/c.mp3"});
		// Marking the file as version 2 makes getWritableDatabase below run the helper's upgrade
		// to 3 instead of its create.
		old.setVersion(2);
		old.close();

		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		assertEquals(3, db.getVersion());
		assertEquals("Hound Dog /sdcard/a.mp3,Too Much /sdcard/b.mp3", DatabaseUtils.stringForQuery(db,
				"SELECT group_concat(name || ' ' || path) FROM (SELECT * FROM song_list ORDER BY _id)", null));
		// count(page) fails unless stored_song_list has a page column, and it counts only non-null
		// pages, so a result of 0 means the old row is gone or has no page.
		assertEquals(0, DatabaseUtils.longForQuery(db, "SELECT count(page) FROM stored_song_list", null));
		assertEquals(0, count(db, "page_size"));
		db.close();
	}
}
