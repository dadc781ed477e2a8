/*
 * Lets the caller supply SQLite database handles for reading and writing.
 */
package com.samsung.analytics.sdk.api;

import android.database.sqlite.SQLiteDatabase;

public abstract interface DatabaseProvider {
	public abstract SQLiteDatabase getReadableDatabase();

	public abstract SQLiteDatabase getWritableDatabase();
}
