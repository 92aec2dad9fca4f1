/*
 * Drives RingtoneActivity's main screen against StoreServer and Robolectric's media and storage
 * shadows. It covers song stepping, sample playback, setting each ringtone type, list mode with
 * paging and its database cache, the all-songs screen and the menu. Expected titles are read from
 * the same catalogue file the server serves, so they follow its order. Every test begins from
 * started(), with page 1 showing its first song.
 */
package com.demo.android.TheFray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class MainScreenTest extends Launch {

	/** The artist's songs in the store's order, as its catalogue holds them. */
	private static List<String> songs() throws Exception {
		// Catalogue lines are artist, tab, title; only this artist's lines pass, and substring(6)
		// drops the artist and the tab to leave the title.
		return Files.lines(Paths.get("stubs/store/catalogue.txt")).filter(line -> line.startsWith("Elvis\t"))
				.map(line -> line.substring(6)).collect(Collectors.toList());
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Registers the song's file with the host's media player and returns its path. */
	private static String playable(RingtoneActivity activity, String song) {
		// This is the path the app saves the download to; ShadowMediaPlayer prepares only
		// registered sources, and this one is 60000 ms long with no prepare delay.
		String path = activity.save_path + "Elvis - " + song + ".mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
		return path;
	}

	private static void awaitDialog(String title) throws InterruptedException {
		await(() -> title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}

	@Test
	public void nextAndBackStepThroughThePageAndWrap() throws Exception {
		RingtoneActivity activity = started();
		// From index 0, back wraps to 49, the page's last song; next wraps to 0, and next again
		// reaches 1.
		click(activity, R.id.backRingtone);
		assertEquals("Song name: " + songs().get(49), text(activity, R.id.txtSong));
		click(activity, R.id.nextRingtone);
		click(activity, R.id.nextRingtone);
		assertEquals("Song name: Don't Be Cruel", text(activity, R.id.txtSong));
	}

	@Test
	public void playDownloadsAndPlaysStopPausesThenReleasesAndPlayResumesOrStartsAnew() throws Exception {
		RingtoneActivity activity = started();
		click(activity, R.id.nextRingtone);
		click(activity, R.id.nextRingtone);
		// Two nexts reach index 2. The saved file's name holds the title without its "/", while
		// the bytes the server sends still carry the "/", as checked below.
		String path = playable(activity, "I Was the OneHeartbreak Hotel");
		click(activity, R.id.playRingtone);
		await(() -> activity.mp != null && activity.mp.isPlaying());
		assertTrue(new String(Files.readAllBytes(Paths.get(path))).contains("Elvis - I Was the One/Heartbreak Hotel"));

		// The first stop only pauses and keeps mp. Play then resumes that same player, as the
		// identity check shows. Two further stops first pause it and then release it, leaving mp
		// null.
		click(activity, R.id.stopRingtone);
		MediaPlayer paused = activity.mp;
		assertFalse(paused.isPlaying());
		click(activity, R.id.playRingtone);
		await(() -> activity.mp == paused && paused.isPlaying());
		click(activity, R.id.stopRingtone);
		click(activity, R.id.stopRingtone);
		assertNull(activity.mp);

		// With the server down, play still starts because the file is already on the card, and the
		// activity stays open; pausing the activity releases the player.
		store.stop();
		click(activity, R.id.playRingtone);
		await(() -> activity.mp != null && activity.mp.isPlaying());
		assertFalse(activity.isFinishing());
		controller.pause();
		assertNull(activity.mp);
	}

	@Test
	public void setCopiesTheSongAndMakesItEachTypesDefaultOrShowsTheError() throws Exception {
		RingtoneActivity activity = started();
		String[] folders = {"ringtones", "alarms", "notifications"};
		int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION};
		String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_NOTIFICATION};
		// Dialog item i picks the type at position i of folders, types and flags: ringtone, alarm,
		// notification.
		for (int i = 0; i < 3; i++) {
			click(activity, R.id.setRingtone);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			awaitDialog("Set Ringtone");
			assertTrue(new File(Environment.getExternalStorageDirectory(), "media/audio/" + folders[i] + "/Elvis - Heartbreak Hotel").isFile());
			List<InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
			assertEquals(i + 1, inserts.size());
			ContentValues row = inserts.get(i).getContentValues();
			for (String flag : flags) {
				assertEquals(flag == flags[i], row.getAsBoolean(flag));
			}
			Uri chosen = RingtoneManager.getActualDefaultRingtoneUri(activity, types[i]);
			// The test expects the type's default to be the row just inserted, numbered i + 1
			// because the inserts are numbered from 1 in order.
			assertEquals(ContentUris.withAppendedId(inserts.get(i).getUri(), i + 1), chosen);
		}

		// A directory already sitting at the ringtone target makes the copy of the next song,
		// index 1, fail with the "Error" dialog.
		File taken = new File(Environment.getExternalStorageDirectory(), "media/audio/ringtones/Elvis - Don't Be Cruel");
		taken.mkdirs();
		click(activity, R.id.nextRingtone);
		click(activity, R.id.setRingtone);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		awaitDialog("Error");

		// With the server down, song index 2 has never been downloaded, so getting it fails and
		// also ends in "Error".
		store.stop();
		click(activity, R.id.nextRingtone);
		click(activity, R.id.setRingtone);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		awaitDialog("Error");
	}

	@Test
	public void aDownloadCutOffLeavesNoFile() throws Exception {
		RingtoneActivity activity = started();
		// A one-off loopback server. The sample link answers with an audio address on the same
		// host. For the audio, a length-0 header announces a body of unknown length, then 100 zero
		// bytes are sent and the server stops, cutting the transfer.
		HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		cut.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			if (exchange.getRequestURI().getPath().contains("sample.m3u")) {
				exchange.getResponseBody().write(("http://" + exchange.getRequestHeaders().getFirst("Host") + "/audio/1.mp3\n").getBytes());
				exchange.close();
			} else {
				exchange.getResponseBody().write(new byte[100]);
				exchange.getResponseBody().flush();
				cut.stop(0);
			}
		});
		cut.start();
		System.setProperty("http.proxyPort", String.valueOf(cut.getAddress().getPort()));
		click(activity, R.id.playRingtone);
		await(() -> !activity.myDialog.isShowing());
		assertFalse(new File(activity.save_path + "Elvis - Heartbreak Hotel.mp3").exists());
	}

	@Test
	public void moreListsThePageWhoseTappedRowNextBackPlayAndSetActOn() throws Exception {
		RingtoneActivity activity = started();
		click(activity, R.id.moreRingtone);
		ListView list = activity.findViewById(R.id.listSong);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.txtSong).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.nextPage).getVisibility());
		// songs() holds 63 titles, with page 2 holding the last 13, and 63 at 50 a page gives 2
		// pages; hence "1/2" and 50 rows.
		assertEquals("1/2", text(activity, R.id.page));
		assertEquals(50, list.getAdapter().getCount());

		// In the list, back at row 0 stays at 0 and next at row 49 stays at 49, unlike the
		// wrapping on the song screen; two backs from 49 give 47.
		list.performItemClick(null, 0, 0);
		click(activity, R.id.backRingtone);
		assertEquals(0, activity.selectItemIndex);
		list.performItemClick(null, 49, 49);
		click(activity, R.id.nextRingtone);
		assertEquals(49, activity.selectItemIndex);
		click(activity, R.id.backRingtone);
		click(activity, R.id.backRingtone);
		assertEquals(47, activity.selectItemIndex);
		list.performItemClick(null, 1, 1);
		// getView builds a fresh row for position 1, which the test expects to carry the selected
		// row's colour while other rows stay transparent.
		View selected = list.getAdapter().getView(1, null, list);
		assertEquals(Color.rgb(250, 200, 0), ((ColorDrawable) selected.getBackground()).getColor());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) list.getAdapter().getView(2, null, list).getBackground()).getColor());

		// Row 1, "Don't Be Cruel", is now selected, so play and set both act on it.
		playable(activity, "Don't Be Cruel");
		click(activity, R.id.playRingtone);
		await(() -> activity.mp != null && activity.mp.isPlaying());
		click(activity, R.id.setRingtone);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		awaitDialog("Set Ringtone");
		assertTrue(new File(Environment.getExternalStorageDirectory(), "media/audio/ringtones/Elvis - Don't Be Cruel").isFile());
	}

	@Test
	public void pagesLoadFromTheStoreOrTheCacheWithinTheirBounds() throws Exception {
		RingtoneActivity activity = started();
		click(activity, R.id.moreRingtone);
		ListView list = activity.findViewById(R.id.listSong);
		EditText field = activity.findViewById(R.id.edit_page);
		// On page 1, previous and turnToPage with an empty field change nothing: the latest dialog
		// is the same, and no toast shows, since the toast count checked below starts at 1.
		Dialog shown = ShadowDialog.getLatestDialog();
		click(activity, R.id.previousPage);
		click(activity, R.id.turnToPage);
		assertSame(shown, ShadowDialog.getLatestDialog());

		// Page 2 comes from the server: the last 13 of the 63 songs, which are also stored with
		// page = 2.
		click(activity, R.id.nextPage);
		await(() -> "2/2".equals(text(activity, R.id.page)));
		assertEquals(songs().subList(50, 63), pageNames(list));
		SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
		assertEquals(13, DatabaseUtils.longForQuery(db, "SELECT count(*) FROM stored_song_list WHERE page = 2", null));
		db.close();
		shown = ShadowDialog.getLatestDialog();
		click(activity, R.id.nextPage);
		assertSame(shown, ShadowDialog.getLatestDialog());

		store.stop();
		click(activity, R.id.previousPage);
		await(() -> "1/2".equals(text(activity, R.id.page)));
		assertEquals(songs().subList(0, 50), pageNames(list));
		field.setText("2");
		click(activity, R.id.turnToPage);
		await(() -> "2/2".equals(text(activity, R.id.page)));
		// "3" is past the last page, "0" is before the first and "two" is not a number. Each gives
		// one toast, so the count reaches i + 1; it is copied to toasts for the lambda.
		String[] wrong = {"3", "0", "two"};
		for (int i = 0; i < wrong.length; i++) {
			field.setText(wrong[i]);
			click(activity, R.id.turnToPage);
			int toasts = i + 1;
			await(() -> ShadowToast.shownToastCount() == toasts);
			assertEquals(app.getString(R.string.enter_right_number), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aPageTheStoreCannotServeClosesWithConnectionFail() throws Exception {
		RingtoneActivity activity = started();
		click(activity, R.id.moreRingtone);
		store.stop();
		click(activity, R.id.nextPage);
		await(activity::isFinishing);
		assertEquals("Connection fail", ShadowToast.getTextOfLatestToast());
	}

	private static List<String> pageNames(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return names;
	}

	@Test
	public void allSongsListsTheLoadedPageThroughRingtoneMap() throws Exception {
		started();
		// Built with no extras, so the names come from the page that started() loaded, held in the
		// application object.
		Activity all = Robolectric.buildActivity(AllRingtongList.class, new Intent(app, AllRingtongList.class)).setup().get();
		assertEquals(songs().subList(0, 50), pageNames(all.findViewById(R.id.ringtonglist02)));
	}

	@Test
	public void nameListsGiveTheLoadedPageInOrder() throws Exception {
		RingtoneActivity activity = started();
		// getSongNameList gives the first 10 names, and getSongList refills that same list object
		// with all 50, as the later check on shared shows.
		assertEquals(songs().subList(0, 50), new ArrayList<String>(activity.getAllSongNameList()));
		List<String> shared = activity.getSongNameList();
		assertEquals(songs().subList(0, 10), shared);
		activity.getSongList();
		assertEquals(songs().subList(0, 50), shared);
	}

	@Test
	public void menuMoreSearchesThePublisherInTheStoreApp() throws Exception {
		RingtoneActivity activity = started();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals("more", menu.findItem(RingtoneActivity.MENU_MORE).getTitle());
		activity.onOptionsItemSelected(menu.findItem(RingtoneActivity.MENU_MORE));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=pub:\"Sample Publisher\"", intent.getDataString());
	}
}
