/*
 * Dialog button handler that finishes the captured activity. The multi-permission dialog uses it
 * for its cancel button.
 */
package lanrelia.a.resources;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishActivityCancelListener implements DialogInterface.OnClickListener
{
	final Activity activity;

	FinishActivityCancelListener(Activity activity)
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
