/*
 * Runtime permission helpers. One method checks a grant and also consults app ops; another issues
 * a request and records whether a rationale should be shown; two more build a non-cancellable
 * dialog that sends the user to app settings after a denial. Both dialog methods share the static
 * dialog field and are synchronized on the class, so only one denied dialog shows at a time; a
 * call made while it is still showing does nothing. Icons and labels come from two private lookup
 * switches, which cover only a handful of permissions.
 */
package lanrelia.a.resources;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.spdfnote.R;

import java.util.ArrayList;
import java.util.List;

@TargetApi(23)
public final class PermissionHelper
{
	/**
	 * Holds the last dialog built by either show method, so that a later call can check whether it
	 * is still on screen.
	 */
	public static AlertDialog dialog = null;
	/**
	 * Starts as true and is overwritten only when requestPermission finds the permission missing.
	 */
	private static boolean showRationale = true;

	public static boolean isPermissionGranted(Context context, String permission)
	{
		boolean granted = false;

		int pid = Process.myPid();
		int uid = Process.myUid();
		String packageName = context.getPackageName();
		String op = null;
		int mode;

		// A plain permission denial returns false here without consulting app ops.
		if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED)
		{
			mode = PackageManager.PERMISSION_DENIED;
		}

		else
		{
			// permissionToOp exists from API 23 on. On older releases op stays null, and a granted
			// permission is accepted as it is.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				op = AppOpsManager.permissionToOp(permission);
			}

			if (op != null)
			{
				// If the context has no package name, the first package that shares this uid is
				// used. If there is none, the method returns false at once.
				if (packageName == null)
				{
					String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
					if (packageNames == null || packageNames.length <= 0)
					{
						mode = PackageManager.PERMISSION_DENIED;
						if (mode == PackageManager.PERMISSION_GRANTED)
							granted = true;
						return granted;
					}
					packageName = packageNames[0];
				}

				// noteProxyOp returns the app-op mode. Any mode other than MODE_ALLOWED, for
				// example MODE_IGNORED, counts as denied.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					mode = context.getSystemService(AppOpsManager.class).noteProxyOp(op, packageName);
				else
					mode = AppOpsManager.MODE_IGNORED;

				if (mode != AppOpsManager.MODE_ALLOWED)
					mode = -2; // denied by app op
				else
					mode = PackageManager.PERMISSION_GRANTED;
			}
			else
				mode = PackageManager.PERMISSION_GRANTED;
		}

		if (mode == PackageManager.PERMISSION_GRANTED)
			granted = true;
		return granted;
	}

	/**
	 * Returns true only when the permission is already granted. False means a request was just
	 * issued, and the answer arrives later in the activity's permission-result callback.
	 */
	@TargetApi(23)
	public static boolean requestPermission(Activity activity, String permission, int requestCode)
	{
		boolean result = false;
		int code = 0;
		if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED)
		{
			// The flag is captured before the request is made and is read back through
			// isRationaleShown.
			showRationale = activity.shouldShowRequestPermissionRationale(permission);
			// The result callback receives a code chosen from the permission. For example,
			// WRITE_EXTERNAL_STORAGE gives 208, and any permission not listed gives 0.
			if (permission.equals(Manifest.permission.READ_CONTACTS))
				code = 202;
			else if (permission.equals(Manifest.permission.GET_ACCOUNTS))
				code = 209;
			else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
				code = 208;
			ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
		}
		else
			result = true;

		return result;
	}

	/**
	 * Builds the single-permission dialog. The list's adapter is empty, so its only rows are the
	 * message header and the permission footer.
	 */
	public static synchronized void showPermissionDeniedDialog(final Activity activity, String permission, boolean finishAfter)
	{
		// A null field or a dismissed dialog allows a new dialog to be built. A dialog still on
		// screen turns the call into a no-op.
		if (dialog == null || !dialog.isShowing())
		{
			LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());

			getPermissionLabel(activity, permission);
			// The app name is wrapped in bold tags and placed into the message, which
			// Html.fromHtml then renders.
			String formattedAppName = "<b>"+activity.getString(R.string.app_name)+"</b>";

			View layoutView = inflater.inflate(R.layout.permission_alert_dialog, null);
			View permissionItemView = inflater.inflate(R.layout.permission_item_view, null);
			View messageItemView = inflater.inflate(R.layout.permission_list_item, null);

			LinearLayout linearLayout = permissionItemView.findViewById(R.id.permission_alert_dialog2);
			// The footer's second icon-and-label row is hidden because only one permission is
			// shown.
			linearLayout.setVisibility(View.GONE);
			ListView listView = layoutView.findViewById(R.id.permission_list);

			List<String> myContactList_Unused = new ArrayList<String>();

			String sAlertString = activity.getString(R.string.string_denied_permission_with_never_ask_again_bold, formattedAppName);

			//将ArrayList装入适配器中
			listView.setAdapter(new ArrayAdapter<String>(activity,R.layout.permission_list_item,myContactList_Unused));

			TextView tView = messageItemView.findViewById(R.id.permission_alert_dialog_text);
			ImageView iView = permissionItemView.findViewById(R.id.permission_alert_dialog_image);
			TextView text = permissionItemView.findViewById(R.id.permission_alert_dialog_name);


			tView.setText(Html.fromHtml(sAlertString));


			// The icon and label come from the lookup switches below. An unmapped permission gives
			// resource id 0 and an empty label.
			iView.setImageDrawable(activity.getDrawable(getPermissionIconRes(permission)));
			text.setText(getPermissionLabel(activity.getApplicationContext(), permission));
			listView.addHeaderView(messageItemView);

			listView.addFooterView(permissionItemView);

			// Create alert dialog builder
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			builder.setView(layoutView);
			// Settings opens the app-details page and finishes the activity only if finishAfter is
			// true. Cancel always finishes the activity.
			builder.setPositiveButton(R.string.string_settings, new AppSettingsListener(activity, finishAfter))
					.setNegativeButton(R.string.string_cancel, new FinishActivityListener(activity));

			dialog = builder.create();
			// Neither the back key nor a touch outside can dismiss the dialog, so the user must
			// choose one of the two buttons.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * Shows two permissions side by side. A one-entry array falls back to the single dialog with
	 * finishAfter set to false, and any entries after the second are not displayed.
	 */
	public static synchronized void showMultiPermissionDeniedDialog(final Activity activity, String[] permissionList, boolean finishAfter)
	{
		// An empty array reaches the else branch and, if no dialog is showing, throws on index 0.
		// Callers must therefore pass at least one entry.
		if(permissionList.length == 1)
         showPermissionDeniedDialog(activity, permissionList[0],false);
		else
		{
			if (dialog == null || !dialog.isShowing())
			{
				LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());

				String formattedAppName = "<b>" + activity.getString(R.string.app_name) + "</b>";

				View layoutView = inflater.inflate(R.layout.permission_alert_dialog, null);
				View permissionItemView = inflater.inflate(R.layout.permission_item_view, null);
				View messageItemView = inflater.inflate(R.layout.permission_list_item, null);
				ListView listView = layoutView.findViewById(R.id.permission_list);
				List<String> myContactList_Unused = new ArrayList<String>();

				listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.permission_list_item, myContactList_Unused));
				LinearLayout linearLayout = permissionItemView.findViewById(R.id.permission_alert_dialog2);
				// Unlike the single dialog, this one makes the second footer row visible to show
				// permissionList[1].
				linearLayout.setVisibility(View.VISIBLE);

				TextView tView = messageItemView.findViewById(R.id.permission_alert_dialog_text);
				ImageView firstIconView = permissionItemView.findViewById(R.id.permission_alert_dialog_image);
				TextView firstLabelView = permissionItemView.findViewById(R.id.permission_alert_dialog_name);
				ImageView secondIconView = permissionItemView.findViewById(R.id.permission_alert_dialog_image2);
				TextView secondLabelView = permissionItemView.findViewById(R.id.permission_alert_dialog_name2);

				String sAlertString = activity.getString(R.string.string_denied_permission_with_never_ask_again_bold, formattedAppName);

				tView.setText(Html.fromHtml(sAlertString));
				firstIconView.setImageDrawable(activity.getDrawable(getPermissionIconRes(permissionList[0])));
				firstLabelView.setText(getPermissionLabel(activity.getApplicationContext(), permissionList[0]));
				secondIconView.setImageDrawable(activity.getDrawable(getPermissionIconRes(permissionList[1])));
				secondLabelView.setText(getPermissionLabel(activity.getApplicationContext(), permissionList[1]));
				listView.addHeaderView(messageItemView);
				listView.addFooterView(permissionItemView);

				// Create alert dialog builder
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				builder.setView(layoutView);
				// The Settings button passes false, so it leaves the activity running. Cancel
				// finishes the activity.
				builder.setPositiveButton(R.string.string_settings, new AppSettingsNoFinishListener(activity, false)).setNegativeButton(R.string.string_cancel, new FinishActivityCancelListener(activity));

				dialog = builder.create();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		}
	}

	/**
	 * Storage read and write share one icon, and so do contacts and accounts. Any other permission
	 * yields 0.
	 */
	@TargetApi(23)
	private static int getPermissionIconRes(String permission)
	{
		int result = 0;
		switch (permission)
		{
			case Manifest.permission.READ_CALENDAR:
				result = R.drawable.perm_group_calendar;
				break;
			case Manifest.permission.CAMERA:
				result = R.drawable.perm_group_camera;
				break;
			case Manifest.permission.READ_EXTERNAL_STORAGE:
			case Manifest.permission.WRITE_EXTERNAL_STORAGE:
				result = R.drawable.perm_group_storage;
				break;
			case Manifest.permission.RECORD_AUDIO:
				result = R.drawable.perm_group_microphone;
				break;
			case Manifest.permission.READ_PHONE_STATE:
				result = R.drawable.perm_group_phone_calls;
				break;
			case Manifest.permission.READ_CONTACTS:
			case Manifest.permission.GET_ACCOUNTS:
				result = R.drawable.perm_group_contacts;
				break;
			default:
				break;
		}

		return result;
	}

	/**
	 * Only contacts/accounts and storage have labels. Every other permission gets an empty string,
	 * which leaves the footer label blank.
	 */
	private static String getPermissionLabel(Context context, String permission)
	{
		String result = "";
		switch (permission)
		{
			case Manifest.permission.READ_CONTACTS:
			case Manifest.permission.GET_ACCOUNTS:
				result = context.getString(R.string.actionlink_contacts_btn);
				break;

			case Manifest.permission.READ_EXTERNAL_STORAGE:
			case Manifest.permission.WRITE_EXTERNAL_STORAGE:

				result = context.getString(R.string.string_storage);
				break;

			default:
				break;
		}

		return result;

	}


	/**
	 * Reports the rationale flag from the latest requestPermission call that found the permission
	 * missing. It is true before any such call.
	 */
	public static boolean isRationaleShown()
	{
		return showRationale;
	}
}
