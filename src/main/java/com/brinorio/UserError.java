package com.brinorio;

/**
 * An error the user can fix, with a message meant for the user.
 */
public class UserError extends Exception {
	public UserError(String message) {
		super(message);
	}
}
