/*
 * Holds the shared state behind the Drive features: the OAuth credential, the Drive client, and
 * the activity and callback that the list, upload and backup tasks report through. loadFileList
 * checks Play Services, the selected account and the network before it launches GetPdfListTask.
 * startUpload and onResolve launch the upload and backup tasks from driveFile and localPath, which
 * callers must set first. The account helpers read Google accounts through AccountManager when
 * GET_ACCOUNTS is granted and request the permission otherwise. The tasks read and write the
 * public fields here directly.
 */
package lanrelia.control.core.drive;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lanrelia.a.resources.Common;
import lanrelia.a.resources.PermissionHelper;
import lanrelia.control.ui.dialog.DuplicateCallback;
import lanrelia.control.ui.filemanager.OpenPdfTask;

public final class GoogleDriveManager implements DuplicateCallback {
	private static final String TAG = "GoogleDriveManager";
	// Google drive authentication credential
    public GoogleAccountCredential credential;
    // Google drive service used to access drive API
    public com.google.api.services.drive.Drive driveService;

    /**
     * Cached Google account names, replaced in full by setAccountNames or updateAccountNames.
     */
    public ArrayList<String> accountNames;

    // Root folder metadata
    File mRootFolder;

    // Drive file and local path used by the upload and backup tasks
    public File driveFile;
    public String localPath = null;

    /**
     * Activity used to start the chooser, settings and Play Services screens for a result, and to
     * read its preferences.
     */
    private Activity activity;
    public Context context;
    // Application context
    public Context appContext;

    /**
     * Receives every event code from this manager and its tasks; each sender checks it for null
     * first.
     */
    public ResultCallback callback;

    public OpenPdfTask fileTask;
    public GetPdfListTask listTask = null;
    public DownloadContentTask transferTask = null;
    public UploadContentTask uploadTask = null;

    // Workflow field used for account manager
    private int acc_workflow;

    /**
     * Full Drive access, which covers listing all files and replacing the content of existing
     * ones.
     */
    private static final String[] SCOPES = {DriveScopes.DRIVE};

    /**
     * The context must be an Activity because it is cast to one; the credential is built on the
     * application context.
     */
    public GoogleDriveManager(Context c) {
        context = c;
        activity = (Activity)c;
        appContext = c.getApplicationContext();
        // With the backoff set, token requests are retried with growing delays.
        credential = GoogleAccountCredential.usingOAuth2(c.getApplicationContext(),
                Arrays.asList(SCOPES)
        ).setBackOff(new ExponentialBackOff());

        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        com.google.api.services.drive.Drive.Builder builder = new com.google.api.services.drive.Drive.Builder(transport, jsonFactory, credential).setApplicationName("Write On PDF");
        // The system property "drive.root.url" points the client at another Drive server, e.g.
        // the stand-in on this machine.
        String rootUrl = System.getProperty("drive.root.url");
        // Without the property, the builder keeps the library's default Drive endpoint.
        if (rootUrl != null) {
            builder.setRootUrl(rootUrl);
        }
        driveService = builder.build();

        accountNames = new ArrayList<String>();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.d(TAG, "finalize");
        callback = null;
    }

	/**
	 * The checks run in this order. First Play Services, with a resolution dialog when the error
	 * is user-resolvable. Then a selected account, returning quietly when none is set. Then the
	 * network, reporting event 110 with 111 when offline. Last, any running download or upload,
	 * which blocks a new listing.
	 */
	public void loadFileList() {
		boolean hasPermission = false;
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int connStatusCode = apiAvailability.isGooglePlayServicesAvailable(context);
		if (ConnectionResult.SUCCESS == connStatusCode) {
			hasPermission = true;
		}

		if (!hasPermission) {
			Log.d(TAG, "Acquire Google Play Services.");
			GoogleApiAvailability apiAvail = GoogleApiAvailability.getInstance();
			connStatusCode = apiAvail.isGooglePlayServicesAvailable(context);
			if (apiAvail.isUserResolvableError(connStatusCode)) {
				showPlayServicesError(connStatusCode);
			}
		} else if (credential.getSelectedAccountName() == null) {
			Log.d(TAG, "Account name is not set on credential.");
		} else if (!Common.isNetworkConnected(context)) {
			Log.d(TAG, "No network connection available.");
			if (callback != null) {
				callback.onResult(110, 111);
			}
		} else {
			// The earlier list task is only dereferenced, not cancelled, so it can still finish
			// and report.
			if (null != listTask) {
				listTask = null;
			}
			if ((null != transferTask && AsyncTask.Status.RUNNING == transferTask.getStatus()) ||
					(null != uploadTask && AsyncTask.Status.RUNNING == uploadTask.getStatus())) {
				Log.d(TAG, "Download or upload is already in progress.");
			} else {
				listTask = new GetPdfListTask(this);
				// The thread pool executor lets the listing run beside other AsyncTasks instead of
				// waiting on the serial executor.
				listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

    /**
     * With GET_ACCOUNTS granted, the names are reported at once as event 102; otherwise only the
     * permission request is made and nothing is reported now.
     */
    public void loadAccounts() {
        Log.d(TAG, "Call Get Accounts");
        acc_workflow = 11;
        boolean hasPermission = PermissionHelper.isPermissionGranted(context, "android.permission.GET_ACCOUNTS");
        if (hasPermission) {
            if (null != callback) {
                callback.onResult(102, getAccountNames());
            }
        } else {
            // Request the GET_ACCOUNTS permission via a user dialog
            PermissionHelper.requestPermission(activity, "android.permission.GET_ACCOUNTS", -1);
        }
    }

    /**
     * Returns true once an account screen has been requested, and false when only the permission
     * was requested. On Android 8 and later the system account chooser starts directly. Earlier
     * versions open the add-account settings filtered to Google accounts, and still return true if
     * no activity handles that intent.
     */
    public boolean addAccount() {
        boolean result = false;
        Log.d(TAG, "Call Add Account");
        acc_workflow = 10;
        boolean hasPermission = PermissionHelper.isPermissionGranted(context, "android.permission.GET_ACCOUNTS");
        if (hasPermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //  Now we can use the new Intent-based account chooser supported natively in Android 8 and later
                AccountManager accountManager = AccountManager.get(activity);
                Intent accountIntent = null;
                accountIntent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
                activity.startActivityForResult(accountIntent, 1004);
            } else {
                Intent addAccountIntent = new Intent("android.settings.ADD_ACCOUNT_SETTINGS");
                addAccountIntent.putExtra("account_types", new String[] { "com.google" });
                startActivityIfResolvable(addAccountIntent, 1004);
            }
            result = true;
        } else {
            // Request the GET_ACCOUNTS permission now via a user dialog
            PermissionHelper.requestPermission(activity, "android.permission.GET_ACCOUNTS", -1);
        }
        return result;
    }

    /**
     * An intent that no activity handles would throw ActivityNotFoundException, so the package
     * manager is asked first and a miss is only logged.
     */
    void startActivityIfResolvable(Intent intent, int requestCode) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> appList = pm.queryIntentActivities(intent, 0);
        if (appList.size() > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            Log.d(TAG, "Target Activity Not Found");
        }
    }

    /**
     * Builds a new list on each call; it is empty when the permission is missing or there are no
     * Google accounts.
     */
    public ArrayList<String> getAccountNames() {
        ArrayList<String> names = new ArrayList<String>();
        boolean hasPermission = PermissionHelper.isPermissionGranted(context, "android.permission.GET_ACCOUNTS");
        if (hasPermission) {
            // Main Google account type used for Google Drive
            String accountType = "com.google";
            Account[] accounts = AccountManager.get(context).getAccountsByType(accountType);
            for (Account account : accounts) {
                names.add(account.name);
            }
        }

        return names;
    }

	/**
	 * getErrorDialog returns null for codes without a resolution dialog. Otherwise the dialog is
	 * made non-cancelable, so the back key reaches DialogKeyListener, which reports event 100.
	 */
	void showPlayServicesError(int connectionStatusCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        Dialog dialog = apiAvailability.getErrorDialog(activity, connectionStatusCode, 1002);
        if (null == dialog) {
        	Log.d(TAG, "Google play services availability error dialog is null");
        } else {
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogKeyListener(this, dialog));
            dialog.show();
        }
    }

    public void setAccountNames(ArrayList<String> names) {
        accountNames.clear();
        accountNames.addAll(names);
    }

    /**
     * Keeps only accounts whose type is exactly com.google.
     */
    public void updateAccountNames(List<Account> accounts) {
        accountNames.clear();
        for (Account account : accounts) {
            if (account.type.equals("com.google")) {
                accountNames.add(account.name);
            }
        }
    }

    /**
     * True for 1000, 1002 and 1004; this class passes 1002 for the Play Services dialog and 1004
     * for the account screens.
     */
    public static boolean isDriveRequestCode(int requestCode) {
        return (requestCode == 1002 ||
                requestCode == 1000 ||
                requestCode == 1004);
    }

	/**
	 * Uses driveFile and localPath as they are now; an earlier upload task is only dereferenced,
	 * not cancelled.
	 */
	public void startUpload() {
		if (uploadTask != null) {
            uploadTask = null;
		}
        uploadTask = new UploadContentTask(this, context, localPath, driveService, driveFile);
        uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

    /**
     * Stored under accountName in this activity's private preferences; apply writes in the
     * background.
     */
    public void saveAccountName(String account_name) {
        SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_editor = pref.edit();
        pref_editor.putString("accountName", account_name);
        pref_editor.apply();
    }

	/**
	 * Backs up the local file under the download-folder name of driveFile. Option 1 picks the
	 * first unused numbered name; any other option keeps the plain name even if that file exists.
	 */
	@Override
	public void onResolve(int option) {
		String saveTo = null;
        saveTo = getDownloadPath(driveFile.getName());
        java.io.File backupFile = new java.io.File(saveTo);

		switch (option) {
		case 1:
			// Find the first free name of the form "name(n).pdf"
			String saveToPrefix = saveTo.substring(0, saveTo.length() - 4);
			for (int i = 0; backupFile.exists(); backupFile = new java.io.File(saveToPrefix + "(" + (i++ + 1) + ").pdf")) {
			}
			break;
		default:
			break;
		}

		// Only the bare file name is passed, not the full path.
		BackupTask backupTask = new BackupTask(this, backupFile.getName(), context, localPath);
		backupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Cuts any folder part, with either kind of slash, down to the last name and makes sure it
	 * ends in .pdf, checked case-sensitively. Example: a\b/Scan.PDF becomes Scan.PDF, which lacks
	 * .pdf, so the result is the Downloads path plus Scan.PDF.pdf.
	 */
	public static String getDownloadPath(String driveFileName) {
		String saveTo = "";

		java.io.File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		driveFileName = new java.io.File(driveFileName.replace('\\', '/')).getName();
		if (!driveFileName.endsWith(".pdf")) {
			driveFileName = driveFileName + ".pdf";
		}
		saveTo = download.getAbsolutePath() + java.io.File.separator + driveFileName;

		return saveTo;
	}
}
