/*
 * Binds to the custom tabs service of one fixed browser package. When the binding arrives, it
 * registers a new CustomTabsSession with the service and then notifies the callback. mIsBound
 * records that a bind was requested, while mIsConnected records that onServiceConnected has run.
 * The session binder can be saved to and restored from a Bundle, and a restored session is reused
 * instead of a new one being created. Unbinding clears the session and resets both flags.
 */
package com.samsung.android.customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.a.b;
import android.support.a.d;
import android.support.a.e;
import android.support.v4.app.m;
import android.util.Log;

/**
 * This class represents the connection between current activity and CustomTabs.
 */
class CustomTabsConnector implements ServiceConnection {

	private static final String LOGTAG = "CustomTabsConnector";

	private CustomTabsSession mSession;
	private CustomTabsCallback mCallback;
	/**
	 * True only between onServiceConnected and either a disconnect or an unbind.
	 */
	private boolean mIsConnected;
	/**
	 * Guards unbindService, which may only follow a bind request.
	 */
	private boolean mIsBound;

	private Context mContext;

	public CustomTabsConnector(Context context, CustomTabsCallback callback) {
		mContext = context;
		mCallback = callback;
	}

	/**
	 * Stores the session binder in the bundle using {@link m} from the support package.
	 */
	public void onSaveInstanceState(Bundle outState) {
		m.a(outState, "session", mSession);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		try {
			// If restoring throws, the failure is logged and mSession keeps its previous value.
			mSession = (CustomTabsSession) b.asInterface(m.a(savedInstanceState, "session"));
			if (mSession != null) {
				// The restored session is given this connector's callback.
				mSession.setCustomTabsCallback(mCallback);
			}
		} catch (Throwable t) {
			Log.e(LOGTAG, "getBinder failed on bundle " + savedInstanceState);
		}
	}

	public boolean isConnected() {
		return mIsConnected;
	}

	public CustomTabsSession getSession() {
		return mSession;
	}

	public void bindCustomTabsService() {
		if (!mIsConnected) {
			Log.d(LOGTAG, "bindCustomTabsService is called");
			Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
			// Limits the intent to a single package, so only that app's service can match.
			intent.setPackage("com.sec.android.app.sbrowser");
			// BIND_AUTO_CREATE starts the service if needed; BIND_WAIVE_PRIORITY leaves the
			// service's process priority unaffected by this binding.
			mContext.bindService(intent, this,
					Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
			mIsBound = true;
		}
	}

	public void unbindCustomTabsService() {
		// Nothing is unbound unless a bind was requested.
		if (!mIsBound) {
			Log.w(LOGTAG, "service didn't connect");
			return;
		}
		mIsBound = false;

		// The session is cleared before the reference is dropped.
		if (mSession != null) {
			mSession.clear();
		}
		mIsConnected = false;
		mSession = null;

		Log.d(LOGTAG, "unbindCustomTabsService is called");
		mContext.unbindService(this);
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		mIsConnected = true;

		d service = e.a(iBinder);
		// Keeps a session restored from a Bundle rather than replacing it.
		if (mSession == null) {
			mSession = newSession(service, mCallback);
		}
		// Runs even if session creation failed, so callers should check getSession for null.
		mCallback.onServiceConnected();
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		Log.w(LOGTAG, "onServiceDisconnected is called");
		// mIsBound stays true here, so a later unbind still releases the binding.
		mIsConnected = false;
		mSession = null;
	}

	private CustomTabsSession newSession(d service, CustomTabsCallback callback) {
		CustomTabsSession session = new CustomTabsSession(callback);
		try {
			// The session counts only if the service accepts it. A false result or a
			// RemoteException leaves the connector without a session.
			if (!service.a(session)) {
				Log.w(LOGTAG, "newSession is failed");
				session = null;
			}
		} catch (RemoteException e) {
			session = null;
		}

		return session;
	}
}
