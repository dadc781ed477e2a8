package com.pelveno.core;

import com.b.a.a.error.AppException;

/**
 * Base of link actions. getType returns 1 to 7, one value per subclass.
 */
public abstract class LinkAction
{
	public abstract int getType();

	/**
	 * Resolves a file spec string or dictionary. On Windows /DOS is preferred, elsewhere /Unix,
	 * and /F is the fallback. Throws when none is a string.
	 */
	static String getFilePath(Object fs) throws AppException
	{
		int flags = 0;
		String osName = System.getProperty("os.name");
		if (osName != null && osName.startsWith("Windows"))
			flags |= 0x01;
		StringBuffer rc = null;
		if (fs instanceof PdfString)
			rc = new StringBuffer(((PdfString) fs).value);
		else if (fs instanceof PdfDictionary)
		{
			PdfDictionary dict = (PdfDictionary) fs;
			Object fileEntry;
			if ((flags & 0x01) != 0x00)
				fileEntry = dict.getResolved("/DOS");
			else
				fileEntry = dict.getResolved("/Unix");
			if (fileEntry instanceof PdfString)
				rc = new StringBuffer(((PdfString) fileEntry).value);
			else
			{
				fileEntry = dict.getResolved("/F");
				if (fileEntry instanceof PdfString)
					rc = new StringBuffer(((PdfString) fileEntry).value);
			}
		}
		if (rc == null)
			throw new AppException("Illegal file spec in link");
		// on Windows, turn the PDF file spec into a drive letter or UNC path with backslashes
		if ((flags & 0x01) != 0x00)
		{
			// Leading slash cases: "//x" loses one slash, "/c/dir/f" becomes "c:/dir/f", and
			// "/server/share/f" becomes "\\server/share/f". A single segment such as "/f" is left
			// as is.
			int i = 0;
			if (rc.charAt(i) == '/')
				if (rc.length() >= 2 && rc.charAt(1) == '/')
					rc.deleteCharAt(i);
				else if (rc.length() >= 2
						&& ((rc.charAt(1) >= 'a' && rc.charAt(1) <= 'z') || (rc.charAt(1) >= 'A' && rc.charAt(1) <= 'Z'))
						&& (rc.length() == 2 || rc.charAt(2) == '/'))
				{
					rc.setCharAt(0, rc.charAt(1));
					rc.setCharAt(1, ':');
					i = 2;
				}
				else
				{
					// Finds the next slash not escaped by a backslash, starting after the first
					// segment.
					for (i = 2; i < rc.length()
							&& (rc.charAt(i - 1) == '\\' || rc.charAt(i) != '/')
							; i++) ;
					if (i < rc.length())
					{
						rc.setCharAt(0, '\\');
						rc.insert(0, '\\');
						i = 2;
					}
					else
						i = 0;
				}
			// Remaining slashes become backslashes. A backslash-escaped slash keeps only the
			// slash, e.g. "c:/a\/b" becomes "c:\a/b".
			for (; i < rc.length(); i++)
				if (rc.charAt(i) == '/')
					rc.setCharAt(i, '\\');
				else if (rc.charAt(i) == '\\' && i + 1 < rc.length() && rc.charAt(i + 1) == '/')
					rc.deleteCharAt(i);
		}
		return rc.toString();
	}

	static LinkAction fromDestination(Object dest) throws AppException
	{
		return new GoToAction(dest);
	}

	static LinkAction create(Object a, String baseUrl) throws AppException
	{
		LinkAction action = null;
		if (a instanceof PdfDictionary)
		{
			PdfDictionary lv = (PdfDictionary) a;
			Object actionType = lv.getResolved("/S");
			// These == tests match only interned name strings.
			if (actionType == "/GoTo")
			{
				Object dest = lv.getResolved("/D");
				action = null;
				// A bad GoTo destination yields a null action instead of an exception.
				try
				{
					action = new GoToAction(dest);
				}
				catch (AppException ex)
				{
				}
			}
			else if (actionType == "/GoToR")
			{
				Object file = lv.getResolved("/F");
				Object dest = lv.getResolved("/D");
				action = new RemoteGoToAction(file, dest);
			}
			else if (actionType == "/Launch")
				action = new LaunchAction(lv);
			else if (actionType == "/URI")
			{
				Object uri = lv.getResolved("/URI");
				action = new UriAction(uri, baseUrl);
			}
			else if (actionType == "/Named")
			{
				Object name = lv.getResolved("/N");
				action = new NamedAction(name);
			}
			else if (actionType == "/Movie")
			{
				Object annot = lv.getResolved("/Annot");
				Object title = lv.getResolved("/T");
				action = new MovieAction(annot, title);
			}
			else if (actionType instanceof String && ((String) actionType).startsWith("/"))
				action = new UnknownAction(((String) actionType).substring(1));
			else
				throw new AppException("Bad annotation action");
		}
		else
			throw new AppException("Bad annotation action");
		return action;
	}
}
