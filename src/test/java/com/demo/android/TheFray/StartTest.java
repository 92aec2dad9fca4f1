/*
 * Covers RingtoneActivity's start-up. A first run loads page 1 from StoreServer and stores it, and
 * a later run with the server down reads it back. A down server with nothing stored, no network,
 * or no SD card each ends with a message and a finishing activity.
 */
package com.demo.android.TheFray;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends Launch {

	@Test
	public void firstStartLoadsPage1FromTheStoreAndStoresItALaterOneFromTheCache() throws Exception {
		RingtoneActivity first = started();
		assertEquals("Artist Name: Elvis", text(first, R.id.txtArtist));
		assertEquals("Album: Elvis 30 #1 Hits", text(first, R.id.txtAlbum));
		assertEquals("Song name: Heartbreak Hotel", text(first, R.id.txtSong));
		SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
		String[] elvis = {"Elvis"};
		// Page 1 has 50 stored rows and page_size records 2 pages, since the catalogue's 63
		// matching songs at 50 a page make 2.
		assertEquals(50, DatabaseUtils.longForQuery(db, "SELECT count(*) FROM stored_song_list WHERE singer_name = ? AND page = 1", elvis));
		assertEquals(2, DatabaseUtils.longForQuery(db, "SELECT size FROM page_size WHERE name = ?", elvis));
		db.close();

		// The second launch uses the same database and shows page 1 with the server stopped, so it
		// read the stored rows.
		store.stop();
		RingtoneActivity later = started();
		assertEquals("Song name: Heartbreak Hotel", text(later, R.id.txtSong));
	}

	@Test
	public void storeDownWithNothingCachedToastsConnectionFailAndCloses() throws Exception {
		store.stop();
		RingtoneActivity activity = launcher().setup().get();
		await(activity::isFinishing);
		assertEquals("Connection fail", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noNetworkShowsConnectionFailsWhoseOkCloses() throws Exception {
		launcher();
		// get() gives the activity before onCreate, so the network is removed before setup()
		// creates it.
		ConnectivityManager cm = (ConnectivityManager) controller.get().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(null);
		RingtoneActivity activity = controller.setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Connection fails, please check your network connection.", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(activity::isFinishing);
	}

	@Test
	public void noSdcardShowsInsertSdcardWhoseOkCloses() throws Exception {
		// With storage removed, started() still sees a song, and the first dialog shown is the SD
		// card warning, whose OK finishes the activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		RingtoneActivity activity = started();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("Insert SDCARD", shadowOf(dialog).getTitle());
		View ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, ok.getVisibility());
		ok.performClick();
		await(activity::isFinishing);
	}
}
