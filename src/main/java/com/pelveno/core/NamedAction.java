/*
 * Named link action with type code 5; the name must be a PDF name and is stored without its
 * leading slash, and anything else throws.
 */
package com.pelveno.core;

import com.b.a.a.error.AppException;

public final class NamedAction extends LinkAction
{
	public String name;

	NamedAction(Object name) throws AppException
	{
		if (!(name instanceof String) || !((String) name).startsWith("/"))
			throw new AppException("Illegal named-type link");
		this.name = ((String) name).substring(1);
	}

	@Override
	public final int getType()
	{
		return 5;
	}
}
