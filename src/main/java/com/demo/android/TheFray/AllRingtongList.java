/*
 * Shows the keys of the map held by the application object as rows of a list. onCreate sets the
 * layout and then calls showList, which copies each key into ringtongList and binds that list to
 * the ListView through an ArrayAdapter.
 */
package com.demo.android.TheFray;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AllRingtongList extends Activity {
	
    private List<String> ringtongList = new ArrayList<String>();
    Map<String, String> list;
    ListView RingtongList;
    ProgressDialog myDialog;
	
	/** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);          
        showList();
    }
	
	/**
	 * Each call appends to the same field, so calling it again without clearing ringtongList would
	 * show every key twice.
	 */
	public void showList()
	{
		RingtoneMap rm = (RingtoneMap) getApplication();
        list = rm.getList();
        
        Iterator<String> songname = list.keySet().iterator(); 
        while (songname.hasNext())
            ringtongList.add(songname.next());
        
        
        ArrayAdapter<String> musiclist = new ArrayAdapter<String>(AllRingtongList.this,R.layout.ringtone_item, ringtongList);
		RingtongList = (ListView) findViewById(R.id.ringtonglist02);	
		RingtongList.setAdapter(musiclist);			
	}

}
