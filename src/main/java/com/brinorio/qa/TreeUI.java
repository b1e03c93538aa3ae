package com.brinorio.qa;

/**
 * Callbacks for reporting errors and getting confirmation from the user.
 */
public interface TreeUI {

	/**
	 * Explain error to user
	 * 
	 * @param message
	 * @param t
	 */
	void displayError(String message, Throwable t);

	/**
	 * Confirm an action
	 * 
	 * @param title
	 * @param message
	 * @param positive
	 * @param negative
	 */
	void confirm(String title, String message, Runnable positive, Runnable negative);

}
