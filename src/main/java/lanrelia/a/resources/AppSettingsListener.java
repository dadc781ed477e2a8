/*
 * Dialog button handler that opens the system app-details settings page for the activity's own
 * package, and then finishes the activity when finishAfter is true.
 */
package lanrelia.a.resources;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

final class AppSettingsListener implements DialogInterface.OnClickListener
{
	final Activity activity;
	final boolean finishAfter;

	AppSettingsListener(Activity activity, boolean finishAfter)
	{
		super();
		this.activity = activity;
		this.finishAfter = finishAfter;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		// The package: URI targets this app's settings page. The activity finishes only after
		// startActivity has launched that page.
		activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
		if (finishAfter)
			activity.finish();
	}

}
