/*
 * Holds one ringtone entry (id, name, uri and type) that can be passed between components in a
 * Parcel and kept in a sorted set. compareTo orders entries by name, ignoring case, which is how a
 * TreeSet sorts them. The static enable and disable methods set or clear the IS_RINGTONE, IS_ALARM
 * or IS_NOTIFICATION flag on the media row with a given _id, through a ContentResolver.
 */
package com.demo.android.TheFray;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

public class RingtoneInfo implements Parcelable, Comparable<RingtoneInfo> {

	/**
	 * Android rebuilds entries from a Parcel through this object, using the private constructor,
	 * and uses it to create arrays of the right size.
	 */
	public static final Parcelable.Creator<RingtoneInfo> CREATOR = new Parcelable.Creator<RingtoneInfo>() {
		public RingtoneInfo createFromParcel(final Parcel source) {
			return new RingtoneInfo(source);
		}

		public RingtoneInfo[] newArray(final int size) {
			return new RingtoneInfo[size];
		}
	};

	private int id;
	private String name;
	private String uri;
	private int rtype;

	public RingtoneInfo() {
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUri() {
		return this.uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public int getRtype() {
		return this.rtype;
	}

	public void setRtype(int rtype) {
		this.rtype = rtype;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes id, name, uri and rtype in this order. The Parcel constructor must read them back in
	 * the same order, or the fields would get each other's values.
	 */
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(uri);
		dest.writeInt(rtype);
	}

	/** Private constructor. */
	private RingtoneInfo(final Parcel parcel) {
		id = parcel.readInt();
		name = parcel.readString();
		uri = parcel.readString();
		rtype = parcel.readInt();
	}

	public String getFullUri() {
		return this.getUri() + "/" + this.getId();
	}

	/**
	 * Copies the four fields into ContentValues under keys that match the field names.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("id", getId());
		cv.put("name", getName());
		cv.put("uri", getUri());
		cv.put("rtype", getRtype());
		return cv;
	}

	/**
	 * Sets IS_RINGTONE on the rows of uri whose _id equals id. The id is written into the where
	 * clause itself, so the empty selection-args array fills no placeholders.
	 */
	private static void setRingtoneEnabled(ContentResolver cr, Uri uri,
			int id, boolean enabled) {
		ContentValues cv = new ContentValues();
		cv.put(MediaStore.Audio.Media.IS_RINGTONE, enabled);
		cr.update(uri, cv, "_id = " + id, new String[0]);
	}

	private static void setAlarmEnabled(ContentResolver cr, Uri uri, int id,
			boolean enabled) {
		ContentValues cv = new ContentValues();
		cv.put(MediaStore.Audio.Media.IS_ALARM, enabled);
		cr.update(uri, cv, "_id = " + id, new String[0]);
	}

	private static void setNotificationEnabled(ContentResolver cr, Uri uri,
			int id, boolean enabled) {
		ContentValues cv = new ContentValues();
		cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, enabled);
		cr.update(uri, cv, "_id = " + id, new String[0]);
	}

	private static void enableNotification(ContentResolver cr, Uri uri, int id) {
		setNotificationEnabled(cr, uri, id, true);
	}

	private static void disableNotification(ContentResolver cr, Uri uri, int id) {
		setNotificationEnabled(cr, uri, id, false);
	}

	private static void enableRingtone(ContentResolver cr, Uri uri, int id) {
		setRingtoneEnabled(cr, uri, id, true);
	}

	private static void disableRingtone(ContentResolver cr, Uri uri, int id) {
		setRingtoneEnabled(cr, uri, id, false);
	}

	private static void disableAlarm(ContentResolver cr, Uri uri, int id) {
		setAlarmEnabled(cr, uri, id, false);
	}

	/**
	 * Only the notification and ringtone types are handled. Any other type, alarm included, falls
	 * through the switch and changes nothing.
	 */
	public static void enable(ContentResolver cr, Uri uri, int id, int type) {
		switch (type) {
		case RingtoneManager.TYPE_NOTIFICATION:
			enableNotification(cr, uri, id);
			break;
		case RingtoneManager.TYPE_RINGTONE:
			enableRingtone(cr, uri, id);
			break;
		}
	}

	/**
	 * Unlike enable, this also handles TYPE_ALARM, by clearing IS_ALARM. Unknown types do nothing.
	 */
	public static void disable(ContentResolver cr, Uri uri, int id, int type) {
		switch (type) {
		case RingtoneManager.TYPE_NOTIFICATION:
			disableNotification(cr, uri, id);
			break;
		case RingtoneManager.TYPE_RINGTONE:
			disableRingtone(cr, uri, id);
			break;
		case RingtoneManager.TYPE_ALARM:
			disableAlarm(cr, uri, id);
			break;
		}
	}

	/**
	 * To allow us to be stored within a TreeSet, we implement comparable
	 * against the name. This compare function is case-insensitive.
	 */
	public int compareTo(RingtoneInfo another) {
		// Entries that are not equal are ordered by name, ignoring case, and a null name sorts
		// first. Two entries whose names differ only in case, or both lack a name, compare as 0,
		// so a TreeSet keeps just the first one.
		return (this.equals(another)) ? 0
				: (name == null) ? ((another.name == null) ? 0 : -1)
				: (another.name == null) ? 1 : name.compareToIgnoreCase(another.name);
	}

	/**
	 * Equals for RingtoneInfo, we use this to actually compare if the contents
	 * (the id, name, uri and type) are the same.
	 */
	@Override
	public boolean equals(Object o) {
		// Two entries are equal when their ids and rtypes match and each uri and name equals the
		// other's. A null uri or name matches only a null on the other side.
		return (o == this) ? true
				: (o == null) ? false
						: (o instanceof RingtoneInfo) ? (name == null
								&& ((RingtoneInfo) o).name != null) ? false
								: (uri == null && ((RingtoneInfo) o).uri != null) ? false
										: (((RingtoneInfo) o).id == id) ? (uri == null || uri
												.equals(((RingtoneInfo) o).uri))
												&& (name == null || name
														.equals(((RingtoneInfo) o).name))
												&& rtype == ((RingtoneInfo) o).rtype
												: false
								: false;
	}

}
