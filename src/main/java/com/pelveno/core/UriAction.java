package com.pelveno.core;

import com.b.a.a.error.AppException;

/**
 * URI link action with type code 4. It stores the URI from a string and resolves it against a
 * nonempty base URL when it has no scheme.
 */
public final class UriAction extends LinkAction
{
	public String uri;

	UriAction(Object act_uri, String baseUrl) throws AppException
	{
		if (!(act_uri instanceof PdfString))
			throw new AppException("Illegal URI-type link");
		String u = ((PdfString) act_uri).value;
		if (baseUrl == null || baseUrl.length() <= 0)
			this.uri = u;
		else
		{
			// a URI with a scheme is absolute; anything else is resolved against the base URL
			int pos;
			for (pos = 0; pos < u.length() && u.charAt(pos) != ':' && u.charAt(pos) != '/'; pos++) ;
			// A colon before any slash marks a scheme, so mailto:x stays as it is; a leading slash
			// or no colon at all means the URI is relative.
			if (pos != u.length() && u.charAt(pos) != '/')
				this.uri = u;
			else
			{
				if (baseUrl.endsWith("/") || baseUrl.endsWith("?"))
				{
					if (u.startsWith("/"))
						this.uri = baseUrl + u.substring(1);
					else
						this.uri = baseUrl + u;
				}
				else if (u.startsWith("/"))
					this.uri = baseUrl + u;
				else
					this.uri = baseUrl + "/" + u;
			}
		}
	}

	@Override
	public final int getType()
	{
		return 4;
	}
}
