/*
 * Handles the note screen's broadcasts for the NoteBroadcastManager that owns it. Finish requests
 * either save or finish the activity, a locale change clears the recovery flag, and input-mode
 * changes are posted to the main thread. Unmounting the storage that holds the note finishes the
 * activity, and a debug action dumps the view tree. Nothing happens until the manager has a note
 * view, and actions that fromAction does not know are dropped. The input-mode and unmount cases
 * post runnables to the note view's main handler rather than acting inside onReceive.
 */
package lanrelia.control.ui.note;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sdk.pen.engine.SpenControl;
import com.samsung.android.sdk.pen.engine.SpenControlBase;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.Common;
import lanrelia.a.resources.DebugUtils;
import lanrelia.control.MainApp;
import lanrelia.control.core.clipboard.ObjectManager;
import lanrelia.control.core.note.NoteSaveMode;
import lanrelia.control.core.note.PdfBaseHelper;

final class NoteActionReceiver extends BroadcastReceiver
{
    final NoteBroadcastManager receiverOwner;

    NoteActionReceiver ( NoteBroadcastManager manager )
    {
        receiverOwner = manager;
    }

    @Override
    public final void onReceive ( Context context, Intent intent )
    {
        // Always false; an unmount event takes this value as its mounted flag.
        boolean defaultMounted = false;
        PdfBaseHelper pdfHelper;
        if ( receiverOwner.noteView != null )
        {
            String action = intent.getAction ( );
            Logger.logInfo ( "NoteBroadcastReceiver", "onReceiver " + action );
            NoteAction noteAction = NoteAction.fromAction ( action );
            if ( noteAction != null )
            {
                switch ( noteAction )
                {
                    case ACTION_FINISH:
                    case ACTION_FINISH_FROM_OTHER_APP:
                        // Finish requests act only when a document exists and the host activity is
                        // not already finishing.
                        if ( receiverOwner.noteView != null )
                        {
                            pdfHelper = receiverOwner.noteView.getNoteDocument ( );
                            if ( pdfHelper != null )
                            {
                                Activity activity = receiverOwner.noteView.getHostActivity ( );
                                if ( activity != null && !activity.isFinishing ( ) )
                                {
                                    ObjectManager objectManager = receiverOwner.noteView.getObjectManager ( );
                                    if ( objectManager != null )
                                    {
                                        SpenControl control = objectManager.document.getControl ( );
                                        // The instanceof test passes for any non-null control, so
                                        // closeControl runs only when the document returned one.
                                        if ( control instanceof SpenControl )
                                            objectManager.document.closeControl ( );
                                    }
                                    NoteActionBar actionBar = receiverOwner.noteView.getNoteActionBar ( );
                                    if ( actionBar != null )
                                    {
                                        NoteSaveMode saveMode;
                                        // A plain finish with a changed note saves with the
                                        // finish-receiver exit mode and does not call finish here.
                                        if ( pdfHelper.isNoteChanged ( ) && noteAction == NoteAction.ACTION_FINISH )
                                        {
                                            saveMode = NoteSaveMode.SAVE_EXIT_MODE_ON_FINISH_RECEIVER;
                                            actionBar.saveNote ( saveMode );
                                        }
                                        else if ( noteAction == NoteAction.ACTION_FINISH_FROM_OTHER_APP )
                                        {
                                            // From another app, the activity finishes here only
                                            // when handleFinishIntent returns true, that is when
                                            // no PDF path was given or the save call threw.
                                            if ( receiverOwner.handleFinishIntent ( intent, true ) )
                                                activity.finish ( );
                                        }
                                        else
                                        {
                                            // A plain finish with an unchanged note relays the
                                            // intent without saving, ignores the result and always
                                            // finishes.
                                            receiverOwner.handleFinishIntent ( intent, false );
                                            activity.finish ( );
                                        }
                                    }
                                }
                                else
                                {
                                    Logger.logInfo ( "NoteBroadcastReceiver", "performForSavingAndFinishing is already finishing()" );
                                }
                            }
                        }
                        break;
                    case ACTION_LOCALE_CHANGED:
                        if ( receiverOwner.noteView != null )
                        {
                            pdfHelper = receiverOwner.noteView.getNoteDocument ( );
                            // needsRecovery is cleared only when the document has unsaved data or
                            // was recovered; otherwise the flag is left unchanged.
                            if ( pdfHelper != null && ( pdfHelper.hasUnsavedData ( ) || pdfHelper.isNoteRecovered ( ) ) )
                                pdfHelper.needsRecovery = false;
                        }
                        break;
                    case ACTION_INPUT_MODE_CHANGED:
                        // The intent travels with the runnable, which reads its visibility extra
                        // later on the main thread.
                        receiverOwner.noteView.getMainHandler ( ).post ( new InputModeChangedRunnable ( this, intent ) );
                        break;
                    case ACTION_MEDIA_MOUNTED:
                    case ACTION_MEDIA_UNMOUNTED:
                        boolean mounted;
                        // Mounted and unmounted events share one branch; only the mounted flag
                        // differs.
                        if ( noteAction == NoteAction.ACTION_MEDIA_MOUNTED )
                            mounted = true;
                        else
                            mounted = defaultMounted;
                        String cachedId = Common.fetchCachedId ( MainApp.getAppContext ( ) );
                        String dataString = intent.getDataString ( );
                        boolean matches;
                        // Data string starts with "file://"
                        if ( dataString == null || dataString.substring ( 7 ).equals ( cachedId ) )
                            matches = true;
                        else
                            matches = false;
                        if ( matches && receiverOwner.noteView != null )
                        {
                            PdfBaseHelper helper = receiverOwner.noteView.getNoteDocument ( );
                            // A mount event stops here. An unmount with a document posts the
                            // finish only when matchesVendorId accepts the note's file path.
                            if ( !mounted && helper != null )
                            {
                                String filePath = helper.getNoteFilePath ( );
                                if ( Common.matchesVendorId ( MainApp.getAppContext ( ), filePath ) )
                                    receiverOwner.noteView.getMainHandler ( ).post ( new FinishActivityRunnable ( receiverOwner ) );
                            }
                        }
                        break;
                    case ACTION_DEBUG:
                        // dumpCount is incremented after use, so each dump writes a new file, e.g.
                        // NoteViewDump_0.txt and then NoteViewDump_1.txt under external storage.
                        if ( receiverOwner.noteView != null )
                            DebugUtils.dumpViewHierarchy ( String.format ( NoteBroadcastManager.dumpPathFormat, Integer.valueOf ( receiverOwner.dumpCount++ ) ), receiverOwner.noteView.getContentView ( ) );
                        break;
                    // ACTION_FINISH_PASSWORD, which this receiver is registered for, lands here
                    // and is ignored; LockedPdfReceiver is the class that acts on it.
                    default:
                        break;
                }
            }
        }
    }
}
