/*
 * On any message, dismisses the owning search controller's progress dialog if one is showing and
 * clears the reference to it.
 */
package com.pelveno.core;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler
{
	private SearchController owner;
	
	@Override
	public final void handleMessage(Message msg)
	{
		if (owner.progressDialog != null)
		{
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}
	}
	
	ProgressHandler(SearchController papa)
	{
		owner = papa;
	}
}
