/*
 * Runs queued Tasks one at a time on a background HandlerThread. onStartCommand drains the
 * application's scheduler and posts each task as a message to ServiceHandler, whose handleMessage
 * starts the task and, if it keeps running in the background, waits on the handler's monitor until
 * statusUpdate reports a non-RUNNING code and clears runningTask. statusUpdate records completions
 * and failures in the application status, shows or cancels the working and error notifications,
 * and broadcasts every state change. The service stops itself once no task message is left queued.
 */
package com.brinorio.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.brinorio.Task;
import com.brinorio.TaskListener;
import com.brinorio.cache.SynchronizeService;
import com.brinorio.remote.StfService;

public class BackgroundService extends Service {
	
	/**
	 * Fixed ids, so each notify with the same id replaces the earlier notification and cancel can
	 * target it.
	 */
	public static final int WORKING_NOTIFICATION_ID = 314; 
	public static final int ERROR_NOTIFICATION_ID = 315;
	private static final String TAG = "BackgroundService";
	
	/**
	 * Action of the broadcast sent on every status update, with extras "task" (class name),
	 * "state" (status code) and "info".
	 */
	public static String PROGRESS_BROADCAST = "com.brinorio.BackgroundService.PROGRESS";
	
	private NotificationManager mNM;

	private volatile Looper mServiceLooper;
	private volatile ServiceHandler mServiceHandler;
	
	@Override
	public void onCreate() {
		mNM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // All tasks run on this single background-priority thread, so handling them one message at
        // a time serializes them.
        HandlerThread thread = new HandlerThread("BackgroundService", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        
        // getLooper blocks until the started thread has prepared its looper, so this must come
        // after start().
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AndroidTaskScheduler scheduler = Application.getInstance(this).getScheduler();
		
		// Pops until the scheduler returns null; each task becomes its own message carrying this
		// startId in arg1, which handleMessage later passes to stopSelf.
		while(true) {
			Task task = scheduler.pop();
			if (task == null) {
				break;
			} else {
				Message msg = mServiceHandler.obtainMessage();
				msg.arg1 = startId;
				msg.arg2 = flags;
				msg.obj = task;
				mServiceHandler.sendMessage(msg);
			}
		}
		
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, which drains the scheduler again.
        return START_REDELIVER_INTENT;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the handler thread; queued task messages that were not yet handled are dropped.
		mServiceLooper.quit();
		
		hideWorkingNotification();
	}
	
    /**
     * Acts as the TaskListener handed to each task, so tasks report back through statusUpdate;
     * both methods synchronize on this handler.
     */
    private final class ServiceHandler extends Handler implements TaskListener {
    	/**
    	 * Set when a task starts and cleared by statusUpdate on any non-RUNNING code;
    	 * handleMessage keeps waiting while it is non-null.
    	 */
    	Task runningTask;
        public ServiceHandler(Looper looper) {
            super(looper);
        }
        @Override
        public synchronized void handleMessage(Message msg) {
        	Task t = (Task)msg.obj;
        	try {
        		runningTask = t;
				// RUNNING is reported before start so the busy notification is up before the work
				// begins.
				statusUpdate(t, Task.RUNNING, null);
				// False means the task finished inside start, so COMPLETE is reported here, which
				// clears runningTask and skips the wait below; true means the task reports its own
				// end later.
				boolean backgrounded = t.start(this);
				if (!backgrounded) {
					statusUpdate(t, Task.COMPLETE, null);
				}
				
				while(runningTask != null) {
					// wait releases this monitor so statusUpdate can enter from another thread;
					// the one-second timeout makes the loop recheck runningTask even without a
					// notify.
					super.wait(1000);
				}
        	} catch (Exception e) {
        		// An exception from start or from waiting becomes FAILED, which also clears
        		// runningTask.
        		statusUpdate(t, Task.FAILED, e);
			} finally {
				// Tasks of one start share its id: stop only once none is left waiting,
				// a later start id keeps the service alive.
				if (!hasMessages(0))
					stopSelf(msg.arg1);
			}
        	
        }
        
        
        /**
         * NB. all calls are synchronized on the same monitor
         */
		@Override
		public synchronized void statusUpdate(final Task t, final int code, Object info) {
			Log.i(TAG, t.toString() + ":" + code + ":" + info);
			final ApplicationStatus status = Application.getInstance(BackgroundService.this).getStatus();
			// Only SynchronizeService and StfService completions update the status and clear the
			// current error; other task types go straight to the broadcast.
			if (code == Task.COMPLETE) {
				if (t instanceof SynchronizeService) {
					status.synced();
					status.setCurrentError(null);
					hideErrorNotification();
				} else if (t instanceof StfService) {
					status.dataUploaded();
					status.setCurrentError(null);
					hideErrorNotification();
				}
			} else if (code == Task.FAILED) {
				Exception e = (Exception)info;
				// With a null exception the error notification is still shown, but the current
				// error is left as it was.
				if (e!=  null) {
					status.setCurrentError(Errors.message(BackgroundService.this, e));
				}
				showError(e);
			} else if (code == Task.RUNNING) {
				showBusyMessage(t, info);
			}
			
			// Any final code ends the wait in handleMessage; notifyAll wakes it at once instead of
			// after the timeout.
			if (code != Task.RUNNING) {
				runningTask = null;
				super.notifyAll();
			}
			
			Intent broadcast = new Intent();
            broadcast.setAction(PROGRESS_BROADCAST);
            broadcast.putExtra("task", t.getClass().getName());
            broadcast.putExtra("state", code);
            // String concatenation turns a null info into the text "null".
            broadcast.putExtra("info", "" + info);
            sendBroadcast(broadcast);
		}
		
		/**
		 * Picks a default text and icon by task type; a String info overrides the text. For
		 * another task type with non-String info, message stays null and no notification is shown.
		 */
		private void showBusyMessage(Task t, Object info) {
			int icon = 0;
			String message = null;
			
			if (t instanceof StfService) {
				message = getString(R.string.uploading_data);
				icon = android.R.drawable.stat_sys_upload;
			} else if (t instanceof SynchronizeService) {
				message = getString(R.string.synchronizing);
				icon = android.R.drawable.stat_notify_sync;
			}
			
			if (info instanceof String) {
				message = (String)info;
			}
			
			if (message != null) {
				showWorkingNotification(icon, message);
			}
		}

		@Override
		public void tasksIdle() {
			// This listener does not support idle callbacks; any call throws.
			throw new UnsupportedOperationException();
		}
    }

    private void showWorkingNotification(int icon, String message) {
        Notification notification = new Notification(icon, null, System.currentTimeMillis());
        PendingIntent launch = PendingIntent.getActivity(this, 0, new Intent(this, StatusActivity.class), 0);

        notification.setLatestEventInfo(this, getString(R.string.app_name), message, launch);
        // Ongoing, so the user cannot dismiss it; later calls replace its text under the same id.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        
        mNM.notify(WORKING_NOTIFICATION_ID, notification);
    }

    private void showError(Exception e) {
    	Notification notification = new Notification(android.R.drawable.stat_notify_error, Errors.message(this, e), System.currentTimeMillis());
    	PendingIntent launch = PendingIntent.getActivity(this, 0, new Intent(this, StatusActivity.class), 0);

    	notification.setLatestEventInfo(this, getString(R.string.app_name), Errors.message(this, e), launch);
    	// Auto-cancel removes the notification when tapped, which opens StatusActivity.
    	notification.flags |= Notification.FLAG_AUTO_CANCEL;
    	
    	mNM.notify(ERROR_NOTIFICATION_ID, notification);
    }


    
    /**
     * Only onDestroy calls this, so the last busy message stays up after a task ends until the
     * service stops.
     */
    private void hideWorkingNotification() {
        // Cancel the persistent notification.
        mNM.cancel(WORKING_NOTIFICATION_ID);
    }

    private void hideErrorNotification() {
        // Cancel the error notification.
        mNM.cancel(ERROR_NOTIFICATION_ID);
    }
}
