/*
 * Accepts a button code and an entered value; input may throw ValidationException to reject it.
 */
package com.brinorio.qa;

import com.brinorio.data.ValidationException;

public interface InputHandler {
	public static int OK = 0;
	public static int BACK = -1;
	public static int CANCEL = -2;
	
	public void input(int button, Object input) throws ValidationException;
}
