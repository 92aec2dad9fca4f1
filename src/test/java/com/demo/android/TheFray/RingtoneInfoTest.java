/*
 * Plain unit tests of RingtoneInfo: a Parcel round trip, its ordering and duplicate handling in a
 * TreeSet, and the static enable and disable calls as seen in the shadow resolver's recorded
 * updates.
 */
package com.demo.android.TheFray;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver.UpdateStatement;

@RunWith(RobolectricTestRunner.class)
public class RingtoneInfoTest {

	/**
	 * Every test row shares one uri and the alarm type; only the id and name vary.
	 */
	private static RingtoneInfo info(int id, String name) {
		RingtoneInfo info = new RingtoneInfo();
		info.setId(id);
		info.setName(name);
		info.setUri("content://media/internal/audio/media");
		info.setRtype(RingtoneManager.TYPE_ALARM);
		return info;
	}

	@Test
	public void parcelRoundTripKeepsEveryField() {
		Parcel parcel = Parcel.obtain();
		info(7, "Hound Dog").writeToParcel(parcel, 0);
		// Rewinds the parcel so that CREATOR reads from where writeToParcel began.
		parcel.setDataPosition(0);
		RingtoneInfo back = RingtoneInfo.CREATOR.createFromParcel(parcel);
		assertEquals(Arrays.asList(7, "Hound Dog", "content://media/internal/audio/media", RingtoneManager.TYPE_ALARM),
				Arrays.asList(back.getId(), back.getName(), back.getUri(), back.getRtype()));
	}

	@Test
	public void treeSetSortsByNameIgnoringCaseAndKeepsEqualNamesOnce() {
		TreeSet<RingtoneInfo> set = new TreeSet<RingtoneInfo>();
		// Expected order: null sorts first, and the two nulls count as one, keeping id 5, which
		// was added first. Names then follow ignoring case; "burning Love" and "Burning love"
		// compare equal, so only the first one added stays.
		for (RingtoneInfo info : Arrays.asList(info(5, null), info(1, "burning Love"), info(2, "Always on My Mind"), info(3, "Burning love"), info(4, "Can't Help"), info(6, null))) {
			set.add(info);
		}
		List<String> names = new ArrayList<String>();
		for (RingtoneInfo info : set) {
			names.add(info.getName());
		}
		assertEquals(Arrays.asList(null, "Always on My Mind", "burning Love", "Can't Help"), names);
	}

	@Test
	public void enableAndDisableSetOrClearTheTypesFlagOfTheRow() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		for (int type : new int[] {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM}) {
			RingtoneInfo.enable(resolver, uri, 5, type);
			RingtoneInfo.disable(resolver, uri, 5, type);
		}
		List<String> updates = new ArrayList<String>();
		for (UpdateStatement update : shadowOf(resolver).getUpdateStatements()) {
			assertEquals(uri, update.getUri());
			updates.add(update.getContentValues() + " where " + update.getWhere());
		}
		// Five updates for three types: ringtone and notification each get true then false, and
		// alarm gets only false; each update sets one flag where _id = 5.
		assertEquals(Arrays.asList("is_ringtone=true where _id = 5", "is_ringtone=false where _id = 5",
				"is_notification=true where _id = 5", "is_notification=false where _id = 5", "is_alarm=false where _id = 5"), updates);
	}
}
