/*
 * Action for an unrecognized type, with type code 7, keeping the type's name.
 */
package com.pelveno.core;

public final class UnknownAction extends LinkAction
{
	private String name;

	UnknownAction(String name)
	{
		this.name = name;
	}

	@Override
	public final int getType()
	{
		return 7;
	}
}
