/*
 * FIFO task queue that starts BackgroundService each time a task is added; pop hands tasks out in
 * order and returns null when the queue is empty.
 */
package com.brinorio.android;

import android.content.Context;
import android.content.Intent;

import com.brinorio.SafeRunnable;
import com.brinorio.Task;
import com.brinorio.TaskScheduler;

import java.util.LinkedList;
import java.util.Queue;

public class AndroidTaskScheduler implements TaskScheduler {

	private Queue<Task> queue = new LinkedList<Task>();
	private Context context;
	
	public AndroidTaskScheduler(Context context) {
		this.context = context;
	}
	
	@Override
	public synchronized void schedule(Task task) {
		// Duplicates, judged by equals, are dropped, and the service is started only when a task
		// was actually added.
		if (!queue.contains(task)) {
			queue.offer(task);
			start();
		}
	}

	@Override
	public void scheduleDelayed(final Task task, final long delay) {
		// This check runs before the sleep and without the lock; schedule checks again after the
		// delay, so a task queued in the meantime is not added twice.
		if (!queue.contains(task)) {
			Thread t = new Thread(new SafeRunnable() {
				public void runn() throws Exception {
					Thread.sleep(delay);
					schedule(task);
				}
			}, "Delayed" + task);
			t.start();
		}
	}
	
	public synchronized Task pop() {
		return queue.poll();
	}
	
	public synchronized void clear() {
		queue.clear();
	}
	
	private void start() {
		Intent serviceIntent = new Intent(context, BackgroundService.class);
		context.startService(serviceIntent);
	}
}
