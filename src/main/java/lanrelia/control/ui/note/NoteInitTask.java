/*
 * Runs note initialization off the UI thread behind a non-cancelable loading dialog. onPreExecute
 * shows the dialog, doInBackground runs preInitialize, and onPostExecute dismisses the dialog and
 * runs postInitialize when preInitialize succeeded. A back key on the dialog, recorded through
 * BackKeyListener, or a back press reported by the host skips the remaining work. Any outcome
 * other than a successful postInitialize ends in handleInitError; the orientation is then unlocked
 * and the host reference dropped.
 */
package lanrelia.control.ui.note;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.Gravity;

import com.samsung.android.spdfnote.R;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;
import lanrelia.control.core.common.LastErrorHolder;

final class NoteInitTask extends AsyncTask
{
    private NoteContext host;
    private ProgressDialog progressDialog;
    boolean initialized;
    /**
     * Set by BackKeyListener from the dialog and checked before both initialization stages.
     */
    boolean backPressed;

    @Override
    protected final Object doInBackground ( Object[] params )
    {
        boolean result = false;
        Thread currentThread = Thread.currentThread ( );
        currentThread.setName ( "NoteInitTask - " + currentThread.getName ( ) );
        if ( backPressed || host.isBackPressed ( ) )
            Logger.logInfo ( "NoteInitTask", "doInBackground - backPressed" );
        else
            result = host.preInitialize ( );
        return Boolean.valueOf ( result );
    }

    @Override
    protected final void onPostExecute ( Object result )
    {
        boolean viewing = false;
        // The value from doInBackground, true when preInitialize succeeded.
        boolean editing = ( ( Boolean ) result ).booleanValue ( );
        Activity hostActivity = host.getHostActivity ( );
        try
        {
            showProgress ( false );
            if ( backPressed || host.isBackPressed ( ) )
            {
                Logger.logInfo ( "NoteInitTask", "onPostExecute - backPressed" );
                // A back press records last error -10 and skips postInitialize, leaving viewing
                // false.
                LastErrorHolder.setLastError ( -10, null );
            }
            else
            {
                int startTimer = Logger.startTimer ( -1 );
                if ( editing && host.postInitialize ( ) )
                    viewing = true;
                Logger.logElapsedTime ( startTimer, "NoteInitTask", "[PERFORMANCE] postInitialize", new Object[ 0 ] );
            }
        }
        catch ( Exception e )
        {
            // An exception ends the method, but the finally block still runs with viewing false,
            // so the error handler is called.
            return;
        }
        finally
        {
            // Reached on a back press, a failed pre- or postInitialize, or an exception;
            // initialized marks that this path ran.
            if ( !viewing )
            {
                initialized = true;
                host.handleInitError ( );
            }
            Common.unlockOrientation ( hostActivity );
            // host is released here; AsyncTask calls either onPostExecute or onCancelled, not
            // both.
            host = null;
        }
    }

    @Override
    protected final void onPreExecute ( )
    {
        showProgress ( true );
    }

    @Override
    protected final void onCancelled ( )
    {
        showProgress ( false );
        Common.unlockOrientation ( host.getHostActivity ( ) );
    }

    NoteInitTask ( NoteContext noteContext )
    {
        host = noteContext;
        initialized = false;
        backPressed = false;
    }

    private void showProgress ( boolean show )
    {
        if ( show )
        {
            if ( progressDialog == null )
            {
                progressDialog = new ProgressDialog ( host.getHostActivity ( ) );
                progressDialog.setMessage ( host.getHostActivity ( ).getResources ( ).getString ( R.string.string_loading_dot_dot_dot ) );
                // Non-cancelable, so the back key does not dismiss the dialog; the key listener
                // only records the press.
                progressDialog.setCancelable ( false );
                progressDialog.getWindow ( ).setGravity ( Gravity.CENTER );
                progressDialog.setOnKeyListener ( new BackKeyListener ( this ) );
            }
            progressDialog.show ( );
        }
        else
        {
            if ( progressDialog != null && progressDialog.isShowing ( ) )
                progressDialog.dismiss ( );
            // Cleared after dismissal, so the next show builds a fresh dialog.
            progressDialog = null;
        }
    }
}
