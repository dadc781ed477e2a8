/*
 * Movie link action with type code 6. It names its movie by an indirect reference to the movie
 * annotation or, failing that, by a title string, and it throws when it has neither. Only one of
 * the two is kept, and the reference takes priority.
 */
package com.pelveno.core;

import com.b.a.a.error.AppException;

final class MovieAction extends LinkAction
{
	private IndirectRef2 annotation;
	private String movieTitle;

	MovieAction(Object annotation, Object movieTitle) throws AppException
	{
		this.annotation = null;
		this.movieTitle = null;
		if (annotation instanceof IndirectRef2)
			this.annotation = (IndirectRef2) annotation;
		else if (movieTitle instanceof PdfString)
			this.movieTitle = ((PdfString) movieTitle).value;
		else
			throw new AppException("Movie action is missing both the Annot and T keys");
	}

	@Override
	public final int getType()
	{
		return 6;
	}
}
