/*
 * Connects the note editor to the device clipboard. It copies and reads plain text, opens the
 * platform paste dialog, and routes paste results to the note. Most methods pick one of three
 * branches: the old-device branch, the new-device branch, or the remaining branch using
 * ClipboardHelper. Plain copy and read skip those branches unless the context is in DeX or Knox
 * mode. A paste result reaches clipListener (a DelayedClipNotifier), which posts the insertion to
 * the main-thread handler, and objectManager then inserts it. initialize must run before any other
 * method, because context, samsungClipboard, objectManager and handler are only set there.
 */
package lanrelia.control.ui.clipboard;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.sec.clipboard.data.ClipboardData;
import android.widget.Toast;

import com.samsung.android.compat.ForwardingLogger;
import com.samsung.android.compat.LegacyForwardingLogger;
import com.samsung.android.compat.CoreForwardingLogger;
import com.samsung.android.compat.LogSink;
import com.samsung.android.compat.PlatformFacade;
import com.samsung.android.compat.VendorModeConfig;
import com.samsung.android.compat.core.Availability;
import com.samsung.android.compat.core.ClipboardHelper;
import com.samsung.android.compat.misc.KnoxClipboardPolicy;
import com.samsung.android.compat.misc.LegacyClipboardHelper;
import com.samsung.android.clipboard.util.ClipboardHandler;
import com.samsung.android.clipboard.util.ClipboardPolicy;
import com.samsung.android.content.clipboard.data.SemTextClipData;

import lanrelia.a.resources.Common;
import lanrelia.control.core.clipboard.ClipboardListener;
import lanrelia.control.core.clipboard.ObjectClipboard;
import lanrelia.control.core.clipboard.ObjectManager;
import lanrelia.control.core.note.PdfBaseHelper;
import lanrelia.control.ui.note.NoteContext;

/**
 * Samsung 클립보드 통합 관리자 — 붙여넣기 다이얼로그, 기본 클립보드 입출력,
 * SEM 클립보드 연동, 붙여넣은 내용의 비동기 삽입을 관리.
 */
public final class ClipboardController {

  /**
   * Reference back to this instance; ProgressListener reads the context through it.
   */
  public ClipboardController self;
  /**
   * Platform facade built in initialize. It holds the old-device, new-device and default
   * implementations, and each call uses only the one matching the device branch.
   */
  public PlatformFacade samsungClipboard;
  public Context context;
  private Toast toast = null;
  /**
   * Loading dialog that ProgressListener.onStart creates on first use and reuses afterwards.
   */
  ProgressDialog progressDialog;
  /**
   * Receives pasted content; PasteRunnable uses its pdfHelper, its task fields and its pasteText.
   */
  public ObjectClipboard objectManager;

  /**
   * Created by a field initializer, so it already exists when initialize passes it to
   * ObjectClipboard.
   */
  private final ClipboardListener callbacks = new ProgressListener(this);
  public PdfBaseHelper note;
  public Handler handler;
  /**
   * Set to true by PasteRunnable when an HTML paste arrives in code mode and contains image
   * sources.
   */
  boolean hasImages = false;

  /**
   * Format last requested through showInsertDialog, -1 before any request; PasteRunnable checks it
   * with PlatformFacade.isCode when an HTML paste arrives.
   */
  int pendingType = -1;

  /**
   * context and note are assigned first because the ObjectClipboard constructor needs them. The
   * handler is bound to the main looper, so pastes run on the UI thread whichever thread delivers
   * the result.
   */
  public final void initialize(final NoteContext noteContext, final ObjectManager manager) {
    context = noteContext.getHostActivity();
    note = noteContext.getNoteDocument();
    objectManager = new ObjectClipboard(context, note, manager, callbacks);
    samsungClipboard = new PlatformFacade(context);
    handler = new Handler(Looper.getMainLooper());
  }

  /**
   * Installed as samsungClipboard.logCallback each time showInsertDialog runs.
   */
  private final LogSink clipListener = new DelayedClipNotifier(this);

  public ClipboardController() {
    this.self = this;
  }

  /**
   * On regular devices this writes a plain-text ClipData with a null label to the system
   * clipboard; in DeX or Knox mode it goes through PlatformFacade.applyString instead.
   */
  public final void copyToClipboard(final String content) {
    if (!Common.isDexOrKnox(context)) {
      ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
              .setPrimaryClip(ClipData.newPlainText(null, content));
    } else {
      PlatformFacade.applyString(context, content);
    }
  }

  /**
   * Returns silently, without recording type, when the branch's policy or availability check
   * fails.
   */
  public final void showInsertDialog(final int type) {
    final Context ctx = this.context;
    if (VendorModeConfig.isOldDevice()) {
      if (!ClipboardPolicy.isClipboardAllowed(ctx)) return;
    } else if (VendorModeConfig.isNewDevice()) {
      if (!KnoxClipboardPolicy.isClipboardAllowed(ctx)) return;
    } else {
      if (!Availability.isAvailable()) return;
    }
    // Recorded before the dialog opens so a later HTML paste can tell whether code mode was
    // requested.
    pendingType = type;
    final PlatformFacade sc = this.samsungClipboard;
    // 1) Dialog launch
    if (VendorModeConfig.isOldDevice()) {
      final ClipboardHandler h = sc.spenImpl;
      // The old-device service is first filtered to the requested format, then shown.
      h.service.filterClip(type, h.listener);
      h.service.showDialog();
    } else if (VendorModeConfig.isNewDevice()) {
      final LegacyClipboardHelper h = sc.hoveringImpl;
      // Only URI, bitmap and text formats open a dialog in this branch and the next one, and only
      // when ClipboardEx is supported. Any other type opens nothing, but pendingType and the
      // callbacks are still set.
      if (LegacyClipboardHelper.isClipboardExSupported()) {
        if (type == LegacyClipboardHelper.FORMAT_URI) {
          h.clipboardEx.showDialog(LegacyClipboardHelper.FORMAT_URI, h.listener);
        } else if (type == LegacyClipboardHelper.FORMAT_BITMAP) {
          h.clipboardEx.showDialog(LegacyClipboardHelper.FORMAT_BITMAP, h.listener);
        } else if (type == LegacyClipboardHelper.FORMAT_TEXT) {
          h.clipboardEx.showDialog(LegacyClipboardHelper.FORMAT_TEXT, h.listener);
        }
      }
    } else {
      final ClipboardHelper h = sc.experienceImpl;
      if (ClipboardHelper.isClipboardExSupported()) {
        if (type == ClipboardHelper.FORMAT_URI) {
          h.clipboardEx.showDialog(ClipboardHelper.FORMAT_URI, h.listener);
        } else if (type == ClipboardHelper.FORMAT_BITMAP) {
          h.clipboardEx.showDialog(ClipboardHelper.FORMAT_BITMAP, h.listener);
        } else if (type == ClipboardHelper.FORMAT_TEXT) {
          h.clipboardEx.showDialog(ClipboardHelper.FORMAT_TEXT, h.listener);
        }
      }
    }
    // 2) Paste result callback
    sc.logCallback = clipListener;
    // Each branch wires a forwarding logger built on sc as its implementation's callback. The
    // old-device branch always does this; the other two do it only when ClipboardEx is supported.
    if (VendorModeConfig.isOldDevice()) {
      final ForwardingLogger fw = new ForwardingLogger(sc);
      sc.spenImpl.callback = fw;
    } else if (VendorModeConfig.isNewDevice()) {
      final LegacyForwardingLogger fw = new LegacyForwardingLogger(sc);
      final LegacyClipboardHelper h = sc.hoveringImpl;
      if (LegacyClipboardHelper.isClipboardExSupported()) {
        h.callback = fw;
      }
    } else {
      final CoreForwardingLogger fw = new CoreForwardingLogger(sc);
      final ClipboardHelper h = sc.experienceImpl;
      if (ClipboardHelper.isClipboardExSupported()) {
        h.callback = fw;
      }
    }
  }

  /**
   * Returns the text of the first clip item, or null when there is no service, clip, item or text.
   */
  public final String getClipboardText() {
    if (!Common.isDexOrKnox(context)) {
      final ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
      if (cm == null) return null;
      final ClipData clip = cm.getPrimaryClip();
      if (clip == null) return null;
      final ClipData.Item item = clip.getItemAt(0);
      return (item != null && item.getText() != null)
              ? item.getText().toString()
              : null;
    }
    final PlatformFacade sc = this.samsungClipboard;
    if (VendorModeConfig.isOldDevice()) {
      final ClipboardHandler h = sc.spenImpl;
      // A missing service on an old device yields null instead of a query.
      if (h.service == null) return null;
      final SemTextClipData data = (SemTextClipData) h.service.getLatestClip(ClipboardHandler.FORMAT_TEXT);
      return (data != null) ? data.getText().toString() : null;
    }
    if (VendorModeConfig.isNewDevice()) {
      final LegacyClipboardHelper h = sc.hoveringImpl;
      // The new-device and default branches read the latest text entry and unwrap it to a standard
      // ClipData, checking each level for null.
      final ClipboardData data = h.clipboardEx.getData(LegacyClipboardHelper.FORMAT_TEXT);
      if (data == null) return null;
      final ClipData cd = data.getClipData();
      if (cd == null) return null;
      final ClipData.Item ci = cd.getItemAt(0);
      return (ci != null && ci.getText() != null)
              ? ci.getText().toString()
              : null;
    }
    final ClipboardHelper h = sc.experienceImpl;
    final ClipboardData data = h.clipboardEx.getData(ClipboardHelper.FORMAT_TEXT);
    if (data == null) return null;
    final ClipData cd = data.getClipData();
    if (cd == null) return null;
    final ClipData.Item ci = cd.getItemAt(0);
    return (ci != null && ci.getText() != null)
            ? ci.getText().toString()
            : null;
  }
}
