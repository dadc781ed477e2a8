/*
 * Packs each call's arguments into a Parcel, sends it over the held binder with a per-method
 * transaction code, and returns the int read from the reply. All four methods follow one sequence:
 * obtain two parcels, write the token and the arguments in a fixed order, transact, rethrow any
 * remote exception, read the int, then recycle.
 */
package com.d.b.a.a.dlc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class DlcServiceProxy implements DlcService {

	/**
	 * Binder to the service process; every call goes through it, and asBinder returns it
	 * unchanged.
	 */
	private IBinder remote;

	DlcServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return this.remote;
	}

	@Override
	public final int sendLog(String pn, String aid,long ts, String did, String uid, String c, String a, String l) throws RemoteException {

		// Both parcels come from the shared pool and are recycled in the finally block, so they go
		// back even when transact or readException throws.
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.sec.spp.push.dlc.api.IDlcService");
			_data.writeString(pn);
			_data.writeString(aid);
			_data.writeLong(ts);
			_data.writeString(did);
			_data.writeString(uid);
			_data.writeString(c);
			_data.writeString(a);
			_data.writeString(l);

			// Code 1 selects sendLog on the remote side; flag 0 makes the call synchronous, so it
			// blocks until the reply parcel is filled.
			remote.transact(1, _data, _reply, 0);
			// Rethrows any exception the service wrote into the reply before the int result is
			// read.
			_reply.readException();

			_result = _reply.readInt();

		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public final int sendLogAsync(String pn, String aid, long ts, String did, String uid, String c, String a, String l) throws RemoteException {

		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.sec.spp.push.dlc.api.IDlcService");
			_data.writeString(pn);
			_data.writeString(aid);
			_data.writeLong(ts);
			_data.writeString(did);
			_data.writeString(uid);
			_data.writeString(c);
			_data.writeString(a);
			_data.writeString(l);

			// Also uses flag 0, so this call waits for the reply just as sendLog does, despite its
			// name.
			remote.transact(2, _data, _reply, 0);
			_reply.readException();

			_result = _reply.readInt();

		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public final int sendLogWithCounters(String pn, String aid, long ts, String did, String uid, String c, String a, String l, int nex, long val1, long val2, long val3, long val4, long val5) throws RemoteException {

		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.sec.spp.push.dlc.api.IDlcService");
			_data.writeString(pn);
			_data.writeString(aid);
			_data.writeLong(ts);
			_data.writeString(did);
			_data.writeString(uid);
			_data.writeString(c);
			_data.writeString(a);
			_data.writeString(l);
			// Argument order must match what the receiver reads: nex sits between the strings and
			// the five longs.
			_data.writeInt(nex);
			_data.writeLong(val1);
			_data.writeLong(val2);
			_data.writeLong(val3);
			_data.writeLong(val4);
			_data.writeLong(val5);

			remote.transact(3, _data, _reply, 0);
			_reply.readException();

			_result = _reply.readInt();

		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public final int sendLogWithExtra(String pn, String aid,long ts, String did, String uid, String c, String a, String l, String fo, long val1, long val2, long val3, long val4, long val5) throws RemoteException {

		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.sec.spp.push.dlc.api.IDlcService");
			_data.writeString(pn);
			_data.writeString(aid);
			_data.writeLong(ts);
			_data.writeString(did);
			_data.writeString(uid);
			_data.writeString(c);
			_data.writeString(a);
			_data.writeString(l);
			// Code 4 carries fo as a string in the slot where code 3 carries the int nex.
			_data.writeString(fo);
			_data.writeLong(val1);
			_data.writeLong(val2);
			_data.writeLong(val3);
			_data.writeLong(val4);
			_data.writeLong(val5);

			remote.transact(4, _data, _reply, 0);
			_reply.readException();

			_result = _reply.readInt();

		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}
}
