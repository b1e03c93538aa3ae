package com.brinorio.android.ui;

/**
 * Implemented by activities to handle the return values of activities launched
 * by andpop
 */
public interface InputHandler<T> {

	/** The user selected the OK button for the form node result. */
	public static final int OK = 1;

	/** The user selected the BACK button for the form node result. */
	public static final int BACK = 2;

	/** The user selected the CANCEL button for the form node result. */
	public static final int CANCEL = 3;

	/**
	 * After launching and completing an Activity, inputComplete takes the
	 * result from that activity and allows processing to occur based on its
	 * value.
	 * 
	 * @param node
	 *            The node that was displayed.
	 * @param resultCode
	 *            The result of the complete node (OK, CANCEL or BACK).
	 */
	public void inputComplete(StandardNodeUI<? extends T> node, int resultCode);
}
