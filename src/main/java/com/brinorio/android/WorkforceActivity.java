/*
 * Main screen that shows one button per entry point of the single root tree held in a
 * SQLite-backed tree storage; each button opens SessionActivity with the tree and entry IDs.
 * onResume registers a receiver for background progress broadcasts, rebuilds the buttons and
 * starts an automatic sync. When a broadcast names the synchronize service, the buttons are
 * rebuilt again so synced data appears, and onPause unregisters the receiver to pair with
 * onResume. The options menu triggers a manual sync, the status screen, and the about and help
 * dialogs.
 */
package com.brinorio.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.brinorio.data.UUID;
import com.brinorio.messages.Node;
import com.brinorio.qa.TreeStorage;

public class WorkforceActivity extends Activity {
	private static final int DIALOG_ABOUT = 1;
	private static final int DIALOG_HELP = 2;
    private static final String TAG = "MAIN";
	
	/**
	 * Only a "task" extra equal to the synchronize service's class name triggers a rebuild; other
	 * progress broadcasts are just logged. Because it is registered without a handler, onReceive
	 * runs on the main thread and can touch views.
	 */
	private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
	        Log.i(TAG, "Progress: " + intent.getStringExtra("task"));
	        if (intent.getStringExtra("task").equals("com.brinorio.cache.SynchronizeService"))
	        {
	        	displayEntry();
	        }
		}
	}; 
	
	/**
	 * Set in onCreate and used by the sync calls and the about dialog.
	 */
	private Application app;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = Application.getInstance(this);
        setTitle(R.string.embark_workforce);
	}

	private void displayEntry() {
		// The layout is replaced on every rebuild, and removeAllViews then clears the container
		// before new buttons are added.
		setContentView(R.layout.main);
		
		ViewGroup entryPoints = (ViewGroup) this.findViewById(R.id.entryPoints);
		entryPoints.removeAllViews();

		// A fresh storage over the generic cache is created and reloaded each time, so trees
		// written by a sync are picked up.
		TreeStorage treeStorage = new SQLiteTreeStorage(app.getGenericCache());
		
		treeStorage.reloadTrees();
		
		// Declared final so the click listeners below can capture it.
		final UUID tree = treeStorage.getOnlyRoot();
		
		for (Node node : treeStorage.getEntryPoints(tree)) {
			// Inflated with attachToRoot false so it gets layout params from entryPoints, then
			// added explicitly.
			Button button = (Button)getLayoutInflater().inflate(R.layout.entry_button, entryPoints, false);
			button.setText(node.getText());
			entryPoints.addView(button);
			// A final local inside the loop gives each listener its own entry ID.
			final UUID uuid = UUID.from(node.getId());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getBaseContext(), SessionActivity.class);
					intent.putExtra("TREE_ID", tree.toString());
					intent.putExtra("ENTRY_POINT_ID", uuid.toString());
					
					startActivity(intent);
				}
			});
		}
	}

	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.workforce, menu);
		return true;
	}

	
	/**
	 * Matched items return true; anything else goes to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int id = item.getItemId();
		if (id == R.id.menu_synchronize) {
			manualSync();
		} else if (id == R.id.menu_status) {
			showStatus();
		} else if (id == R.id.menu_about ) {
			showAbout();
		} else if (id == R.id.menu_help) {
			showHelp();
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	
	/**
	 * Only the about and help IDs build a dialog; other IDs return null. The about text formats
	 * the user name from settings into a string resource, and help uses getText so resource
	 * styling is kept.
	 */
	protected Dialog onCreateDialog(int id, Bundle args) {
		String title = null;
		CharSequence message = null;
		switch (id) {
		case DIALOG_ABOUT:
			title = getString(R.string.about);
			message = getString(R.string.text_registered_to, app.getSettings().getUserName());
			break;
		case DIALOG_HELP:
			title = getString(R.string.help);
			message = getText(R.string.text_help);
			break;			
		default:
			return null;

		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
               .setMessage(message)
               .setCancelable(true)
               .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                   }
               }); 
        return builder.create();
	}
	
	/**
	 * Registered before displayEntry and autoSync so a completion broadcast from this sync still
	 * triggers a rebuild.
	 */
	protected void onResume() {
		super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BackgroundService.PROGRESS_BROADCAST);
        registerReceiver(progressReceiver, filter);			

		displayEntry();
        autoSync();
	}
	
	/**
	 * Matches the registration in onResume; unregistering a receiver that is not registered
	 * throws.
	 */
	protected void onPause() {
		super.onPause();
		unregisterReceiver(progressReceiver);
	}


	private void showHelp() {
		showDialog(DIALOG_HELP);
	}


	private void showAbout() {
		showDialog(DIALOG_ABOUT);
	}


	private void showStatus() {
		Intent intent = new Intent(this, StatusActivity.class);
		startActivity(intent);
	}


	private void manualSync() {
		app.manualSync();
	}

	private void autoSync() {
		app.autoSync();
	}
	
    /**
     * Posts to the UI thread so it can be called from a background thread.
     */
    public void toast(final String message) {
            runOnUiThread(new Runnable() {
                public void run() {
                        Toast.makeText(WorkforceActivity.this,message,Toast.LENGTH_SHORT).show();                                        
                }
            });
        }
}
