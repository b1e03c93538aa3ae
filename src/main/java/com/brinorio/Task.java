/*
 * A unit of work run by a scheduler; start returns true when the task will finish asynchronously.
 */
package com.brinorio;

public interface Task {
	public static final int RUNNING  = 1;
	public static final int COMPLETE = 2;
	public static final int FAILED   = 3;
	public static final int CANCELED = 4;

	public boolean start(TaskListener listener) throws Exception;
	public void cancel();
	public int getPriority();
}
