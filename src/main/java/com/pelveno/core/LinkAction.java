/*
 * Base of the link actions, each of which reports a type code. create reads a link action
 * dictionary, picks the subclass from its /S name, and passes that subclass the keys it needs; the
 * subclass constructor validates them and may throw. getFilePath turns a file spec into a path
 * string for the launch and remote go-to actions.
 */
package com.pelveno.core;

import com.b.a.a.error.AppException;

public abstract class LinkAction
{
	public abstract int getType();

	/**
	 * Takes a string spec directly, or takes a dictionary's platform entry (/DOS on Windows, /Unix
	 * elsewhere) and falls back to /F. On Windows the path is rewritten: //host/dir becomes
	 * \host\dir, /c/dir becomes c:\dir, /host/share becomes \\host\share and a lone /name becomes
	 * \name. A backslash before a slash is dropped, so that slash is kept as it is.
	 */
	static String getFilePath(Object fs) throws AppException
	{
		int flags = 0;
		String osName = System.getProperty("os.name");
		if (osName != null && osName.startsWith("Windows"))
			flags |= 0x01;
		StringBuffer path = null;
		if (fs instanceof PdfString)
			path = new StringBuffer(((PdfString) fs).value);
		else if (fs instanceof PdfDictionary)
		{
			PdfDictionary dict = (PdfDictionary) fs;
			Object fileEntry;
			if ((flags & 0x01) != 0x00)
				fileEntry = dict.getResolved("/DOS");
			else
				fileEntry = dict.getResolved("/Unix");
			if (fileEntry instanceof PdfString)
				path = new StringBuffer(((PdfString) fileEntry).value);
			else
			{
				fileEntry = dict.getResolved("/F");
				if (fileEntry instanceof PdfString)
					path = new StringBuffer(((PdfString) fileEntry).value);
			}
		}
		if (path == null)
			throw new AppException("Illegal file spec in link");
		// on Windows, turn the PDF file spec into a drive letter or UNC path with backslashes
		if ((flags & 0x01) != 0x00)
		{
			int i = 0;
			if (path.charAt(i) == '/')
				if (path.length() >= 2 && path.charAt(1) == '/')
					path.deleteCharAt(i);
				else if (path.length() >= 2
						&& ((path.charAt(1) >= 'a' && path.charAt(1) <= 'z') || (path.charAt(1) >= 'A' && path.charAt(1) <= 'Z'))
						&& (path.length() == 2 || path.charAt(2) == '/'))
				{
					path.setCharAt(0, path.charAt(1));
					path.setCharAt(1, ':');
					i = 2;
				}
				else
				{
					// Looks for the first slash after the host part that is not escaped by a
					// backslash; only when one is found does the leading slash become a UNC
					// prefix.
					for (i = 2; i < path.length()
							&& (path.charAt(i - 1) == '\\' || path.charAt(i) != '/')
							; i++) ;
					if (i < path.length())
					{
						path.setCharAt(0, '\\');
						path.insert(0, '\\');
						i = 2;
					}
					else
						i = 0;
				}
			// Deleting a backslash moves the escaped slash to index i, and the loop increment then
			// steps past it, so it stays a slash.
			for (; i < path.length(); i++)
				if (path.charAt(i) == '/')
					path.setCharAt(i, '\\');
				else if (path.charAt(i) == '\\' && i + 1 < path.length() && path.charAt(i + 1) == '/')
					path.deleteCharAt(i);
		}
		return path.toString();
	}

	static LinkAction fromDestination(Object dest) throws AppException
	{
		return new GoToAction(dest);
	}

	static LinkAction create(Object actionObject, String baseUrl) throws AppException
	{
		LinkAction action = null;
		if (actionObject instanceof PdfDictionary)
		{
			PdfDictionary actionDict = (PdfDictionary) actionObject;
			Object actionType = actionDict.getResolved("/S");
			// Names are matched with ==, so a match needs the resolved name to be the same String
			// instance as the literal, such as an interned one.
			if (actionType == "/GoTo")
			{
				Object dest = actionDict.getResolved("/D");
				action = null;
				// A GoTo with a bad destination is not treated as an error here: the exception is
				// dropped and null is returned.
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
				Object file = actionDict.getResolved("/F");
				Object dest = actionDict.getResolved("/D");
				action = new RemoteGoToAction(file, dest);
			}
			else if (actionType == "/Launch")
				action = new LaunchAction(actionDict);
			else if (actionType == "/URI")
			{
				Object uri = actionDict.getResolved("/URI");
				action = new UriAction(uri, baseUrl);
			}
			else if (actionType == "/Named")
			{
				Object name = actionDict.getResolved("/N");
				action = new NamedAction(name);
			}
			else if (actionType == "/Movie")
			{
				Object annot = actionDict.getResolved("/Annot");
				Object title = actionDict.getResolved("/T");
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
