/*
 * Prints each log entry to standard output as time, tenths of a second, level, component and
 * message, then prints the stack trace of any throwable.
 */
package com.brinorio.log;

import com.brinorio.TimeFormat;

import java.util.Calendar;

public class ConsoleLogWriter implements LogWriter {


	public void close() {
	}

	public void commit() {
	}

	public void log(String component, int level, String message, Throwable throwable) {
		Calendar now = Calendar.getInstance();
		System.out.println(TimeFormat.getFullTime(now) + "." + (System.currentTimeMillis() % 1000) / 100 +" ["+
			Logger.getLevelText(level) + "] "+component + ": " + message);
		if(throwable != null) {
			throwable.printStackTrace();
		}
	}

}
