/*
 * FileSource that returns the store's random-access file, first closing it and reopening it
 * read-write on the same path when one is open. On an I/O error it prints the stack trace and
 * returns null.
 */
package com.pelveno.core;

import com.b.a.print.FileSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

final class SerialReopener implements FileSource
{
	private SerialStore store;
	
	@Override
	public final RandomAccessFile getFile()
	{
		RandomAccessFile output = null;
		
		try
		{
			// When no file is open, nothing is reopened and the null field is returned.
			if (this.store.serialAccess != null)
			{
				this.store.serialAccess.close();
	        
				this.store.serialFile = null;
				this.store.serialFile = new File(this.store.serialPath);
				this.store.serialAccess = new RandomAccessFile(this.store.serialFile, "rw");
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return output;
		}
		
		output = this.store.serialAccess;
		
		return output;
	}
	
	SerialReopener(SerialStore serialStore)
    {
        this.store = serialStore;
    }
}
