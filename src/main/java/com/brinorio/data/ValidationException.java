/*
 * Checked exception whose optional message is the given requirement description.
 */
package com.brinorio.data;

public class ValidationException extends Exception
{
	public ValidationException()
	{
		super();
	}

	public ValidationException(String requirementDescription)
	{
		super(requirementDescription);
	}
}
