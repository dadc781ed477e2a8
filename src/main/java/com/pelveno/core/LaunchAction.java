/*
 * Launch link action with type code 3. It takes the file to run from the /F file spec or, when /F
 * is absent, from the /F of a required /Unix dictionary, whose /P string supplies the parameters.
 * A missing or non-dictionary /Unix entry throws, and parameters stay null when /F is used.
 */
package com.pelveno.core;

import com.b.a.a.error.AppException;

final class LaunchAction extends LinkAction
{
	private String file;
	private String parameters;

	LaunchAction(PdfDictionary action) throws AppException
	{
		this.parameters = null;
		Object fs = action.getResolved("/F");
		if (fs != null)
			this.file = LinkAction.getFilePath(fs);
		else
		{
			Object unix_dict = action.getResolved("/Unix");
			if (!(unix_dict instanceof PdfDictionary))
				throw new AppException("Bad launch-type link action");
			PdfDictionary dict = (PdfDictionary) unix_dict;
			this.file = LinkAction.getFilePath(dict.getResolved("/F"));
			Object tmp = dict.getResolved("/P");
			if (tmp instanceof PdfString)
				this.parameters = ((PdfString) tmp).value;
		}
	}

	@Override
	public final int getType()
	{
		return 3;
	}
}
