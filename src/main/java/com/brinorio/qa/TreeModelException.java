/*
 * Checked exception, with an optional message, thrown on tree navigation errors such as missing
 * nodes.
 */
package com.brinorio.qa;

public class TreeModelException extends Exception {

	public TreeModelException() {
		super();
	}
	
	public TreeModelException(String s) {
		super(s);
	}
	
}
