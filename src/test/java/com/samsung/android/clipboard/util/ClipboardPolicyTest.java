/*
 * Checks that ClipboardPolicy and KnoxClipboardPolicy give the same answer when the restriction
 * provider returns "false", "true" or no row, and when no provider is registered at all.
 * RestrictionProvider answers every query with a one-column cursor that holds the static answer.
 */
package com.samsung.android.clipboard.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.samsung.android.compat.misc.KnoxClipboardPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The restriction policy that the paste dialog checks first: old devices ask ClipboardPolicy,
 * new ones KnoxClipboardPolicy, both through the Knox restriction provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardPolicyTest {

    /** The Knox restriction provider; answer null gives a cursor with no row. */
    public static class RestrictionProvider extends ContentProvider {
        /**
         * Static so the test can change the reply between calls without rebuilding the provider.
         * It is not reset between tests, and null means an empty cursor.
         */
        static String answer;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The single column is named by the selection string, so the cursor has a column under
            // whatever name the caller passes as its selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{selection});
            if (answer != null) {
                cursor.addRow(new Object[]{answer});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void clipboardIsRefusedOnlyWhenThePolicySaysFalse() {
        // Registers the provider at the authority whose answers the policy classes act on here.
        Robolectric.setupContentProvider(RestrictionProvider.class, "com.sec.knox.provider");
        RestrictionProvider.answer = "false";
        assertFalse(ClipboardPolicy.isClipboardAllowed(context));
        assertFalse(KnoxClipboardPolicy.isClipboardAllowed(context));

        RestrictionProvider.answer = "true";
        assertTrue(ClipboardPolicy.isClipboardAllowed(context));
        assertTrue(KnoxClipboardPolicy.isClipboardAllowed(context));

        // A null answer gives a cursor with no row, and both classes allow in that case, so only
        // the string "false" refuses.
        RestrictionProvider.answer = null;
        assertTrue(ClipboardPolicy.isClipboardAllowed(context));
        assertTrue(KnoxClipboardPolicy.isClipboardAllowed(context));
    }

    @Test
    public void clipboardIsAllowedWithoutAPolicyProvider() {
        // No provider is registered in this test, and both classes still allow the clipboard.
        assertTrue(ClipboardPolicy.isClipboardAllowed(context));
        assertTrue(KnoxClipboardPolicy.isClipboardAllowed(context));
    }
}
