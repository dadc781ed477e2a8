/*
 * Defines a binder interface of four remote calls, each taking the strings pn, aid, did, uid, c,
 * a, l and the long ts and returning an int; two calls add nex or fo plus five longs.
 */
package com.d.b.a.a.dlc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface DlcService extends IInterface {

	/**
	 * Always wraps the binder in a new proxy, without checking for a local implementation.
	 */
	static DlcService asInterface(IBinder binder) {
		return new DlcServiceProxy(binder);
	}

	int sendLog(String pn, String aid,long ts, String did, String uid, String c, String a, String l) throws RemoteException;
	int sendLogAsync(String pn, String aid,long ts, String did, String uid, String c, String a, String l) throws RemoteException;
	int sendLogWithCounters(String pn, String aid, long ts, String did, String uid, String c, String a, String l, int nex, long val1, long val2, long val3, long val4, long val5) throws RemoteException;
	int sendLogWithExtra(String pn, String aid,long ts, String did, String uid, String c, String a, String l, String fo, long val1, long val2, long val3, long val4, long val5) throws RemoteException;
}
