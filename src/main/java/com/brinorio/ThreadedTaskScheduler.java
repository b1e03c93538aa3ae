/*
 * Runs queued tasks one at a time on a single worker thread, created by the first schedule call.
 * The worker takes the oldest task only when none is running, passes itself to the task as its
 * listener, and otherwise waits on this object's monitor. statusUpdate clears runningTask on any
 * status other than RUNNING, which wakes the worker and waitUntilIdle.
 */
package com.brinorio;

import com.brinorio.log.Logger;

import java.util.Vector;

public class ThreadedTaskScheduler implements TaskListener, Runnable, Service, TaskScheduler {
	private static final Logger log = Logger.get("TaskScheduler");
	
	private Vector<Task>       queue       = new Vector<Task>();
	private Vector<TaskListener> listeners = new Vector<TaskListener>();
	private Thread             thread;
	private Task               runningTask    = null;
	private boolean			   stopped		  = false;	

	public synchronized void addListener(TaskListener listener) {
		listeners.addElement(listener);
	}
	
	private void start() {
		if (thread == null && !stopped) {
			thread = new Thread(this);
			thread.start();
		}		
	}
	
	public synchronized void schedule(Task item) {
		// A task already queued, compared by equals, is not added twice.
		if (!stopped && !queue.contains(item)) {
			queue.addElement(item);
			start();
			notifyAll();
		}
	}
	
	/**
	 * Each call spawns its own thread that sleeps and then calls schedule, which checks stopped
	 * and duplicates again.
	 */
	public void scheduleDelayed(final Task item, final long delay) {
		if (!stopped && !queue.contains(item)) {
			Thread t = new Thread(new SafeRunnable() {
				public void runn() throws Exception {
					Thread.sleep(delay);
					schedule(item);
				}
				
			});
			t.start();
		} 
	}
	
	public void statusUpdate(Task item, int status, Object data) {
		// Listeners are called outside the lock, and each failure is logged so the remaining
		// listeners still run.
		for (int i = 0; i < listeners.size(); i++) {
			TaskListener listener = listeners.elementAt(i);
			try {
				listener.statusUpdate(item, status, data);
			} catch (Exception e) {
				log.error("Status Update Error", e);
			}
		}
		
		synchronized(this) {
			if (status != Task.RUNNING) {
				runningTask = null;
				notifyAll();
			}
		}
	}
	
	public void tasksIdle() {
		throw new RuntimeException("Method not implemented");
	}

	public synchronized boolean isIdle() {
		return queue.isEmpty() && runningTask == null;
	}
	
	public void run() {
		try {
			while (!stopped) {
				Task item = null;
	
				synchronized (this) {
					if (! queue.isEmpty() && runningTask == null) {
						item = queue.firstElement();
						queue.removeElementAt(0);
						runningTask = item;
					} else {
						// Listeners hear that the scheduler is idle only when nothing is running,
						// and they are called while the lock is held.
						if (runningTask == null) {
							for (int i = 0; i < listeners.size(); i++) {
								TaskListener listener = listeners.elementAt(i);
								listener.tasksIdle();
							}
							notifyAll();
						}
						try {
							wait();
						} catch (InterruptedException e) {
						}
					}
				}
	
				if (item != null) {
					try {
                        statusUpdate(item, Task.RUNNING, null);
						// A true result means the task reports its own end through statusUpdate,
						// and until then runningTask holds back the next task.
						boolean async = item.start(this);
						if (!async) {
							statusUpdate(item, Task.COMPLETE, null);
						}
					} catch (Exception e) {
						statusUpdate(item, Task.FAILED, e);
					}
				}
			}
		} catch (Exception e) {
			log.error("Error while running tasks", e);
		}
	}

	public synchronized void waitUntilIdle() {
		while (!isIdle()) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * Clearing the queue and notifying lets the worker leave its wait and see stopped; a task that
	 * is already running is not interrupted.
	 */
	public synchronized void close() {
		stopped = true;
		if (thread != null) {
			queue.removeAllElements();
			notifyAll();
		}
	}

    public String toString() {
        return "Task Scheduler";
    }
}
