/*
 * Keeps one map for the whole app process; the starting LinkedHashMap iterates in insertion order,
 * and setList keeps the caller's map itself, uncopied.
 */
package com.demo.android.TheFray;

import android.app.Application;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The application object: holds the songs of the page that RingtoneActivity loaded last, name to
 * sample link, for AllRingtongList.
 */
public class RingtoneMap extends Application {

	private Map<String, String> list = new LinkedHashMap<String, String>();

	public Map<String, String> getList() {
		return list;
	}

	public void setList(Map<String, String> list) {
		this.list = list;
	}
}
