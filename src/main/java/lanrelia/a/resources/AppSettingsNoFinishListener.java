/*
 * Dialog button handler that behaves exactly like the other settings listener. It opens this
 * package's app-details settings page and finishes the activity only when finishAfter is true.
 */
package lanrelia.a.resources;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

final class AppSettingsNoFinishListener implements DialogInterface.OnClickListener
{
	final Activity activity;
	final boolean finishAfter;

	AppSettingsNoFinishListener(Activity activity, boolean finishAfter)
	{
		super();
		this.activity = activity;
		this.finishAfter = finishAfter;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
		// The multi-permission dialog always constructs this with false, so the activity stays
		// open behind the settings screen.
		if (finishAfter)
			activity.finish();
	}

}
