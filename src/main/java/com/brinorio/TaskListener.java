/*
 * Receives a status change for each task and a notice when no tasks remain.
 */
package com.brinorio;

public interface TaskListener {
	void statusUpdate(Task item, int status, Object data);
	void tasksIdle();
}
