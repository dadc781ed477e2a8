/*
 * Cancelling the search progress dialog flags the owning controller as cancelled, forgets the
 * dialog and reloads the current page; the next search call then resets.
 */
package com.pelveno.core;

import android.content.DialogInterface;

final class SearchCancelListener implements DialogInterface.OnCancelListener
{
	private SearchController owner;
	
	@Override
	public final void onCancel(DialogInterface arg0)
	{
		owner.cancelled = true;
		owner.progressDialog = null;
		owner.view.goToPage(owner.view.getPageNum(), null, false, true);
	}
	
	SearchCancelListener(SearchController papa)
	{
		owner = papa;
	}
}
