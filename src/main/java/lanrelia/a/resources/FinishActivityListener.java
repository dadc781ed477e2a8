/*
 * Dialog button handler that finishes the captured activity. The single-permission denied dialog
 * uses it for its cancel button.
 */
package lanrelia.a.resources;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener
{
	final Activity activity;

	FinishActivityListener(Activity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		activity.finish();
	}
}
