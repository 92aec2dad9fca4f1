/*
 * Tests the delete screens. The main screen's delete button offers the three types and starts
 * RingtoneList with the chosen one. RingtoneList lists that type's media rows by name, each with a
 * button that clears the row's flag. Rows come from RoboCursors set on the shadow resolver for the
 * internal and external audio uris.
 */
package com.demo.android.TheFray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.media.RingtoneManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowContentResolver.UpdateStatement;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RingtoneListTest extends Launch {

	/** A media table's rows as RingtoneManager asks for them: _id, title, title, title_key. */
	private static RoboCursor ringtones(Object[]... rows) {
		// Registering an observer does nothing on this cursor.
		RoboCursor cursor = new RoboCursor() {
			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
			}
		};
		cursor.setColumnNames(Arrays.asList("_id", "title", "title", "title_key"));
		Object[][] results = new Object[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			// Each {id, name} becomes {id, name, name, lower-cased name}; for example, {9, "C
			// tone"} gives {9, "C tone", "C tone", "c tone"}.
			results[i] = new Object[] {rows[i][0], rows[i][1], rows[i][1], rows[i][1].toString().toLowerCase()};
		}
		cursor.setResults(results);
		return cursor;
	}

	@Test
	public void deleteListsEachTypesRingtonesByNameAndARowsButtonClearsItsFlag() throws Exception {
		RingtoneActivity activity = started();
		int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION};
		String[] names = {"phone ringtone", "alarm ringtone", "notification ringtone"};
		String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_NOTIFICATION};
		ShadowContentResolver resolver = shadowOf(app.getContentResolver());
		for (int i = 0; i < 3; i++) {
			activity.findViewById(R.id.delete_ringtone).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			// The chosen item's type travels as the RINGTONE_TYPE extra, and the test builds
			// RingtoneList from this very intent.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(types[i], intent.getIntExtra(RingtoneList.RINGTONE_TYPE, -1));

			resolver.setCursor(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, ringtones(new Object[] {7, "B Tone"}));
			resolver.setCursor(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					ringtones(new Object[] {5, "a tone"}, new Object[] {3, "b tone"}, new Object[] {9, "C tone"}));
			RingtoneList list = Robolectric.buildActivity(RingtoneList.class, intent).setup().get();
			LinearLayout shown = list.findViewById(R.id.ringtonelist);
			// Rows are added after a background load, so this waits for the first child, the
			// layout holding the rows.
			await(() -> shown.getChildCount() > 0);
			LinearLayout rows = (LinearLayout) shown.getChildAt(0);
			List<String> listed = new ArrayList<String>();
			for (int row = 0; row < rows.getChildCount(); row++) {
				listed.add(((TextView) rows.getChildAt(row).findViewById(R.id.ringtone_name)).getText().toString().toLowerCase());
			}
			// Names are compared lower-cased, so the case of "B Tone", "b tone" and "C tone" does
			// not matter; three names are expected, in name order.
			assertEquals(Arrays.asList("a tone", "b tone", "c tone"), listed);

			// Deleting the first row removes it from the view at once and writes the type's flag
			// as false for _id 5, "a tone", on the external uri; a toast names the type and the
			// song.
			rows.getChildAt(0).findViewById(R.id.ringtone_delete_button).performClick();
			assertEquals(2, rows.getChildCount());
			List<UpdateStatement> updates = resolver.getUpdateStatements();
			UpdateStatement update = updates.get(updates.size() - 1);
			assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, update.getUri());
			assertEquals("_id = 5", update.getWhere());
			assertEquals(flags[i] + "=false", update.getContentValues().toString());
			assertEquals(names[i] + " \"a tone\" removed.", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void withoutATypeTheListStaysEmptyAndNoDialogShows() {
		// Built from a default intent without RINGTONE_TYPE: after the looper idles, no dialog has
		// shown and no rows have been added.
		RingtoneList list = Robolectric.buildActivity(RingtoneList.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(0, ((LinearLayout) list.findViewById(R.id.ringtonelist)).getChildCount());
	}
}
