/*
 * Prints the first screen's three text lines; it asserts nothing itself, so it fails only if
 * started() times out or throws.
 */
package com.demo.android.TheFray;

import org.junit.Test;

/** The start: launches the app on the store stand-in, with the SD card in, and prints its main screen. */
public class Start extends Launch {
	@Test
	public void start() throws Exception {
		RingtoneActivity activity = started();
		System.out.println(text(activity, R.id.txtArtist));
		System.out.println(text(activity, R.id.txtAlbum));
		System.out.println(text(activity, R.id.txtSong));
	}
}
