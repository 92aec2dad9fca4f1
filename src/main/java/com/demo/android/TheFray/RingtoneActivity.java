/*
 * Shows one artist's songs, lets the user play them, and lets the user set one as the phone, alarm
 * or notification sound. Each page of song names and links is read from a local SQLite table by
 * getsongsfromdb, or else scraped from a web search result by getList, which also caches the rows.
 * The worker threads post their results to the main thread through handler. The shared map list
 * drives getSongName, MyAdapter and getDownLoadLink: itemIndex picks the song in the single-song
 * view, and selectItemIndex picks it in the list view that calcMore opens. Playing and setting
 * both download into save_path through saveAsAsset, then either feed the shared MediaPlayer mp or
 * copy the file through saveSound.
 */
package com.demo.android.TheFray;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RingtoneActivity extends Activity {
	
	public final String artistName = "Elvis";
	/**
	 * Spaces are removed and the result lower-cased, so an artist name such as "The Band" gives
	 * "theband".
	 */
	public String tableName = artistName.replaceAll(" ", "").toLowerCase();
	public String album ="Elvis 30 #1 Hits";
	
	private Button button_play;
	private Button button_stop;
	private Button button_set;
	private Button button_back;
	private Button button_next;
	private Button button_deleteRingtone;
	private Button button_nextPage;
	private Button button_previousPage;
	private Button button_turnToPage;
    private Button button_more;
    
	private ImageView artistImage;
	private EditText editPage;
    private TextView text;	
    
	private File sdcard = null;
	private String sdcard_path = null;
	/**
	 * Built in onCreate as sdcard_path + "/media/" + artistName + "/". saveAsAsset writes
	 * downloads here, and calcPlay and calcSet read them back from here.
	 */
	public String save_path = null;
	/**
	 * Maps song title to link path. Being a LinkedHashMap keeps page order, so a list-view row
	 * position and the iteration index in getSongName name the same song.
	 */
	public Map<String, String> list = null;
	
	ProgressDialog myDialog;
	MediaPlayer mp =null;
	/**
	 * Position in list of the song shown in the single-song view. calcNext and calcBack wrap it
	 * around both ends.
	 */
	int itemIndex = 0;
	private Handler handler = new Handler();
	private  String play_file_name;
	private MyAdapter adapter = null;
	
	
	
	
	/**
	 * Item id of the only options-menu entry, matched in onOptionsItemSelected.
	 */
	protected static final int MENU_MORE = Menu.FIRST;
    private ListView songname_listview;
    /**
     * -1 means no row is picked. MyAdapter highlights the row at this index, and calcPlay and
     * calcSet use it while showAllSong is true.
     */
    int selectItemIndex=-1;
    /**
     * Chooses which index the play, set, next and back handlers use. Only calcMore sets it, to
     * true, and nothing in this class sets it back.
     */
    boolean showAllSong=false;
    private List<String> songnamelist = new ArrayList<String>();
    /**
     * One-based page number. It goes into the search URL and into the page column of cached rows.
     */
    private int currentPage = 1;
    /**
     * Ceiling of totalItems / pageSize, stored in the page_size table and read back by
     * setTotalPage; stays 0 until one of those runs.
     */
    private int totalPage = 0;
    private int totalItems = 0;
    private int pageSize = 50;
    
    
    
	/**
	 * Views are found before listeners are attached because setListeners dereferences the button
	 * fields. The first page is then loaded on a worker thread while a progress dialog is shown.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new MyAdapter(this);
		// When storage is not mounted the dialog's OK finishes the activity, but the rest of
		// onCreate still runs first, with save_path left null.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	sdcard = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
        	sdcard_path = sdcard.getPath();
        	save_path = sdcard_path + "/media/" + artistName + "/";
		} else {
		
			new AlertDialog.Builder(RingtoneActivity.this).setTitle("Insert SDCARD")
			.setMessage("Please insert your sdcard!").setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					RingtoneActivity.this.finish();
				}
			}).show();
		}
        
		// Window features must be requested before setContentView, which is why these calls come
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	       
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.main);
        
        findButtonViews();
        
        findOtherViews();
        
        setListeners();
        
        // The ad view comes from the inflated layout, so this must follow setContentView.
        AdView ad= (AdView)findViewById(R.id.ad);
	    ad.requestFreshAd();
	    
	    setOnTouchListener();
	    
	    
	    CharSequence strDialogTitle = getString(R.string.app_name);
		CharSequence strDialogBody =  getString(R.string.str_startdialog_body);
		
		// Indeterminate dialog; the worker's finally block dismisses it, or the offline branch
		// does so at once.
		myDialog = ProgressDialog.show(RingtoneActivity.this, strDialogTitle, strDialogBody, true);

		if(checkNet()){
			new Thread(){
				public void run(){
					try {
						// getsongsfromdb returns null when no rows are cached for artistName and
						// currentPage, which is 1 here, so the network is used only when the cache
						// is empty.
						list = getsongsfromdb();
						if (list == null) {
							list = getList(artistName);
						}
						((RingtoneMap) getApplication()).setList(list);
						// refresh touches views, so it is posted to the main thread through
						// handler, which was built there.
						handler.post(new Runnable(){
							public void run(){
								refresh();
							}
						});
					} catch (Exception e){
						e.printStackTrace();
					}finally{
						myDialog.dismiss();
					}
				}
				
			}.start();
		} else {
			myDialog.dismiss();
			// The error dialog's OK button finishes the activity.
			showDialogError(RingtoneActivity.this);
	    }
		
	}
	
	private void findButtonViews() {
		button_play = (Button)findViewById(R.id.playRingtone);
        button_stop = (Button)findViewById(R.id.stopRingtone);
        
        button_set = (Button)findViewById(R.id.setRingtone);
        button_back = (Button)findViewById(R.id.backRingtone);
        button_next = (Button)findViewById(R.id.nextRingtone);
        button_deleteRingtone = (Button)findViewById(R.id.delete_ringtone);
        button_more = (Button)this.findViewById(R.id.moreRingtone);
        
        button_previousPage = (Button)this.findViewById(R.id.previousPage);
        // The paging controls stay hidden until calcMore shows the list view.
        button_previousPage.setVisibility(View.GONE);
        button_nextPage = (Button)this.findViewById(R.id.nextPage);
        button_nextPage.setVisibility(View.GONE);
        button_turnToPage = (Button)this.findViewById(R.id.turnToPage);
        button_turnToPage.setVisibility(View.GONE);
	}
	
	private void findOtherViews(){
		songname_listview = (ListView)findViewById(R.id.listSong);	
		songname_listview.setVisibility(View.GONE);
		// A transparent cache color hint keeps the list background visible while scrolling instead
		// of filling it with a solid color.
		songname_listview.setCacheColorHint(Color.TRANSPARENT);
		artistImage = (ImageView)findViewById(R.id.splashscreen);
		editPage = (EditText)this.findViewById(R.id.edit_page);
		editPage.setVisibility(View.GONE);
		text = (TextView)this.findViewById(R.id.page);
		text.setVisibility(View.GONE);
	}
	
	private void setListeners(){
		button_play.setOnClickListener(calcPlay);
        button_stop.setOnClickListener(calcStop);
        button_back.setOnClickListener(calcBack);
        button_next.setOnClickListener(calcNext);
        button_set.setOnClickListener(calcSet);
        button_deleteRingtone.setOnClickListener(calcDeleteRingtone);
        button_more.setOnClickListener(calcMore);
        button_previousPage.setOnClickListener(calcPreviousPage);
        button_nextPage.setOnClickListener(calcNextPage);
        button_turnToPage.setOnClickListener(calcTurnToPage);
        songname_listview.setOnItemClickListener(listViewClick);
	} 
	
	private void setOnTouchListener(){
		// Each touch listener swaps the button's drawable on press and release. Returning false
		// leaves the event unconsumed, so the click listener still fires.
		button_play.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
            	{
					button_play.setBackgroundResource(R.drawable.play_focus);
            	}
            	else if(MotionEvent.ACTION_UP == event.getAction())
            	{
            		button_play.setBackgroundResource(R.drawable.play);
            	}		
            	return false;
			}
		});
		
		button_stop.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
            	{
					button_stop.setBackgroundResource(R.drawable.stop_focus);
            	}
            	else if(MotionEvent.ACTION_UP == event.getAction())
            	{
            		button_stop.setBackgroundResource(R.drawable.stop);
            	}		
            	return false;
			}
		});
		
		button_next.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
            	{
					button_next.setBackgroundResource(R.drawable.next_focus);
            	}
            	else if(MotionEvent.ACTION_UP == event.getAction())
            	{
            		button_next.setBackgroundResource(R.drawable.next);
            	}		
            	return false;
			}			
		});
		
		button_back.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
            	{
					button_back.setBackgroundResource(R.drawable.back_focus);
            	}
            	else if(MotionEvent.ACTION_UP == event.getAction())
            	{
            		button_back.setBackgroundResource(R.drawable.back);
            	}		
            	return false;
			}
		});
		
		button_set.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
            	{
					button_set.setBackgroundResource(R.drawable.set_focus);
            	}
            	else if(MotionEvent.ACTION_UP == event.getAction())
            	{
            		button_set.setBackgroundResource(R.drawable.set_ringtone);
            	}		
            	return false;
			}
		});
		
		button_deleteRingtone.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
            	{
					button_deleteRingtone.setBackgroundResource(R.drawable.delete2);
            	}
            	else if(MotionEvent.ACTION_UP == event.getAction())
            	{
            		button_deleteRingtone.setBackgroundResource(R.drawable.delete);
            	}		
            	return false;
			}
		});
	}
	
	
	/**
	 * isFirstPlay true means a new player is built for the current song. False resumes the
	 * existing, paused player, or builds a new one once it has been released.
	 */
	private View.OnClickListener calcPlay = new View.OnClickListener() {
        public void onClick(View v) {
        	
        	try {
			// A new song is about to be loaded, so the old player is stopped and released.
			// isFirstPlay stays true, so the posted runnable replaces mp rather than restarting
			// the released one.
			if (mp != null && isFirstPlay) {
				mp.stop();
				mp.release();
			}
			
			CharSequence strDialogTitle = getString(R.string.app_name);
			CharSequence strDialogBody = getString(R.string.str_downloaddialog_body);
			
			myDialog = ProgressDialog.show(RingtoneActivity.this, 
					strDialogTitle, strDialogBody, true);

			new Thread() {
				public void run() {
					try {
						String songName = "";
						if(showAllSong == true){
							songName = getSongName(selectItemIndex);
						}else{
							songName = getSongName();
						}
						
						
						// The link is looked up in list by title, then saveAsAsset downloads it
						// only if the file is not already in save_path.
						String dw_link = getDownLoadLink(songName);
						
						String fileName = generateFileName(songName);
						
						// Stored in the field so the runnable posted below, which runs later on
						// the main thread, can build the data source from it.
						play_file_name = fileName + ".mp3";
						
						saveAsAsset(play_file_name, dw_link, RingtoneActivity.this);
						
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						myDialog.dismiss();
					}
					
					// Posted even after a failed download. prepare then throws on the missing
					// file, and that exception is ignored.
					handler.post(new Runnable() {
						public void run() {
							try {
								
									if(isFirstPlay == true || mp == null){
										mp = new MediaPlayer();
										mp.setDataSource(save_path + play_file_name);
										mp.prepare();
										mp.start();
										isFirstPlay = false;
									}else{
										mp.start();
									}
								
							
							} catch (Exception ignored) {
								
							}
						}
					});

				}
			}.start();

        	}catch(Exception e){
        		
        	}
        }
	};
	
	/**
	 * Set true by next, back and list selection so that the next play builds a player for the
	 * newly picked song; set false after a fresh player starts.
	 */
	private boolean isFirstPlay=true;
	
	private View.OnClickListener calcStop = new View.OnClickListener() {
		// The first press pauses and keeps the player for resuming. A press while not playing
		// releases it and sets mp to null, which makes the next play build a new player even when
		// isFirstPlay is false.
		public void onClick(View v) {
			if (mp != null){
				if (mp.isPlaying()){
					mp.pause();
				}else{
					try {
						mp.stop();
						mp.release();
						mp = null;					
					} catch (Exception e) {
					} 
					
				}
			}					
		}
	};

	private View.OnClickListener calcNext = new View.OnClickListener(){
		public void onClick(View v) {
			isFirstPlay = true;
			if(showAllSong==false){
				// Wraps past the end: with 3 songs, itemIndex 2 becomes 3, which exceeds 2, so it
				// resets to 0.
				itemIndex ++;
				if (itemIndex > list.size()-1){
					itemIndex = 0;
				}
				
				refresh();
			}else{
				selectItemIndex ++;
				if (selectItemIndex > list.size()-1){
					// The list view clamps instead of wrapping: with 3 songs, 2 becomes 3 and is
					// stepped back to 2.
					selectItemIndex --;
				}
				// Setting the adapter again redraws every row, so MyAdapter moves the highlight to
				// the new selectItemIndex.
				songname_listview.setAdapter(adapter);				
				songname_listview.setSelection(selectItemIndex);
			}
		}
	};
	
	private View.OnClickListener calcBack = new View.OnClickListener(){
		public void onClick(View v) {	
			isFirstPlay = true;
			if(showAllSong==false){
				itemIndex --;
				if (itemIndex < 0){
					// Wraps before the start: with 3 songs, 0 becomes -1 and then 2.
					itemIndex = list.size()-1;
				}
				
				refresh();
			}else{
				selectItemIndex --;
				if (selectItemIndex < 0){
					// Clamps at the first row. With nothing picked, -1 becomes -2 and returns to
					// -1, so the selection stays empty.
					selectItemIndex ++;
				}
				songname_listview.setAdapter(adapter);
				songname_listview.setSelection(selectItemIndex);
			}
		}
	};
	
	private View.OnClickListener calcSet = new View.OnClickListener(){
		public void onClick(View v) {
			try {
				final String[] items = {"phone ringtones", "alarm ringtones", "notification ringtones"};
				AlertDialog.Builder builder = new AlertDialog.Builder(RingtoneActivity.this);
				builder.setTitle("choose to set ringtones");
				builder.setItems(items, new DialogInterface.OnClickListener() {
						// which is final so the worker thread can use it. 0, 1 and 2 follow the
						// items array and must stay in the same order as the cases in saveSound.
						public void onClick(DialogInterface dialog, final int which) {
						
							CharSequence strDialogTitle = getString(R.string.app_name);
							CharSequence strDialogBody = getString(R.string.str_downloaddialog_body);
							myDialog = ProgressDialog.show(RingtoneActivity.this, 
									strDialogTitle, strDialogBody, true);
							new Thread(){
								public void run(){
									String fileAbsPath = null;
									try {
										String songName = "";
										if(showAllSong == true){
											songName = getSongName(selectItemIndex);
										}else{
											songName = getSongName();
										}
										String dw_link = getDownLoadLink(songName);
										String fileName = generateFileName(songName);
										// This local shadows the field of the same name, so
										// setting a sound does not change which file calcPlay
										// opens.
										String play_file_name = fileName+".mp3";
										saveAsAsset(play_file_name, dw_link, RingtoneActivity.this);
										// The file just downloaded into save_path is then copied
										// into the media folder chosen by which.
										fileAbsPath = save_path + play_file_name;
										InputStream isRead = new FileInputStream(fileAbsPath);
										// The extension-less fileName becomes the file name inside
										// the sound folder.
										final boolean saved = saveSound(fileName, RingtoneActivity.this, isRead, which);
										handler.post(new Runnable(){
											public void run(){
												if (saved) {
													showDialogSave(RingtoneActivity.this);
												} else {
													showDialogError(RingtoneActivity.this);
												}
											}
										});
									
									} catch (final FileNotFoundException e) {
										handler.post(new Runnable(){
											public void run(){
												showDialogError(RingtoneActivity.this);														
											}
										});
										e.printStackTrace();
									}finally{
										myDialog.dismiss();
									}
								}
							}.start();
							
						}
				});
				AlertDialog ad = builder.create();
				ad.show();
			} catch (Exception e) {
				
			}
		}
	};
	
	private View.OnClickListener calcDeleteRingtone = new View.OnClickListener(){
		public void onClick(View v) {
			final String[] items = {"phone ringtones", "alarm ringtones", "notification ringtones"};
			AlertDialog.Builder builder = new AlertDialog.Builder(RingtoneActivity.this);
			builder.setTitle("choose ringtones");
			builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Items 0, 1 and 2 map to the RingtoneManager types in the same order as
						// in calcSet; RingtoneList receives the type as the RINGTONE_TYPE extra.
						Intent intent = new Intent(RingtoneActivity.this, RingtoneList.class);
						switch (which) {
							case 0:
								intent.putExtra("RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
								break;
							case 1:
								intent.putExtra("RINGTONE_TYPE", RingtoneManager.TYPE_ALARM);
								break;
							case 2:
								intent.putExtra("RINGTONE_TYPE", RingtoneManager.TYPE_NOTIFICATION);
								break;
						}
						startActivity(intent);
					}
			});			
			AlertDialog ad = builder.create();
			ad.show();			
		}
	};
	
	private View.OnClickListener calcMore = new View.OnClickListener(){
		// Switches from the single-song view to the paged list view: artist, album, song and image
		// views are hidden, and the list and paging controls are shown.
		public void onClick(View v) {
			TextView artistname_view = (TextView)findViewById(R.id.txtArtist);
			TextView album_view = (TextView)findViewById(R.id.txtAlbum);
			TextView songname_view = (TextView)findViewById(R.id.txtSong);
			
			artistname_view.setVisibility(View.GONE);
			album_view.setVisibility(View.GONE);
			songname_view.setVisibility(View.GONE);
			artistImage.setVisibility(View.GONE);
			button_more.setVisibility(View.GONE);
			
			// Shows "current/total"; before any page count is known this reads "1/0".
			text.setText("" + currentPage + "/" + totalPage);
			
			songname_listview.setVisibility(View.VISIBLE);
			button_previousPage.setVisibility(View.VISIBLE);
	        button_nextPage.setVisibility(View.VISIBLE);
	        button_turnToPage.setVisibility(View.VISIBLE);
	        editPage.setVisibility(View.VISIBLE);
	        text.setVisibility(View.VISIBLE);
			
	        showAllSong = true;
			
			songname_listview.setAdapter(adapter);
			
			
		
		}
	};
	
	private View.OnClickListener calcPreviousPage = new View.OnClickListener() {
        public void onClick(View v) {
        	// Stepping below page 1 is undone without loading: page 1 becomes 0 and goes back to
        	// 1.
        	currentPage = currentPage - 1;
        	if(currentPage <= 0){
        		currentPage = currentPage + 1;
        	}else{

        		myDialog = ProgressDialog.show(RingtoneActivity.this, "ringtone", "Waiting...",true);

        		ResultThread result = new ResultThread();
        		new Thread(result).start();
        	}
        }
	};
	
	private View.OnClickListener calcNextPage = new View.OnClickListener() {
        public void onClick(View v) {
        	currentPage = currentPage + 1;
        	
        	// totalPage is reread from the page_size table before the bound check, so a count
        	// saved by getList is honoured.
        	setTotalPage();
        	
        	// With totalPage 3, page 3 becomes 4, which exceeds 3, so it goes back to 3 and
        	// nothing loads.
        	if(currentPage > totalPage){
        		currentPage = currentPage - 1;
        	}else{

        		myDialog = ProgressDialog.show(RingtoneActivity.this, "ringtone", "Waiting...",true);

        		ResultThread result = new ResultThread();
        		new Thread(result).start();
        	}
        }
	};
	
	private View.OnClickListener calcTurnToPage = new View.OnClickListener() {
        public void onClick(View v) {
        	String turnPage = editPage.getText().toString();
        	
        	// Empty text does nothing. Any text outside 1..totalPage, including 0 from a failed
        	// parse, gets a toast instead.
        	if(!turnPage.equals("")){
        		
        		int turnPageNumber = 0;
        		try {
        			turnPageNumber = Integer.parseInt(turnPage);
        		} catch (NumberFormatException e) {
        			// Text that is not a number gets the same toast as a page out of range.
        		}
        		if(turnPageNumber > 0 && turnPageNumber <= totalPage){
        			currentPage = turnPageNumber;

            		myDialog = ProgressDialog.show(RingtoneActivity.this, "ringtone", "Waiting...",true);

            		ResultThread result = new ResultThread();
            		new Thread(result).start();
        		}else{
        			handler.post(new Runnable() {
            			public void run() {
            				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_right_number), Toast.LENGTH_SHORT);
            				toast.show();
            			}
            		});
        		}
        		
        	}
        }
	};
	
	private OnItemClickListener listViewClick = new OnItemClickListener(){
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// A newly picked row counts as a new song, so the next play builds a fresh player.
			isFirstPlay = true;
			selectItemIndex = position;
			
			songname_listview.setAdapter(adapter);
			songname_listview.setSelection(selectItemIndex);
		}
	};
	
	/**
	 * Loads currentPage on a worker thread, from the table first and then the network. The new
	 * list and the view updates are posted to the main thread. The dialog is dismissed in finally,
	 * so it closes even when loading fails.
	 */
	private class ResultThread implements Runnable{
		public void run(){
			try {
				// The cache is tried for currentPage first, and getList only runs when no rows are
				// stored for that page.
				LinkedHashMap<String, String> songs = getsongsfromdb();
				if (songs == null) {
					songs = getList(artistName);
				}else{
					// When the page came from the cache but the item count is still unknown,
					// totalPage is read from the page_size table.
					if(totalItems <= 0){
						setTotalPage();
					}
					
				}
				// The anonymous runnable can only capture a final local, hence this copy.
				final Map<String, String> page = songs;
				handler.post(new Runnable(){
					public void run(){
						// The map is swapped here on the main thread, together with a new adapter
						// that makes the list redraw against it.
						list = page;
						((RingtoneMap) getApplication()).setList(list);
						adapter = new MyAdapter(RingtoneActivity.this);
						songname_listview.setAdapter(adapter);
						text.setText("" + currentPage + "/" + totalPage);
					}
				});
				
			} catch (Exception e){
				
			}finally{
				myDialog.dismiss();
			}		
		}
	}
	
	/**
	 * Fills the three labels of the single-song view; the song title comes from getSongName(), so
	 * it follows itemIndex.
	 */
	private void refresh() {
		
		TextView artistname_view = (TextView)findViewById(R.id.txtArtist);
		artistname_view.setText("Artist Name: " + artistName);
		
		TextView album_view = (TextView)findViewById(R.id.txtAlbum);
		album_view.setText("Album: " + album);
		
		TextView songname_view = (TextView)findViewById(R.id.txtSong);
		songname_view.setText("Song name: ");
		
		String songName = getSongName();		
		songname_view.setText("Song name: " + songName);
	}
	
	
	/**
	 * Walks the keys in order, stopping at index itemIndex. With keys A, B, C: itemIndex 1 gives
	 * B, itemIndex 5 runs off the end and gives the last key C, and an empty map gives "".
	 */
	public String getSongName() {
		String songname = "";
		int i = 0;
		for (Iterator<String> songnameiter = list.keySet().iterator(); songnameiter.hasNext();) {
			songname = songnameiter.next();
			
			if (i == itemIndex) {
				break;
			}
			
			i++;
		}
		return songname;			
	}
	
	/**
	 * Same walk as getSongName() but with an explicit position. A position of -1 never matches, so
	 * the last key is returned.
	 */
	public String getSongName(int position) {
		String songname = "";
		int i = 0;
		for (Iterator<String> songnameiter = list.keySet().iterator(); songnameiter.hasNext();) {
			songname = songnameiter.next();
			
			if (i == position) {
				break;
			}
			
			i++;
		}
		return songname;			
	}

	/**
	 * Rows come straight from the activity's list field, so assigning a new map and setting a new
	 * adapter changes what is shown.
	 */
	public class MyAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);

		}

		public int getCount() {
		
			// Reads the field on each call, so the count follows whichever map is current.
			return list.size();
		}

		public Object getItem(int position) {
			
			return position;
		}

		public long getItemId(int position) {
		
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView songname;
			// New rows are inflated and their TextView is kept in the tag, and recycled rows reuse
			// that TextView without another lookup.
			if (convertView == null) {
				
				convertView = mInflater.inflate(R.layout.ringtone_item, null);
				songname = (TextView) convertView.findViewById(R.id.ringtoneitem);
				
				convertView.setTag(songname);
	
			} else {
				
				songname = (TextView) convertView.getTag();
				
			}
			
			// Only the row at selectItemIndex gets the colored background, and every other row is
			// reset to transparent, so recycled rows do not keep an old highlight.
			if (position == selectItemIndex) {
				convertView.setBackgroundColor(Color.rgb(250,200,0));
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
			
			String splitString = "";
			int i = 0;
			// The text is set at each step of the walk, so after the break it holds the key at
			// position, or the last key if position is past the end.
			for (Iterator<String> songnameiter = list.keySet().iterator(); songnameiter.hasNext();) {
				splitString = songnameiter.next();
				
				songname.setText(splitString);
				
				if (i == position) {
					break;
				}
				
				i++;
			}			
			return convertView;
		}
	
	}
	
	/**
	 * Refills the shared songnamelist with every key in order and returns that same object, so the
	 * next call to any of these list methods changes what a caller holds.
	 */
	public List<String> getAllSongNameList(){
		songnamelist.removeAll(songnamelist);
		for (Iterator<String> songnameiter = list.keySet().iterator(); songnameiter.hasNext();) {
			String songname = songnameiter.next();
			songnamelist.add(songname);
		}
		
		return songnamelist;
	}
	
	/**
	 * Takes at most the first 10 keys: 25 keys give 10 and 4 keys give 4, since hasNext stops the
	 * loop first.
	 */
	public List<String> getSongNameList(){
		songnamelist.removeAll(songnamelist);
		int count = 0;
		for (Iterator<String> songnameiter = list.keySet().iterator(); songnameiter.hasNext();) {
			
			if(count < 10){
				String songname = songnameiter.next();
				songnamelist.add(songname);
				count++;
			}else{
				break;
			}
			
		}
		
		return songnamelist;
	}
	
	
	/**
	 * Fills songnamelist with all keys like getAllSongNameList, but returns nothing.
	 */
	public void getSongList(){
		songnamelist.removeAll(songnamelist);
		for (Iterator<String> songnameiter = list.keySet().iterator(); songnameiter.hasNext();) {
			songnamelist.add(songnameiter.next());
		}
	}
	
	/**
	 * Fetches one result page for currentPage, learns the item count on the first call, and turns
	 * each sample entry into a title-to-link pair. Each pair is also inserted into
	 * stored_song_list with the page number, so getsongsfromdb can serve the page later. The
	 * database is opened here and closed in finally.
	 */
	public LinkedHashMap<String, String> getList(String singerName) {
		DatabaseHelper mOpenHelper = new DatabaseHelper(this);
		SQLiteDatabase mydb= mOpenHelper.getWritableDatabase();
		try {
			// The artist name is URL-encoded as UTF-8, so a space becomes "+".
			String URL_artist_name = URLEncoder.encode(singerName,"UTF-8");
			String url_adress = "http://www.amazon.com/s/ref=sr_pg_"+currentPage+"?ie=UTF8&keywords="+URL_artist_name+"&rh=n%3A163856011%2Cn%3A!624868011%2Ck%3A"+URL_artist_name+"%2Cp_n_feature_browse-bin%3A625151011%2Cp_n_feature_browse-bin%3A625151011&page="+currentPage;
			// A null response from a failed fetch makes the first indexOf below throw, which lands
			// in the catch and returns an empty map.
			String response = getContentFromURL(url_adress);
			LinkedHashMap<String, String> list = new LinkedHashMap<String, String>();
			
			String flag = "\"><a href=\"/gp/dmusic/media/sample.m3u/";
			String total_items = "class=\"tiny\">Showing";
			
			
			// The count is read only while totalItems is unset. From text like "Showing 1 - 50 of
			// 1,234 Items" it takes the characters 3 past "of" up to the space before "Items",
			// giving "1,234", then 1234, then (1234 + 49) / 50 = 25 pages.
			if(totalItems <= 0){
				int index =  response.indexOf(total_items);
				
				int index2 = response.indexOf("of", index) + 3;
				int index3 = response.indexOf("Items", index) - 1;
				totalItems = Integer.parseInt(response.substring(index2, index3).replace(",", ""));
				
				totalPage = (totalItems + pageSize - 1)/pageSize;

				saveTotalPage();
			}
			
			while (response.contains(flag)) {
				
				// Adding 11 skips the marker's leading quote, angle brackets and href=", leaving
				// index1 on the link path that runs to the next quote.
				int index1 = response.indexOf(flag)+11;
				int index2 = response.indexOf("\"", index1+1);
				String song_name = response.substring(index1,index2);//get path
				
				// The title is the text between the first quote-and-angle-bracket after the
				// table-cell marker and the closing anchor tag.
				int index3 = response.indexOf("&nbsp;</td><td>", index1);
				int index4 = response.indexOf("\">", index3);
				int index5 = response.indexOf("</a>", index4+3);
				String song_name2 = response.substring(index4+2, index5);//get song name
				
				String path = "http://www.amazon.com/" + song_name;
				list.put(song_name2, path);
				// Apostrophes become ^ only in the stored name; the map key keeps the original,
				// and getsongsfromdb turns ^ back into apostrophes.
				song_name2 = song_name2.replace('\'', '^');
				
				// Cutting the response at the end of this entry makes the next contains and
				// indexOf find the following entry; the loop ends when no marker is left.
				response = response.substring(index5);
				
				try {
					// The page column ties the row to currentPage, which getsongsfromdb queries
					// by. A failed insert skips only that row.
					String mysql_store_songname = "INSERT INTO stored_song_list(name,path,singer_name,page) VALUES (?,?,?,?); ";
					mydb.execSQL(mysql_store_songname, new Object[] {song_name2, path, artistName, String.valueOf(currentPage)});
				
				} catch(Exception e) {
				}
				
			}
			return list;
			
		} catch (Exception ex) {
			// Any fetch or parse failure returns an empty page, never null, since callers show the
			// result. Rows already inserted for earlier entries stay in the table.
			return new LinkedHashMap<String, String>();
		}finally{
			if(mydb != null){
				mydb.close();
			}
			if(mOpenHelper != null){
				mOpenHelper.close();
			}
			
		}
		
	}
	
	
	/**
	 * Sends a GET with a desktop browser User-Agent and a 20-second read timeout, and joins the
	 * body's lines with "\n". On any failure it posts a toast, finishes the activity and returns
	 * null.
	 */
	public String getContentFromURL(String url_adress) {	
		try {			
			URL url = new URL(url_adress);
			
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.0.19) Gecko/2010031422 Firefox/3.0.19 (.NET CLR 3.5.30729)");  	   	    			
			conn.setRequestMethod("GET");  
			
			conn.setReadTimeout(20*1000);
		
			InputStream inputStream = conn.getInputStream();
			
			// No charset is given, so the platform default decodes the body.
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);			
			BufferedReader reader = new BufferedReader(inputStreamReader); 
			StringBuilder builder = new StringBuilder();
			for (String line = null; (line = reader.readLine()) != null;) {		
			    builder.append(line).append("\n");				
			}
			reader.close();
			return builder.toString();
		} catch(Exception e) {
			handler.post(new Runnable(){
				public void run(){
					Toast.makeText(RingtoneActivity.this, "Connection fail", Toast.LENGTH_LONG).show();
					RingtoneActivity.this.finish();
				}
			
			});
			return 	null;
		}
		
	}
	
	
	/**
	 * Slashes are stripped so the title cannot add directory levels to the path. "A/B" gives
	 * artistName + " - AB".
	 */
	private String generateFileName(String song_name) {
		String file_name = artistName + " - ";
	    file_name += song_name.replaceAll("/", "");
		
	    return file_name;
	}
	
	/* 
	 * Connecting to Internet
	 * */

	
  	private boolean checkNet() {
		// True only when an active network exists and reports itself available; the result is also
		// kept in networkinfo.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		networkinfo = cm.getActiveNetworkInfo();
        if (networkinfo != null && networkinfo.isAvailable()) {         
            return true;
        } else {
        	return false;
        }	
		
	}
  	  	
	/**
	 * Returns null for a title that is not in the current map, such as the "" from an empty list.
	 */
	private String getDownLoadLink(String songName) {
		return list.get(songName);
		            
	}
	
	/**
	 * Holds the network state read by the last checkNet call.
	 */
	private NetworkInfo networkinfo = null;
	
	/**
	 * Opening the file succeeds only when it was downloaded earlier, and then nothing is fetched.
	 * Otherwise the link page is read and its text is used as the address of the audio file, which
	 * is streamed to download_path.
	 */
	private void saveAsAsset(String file_name, String address,Context context) {
		
		InputStream fis = null;
		FileOutputStream fos = null;
		
		String download_path = save_path + file_name;

		try {
			fis = new FileInputStream(download_path);
			fis.close();
			
		} catch (Exception e) {
			try {
				String link = getContentFromURL(address);
				
				// The artist folder is created on first use so the FileOutputStream below can
				// open.
				if(!new File(save_path).exists()){    
			        new File(save_path).mkdirs();
			    }
				
				HttpURLConnection conn = (HttpURLConnection) new URL(link).openConnection();
				conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 1.1.4322; InfoPath.1; .NET CLR 2.0.50727)");  	   	    			
				conn.setRequestMethod("GET");  
				
				conn.setReadTimeout(20*1000);
				
				InputStream in = conn.getInputStream();
				fos = new FileOutputStream(download_path);
				BufferedInputStream bin = new BufferedInputStream(in);
				int len = 0;
				// Copies in 1 KiB chunks until read returns -1 at end of stream.
				byte[] bytes = new byte[1024];
				while (true) {
					len = bin.read(bytes);
					if (len == -1) {
						break;
					}
					fos.write(bytes, 0, len);
				}
				
				bin.close();					
				fos.flush();
				fos.close();
			} catch (Exception e1) {
				// A failed or cut-off download leaves no file, so a later call fetches it again.
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e2) {
				}
				new File(download_path).delete();
			}
		}
	}
	
	/**
	 * index picks the folder and media flags. 0 is ringtone, 1 is alarm, 2 is notification. Any
	 * other value leaves soundDir null and nothing is written. Returns whether the ringtone was set.
	 */
	public boolean saveSound(String name,Activity act, InputStream inputStream, int index) {
		try {
			byte[] song = null;
			FileOutputStream fos = null;			
			
			String soundDir = null;	
			
			switch (index) {
				case 0:                            //ringtone
					soundDir = sdcard_path + "/media/audio/ringtones/";
					break;
				case 1:                            //alarm
					soundDir = sdcard_path + "/media/audio/alarms/";
					break;
				case 2:                            //notification
					soundDir = sdcard_path + "/media/audio/notifications/";
					break;
			}
			
			if (soundDir != null) {
				// The whole source file is read into one buffer sized by available().
				int size = inputStream.available();
				song = new byte[size];
				
				inputStream.read(song);
				inputStream.close();
				
				if(!new File(soundDir).exists()){    
			        new File(soundDir).mkdirs();
			    }
				
				String filename = soundDir + name;

				fos = new FileOutputStream(filename);
				fos.write(song);
				fos.flush(); 
				fos.close();
				
				// Announces the new file to the media scanner through a broadcast.
				Uri uri = Uri.parse("file://" + filename);
				Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
				act.sendBroadcast(scanFileIntent);				
		 	   
			 	   File sound = new File(soundDir, name);
			 	   // Builds the media row by hand: path, title, MIME type and the flags for the
			 	   // chosen sound kind.
			 	   ContentValues values = new ContentValues();
		           values.put(MediaStore.MediaColumns.DATA, sound.getAbsolutePath());
		           values.put(MediaStore.MediaColumns.TITLE, name);
		           values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		           values.put(MediaStore.Audio.Media.ARTIST, "Ringtone");
		         
		           switch (index) {
						case 0:                            //ringtone
							values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
							values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
							values.put(MediaStore.Audio.Media.IS_ALARM, false);
							values.put(MediaStore.Audio.Media.IS_MUSIC, false);
							
							// Each case inserts the row into the content URI for the file's
							// location and makes the returned URI the default sound for the
							// matching RingtoneManager type.
							Uri uri1 = MediaStore.Audio.Media.getContentUriForPath(sound.getAbsolutePath());					
					        Uri newUri1 = act.getContentResolver().insert(uri1, values);					
					        RingtoneManager.setActualDefaultRingtoneUri(act, RingtoneManager.TYPE_RINGTONE, newUri1);					        
							break;
						case 1:                            //alarm
							values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
							values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
							values.put(MediaStore.Audio.Media.IS_ALARM, true);
							values.put(MediaStore.Audio.Media.IS_MUSIC, false);
							
							Uri uri2 = MediaStore.Audio.Media.getContentUriForPath(sound.getAbsolutePath());					
					        Uri newUri2 = act.getContentResolver().insert(uri2, values);					
					        RingtoneManager.setActualDefaultRingtoneUri(act, RingtoneManager.TYPE_ALARM, newUri2);							
							break;
						case 2:                            //notification
							values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
							values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
							values.put(MediaStore.Audio.Media.IS_ALARM, false);
							values.put(MediaStore.Audio.Media.IS_MUSIC, false);
							
						 	Uri uri3 = MediaStore.Audio.Media.getContentUriForPath(sound.getAbsolutePath());					
					        Uri newUri3 = act.getContentResolver().insert(uri3, values);					
					        RingtoneManager.setActualDefaultRingtoneUri(act, RingtoneManager.TYPE_NOTIFICATION, newUri3);	
							break;
					}
			}			
			// True when index chose a folder; any exception along the way returns false instead.
			return soundDir != null;
		} catch (Exception e) {
			return false;
		}
		
	}
	
	public void showDialogSave(Activity act) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(act);					
			builder.setTitle("Set Ringtone");
			builder.setMessage("The ringtone has been set. Press OK to continue.");
			
			builder.setPositiveButton("OK", null);									
			builder.create().show();
		} catch (Exception e) {
		}		
	}
	
	/**
	 * The OK button finishes the activity, so every error shown this way ends the screen.
	 */
	public void showDialogError(Activity act) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(act);					
			builder.setTitle("Error");
			builder.setMessage("Connection fails, please check your network connection.");
			
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton) {
					RingtoneActivity.this.finish();
				}
			});									
			builder.create().show();
		} catch (Exception e) {
		}		
	}
	
	/**
	 * Appends a row for artistName and totalPage on each call; setTotalPage reads the last
	 * matching row, so the newest count wins.
	 */
	private void saveTotalPage(){
		DatabaseHelper mOpenHelper = new DatabaseHelper(this);
		SQLiteDatabase mydb= mOpenHelper.getWritableDatabase();
		
		String mysql = "INSERT INTO page_size (name,size) VALUES " + "('" + artistName + "'," + "'" + totalPage + "');";
		
		mydb.execSQL(mysql);
		
		mydb.close();
	}
	
	/**
	 * Loads totalPage from the latest page_size row for artistName; with no row, totalPage keeps
	 * its value.
	 */
	private void setTotalPage(){
		DatabaseHelper mOpenHelper = new DatabaseHelper(this);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor cu = null;
		String[] col = {"size"};
		String[] args = {artistName};
		try {
			cu = db.query("page_size", col, "name=?", args, null, null, null);
			
			int count = cu.getCount();
			
			
			
			if(count > 0){
				cu.moveToLast();
				totalPage = cu.getInt(0);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			
			if (cu != null) {
				cu.close();
			}
		}
	
	
	}
	
	/**
	 * Returns the cached titles and links for artistName and currentPage in stored order. It
	 * returns null when there are no rows or the query fails, which tells callers to use the
	 * network, and a hit also refreshes totalPage.
	 */
	private LinkedHashMap<String, String> getsongsfromdb(){
		LinkedHashMap<String, String> list = new LinkedHashMap<String, String>();
	
		
		DatabaseHelper mOpenHelper = new DatabaseHelper(this);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		Cursor cu = null;
		String[] col = {"name", "path"};
		String[] args = {artistName, String.valueOf(currentPage)};
		try {
			cu = db.query("stored_song_list", col, "singer_name=? AND page=?", args, null, null, null);
			
			int count = cu.getCount();
			
			
			
			if(count > 0){
				cu.moveToFirst();
				while (!cu.isAfterLast()) {
					String songname = cu.getString(0);
					// Reverses the ^ substitution that getList applies before storing.
					songname = songname.replace('^', '\'');
					list.put(songname, cu.getString(1));
					cu.moveToNext();
			    }
				
				setTotalPage();
			}else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (db != null) {
				db.close();
			}
			
			if (cu != null) {
				cu.close();
			}
		}
	
		return list;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_MORE, Menu.NONE, "more").setIcon(android.R.drawable.ic_menu_more);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case MENU_MORE:
			// Opens a market search through an ACTION_VIEW intent.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=pub:\"Sample Publisher\""));
			startActivity(intent);
			break;
       
      }
      return super.onOptionsItemSelected(item);
	}
	
	protected void onPause() {		
		// Only a playing player is stopped and released here; one paused by calcStop is kept so
		// play can resume it.
		if (mp != null) {
			if (mp.isPlaying()){
				mp.stop();
				mp.release();
				mp = null;
				
			}
		}
		
		super.onPause();
	}

	/**
	 * A player that onPause kept, paused, is released here.
	 */
	protected void onDestroy() {
		if (mp != null) {
			mp.release();
			mp = null;
		}

		super.onDestroy();
	}

}
