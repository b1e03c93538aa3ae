/*
 * Queues tasks to run now, or after a delay in milliseconds.
 */
package com.brinorio;

public interface TaskScheduler {
	public void schedule(Task item);
	public void scheduleDelayed(final Task item, final long delay);
}
