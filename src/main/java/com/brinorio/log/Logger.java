/*
 * Routes log messages from named components to a shared, static list of writers, dropping any
 * entry below one global level threshold. Instances hold only a component name, and get() makes a
 * new one on each call, while level, writers and the SYSTEM instance are shared by all. Entries at
 * ERROR or above call SYSTEM.logStatus() before they are handed to the writers.
 */
package com.brinorio.log;

import java.util.Vector;

public class Logger {

	/**
	 * Levels are compared numerically, so the threshold test relies on the order TRACE < DEBUG <
	 * INFO < WARN < ERROR < FATAL.
	 */
	public static final int DEBUG = 1;
	public static final int ERROR = 8;
	public static final int FATAL = 16;
	public static final int INFO = 2;
	public static final int TRACE = 0;
	public static final int WARN = 4;

	public static final Logger SYSTEM = new Logger("System");

	/**
	 * Default threshold: with INFO (2), a DEBUG (1) call is dropped and a WARN (4) call passes.
	 */
	private static int level = INFO;
	private static Vector<LogWriter> writers = new Vector<LogWriter>();
	private static String lastStatus = null;

	public static int getLevel() {
		return level;
	}

	public static void setLevel(int level) {
		Logger.level = level;
	}

	public static void addWriter(LogWriter writer) {
		writers.add(writer);

	}

	public static String getLevelText(int level) {
		String text = "";
		switch(level) {
			case TRACE:
				text = "TRACE";
				break;
			case DEBUG:
				text = "DEBUG";
				break;
			case INFO:
				text = "INFO";
				break;
			case WARN:
				text = "WARN";
				break;
			case ERROR:
				text = "ERROR";
				break;
			case FATAL:
				text = "FATAL";
				break;
			// Values outside the constants come out in brackets, so 3 gives "(3)".
			default:
				text = "(" + level + ")";
		}
		return text;
	}


	public static void close() {
		for(LogWriter writer: writers) {
			writer.close();
		}
		// The list is emptied after closing, so later log calls reach no writer until addWriter is
		// called again.
		writers.removeAllElements();
	}
	
	public static Vector<LogWriter> getWriters() {
		return writers;
	}

	public static Logger get(String component) {
		return new Logger(component);
	}

	private String component;

	private Logger(String component) {
		this.component = component;
	}

	public void log(int level, String message, Throwable throwable) {
		if(level >= Logger.level) {
			if(level >= ERROR) {
				SYSTEM.logStatus();
			}
			for(LogWriter writer: writers) {
				writer.log(component, level, message, throwable);
			}
		}
	}

	public void log(int level, String message) {
		log(level, message, null);
	}

	public void log(int level, Throwable throwable) {
		log(level, "", throwable);
	}

	public void error(String message, Throwable throwable) {
		log(ERROR, message, throwable);
	}

	public void error(Throwable throwable) {
		log(ERROR, throwable);
	}

	public void error(String message) {
		log(ERROR, message);
	}

	public void info(String message) {
		log(INFO, message);
	}

	public void debug(String message) {
		log(DEBUG, message);
	}

	public void trace(String message) {
		log(TRACE, message);
	}

	public void warn(String message) {
		log(WARN, message);
	}

	public void warn(String message, Exception e) {
		log(WARN, message, e);
	}


	public void logStatus() {
		if(this == SYSTEM) {
			return;
		}
	}

}
