package com.demo.android.TheFray;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Lists ringtones of the type given in the intent. Rows are built on a worker thread, then
 * attached on the UI thread by ringtonesLoadedhandler.
 */
public class RingtoneList extends Activity {
	public static final String SAVED_RINGTONES_LIST = "SAVED_RINGTONES_LIST";
	public static final String RINGTONE_TYPE = "RINGTONE_TYPE";
	private int type;
	private ProgressDialog pd = null;
	private LinearLayout innerLayout = null;
	
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views. pd is dismissed in finally even if attaching the layout fails.
	 */
	private Handler ringtonesLoadedhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				LinearLayout llayout = (LinearLayout) findViewById(R.id.ringtonelist);
				llayout.addView(innerLayout);
			} catch (Exception ex) {
			} finally {
				pd.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Without a RINGTONE_TYPE extra, type stays -1 and no dialog or loading thread starts. Any
		// type other than ringtone or alarm gets the notification wording.
		try {
            // Load the ringtone list layout
			setContentView(R.layout.ringtone_list);

            // Extract the ringtone "type" we are suppose to use from the
            // information stored in the intent
			type = getIntent().getIntExtra(RINGTONE_TYPE, -1);

            // Assuming everything went well, we can prepare the UI, generating
            // the list of items to be displayed here.
			if (type != -1) {
				if (type == RingtoneManager.TYPE_RINGTONE) {
					pd = ProgressDialog
							.show(this, "Please wait",
									"Loading phone ringtoens list", true, true);
				} else if (type == RingtoneManager.TYPE_ALARM) {
					pd = ProgressDialog
							.show(this, "Please wait",
									"Loading alarm ringtones list", true, true);
				} else {
					pd = ProgressDialog.show(this, "Please wait",
							"Loading Notification ringtones list", true, true);
				}
				PrepareUI p = new PrepareUI(savedInstanceState);
				Thread t = new Thread(p);
				t.start();
			}
		} catch (Exception ex) {
			Log.e("errorException", ex.toString());
		}
	}

	/**
	 * The PrepareUI runnable is used to build the presentation of the
	 * ringtone_list layout. It does this by building a set of items representing
	 * each of the found ringtones.
	 */
	private class PrepareUI implements Runnable {
		private Bundle bundle;

		public PrepareUI(Bundle b) {
			this.bundle = b;
		}

		public void run() {
			try {
                // Create a new LinearLayout
				innerLayout = new LinearLayout(getApplicationContext());
				innerLayout
						.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				innerLayout.setOrientation(LinearLayout.VERTICAL);

				// Acquire the RingtoneManager instance for this "type"
                RingtoneManager ringtoneManager = new RingtoneManager(
						RingtoneList.this);
				ringtoneManager.setType(type);
				Cursor c = ringtoneManager.getCursor();
				// Sorted by case-insensitive name, so ringtones whose titles compare equal appear
				// only once.
				TreeSet<RingtoneInfo> ts = new TreeSet<RingtoneInfo>();

                // Iterate over the found items will be colleced and stored in a
                // sorted tree set for later presentation.
				while (c.moveToNext()) {
					RingtoneInfo ri = new RingtoneInfo();
					ri.setId(c.getInt(RingtoneManager.ID_COLUMN_INDEX));
					ri.setName(c.getString(RingtoneManager.TITLE_COLUMN_INDEX));
					ri.setUri(c.getString(RingtoneManager.URI_COLUMN_INDEX));
					ri.setRtype(type);
					ts.add(ri);
				}

				Iterator<RingtoneInfo> it = ts.iterator();
                while (it.hasNext()) {
                    RingtoneInfo ri = it.next();
					View v = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.ringtone_list_item, null);

                    // Inflate the item to be displayed and set the appropriate
                    // attributes of the various controls
					RelativeLayout rl = (RelativeLayout) v
							.findViewById(R.id.file_container);

					TextView ringtoneName = (TextView) rl
							.findViewById(R.id.ringtone_name);
					ringtoneName.setText(ri.getName());

					ImageButton ib = (ImageButton) rl
							.findViewById(R.id.ringtone_delete_button);
					// The tag carries this row's RingtoneInfo, so the click handler needs no
					// reference to the loop variable.
					ib.setTag(ri);
					ib.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							RingtoneInfo ri = (RingtoneInfo) v.getTag();
							
							// Create a descriptive name for use in the popup
							// notification dialog
							String typeName;

							// The type is read from the activity field when the button is clicked,
							// not when the row is built.
							if (type == RingtoneManager.TYPE_RINGTONE) {
								typeName = "phone ringtone";
							} else if (type == RingtoneManager.TYPE_ALARM) {
								typeName = "alarm ringtone";
							} else {
								typeName = "notification ringtone";
							}
							
							// The button's grandparent is the inflated item root, and its parent
							// is innerLayout. Changing the nesting in ringtone_list_item breaks
							// this cast or removes the wrong view.
							LinearLayout ll = (LinearLayout) v.getParent()
									.getParent().getParent();
							ll.removeView((View) v.getParent()
									.getParent());

                            // Disable the ringtone scenario on the ContentProvider
							RingtoneInfo.disable(getContentResolver(), Uri
									.parse(ri.getUri()), ri.getId(), type);

                            // Inform the user that the ringtone has been
                            // removed.
							CharSequence txt = String.format(typeName
									+ " \"%s\" removed.", ri.getName());
							Toast
									.makeText(getApplicationContext(), txt,
											Toast.LENGTH_SHORT).show();
						}
					});

                    // Add the view to the Linear Layout
                    innerLayout.addView(v);
                }

				// The message carries no data; its arrival alone signals that innerLayout is
				// ready. If run throws first, no message is sent and pd stays open.
				Message msg = new Message();
				ringtonesLoadedhandler.sendMessage(msg);
			} catch (Exception er) {

			}
		}
	}
}
