/*
 * Builds and shows the note screen's alert dialogs, chosen by an integer id, and records which one
 * is showing. showDialog first builds a fresh dialog for most ids, wiring its buttons to small
 * listener classes that receive this manager. A second switch then shows the dialog and stores it
 * in currentDialog. The manager is itself the listener for many cancel, neutral and single-OK
 * buttons, which log an analytics event and dismiss. Dialog fields stay set after use, and onClick
 * reads them to pick the event, while listeners share the name field, page field and toast held
 * here.
 */
package lanrelia.control.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.compat.InputMethodCompat;
import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;
import lanrelia.control.core.note.PdfBaseHelper;
import lanrelia.control.ui.note.NoteContext;

/**
 * Abstraction for handling different dialog windows.
 *
 */
public final class NoteDialogManager implements DialogInterface.OnClickListener {
    private final LayoutInflater inflater;

    /**
     * The host activity of the note context; dialogs, toasts, resources, preferences and the
     * keyboard service all come from it.
     */
    public final Context context;

    private AlertDialog shareDialog;

    public AlertDialog saveNoteDialog;

    public AlertDialog closeConfirmDialog;

    public AlertDialog saveFailedDialog;

    public AlertDialog closeWarningDialog;

    public AlertDialog deletePageDialog;

    public AlertDialog deleteNoteDialog;

    public Dialog placeholderDialog;

    public AlertDialog noteInfoDialog;

    public AlertDialog toggleToolsDialog;

    public AlertDialog setAsDialog;

    public Dialog emptyDialog;

    public AlertDialog textViewDialog;

    public AlertDialog saveOnCloseDialog;

    public AlertDialog saveAsDialog;

    public AlertDialog lockedDialog;

    public AlertDialog importDialog;

    public AlertDialog exportDialog;

    public AlertDialog closeQueryDialog;

    public AlertDialog goToPageDialog;

    /**
     * Set by setupSaveNoteFields, so it points at the field of whichever save or save-as dialog
     * was built last.
     */
    public EditText saveNameEditText;

    /**
     * Digit count of the note's page count, set when the go-to-page dialog is built and used as
     * that field's input length limit.
     */
    public int maxNameLength = 0;

    /**
     * Text shown by the text dialog; it is set when the dialog is built and again when it is
     * shown.
     */
    public String textContent = null;

    public EditText gotoPageEditText = null;

    public PdfBaseHelper note;

    public String pendingPath = null;

    public String defaultName = null;

    /**
     * Last dialog shown through showDialog; ids that return early or do nothing leave it
     * unchanged.
     */
    public AlertDialog currentDialog;

    public AlertDialog copyToDeviceDialog;

    public CheckBox toggleToolsCheckBox;

    private TextView textView;

    private AlertDialog readOnlyDialog;

    final NoteActionListener callback;

    /**
     * Always null from the constructor; showDelayed creates its own Handler instead.
     */
    final Handler handler;

    InputMethodManager inputMethodManager;

    Toast pendingToast;

    AlertDialog storageDialog;

    CheckBox setAsCheckBox;

    /**
     * Single toast reused by showToast.
     */
    Toast toast;

    /**
     * Creates the toast lazily on first use, then only swaps its text and shows it again. Repeated
     * calls therefore update one toast rather than creating one per message.
     */
    static void showToast(NoteDialogManager dialogManager, String message) {
        if (dialogManager.toast == null) {
            dialogManager.toast = Toast.makeText(dialogManager.context, null, Toast.LENGTH_SHORT);
        }
        dialogManager.toast.setText(message);
        dialogManager.toast.show();
    }

    /**
     * Every dialog field starts null. onClick reads that nullness to choose an analytics event,
     * and showDialog expects the dialogs for ids 17, 23 and 27 to be assigned elsewhere before
     * those ids are used.
     */
    public NoteDialogManager(NoteContext noteContext, NoteActionListener callback) {
        this.saveNoteDialog = null;
        this.closeConfirmDialog = null;
        this.saveFailedDialog = null;
        this.closeWarningDialog = null;
        this.deletePageDialog = null;
        this.deleteNoteDialog = null;
        this.placeholderDialog = null;
        this.noteInfoDialog = null;
        this.toggleToolsDialog = null;
        this.setAsDialog = null;
        this.emptyDialog = null;
        this.textViewDialog = null;
        this.saveOnCloseDialog = null;
        this.saveAsDialog = null;
        this.lockedDialog = null;
        this.importDialog = null;
        this.exportDialog = null;
        this.readOnlyDialog = null;
        this.goToPageDialog = null;
        this.context = noteContext.getHostActivity();
        this.callback = callback;
        this.handler = null;
        PdfBaseHelper note = noteContext.getNoteDocument();
        // The literal is the value of Context.INPUT_METHOD_SERVICE.
        this.inputMethodManager = (InputMethodManager) this.context.getSystemService("input_method");
        this.note = note;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Configures the name field of a freshly inflated save layout. It turns off the extract UI,
     * passes file-name keyboard hints, and caps names at 50 characters, both through a
     * FileNameLengthFilter and through a maxLength extra given to the keyboard.
     */
    private void setupSaveNoteFields(LinearLayout linearLayout) {
        this.saveNameEditText = (EditText) linearLayout.findViewById(R.id.editTextSaveNoteDocName);
        this.saveNameEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        this.saveNameEditText.setPrivateImeOptions("inputType=PredictionOff;inputType=filename");
        // The message is formatted with 50 so it states the same cap applied below.
        String format = String.format((String) this.context.getText(R.string.string_file_or_folder_name_should_be_no_longer_than_p1ss_characters),
                Integer.valueOf(50));
        EditText editText = this.saveNameEditText;
        // getInputExtras(false) returns null when no bundle exists yet. Passing true creates one,
        // so putInt always has a bundle to write into.
        Bundle inputExtras = editText.getInputExtras(false);
        if (inputExtras == null) {
            inputExtras = editText.getInputExtras(true);
        }

        inputExtras.putInt("maxLength", 50);
        // setFilters replaces any filters the layout declared with this single filter.
        editText.setFilters(new InputFilter.LengthFilter[]{new FileNameLengthFilter(this, 50, format)});
    }

    /**
     * Runs two switches. The first builds a new dialog for the id and assigns its field, replacing
     * any earlier instance. The second shows the dialog and records it in currentDialog. Ids 16,
     * 19, 24, 25, 33 and unknown ids do nothing. For example, showDialog(14) builds the
     * delete-page dialog with Cancel routed to onClick and Delete routed to CloseDialogListenerB,
     * shows it, and makes it currentDialog.
     */
    public final void showDialog(int id) {
        LinearLayout rootView;
        TextView textView;
        ScrollView textRootView;
        View view;

        final int dialogId = id;

        switch (dialogId) {
            case 11:
                // Save-as flow: Cancel goes to onClick and OK goes to FileNameConfirmListener. The
                // watcher is attached after setupSaveNoteFields has set saveNameEditText.
                rootView = (LinearLayout) this.inflater.inflate(R.layout.note_view_save_notedoc, null);
                setupSaveNoteFields(rootView);

                this.saveNoteDialog = new AlertDialog.Builder(this.context)
                        .setTitle(R.string.string_save_as)
                        .setView(rootView)
                        .setCancelable(true)
                        .setNegativeButton(R.string.string_cancel, this)
                        .setPositiveButton(R.string.string_ok, new FileNameConfirmListener(this)).create();

                this.saveNameEditText.addTextChangedListener(new FileNameTextWatcher(this));
                break;
            case 12:
                // Discard goes to DiscardAndFinishListener. Cancel goes to onClick, which logs the
                // discard-check cancel event because this field is now non-null.
                this.closeConfirmDialog = new AlertDialog.Builder(this.context).setMessage(R.string.string_save_your_changes_or_discard_them_q)
                        .setCancelable(true).setNegativeButton(R.string.string_cancel_for_close_query_only, this)
                        .setPositiveButton(R.string.string_discard_for_close_query_only, new DiscardAndFinishListener(this)).create();
                break;
            case 13:
                // The single neutral OK button reaches onClick, which dismisses the dialog.
                this.saveFailedDialog = new AlertDialog.Builder(this.context).setTitle(R.string.string_save)
                        .setMessage(R.string.string_unable_to_save_dot_not_enough_memory).setCancelable(true)
                        .setNeutralButton(R.string.string_ok, this).create();
                break;
            case 14:
                this.deletePageDialog = new AlertDialog.Builder(this.context).setTitle(R.string.string_header_delete_page)
                        .setMessage(R.string.string_this_page_will_be_deleted).setCancelable(true)
                        .setNegativeButton(R.string.string_cancel, this)
                        .setPositiveButton(R.string.string_delete, new CloseDialogListenerB(this)).create();
                break;
            case 15:
                this.deleteNoteDialog = new AlertDialog.Builder(this.context).setTitle(R.string.string_header_delete_page)
                        .setMessage(R.string.string_dialog_delete_note).setCancelable(true)
                        .setNegativeButton(R.string.string_cancel, this)
                        .setPositiveButton(R.string.string_delete, new NoOpDialogCancelListener(this)).create();
                break;
            case 18:
                // The container and the checkbox each get their own click and touch listeners, and
                // ConfirmCheckedListener handles OK.
                rootView = (LinearLayout) this.inflater.inflate(R.layout.note_view_toggle_tools, null);
                LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.note_view_toogle_tools_container);
                this.toggleToolsCheckBox = (CheckBox) rootView.findViewById(R.id.note_view_toggle_tools_checkbox);
                linearLayout.setOnClickListener(new CheckBoxToggleListener(this));
                linearLayout.setOnTouchListener(new CheckBoxTouchListener(this));
                this.toggleToolsCheckBox.setOnTouchListener(new ButtonTouchListener(this));
                this.toggleToolsCheckBox.setOnClickListener(new NoOpViewClickListener(this));
                this.toggleToolsDialog = new AlertDialog.Builder(this.context).setTitle(R.string.string_tips).setView(rootView)
                        .setCancelable(true).setPositiveButton(R.string.string_ok, new ConfirmCheckedListener(this)).create();
                break;
            case 20:
                // The text view is kept in a field so the second switch can refresh it from
                // textContent.
                textRootView = (ScrollView) this.inflater.inflate(R.layout.note_view_text_view, null);
                this.textView = (TextView) textRootView.findViewById(R.id.note_view_text_textview);
                this.textView.setText(this.textContent);
                this.textViewDialog = new AlertDialog.Builder(this.context).setCancelable(true)
                        .setView(textRootView).setPositiveButton(R.string.string_ok, new CloseDialogListener(this)).create();
                break;
            case 21:
                // Logs the discard-check screen before building. Save, Discard and Cancel each get
                // a different listener, with Cancel handled by this manager.
                SaLogger.setScreenLog(this.context.getResources().getString(R.string.screen_Annotation_Dialog_CheckDiscard));
                this.saveOnCloseDialog = new AlertDialog.Builder(this.context)
                        .setMessage(R.string.string_save_your_changes_or_discard_them_q)
                        .setCancelable(true)
                        .setNeutralButton(R.string.string_cancel_for_close_query_only, this)
                        .setNegativeButton(R.string.string_discard_for_close_query_only, new SaveDiscardDiscardListener(this))
                        .setPositiveButton(R.string.string_save_for_close_query_only, new SaveDiscardSaveListener(this)).create();
                break;
            case 22:
                // Same layout and name setup as the save-as dialog, but with its own button
                // listeners and a DialogFileNameWatcher.
                rootView = (LinearLayout) this.inflater.inflate(R.layout.note_view_save_notedoc, null);
                setupSaveNoteFields(rootView);
                this.saveAsDialog = new AlertDialog.Builder(this.context).setTitle(R.string.string_save).setView(rootView)
                        .setCancelable(true).setNegativeButton(R.string.string_cancel, new NoOpDialogListenerB(this))
                        .setPositiveButton(R.string.string_save, new SaveFileNameListener(this)).create();
                this.saveNameEditText.addTextChangedListener(new DialogFileNameWatcher(this));
                break;
            case 26:
                // Clears the note_snb_download preference as soon as the import dialog is
                // requested, before the user answers. apply writes it asynchronously.
                this.context.getSharedPreferences("note_activity_preference", Context.MODE_PRIVATE).edit()
                        .putBoolean("note_snb_download", false).apply();
                this.importDialog = new AlertDialog.Builder(this.context).setTitle(R.string.string_import_files_abb)
                        .setMessage(R.string.string_tap_ok_to_manually_import_files_desc).setCancelable(true).setNegativeButton(R.string.string_cancel, this)
                        .setPositiveButton(R.string.string_ok, new NoOpCancelListener(this)).create();
                break;
            case 28:
                // Tapping the label goes to ToggleCheckBoxListener, separately from the checkbox's
                // own click listener.
                rootView = (LinearLayout) this.inflater.inflate(R.layout.note_view_set_as_toggle_tools, null);
                this.setAsCheckBox = (CheckBox) rootView.findViewById(R.id.note_view_set_as_toggle_tools_checkbox);
                textView = (TextView) rootView.findViewById(R.id.note_view_set_as_toggle_tools_textview);
                this.setAsCheckBox.setOnClickListener(new NoOpViewClickListenerB(this));
                textView.setOnClickListener(new ToggleCheckBoxListener(this));
                this.setAsDialog = new AlertDialog.Builder(this.context).setTitle(R.string.string_set_as).setView(rootView).setMessage(R.string.string_private_mode_set_as)
                        .setCancelable(true).setNegativeButton(R.string.string_cancel, new SetAsCancelListener(this)).
                        setPositiveButton(R.string.string_ok, new ConfirmSaveListener(this)).create();
                break;
            case 29:
                SaLogger.setScreenLog(this.context.getResources().getString(R.string.screen_Annotation_Dialog_CheckDiscard));
                // Same message and buttons as the save-on-close dialog, stored in closeQueryDialog
                // with its own discard and save listeners.
                this.closeQueryDialog = new AlertDialog.Builder(this.context)
                        .setMessage(R.string.string_save_your_changes_or_discard_them_q)
                        .setCancelable(true)
                        .setNeutralButton(R.string.string_cancel_for_close_query_only, this)
                        .setNegativeButton(R.string.string_discard_for_close_query_only, new DiscardDialogListener(this))
                        .setPositiveButton(R.string.string_save_for_close_query_only, new SaveDialogOkListener(this)).create();
                break;
            case 30:
                // Share goes to NoOpDialogListener and Cancel goes to onClick.
                this.shareDialog = new AlertDialog.Builder(this.context).setTitle(R.string.string_share)
                        .setMessage(R.string.string_locked_notes_can_only_be_shared_as_snote_files).setCancelable(true)
                        .setNegativeButton(R.string.string_cancel, this).setPositiveButton(R.string.string_share, new NoOpDialogListener(this)).create();
                break;
            case 31:
                this.closeWarningDialog = new AlertDialog.Builder(this.context).setTitle(R.string.app_name)
                        .setMessage(R.string.string_make_sure_you_save_your_note_before_closing_the_s_note_popup_window).setCancelable(true)
                        .setNeutralButton(R.string.string_ok, this).create();
                break;
            case 32:
                // The only button is negative, so it reaches onClick, which logs the read-only OK
                // event when no close dialog field is set.
                this.readOnlyDialog = new AlertDialog.Builder(this.context).setTitle(R.string.string_unable_to_edit_file)
                        .setMessage(R.string.string_unable_to_edit_this_file_desc).setCancelable(true)
                        .setNegativeButton(R.string.string_ok, this).create();
                SaLogger.setScreenLog(this.context.getResources().getString(R.string.screen_Annotation_Dialog_ReadOnly));
                break;
            case 34:
                SaLogger.setScreenLog(this.context.getResources().getString(R.string.screen_Annotation_Dialog_CopytoDevice));
                this.copyToDeviceDialog = new AlertDialog.Builder(this.context).setTitle(R.string.string_unable_to_edit_file)
                        .setMessage(R.string.string_to_edit_this_file_desc).setCancelable(true).setNegativeButton(R.string.string_cancel, this)
                        .setPositiveButton(R.string.string_copy, new CopyToDeviceListener(this)).create();
                break;
            case 35:
                // Only an OK button, handled by DismissUploadListener; the dialog is still
                // cancelable with back.
                this.storageDialog = new AlertDialog.Builder(this.context).setTitle(R.string.string_not_enough_storage)
                        .setMessage(R.string.string_delete_some_files_and_try_again).setCancelable(true)
                        .setPositiveButton(R.string.string_ok, new DismissUploadListener(this)).create();
                break;
            case 36:
                SaLogger.setScreenLog(this.context.getResources().getString(R.string.screen_Annotation_Dialog_GoToPage));
                view = LayoutInflater.from(this.context).inflate(R.layout.layout_goto_page, null, false);
                this.gotoPageEditText = (EditText) view.findViewById(R.id.edittext);
                // For example, a 120-page note gives 3, so AlphanumericLengthFilter allows at most
                // three characters.
                this.maxNameLength = String.valueOf(this.note.getPageCount()).length();
                // Move has no click listener when built; GoToPageShowListener is attached and runs
                // once the dialog is shown.
                this.goToPageDialog = new AlertDialog.Builder(this.context).setTitle(R.string.string_dialog_go_to_page).setView(view)
                        .setNegativeButton(R.string.string_cancel, this).setPositiveButton(R.string.string_move, null)
                        .create();
                // Asks for the soft keyboard to be visible when the dialog window opens.
                this.goToPageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                this.goToPageDialog.setOnShowListener(new GoToPageShowListener(this));
                this.gotoPageEditText.setPrivateImeOptions("inputType=YearDateTime_edittext");
                this.gotoPageEditText.setFilters(new InputFilter[]{new AlphanumericLengthFilter(this, maxNameLength)});
                // IME_FLAG_NO_FULLSCREEN asks the keyboard not to switch to its fullscreen editing
                // mode.
                this.gotoPageEditText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
                this.gotoPageEditText.addTextChangedListener(new PageNumberWatcher(this));
                break;
            default:
                break;
        }

        switch (dialogId) {
            case 11:
                this.saveNoteDialog.show();
                this.currentDialog = this.saveNoteDialog;
                break;
            case 12:
                this.closeConfirmDialog.show();
                this.currentDialog = this.closeConfirmDialog;
                break;
            case 13:
                this.saveFailedDialog.show();
                this.currentDialog = this.saveFailedDialog;
                break;
            case 14:
                this.deletePageDialog.show();
                this.currentDialog = this.deletePageDialog;
                break;
            case 15:
                this.deleteNoteDialog.show();
                this.currentDialog = this.deleteNoteDialog;
                break;
            case 16:
            case 19:
            case 24:
            case 25:
            case 33:
            default:
                break;
            case 17:
                this.noteInfoDialog.show();
                this.currentDialog = this.noteInfoDialog;
                break;
            case 18:
                this.toggleToolsDialog.show();
                this.currentDialog = this.toggleToolsDialog;
                break;
            case 20:
                // Both textContent and the text view must be non-null for the refresh. If
                // textViewDialog is null, the method returns without changing currentDialog.
                if (!(this.textContent == null || this.textView == null)) {
                    this.textView.setText(this.textContent);
                }

                if (this.textViewDialog != null) {
                    this.textViewDialog.show();
                    this.currentDialog = this.textViewDialog;
                } else {
                    return;
                }
                break;
            case 21:
                this.saveOnCloseDialog.show();
                this.currentDialog = this.saveOnCloseDialog;
                break;
            case 22:
                this.saveAsDialog.show();
                this.currentDialog = this.saveAsDialog;
                break;
            case 23:
                // When handleMaxPages returns true, the locked dialog is not shown and
                // currentDialog keeps its old value.
                if (!this.note.handleMaxPages()) {
                    this.lockedDialog.show();
                    this.currentDialog = this.lockedDialog;
                    break;
                } else {
                    return;
                }
            case 26:
                this.importDialog.show();
                this.currentDialog = this.importDialog;
                break;
            case 27:
                this.exportDialog.show();
                this.currentDialog = this.exportDialog;
                break;
            case 28:
                this.setAsDialog.show();
                this.currentDialog = this.setAsDialog;
                break;
            case 29:
                this.closeQueryDialog.show();
                this.currentDialog = this.closeQueryDialog;
                break;
            case 30:
                this.shareDialog.show();
                this.currentDialog = this.shareDialog;
                break;
            case 31:
                this.closeWarningDialog.show();
                this.currentDialog = this.closeWarningDialog;
                break;
            case 32:
                this.readOnlyDialog.show();
                this.currentDialog = this.readOnlyDialog;
                break;
            case 34:
                this.copyToDeviceDialog.show();
                this.currentDialog = this.copyToDeviceDialog;
                break;
            case 35:
                this.storageDialog.show();
                this.currentDialog = this.storageDialog;
                break;
            case 36:
                this.goToPageDialog.show();
                this.currentDialog = this.goToPageDialog;
                break;
        }
    }

    /**
     * Only neutral and negative presses act. Any other value, including positive presses, is
     * ignored.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
            case DialogInterface.BUTTON_NEGATIVE:
                // The event is chosen from which dialog fields are non-null, not from
                // dialogInterface. Any built close or discard dialog takes priority, then
                // read-only, copy-to-device and go-to-page in that order; if none is set, nothing
                // is logged.
                if (this.closeConfirmDialog == null && this.closeQueryDialog == null && this.saveOnCloseDialog == null) {
                    if (this.readOnlyDialog != null) {
                        SaLogger.setEventLog(this.context.getResources().getString(R.string.screen_Annotation_Dialog_ReadOnly),
                                this.context.getResources().getString(R.string.event_Annotation_Dialogs_ReadOnly_OK));
                    } else if (this.copyToDeviceDialog != null) {
                        SaLogger.setEventLog(this.context.getResources().getString(R.string.screen_Annotation_Dialog_CopytoDevice),
                                this.context.getResources().getString(R.string.event_Annotation_Dialogs_CopytoDevice_Cancel));
                    } else if (this.goToPageDialog != null) {
                        SaLogger.setEventLog(this.context.getResources().getString(R.string.screen_Annotation_Dialog_GoToPage),
                                this.context.getResources().getString(R.string.event_Annotation_Dialogs_GoToPage_Cancel));
                    }
                } else {
                    SaLogger.setEventLog(this.context.getResources().getString(R.string.screen_Annotation_Dialog_CheckDiscard),
                            this.context.getResources().getString(R.string.event_Annotation_Dialogs_CheckDiscard_Cancel));
                }

                // Dismissal happens on every neutral or negative press, whether or not an event
                // was logged; the fall into default only breaks.
                dialogInterface.dismiss();
            default:
                break;
        }
    }

    /**
     * When no accessory keyboard is shown, this posts ShowKeyboardRunnable for the view after 300
     * ms. It uses a new Handler bound to the calling thread's looper, so the caller must be on a
     * looper thread such as the UI thread.
     */
    public final void showDelayed(View view) {
        if (!InputMethodCompat.isAccessoryKeyboardShown(this.context)) {
            new Handler().postDelayed(new ShowKeyboardRunnable(this, view), 300);
        }
    }
}
