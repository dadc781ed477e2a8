/*
 * Holds an activity, a clipboard controller and an object manager for a paste session, plus a
 * SessionListener pointing back to it.
 */
package lanrelia.control.ui.clipboard;

import android.app.Activity;

import lanrelia.control.core.clipboard.ObjectHolder;
import lanrelia.control.core.clipboard.ObjectManager;

public final class PasteSession {
  public ClipboardController controller;
  private Activity activity;

  public PasteSession(final Activity activity) {
    this.activity = activity;
  }

  public ObjectManager objectManager;
  private final ObjectHolder listener = new SessionListener(this);
}
