/*
 * Contract for log sinks; Logger forwards here each entry that passes its level threshold.
 */
package com.brinorio.log;

public interface LogWriter {

	void close();
	void commit();

	void log(String component, int level, String message, Throwable throwable);

}
