/*
 * Handles the pen SDK's control callbacks for the note screen. It builds the floating action menu
 * for either selected text or one selected object and carries out the chosen item against the page
 * document, the clipboard host and the control. It also swaps a focused text box for the canvas
 * text layout and stores changed text settings. It reads and writes NoteActionBar fields such as
 * objectManager, dialogHost, inputMethodManager, textSettingInfo and alertDialog. Soft-keyboard
 * requests are deferred through SoftInputToggler.
 */
package lanrelia.control.ui.note;

import com.samsung.android.compat.PlatformFacade;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectShape;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engine.SpenControl;
import com.samsung.android.sdk.pen.engine.SpenControlListener;
import com.samsung.android.spdfnote.R;

import java.util.ArrayList;
import java.util.Iterator;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.PackageUtils;
import lanrelia.control.core.note.canvas.SettingViewInfoManager;
import lanrelia.control.core.note.canvas.SettingsOverlay;

final class ControlListener implements SpenControlListener {
    final NoteActionBar owner;

    ControlListener(NoteActionBar noteActionBar) {
        this.owner = noteActionBar;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu) {
        // Only caches the input method manager on the owner; SoftInputToggler reads that field
        // when it shows or hides the keyboard.
        this.owner.inputMethodManager = (InputMethodManager) this.owner.getActivity().getSystemService("input_method");
    }

    @Override
    public final boolean onPreCreateActionMode() {
        return false;
    }

    @Override
    public final boolean onCreateActionMode(Object mode, Menu menu) {
        this.owner.inputMethodManager = (InputMethodManager) this.owner.getActivity().getSystemService("input_method");
        // With no control or no selected text the menu targets page objects; otherwise it targets
        // the control's text. Each item's order equals its id, and onActionItemClicked dispatches
        // on the same ids.
        if (this.owner.objectManager == null || this.owner.objectManager.getSpenControl() == null || this.owner.objectManager.getSpenControl().getSelectedText() == null) {
            SpenPageDoc pageDoc = this.owner.note.getPageDoc();
            // Exactly one selected object gets delete, cut, copy, send to back and bring to front;
            // with none selected, paste appears only when the dialog host's object manager reports
            // prepare() true; two or more selected objects get an empty menu.
            if (pageDoc.getSelectedObject().size() == 1) {
                menu.add(0, 10, 10, R.string.string_delete).setEnabled(true).setIcon(android.R.drawable.ic_menu_add);
                menu.add(0, 34, 34, R.string.string_cut).setEnabled(true).setIcon(android.R.drawable.ic_menu_add);
                menu.add(0, 35, 35, R.string.string_copy).setEnabled(true).setIcon(android.R.drawable.ic_menu_add);
                menu.add(0, 30, 30, R.string.string_send_to_back).setEnabled(true).setIcon(android.R.drawable.ic_menu_add);
                menu.add(0, 33, 33, R.string.string_bring_to_front).setEnabled(true).setIcon(android.R.drawable.ic_menu_add);
            } else if (this.owner.dialogHost != null && this.owner.dialogHost.objectManager.prepare() && pageDoc.getSelectedObject().size() == 0) {
                menu.add(0, 36, 36, R.string.string_paste).setEnabled(true).setIcon(android.R.drawable.ic_menu_add);
            }
        } else {
            // Cut, copy, dictionary and share need a non-empty selection; select all and clipboard
            // are always offered, and paste only when the clipboard holds text.
            if (this.owner.objectManager.getSpenControl().getSelectedText().length() > 0) {
                menu.add(0, 1, 1, R.string.string_cut).setEnabled(true).setIcon(android.R.drawable.ic_menu_add);
                menu.add(0, 2, 2, R.string.string_copy).setEnabled(true).setIcon(android.R.drawable.ic_menu_add);
                menu.add(0, 6, 6, R.string.string_dictionary).setEnabled(true).setIcon(android.R.drawable.ic_menu_add);
                menu.add(0, 5, 5, R.string.string_share).setEnabled(true).setIcon(android.R.drawable.ic_menu_add);
            }
            menu.add(0, 0, 0, R.string.string_select_all).setEnabled(true).setIcon(android.R.drawable.ic_menu_add);
            menu.add(0, 4, 4, R.string.string_clipboard).setEnabled(true).setIcon(android.R.drawable.ic_menu_add);
            if (this.owner.dialogHost.getClipboardText() != null) {
                menu.add(0, 3, 3, R.string.string_paste).setEnabled(true).setIcon(android.R.drawable.ic_menu_add);
            }
        }
        // Returns true even when no item was added.
        return true;
    }

    @Override
    public final boolean onActionItemClicked(Object mode, MenuItem menuItem) {
        SpenControl spenControl = this.owner.objectManager.getSpenControl();
        this.owner.inputMethodManager = (InputMethodManager) this.owner.getActivity().getSystemService("input_method");
        SpenPageDoc pageDoc = this.owner.note.getPageDoc();
        ArrayList<SpenObjectBase> selectedObject = pageDoc.getSelectedObject();
        // The first selected object is the one reordered by send to back and bring to front; it is
        // null when nothing is selected.
        SpenObjectBase spenObjectBase = selectedObject.size() > 0 ? selectedObject.get(0) : null;
        // Without a control the call returns before any item runs, object items included, and
        // still reports the click as handled.
        if (spenControl == null) {
            return true;
        }
        String selectedText = spenControl.getSelectedText();
        switch (menuItem.getItemId()) {
            case 0:
                spenControl.selectAllText();
                break;
            case 1:
                // Cut copies the selected text to the clipboard and then removes it; copy instead
                // ends the action mode and keeps the text.
                this.owner.dialogHost.copyToClipboard(selectedText);
                spenControl.removeText();
                break;
            case 2:
                this.owner.dialogHost.copyToClipboard(selectedText);
                spenControl.stopActionMode();
                break;
            case 3:
                spenControl.appendText(this.owner.dialogHost.getClipboardText());
                break;
            case 4:
                this.owner.dialogHost.showInsertDialog(PlatformFacade.formatText);
                break;
            case 5:
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", selectedText);
                intent.putExtra("theme", 2);
                String chooserTitle = this.owner.getActivity().getResources().getString(R.string.string_share_via);
                this.owner.getActivity().startActivity(Intent.createChooser(intent, chooserTitle));
                break;
            case 6:
                // From API 26 the selection goes out as a read-only PROCESS_TEXT intent, pinned to
                // the checked package when PackageUtils reports it installed and otherwise left
                // unpinned; a missing handler is only logged. Older releases broadcast a search
                // intent with the text as keyword, also delivered to stopped packages.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String packageName = PackageUtils.isPackageInstalled(this.owner.getActivity(), "com.sec.android.app.dictionary.SEARCH") ? "com.sec.android.app.dictionary.SEARCH" : null;
                    Intent processTextIntent = new Intent();
                    try {
                        this.owner.getActivity().startActivity(processTextIntent.setAction("android.intent.action.PROCESS_TEXT").setType("text/plain").putExtra("android.intent.extra.PROCESS_TEXT_READONLY", true).setPackage(packageName).putExtra("android.intent.extra.PROCESS_TEXT", selectedText));
                        break;
                    } catch (ActivityNotFoundException e) {
                        Logger.logError(this, "onSelected(), no dictionary package found");
                        break;
                    }
                }
                Intent searchIntent = new Intent("com.sec.android.app.dictionary.SEARCH");
                searchIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                searchIntent.putExtra("keyword", selectedText);
                searchIntent.putExtra("force", "true");
                this.owner.getActivity().sendBroadcast(searchIntent);
                break;
            case 10:
                // Delete removes every selected object, closes the selection control and redraws.
                Iterator<SpenObjectBase> it = selectedObject.iterator();
                while (it.hasNext()) {
                    pageDoc.removeObject(it.next());
                }
                this.owner.surfaceView.closeControl();
                this.owner.surfaceView.update();
                break;
            case 30:
                // Moves the object by minus its index so it lands at index 0: an object at index 3
                // moves by -3.
                pageDoc.moveObjectIndex(spenObjectBase, -pageDoc.getObjectIndex(spenObjectBase), true);
                this.owner.surfaceView.update();
                break;
            case 33:
                // Moves by count - 1 - index to land at the last index: with 5 objects and the
                // object at index 1, the step is 5 - 1 - 1 = 3, ending at index 4.
                pageDoc.moveObjectIndex(spenObjectBase, (pageDoc.getObjectCount(true) - 1) - pageDoc.getObjectIndex(spenObjectBase), true);
                this.owner.surfaceView.update();
                break;
            case 34:
                // Cut copies each selected object into the dialog host's object manager before
                // removing it from the page; copy, the next case, keeps the objects.
                Iterator<SpenObjectBase> cutIterator = selectedObject.iterator();
                while (cutIterator.hasNext()) {
                    SpenObjectBase cutObject = cutIterator.next();
                    this.owner.dialogHost.objectManager.copy(cutObject);
                    pageDoc.removeObject(cutObject);
                }
                this.owner.surfaceView.closeControl();
                this.owner.surfaceView.update();
                break;
            case 35:
                Iterator<SpenObjectBase> copyIterator = selectedObject.iterator();
                while (copyIterator.hasNext()) {
                    this.owner.dialogHost.objectManager.copy(copyIterator.next());
                }
                this.owner.surfaceView.closeControl();
                this.owner.surfaceView.update();
                break;
            case 36:
                this.owner.dialogHost.objectManager.pasteObjects();
                this.owner.surfaceView.update();
                break;
        }
        return true;
    }

    @Override
    public final boolean onShowSoftInput(boolean show) {
        // The keyboard change is deferred 50 ms on a Handler bound to the calling thread's looper;
        // the request always reports handled.
        new Handler().postDelayed(new SoftInputToggler(this, show), 50);
        return true;
    }

    @Override
    public final boolean onShowClipboard(boolean show) {
        return false;
    }

    /**
     * Always returns true, so these keys are consumed even without a control.
     */
    @Override
    public final boolean onKeyShortcut(int keyCode, KeyEvent keyEvent) {
        if (!(this.owner.objectManager == null || this.owner.objectManager.getSpenControl() == null)) {
            SpenControl spenControl = this.owner.objectManager.getSpenControl();
            // Dispatches on the event's key code, not on the keyCode argument. Copy and cut act
            // only on a non-empty selection, paste only when the clipboard holds text.
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_A:
                    spenControl.selectAllText(false);
                    break;
                case KeyEvent.KEYCODE_C:
                    if (spenControl.getSelectedText() != null && spenControl.getSelectedText().length() > 0) {
                        this.owner.dialogHost.copyToClipboard(spenControl.getSelectedText());
                        // Unlike the context-menu copy below, the shortcut copy also ends the
                        // action mode.
                        spenControl.stopActionMode();
                    }
                    break;
                case KeyEvent.KEYCODE_V:
                    if (this.owner.dialogHost.getClipboardText() != null) {
                        spenControl.appendText(this.owner.dialogHost.getClipboardText());
                    }
                    break;
                case KeyEvent.KEYCODE_X:
                    if (spenControl.getSelectedText() != null && spenControl.getSelectedText().length() > 0) {
                        this.owner.dialogHost.copyToClipboard(spenControl.getSelectedText());
                        spenControl.removeText();
                    }
                    break;
            }
        }
        return true;
    }

    @Override
    public final void onControlFocusChanged(boolean hasFocus) {
    }

    @Override
    public final void onTextBoxFocusChanged(SpenObjectShape spenObjectShape, boolean hasFocus) {
        // A null shape is ignored. Otherwise the shape is remembered on the owner and the text
        // layout is ensured; gaining focus hides the shape and shows the layout in its place,
        // losing focus shows the shape again and releases the layout.
        if (spenObjectShape != null) {
            this.owner.selectedShape = spenObjectShape;
            this.owner.canvasHelper.ensureTextLayout(false);
            if (hasFocus) {
                spenObjectShape.setVisibility(false);
                this.owner.canvasHelper.showTextLayout();
                return;
            }
            spenObjectShape.setVisibility(true);
            this.owner.canvasHelper.releaseTextLayout();
        }
    }

    @Override
    public final void onTextSpanChanged(SpenSettingTextInfo spenSettingTextInfo) {
        SettingsOverlay settingView = this.owner.canvasHelper.getSettingView();
        if (settingView != null) {
            // The document's text layout is created on demand before its info is read.
            if (!this.owner.note.textLayoutInitialized) {
                this.owner.note.ensureTextLayout(true);
            }
            SpenSettingTextInfo layoutInfo = null;
            if (this.owner.objectHelper.textLayout != null) {
                layoutInfo = this.owner.objectHelper.textLayout.getInfo();
            }
            if (layoutInfo != null) {
                // The canvas text layout takes the span's settings only when they differ from its
                // own.
                if (isTextInfoChanged(spenSettingTextInfo, layoutInfo) && this.owner.objectHelper.textLayout != null) {
                    this.owner.objectHelper.textLayout.setInfo(spenSettingTextInfo);
                }
                // The first span seen is stored as it is; a later, different span replaces it only
                // when font, size and color are all set, and is then copied into the setting
                // view's manager and saved.
                if (this.owner.textSettingInfo == null) {
                    this.owner.textSettingInfo = spenSettingTextInfo;
                } else if (isTextInfoChanged(spenSettingTextInfo, this.owner.textSettingInfo)) {
                    // Incomplete text settings are not stored.
                    boolean incomplete = spenSettingTextInfo.font.isEmpty() || spenSettingTextInfo.size == 0.0f || spenSettingTextInfo.color == 0;
                    if (!incomplete) {
                        this.owner.textSettingInfo = spenSettingTextInfo;
                        SettingViewInfoManager settings = settingView.settings;
                        settings.textInfo = SettingViewInfoManager.copyTextInfo(this.owner.textSettingInfo);
                        settings.saveTextInfo();
                    }
                }
            }
        }
    }

    /**
     * True when any of eleven fields differs: font is compared with equals, the others with ==.
     */
    private static boolean isTextInfoChanged(SpenSettingTextInfo info, SpenSettingTextInfo other) {
        return (info.align == other.align && info.bgColor == other.bgColor && info.color == other.color && info.direction == other.direction && info.font.equals(other.font) && info.lineIndent == other.lineIndent && info.lineSpacing == other.lineSpacing && info.lineSpacingType == other.lineSpacingType && info.size == other.size && info.style == other.style && info.bulletType == other.bulletType) ? false : true;
    }

    @Override
    public final void onTextSelectionChanged(int start, int end) {
    }

    @Override
    public final void onTextChanged() {
    }

    @Override
    public final boolean onPerformContextMenuAction(int id) {
        // Mirrors the key shortcuts for the standard context-menu ids, except that copy leaves the
        // action mode open; returns true whether or not anything ran.
        SpenControl spenControl = this.owner.objectManager.getSpenControl();
        if (spenControl != null) {
            String selectedText = spenControl.getSelectedText();
            switch (id) {
                case android.R.id.selectAll:
                    spenControl.selectAllText(false);
                    break;
                case android.R.id.cut:
                    if (selectedText != null && selectedText.length() > 0) {
                        this.owner.dialogHost.copyToClipboard(selectedText);
                        spenControl.removeText();
                        break;
                    }
                    break;
                case android.R.id.copy:
                    if (selectedText != null && selectedText.length() > 0) {
                        this.owner.dialogHost.copyToClipboard(selectedText);
                        break;
                    }
                    break;
                case android.R.id.paste:
                    if (this.owner.dialogHost.getClipboardText() != null) {
                        spenControl.appendText(this.owner.dialogHost.getClipboardText());
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    public final void onShowCalculationPopup(int type, String text) {
    }

    @Override
    public final void onDrawing(int status) {
    }

    @Override
    public final void onMoreButtonDown(String text) {
        // Closes the selection control and settings, then shows the given text in a scrollable
        // dialog kept on the owner so DismissClickListener can close it.
        this.owner.surfaceView.closeControl();
        this.owner.canvasHelper.hideSettingViews();
        ScrollView scrollView = (ScrollView) LayoutInflater.from(this.owner.getActivity()).inflate(R.layout.note_view_text_view, null);
        ((TextView) scrollView.findViewById(R.id.note_view_text_textview)).setText(text);
        this.owner.alertDialog = new AlertDialog.Builder(this.owner.getActivity()).setCancelable(true).setView(scrollView).setPositiveButton(R.string.string_ok, new DismissClickListener(this)).create();
        this.owner.alertDialog.show();
    }
}
