/*
 * Builds separated lists: a Joiner's toString yields an empty string on its first call and the
 * separator afterwards, so prefixing every element with it puts separators only between elements.
 * The static join drives this with a leading and trailing string.
 */
package com.pelveno.core;

public final class Joiner
{
	private boolean first = true;
	private final String separator;

	public Joiner()
	{
		// The default separator is a single space.
		this.separator = new StringBuilder(" ").toString();
	}

	public Joiner(String separator)
	{
		this.separator = separator;
	}

    public static String join(String crt, String sep, Object col[], String delim)
    {
	String result;
	int i = col.length;

	// An empty array yields "" without the crt prefix or sep suffix.
	if (i == 0)
	    result = "";
	else
	{
	    Joiner joiner = new Joiner(delim);
	    Object elem=null;
	    for (i = 0; i < col.length; i++)
	    {
		elem=col[i];
		// Concatenation calls joiner.toString(), which changes its state; e.g. delim "," on {1, 2}
		// appends "1" and then ",2".
		crt += joiner + elem.toString();
	    }
	    result = crt+sep;
	}

	return result;
    }

	@Override
	public final String toString()
	{
		String res;

		if (!first)
		{
			res = separator;
		}
		else
		{
			res = "";

			// Each call uses up the first-call case, so any extra toString call, such as for
			// logging, would put a separator before the first element.
			first = false;
		}

		return res;
	}
}
