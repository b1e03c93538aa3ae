/*
 * A Runnable base whose run wraps runn. Exceptions are logged and swallowed. Errors are shown
 * through the UI shared by all instances when one is set, logged as fatal, and then the logger is
 * closed and the Error is rethrown.
 */
package com.brinorio;

import com.brinorio.log.Logger;
import com.brinorio.qa.TreeUI;

public abstract class SafeRunnable implements Runnable {
	private static TreeUI ui;
	
	private static final Logger log = Logger.get("SafeRunnable");
	
	public static void setUI(TreeUI ui) {
		SafeRunnable.ui = ui;
	}
	
	public abstract void runn() throws Exception;
	
	public final void run() {
		try {
			runn();
		} catch (Exception e) {
			log.error(description(), e);
		} catch (Error e) {
			if (ui != null)
				ui.displayError("Fatal Error", e);			
			log.log(Logger.FATAL, description(), e);
			Logger.close();
            throw e;
		}
	}

	private String description() {
		return getClass().getName();
	}
}
